/*
 * Exercises the slider ad SDK the way a host app would, through mYwsCpa.getInstance and its show,
 * exit, showSlider and hideSlider calls, while the Host rule serves ads and records reports. Most
 * tests start with init(), which waits until AdLoader holds both a current and a pending ad whose
 * images are all on disk. Other tests stop the server or change the storage state first to drive
 * the failure paths. AdLoader, SliderWindow and DataService are fetched per test from the
 * activity, and one callback object counts onClosed calls in closed.
 */
package com.dravilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.ListView;

import com.brirevio.age.Host;
import com.evnedor.cn.download.DownloadTask;
import com.evnedor.cn.download.DownloadListener;
import com.ywscpa.cn.device.ItemListModel;
import com.ywscpa.cn.device.LabelRecord;
import com.ywscpa.cn.device.TaskRecord;
import com.ywscpa.cn.service.DataService;
import com.ywscpa.cn.storage.AdFiles;
import com.ywscpa.cn.storage.DisplayUtils;
import com.ywscpa.cn.ui.PanelView;
import com.ywscpa.cn.ui.SliderView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** The slider ads' jobs, through mYwsCpa as a host app calls it, against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SliderAdsTest {
    @Rule
    public final Host host = new Host();
    private Activity activity;
    /**
     * Raised only by the callback's onClosed; the asserts expect 1 after an ad closes and 0 while
     * it is still up.
     */
    int closed;
    /**
     * onClosed belongs to no interface and the field is typed Object, so a caller has to look the
     * method up by name.
     */
    private final Object callback = new Object() {
        void onClosed() {
            closed++;
        }
    };

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** the SDK as the host app starts it, once the ad and the exit ad are on disk */
    private mYwsCpa init() throws Exception {
        mYwsCpa sdk = mYwsCpa.getInstance(activity, "age-demo", "test");
        final AdLoader loader = AdLoader.getInstance(activity);
        // Both ads, and every ';'-separated image of each, must be downloaded before a test calls
        // show, so tests do not race the preload.
        Host.until(() -> imagesLoaded(loader.currentAd) && imagesLoaded(loader.pendingAd));
        return sdk;
    }

    private static boolean imagesLoaded(TaskRecord ad) {
        // A null ad means nothing has loaded yet, so the wait continues.
        if (ad == null) {
            return false;
        }
        for (String url : ad.imageUrls.split(";")) {
            if (!Host.downloaded(url)) {
                return false;
            }
        }
        return true;
    }

    private WindowManager.LayoutParams params() {
        // The SliderWindow singleton's params hold the x, y, width and height that show writes, so
        // asserts read them back here.
        return SliderWindow.getInstance(activity).getLayoutParams();
    }

    @Test
    public void initSavesKeyAndChannelThenLoadsTheAdAndTheExitAdLeavingTheFirstOut() throws Exception {
        init();
        AdLoader loader = AdLoader.getInstance(activity);
        assertEquals("age-demo", DisplayUtils.getAppKey(activity));
        assertEquals("test", SliderSdk.getChannel());
        assertEquals(c.class, SliderSdk.mainActivityClass);
        assertEquals(1, loader.currentAd.id);
        assertEquals(2, loader.pendingAd.id);
        // The second image url of the current ad must be saved as a file under the AdFiles
        // location for id 1.
        assertTrue(AdFiles.getFile(1, loader.currentAd.imageUrls.split(";")[1]).isFile());
    }

    @Test
    public void withTheServerDownNothingShowsAndExitFinishesAtOnce() throws Exception {
        // With the server stopped, startup requests fail, so the test waits only for
        // primaryLoading to clear and not for any ad.
        host.server.stop();
        mYwsCpa sdk = mYwsCpa.getInstance(activity, "age-demo", "test");
        Host.until(() -> !AdLoader.getInstance(activity).primaryLoading);
        sdk.show(-1, -1, callback, 1);
        // Idling the main looper runs any posted work before the check, so a window added late
        // would still be caught.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Host.window(SliderView.class));
        sdk.exit(activity);
        // With no exit ad, exit finishes the activity at once instead of showing a dialog.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showFloatsTheAdWhereAskedChangesImagesMovesWithADragAndReports() throws Exception {
        mYwsCpa sdk = init();
        final AdLoader loader = AdLoader.getInstance(activity);
        // Mode 1 with x 10 and y 20 floats the ad at that position, read back through params().
        sdk.show(10, 20, callback, 1);
        final SliderView view = Host.window(SliderView.class);
        assertEquals(1, view.getAd().id);
        assertEquals(10, params().x);
        assertEquals(20, params().y);
        final ImageView image = (ImageView) view.getChildAt(0);
        final Drawable first = image.getDrawable();
        assertTrue(first instanceof BitmapDrawable);
        // The drawable is replaced over time, so the ad cycles through its images.
        Host.until(() -> image.getDrawable() != first);
        // The drag runs 100 pixels right and down; the window moves and stays attached, so the
        // move is not treated as a tap that closes it.
        Host.touch(view, MotionEvent.ACTION_DOWN, 15, 25);
        Host.touch(view, MotionEvent.ACTION_MOVE, 115, 125);
        Host.touch(view, MotionEvent.ACTION_UP, 115, 125);
        assertEquals(100, params().x);
        assertEquals(120, params().y);
        assertTrue(view.isAttachedToWindow());
        // After that, a report for ad 1 with state 0 must reach the server, and a current ad must
        // be loaded again.
        Host.until(() -> host.reported("id", "1", "state", "0") && loader.currentAd != null);
    }

    @Test
    public void showWaitsForTheImagesWhenTheyAreNotOnDiskYet() throws Exception {
        // Storage removed during startup leaves the ad known but its images unsaved; mounting it
        // again before show makes show wait for the images.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        mYwsCpa sdk = mYwsCpa.getInstance(activity, "age-demo", "test");
        final AdLoader loader = AdLoader.getInstance(activity);
        Host.until(() -> loader.currentAd != null && !loader.primaryLoading);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sdk.show(-1, -1, callback, 1);
        // Right after show no SliderView window exists; one appears only once the images arrive.
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            assertFalse(view instanceof SliderView);
        }
        Host.until(() -> Host.window(SliderView.class) != null);
    }

    @Test
    public void showZeroFillsTheScreenAndShowTwoOnlySetsThePosition() throws Exception {
        mYwsCpa sdk = init();
        // Mode 2 stores the position but adds no window.
        sdk.show(30, 40, callback, 2);
        assertNull(Host.window(SliderView.class));
        assertEquals(30, params().x);
        assertEquals(40, params().y);
        // Mode 0 adds the view with MATCH_PARENT width and height.
        sdk.show(-1, -1, callback, 0);
        assertTrue(Host.window(SliderView.class) != null);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params().height);
        // a second show while this ad is up leaves it on screen, and a tap acts on it
        final TaskRecord shown = Host.window(SliderView.class).getAd();
        final AdLoader loader = AdLoader.getInstance(activity);
        // A second mode-0 show waits for the current ad's images and must then keep the ad already
        // shown, so the click reports state 2 for that ad's id.
        Host.until(() -> imagesLoaded(loader.currentAd));
        sdk.show(-1, -1, callback, 0);
        Host.window(SliderView.class).performClick();
        Host.until(() -> host.reported("id", String.valueOf(shown.id), "state", "2"));
    }

    @Test
    public void theFloatingAdIsCentredAndClosesItselfAfterItsLimitCallingTheCallback() throws Exception {
        mYwsCpa sdk = init();
        sdk.show(-1, -1, callback, 1);
        SliderView view = Host.window(SliderView.class);
        // With x -1 the window is centred: half the screen width minus half the measured view
        // width, e.g. a 480-wide screen and a 200-wide view give 140.
        assertEquals(DisplayUtils.getScreenWidth(activity) / 2 - view.getMeasuredWidth() / 2, params().x);
        // The ad is still up after 119 seconds and gone by 121, and closing it calls onClosed
        // exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertTrue(view.isAttachedToWindow());
        assertEquals(0, closed);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(Host.window(SliderView.class));
        assertEquals(1, closed);
    }

    @Test
    public void aTapOnADirectDownloadAdDownloadsItsAppReportsRemembersAndCloses() throws Exception {
        mYwsCpa sdk = init();
        sdk.show(10, 20, callback, 1);
        final TaskRecord ad = Host.window(SliderView.class).getAd();
        // A direct-download ad closes on the tap itself, calls the callback and marks its package
        // as shown.
        assertEquals(1, ad.directDownload);
        Host.touch(Host.window(SliderView.class), MotionEvent.ACTION_DOWN, 15, 25);
        Host.touch(Host.window(SliderView.class), MotionEvent.ACTION_UP, 15, 25);
        assertNull(Host.window(SliderView.class));
        assertEquals(1, closed);
        assertTrue(DisplayUtils.isAdShown(activity, ad.packageName));
        Host.until(() -> host.reported("id", "1", "state", "2") && Host.downloaded(ad.appUrl));
        // The saved app must have the byte count of the server's puzzle.apk, so the download ran
        // to completion.
        assertEquals(new File("stubs/data/files/puzzle.apk").length(), AdFiles.getFile(activity, ad).length());
    }

    @Test
    public void aTapOnAnotherAdOpensTheSdkActivityWhoseDownloadDoesTheSame() throws Exception {
        mYwsCpa.getInstance(activity, "age-demo", "test");
        LabelRecord query = new LabelRecord();
        query.count = 1;
        // excludedIds "1," skips ad 1, so the single record fetched is ad 2.
        query.excludedIds = "1,";
        final TaskRecord ad = DataService.getInstance(activity).fetchRecords(query)[0];
        SliderWindow.getInstance(activity).showFullscreen(ad);
        Host.window(SliderView.class).performClick();
        assertNull(Host.window(SliderView.class));
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        // The started intent carries the ad as a delimited string under extra "36", which is
        // parsed back to check its id.
        assertEquals(2, TaskRecord.fromDelimitedString(started.getStringExtra("36")).id);
        c screen = Robolectric.buildActivity(c.class, started).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // Clicking the second child of the content layout starts the download and finishes the
        // screen.
        layout.getChildAt(1).performClick();
        assertTrue(screen.isFinishing());
        Host.until(() -> host.reported("id", "2", "state", "2") && Host.downloaded(ad.appUrl));
        assertTrue(DisplayUtils.isAdShown(activity, ad.packageName));
    }

    @Test
    public void anAdIsValidOnlyWithItsFilesAndWhenNotActedOnNorInstalled() throws Exception {
        mYwsCpa.getInstance(activity, "age-demo", "test");
        AdLoader loader = AdLoader.getInstance(activity);
        // query(1) asks for one ad, which is valid while its files exist, it has not been acted on
        // and its package is not installed.
        TaskRecord ad = DataService.getInstance(activity).fetchRecords(query(1))[0];
        assertTrue(loader.isAdValid(ad));
        // Recording a click makes the ad invalid until clearAdShown removes the mark.
        DisplayUtils.recordAdClick(activity, ad);
        assertFalse(loader.isAdValid(ad));
        DisplayUtils.clearAdShown(activity, ad.packageName);
        assertTrue(loader.isAdValid(ad));
        PackageInfo installed = new PackageInfo();
        installed.packageName = ad.packageName;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = ad.packageName;
        // Installing a package with the ad's name makes the ad invalid again.
        shadowOf(activity.getPackageManager()).installPackage(installed);
        assertFalse(loader.isAdValid(ad));
        // A package name that is not installed but an empty imageUrls still fails, so the file
        // check rejects the ad on its own.
        ad.packageName = "com.example.other";
        ad.imageUrls = "";
        assertFalse(loader.isAdValid(ad));
    }

    private static LabelRecord query(int count) {
        LabelRecord query = new LabelRecord();
        query.count = count;
        return query;
    }

    @Test
    public void exitShowsTheExitAdWhoseButtonsDownloadItsAppOrLeave() throws Exception {
        mYwsCpa sdk = init();
        // The pending ad is captured before exit, because the exit dialog offers that ad and the
        // test checks its download.
        final TaskRecord ad = AdLoader.getInstance(activity).pendingAd;
        sdk.exit(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // The positive button downloads the app and reports state 2 while the activity stays open;
        // only the negative button finishes it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.until(() -> host.reported("id", "2", "state", "2") && Host.downloaded(ad.appUrl));
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.until(activity::isFinishing);
    }

    @Test
    public void theFloatingBallOpensTheAdWallAndHides() throws Exception {
        mYwsCpa sdk = mYwsCpa.getInstance(activity, "age-demo", "test");
        // showSlider adds a floating ImageView whose click starts class c with a PanelView as its
        // content.
        sdk.showSlider(0);
        Host.window(ImageView.class).performClick();
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(c.class.getName(), started.getComponent().getClassName());
        c wall = Robolectric.buildActivity(c.class, started).setup().get();
        assertTrue(((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0) instanceof PanelView);
        sdk.hideSlider();
        assertNull(Host.window(ImageView.class));
    }

    @Test
    public void theAdWallListsTheAdsAndLoadsThemAgainOnRefresh() throws Exception {
        // SliderPanel builds the wall view directly; child 0 is clicked to refresh and child 1 is
        // the list.
        PanelView wall = (PanelView) new SliderPanel(activity).getView();
        final ListView list = (ListView) wall.getChildAt(1);
        // The server holds three ads, and each list item is a package name.
        Host.until(() -> list.getAdapter().getCount() == 3);
        assertEquals("com.example.puzzle", list.getAdapter().getItem(0));
        // With the server stopped, a refresh leaves the list empty instead of keeping the old
        // items.
        host.server.stop();
        wall.getChildAt(0).performClick();
        Host.until(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void withStorageNotMountedShowDoesNothingAndSaysSo() throws Exception {
        mYwsCpa sdk = init();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        sdk.show(-1, -1, callback, 1);
        assertNull(Host.window(SliderView.class));
        // The last message logged under tag "slider" must be the storage state itself.
        assertEquals(Environment.MEDIA_REMOVED, ShadowLog.getLogsForTag("slider").get(ShadowLog.getLogsForTag("slider").size() - 1).msg);
    }

    @Test
    public void anAdSurvivesTheDelimitedStringAndTheJsonOfTheCache() throws Exception {
        TaskRecord ad = TaskRecord.fromDelimitedString("7\u001fcom.example.x\u001fhttp://h/x.apk\u001fhttp://h/a.png;http://h/b.png\u001f30\u001f2\u001f1\u001f5");
        assertEquals("http://h/a.png;http://h/b.png", ad.imageUrls);
        assertEquals(5, ad.animation);
        String json = AdLoader.getInstance(activity).encodeAds(new TaskRecord[] {ad});
        // Encoding to JSON and parsing back through ItemListModel must give the same delimited
        // string.
        assertEquals(ad.toDelimitedString(), ItemListModel.parse(json)[0].toDelimitedString());
    }

    @Test
    public void aFailedAdDownloadIsRetriedFourTimesThenLeft() throws Exception {
        AdLoader loader = AdLoader.getInstance(activity);
        final AtomicInteger failures = new AtomicInteger();
        // none.png does not exist on the server, so every attempt fails.
        DownloadTask task = new DownloadTask(host.address + "/files/none.png", AdFiles.getFile(9, "none.png"), 0);
        task.addListener(new DownloadListener() {
            @Override
            public void onStatusChanged(DownloadTask task, int status) {
                // Counts each time the task reports status 5.
                if (status == 5) {
                    failures.incrementAndGet();
                }
            }

            @Override
            public void onProgress(DownloadTask task, long bytes) {
            }
        });
        // The first attempt plus four retries give five failures; the sleep makes sure no sixth
        // arrives, and retryCount ends at 0.
        RetryDownloadListener retry = new RetryDownloadListener(loader, 1, null);
        task.addListener(retry);
        task.resume();
        Host.until(() -> failures.get() == 5 && task.getStatus() == 5);
        Thread.sleep(300);
        assertEquals(5, failures.get());
        assertEquals(0, retry.retryCount);
    }

    @Test
    public void twoFailedPreloadsDropTheAdAndLoadAnother() throws Exception {
        init();
        final AdLoader loader = AdLoader.getInstance(activity);
        final TaskRecord old = loader.currentAd;
        PreloadListener listener = new PreloadListener(loader);
        // A status-3 change counts one failure and keeps the current ad; a status-5 change then
        // resets failCount to 0 and starts loading a different ad.
        listener.onStatusChanged(null, 3);
        assertEquals(1, loader.failCount);
        assertTrue(loader.currentAd == old);
        listener.onStatusChanged(null, 5);
        assertEquals(0, loader.failCount);
        Host.until(() -> loader.currentAd != null && loader.currentAd != old);
    }
}
