/*
 * Builds a timer and schedule screen for a smart plug and turns each tap into a short
 * newline-terminated text command, which is passed to the hosting MainActivity's send_message. On
 * the countdown path, hours, minutes and seconds are read from three fields. The code works out
 * the clock time at which the countdown ends and sends it with code 6 or 7, chosen by the toggle
 * label, then runs a local CountDownTimer that animates a progress bar; reset cancels it and sends
 * 14. On the schedule path, time pickers set on and off times, which are shown as HH:MM text. The
 * repeat buttons later split that text apart to resend the time with codes 4 or 8 for on, and 5 or
 * 9 for off. All views are looked up in onCreateView, and every listener and helper reads those
 * fields, so nothing here works before that method has run.
 */
package com.welledor.xenonsmartplug;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;

public class Tab2 extends Fragment {

    /**
     * Must run after onCreateView has filled the view fields, which is why it is called last
     * there; each call loads the typeface from assets again.
     */
    private void setupFont() {
        Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/QuicksandReg.otf");
        tmr_txt.setTypeface(type);
        hh_val.setTypeface(type);
        mm_val.setTypeface(type);
        ss_val.setTypeface(type);
        hr.setTypeface(type);
        mn.setTypeface(type);
        sc.setTypeface(type);
        togg.setTypeface(type);
        txt_actn.setTypeface(type);
        txt_scd.setTypeface(type);
        on_t.setTypeface(type);
        sw_on_at.setTypeface(type);
        off_t.setTypeface(type);
        sw_off_at.setTypeface(type);
    }

    /**
     * The bar runs from 0 to 100 and shows how much of the countdown has elapsed, not how much is
     * left.
     */
    public ProgressBar progress_timer;
    public Button get, on_alrm, off_alrm;
    public Button tmr, kon, koff;
    public EditText hh_val, mm_val, ss_val;
    public TextView tmr_txt, hr, mn, sc, txt_actn, on_t, txt_scd, sw_on_at, togg, off_t, sw_off_at;
    CircleButton del_on, del_off, setTimer, resetTimer;
    CircleButton b_on_rpt_actv, b_on_rpt_nactv, b_off_rpt_actv, b_off_rpt_nactv;
    LinearLayout lyt1, lyt2, timer_lyt1, timer_lyt2, brk;
    CountDownTimer c_timer;
    /**
     * tmr_togg is 1 while the toggle reads "Turn OFF" and 0 after it is switched back to "Turn
     * ON". rpt picks the codes the time pickers send: 1 gives 8 or 9, and 2 gives 4 or 5. It
     * starts at 2.
     */
    int tmr_togg = 0, rpt = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.tab2,container, false);

        //initializations
        progress_timer = (ProgressBar) v.findViewById(R.id.firstBar);
        // SRC_IN keeps the drawable's shape and paints it white.
        progress_timer.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        progress_timer.setMax(100);
        progress_timer.setProgress(0);

        lyt1 = (LinearLayout) v.findViewById(R.id.layt_one);
        lyt2 = (LinearLayout) v.findViewById(R.id.layt_two);
        timer_lyt1 = (LinearLayout) v.findViewById(R.id.first_lyt);
        timer_lyt2 = (LinearLayout) v.findViewById(R.id.second_lyt);
        on_alrm = (Button) v.findViewById(R.id.on_alrm);
        off_alrm = (Button) v.findViewById(R.id.off_alrm);

        kon =(Button) v.findViewById(R.id.off_on);
        koff= (Button) v.findViewById(R.id.off_off);
        tmr = (Button) v.findViewById(R.id.timer_s);
        get = (Button) v.findViewById(R.id.gettime);

        del_on = (CircleButton) v.findViewById(R.id.delete_on_alarm);
        del_off = (CircleButton) v.findViewById(R.id.delete_off_alarm);
        setTimer = (CircleButton) v.findViewById(R.id.settimer);
        resetTimer = (CircleButton) v.findViewById(R.id.resettimer);

        tmr_txt = (TextView) v.findViewById(R.id.txt_timer);
        hr = (TextView) v.findViewById(R.id.hr);
        mn = (TextView) v.findViewById(R.id.mn);
        sc = (TextView) v.findViewById(R.id.sc);
        txt_actn = (TextView) v.findViewById(R.id.actn_txt);
        on_t = (TextView) v.findViewById(R.id.on_time);
        txt_scd = (TextView) v.findViewById(R.id.txt_schedule);
        sw_on_at = (TextView) v.findViewById(R.id.txt_sw_on);
        togg = (TextView) v.findViewById(R.id.actn_toggle);
        off_t = (TextView) v.findViewById(R.id.off_time);
        sw_off_at = (TextView) v.findViewById(R.id.txt_sw_off);


        hh_val = (EditText) v.findViewById(R.id.edithrs);
        hh_val.setHintTextColor(Color.WHITE);
        // Each field gets a single InputFilterMinMax with the bounds given as strings, 0 to 23 for
        // hours and 0 to 59 for minutes and seconds.
        hh_val.setFilters( new InputFilter[]{ new InputFilterMinMax("0", "23")});
        mm_val = (EditText) v.findViewById(R.id.editmin);
        mm_val.setHintTextColor(Color.WHITE);
        mm_val.setFilters( new InputFilter[]{ new InputFilterMinMax("0", "59")});
        ss_val = (EditText) v.findViewById(R.id.editsec);
        ss_val.setHintTextColor(Color.WHITE);
        ss_val.setFilters( new InputFilter[]{ new InputFilterMinMax("0", "59")});

        b_on_rpt_actv = (CircleButton) v.findViewById(R.id.set_on_rpt_actv);
        b_on_rpt_nactv = (CircleButton) v.findViewById(R.id.set_on_rpt_nactv);
        b_off_rpt_actv = (CircleButton) v.findViewById(R.id.set_off_rpt_actv);
        b_off_rpt_nactv = (CircleButton) v.findViewById(R.id.set_off_rpt_nactv);

        brk = (LinearLayout) v.findViewById(R.id.brick);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(hh_val.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mm_val.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(ss_val.getWindowToken(), 0);

        // Each of the three fields hides the keyboard when it loses focus, passing the field whose
        // focus changed.
        hh_val.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    hideKeyboard(v);
                }
            }
        });
        mm_val.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    hideKeyboard(v);
                }
            }
        });
        ss_val.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    hideKeyboard(v);
                }
            }
        });

        setTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the case where all three fields are empty is refused. If just some are
                // empty, the "0" prefix below turns each empty one into 0.
                if(hh_val.getEditableText().toString().equalsIgnoreCase("") &&
                        mm_val.getEditableText().toString().equalsIgnoreCase("") &&
                        ss_val.getEditableText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Cannot set timer for this exact moment!", Toast.LENGTH_SHORT).show();
                } else {
                    progress_timer.setVisibility(View.VISIBLE);
                    resetTimer.setVisibility(View.VISIBLE);
                    timer_lyt1.setVisibility(View.GONE);
                    timer_lyt2.setVisibility(View.GONE);
                    progress_timer.setMax(100);
                    // Prefixing "0" makes an empty field parse as "0" and leaves a number
                    // unchanged, so "5" becomes "05", which is 5.
                    int h = Integer.parseInt("0" +hh_val.getEditableText().toString());
                    int m = Integer.parseInt("0" +mm_val.getEditableText().toString());
                    int s = Integer.parseInt("0" + ss_val.getEditableText().toString());
                    // One second is added to the countdown length only. Entering 0h 1m 30s gives
                    // (0 + 60 + 30 + 1) * 1000 = 91,000 ms. The largest input, 23:59:59, gives
                    // 86,400,000, which still fits in an int.
                    long total_ms = (h*3600 + m*60 + s + 1)*1000;

                    // target clock time = now + timer duration
                    Calendar now = Calendar.getInstance();
                    int c_h = now.get(Calendar.HOUR_OF_DAY);
                    int c_m = now.get(Calendar.MINUTE);
                    int c_s = now.get(Calendar.SECOND);

                    // Seconds can reach at most 59 + 59 = 118, so a single carry is enough. With
                    // now at 10:58:45 and 0:1:30 entered: s = 75, which becomes 15, and m = 2.
                    // Then m = 60, which becomes 0, and h = 1. Finally h = 11, giving a target of
                    // 11:00:15.
                    s+=c_s;
                    if(s >= 60) {s %= 60; m++;}
                    m+=c_m;
                    if(m >= 60) {m %= 60; h++;}
                    h+=c_h;
                    // h can reach at most 23 + 1 + 23 = 47, so subtracting 24 once brings it back
                    // into 0 to 23, wrapping past midnight.
                    if(h>23) {h-=24;}

                    // The command depends on the toggle's current label: "Turn OFF" sends 7 and
                    // "Turn ON" sends 6. If the label is neither, no command is sent, but the
                    // local countdown still starts.
                    if(togg.getText().toString().equalsIgnoreCase("Turn OFF")) {
                        sendMessage("7," + h + "," + m + "," + s +"\n");
                    } else if(togg.getText().toString().equalsIgnoreCase("Turn ON")){
                        sendMessage("6," + h + "," + m + "," + s +"\n");
                    }
                    setTheTimer(total_ms);
                }
            }
        });

        // Sends 14 and cancels c_timer, which setTheTimer assigned when the timer was set.
        resetTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress_timer.setVisibility(View.GONE);
                resetTimer.setVisibility(View.GONE);
                timer_lyt1.setVisibility(View.VISIBLE);
                timer_lyt2.setVisibility(View.VISIBLE);
                tmr_txt.setText("Timer");
                sendMessage("14\n");
                resetTheTimer();
            }
        });

        tmr_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sendMessage("17\n");
            }
        });

        // Switches the label that the set-timer handler reads to pick code 6 or 7, and tints the
        // background red for OFF or green for ON.
        togg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Drawable bgShape = togg.getBackground();
                if(tmr_togg==0) {
                    bgShape.setColorFilter(Color.parseColor("#F44336"), PorterDuff.Mode.SRC_IN);
                    togg.setText("Turn OFF");
                    tmr_togg = 1;
                } else {
                    bgShape.setColorFilter(Color.parseColor("#4CAF50"), PorterDuff.Mode.SRC_IN);
                    togg.setText("Turn ON");
                    tmr_togg = 0;
                }

            }
        });

        ((MainActivity)getActivity()).tabLayout.post(new Runnable(){
            @Override
            public void run(){
                // Posted to the tab layout's queue so that it runs later, once the tab layout has
                // been laid out, and makes brk exactly the same size as that bar.
                brk.setLayoutParams(new LinearLayout.LayoutParams(((MainActivity)getActivity()).tabLayout.getWidth(), ((MainActivity)getActivity()).tabLayout.getHeight()));
            }
        });

        del_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The layout transition is attached just around the hiding of the delete button
                // and removed before the repeat buttons are hidden.
                enable_animation();
                del_on.setVisibility(View.GONE);
                disable_animation();
                b_on_rpt_actv.setVisibility(View.GONE);
                b_on_rpt_nactv.setVisibility(View.GONE);

                // This placeholder text has no hour or minute to parse. The repeat buttons are
                // hidden at the same moment, so their handlers cannot split it.
                on_t.setText("- - : - -");
                on_t.setTextColor(Color.GRAY);
                // Code 12 is the same command the kon button sends. Here the shown on time is also
                // cleared.
                sendMessage("12\n");
            }
        });

        del_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                enable_animation();
                del_off.setVisibility(View.GONE);
                disable_animation();

                b_off_rpt_actv.setVisibility(View.GONE);
                b_off_rpt_nactv.setVisibility(View.GONE);

                off_t.setText("- - : - -");
                off_t.setTextColor(Color.GRAY);
                // Code 13 is the same command the koff button sends.
                sendMessage("13\n");
            }
        });

        b_on_rpt_actv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                on_rpt_actv();
            }
        });

        b_on_rpt_nactv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                on_rpt_nactv();
            }
        });

        b_off_rpt_actv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                off_rpt_actv();
            }
        });

        b_off_rpt_nactv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                off_rpt_nactv();
            }
        });

        get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sendMessage("15\n");
            }
        });

        // Opens a 12-hour picker that starts at the current time. The chosen time goes to
        // mTimeSetListener, and off_t uses mTimeSetListener2 in the same way.
        on_t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Calendar c = Calendar.getInstance();
                new TimePickerDialog(getActivity(), R.style.DialogTheme, mTimeSetListener,
                        c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE), false).show();
            }
        });

        off_t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Calendar c = Calendar.getInstance();
                new TimePickerDialog(getActivity(), R.style.DialogTheme, mTimeSetListener2,
                        c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE), false).show();
            }
        });

        kon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sendMessage("12\n");
            }
        });

        koff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sendMessage("13\n");
            }
        });

        tmr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Calendar c = Calendar.getInstance();
                // This asks the plug to switch on one minute from now, using the same code 6 as
                // the set-timer path. At 23:59 that is 0:00.
                c.add(Calendar.MINUTE, 1);
                // HOUR runs from 0 to 11, so 12 is added in the afternoon to get a 24-hour value.
                // At 3 PM HOUR is 3, which gives 15. At noon HOUR is 0, which gives 12.
                int h = c.get(Calendar.HOUR);
                if(c.get(Calendar.AM_PM) == Calendar.PM) h+=12;
                int m = c.get(Calendar.MINUTE);
                int s = c.get(Calendar.SECOND);

                sendMessage("6," + h + "," + m + "," + s +"\n");

            }
        });

        tmr.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Sends the same 14 as the reset button but leaves any local countdown and the
                // progress bar running.
                sendMessage("14\n");
                // Consumed, so releasing the press does not also run the click handler.
                return true;
            }
        });

        setupFont();

        return v;
    }

    /**
     * Uses the given view's window token, so the view must be attached to a window for the request
     * to reach it.
     */
    public void hideKeyboard(View view){
        InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Ticks once per second. Each tick animates the bar over 800 ms, so the animation ends before
     * the next tick starts another. onFinish restores the input layout just as reset does, but
     * sends no command.
     */
    public void setTheTimer(final long _total_ms){

        c_timer = new CountDownTimer(_total_ms, 1000) {
            public void onTick(long millisUntilFinished) {
                // Seconds are truncated. Because total_ms carries one extra second, an early tick
                // just under 91,000 ms shows 0h 1m 30s, the entered time.
                long seconds = (millisUntilFinished / 1000) % 60 ;
                long minutes = (millisUntilFinished / (1000*60)) % 60;
                long hours   = (millisUntilFinished / (1000*60*60));
                // pct_left is the percentage still remaining, and the bar shows the part elapsed.
                // With 91,000 total and 45,500 left, pct_left is 50 and progress is 50.
                long pct_left = 100L * millisUntilFinished / _total_ms;
                ObjectAnimator animation = ObjectAnimator.ofInt(progress_timer, "progress", (int) (100L - pct_left));
                animation.setDuration(800);
                animation.setInterpolator(new AccelerateInterpolator());
                animation.start();
                tmr_txt.setText(hours + "h " + minutes + "m " + seconds + "s");
            }

            public void onFinish() {
                tmr_txt.setText("Timer");
                progress_timer.setVisibility(View.GONE);
                resetTimer.setVisibility(View.GONE);
                timer_lyt1.setVisibility(View.VISIBLE);
                timer_lyt2.setVisibility(View.VISIBLE);
            }
        };
        c_timer.start();
    }

    @Override
    public void onDestroyView() {
        // The countdown drives this view only; a new view starts without it.
        if (c_timer != null) c_timer.cancel();
        super.onDestroyView();
    }

    /**
     * Calling this before setTheTimer has assigned c_timer would throw.
     */
    public void resetTheTimer(){
        c_timer.cancel();
    }

    /**
     * Removing the transition makes later visibility changes in lyt1 and lyt2 happen without
     * animation.
     */
    public void disable_animation() {
        lyt1.setLayoutTransition(null);
        lyt2.setLayoutTransition(null);
    }
    /**
     * A single LayoutTransition instance is shared by both layouts until disable_animation clears
     * it.
     */
    public void enable_animation(){
        LayoutTransition layoutTransition = new LayoutTransition();
        lyt1.setLayoutTransition(layoutTransition);
        lyt2.setLayoutTransition(layoutTransition);
    }
    /**
     * Shows the inactive button and resends the off time with code 5. For example, off_t reading
     * "07:05" splits into "07" and "05" and sends "5,07,05". The text must contain a colon,
     * otherwise separated[1] throws.
     */
    public void off_rpt_actv () {
        b_off_rpt_actv.setVisibility(View.GONE);
        b_off_rpt_nactv.setVisibility(View.VISIBLE);

        String[] separated = ((String)off_t.getText()).split(":");
        String hourOfDay = separated[0];
        String minute = separated[1].trim();

        sendMessage("5," + hourOfDay + "," + minute + "\n");
    }
    /**
     * The reverse of off_rpt_actv: shows the active button and sends the same off time with code
     * 9.
     */
    public void off_rpt_nactv() {
        b_off_rpt_actv.setVisibility(View.VISIBLE);
        b_off_rpt_nactv.setVisibility(View.GONE);

        String[] separated = ((String)off_t.getText()).split(":");
        String hourOfDay = separated[0];
        String minute = separated[1].trim();

        sendMessage("9," + hourOfDay + "," + minute + "\n");

    }
    /**
     * Same parsing as the off variants, applied to on_t. This one sends code 4 and shows the
     * inactive button.
     */
    public void on_rpt_actv() {
        b_on_rpt_actv.setVisibility(View.GONE);
        b_on_rpt_nactv.setVisibility(View.VISIBLE);

        String[] separated = ((String)on_t.getText()).split(":");
        String hourOfDay = separated[0];
        String minute = separated[1].trim();

        sendMessage("4," + hourOfDay + "," + minute + "\n");
    }
    /**
     * Sends code 8 for the on time and shows the active button again.
     */
    public void on_rpt_nactv() {
        b_on_rpt_actv.setVisibility(View.VISIBLE);
        b_on_rpt_nactv.setVisibility(View.GONE);

        String[] separated = ((String)on_t.getText()).split(":");
        String hourOfDay = separated[0];
        String minute = separated[1].trim();
        sendMessage("8," + hourOfDay + "," + minute + "\n");

    }

    /**
     * Sends the picked hour and minute unpadded, so 7:05 goes out as "4,7,5" when rpt is 2. Only
     * the displayed text is padded to "07:05", and that text is what the repeat buttons parse
     * later. The inactive repeat button is then shown, so its first tap sends 8.
     */
    public TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            if(rpt == 1) sendMessage("8," + hourOfDay + "," + minute + "\n");
            else if(rpt == 2) sendMessage("4," + hourOfDay + "," + minute +"\n");
            Toast.makeText(getActivity(), "SmartPlug will switch ON at " + hourOfDay + " : " + minute, Toast.LENGTH_LONG).show();

            String h_str = "" + hourOfDay;
            String min_str = "" + minute;

            if (hourOfDay < 10)
                h_str = "0" + h_str;
            if (minute < 10)
                min_str = "0" + min_str;

            on_t.setText(h_str + ":" + min_str);
            on_t.setTextColor(Color.WHITE);

            enable_animation();
            del_on.setVisibility(View.VISIBLE);
            disable_animation();

            b_on_rpt_actv.setVisibility(View.GONE);
            b_on_rpt_nactv.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Mirrors mTimeSetListener for the off time, sending 9 when rpt is 1 or 5 when rpt is 2, and
     * updating off_t and its buttons.
     */
    public TimePickerDialog.OnTimeSetListener mTimeSetListener2 = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            if(rpt == 1) sendMessage("9," + hourOfDay + "," + minute + "\n");
            else if(rpt == 2) sendMessage("5," + hourOfDay + "," + minute +"\n");
            Toast.makeText(getActivity(), "SmartPlug will switch OFF at " + hourOfDay + " : " + minute, Toast.LENGTH_LONG).show();

            String h_str = "" + hourOfDay;
            String min_str = "" + minute;

            if (hourOfDay < 10)
                h_str = "0" + h_str;
            if (minute < 10)
                min_str = "0" + min_str;

            off_t.setText(h_str + ":" + min_str);

            off_t.setTextColor(Color.WHITE);
            enable_animation();
            del_off.setVisibility(View.VISIBLE);
            disable_animation();

            b_off_rpt_actv.setVisibility(View.GONE);
            b_off_rpt_nactv.setVisibility(View.VISIBLE);

        }
    };

    /**
     * Every command goes through this method. It casts the host to MainActivity, so it only works
     * while the fragment is attached to that activity.
     */
    protected void sendMessage(String message) {
        ((MainActivity)getActivity()).send_message(message);
    }

}
