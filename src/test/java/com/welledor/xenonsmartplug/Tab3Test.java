/*
 * Checks the Smart Charging tab with fake battery broadcasts. The level bar follows the broadcast
 * level, and the battery icon toggles smart charging and the two limit seek bars. Dragging the
 * bars stores MinLevel and MaxLevel, the plug is switched off and on again at those limits, and
 * plugging in a charger posts a notification and a dialog whose confirm turns smart charging on.
 * Settings are read from the same "MyPref" file that MainActivity uses.
 */
package com.welledor.xenonsmartplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Tab3Test {

    MainActivity activity;
    SharedPreferences pref;

    @Before
    public void connect() throws Exception {
        activity = Plug.connect();
        activity.tabLayout.getTabAt(2).select();
        Plug.idle();
        // This is the same preferences file as MainActivity.pref.
        pref = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    void battery(int level, int status) {
        // The broadcast is sticky, so receivers registered now or later see the latest level. The
        // idle delivers it.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", level).putExtra(BatteryManager.EXTRA_STATUS, status));
        Plug.idle();
    }

    /** Presses at the bottom of the bar and releases where the track reads the given level. */
    static void drag(VerticalSeekBar bar, int level) {
        // Example: height 300, paddings 10, so the track is 280. Level 20 gives y = 300 - 10 - 56
        // = 234, which VerticalSeekBar maps back to 56 / 280 of 100, that is 20.
        int track = bar.getHeight() - bar.getPaddingLeft() - bar.getPaddingRight();
        float y = bar.getHeight() - bar.getPaddingLeft() - track * level / 100f;
        // A press at y = height lies below the track's start, so it first sets progress to 0; the
        // release then sets the level.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, bar.getHeight(), 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, y, 0));
    }

    @Test
    public void batteryLevelIsShown() {
        battery(57, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(57, ((ProgressBar) activity.findViewById(R.id.battery_lvl)).getProgress());
    }

    @Test
    public void batteryIconSwitchesSmartChargingAndSeekBarsSetTheLimits() {
        View icon = activity.findViewById(R.id.smart_charge_toggle);
        icon.performClick();
        assertEquals(1, pref.getInt("SmartChargingStatus", 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seekBar1).getVisibility());
        // Idles so the bars that were just shown are laid out with a height before they are
        // dragged.
        Plug.idle();

        drag((VerticalSeekBar) activity.findViewById(R.id.seekBar1), 20);
        assertEquals("Start charging at 20%", ((TextView) activity.findViewById(R.id.txt_strt)).getText().toString());
        assertEquals(20, pref.getInt("MinLevel", 0));
        // A touch that leaves the thumb where it is keeps the limit.
        drag((VerticalSeekBar) activity.findViewById(R.id.seekBar2), 0);
        assertEquals(100, pref.getInt("MaxLevel", 0));
        // seekBar2 is inverted: a track reading of 30 stops at 70%.
        drag((VerticalSeekBar) activity.findViewById(R.id.seekBar2), 30);
        assertEquals(70, pref.getInt("MaxLevel", 0));

        icon.performClick();
        assertEquals(0, pref.getInt("SmartChargingStatus", 1));
        assertEquals(View.GONE, activity.findViewById(R.id.seekBar1).getVisibility());
    }

    @Test
    public void smartChargingStopsAndRestartsAtTheLimits() throws Exception {
        activity.findViewById(R.id.smart_charge_toggle).performClick();
        Plug.idle();
        drag((VerticalSeekBar) activity.findViewById(R.id.seekBar1), 20);
        drag((VerticalSeekBar) activity.findViewById(R.id.seekBar2), 30);
        // Levels already past a limit act on it too.
        battery(75, BatteryManager.BATTERY_STATUS_CHARGING);
        // 75% is already at or past the 70% stop while charging, so the plug is sent 16 and
        // status_val becomes the off state 2.
        assertEquals("16\n", Plug.sent(activity));
        assertEquals(2, activity.status_val);

        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // 50% is between the limits, so nothing is sent.
        assertEquals("", Plug.sent(activity));
        battery(15, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // 15% is at or below the 20% start, so "1\n" is sent and status_val becomes the on state
        // 1.
        assertEquals("1\n", Plug.sent(activity));
        assertEquals(1, activity.status_val);
    }

    @Test
    public void chargerConnectedOffersSmartCharging() {
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Plugging in a charger is simulated with ACTION_POWER_CONNECTED. The notification is
        // looked up by the id 7933 that the tab posts it under.
        activity.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        Plug.idle();
        assertNotNull(shadowOf(notifications).getNotification(7933));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog is an appcompat AlertDialog, so its title is found through appcompat's
        // alertTitle id.
        assertEquals("Charge Smartly?", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Plug.idle();
        assertEquals(1, pref.getInt("SmartChargingStatus", 0));
        // Confirming turns smart charging on and removes the notification.
        assertNull(shadowOf(notifications).getNotification(7933));
    }
}
