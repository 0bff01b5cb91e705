/*
 * Tests DetailActivity and the promotion widgets against the ad server run by the Host rule. Setup
 * initialises CoreManager and loads the app list once. open() shows an app through ActivityHelper
 * and builds DetailActivity from the intent that this starts. Views are found by type with
 * Host.find or by child position through statusRow, title and percent, so any change to
 * DownloadStatusView's layout breaks those helpers. Download tests follow a task from tap to
 * finish and install, and stop or replace the server to drive failures and recoveries.
 */
package com.evnedor.cn.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import adserver.AdServer;

import com.brirevio.age.Host;
import com.evnedor.cn.async.AsyncRunner;
import com.evnedor.cn.data.AppRepository;
import com.evnedor.cn.download.DownloadManager;
import com.evnedor.cn.download.DownloadTask;
import com.evnedor.cn.download2.DownloadFiles;
import com.evnedor.cn.model.AppInfo;
import com.evnedor.cn.model.AppRequest;
import com.evnedor.cn.ui.CarouselView;
import com.evnedor.cn.util.ResourceStrings;
import com.evnedor.core.ActivityHelper;
import com.evnedor.core.CoreManager;
import com.evnedor.core.DetailActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/** The promotion screens and widgets, against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest {
    @Rule
    public final Host host = new Host();
    private Activity activity;
    private AppInfo[] apps;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoreManager.init(activity);
        AppRequest request = new AppRequest();
        request.appIds = "";
        apps = AppRepository.getInstance(activity).query(request);
    }

    private DetailActivity open(AppInfo app) {
        ActivityHelper.showItem(activity, app);
        // The app's next started intent is the one showItem just fired, so it must be read before
        // anything else starts an activity.
        return Robolectric.buildActivity(DetailActivity.class, shadowOf(activity.getApplication()).getNextStartedActivity())
                .setup().get();
    }

    private static View root(Activity screen) {
        return screen.getWindow().getDecorView();
    }

    @Test
    public void theDetailScreenExpandsItsDescriptionOpensTheGalleryAndListsTheOtherApps() throws Exception {
        DetailActivity screen = open(apps[0]);
        final AppDetailView detail = Host.find(root(screen), AppDetailView.class);
        // The description starts at 5 lines; expanding lifts the limit to Integer.MAX_VALUE and a
        // tap on the text collapses it again.
        assertEquals(5, detail.descriptionView.getMaxLines());
        detail.expandButton.performClick();
        assertEquals(Integer.MAX_VALUE, detail.descriptionView.getMaxLines());
        detail.descriptionView.performClick();
        assertEquals(5, detail.descriptionView.getMaxLines());
        // The recommended list fills with three apps, none of them the app on screen.
        Host.until(() -> detail.items.size() == 3);
        for (Object item : detail.items) {
            assertTrue(((AppInfo) item).id != apps[0].id);
        }
        CarouselView carousel = Host.find(detail, CarouselView.class);
        // The carousel's first page must have its second image loaded before it is tapped.
        Host.until(() -> ((ImageView) ((ViewGroup) carousel.getChildAt(0)).getChildAt(1)).getDrawable() != null);
        ((ViewGroup) carousel.getChildAt(0)).getChildAt(1).performClick();
        IndicatorGallery gallery = Host.find(root(screen), IndicatorGallery.class);
        // Tapping the second image opens the gallery at position 1; back then closes the gallery
        // without finishing the screen.
        assertEquals(1, gallery.getSelectedItemPosition());
        screen.onBackPressed();
        assertNull(Host.find(root(screen), IndicatorGallery.class));
        assertFalse(screen.isFinishing());
        ((ViewGroup) carousel.getChildAt(0)).getChildAt(0).performClick();
        // An item click also closes the gallery, so the next back finishes the screen.
        Host.find(root(screen), IndicatorGallery.class).performItemClick(null, 0, 0);
        assertNull(Host.find(root(screen), IndicatorGallery.class));
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withNoAppsTheEmptyTextShowsAndATapLoadsAgain() throws Exception {
        host.server.stop();
        DetailActivity screen = open(apps[0]);
        final ViewFlipper flipper = Host.find(root(screen), ViewFlipper.class);
        // With the server stopped the flipper settles on child 2; a new AdServer on the same port
        // serves again, and a tap there reloads into a grid of three.
        Host.until(() -> flipper.getDisplayedChild() == 2);
        host.server = new AdServer(new File("stubs/data"), Uri.parse(host.address).getPort());
        flipper.getChildAt(2).performClick();
        Host.until(() -> flipper.getDisplayedChild() == 0 && flipper.getChildAt(0) instanceof ExpandedGridView
                && ((ExpandedGridView) flipper.getChildAt(0)).getAdapter().getCount() == 3);
    }

    @Test
    public void aTapOnARecommendedAppOpensItAndReportsOncePerApp() throws Exception {
        DetailActivity screen = open(apps[0]);
        final AppDetailView detail = Host.find(root(screen), AppDetailView.class);
        Host.until(() -> detail.items.size() == 3);
        ExpandedGridView grid = Host.find(detail, ExpandedGridView.class);
        grid.performItemClick(null, 0, 0);
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(apps[1].id, ((AppInfo) opened.getSerializableExtra("AppInfo")).id);
        // The first tap sends one report with the app, statKey and action; tapping the same app
        // again sends nothing, checked after a short sleep.
        Host.until(() -> host.reported("app", "102", "statKey", "weather", "action", "1"));
        grid.performItemClick(null, 0, 0);
        Thread.sleep(300);
        assertEquals(1, host.server.reports.size());
    }

    @Test
    public void joinPackageNamesPutsTheAppFirstThenItsItems() {
        AppDetailView detail = new AppDetailView(activity, apps[0]);
        // The app's own value comes first and each item's follows, joined by commas; with no items
        // only the app's value remains.
        assertEquals("101", detail.joinPackageNames());
        detail.items = Arrays.asList(apps[2], apps[3]);
        assertEquals("101,103,104", detail.joinPackageNames());
    }

    private static String title(DownloadStatusView status) {
        return ((TextView) statusRow(status).getChildAt(1)).getText().toString();
    }

    private static ViewGroup statusRow(DownloadStatusView status) {
        // The status row is the first child of the view's child 1; the row's child 1 holds the
        // title and child 2 the percent.
        return (ViewGroup) ((ViewGroup) status.getChildAt(1)).getChildAt(0);
    }

    private static TextView percent(DownloadStatusView status) {
        return (TextView) statusRow(status).getChildAt(2);
    }

    @Test
    public void theDownloadStatusDownloadsOnATapToFinishedThenShowsTheInstall() throws Exception {
        final AppInfo app = apps[1];
        final DownloadStatusView status = new DownloadStatusView(activity);
        status.setApp(app);
        // The title text changes with the download state; a second view for the same app reads the
        // finished state from what is already saved.
        assertEquals("410", title(status));
        statusRow(status).performClick();
        Host.until(() -> title(status).equals("407"));
        // The saved file name ends with resource string 208.
        assertTrue(DownloadFiles.getFile(app).getPath().endsWith(ResourceStrings.getString(activity, 208)));
        DownloadStatusView again = new DownloadStatusView(activity);
        again.setApp(app);
        assertEquals("407", title(again));

        PackageInfo installed = new PackageInfo();
        installed.packageName = app.packageName;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = app.packageName;
        shadowOf(activity.getPackageManager()).installPackage(installed);
        // A view with no app bound exists when the broadcast arrives.
        new DownloadStatusView(activity); // one with no app yet
        // ACTION_PACKAGE_ADDED for the package changes the title, and the launcher ResolveInfo
        // lets the next tap start the installed app.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + app.packageName)));
        Host.until(() -> title(status).equals("406"));
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = app.packageName;
        launcher.activityInfo.name = app.packageName + ".Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName), launcher);
        statusRow(status).performClick();
        assertEquals(app.packageName, shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void oneNotStartedShowsNoProgressAFailedOneShowsFailedAndATapRetriesItToFinished() throws Exception {
        final AppInfo app = apps[2];
        DownloadTask task = new DownloadTask(app.downloadUrl, DownloadFiles.getFile(app), 0);
        // The task is added to DownloadManager before setApp, so the view finds it and shows 0%
        // for a task not yet started.
        DownloadManager.getInstance().getTasks().add(task);
        final DownloadStatusView status = new DownloadStatusView(activity);
        status.setApp(app);
        assertEquals("0%", percent(status).getText().toString());
        DownloadStatusView reused = new DownloadStatusView(activity);
        reused.setApp(app);
        // reused is rebound to apps[3], so the failure of apps[2]'s task must not reach it.
        reused.setApp(apps[3]);
        host.server.stop();
        task.resume();
        Host.until(() -> title(status).equals("481"));
        assertNotEquals("481", title(reused));
        host.server = new AdServer(new File("stubs/data"), Uri.parse(host.address).getPort());
        statusRow(status).performClick();
        Host.until(() -> title(status).equals("407"));
    }

    @Test
    public void progressIsAPercentOfTheTotalFromZeroTo99() {
        DownloadStatusView status = new DownloadStatusView(activity);
        status.setApp(apps[0]);
        // Each case is downloaded bytes, total bytes and expected percent: 512 of 2048 gives 25,
        // 3000 of 2048 is capped at 99, a negative count gives 0 and a total of 0 gives 0 instead
        // of dividing by zero.
        long[][] cases = {{512, 2048, 25}, {3000, 2048, 99}, {-5, 100, 0}, {7, 0, 0}};
        for (final long[] c : cases) {
            status.getDownloadListener().onProgress(new DownloadTask("u", null, 0) {
                @Override
                public long getDownloaded() {
                    return c[0];
                }

                @Override
                public long getTotalSize() {
                    return c[1];
                }
            }, 1);
            // The text is set through the main looper, so it is idled before reading.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[2] + "%", percent(status).getText().toString());
        }
    }

    @Test
    public void theAppRowShowsTheAppAndQueuesItsDownloadWhileOnline() throws Exception {
        final AppItemView row = new AppItemView(activity);
        row.bind(apps[0]);
        Button button = Host.find(row, Button.class);
        assertEquals(View.VISIBLE, ((View) button.getParent()).getVisibility());
        assertTrue(texts(row).containsAll(Arrays.asList("Notes", "2.1", "2.577")));
        Host.until(() -> row.iconView.getDrawable() != null);
        assertTrue(DownloadFiles.getDownloadFileForTask(apps[0]).isFile());
        button.performClick();
        Host.until(() -> Host.downloaded(apps[0].downloadUrl));
        // With no active network, binding apps[3] hides the button's container and shows a
        // different text.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row.bind(apps[3]);
        assertEquals(View.GONE, ((View) button.getParent()).getVisibility());
        assertTrue(texts(row).contains("475"));
    }

    private static java.util.List<String> texts(View view) {
        java.util.List<String> texts = new java.util.ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static Bitmap draw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void starsRoundToFullStarsWithAHalfStarAboveTheRoundedCount() {
        for (float value : new float[] {4.4f, 4.6f}) {
            StarRatingDrawable stars = new StarRatingDrawable(value, activity);
            Bitmap bitmap = Bitmap.createBitmap(stars.getIntrinsicWidth(), stars.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            stars.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            stars.draw(new Canvas(bitmap));
            // The drawable is read as five equal slots, and each slot's centre pixel is checked
            // for gold.
            int slot = bitmap.getWidth() / 5;
            int gold = 0;
            for (int i = 0; i < 5; i++) {
                gold += bitmap.getPixel(i * slot + slot / 2 + 1, bitmap.getHeight() / 2) == 0xFFFFB300 ? 1 : 0;
            }
            assertEquals(value < 4.5f ? 4 : 5, gold);
            // In both cases the pixel 3/8 into the fifth slot is gold, so 4.4 still shows part of
            // a fifth star there.
            assertEquals(0xFFFFB300, bitmap.getPixel(4 * slot + slot * 3 / 8, bitmap.getHeight() / 2));
        }
    }

    @Test
    public void theWidgetsBuildDrawAndMeasure() {
        FeatureBar bar = new FeatureBar(activity);
        assertEquals(6, bar.getChildCount());
        assertEquals("431", ((TextView) bar.getChildAt(5)).getText().toString());
        assertTrue(((ImageView) bar.getChildAt(4)).getDrawable().getIntrinsicWidth() > 0);

        IndicatorGallery gallery = new IndicatorGallery(activity, -1);
        gallery.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b", "c"}));
        gallery.setDotBitmaps(ResourceStrings.getBitmap(activity, 11), ResourceStrings.getBitmap(activity, 12));
        Bitmap drawn = draw(gallery, 300, 100);
        // Three 12-pixel dots with 20 pixels of gaps are centred in the 300-pixel width, 10 pixels
        // above the bottom: x = (300 - 56) / 2 + 3 = 125 and y = 100 - 22 + 3 = 81. The selected
        // first dot is white and the next one, 22 pixels on, is grey.
        int x = (300 - 3 * 12 - 20) / 2 + 3;
        int y = 100 - 12 - 10 + 3;
        assertEquals(0xFFFFFFFF, drawn.getPixel(x, y));
        assertEquals(0xFF9E9E9E, drawn.getPixel(x + 22, y));

        ExpandedGridView grid = new ExpandedGridView(activity);
        grid.setNumColumns(2);
        grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b", "c", "d", "e", "f"}));
        grid.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.AT_MOST));
        // Six items in two columns make three rows, and the grid measures at least 120 even under
        // AT_MOST 10, so it grows to fit all rows.
        assertTrue(grid.getMeasuredHeight() >= 3 * 40);

        WebViewLayout page = new WebViewLayout(activity);
        page.loadPage(host.address + "/files/notes_s1.png");
        WebView web = (WebView) page.getChildAt(0);
        assertEquals(host.address + "/files/notes_s1.png", shadowOf(web).getLastLoadedUrl());
        // The client returns true and loads the link in the same WebView itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, host.address + "/files/next"));
        assertEquals(host.address + "/files/next", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void asyncRunnerRunsTheTaskOnThePool() throws Exception {
        final AtomicReference<String> thread = new AtomicReference<String>();
        AsyncRunner.submit(() -> thread.set(Thread.currentThread().getName()));
        Host.until(() -> thread.get() != null);
        // The task's thread name is all digits, so the thread comes from AsyncRunner's pool and
        // not from the caller.
        assertTrue(thread.get().matches("[0-9]+"));
    }
}
