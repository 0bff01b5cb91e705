package com.evnedor.cn.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.net.URL;
import java.util.Scanner;

/**
 * The network as the app sees it, and requests to the ad server that the manifest's meta-data
 * "ad.server" names.
 */
public class NetworkState {
    private final Context context;

    private NetworkState(Context context) {
        this.context = context;
    }

    public static NetworkState get(Context context) {
        return new NetworkState(context.getApplicationContext());
    }

    public boolean isConnected() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** @return the ad server's answer to GET path?query */
    public String request(Uri.Builder request) throws Exception {
        String server = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
                .getString("ad.server");
        Scanner scanner = new Scanner(new URL(server + request.build()).openStream(), "UTF-8");
        try {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        } finally {
            scanner.close();
        }
    }
}
