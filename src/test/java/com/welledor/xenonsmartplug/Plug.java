/*
 * Shared test setup. pair makes one bonded device named SmartPlug on an enabled default adapter.
 * connect also starts MainActivity, clicks the first entry in its device dialog and pumps the main
 * looper until the background connect reports back. sent drains what the app wrote to the socket.
 */
package com.welledor.xenonsmartplug;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Collections;

/**
 * Test helper: pairs a plug under Robolectric's shadow Bluetooth, starts the app and reads what the
 * app wrote to the plug's socket.
 */
class Plug {

    /**
     * The plug is the adapter's only bonded device, so the device dialog has exactly one item.
     */
    static BluetoothDevice pair() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice plug = adapter.getRemoteDevice("00:11:22:33:AA:BB");
        shadowOf(plug).setName("SmartPlug");
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(plug));
        return plug;
    }

    /** Starts MainActivity and picks the paired plug in its dialog; waits for the connect or its failure. */
    static MainActivity connect() throws Exception {
        pair();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Waits at most about 5 s (500 x 10 ms). It ends early once connected or once any toast
        // has been shown, which covers the connect-failure toast.
        for (int i = 0; i < 500 && !activity.mConnected && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(10);
            // The connect thread posts its result through runOnUiThread, which runs only when the
            // main looper is idled.
            idle();
        }
        // Runs anything posted after the last check.
        idle();
        return activity;
    }

    /** What the app has written to the plug since the last call. */
    static String sent(MainActivity activity) throws Exception {
        // A null socket means no connect was tried, so nothing was sent.
        if (activity.mSocket == null) return "";
        InputStream sink = shadowOf(activity.mSocket).getOutputStreamSink();
        // Reads exactly the bytes available now. send_message writes on the calling thread, so
        // they are already in the sink.
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return new String(bytes);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
