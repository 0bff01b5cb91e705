/*
 * Starts the ad SDK with the key and channel read from the manifest meta-data, initialises
 * CoreManager, and wires four buttons to ad actions. A pool task asks the server for the
 * recommended apps of the current session and, when any come back, shows a notification for the
 * first one. The result is kept in the volatile apps field, so the click handler on the UI thread
 * can open that same first app later. Back is handed to the SDK's exit.
 */
package com.brirevio.age;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.dravilix.mYwsCpa;
import com.evnedor.cn.async.ThreadPool;
import com.evnedor.cn.data.AppRepository;
import com.evnedor.cn.model.AppInfo;
import com.evnedor.cn.model.AppRequest;
import com.evnedor.cn.notify.NotificationHelper;
import com.evnedor.core.ActivityHelper;
import com.evnedor.core.CoreManager;

/**
 * The launcher: sets both ad parts going, and has a button for each of their ads.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    private mYwsCpa ads;
    private volatile AppInfo[] apps;
    private boolean ballShown;

    private final Object adClosed = new AdClosed();

    /** the ad's callback: AdLoader calls its one method by reflection when the ad closes, so it is public */
    public static class AdClosed {
        public void onAdClosed() {
            Log.d("age", "ad closed");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        try {
            // metaData is null when the manifest has no meta-data at all, and getString would then
            // throw; a missing key only gives null.
            Bundle settings = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            ads = mYwsCpa.getInstance(this, settings.getString("slider.key"), settings.getString("slider.channel"));
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package name is always installed, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
        CoreManager.init(this);
        for (int id : new int[] {R.id.button, R.id.button1, R.id.button2, R.id.button3}) {
            findViewById(id).setOnClickListener(this);
        }
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AppRequest request = new AppRequest();
                request.sessionId = CoreManager.database.getSessionId();
                // An empty exclusion list leaves no app out.
                request.appIds = "";
                // query returns null on any failure, so this line and the button3 branch both
                // check for null and for an empty array.
                apps = AppRepository.getInstance(MainActivity.this).query(request);
                if (apps != null && apps.length > 0) {
                    new NotificationHelper(MainActivity.this, apps[0]).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                // The two ad buttons differ only in the last argument passed to show.
                ads.show(-1, -1, adClosed, 1);
                break;
            case R.id.button1:
                ads.show(-1, -1, adClosed, 0);
                break;
            case R.id.button2:
                // Starts false, so the first click shows the slider and the next one hides it.
                ballShown = !ballShown;
                if (ballShown) {
                    ads.showSlider(0);
                } else {
                    ads.hideSlider();
                }
                break;
            case R.id.button3:
                if (apps != null && apps.length > 0) {
                    ActivityHelper.showItem(this, apps[0]);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity does not finish here by itself.
        ads.exit(this);
    }
}
