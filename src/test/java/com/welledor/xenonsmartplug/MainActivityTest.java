/*
 * Drives MainActivity end to end on Robolectric's shadow Bluetooth through the Plug helper. It
 * covers connecting and sending a command, Bluetooth being off, a failed connect, savings across
 * smart charging sessions, the About menu and the first-start intro.
 */
package com.welledor.xenonsmartplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void pickingThePairedPlugConnectsAndCarriesCommands() throws Exception {
        // Pairs the plug, starts the activity, picks the first dialog entry and waits for the
        // connect.
        MainActivity activity = Plug.connect();

        assertTrue(activity.mConnected);
        assertEquals("SmartPlug", ((TextView) activity.findViewById(R.id.bt_id)).getText().toString());
        activity.findViewById(R.id.power_toggle).performClick();
        // From the unknown state, the first press of the power button sends "1\n".
        assertEquals("1\n", Plug.sent(activity));
    }

    @Test
    public void bluetoothOffGivesAMessageAndNoDialog() {
        Plug.pair();
        // pair() enabled the adapter, so it is disabled afterwards. choose_device then shows the
        // toast and returns before any dialog is built.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Robolectric.buildActivity(MainActivity.class).setup();

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Turn on Bluetooth"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFailedConnectLeavesNothingSent() throws Exception {
        // A refused connect is set up on a socket for the plug's serial UUID before the activity
        // connects; the asserted toast shows that the picked plug's connect failed.
        BluetoothSocket socket = Plug.pair().createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        shadowOf(socket).setConnectException(new IOException("refused"));
        socket.close();
        MainActivity activity = Plug.connect();
        assertEquals("Could not connect to SmartPlug", ShadowToast.getTextOfLatestToast());

        // mConnected stayed false, so send_message stops at its check and nothing reaches the
        // socket.
        activity.send_message("1\n");
        assertEquals("Not connected to a SmartPlug", ShadowToast.getTextOfLatestToast());
        assertEquals("", Plug.sent(activity));
    }

    @Test
    public void smartChargingSessionsAddUpToTheSavings() throws Exception {
        MainActivity activity = Plug.connect();
        // With no stop time stored yet, a restart adds nothing to the savings.
        activity.smrt_crg_off(20);
        assertEquals(0f, activity.tot_svng, 0f);

        // Stores the current time as StopTime.
        activity.smrt_crg_on(80);
        // The plug went off 90 minutes ago.
        long stopped = activity.pref.getLong("StopTime", 0);
        // Moving StopTime back stands in for waiting: 5,400,000 ms works out to 1.5 hours.
        activity.pref.edit().putLong("StopTime", stopped - Duration.ofMinutes(90).toMillis()).commit();
        activity.smrt_crg_off(20);
        assertEquals(1, activity.status_val);
        activity.findViewById(R.id.power_savings).performClick();
        // After a single session, the last and total savings are equal.
        assertEquals("Last Session : 1.5 hours\n\nTotal Savings : 1.5 hours",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // A new activity reads TotalSaving from the preferences, which shows that the value was
        // persisted.
        assertEquals(1.5f, Robolectric.buildActivity(MainActivity.class).setup().get().tot_svng, 0f);
    }

    @Test
    public void aboutMenuOpensAboutApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Discards the intro start from the first create, so the next read is the About start.
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).clickMenuItem(R.id.about);
        assertEquals(AboutApp.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyTheFirstStartOpensTheIntro() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intro = shadowOf(first).getNextStartedActivity();
        assertEquals(XenonIntro.class.getName(), intro.getComponent().getClassName());

        // Within one test the preferences carry over, so the second create sees FirstStart false.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(second).getNextStartedActivity());
    }
}
