/*
 * Checks the Timer tab, selected after connecting. The countdown sends a target clock time and
 * shows its progress, a blank countdown is refused, the hour field keeps within range, the daily
 * on and off times send their set, repeat and delete commands, and the quick buttons send their
 * codes. Plug.sent drains the socket, so each assertion sees only what the step just before it
 * wrote.
 */
package com.welledor.xenonsmartplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class Tab2Test {

    MainActivity activity;

    @Before
    public void connect() throws Exception {
        activity = Plug.connect();
        activity.tabLayout.getTabAt(1).select();
        // Lets the tab selection settle before views are used.
        Plug.idle();
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** "code,h,m,s" for the clock time the given seconds from now. */
    static String target(String code, int seconds) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.SECOND, seconds);
        return code + "," + c.get(Calendar.HOUR_OF_DAY) + "," + c.get(Calendar.MINUTE) + "," + c.get(Calendar.SECOND) + "\n";
    }

    void setTimer(String h, String m, String s) {
        ((EditText) view(R.id.edithrs)).setText(h);
        ((EditText) view(R.id.editmin)).setText(m);
        ((EditText) view(R.id.editsec)).setText(s);
        view(R.id.settimer).performClick();
    }

    @Test
    public void countdownTimerSendsItsTargetTimeAndCountsDown() throws Exception {
        // The target is computed before and after the click, because the second may tick in
        // between; the sent text must match one of them.
        String before = target("6", 90);
        setTimer("0", "1", "30");
        String sent = Plug.sent(activity);
        assertTrue(sent, sent.equals(before) || sent.equals(target("6", 90)));
        // Advances the paused main looper by one simulated second so the tab's posted countdown
        // work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0h 1m 30s", text(R.id.txt_timer));
        assertEquals(View.VISIBLE, view(R.id.firstBar).getVisibility());
        // While a countdown runs, the progress bar shows and the entry fields are hidden.
        assertEquals(View.GONE, view(R.id.first_lyt).getVisibility());

        view(R.id.resettimer).performClick();
        // Reset sends 14 and brings back the entry fields and the "Timer" label.
        assertEquals("14\n", Plug.sent(activity));
        assertEquals(View.VISIBLE, view(R.id.first_lyt).getVisibility());
        assertEquals("Timer", text(R.id.txt_timer));

        // With the action button reading "Turn OFF", the next countdown goes out with code 7
        // instead of 6.
        view(R.id.actn_toggle).performClick();
        assertEquals("Turn OFF", text(R.id.actn_toggle));
        before = target("7", 3600);
        // Blank minutes and seconds count as zero, so a "1" in hours is 3600 s.
        setTimer("1", "", "");
        sent = Plug.sent(activity);
        assertTrue(sent, sent.equals(before) || sent.equals(target("7", 3600)));

        // Tapping the label of a running countdown sends 17.
        view(R.id.txt_timer).performClick();
        assertEquals("17\n", Plug.sent(activity));
    }

    @Test
    public void blankTimerIsRefused() throws Exception {
        // All fields blank means a zero-length timer: it is refused with a toast and nothing is
        // written.
        setTimer("", "", "");
        assertEquals("Cannot set timer for this exact moment!", ShadowToast.getTextOfLatestToast());
        assertEquals("", Plug.sent(activity));
    }

    @Test
    public void timerFieldsKeepWithinTheirRange() {
        EditText hours = (EditText) view(R.id.edithrs);
        // setText passes through the range filter. "24" is dropped, which leaves the field empty;
        // "23" is kept, and clearing is allowed because blank is accepted.
        hours.setText("24");
        assertEquals("", hours.getText().toString());
        hours.setText("23");
        assertEquals("23", hours.getText().toString());
        hours.getText().clear();
        assertEquals("", hours.getText().toString());
    }

    /**
     * Opens the time view's picker, sets the time and presses OK, as a user would.
     */
    void pick(int timeView, int hour, int minute) {
        view(timeView).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void dailyScheduleSetsRepeatsAndDeletes() throws Exception {
        pick(R.id.on_time, 7, 5);
        // The set command carries an unpadded 7,5, while the repeat toggles below carry the padded
        // 07,05 shown in the label.
        assertEquals("4,7,5\n", Plug.sent(activity));
        assertEquals("07:05", text(R.id.on_time));
        assertEquals(View.VISIBLE, view(R.id.delete_on_alarm).getVisibility());

        // Turning repeat on sends 8 with the time; turning it off sends 4 again.
        view(R.id.set_on_rpt_nactv).performClick();
        assertEquals("8,07,05\n", Plug.sent(activity));
        view(R.id.set_on_rpt_actv).performClick();
        assertEquals("4,07,05\n", Plug.sent(activity));
        // Delete sends 12 and hides the repeat control.
        view(R.id.delete_on_alarm).performClick();
        assertEquals("12\n", Plug.sent(activity));
        assertEquals(View.GONE, view(R.id.set_on_rpt_nactv).getVisibility());

        // The off schedule follows the on schedule's pattern with codes 5, 9 and 13 in place of 4,
        // 8 and 12.
        pick(R.id.off_time, 22, 30);
        assertEquals("5,22,30\n", Plug.sent(activity));
        view(R.id.set_off_rpt_nactv).performClick();
        assertEquals("9,22,30\n", Plug.sent(activity));
        view(R.id.set_off_rpt_actv).performClick();
        assertEquals("5,22,30\n", Plug.sent(activity));
        view(R.id.delete_off_alarm).performClick();
        assertEquals("13\n", Plug.sent(activity));
        assertEquals("- - : - -", text(R.id.off_time));
    }

    @Test
    public void quickButtonsSendTheirCodes() throws Exception {
        view(R.id.gettime).performClick();
        view(R.id.off_on).performClick();
        view(R.id.off_off).performClick();
        // Each click writes one line, and the three are drained together.
        assertEquals("15\n12\n13\n", Plug.sent(activity));

        // A zone where it is now 23:59, so one minute on carries into the next day.
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // Example: at 10:20 GMT, (1440 + 1439 - 620) % 1440 = 819 minutes, which is GMT+13:39,
        // where it is 23:59. Adding 24 * 60 keeps the value positive before the %.
        int offset = (24 * 60 + 23 * 60 + 59 - now.get(Calendar.HOUR_OF_DAY) * 60 - now.get(Calendar.MINUTE)) % (24 * 60);
        TimeZone zone = TimeZone.getDefault();
        // 819 minutes formats as "GMT+13:39".
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", offset / 60, offset % 60)));
        try {
            String before = target("6", 60);
            // The quick timer button sends a 60 s countdown with code 6. From 23:59 its target
            // hour wraps to 0, which target() reproduces through Calendar.
            view(R.id.timer_s).performClick();
            String sent = Plug.sent(activity);
            assertTrue(sent, sent.equals(before) || sent.equals(target("6", 60)));
        } finally {
            // Restores the zone so the change does not reach later tests.
            TimeZone.setDefault(zone);
        }

        // A long press cancels, and its release sends nothing more.
        View timer = view(R.id.timer_s);
        // A press held for one simulated second counts as a long press and sends 14. The release
        // then adds nothing, so the socket holds exactly "14\n".
        timer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        timer.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        Plug.idle();
        assertEquals("14\n", Plug.sent(activity));
    }
}
