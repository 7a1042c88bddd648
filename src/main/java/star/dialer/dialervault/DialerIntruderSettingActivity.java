/*
 * Shows and saves the intruder-detector settings (two switches, a wrong-attempt count and a help
 * dialog), writing every change straight to the default shared preferences through the single
 * Editor in edit. onCreate loads the saved values into the views before it attaches any listeners.
 * When the faceDown preference is on, an accelerometer listener is registered in onCreate and
 * onResume and removed in onStop; laying the device face down then goes home, launches a saved app
 * or opens a saved URL. onStop also schedules a check one second later that closes this and the
 * app's other screens if a call is active, another app is in front or the screen is off.
 */
package star.dialer.dialervault;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

import velvinex.applock.AppLockUtils;
import velvinex.applock.DialerApplockSettingActivity;
import velvinex.applock.DialerListApplicationActivity;

public class DialerIntruderSettingActivity extends AppCompatActivity implements OnClickListener, OnCheckedChangeListener{
	View rlEnable,rlSound,vNightMode;
	TextView tvIntruder;
	SharedPreferences prefs;
    Editor edit;
    TelephonyManager tmanager;
    SwitchCompat enableBtn,soundBtn;
    /**
     * Selects the face-down action, read from selectedPos: 0 starts the home screen, 1 launches
     * the saved package and 2 opens the saved URL. It is set only when faceDown is on.
     */
    public int newPosition;
    String URLInput;
    TextView tvCount;
	PowerManager manager;
	MediaPlayer shutterPlayer;
	SensorManager sensorManager;
    Sensor accelerometerSensor;
    /**
     * Set by the first face-down reading and never cleared in this class, so the face-down action
     * runs at most once per activity instance.
     */
    boolean isOpened;
    private SensorEventListener accelerometerListener = new MySensorEventListener();
    
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.enable_btn:
			edit.putBoolean("isSelfie",isChecked);
			tvIntruder.setText("Intruder Detector is turned "+(isChecked?"ON":"OFF"));
			break;
		case R.id.shutter_btn:
			edit.putBoolean("isMute",isChecked);
			break;
		}
		edit.commit();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		// The chosen list index plus one is the attempt count, so picking "3 times" (index 2)
		// saves tryCount 3.
		case R.id.rl_tryCount:
			final CharSequence [] items={"1 times","2 times","3 times","4 times","5 times","6 times","7 times","8 times","9 times","10 times"};
			android.app.AlertDialog.Builder builder;
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
				builder = new android.app.AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
			}else{
				builder = new android.app.AlertDialog.Builder(this);
			}
			builder.setTitle("Wrong Password attempts");
			builder.setItems(items, new Mydialogclick());
			AlertDialog dialog = builder.create();
			dialog.show();
			break;
		case R.id.rlEnable:
			// Flipping the switch, rather than the preference, sends the change through
			// onCheckedChanged, which saves it.
			enableBtn.setChecked(!enableBtn.isChecked());
			break;
		case R.id.rlSound:
			soundBtn.setChecked(!soundBtn.isChecked());
			break;
		case R.id.rl_help:
			
			// A player left from an earlier help tap is released before a new one is created, so
			// repeated taps hold only one MediaPlayer. onDestroy releases the last one.
			if(shutterPlayer!=null){
				shutterPlayer.release();
			}
			shutterPlayer = MediaPlayer.create(getApplicationContext(),star.dialer.dialervault.R.raw.shuttersound);
			shutterPlayer.start();
			final Dialog helpDialog = new Dialog(this, star.dialer.dialervault.R.style.CustomDialogTheme);
			View view = getLayoutInflater().inflate(R.layout.lselfie_dialog, null);
			view.findViewById(R.id.button1).setOnClickListener(new Mybutton1(helpDialog));

			helpDialog.setContentView(view);
			helpDialog.show();
			// The help content fades out, and MyAnim fades it back in when that fade ends.
			Animation animations=AnimationUtils.loadAnimation(getApplicationContext(),R.anim.abc_fade_out);
			animations.setAnimationListener(new MyAnim(view));
			view.startAnimation(animations);
			break;
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lapplock_intruder_setting);
		
		manager=(PowerManager) getSystemService(Context.POWER_SERVICE);
		tmanager=(TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		
		vNightMode = findViewById(R.id.viewNightMode);
		
		// A failure while loading the ad is caught, so the rest of setup still runs.
		try {
			AdRequest adRequest = new AdRequest.Builder().build();
			AdView adView = (AdView) findViewById(R.id.adView);
			adView.loadAd(adRequest);
		} catch (Exception e) {
		}

		AppLockUtils.applyNightMode(vNightMode);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		edit=prefs.edit();

		TextView tvEnable = (android.widget.TextView)findViewById(R.id.tvEnable);
		tvEnable.setTypeface(AppLockUtils.typeface);
		tvIntruder = (android.widget.TextView)findViewById(R.id.tvIntruder);
		tvIntruder.setTypeface(AppLockUtils.typeface);

		// isSelfie defaults to true, so with no saved value the detector reads ON and the switch
		// starts checked.
		tvIntruder.setText("Intruder Detector is turned "+(prefs.getBoolean("isSelfie", true)?"ON":"OFF"));
		
		tvCount = (android.widget.TextView)findViewById(R.id.tvCount);
		tvCount.setTypeface(AppLockUtils.typeface);
		tvCount.setText(""+prefs.getInt("tryCount", 1)+" times");
		((android.widget.TextView)findViewById(R.id.tv2)).setTypeface(AppLockUtils.typeface);
		
		android.widget.TextView tvSound = (android.widget.TextView)findViewById(R.id.tvSound);
		tvSound.setTypeface(AppLockUtils.typeface);
		
		TextView tvHelp = (android.widget.TextView)findViewById(R.id.tvHelp);
		tvHelp.setTypeface(AppLockUtils.typeface);
		
		enableBtn = (SwitchCompat)findViewById(R.id.enable_btn);
		soundBtn =  (SwitchCompat)findViewById(R.id.shutter_btn);
		
		// The checked states are set before the listeners are attached below, so loading them does
		// not fire onCheckedChanged and rewrite the same values.
		enableBtn.setChecked(prefs.getBoolean("isSelfie", true));
		soundBtn.setChecked(prefs.getBoolean("isMute", true));
		
		
		enableBtn.setOnCheckedChangeListener(this);
		soundBtn.setOnCheckedChangeListener(this);
		
		rlEnable = findViewById(R.id.rlEnable);
		rlSound = findViewById(R.id.rlSound);
		
		findViewById(R.id.rl_tryCount).setOnClickListener(this);
		findViewById(R.id.rl_help).setOnClickListener(this);
		
		rlEnable.setOnClickListener(this);
		rlSound.setOnClickListener(this);

		// sensorManager is created only when faceDown is true; otherwise it stays null and both
		// onResume and onStop skip the sensor. get(0) throws when the device reports no
		// accelerometer, and the catch then skips registration.
		try {
			if(prefs.getBoolean("faceDown", false)){
				newPosition = prefs.getInt("selectedPos", 0);
				sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
				accelerometerSensor = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
				sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
			}         	 
		} catch (Exception e) {
		}
	}
	@Override
	public View onCreateView(View parent, String name, Context context,
			AttributeSet attrs) {
		
		return super.onCreateView(parent, name, context, attrs);
	}
	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		
		return super.onCreateView(name, context, attrs);
	}
	class Mydialogclick implements android.content.DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// which is the zero-based list index, so one is added for both the label and the
			// stored tryCount.
			tvCount.setText((which+1)+" times");
			edit.putInt("tryCount", (which+1));
			edit.commit();
		}
		
	} 
	@Override
	protected void onDestroy() {
		if(shutterPlayer!=null){
			shutterPlayer.release();
		}
		super.onDestroy();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow behaves like Back, and the item is still passed to the superclass.
		if(item.getItemId() == android.R.id.home){
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume() {
		try {	
			// Registers again the listener that onStop removed. This happens only when onCreate
			// created sensorManager.
			if(sensorManager != null){
				sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
			}	
		} catch (Exception e) {
		}
		super.onResume();
	}
	
		
	@Override
	protected void onStop() {
		try {
			if(sensorManager != null){
				sensorManager.unregisterListener(accelerometerListener);	
			}			 
		} catch (Exception e) {
		}
		// The check runs 1000 ms later on a Timer thread, so it sees which app is in front after
		// this activity has stopped.
		if(tmanager != null){				
			Timer timer = new Timer();
			MyTimerTask task = new MyTimerTask();
			timer.schedule(task, 1000);
		}

		super.onStop();
	}
	
	class MySensorEventListener implements SensorEventListener{

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}
		@Override
		public void onSensorChanged(SensorEvent event) {
			try {
				// values[2] is the acceleration along the z axis in m/s². Gravity makes it about
				// -9.8 when the screen faces the ground.
				float z = event.values[2];
				// device lying face down
	            if((z<=9 || z>=10) && z>-10 && z<-9){
	            	if(!isOpened){
	            		isOpened = true;
	            		// Exceptions from any of the three launches are caught below and ignored.
	            		if(newPosition == 1){
		            		AppLockUtils.launchApp(getApplicationContext(), getPackageManager(), prefs.getString("Package_Name",null));
		            	}            	
		            	if(newPosition == 2){
		            		URLInput=prefs.getString("URL_Name",null);
		            		startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(URLInput)));
		            	}            	
		            	if(newPosition == 0){
		            		Intent intent = new Intent(Intent.ACTION_MAIN);
	    					intent.addCategory(Intent.CATEGORY_HOME);
	    					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    					startActivity(intent);
		            	}
	            	}             	 
	            }
			} catch (Exception e) {
			}

		}
	}
	class MyAnim implements AnimationListener{
		private final View view;

		MyAnim(View view) {
			this.view = view;

		}
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.abc_fade_in));
		}
	}
	class Mybutton1 implements OnClickListener{

		private final Dialog dialog;

		Mybutton1(Dialog dialog) {
			this.dialog = dialog;

		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}  

	}
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			try {
				// A call in progress or another package in the foreground closes this screen and
				// the app's other screens. The other screens are reached through their static
				// fields and finished only when those fields are set.
				if (AppLockUtils.isCallActive(tmanager)
						|| !AppLockUtils.getForegroundPackage(getApplicationContext()).equals(getPackageName())) {
					finish();
					if(DialerListApplicationActivity.instance!=null){
						DialerListApplicationActivity.instance.finish();
					}						
					if(DialerApplockSettingActivity.instance!=null){
						DialerApplockSettingActivity.instance.finish();
					}						
					if(DialerAppIntruderActivity.act!=null){
						DialerAppIntruderActivity.act.finish();
					}
					if(DialerSettingActivity.act!=null){
						DialerSettingActivity.act.finish();
					}							
					DialerStartMainActivity.main.finish();
				}
				// This test is independent of the first one. When the screen is off, the screens
				// are closed and DialerCodeStartActivity is started. CLEAR_TOP removes any
				// activities above an existing instance of it in the task.
				if (!AppLockUtils.isScreenOn(manager)) {

					finish();
					if(DialerListApplicationActivity.instance!=null){
						DialerListApplicationActivity.instance.finish();
					}						
					if(DialerApplockSettingActivity.instance!=null){
						DialerApplockSettingActivity.instance.finish();
					}						
					if(DialerAppIntruderActivity.act!=null){
						DialerAppIntruderActivity.act.finish();
					}		
					if(DialerSettingActivity.act!=null){
						DialerSettingActivity.act.finish();
					}
					DialerStartMainActivity.main.finish();
					Intent intent = new Intent(getApplicationContext(), DialerCodeStartActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			} catch (Exception e) {
				// An exception skips the remaining steps of this run and is only printed.
				e.printStackTrace();
			} 
		}					  
	}
}
