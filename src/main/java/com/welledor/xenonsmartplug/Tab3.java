/*
 * Shows the battery level and lets the user switch smart charging on or off and set the start and
 * stop limits, all kept in the "MyPref" shared preferences. A battery-change receiver registered
 * in onCreate checks each level against these limits. When smart charging is on and the activity
 * reports a connection, it sends a text message through the activity. A power-connected receiver
 * posts a notification and shows a dialog whose buttons switch smart charging on or off, just as
 * the battery icon does. Both receivers read views and the dialog that onCreateView assigns, and
 * onDestroy unregisters both.
 */
package com.welledor.xenonsmartplug;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

public class Tab3 extends Fragment {
	
	ProgressBar batry;
	/**
	 * The defaults 1 and 100 match the preference defaults; setupSharedPrefs and the seek bar
	 * release handlers overwrite them.
	 */
	int max_lvl = 100, min_lvl = 1;
	ImageView sc_toggle;
	TextView inst_bat, smrt_chrg, info, strt, stp;
	/**
	 * 1 means on and 0 means off, mirroring the "SmartChargingStatus" preference; the battery
	 * receiver sends nothing unless it is 1.
	 */
	int smart_charging_status = 0;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	LinearLayout brk;
	/**
	 * Assigned only when the charger is connected; the dialog buttons cancel the notification
	 * through it.
	 */
	NotificationManager mNotifyMgr;
	/**
	 * Built once in onCreateView and reused each time a charger is connected.
	 */
	AlertDialog alertDialog;

    /**
     * sb1 holds the start limit directly; sb2 holds the stop limit inverted, as 100 minus the
     * limit.
     */
    VerticalSeekBar sb1,sb2;
    
	 /**
	  * Registered for ACTION_BATTERY_CHANGED, a sticky broadcast, so it also runs once right after
	  * registration with the current level.
	  */
	 private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver(){
		    @Override
		    public void onReceive(Context arg0, Intent intent) {
		        // A missing "level" extra reads as 0, which is at or below the lower limit.
		        int level = intent.getIntExtra("level", 0);
		        // The bar follows the level whether or not smart charging is on.
		        batry.setProgress(level);
		        if (smart_charging_status == 1){
		        	// Example with limits 20 and 80: level 80 while charging sends "16\n", level
		        	// 50 sends nothing, and level 20 on battery sends "1\n". Nothing records that
		        	// a message went out, so every later broadcast that still meets a condition
		        	// sends it again.
		        	if (((MainActivity) getActivity()).mConnected) {
				        	try{
					            // A level at or past a limit acts on it, so one that jumps past
					            // a limit, or a limit moved past the level, is not missed.
					            if (level >= max_lvl && isCharging()){
					            	// "16\n" goes out when the level reaches the upper limit while
					            	// charging. "1\n" goes out when it falls to the lower limit while
					            	// discharging.
					            	sendMessage("16\n");
					            	((MainActivity) getActivity()).smrt_crg_on(level);
					            }
					            else if (level <= min_lvl && !isCharging()){
					            	sendMessage("1\n");
					            	((MainActivity) getActivity()).smrt_crg_off(level);
					            }
				        	}catch(Exception e){
				        		
				        	}
			        }
		        }
		    }
	};
	
	/**
	 * Runs on ACTION_POWER_CONNECTED and does nothing unless the activity reports a connection.
	 */
	private BroadcastReceiver mBatChargingStateReceiverOn = new BroadcastReceiver(){
 	    @Override
 	    public void onReceive(Context arg0, Intent intent){
 	    	if (((MainActivity) getActivity()).mConnected){
 	    		
 	    		Context context = getActivity().getApplicationContext();
 	    		Intent myIntent = new Intent(context, MainActivity.class);
 	    		// Tapping the notification opens MainActivity; the notification cancels itself on
 	    		// tap.
 	    		PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(),0, myIntent,PendingIntent.FLAG_IMMUTABLE);
 	    		

 	    		NotificationCompat.Builder mBuilder =
 	    		        new NotificationCompat.Builder(context)
 	    		        .setSmallIcon(R.drawable.ic_power_savings_small)
 	    		        .setContentTitle("Charger Connected")
 	    		        .setContentIntent(pendingIntent)
 	    		        .setAutoCancel(true)
 	    		        .setContentText("Tap here to start Smart Charging");

 	    		mNotifyMgr = 
 	    		    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

 	    		// Both dialog buttons cancel the notification using this same id.
 	    		mNotifyMgr.notify(7933, mBuilder.build());
 	    		
 	    		// A second connect while the dialog is open leaves the open dialog as it is.
 	    		if (!alertDialog.isShowing()) {
 	    			// Set here, so that it states the stop limit as it is now.
 	    			alertDialog.setMessage("You seem to be connected to a Xenon SmartPlug. If you just plugged in your phone charger to it, you can press yes to start charging smartly. Charging will stop as soon as the battery level reaches "+max_lvl+"%. You can change the limits in the Smart Charging Tab.");
 	    			alertDialog.show();
 	    		}
       
 	    }
 	}
 };
	
 	/**
 	 * Loads the font asset anew on each call; it must run after the text views are assigned.
 	 */
 	private void setupFont(){
		Typeface type = Typeface.createFromAsset(getActivity().getAssets(),"fonts/QuicksandReg.otf"); 
		inst_bat.setTypeface(type);
		smrt_chrg.setTypeface(type);
		strt.setTypeface(type);
		stp.setTypeface(type);
		info.setTypeface(type);
	}
	
	/**
	 * Restores the on/off state, the visibility of the limit controls and both limits from
	 * preferences. The seek bars are set before their listeners are attached, so the listeners
	 * start from these values.
	 */
	private void setupSharedPrefs(){
        pref = getActivity().getSharedPreferences("MyPref",Context.MODE_PRIVATE);
        smart_charging_status = pref.getInt("SmartChargingStatus", 0);
        if (smart_charging_status == 1){
        	sc_toggle.setImageResource(R.drawable.ic_battery_charging);
        	sb1.setVisibility(ProgressBar.VISIBLE);
        	sb2.setVisibility(ProgressBar.VISIBLE);
        	strt.setVisibility(TextView.VISIBLE);
        	stp.setVisibility(TextView.VISIBLE);
        	info.setText("Connect your "+getDeviceName()+" to the SmartPlug for charging and set the limits to automatically start and stop charging.");
        }
        else{
        	sc_toggle.setImageResource(R.drawable.ic_battery_not_charging);
        	sb1.setVisibility(ProgressBar.GONE);
        	sb2.setVisibility(ProgressBar.GONE);
        	strt.setVisibility(TextView.GONE);
        	stp.setVisibility(TextView.GONE);
        	info.setText("Tap the Battery icon to start Smart Charging.");
        }
        max_lvl = pref.getInt("MaxLevel", 100);
        min_lvl = pref.getInt("MinLevel", 1);
        sb1.setProgress(min_lvl);
        // The stop bar is inverted: a stop limit of 80 puts it at 20.
        sb2.setProgress(100-max_lvl);
        strt.setText("Start charging at "+min_lvl+"%");
        stp.setText("Stop charging at "+max_lvl+"%");
	}
	
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		
	    super.onCreate(savedInstanceState);
	    // Registered on the activity; onDestroy removes both receivers.
	    getActivity().registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	    getActivity().registerReceiver(mBatChargingStateReceiverOn,new IntentFilter(Intent.ACTION_POWER_CONNECTED));
	}
	

	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
		View v = inflater.inflate(R.layout.tab3, container, false);
		
		batry = (ProgressBar)v.findViewById(R.id.battery_lvl);
		batry.getProgressDrawable().setColorFilter(
        Color.WHITE, PorterDuff.Mode.SRC_IN);
		
		sc_toggle = (ImageView) v.findViewById(R.id.smart_charge_toggle);
		inst_bat = (TextView) v.findViewById(R.id.instr_bat);
		smrt_chrg = (TextView) v.findViewById(R.id.txt_smrtchrg);
		strt = (TextView) v.findViewById(R.id.txt_strt);
		stp = (TextView) v.findViewById(R.id.txt_stp);
		info = (TextView) v.findViewById(R.id.smrt_chrg_info);
		info.setSelected(true);
		brk = (LinearLayout) v.findViewById(R.id.brick_3);
		
		sb1 = (VerticalSeekBar)v.findViewById(R.id.seekBar1);  
		sb1.getProgressDrawable().setColorFilter(Color.parseColor("#4CAF50"), PorterDuff.Mode.SRC_IN);
		sb1.getThumb().setColorFilter(Color.parseColor("#4CAF50"), PorterDuff.Mode.SRC_IN);
		sb2 = (VerticalSeekBar)v.findViewById(R.id.seekBar2);  
		sb2.getProgressDrawable().setColorFilter(Color.parseColor("#F44336"), PorterDuff.Mode.SRC_IN);
		sb2.getThumb().setColorFilter(Color.parseColor("#F44336"), PorterDuff.Mode.SRC_IN);
		
		// Runs only after every view field above is assigned, since it sets each of them.
		setupSharedPrefs();
		
		// Each tap flips the state and stores it with commit, which writes synchronously before
		// the views change.
		sc_toggle.setOnClickListener(new View.OnClickListener() {
			            @Override
			            public void onClick(View view) {
			            	if (smart_charging_status == 0){
			            		sc_toggle.setImageResource(R.drawable.ic_battery_charging);
					        	smart_charging_status = 1;
					        	editor = pref.edit();
					        	editor.putInt("SmartChargingStatus", 1);
					        	editor.commit();
					        	sb1.setVisibility(ProgressBar.VISIBLE);
					        	sb2.setVisibility(ProgressBar.VISIBLE);
					        	strt.setVisibility(TextView.VISIBLE);
					        	stp.setVisibility(TextView.VISIBLE);
					        	info.setText("Connect your "+getDeviceName()+" to the SmartPlug for charging and set the limits to automatically start and stop charging.");
			            	}
			            	else{
			            		sc_toggle.setImageResource(R.drawable.ic_battery_not_charging);
					        	smart_charging_status = 0;
					        	editor = pref.edit();
					        	editor.putInt("SmartChargingStatus", 0);
					        	editor.commit();
					        	sb1.setVisibility(ProgressBar.GONE);
					        	sb2.setVisibility(ProgressBar.GONE);
					        	strt.setVisibility(TextView.GONE);
					        	stp.setVisibility(TextView.GONE);
					        	info.setText("Tap the Battery icon to start Smart Charging.");
			            	}
			            }
			        });
		
		 sb1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {  
		      // Holds the last value seen so the release handler can store it. Until the bar moves
		      // it is the value the bar was set to.
		      int progress =sb1.getProgress();  
		      @Override  
		      public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {  
		          progress = progresValue;  
		          strt.setText("Start charging at "+progress+"%");
		      }  
		      @Override  
		      public void onStartTrackingTouch(SeekBar seekBar) { 
		      }  
		      @Override  
		      public void onStopTrackingTouch(SeekBar seekBar) { 
		    	  strt.setText("Start charging at "+progress+"%");
		    	  min_lvl = progress;
		    	  editor = pref.edit();
		    	  editor.putInt("MinLevel", min_lvl);
		    	  editor.commit();
		      }  
		 }); 
		 
		 // The upper seek bar is inverted: its progress counts down from 100%
		 sb2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {  
		      // Example: the bar at 20 gives a stop limit of 80%.
		      int progress =100-sb2.getProgress();  
		      @Override  
		      public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {  
		          progress = 100-progresValue;  
		          stp.setText("Stop charging at "+progress+"%");
		      }  
		      @Override  
		      public void onStartTrackingTouch(SeekBar seekBar) {  
		    	  
		      }  
		      @Override  
		      public void onStopTrackingTouch(SeekBar seekBar) {  
		    	  stp.setText("Stop charging at "+progress+"%");
		    	  max_lvl = progress;
		    	  editor = pref.edit();
		    	  editor.putInt("MaxLevel", max_lvl);
		    	  editor.commit();
		      }  
		 });
		 
		 ((MainActivity) getActivity()).tabLayout.post(new Runnable() {
		     @Override
		     public void run() {
		         // Sizes this tab's block to exactly the tab layout's width and height.
		         brk.setLayoutParams(new LinearLayout.LayoutParams(((MainActivity) getActivity()).tabLayout.getWidth(),((MainActivity) getActivity()).tabLayout.getHeight()));
		     }
		 });
		 
		 // The message is left unset here; the power-connected receiver sets it just before
		 // showing the dialog.
		 AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
 	    	    alert.setTitle("Charge Smartly?");
 	    	    // Does the same as turning the battery icon on, then removes the charger
 	    	    // notification.
 	    	    alert.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
		 @Override
		 public void onClick(DialogInterface dialog, int whichButton) {
		 		sc_toggle.setImageResource(R.drawable.ic_battery_charging);
	         	smart_charging_status = 1;
	         	editor = pref.edit();
	         	editor.putInt("SmartChargingStatus", 1);
	         	editor.commit();
	         	sb1.setVisibility(ProgressBar.VISIBLE);
	         	sb2.setVisibility(ProgressBar.VISIBLE);
	         	strt.setVisibility(TextView.VISIBLE);
	         	stp.setVisibility(TextView.VISIBLE);
	         	info.setText("Connect your "+getDeviceName()+" to the SmartPlug for charging and set the limits to automatically start and stop charging.");
	         	
	         	mNotifyMgr.cancel(7933);
		 	}});

 	    	    // Does the same as turning the battery icon off, then removes the charger
 	    	    // notification.
 	    	    alert.setNegativeButton("No",new DialogInterface.OnClickListener() {
 	    	    		@Override
 	    	    		public void onClick(DialogInterface dialog, int whichButton) {
		 	    			sc_toggle.setImageResource(R.drawable.ic_battery_not_charging);
		 	        	smart_charging_status = 0;
		 	        	editor = pref.edit();
		 	        	editor.putInt("SmartChargingStatus", 0);
		 	        	editor.commit();
		 	        	sb1.setVisibility(ProgressBar.GONE);
		 	        	sb2.setVisibility(ProgressBar.GONE);
		 	        	strt.setVisibility(TextView.GONE);
		 	        	stp.setVisibility(TextView.GONE);
		 	        	info.setText("Tap the Battery icon to start Smart Charging.");
		 	        	
		 	        	mNotifyMgr.cancel(7933);
			 	        	}
 	    	    	    });

 	    	    alertDialog = alert.create();
		 
		setupFont();
		return v;
	}
	        
	
	/**
	 * Registering with a null receiver only returns the last sticky battery intent, without
	 * registering anything. A full battery counts as charging; a missing status reads as -1 and
	 * gives false.
	 */
	public boolean isCharging() {
	    IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
	    Intent batteryStatus = getActivity().registerReceiver(null, ifilter);
	    int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
	    return status == BatteryManager.BATTERY_STATUS_CHARGING ||
	           status == BatteryManager.BATTERY_STATUS_FULL;
	}
	
	/**
	 * Example: manufacturer "maker" with model "maker Z1" gives "Maker Z1"; model "Z1" gives
	 * "Maker Z1" by joining the two with a space.
	 */
	public String getDeviceName() {
		  String manufacturer = Build.MANUFACTURER;
		  String model = Build.MODEL;
		  if (model.startsWith(manufacturer)) {
		    return capitalize(model);
		  } else {
		    return capitalize(manufacturer) + " " + model;
		  }
	}


	/**
	 * Returns "" for null or empty input and leaves the rest of the string as it is: "maker"
	 * becomes "Maker", "Maker" is returned unchanged.
	 */
	private String capitalize(String s) {
		  if (s == null || s.length() == 0) {
		    return "";
		  }
		  char first = s.charAt(0);
		  if (Character.isUpperCase(first)) {
		    return s;
		  } else {
		    return Character.toUpperCase(first) + s.substring(1);
		  }
	} 
	
	/**
	 * Hands the text to the activity, which does the sending.
	 */
	protected void sendMessage(String message) {
		((MainActivity) getActivity()).send_message(message);
	}
	
	
	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mBatInfoReceiver);
		getActivity().unregisterReceiver(mBatChargingStateReceiverOn);
		super.onDestroy();
	}

}
