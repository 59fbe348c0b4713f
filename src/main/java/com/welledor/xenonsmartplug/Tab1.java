/*
 * Main control tab, which reads and writes state held on its host MainActivity, so it only works
 * while attached to that activity. The power icon sends a command through the activity, flips the
 * shared status, and gives shake and vibration feedback. The savings icon shows the activity's
 * saved-hours figures in a dialog. The temperature icon counts quick taps: two taps shake it and
 * three show a toast. The device name label is refreshed from the activity on each resume.
 */
package com.welledor.xenonsmartplug;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Tab1 extends Fragment {

    View v;
    ImageView toggle,iv_temp,iv_svngs;
    TextView selected_bt_name, temp_txt,inst;
    /**
     * One shake animation, shared by the power toggle and the temperature icon.
     */
    Animation animation;
    LinearLayout brk;
    Thread t1;
    private Button bon,boff;


    /**
     * Must run only after onCreateView has assigned temp_txt and inst, which is why it is the last
     * step there.
     */
    private void setupFont() {

        Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/QuicksandReg.otf");
        temp_txt.setTypeface(type);
        inst.setTypeface(type);

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Shows a short toast, so it needs the fragment to be attached to an activity.
     */
    public void callFromMainActivity() {
        Toast.makeText(getActivity(), "Yeah Bitch!... Fragments! ..Oh!", Toast.LENGTH_SHORT).show();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.tab1, container, false);
        toggle = (ImageView) v.findViewById(R.id.power_toggle);
        iv_temp = (ImageView) v.findViewById(R.id.ic_temp);
        iv_svngs = (ImageView) v.findViewById(R.id.power_savings);
        selected_bt_name = (TextView) v.findViewById(R.id.bt_id);
        temp_txt = (TextView) v.findViewById(R.id.txt_temp);
        inst = (TextView) v.findViewById(R.id.instr);
        inst.setSelected(true);
        bon = (Button) v.findViewById(R.id.button_on);
        boff =(Button) v.findViewById(R.id.button_off);

        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake_anim);
        brk = (LinearLayout) v.findViewById(R.id.brick_1);
        ((MainActivity) getActivity()).tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // Runs after tabLayout has been laid out, so its width and height are real values
                // rather than 0. The brick view is then sized to match the tab bar.
                brk.setLayoutParams(new LinearLayout.LayoutParams(((MainActivity) getActivity()).tabLayout.getWidth(), ((MainActivity) getActivity()).tabLayout.getHeight()));
            }
        });

        iv_svngs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                builder1.setTitle("Power Savings in Hours");
                // When both figures are 0, the dialog reports that no data exists yet instead of
                // showing zero hours.
                if(((MainActivity) getActivity()).lst_svng==0 && ((MainActivity) getActivity()).tot_svng==0){

                    builder1.setMessage("Not enough data collected yet. The SmartPlug will continue to collect and analyse data on further use.");
                }else {
                    builder1.setMessage("Last Session : " + ((MainActivity) getActivity()).lst_svng + " hours\n\nTotal Savings : " + ((MainActivity) getActivity()).tot_svng + " hours");
                }
                builder1.setNeutralButton(
                        "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                builder1.create().show();
            }
        });



        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // status_val 1 counts as on, so this tap sends "2\n" and switches to the off icon.
                // Any other value, including an unset one, is treated as off, so the tap sends
                // "1\n" and shows the on icon.
                if (((MainActivity) getActivity()).status_val == 1) {

                    ((MainActivity) getActivity()).send_message("2\n");
                    ((MainActivity) getActivity()).status_val = 2;
                    toggle.setImageResource(R.drawable.ic_power_off);


                } else {

                    ((MainActivity) getActivity()).send_message("1\n");
                    ((MainActivity) getActivity()).status_val = 1;
                    toggle.setImageResource(R.drawable.ic_power_on);


                }

                // Runs after either branch, so every toggle gives the same animation and a 50 ms
                // vibration.
                shake_the_button();

            }

        });
        iv_temp.setOnTouchListener(new View.OnTouchListener() {
            // Holds the pending double-tap shake, so a later release can cancel it.
            Handler handler=new Handler();
            int numberOfTaps = 0;
            long lastTapTimeMs = 0;
            long touchDownMs = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownMs = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Clearing the queued callbacks on every release cancels a waiting
                        // double-tap shake. A third quick tap therefore shows the toast alone.
                        handler.removeCallbacksAndMessages(null);
                        // A press held longer than the tap timeout is not a tap and resets the
                        // sequence.
                        if ((System.currentTimeMillis() - touchDownMs) > ViewConfiguration.getTapTimeout()) {
                            //it was not a tap
                            numberOfTaps = 0;
                            lastTapTimeMs = 0;
                            break;
                        }

                        // A tap only extends the sequence if it comes within the double-tap
                        // timeout of the previous one. With a 300 ms timeout, releases at 0, 200
                        // and 400 ms give counts 1, 2 and 3, while a release at 800 ms starts
                        // again at 1.
                        if (numberOfTaps > 0
                                && (System.currentTimeMillis() - lastTapTimeMs) < ViewConfiguration.getDoubleTapTimeout()) {
                            numberOfTaps += 1;
                        } else {
                            numberOfTaps = 1;
                        }

                        lastTapTimeMs = System.currentTimeMillis();

                        // Counts above 3 do nothing until a slow tap resets the count to 1.
                        if (numberOfTaps<=3) {
                                if (numberOfTaps == 3) {

                                    // A long toast, centred on screen by the next line.
                                    Toast toast = Toast.makeText(getActivity(), "         ⓓⓔⓥ ⓣⓔⓐⓜ ②⓪①⑥" + "\n\n" + "ⓐⓟⓟ ⓑⓨ ⓙⓞⓗⓝ ⓓⓞⓔ" + "\n\n         ✪✪✪✪✪✪✪✪✪✪✪", Toast.LENGTH_LONG);

                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();

                                } else if (numberOfTaps == 2) {

                                // The shake waits one double-tap timeout, so it only plays if no
                                // third tap arrives to cancel it.
                                handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {

                                                iv_temp.startAnimation(animation);

                                            }
                                        }, ViewConfiguration.getDoubleTapTimeout());
                                    }


                    }
                    break;
                }
                    // Consumes every event, so this view keeps receiving the down and up of each
                    // touch.
                    return true;
            }

        });


        setupFont();

        return v;
    }


    /**
     * Feedback for the power toggle. It relies on MainActivity's mVibrator having been set.
     */
    public void shake_the_button() {


        toggle.startAnimation(animation);

        ((MainActivity) getActivity()).mVibrator.vibrate(50);

    }


    @Override
    public void onResume() {

        super.onResume();

        // Reloads the name on every resume, so a device chosen elsewhere while this tab was hidden
        // is shown on return.
        selected_bt_name.setText(((MainActivity) getActivity()).mDeviceName);

    }


}
