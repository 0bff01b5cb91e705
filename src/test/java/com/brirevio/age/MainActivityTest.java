/*
 * Drives MainActivity through Robolectric, with the ad server run by the Host rule, and checks its
 * four buttons and the floating-ad flow from start to finish. showAndTap presses the first button
 * and waits for a SliderView window. It then taps that window with a down/up pair at (5,5) and
 * returns the ad the view held. The flow test depends on the order of ads served: the first is a
 * direct download, and the second opens a screen whose button starts the download.
 */
package com.brirevio.age;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;

import com.dravilix.c;
import com.ywscpa.cn.device.TaskRecord;
import com.ywscpa.cn.ui.SliderView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void startsWithItsFourButtons() {
        // setup() takes the activity through create, start and resume, so its layout and buttons
        // exist before they are looked up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int id : new int[] {R.id.button, R.id.button1, R.id.button2, R.id.button3}) {
            assertTrue(activity.findViewById(id) instanceof Button);
        }
    }

    /** presses "Floating ad" until an ad shows, then taps it */
    private static TaskRecord showAndTap(MainActivity activity) throws Exception {
        activity.findViewById(R.id.button).performClick();
        // The ad window is added asynchronously, so the helper waits for it instead of reading it
        // at once.
        Host.until(() -> Host.window(SliderView.class) != null);
        SliderView view = Host.window(SliderView.class);
        // A down and an up at the same point count as a tap, not a drag.
        Host.touch(view, MotionEvent.ACTION_DOWN, 5, 5);
        Host.touch(view, MotionEvent.ACTION_UP, 5, 5);
        return view.getAd();
    }

    @Test
    public void aTappedFloatingAdDownloadsAndCallsBackThenTheNextAdOpensTheSdkScreenToDownload() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TaskRecord first = showAndTap(activity);
        assertEquals(1, first.directDownload);
        Host.until(() -> Host.downloaded(first.appUrl));
        // The first message logged under tag "age" must be the close notice, so one tap both
        // downloads the app and closes the ad.
        assertEquals("ad closed", ShadowLog.getLogsForTag("age").get(0).msg);

        final TaskRecord next = showAndTap(activity);
        assertEquals(0, next.directDownload);
        // With directDownload 0 the tap starts an activity instead, and its intent is used here to
        // build that screen.
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        c screen = Robolectric.buildActivity(c.class, started).setup().get();
        ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        Host.until(() -> Host.downloaded(next.appUrl));
    }
}
