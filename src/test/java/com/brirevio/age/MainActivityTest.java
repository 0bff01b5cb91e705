package com.brirevio.age;

import static org.junit.Assert.assertTrue;

import android.widget.Button;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void startsWithItsFourButtons() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int id : new int[] {R.id.button, R.id.button1, R.id.button2, R.id.button3}) {
            assertTrue(activity.findViewById(id) instanceof Button);
        }
    }
}
