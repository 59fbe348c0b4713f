/*
 * Checks the Power tab on a connected activity. The power button sends "1\n" then "2\n" on
 * alternate presses, swaps its icon, vibrates for 50 ms and updates status_val. The savings button
 * reports that there is no data yet, and only the third tap on the temperature icon shows a toast.
 */
package com.welledor.xenonsmartplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Tab1Test {

    @Test
    public void powerToggleSwitchesThePlugOnAndOff() throws Exception {
        MainActivity activity = Plug.connect();
        ImageView toggle = (ImageView) activity.findViewById(R.id.power_toggle);

        toggle.performClick();
        assertEquals("1\n", Plug.sent(activity));
        // The drawable is identified by its source resource, so the icon is checked without
        // comparing pixels.
        assertEquals(R.drawable.ic_power_on, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        assertEquals(50, shadowOf(activity.mVibrator).getMilliseconds());

        toggle.performClick();
        assertEquals("2\n", Plug.sent(activity));
        assertEquals(R.drawable.ic_power_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        // 2 is MainActivity's off state.
        assertEquals(2, activity.status_val);
    }

    @Test
    public void savingsDialogWaitsForData() throws Exception {
        MainActivity activity = Plug.connect();
        // No session has been recorded in this test, so the dialog opens with the not-enough-data
        // text.
        activity.findViewById(R.id.power_savings).performClick();
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("Not enough data collected yet"));
    }

    @Test
    public void onlyATripleTapOnTheTemperatureShowsTheTeamToast() throws Exception {
        MainActivity activity = Plug.connect();
        View temp = activity.findViewById(R.id.ic_temp);
        for (int tap = 0; tap < 3; tap++) {
            // Checked before each tap, so neither the first nor the second tap may show a toast.
            // After the third, exactly one has been shown.
            assertEquals(0, ShadowToast.shownToastCount());
            // Each tap is a press and a release at the same spot, sent through the view's normal
            // touch dispatch.
            temp.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            temp.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ⓣⓔⓐⓜ"));
    }
}
