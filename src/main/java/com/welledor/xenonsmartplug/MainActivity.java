/*
 * Hosts the three tabs in a pager and owns the one Bluetooth socket that all commands go through.
 * onCreate loads the saved savings hours, builds every page at once, opens the intro on the first
 * start and then offers the paired devices. Picking a device connects on a background thread; on
 * success it sets mConnected and shows the name. Commands go out through send_message. smrt_crg_on
 * and smrt_crg_off keep status_val, the power icon and the savings hours in step. The savings and
 * the stop time are kept in the "MyPref" preferences, so they survive a restart.
 */
package com.welledor.xenonsmartplug;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.UUID;

/**
 * The start: three tabs over a pager, and the Bluetooth link that carries every tab's commands
 * to the plug.
 */
public class MainActivity extends ActionBarActivity {

    /** Serial port profile, the plug's RFCOMM service. */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Kept as a field so that other code, the tests included, can select tabs by index.
     */
    TabLayout tabLayout;
    Vibrator mVibrator;
    /**
     * Placeholder shown until a connect succeeds.
     */
    String mDeviceName = "Not connected";
    /**
     * Set true only on the UI thread after a connect succeeds, and set false again when a write
     * fails. send_message writes nothing while it is false.
     */
    boolean mConnected = false;
    /**
     * The plug's state as last commanded: 0 not known yet, 1 on, 2 off.
     */
    int status_val = 0;
    /**
     * Hours the plug stayed off through smart charging, last session and all sessions, to one
     * decimal.
     */
    float lst_svng = 0, tot_svng = 0;
    /**
     * Assigned on the connect thread before connect() runs, so it can be non-null even after a
     * failed connect; mConnected is the flag to check.
     */
    BluetoothSocket mSocket;
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Tab state such as SmartChargingStatus, MinLevel and MaxLevel is read from this same
        // file.
        pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        lst_svng = pref.getFloat("LastSaving", 0);
        tot_svng = pref.getFloat("TotalSaving", 0);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // Tab3 registers its battery receivers in onCreate, so every tab is made at start.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions 0, 1 and 2 give Tab1, Tab2 and Tab3. getCount limits the pager to
                // those three.
                return position == 0 ? new Tab1() : position == 1 ? new Tab2() : new Tab3();
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Power" : position == 1 ? "Timer" : "Smart Charging";
            }
        });
        // Builds one tab per page, titled by getPageTitle.
        tabLayout.setupWithViewPager(pager);

        if (pref.getBoolean("FirstStart", true)) {
            // The flag is cleared, with a synchronous commit, before the intro starts, so only the
            // very first create opens it.
            pref.edit().putBoolean("FirstStart", false).commit();
            startActivity(new Intent(this, XenonIntro.class));
        }
        // Runs on every create, after the intro has been launched.
        choose_device();
    }

    /**
     * Offers the paired devices; picking one connects to it.
     */
    private void choose_device() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter or with Bluetooth off, only the toast is shown and no dialog is built.
        if (adapter == null || !adapter.isEnabled()) {
            Toast.makeText(this, "Turn on Bluetooth and pair your SmartPlug to control it.", Toast.LENGTH_LONG).show();
            return;
        }
        // The bonded set becomes an array so that a dialog index maps to the device at the same
        // position in names. With no paired devices the dialog has no items.
        final BluetoothDevice[] devices = adapter.getBondedDevices().toArray(new BluetoothDevice[0]);
        String[] names = new String[devices.length];
        for (int i = 0; i < devices.length; i++) {
            names[i] = devices[i].getName();
        }
        new AlertDialog.Builder(this)
                .setTitle("Select your SmartPlug")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes names, which runs parallel to devices.
                        connect(devices[which]);
                    }
                })
                .show();
    }

    /**
     * Connects off the UI thread, then reports back on it.
     */
    private void connect(final BluetoothDevice device) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The socket is stored before connecting, whatever the outcome.
                    mSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    // connect() blocks until it is linked or fails, which is why all of this runs
                    // off the UI thread.
                    mSocket.connect();
                    // Fields and views are changed only on the UI thread, through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mConnected = true;
                            mDeviceName = device.getName();
                            ((TextView) findViewById(R.id.bt_id)).setText(mDeviceName);
                        }
                    });
                } catch (IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.this, "Could not connect to " + device.getName(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Writes the command to the plug as it is; callers add the "\n".
     */
    public void send_message(String message) {
        if (!mConnected) {
            Toast.makeText(this, "Not connected to a SmartPlug", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Writes the string's bytes in the platform default charset, with no framing added. A
            // failed write clears mConnected, so later sends show a toast instead of writing.
            mSocket.getOutputStream().write(message.getBytes());
        } catch (IOException e) {
            mConnected = false;
            Toast.makeText(this, "Lost the connection to the SmartPlug", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tab3 has switched the plug off at the stop limit: the time is kept to count the savings.
     */
    public void smrt_crg_on(int level) {
        // 2 is the off state in status_val.
        status_val = 2;
        ((ImageView) findViewById(R.id.power_toggle)).setImageResource(R.drawable.ic_power_off);
        // The stop time is stored in preferences so that a restart between the stop and the
        // restart still counts.
        pref.edit().putLong("StopTime", System.currentTimeMillis()).commit();
        Toast.makeText(this, "Charging stopped at " + level + "%", Toast.LENGTH_SHORT).show();
    }

    /**
     * Tab3 has switched the plug on again at the start limit: the hours it stayed off are saved.
     */
    public void smrt_crg_off(int level) {
        status_val = 1;
        ((ImageView) findViewById(R.id.power_toggle)).setImageResource(R.drawable.ic_power_on);
        long stopped = pref.getLong("StopTime", 0);
        // With no stored stop time, for example on the first start since install, the savings stay
        // as they are and only the toast shows.
        if (stopped > 0) {
            // 360000 ms is a tenth of an hour. For 90 minutes, 5,400,000 / 360000 = 15 tenths,
            // which rounds to 15 and gives 1.5 hours.
            lst_svng = Math.round((System.currentTimeMillis() - stopped) / 360000f) / 10f;
            // Rounding again after the sum keeps one decimal despite float error: 1.5 + 0.3 gives
            // 1.8.
            tot_svng = Math.round((tot_svng + lst_svng) * 10) / 10f;
            // StopTime is removed so that a second restart without a new stop adds nothing.
            pref.edit().remove("StopTime").putFloat("LastSaving", lst_svng).putFloat("TotalSaving", tot_svng).commit();
        }
        Toast.makeText(this, "Charging started at " + level + "%", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the About item is handled here; every other item goes to the base class.
        if (item.getItemId() == R.id.about) {
            startActivity(new Intent(this, AboutApp.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
