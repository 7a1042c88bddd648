/*
 * Screen that turns uninstall protection on and off by granting or removing device administrator
 * rights for the app's admin receiver, and keeps the switch state in default shared preferences
 * under "uninstall". Switching on shows an explanation dialog, and OK opens the system add-admin
 * screen. A cancel or a refused result switches back off, which re-enters the change handler and
 * removes the admin. When "faceDown" is set, an accelerometer listener launches a chosen target
 * once the phone lies face down. One second after each onStop, a timer task closes this and two
 * other app screens if a call is active or another app is in front, and opens the code screen if
 * the display is off.
 */
package star.dialer.dialervault;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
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
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import velvinex.applock.AppLockUtils;
import velvinex.deviceadmin.DialerMyAdmin;

public class DialerUninstallProtectionActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Face-down action read from "selectedPos": 0 opens the home screen, 1 launches the app stored
	 * under "Package_Name", 2 opens the URL stored under "URL_Name"; any other value does nothing.
	 */
	public int newPosition;
	String URLInput;
	// flag for Locking
	boolean isOpened;
	// set while the device admin request is shown, so the lock check does not close the screen
	boolean stayOpen;

	// shared prefs
	SharedPreferences prefs;
	/**
	 * Editor shared by every write on this screen; each put is followed by a synchronous commit,
	 * so the value is stored before the dialog or the admin request runs.
	 */
	SharedPreferences.Editor edit;

	// accelerometer for face-down detection
	Sensor accelerometerSensor;
	/**
	 * Kept in a field so the same listener object can be registered in onResume and unregistered
	 * in onStop.
	 */
	private SensorEventListener accelerometerListener = new MySensorEvent();
	SensorManager sensorManager;
	DevicePolicyManager devicePolicyManager;
	/**
	 * Names the DialerMyAdmin receiver; the same component goes into the add-admin request and
	 * into removeActiveAdmin, so both act on one admin.
	 */
	ComponentName adminComponent;

	// request code
	static final int RESULT_ENABLE = 1;

	SwitchCompat uninstall;

	/**
	 * Used only by the timer task: the power manager for the screen-on check, and the telephony
	 * manager for the call check; a non-null tmanager is what lets onStop schedule that task.
	 */
	PowerManager manager;
	TelephonyManager tmanager;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the uninstall toggle is handled; any other id changes nothing.
		switch (buttonView.getId()) {
		case R.id.uninstall_toggle:
			edit.putBoolean("uninstall", isChecked);
			edit.commit();
			// On: explain first, then ask for admin rights after OK. Off: drop admin rights at
			// once.
			if (isChecked) {
				AlertDialog.Builder alert = new AlertDialog.Builder(
						DialerUninstallProtectionActivity.this,
						AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
				alert.setTitle("Information");
				alert.setMessage("By Start Protection,"
						+ " You will be asked to activate Device Administrator Permission"
						+ " for this app."
						+ " TimerLock App uses device administrator permission for prevention"
						+ " of accidentaly Uninstallation and nothing else."
						+ " To Uninstall this app you need to deactivate device administrator."
						+ " You can easily deactivate by Turning off Start Protection from the app"
						+ " or you can go to Settings->Security->Device Administrators from your phone anytime.");
				alert.setPositiveButton("OK", new OkCLick());
				// Cancelling with back or an outside tap reverts the switch through CancelClick;
				// only OK goes on to the permission request.
				alert.setOnCancelListener(new CancelClick());
				AlertDialog dialog = alert.create();
				dialog.show();
			} else {
				// Also runs when the dialog is cancelled or the admin request is refused, because
				// those paths call setChecked(false), which calls back into this method.
				devicePolicyManager.removeActiveAdmin(adminComponent);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lactivity_uninstall_protection);
		AppLockUtils.applyNightMode(findViewById(R.id.viewNightMode));
		findViewById(R.id.toolbar1).setBackgroundColor(getResources().getColor(R.color.toolbar_color_unselected));
		findViewById(R.id.rlstart).setOnClickListener(new Myrlstart());

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		edit = prefs.edit();
//		Security manager
		devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
		adminComponent = new ComponentName(this, DialerMyAdmin.class);

		manager = (PowerManager) getSystemService(POWER_SERVICE);
		tmanager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		uninstall = (SwitchCompat) findViewById(R.id.uninstall_toggle);
		// The saved state is applied before the listener is attached, so restoring a checked
		// switch does not show the dialog or request admin rights again.
		uninstall.setChecked(prefs.getBoolean("uninstall", false));
		uninstall.setOnCheckedChangeListener(this);
		findViewById(R.id.rlBack).setOnClickListener(new MyrlBack());

		((TextView) findViewById(R.id.textView1)).setTypeface(AppLockUtils.typeface);
		((TextView) findViewById(R.id.textView2)).setTypeface(AppLockUtils.typeface);
		((TextView) findViewById(R.id.textView3)).setTypeface(AppLockUtils.typeface);
		((TextView) findViewById(R.id.textView4)).setTypeface(AppLockUtils.typeface);

		// Any exception is swallowed, such as get(0) on an empty accelerometer list; the listener
		// is then not registered here.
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

	private void getPermissions() {
		// Set before the admin screen comes to the front, so the lock check scheduled by the
		// onStop that follows does not finish this screen while the user decides.
		stayOpen = true;
		Intent intent = new Intent(
				DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
				adminComponent);
		intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
				"Admin Permissions need to Prevent application from Uninstallation and disable Applock.");
		startActivityForResult(intent, RESULT_ENABLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cleared once the admin screen returns; onStart clears it as well.
		stayOpen = false;
		switch (requestCode) {
		case RESULT_ENABLE:
			// Any result other than RESULT_OK, such as the user backing out of the admin screen,
			// reverts the switch; through onCheckedChanged that stores false and calls
			// removeActiveAdmin.
			if (resultCode != RESULT_OK) {
				Toast.makeText(DialerUninstallProtectionActivity.this,"Without permission Protection will not work",
						Toast.LENGTH_LONG).show();
				uninstall.setChecked(false);
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	class CancelClick implements DialogInterface.OnCancelListener {

		@Override
		public void onCancel(DialogInterface dialog) {
			uninstall.setChecked(false);
		}
	}

	class MyrlBack implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	}

	class Myrlstart implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Tapping the whole row flips the switch and goes through the same onCheckedChanged
			// path as tapping the switch itself.
			uninstall.setChecked(!uninstall.isChecked());
		}
	}

	class OkCLick implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			getPermissions();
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
					// Nothing here sets isOpened back to false, so at most one launch happens per
					// activity instance.
					if (!isOpened) {
						isOpened = true;
						if (newPosition == 1) {
							AppLockUtils.launchApp(getApplicationContext(),getPackageManager(), prefs.getString("Package_Name", null));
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
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		overridePendingTransition(0, R.anim.exit);
		super.onPause();
	}

	@Override
	protected void onResume() {
		try {
			// sensorManager is non-null only when onCreate enabled face-down; this re-registers
			// the listener after onStop removed it.
			if (sensorManager != null) {
				sensorManager.registerListener(accelerometerListener,
						accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		} catch (Exception e) {
		}
		super.onResume();
	}
	@Override
	public void onStart() {
		super.onStart();
		// Clears the flag whenever the screen becomes visible again.
		stayOpen = false;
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
		// A new Timer is made on each stop. The check runs one second later on the timer's thread,
		// so the foreground package is read after the next screen has had time to come up.
		if (tmanager != null) {
			Timer timer = new Timer();
			TimerTask task = new MyTimerTask();
			timer.schedule(task, 1000);
		}
		super.onStop();
	}

	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			try {
				// Closes the app's screens when a call is active or the foreground package is not
				// this app, unless the admin request is showing.
				if ((AppLockUtils.isCallActive(tmanager) ||
						!(AppLockUtils.getForegroundPackage(
						getApplicationContext()).equals(getPackageName())))
						&& !stayOpen) {
					// These static references are other screens; if one is null the exception is
					// swallowed and the finishes after it in this branch are skipped.
					DialerStartMainActivity.main.finish();
					DialerSettingActivity.act.finish();
					DialerUninstallProtectionActivity.this.finish();
				}
				// Checked regardless of stayOpen: with the display off, the code entry screen is
				// started and the three screens are finished.
				if (!AppLockUtils.isScreenOn(manager)) {
					startActivity(new Intent(getApplicationContext(),
							DialerCodeStartActivity.class));
					DialerStartMainActivity.main.finish();
					DialerSettingActivity.act.finish();
					DialerUninstallProtectionActivity.this.finish();
				}
			} catch (Exception e) {
			}
		}
	}
}
