package com.brirevio.age;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import adserver.AdServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * The host's part for each test: the ad server stand-in on the manifest's address, external
 * storage mounted, and the SDKs' singletons of an earlier test dropped.
 */
public class Host extends ExternalResource {
    public AdServer server;

    @Override
    protected void before() throws Exception {
        for (String name : new String[] {"com.dravilix.mYwsCpa", "com.dravilix.SliderSdk", "com.dravilix.AdLoader",
                "com.dravilix.SliderWindow", "com.ywscpa.cn.service.DataService", "com.ywscpa.cn.overlay.OverlayManager",
                "com.evnedor.cn.image.ImageLoader", "com.evnedor.cn.data.AppRepository",
                "com.evnedor.cn.download.DownloadManager"}) {
            java.lang.reflect.Field instance = Class.forName(name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String address = RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(
                "com.brirevio.age", PackageManager.GET_META_DATA).metaData.getString("ad.server");
        server = new AdServer(new File("stubs/data"), Uri.parse(address).getPort());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** runs the main looper until condition holds, for 20 seconds at most */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        fail("timed out");
    }
}
