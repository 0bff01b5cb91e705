package com.brirevio.age;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import adserver.AdServer;

import com.evnedor.cn.async.ThreadPool;
import com.evnedor.cn.download.DownloadManager;
import com.evnedor.cn.download.DownloadTask;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The host's part for each test: the ad server stand-in on the manifest's address, external
 * storage mounted, and the SDKs' singletons of an earlier test dropped.
 */
public class Host extends ExternalResource {
    public AdServer server;
    /** the ad server's address that the manifest gives */
    public String address;

    @Override
    protected void before() throws Exception {
        for (String field : new String[] {"com.dravilix.mYwsCpa instance", "com.dravilix.SliderSdk instance",
                "com.dravilix.SliderSdk channel", "com.dravilix.AdLoader instance", "com.dravilix.SliderWindow instance",
                "com.ywscpa.cn.service.DataService instance", "com.ywscpa.cn.overlay.OverlayManager instance",
                "com.evnedor.cn.image.ImageLoader instance", "com.evnedor.cn.data.AppRepository instance",
                "com.evnedor.cn.download.DownloadManager instance"}) {
            java.lang.reflect.Field singleton = Class.forName(field.split(" ")[0]).getDeclaredField(field.split(" ")[1]);
            singleton.setAccessible(true);
            singleton.set(null, null);
        }
        // Sets up the native graphics' JNI on the test's thread: set up first by a decode on a pool
        // thread, it can abort the JVM.
        BitmapFactory.decodeFile("src/main/assets/art/11.png");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        address = RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(
                "com.brirevio.age", PackageManager.GET_META_DATA).metaData.getString("ad.server");
        server = new AdServer(new File("stubs/data"), Uri.parse(address).getPort());
    }

    @Override
    protected void after() {
        server.stop();
        // Waits for this test's background work to end against the stopped stand-in, so that none of
        // it reaches the next test's.
        try {
            java.lang.reflect.Field executor = ThreadPool.class.getDeclaredField("executor");
            executor.setAccessible(true);
            ThreadPoolExecutor pool = (ThreadPoolExecutor) executor.get(ThreadPool.getInstance());
            for (long end = System.currentTimeMillis() + 10000; pool.getActiveCount() > 0 && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** true when the stand-in received a report with these query pairs: key, value, ... */
    public boolean reported(String... pairs) {
        Map<String, String> report = new HashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            report.put(pairs[i], pairs[i + 1]);
        }
        return server.reports.contains(report);
    }

    /** true when a download of url has completed */
    public static boolean downloaded(String url) {
        for (DownloadTask task : DownloadManager.getInstance().getTasks()) {
            if (task.getUrl().equals(url) && task.getStatus() == 4) {
                return true;
            }
        }
        return false;
    }

    /** the first view of this type in root's tree, or null */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** the first window of this type on screen, or null */
    public static <T extends View> T window(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    public static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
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
