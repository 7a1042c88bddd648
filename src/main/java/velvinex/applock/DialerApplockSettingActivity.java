/*
 * Runs the app-lock settings screen: on creation it reads the shared preferences into switches,
 * labels and badges, and each tap or toggle writes its choice back through one shared editor with
 * a synchronous commit. Lock-type setup and change screens are started for a result, and
 * onActivityResult turns a successful result into exactly one of the isPattern, isPasscode or
 * isPincode flags and shows the matching row. A freeze dialog either cancels a wake-up alarm and
 * re-enables locking, or sets the alarm for a chosen delay and broadcasts a stop request.
 * Accessibility state is rechecked in onStart, and awaitingAccessReturn marks a trip to the system
 * settings so that the timer task scheduled 500 ms after onStop does not close the screen. When
 * "faceDown" is enabled, an accelerometer listener is registered while the screen is visible and
 * runs one saved action.
 */
package velvinex.applock;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import star.dialer.dialervault.DialerAlarmReciever;
import star.dialer.dialervault.DialerAppIntruderActivity;
import star.dialer.dialervault.DialerAppMainActivity;
import star.dialer.dialervault.DialerCodeStartActivity;
import star.dialer.dialervault.DialerCoverActivity;
import star.dialer.dialervault.DialerDialogUtils;
import star.dialer.dialervault.DialerMainActivity;
import star.dialer.dialervault.DialerStartMainActivity;
import star.dialer.dialervault.R;

import velvinex.applock.lockpattern.DialerLockPatternActivity;

public class DialerApplockSettingActivity extends Activity implements View.OnClickListener
{
	SwitchCompat soundSwitch;
	/**
	 * Set on the first face-down reading and never cleared in this class, so the face-down action
	 * runs at most once per activity instance.
	 */
	boolean sensorFired;
	private int changePatternRequest;
	SwitchCompat vibSwitch;
	String lastUrl;
	private final int patternRequest;
	private final int passcodeRequest;
	AdView adView;
	View patternLayout;
	View passcodeLayout;
	View pincodeLayout;
	/**
	 * True while the user has been sent to the system accessibility settings; onStart clears it,
	 * and DelayedStopTask will not finish the activity while it is set.
	 */
	boolean awaitingAccessReturn;
	View nightModeView;
	TextView accessibilityText;
	TextView fakeCoverBadge;
	TextView freezeText;
	/**
	 * Face-down action read from "selectedPos": 0 opens the home screen, 1 launches the saved
	 * "Package_Name", 2 opens the saved "URL_Name"; any other value does nothing.
	 */
	public int selectedPos;
	Sensor accelerometer;
	TextView lockTypeText;
	PowerManager powerManager;
	TextView intruderBadge;
	TextView immediatelyText;
	SharedPreferences.Editor prefsEditor;
	/**
	 * Whether the app's accessibility service is on; set in onCreate and refreshed in every
	 * onStart, and it decides which accessibility dialog opens and whether the stop broadcast is
	 * sent.
	 */
	boolean accessGranted;
	SharedPreferences prefs;
	private SensorEventListener sensorListener;
	SensorManager sensorManager;
	SwitchCompat stealthSwitch;
	TelephonyManager telephonyManager;
	SwitchCompat uninstallSwitch;
	SwitchCompat instaLockSwitch;
	/**
	 * Set in onCreate and passed as the Context for the change-failure toasts and to
	 * DialerDialogUtils.showLockTypeDialog.
	 */
	public static DialerApplockSettingActivity instance = null;

	// Face-down detection: runs the chosen action once the device lies screen down
	class ProximitySensorListener implements SensorEventListener {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		/**
		 * Reads the Z axis of the accelerometer; any exception, such as a short values array or a
		 * null saved URL, is swallowed, so a bad setting just does nothing.
		 */
		public void onSensorChanged(SensorEvent event) {
			try {
				float z = event.values[2];
				// The first clause is always true once the other two hold, so the test reduces to
				// -10 < z < -9, which is gravity pulling out of the back of the screen, meaning
				// the phone lies screen down; z = -9.5 fires, z = -8.7 or z = 9.8 does not.
				if ((z <= 9.0f || z >= 10.0f) && z > -10.0f && z < -9.0f && !sensorFired) {
					sensorFired = true;
					if (selectedPos == 1) {
						AppLockUtils.launchApp(getApplicationContext(), getPackageManager(),
								prefs.getString("Package_Name", null));
					}
					if (selectedPos == 2) {
						lastUrl = prefs.getString("URL_Name", null);
						startActivity(new Intent("android.intent.action.VIEW", Uri.parse(lastUrl)));
					}
					// The home intent needs FLAG_ACTIVITY_NEW_TASK so the launcher comes up in its
					// own task and not on top of this settings task.
					if (selectedPos == 0) {
						Intent homeIntent = new Intent(Intent.ACTION_MAIN);
						homeIntent.addCategory(Intent.CATEGORY_HOME);
						homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(homeIntent);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Positive button of the enable-accessibility prompt; it sets awaitingAccessReturn before
	 * leaving so the delayed stop task lets the screen survive the trip to settings.
	 */
	class AccessibilityEnableListener implements DialogInterface.OnClickListener {
		AccessibilityEnableListener() {
		}

		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			awaitingAccessReturn = true;
			startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
			Toast.makeText(getApplicationContext(), "Tap on Dialer", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Cancelling the prompt has no side effect; the accessibility label stays as it is until the
	 * next onStart.
	 */
	class DialogCancelListener implements DialogInterface.OnCancelListener {
		DialogCancelListener() {
		}

		public void onCancel(DialogInterface dialog) {
		}
	}

	/**
	 * Handles the freeze dialog; the index of the tapped row selects the matching entry of the
	 * delays array, and index 0 means turn locking back on.
	 */
	class DelayChoiceListener implements android.content.DialogInterface.OnClickListener {
		private final long[] delays;

		DelayChoiceListener(long[] delays) {
			this.delays = delays;
		}

		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case 0:
					// Builds a PendingIntent with the same request code 1 and receiver class as
					// the one freezeUntil registers, so it matches that alarm and both cancel
					// calls remove any freeze still pending.
					PendingIntent pendingIntent = PendingIntent.getBroadcast(
							DialerApplockSettingActivity.this.getApplicationContext(), 1,
							new Intent(DialerApplockSettingActivity.this.getApplicationContext(), DialerAlarmReciever.class),
							PendingIntent.FLAG_UPDATE_CURRENT);
					pendingIntent.cancel();
					((AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
					freezeText.setText("App Lock Enabled");
					prefsEditor.putBoolean("startApplock", true);
					prefsEditor.putBoolean("isFrozen", false);
					prefsEditor.commit();
					// Without the accessibility service, locking is restarted through
					// DialerMyAppLockService and the start broadcast; with it, only the preference
					// changes, and both paths return at once.
					if (!accessGranted) {
						startService(new Intent(getApplicationContext(), DialerMyAppLockService.class));
						sendBroadcast(new Intent(AppLockUtils.actionStartService));
						return;
					}
					return;
				default:
					// Example: "Disable for 3 hour" is index 2, delays[2] = 10800000 ms, so the
					// alarm is set for now plus three hours and locking is switched off until it
					// fires.
					freezeUntil(System.currentTimeMillis() + delays[which]);
					prefsEditor.putBoolean("startApplock", false);
					prefsEditor.putBoolean("isFrozen", true);
					prefsEditor.commit();
					// The stop broadcast is limited to receivers holding PERMISSION_APPLOCK.
					sendBroadcast(new Intent(AppLockUtils.ACTION_STOP_SERVICE), AppLockUtils.PERMISSION_APPLOCK);
					return;
			}
		}
	}

	/**
	 * Used by the disable-accessibility dialog; it also sets awaitingAccessReturn before opening
	 * the system settings, for the same reason as the enable prompt.
	 */
	class AccessibilitySettingsClickListener implements View.OnClickListener {
		private final Dialog dialog;

		AccessibilitySettingsClickListener(Dialog dialog) {
			this.dialog = dialog;
		}

		public void onClick(View v) {
			awaitingAccessReturn = true;
			startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
			Toast.makeText(getApplicationContext(),
					"Turn on for " + getResources().getString(R.string.app_name1),
					Toast.LENGTH_LONG).show();
			dialog.dismiss();
		}
	}

	class DialogDismissListener implements View.OnClickListener {
		private final Dialog dialog;

		DialogDismissListener(Dialog dialog) {
			this.dialog = dialog;
		}

		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	class BackClickListener implements View.OnClickListener {
		BackClickListener() {
		}

		public void onClick(View v) {
			onBackPressed();
		}
	}

	/**
	 * Only stores the switch state; the matching row listener flips the switch, which in turn
	 * triggers this listener, so the preference is written once per tap on either the row or the
	 * switch.
	 */
	class StealthCheckedListener implements CompoundButton.OnCheckedChangeListener {
		StealthCheckedListener() {
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			prefsEditor.putBoolean("stealthMode", isChecked);
			prefsEditor.commit();
		}
	}

	class StealthRowClickListener implements View.OnClickListener {
		StealthRowClickListener() {
		}

		@Override
		public void onClick(View view) {
			stealthSwitch.setChecked(!stealthSwitch.isChecked());
		}
	}

	/**
	 * Stores "sound_flag_app", which onCreate reads with a default of true, so sound starts on for
	 * a user who never touched it.
	 */
	class SoundCheckedListener implements CompoundButton.OnCheckedChangeListener {
		SoundCheckedListener() {
		}

		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
			prefsEditor.putBoolean("sound_flag_app", isChecked);
			prefsEditor.commit();
		}
	}

	class SoundRowClickListener implements View.OnClickListener {
		SoundRowClickListener() {
		}

		@Override
		public void onClick(View view) {
			soundSwitch.setChecked(!soundSwitch.isChecked());
		}
	}

	/**
	 * Stores "vib_flag_app", read back with a default of false.
	 */
	class VibCheckedListener implements CompoundButton.OnCheckedChangeListener {
		VibCheckedListener() {
		}

		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
			prefsEditor.putBoolean("vib_flag_app", isChecked);
			prefsEditor.commit();
		}
	}

	class VibRowClickListener implements View.OnClickListener {
		VibRowClickListener() {
		}

		@Override
		public void onClick(View view) {
			vibSwitch.setChecked(!vibSwitch.isChecked());
		}
	}

	/**
	 * Stores "instaLock"; its row is toggled through the activity's onClick and not through a
	 * dedicated row listener.
	 */
	class InstaLockCheckedListener implements CompoundButton.OnCheckedChangeListener {
		InstaLockCheckedListener() {
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			prefsEditor.putBoolean("instaLock", isChecked);
			prefsEditor.commit();
		}
	}

	/**
	 * The ad container stays in its layout state until an ad actually loads, and only then is
	 * shown.
	 */
	class AdLoadListener extends AdListener {
		AdLoadListener() {
		}

		@Override
		public void onAdLoaded() {
			findViewById(R.id.adds).setVisibility(View.VISIBLE);
			super.onAdLoaded();
		}
	}

	/**
	 * The static listeners keep an explicit activity reference and call package-level members such
	 * as showRelockDialog and prefsEditor through it.
	 */
	static class RelockClickListener implements View.OnClickListener {
		private final DialerApplockSettingActivity activity;

		RelockClickListener(DialerApplockSettingActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.showRelockDialog();
		}
	}

	static class RelockOptionListener implements DialogInterface.OnClickListener {
		private final DialerApplockSettingActivity activity;

		RelockOptionListener(DialerApplockSettingActivity activity) {
			this.activity = activity;
		}

		/**
		 * Row 0 stores "immediately" = true and row 1 stores false, and the label is set to the
		 * same text onCreate derives from that flag.
		 */
		public void onClick(DialogInterface dialog, int which) {
			activity.prefsEditor.putBoolean("immediately", which == 0);
			activity.prefsEditor.commit();
			activity.immediatelyText.setText(which == 0 ? "Immediately" : "After screen turns off");
		}
	}

	static class FreezeClickListener implements View.OnClickListener {
		private final DialerApplockSettingActivity activity;

		FreezeClickListener(DialerApplockSettingActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.showFreezeDialog();
		}
	}

	static class UninstallCheckedListener implements CompoundButton.OnCheckedChangeListener {
		private final DialerApplockSettingActivity activity;

		UninstallCheckedListener(DialerApplockSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			activity.prefsEditor.putBoolean("uninstallProtection", isChecked);
			activity.prefsEditor.commit();
			// the package installer is the app that uninstalls, so locking it guards the uninstall
			String installer = Build.VERSION.SDK_INT >= 23 ? "com.google.android.packageinstaller" : "com.android.packageinstaller";
			new LockedAppStore(activity).updateLockState(installer, isChecked ? 1 : 0);
			activity.sendBroadcast(new Intent(AppLockUtils.ACTION_REFRESH_LOCKS), AppLockUtils.PERMISSION_APPLOCK);
		}
	}

	/**
	 * Runs once on a Timer thread 500 ms after onStop, while the activity may already be
	 * finishing; every error is swallowed.
	 */
	static class DelayedStopTask extends TimerTask {
		private final DialerApplockSettingActivity activity;

		DelayedStopTask(DialerApplockSettingActivity activity) {
			this.activity = activity;
		}

		public void run() {
			try {
				// Close the settings when a call is active or the app left the foreground
				if ((AppLockUtils.isCallActive(activity.telephonyManager) || !AppLockUtils.getForegroundPackage(activity).contains(activity.getPackageName()))
						&& !activity.awaitingAccessReturn) {
					if (DialerStartMainActivity.main != null) {
						DialerStartMainActivity.main.finish();
						DialerStartMainActivity.main = null;
					}
					activity.finish();
				}
				// Independently of the first check, a screen that is off sends the user to
				// DialerCodeStartActivity and closes both this screen and the stored main screen,
				// so coming back needs the code entry again.
				if (!AppLockUtils.isScreenOn(activity.powerManager)) {
					activity.startActivity(new Intent(activity.getApplicationContext(), DialerCodeStartActivity.class));
					if (DialerStartMainActivity.main != null) {
						DialerStartMainActivity.main.finish();
						DialerStartMainActivity.main = null;
					}
					activity.finish();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Prompt shown when accessibility is off; its Enable button opens the system accessibility
	 * settings.
	 */
	private void showAccessibilityDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		alert.setTitle("BIND ACCESSIBILITY SERVICE");
		alert.setMessage("You must allow the accessibility service to use applock so that you can use the applock feature fast and reduce battery usage.");
		alert.setPositiveButton("Enable", new AccessibilityEnableListener());
		alert.setOnCancelListener(new DialogCancelListener());
		alert.create().show();
	}

	/**
	 * Builds the freeze menu; the labels and the delays array are parallel by index, so adding an
	 * option needs an entry in both.
	 */
	@TargetApi(21)
	final void showFreezeDialog() {
		CharSequence[] list = new CharSequence[] { "Enable App Lock", "Disable for 1 hour", "Disable for 3 hour",
				"Disable for 6 hour", "Disable for 9 hour", "Disable for 12 hour" };
		// Delays in milliseconds: 3600000 is one hour, so the entries are 0, 1, 3, 6, 9 and 12
		// hours.
		final long[] delays = new long[]{0, 3600000, 10800000, 21600000, 32400000, 43200000};
		AlertDialog.Builder builder;
		// The Material alert theme exists only from API 21, so older devices fall back to the
		// default builder theme.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
		} else {
			builder = new AlertDialog.Builder(this);
		}
		builder.setTitle("Set Time");
		builder.setItems(list, new DelayChoiceListener(delays));
		builder.create().show();
	}

	/**
	 * Two-choice dialog whose choice RelockOptionListener stores as the "immediately" flag.
	 */
	@TargetApi(21)
	final void showRelockDialog() {
		CharSequence[] list = new CharSequence[] { "Immediately", "After screen turns off" };
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
		} else {
			builder = new AlertDialog.Builder(this);
		}
		builder.setTitle("Re-Lock App");
		builder.setItems(list, new RelockOptionListener(this));
		builder.create().show();
	}

	/**
	 * Custom-layout dialog shown when accessibility is already on; its confirm row opens the
	 * system settings and its cancel row only dismisses.
	 */
	private void showDisableAccessibilityDialog() {
		Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
		LayoutInflater inflater = getLayoutInflater();
		View dialogLayout = inflater.inflate(R.layout.lexit_dialog, null);
		dialog.setContentView(dialogLayout);
		TextView dialogText = (TextView) dialogLayout.findViewById(R.id.tv_dialogText);
		dialogText.setTypeface(AppLockUtils.typeface);
		dialogText.setTextSize(AppLockUtils.textSize(10.0f, getApplicationContext()));
		dialogText.setText("Disable accessibily service for app lock?");
		dialogLayout.findViewById(R.id.rlExit).setOnClickListener(new AccessibilitySettingsClickListener(dialog));
		dialogLayout.findViewById(R.id.rlCancel).setOnClickListener(new DialogDismissListener(dialog));
		dialog.show();
	}

    /**
     * Request codes used by the start methods and onActivityResult; the pincode setup uses the
     * literal 111, and the change-password and change-pincode screens use 121 and 122, so any new
     * code must not collide with these.
     */
    public DialerApplockSettingActivity()
    {
        sensorListener = new ProximitySensorListener();
        changePatternRequest = 998;
        passcodeRequest = 987;
        patternRequest = 654;
    }

    /**
     * Schedules DialerAlarmReciever at the absolute wall-clock time given, with RTC_WAKEUP so the
     * alarm fires even while the device sleeps, and records the end time for display.
     */
    public void freezeUntil(long time)
    {
        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        Context context = getApplicationContext();
        Intent intent = new Intent(getApplicationContext(), DialerAlarmReciever.class);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses any earlier PendingIntent, so picking a
        // new delay replaces the previous freeze instead of adding a second alarm.
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        // Formats in 12-hour form, so a freeze ending at 21:05 shows as "09:05 PM"; the same text
        // is saved as "frozenTime" for onCreate to show later.
        String frozenTime = (new SimpleDateFormat("hh:mm aa")).format( new Date(time));
        freezeText.setText("Disabled until " + frozenTime);
        prefsEditor.putString("frozenTime", frozenTime);
        prefsEditor.commit();
    }

    /**
     * Each setup method starts its screen for a result; onActivityResult only changes the active
     * lock type when the result is RESULT_OK.
     */
    public void startPasscodeSetup()
    {
        startActivityForResult(new Intent(getApplicationContext(), DialerSetAppPwdActivity.class), passcodeRequest);
    }

    public void startPatternSetup()
    {
        startActivityForResult(new Intent(DialerLockPatternActivity.ACTION_CREATE_PATTERN, null, this, DialerLockPatternActivity.class), patternRequest);
    }

    public void startPincodeSetup()
    {
        startActivityForResult(new Intent(this, DialerAppMainActivity.class), 111);
    }

    /**
     * A failed change of the password (121) or pincode (122) only shows a toast; successful setup
     * results switch the three lock-type flags so exactly one is true and the matching row is
     * shown.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
        if (requestCode == 121 && resultCode != RESULT_OK) {
           Toast.makeText(instance, "Password did not changed ", Toast.LENGTH_LONG).show();
        }
        // The else branch also runs for a failed 121 result, but no branch there matches 121, so
        // only the toast from above appears.
        if (requestCode == 122 && resultCode != RESULT_OK) {
            Toast.makeText(instance, "Pincode did not changed ", Toast.LENGTH_LONG).show();
        }else{
            if (requestCode == passcodeRequest) {
                if (resultCode == RESULT_OK) {
                    Toast.makeText(getApplicationContext(), "Passcode has been set", Toast.LENGTH_LONG).show();
                    prefsEditor.putBoolean("isPattern", false);
                    prefsEditor.putBoolean("isPasscode", true);
                    prefsEditor.putBoolean("isPincode", false);
                    prefsEditor.commit();
                    lockTypeText.setText("Passcode");
                    patternLayout.setVisibility(View.GONE);
                    passcodeLayout.setVisibility(View.VISIBLE);
                    pincodeLayout.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getApplicationContext(), "Unsuccessful", Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == patternRequest) {
                if (resultCode == RESULT_OK) {
                    prefsEditor.putBoolean("isPattern", true);
                    prefsEditor.putBoolean("isPasscode", false);
                    prefsEditor.putBoolean("isPincode", false);
                    prefsEditor.commit();
                    lockTypeText.setText("Pattern");
                    patternLayout.setVisibility(View.VISIBLE);
                    passcodeLayout.setVisibility(View.GONE);
                    pincodeLayout.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Pattern has been set", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Unsuccessful", Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == 111) {
                if (resultCode == RESULT_OK) {
                    Toast.makeText(getApplicationContext(), "Pincode has been set", Toast.LENGTH_LONG).show();
                    prefsEditor.putBoolean("isPattern", false);
                    prefsEditor.putBoolean("isPasscode", false);
                    prefsEditor.putBoolean("isPincode", true);
                    prefsEditor.commit();
                    lockTypeText.setText("Pincode");
                    patternLayout.setVisibility(View.GONE);
                    passcodeLayout.setVisibility(View.GONE);
                    pincodeLayout.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getApplicationContext(), "Unsuccessful", Toast.LENGTH_LONG).show();
                }
            }else if(requestCode==changePatternRequest&&resultCode==RESULT_OK){
                startPatternSetup();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Each of these getters returns false when its flag was never written.
     */
    public boolean isPasscodeLock()
    {
        return prefs.getBoolean("isPasscode", false);
    }

    public boolean isPatternLock()
    {
        return prefs.getBoolean("isPattern", false);
    }

    public boolean isPincodeLock()
    {
        return prefs.getBoolean("isPincode", false);
    }

    /**
     * Routes the taps of rows registered with this activity by view id; ids not listed fall to
     * default and are ignored.
     */
    public void onClick(View view)
    {
        // The toggle rows set their switch to the opposite of its current state; changing it
        // triggers that switch's checked listener, which persists the new value.
        boolean checked = true;
        Intent pincodeIntent;
        Intent passwordIntent;
        Intent intent;
        switch(view.getId())
        {
        default:
            break;

        case R.id.rl_lock_themes:
            startActivity(new Intent(getApplicationContext(), DialerBackGroundsActivity.class));
            break;

        case R.id.rl_changePincode:
            pincodeIntent = new Intent(getApplicationContext(), DialerMainActivity.class);
            pincodeIntent.putExtra("isFromReset", true);
            startActivityForResult(pincodeIntent, 122);
            break;

        case R.id.rl_changePassword:
            passwordIntent = new Intent(getApplicationContext(), DialerSetAppPwdActivity.class);
            passwordIntent.putExtra("isFromReset", true);
            startActivityForResult(passwordIntent, 121);
            break;

        case R.id.rl_changePattern:
            intent = new Intent(DialerLockPatternActivity.ACTION_COMPARE_PATTERN, null, this, DialerLockPatternActivity.class);
            intent.putExtra("isStealthMode", false);
            intent.putExtra("isFromReset", true);
            startActivityForResult(intent, changePatternRequest);
            break;

        case R.id.rlAccess:
            if(accessGranted)
                showDisableAccessibilityDialog();
            else
            	showAccessibilityDialog();
            break;

        case R.id.rlLockNew:
            boolean isInstaChecked = instaLockSwitch.isChecked();
            if(isInstaChecked)
                checked = false;
            instaLockSwitch.setChecked(checked);
            break;

        case R.id.rlUninstallProtection:
            boolean isSwitchChecked = uninstallSwitch.isChecked();
            if(isSwitchChecked)
                checked = false;
            uninstallSwitch.setChecked(checked);
            break;

        // Opening the intruder or fake-cover screen once hides its badge for good by writing false
        // to the badge flag that onCreate reads with a default of true.
        case R.id.rl_intruder:
            startActivity(new Intent(getApplicationContext(), DialerAppIntruderActivity.class));
            if(intruderBadge.getVisibility() == View.VISIBLE)
            {
                intruderBadge.setVisibility(View.GONE);
                prefsEditor.putBoolean("tvNewIntruder", false);
                prefsEditor.commit();
            }
            break;

        case R.id.rl_fakecover:
            startActivity(new Intent(getApplicationContext(), DialerCoverActivity.class));
            if(fakeCoverBadge.getVisibility() == View.VISIBLE)
            {
                fakeCoverBadge.setVisibility(View.GONE);
                prefsEditor.putBoolean("tvNewFakeCover", false);
                prefsEditor.commit();
            }
            break;

        case R.id.rl_LockType:
            DialerDialogUtils.showLockTypeDialog(instance);
            break;
        }
    }

    /**
     * Everything else in the class uses prefs, prefsEditor and the views bound here, so no
     * listener can run before this method finishes.
     */
    protected void onCreate(Bundle bundle)
    {
        int visibility = View.GONE;
        View view;
        super.onCreate(bundle);
        setContentView(R.layout.lactivity_applock_setting);
        nightModeView = findViewById(R.id.viewNightMode);
        // Ad setup errors are swallowed so a missing ad view or ad library failure does not stop
        // the settings screen from opening.
        try
        {
            adView  = (AdView)findViewById(R.id.adView);
            adView.loadAd(new AdRequest.Builder().build());
            adView.setAdListener(new AdLoadListener());
        }
        catch(Exception _ex) { }
        AppLockUtils.applyNightMode(nightModeView);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        instance = this;
        powerManager = (PowerManager)getSystemService(POWER_SERVICE);
        telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        prefsEditor = prefs.edit();
        lockTypeText = (TextView)findViewById(R.id.textView6);
        lockTypeText.setTypeface(AppLockUtils.typeface);
        patternLayout = findViewById(R.id.llPattern);
        passcodeLayout = findViewById(R.id.llPasscode);
        pincodeLayout = findViewById(R.id.llPincode);
        // The flags are checked in the order pattern, passcode, pincode, and a fresh install with
        // none set still shows Pattern.
        if(prefs.getBoolean("isPattern", false))
        {
            lockTypeText.setText("Pattern");
            patternLayout.setVisibility(View.VISIBLE);
            passcodeLayout.setVisibility(View.GONE);
            pincodeLayout.setVisibility(View.GONE);
        } else if(prefs.getBoolean("isPasscode", false))
        {
            lockTypeText.setText("Passcode");
            patternLayout.setVisibility(View.GONE);
            passcodeLayout.setVisibility(View.VISIBLE);
            pincodeLayout.setVisibility(View.GONE);
        } else if(prefs.getBoolean("isPincode", false))
        {
            lockTypeText.setText("Pincode");
            patternLayout.setVisibility(View.GONE);
            passcodeLayout.setVisibility(View.GONE);
            pincodeLayout.setVisibility(View.VISIBLE);
        } else
        {
            lockTypeText.setText("Pattern");
            patternLayout.setVisibility(View.VISIBLE);
            passcodeLayout.setVisibility(View.GONE);
            pincodeLayout.setVisibility(View.GONE);
        }
        view = findViewById(R.id.rl_LockType);
        view.setOnClickListener(this);
        findViewById(R.id.rl_changePassword).setOnClickListener(this);
        findViewById(R.id.rl_changePincode).setOnClickListener(this);
        view = findViewById(R.id.rl_changePattern);
        view.setOnClickListener(this);
        view = findViewById(R.id.rl_lock_themes);
        view.setOnClickListener(this);
        // Read before the accessibility label is set; onStart reads it again, so returning from
        // the system settings shows the current state.
        accessGranted = AppLockUtils.isAccessibilityEnabled(getApplicationContext());
        view = findViewById(R.id.rl_intruder);
        view.setOnClickListener(this);
        view = findViewById(R.id.rl_fakecover);
        view.setOnClickListener(this);
        view = findViewById(R.id.rlAccess);
        view.setOnClickListener(this);
        view = findViewById(R.id.rlLockNew);
        view.setOnClickListener(this);
        freezeText = (TextView)findViewById(R.id.tvFreezeTime);
        immediatelyText = (TextView)findViewById(R.id.tvImmediately);
        accessibilityText = (TextView)findViewById(R.id.tvAccessibility);
        accessibilityText.setText(accessGranted ? "Enabled" : "Turn on Accessibility Service");
        fakeCoverBadge = (TextView)findViewById(R.id.tvNewFakeCover);
        intruderBadge = (TextView)findViewById(R.id.tvNewIntruder);
        TextView textview2;
        TextView textview3;
        TextView textview4;
        TextView textview5;
        TextView textview6;
        // Both badges default to visible, so a new user sees them until the screen is opened once.
        if(prefs.getBoolean("tvNewFakeCover", true))
            visibility = View.VISIBLE;
        fakeCoverBadge.setVisibility(visibility);
        visibility = View.GONE;
        if(prefs.getBoolean("tvNewIntruder", true))
            visibility = View.VISIBLE;
        intruderBadge.setVisibility(visibility);
        // The saved "frozenTime" text is shown only while "isFrozen" is true; otherwise the
        // layout's own text stays.
        if(prefs.getBoolean("isFrozen", false))
            freezeText.setText("Disabled until " + prefs.getString("frozenTime", ""));
        immediatelyText.setText(prefs.getBoolean("immediately", true) ? "Immediately" : "After screen turns off");
        immediatelyText.setTypeface(AppLockUtils.typeface);
        freezeText.setTypeface(AppLockUtils.typeface);
        soundSwitch = (SwitchCompat)findViewById(R.id.sound_btn);
        vibSwitch = (SwitchCompat)findViewById(R.id.vib_btn);
        stealthSwitch = (SwitchCompat)findViewById(R.id.stealth_btn);
        // The switches get their saved state before their listeners are attached, so setting them
        // here does not write the preferences back.
        stealthSwitch.setChecked(prefs.getBoolean("stealthMode", false));
        soundSwitch.setChecked(prefs.getBoolean("sound_flag_app", true));
        vibSwitch.setChecked(prefs.getBoolean("vib_flag_app", false));
        soundSwitch.setOnCheckedChangeListener(new SoundCheckedListener());
        vibSwitch.setOnCheckedChangeListener(new VibCheckedListener());
        stealthSwitch.setOnCheckedChangeListener(new StealthCheckedListener());
        findViewById(R.id.rlBack).setOnClickListener(new BackClickListener());
        findViewById(R.id.rl_stealth).setOnClickListener(new StealthRowClickListener());
        findViewById(R.id.rlSound).setOnClickListener(new SoundRowClickListener());
        findViewById(R.id.rlVib).setOnClickListener(new VibRowClickListener());
        textview2 = (TextView)findViewById(R.id.textView2);
        textview2.setTypeface(AppLockUtils.typeface);
        textview3 = (TextView)findViewById(R.id.textView14);
        textview3.setTypeface(AppLockUtils.typeface);
        textview4 = (TextView)findViewById(R.id.textView4);
        textview4.setTypeface(AppLockUtils.typeface);
        textview5 = (TextView)findViewById(R.id.textView5);
        textview5.setTypeface(AppLockUtils.typeface);
        textview6 = (TextView)findViewById(R.id.textView6);
        textview6.setTypeface(AppLockUtils.typeface);
        TextView textview7 = (TextView)findViewById(R.id.textView20);
        textview7.setTypeface(AppLockUtils.typeface);
        TextView textview8 = (TextView)findViewById(R.id.textView66);
        textview8.setTypeface(AppLockUtils.typeface);
        TextView textview9 = (TextView)findViewById(R.id.textView31);
        textview9.setTypeface(AppLockUtils.typeface);
        uninstallSwitch = (SwitchCompat)findViewById(R.id.uninstall_btn);
        uninstallSwitch.setChecked(prefs.getBoolean("uninstallProtection", false));
        instaLockSwitch = (SwitchCompat)findViewById(R.id.lock_new_btn);
        instaLockSwitch.setChecked(prefs.getBoolean("instaLock", false));
        instaLockSwitch.setOnCheckedChangeListener(new InstaLockCheckedListener());
        // The uninstall switch's checked listener stores the preference and changes the
        // installer's lock state, while its row reaches it through the activity's onClick.
        uninstallSwitch.setOnCheckedChangeListener(new UninstallCheckedListener(this));
        findViewById(R.id.rlFreeze).setOnClickListener(new FreezeClickListener(this));
        findViewById(R.id.rlRelock).setOnClickListener(new RelockClickListener(this));
        View view1 = findViewById(R.id.rlUninstallProtection);
        view1.setOnClickListener(this);

        // The face-down listener is only set up when "faceDown" is on; a device with no
        // accelerometer makes get(0) throw, which is swallowed, so the option simply does nothing
        // there.
        try {
        	if (prefs.getBoolean("faceDown", false)) {
				selectedPos = prefs.getInt("selectedPos", 0);
				sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
				accelerometer = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
				sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
			}
		} catch (Exception e) {
		}

    }

    /**
     * With the accessibility service active, leaving this screen sends the permission-restricted
     * stop broadcast, as onStart does after returning from settings.
     */
    protected void onDestroy()
    {
        if(accessGranted)
            sendBroadcast(new Intent(AppLockUtils.ACTION_STOP_SERVICE), AppLockUtils.PERMISSION_APPLOCK);
        super.onDestroy();
    }

    /**
     * Replaces the default exit animation with R.anim.exit and no enter animation for the next
     * screen.
     */
    protected void onPause()
    {
        overridePendingTransition(0, R.anim.exit);
        super.onPause();
    }

    /**
     * Registers the listener again after onStop removed it; sensorManager is non-null only when
     * onCreate ran the face-down setup.
     */
    protected void onResume()
    {
        try {
			if (sensorManager != null) {
				sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
			}
		} catch (Exception e) {
		}

        super.onResume();
    }

    /**
     * Runs on every return to the screen, so a change made in the system accessibility settings
     * shows up here and is stored as "isAccess" for other screens.
     */
    protected void onStart()
    {
        accessGranted = AppLockUtils.isAccessibilityEnabled(getApplicationContext());
        accessibilityText.setText(accessGranted ? "Enabled" : "Turn on Accessibility Service");
        prefsEditor.putBoolean("isAccess", accessGranted);
        prefsEditor.commit();
        // Clearing the flag here makes the next onStop able to close the screen again, since
        // DelayedStopTask skips closing only while it is set.
        if(awaitingAccessReturn)
        {
            awaitingAccessReturn = false;
            if(accessGranted)
                sendBroadcast(new Intent(AppLockUtils.ACTION_STOP_SERVICE), AppLockUtils.PERMISSION_APPLOCK);
        }
        super.onStart();
    }

    /**
     * Stops the accelerometer while the screen is hidden and then checks again after 500 ms
     * whether the screen should close.
     */
    protected void onStop()
    {
        try {
			if (sensorManager != null) {
				sensorManager.unregisterListener(sensorListener);
			}
		} catch (Exception e) {
		}

        // The 500 ms delay gives a call or a foreground switch time to show up before
        // DelayedStopTask decides whether to close the screen.
        if(telephonyManager != null)
            (new Timer()).schedule(new DelayedStopTask(this), 500L);
        super.onStop();
    }

}
