/*
 * Runs MainActivity once and reports on it instead of asserting anything. It waits until at least
 * one notification is posted, draws the decor view into a bitmap saved as target/screen.png, and
 * prints the view tree, the notification count and the reports the Host rule's server collected.
 * print walks the tree depth first, indents two spaces per level and adds each TextView's text in
 * quotes.
 */
package com.brirevio.age;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/**
 * Starts the app in its host: mvn test -Dtest=StartApp. Saves the screen as target/screen.png and
 * prints what it holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Rule
    public final Host host = new Host();

    @Test
    public void start() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waiting for a posted notification lets the startup's background work finish before the
        // screen is captured.
        Host.until(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so the whole window is drawn into it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/screen.png");
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== the screen (target/screen.png), " + screen.getWidth() + "x" + screen.getHeight());
        print(screen, "");
        System.out.println("== notifications: " + shadowOf(notifications).getAllNotifications().size());
        System.out.println("== ad server reports: " + host.server.reports);
    }

    private static void print(View view, String indent) {
        // Only TextViews get their text appended; every other view prints its class name alone.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        // The instanceof test comes first in the loop condition, so the cast runs only on groups
        // and plain views end the recursion.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
