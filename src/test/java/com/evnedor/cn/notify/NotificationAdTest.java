/*
 * Tests the notification ad that NotificationHelper posts and the ServiceDispatcher service its
 * taps start. Setup initialises CoreManager and queries AppRepository with empty appIds to get the
 * apps the tests index into. tap() takes the saved intent out of a notification's PendingIntent,
 * checks that it targets ServiceDispatcher and runs one start command. This lets a test follow the
 * ad from posting to download to opening the app. The static helpers findImageView and
 * getSmallIconRes are checked directly.
 */
package com.evnedor.cn.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brirevio.age.Host;
import com.evnedor.cn.data.AppRepository;
import com.evnedor.cn.download2.DownloadFiles;
import com.evnedor.cn.model.AppInfo;
import com.evnedor.cn.model.AppRequest;
import com.evnedor.core.CoreManager;
import com.evnedor.core.ServiceDispatcher;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The notification ad, and the download its tap starts, against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NotificationAdTest {
    @Rule
    public final Host host = new Host();
    private Activity activity;
    private NotificationManager manager;
    private AppInfo[] apps;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        CoreManager.init(activity);
        AppRequest request = new AppRequest();
        request.appIds = "";
        apps = AppRepository.getInstance(activity).query(request);
    }

    private Notification posted(int id) {
        return shadowOf(manager).getNotification(id);
    }

    /** runs the service as a tap on the notification starts it */
    private void tap(Notification notification) {
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ServiceDispatcher.class.getName(), intent.getComponent().getClassName());
        // create followed by startCommand with flags 0 and startId 1 runs the service the way a
        // system start would.
        Robolectric.buildService(ServiceDispatcher.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void theAdIsPostedAfterItsIconAndATapInANewProcessDownloadsTheAppThenOpensIt() throws Exception {
        final AppInfo app = apps[0];
        new NotificationHelper(activity, app).show();
        // The notification is posted only after its icon is fetched, so the test waits for it.
        Host.until(() -> posted(app.id) != null);
        Notification ad = posted(app.id);
        assertEquals(app.title, ad.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.description, ad.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(android.R.drawable.sym_action_chat, ad.icon);
        // FLAG_NO_CLEAR must be set, so this ad cannot be swiped away.
        assertTrue((ad.flags & Notification.FLAG_NO_CLEAR) != 0);
        // By the time the notification is posted, its icon file is already on disk.
        assertTrue(DownloadFiles.getDownloadFileForTask(app).isFile());
        for (final String name : app.imageNames.split(";")) {
            Host.until(() -> Host.downloaded(name) && DownloadFiles.getDownloadFile(app.id, name).isFile());
        }
        // the app's process ends: a new one starts the service with nothing set up
        CoreManager.context = null;
        CoreManager.mainHandler = null;
        CoreManager.settingsStore = null;
        CoreManager.database = null;
        tap(ad);
        // The done icon marks the finished download, and the notification text changes along with
        // it.
        Host.until(() -> posted(app.id).icon == android.R.drawable.stat_sys_download_done);
        assertEquals("497", posted(app.id).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A second tap, after the download, opens the saved file with ACTION_VIEW.
        tap(posted(app.id));
        Intent open = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(DownloadFiles.getFile(app).getPath(), open.getData().getPath());
    }

    @Test
    public void aClearableAdWhoseDownloadFailsShowsTheFailure() throws Exception {
        final AppInfo app = apps[1];
        // Pointing the download at a missing file makes it fail.
        app.downloadUrl = host.address + "/files/none.apk";
        new NotificationHelper(activity, app).show();
        Host.until(() -> posted(app.id) != null);
        // This app's ad is clearable, with no FLAG_NO_CLEAR, and uses the email icon.
        assertEquals(0, posted(app.id).flags & Notification.FLAG_NO_CLEAR);
        assertEquals(android.R.drawable.sym_action_email, posted(app.id).icon);
        tap(posted(app.id));
        Host.until(() -> posted(app.id).icon == android.R.drawable.stat_notify_error);
    }

    @Test
    public void theIconViewIsTheFirstImageViewEvenAfterAGroupWithoutOne() {
        LinearLayout layout = new LinearLayout(activity);
        // The empty LinearLayout comes first, so the search must carry on past a group with no
        // ImageView.
        layout.addView(new LinearLayout(activity));
        ImageView icon = new ImageView(activity);
        layout.addView(icon);
        assertSame(icon, NotificationHelper.findImageView(layout));
    }

    @Test
    public void theSmallIconIsPickedByIconResWithTheShareIconOtherwise() {
        int[] icons = {android.R.drawable.ic_menu_share, android.R.drawable.sym_action_chat,
                android.R.drawable.sym_action_email, android.R.drawable.ic_input_add, android.R.drawable.sym_def_app_icon};
        for (int iconRes = -1; iconRes <= 5; iconRes++) {
            // The index is max(0, iconRes % 5): -1 % 5 is -1 and clamps to 0 (share), 5 % 5 is 0
            // (share again), and 1 to 4 pick their own icon.
            assertEquals(icons[Math.max(0, iconRes % 5)], NotificationHelper.getSmallIconRes(iconRes));
        }
    }
}
