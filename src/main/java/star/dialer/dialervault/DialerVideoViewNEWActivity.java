/*
 * Full-screen player for the video whose URI string arrives in the "videoPath" intent extra. It
 * keeps the screen on while open and restores position and play state after recreation. An
 * interstitial ad is loaded in onCreate and shown, if ready, when the user goes back. Like the
 * other vault screens, it runs the face-down accelerometer action and a delayed lock check: one
 * second after each stop, a timer task closes this and the main screen if a call is active or
 * another app is in front, and opens the code screen when the display is off.
 */
package star.dialer.dialervault;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

import velvinex.applock.AppLockUtils;

public class DialerVideoViewNEWActivity extends Activity {

    String videoUri;
    private MediaController controller;
    VideoView videoView;
	/**
	 * Face-down action from "selectedPos": 0 home screen, 1 stored package, 2 stored URL.
	 */
	public int newPosition;
	String URLInput;
	// flag for Locking
	boolean isOpened;

	// shared prefs
	SharedPreferences prefs;
	Sensor accelerometerSensor;
	SensorManager sensorManager;
	private SensorEventListener accelerometerListener = new MySensorEvent();

	PowerManager manager;
	TelephonyManager tmanager;
	AdRequest adRequest;
	private InterstitialAd interstitialAd;

	/**
	 * Failures while building or loading the ad are swallowed; interstitialAd can then be null,
	 * and onBackPressed catches that too.
	 */
	private void loadInterstitialAd() {
		try {
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(getString (R.string.full));
			AdRequest request = new AdRequest.Builder().build();
			interstitialAd.loadAd(request);
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {
		try {
			// The ad is shown only when it has finished loading; back navigation goes ahead either
			// way.
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			}
		} catch (Exception e) {
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// Removed again in onDestroy.
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.lactivity_video_view_new);
		loadInterstitialAd();
		View nightModeView = findViewById(R.id.viewNightMode);
		manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        findViewById(R.id.btnBack).setOnClickListener(new MyBack());
		prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		AppLockUtils.applyNightMode(nightModeView);

		videoView = (VideoView) findViewById(R.id.videoView1);
		videoUri = getIntent().getStringExtra("videoPath");
		// Defaults for a fresh start: position 0 and not playing.
		int stopPosition = 0;
		boolean isPlaying = false;

		controller = new MyMediaController(this);

		videoView.setVideoURI(Uri.parse(videoUri));

		// set the media controller
		videoView.setMediaController(controller);

		// After recreation, position and play state come from onSaveInstanceState. On first
		// creation, playback starts at once and the seek to 0 below keeps it at the start.
		if (savedInstanceState != null) {
	        // restore your playback
	        stopPosition = savedInstanceState.getInt("videoPosition");
	        isPlaying = savedInstanceState.getBoolean("isPlaying");
	        
    	}else{
    		videoView.start();
    	}
        videoView.seekTo(stopPosition);
        // Restarts only if it was playing when state was saved; for example, saved at 42000 ms
        // while paused, it seeks to 42000 and stays paused.
        if(isPlaying){
        	videoView.start();
        }

		try {
			if (prefs.getBoolean("faceDown", false)) {
				newPosition = prefs.getInt("selectedPos", 0);
				sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
				accelerometerSensor = sensorManager
						.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
				sensorManager.registerListener(accelerometerListener,
						accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		} catch (Exception e) {
		}
	}
	class MyMediaController extends MediaController {

	    MyMediaController(Context context){
	        super(context);
	        //shutdown on BACK press
	    }

	    @Override
	    public boolean dispatchKeyEvent(KeyEvent event) {
	        // The back key, while the controller receives it, finishes the activity directly and
	        // so skips onBackPressed and its interstitial; the event still goes on to the default
	        // handling.
	        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
	            finish();
	        }
	        return super.dispatchKeyEvent(event);
	    }

	}
	
	@Override
	protected void onDestroy() {
		// Undoes the keep-screen-on flag set in onCreate.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	class MyBack implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	}

	class MySensorEvent implements SensorEventListener {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			try {
				float z = event.values[2];
				// phone lying face down
				if (!((z > 9) && (z < 10)) && (z > -10) && (z < -9)) {
					// Never reset here, so at most one launch per activity instance.
					if (!isOpened) {
						isOpened = true;
						if (newPosition == 1) {
							AppLockUtils.launchApp(getApplicationContext(),
									getPackageManager(), prefs.getString(
											"Package_Name", null));
						}
						if (newPosition == 2) {
							URLInput = prefs.getString("URL_Name", null);
							startActivity(new Intent(
									android.content.Intent.ACTION_VIEW, Uri
											.parse(URLInput)));
						}
						if (newPosition == 0) {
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

	@Override
	protected void onPause() {
		overridePendingTransition(android.R.anim.fade_in, R.anim.slidedown);
		super.onPause();
	}

	@Override
	protected void onResume() {
		try {
			// Non-null only if face-down was enabled in onCreate; this re-registers the listener
			// that onStop removed.
			if (sensorManager != null) {
				sensorManager.registerListener(accelerometerListener,
						accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		} catch (Exception e) {
		}
		super.onResume();
	}
	
    // save video position and playing state
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		 // Position in milliseconds and whether playback was running, both read back in onCreate.
		 savedInstanceState.putInt("videoPosition", videoView.getCurrentPosition());
	        savedInstanceState.putBoolean("isPlaying", videoView.isPlaying());
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	// lock checking code
	@Override
	protected void onStop() {
		try {
			if (sensorManager != null) {
				sensorManager.unregisterListener(accelerometerListener);
			}
		} catch (Exception e1) {
		}
		if (tmanager != null) {
			// The check runs one second later on the timer's thread; unlike the uninstall screen,
			// nothing here postpones it.
			new Timer().schedule(new MyTimerTask(), 1000);
		}
		super.onStop();
	}

	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			try {
				// Closes the main screen and this one when a call is active or another package is
				// in the foreground; exceptions, such as a null static reference, are swallowed.
				if (AppLockUtils.isCallActive(tmanager)
						|| !(AppLockUtils.getForegroundPackage(
								getApplicationContext()).equals(
								getPackageName()))) {
					DialerStartMainActivity.main.finish();
					DialerVideoViewNEWActivity.this.finish();
				}
				// With the display off, the code entry screen is started before both screens are
				// finished.
				if (!AppLockUtils.isScreenOn(manager)) {
					startActivity(new Intent(getApplicationContext(),
							DialerCodeStartActivity.class));
					DialerStartMainActivity.main.finish();
					DialerVideoViewNEWActivity.this.finish();
				}
			} catch (Exception e) {
			}
		}
	}
}
