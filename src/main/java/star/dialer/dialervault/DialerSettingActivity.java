/*
 * Settings screen for the dialer vault. onCreate loads the default SharedPreferences into switches
 * and labels, and each switch change or dialog choice writes back through the shared editor and
 * commits. Row taps in onClick either flip a switch, which routes through onCheckedChanged, or
 * open a dialog whose callback stores the choice. While face-down mode is on, an accelerometer
 * listener is registered in onCreate and onResume and removed in onStop; it runs the stored action
 * (home screen, another app or a website). onStop also schedules a one-shot check that closes this
 * screen and the main screen when a call is active, another app is in front, or the screen is off.
 */
package star.dialer.dialervault;

import adapter.InstalledAppAdapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import velvinex.applock.DialerApplockSettingActivity;
import velvinex.applock.AppLockUtils;
import velvinex.example.common.AdGate;
import star.dialer.dialervault.DialerMainActivity;

/**
 * This is SettingActivity to customize settings of the app.
 */
public class DialerSettingActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, DialerAlertDialogRadio.AlertPositiveListener {
    // variables
    SharedPreferences.Editor edit;
    /**
     * Request code for the e-mail screen; onActivityResult refreshes the shown address only when
     * it comes back with this code and RESULT_OK.
     */
    private final static int REQ_SET_EMAIL = 87;
    SharedPreferences prefs;
    String PackageName;
    String URLInput;
    PowerManager manager;
    TextView tvMailId, tvIntervalTime;
    TextView tvFDAction;
    AdView mAdView;
    View vNightMode;
    SwitchCompat nightBtn;
    ToggleButton uninstall;
    SwitchCompat equalBtn;
    TelephonyManager tmanager;
    /**
     * Selected face-down action: 0 goes to the home screen, 1 launches the app stored under
     * "Package_Name", 2 opens the URL stored under "URL_Name". It mirrors the "selectedPos"
     * preference.
     */
    public int newPosition;
    String UrlName;
    public int Oldposition;
    /**
     * Set on the first face-down trigger. Nothing in this class clears it, so the action runs at
     * most once per activity instance.
     */
    boolean isOpened;
    RelativeLayout rlAdFree;
    private KeyguardManager keyguardManager;
    /**
     * Assigned only on API 23 and above, inside the version check in onCreate.
     */
    @TargetApi(23)
    private FingerprintManager fingerprintManager;
    SwitchCompat fingerBtn, faceBtn;
    /**
     * Shows the message stored in the tapped row's tag, so the fingerprint row explains why it
     * can't be used.
     */
    View.OnClickListener fingerNotSupportClickListener = new MyfingerNotSupportclick();
    int index;
    boolean accelerometerPresent;
    SensorManager sensorManager;
    Sensor accelerometerSensor;
    boolean isFaceOn;
    /**
     * Watches the z axis of the accelerometer. Lying face down, gravity reads about -9.8 on z. A
     * reading strictly between -10 and -9 counts as face down.
     */
    private SensorEventListener accelerometerListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {

            float zValue = event.values[2];

            if (zValue > 9 && zValue < 10 || zValue > -9 && zValue < -10) {
            } else {
                // Example: z = -9.6 passes this test and fires the action. z = 9.6 (face up) or
                // -8.5 (tilted) does nothing.
                if (zValue > -10 && zValue < -9) {
                    if (!isOpened) {
                        isOpened = true;

                        // The stored action is read from newPosition, so a choice made in this
                        // session takes effect without reloading preferences.
                        if (newPosition == 0) {
                            Intent startMain = new Intent(Intent.ACTION_MAIN);
                            startMain.addCategory(Intent.CATEGORY_HOME);
                            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(startMain);
                        }
                        if (newPosition == 1) {
                            // The package name may be null if no app was ever picked;
                            // AppLockUtils.launchApp receives it as is.
                            AppLockUtils.launchApp(getApplicationContext(), getPackageManager(), prefs.getString("Package_Name", null));
                        }

                        if (newPosition == 2) {
                            URLInput = prefs.getString("URL_Name", null);
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URLInput)));
                            value = true;
                            newPosition = 2;
                        }

                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
    /**
     * Set when an app is picked or a URL dialog step runs, and cleared on cancel or invalid input;
     * onPositiveClick reads it to choose Oldposition.
     */
    boolean value = false;

    @TargetApi(23)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lactivity_setting);
        // Static handle to the live instance, set before anything else so other classes can reach
        // this screen.
        act = this;

        // Ad setup is wrapped so a failure in the ads library leaves the rest of the screen
        // working.
        try {
            // add google ads
            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new MyAdListener());

        } catch (Exception e) {
        }
        findViewById(R.id.toolbar1).setBackgroundColor(getResources().getColor(R.color.toolbar_color_unselected));
        manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // assgin telephone manager instance to vairaible
        tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // get the SharedPreferences from Default
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // get the SharedPreference editor
        edit = prefs.edit();
        // find the ids for views'
        vNightMode = findViewById(R.id.viewNightMode);
        rlAdFree = (RelativeLayout) findViewById(R.id.rlAdFree);
        rlAdFree.setOnClickListener(this);
        // "hideAd" defaults to true, so the ad-free row stays visible only when that preference is
        // explicitly false and AdGate.showAdFree is set.
        if (prefs.getBoolean("hideAd", true) || !AdGate.showAdFree)
            rlAdFree.setVisibility(View.GONE);

        findViewById(R.id.rl_changePassword).setOnClickListener(this);
        findViewById(R.id.rlFaceDown).setOnClickListener(this);
        findViewById(R.id.rlFaceDownAction).setOnClickListener(this);
        findViewById(R.id.rl_uninstall_protection).setOnClickListener(this);
        findViewById(R.id.rl_recovery).setOnClickListener(this);
        findViewById(R.id.rlNightMode).setOnClickListener(this);
        findViewById(R.id.rl_interval).setOnClickListener(this);
        findViewById(R.id.rlEqual).setOnClickListener(this);
        findViewById(R.id.rl_rateApp).setOnClickListener(this);
        findViewById(R.id.btnApplocksettings).setOnClickListener(this);
        findViewById(R.id.rlBack).setOnClickListener(this);
        findViewById(R.id.rlHint).setOnClickListener(this);

        nightBtn = (SwitchCompat) findViewById(R.id.night_btn);
        // Loads the saved night mode into AppLockUtils.isNightMode before the switch reads it.
        AppLockUtils.loadNightMode(act);
        // The switch state is set before its listener is attached at the next listener call. This
        // keeps the initial load from re-entering onCheckedChanged and writing preferences. The
        // face, equal and fingerprint switches follow the same order.
        nightBtn.setChecked(AppLockUtils.isNightMode);
        // The overlay starts hidden, and applyNightMode then decides its final state from the
        // loaded mode.
        vNightMode.setVisibility(View.GONE);
        AppLockUtils.applyNightMode(vNightMode);

        fingerBtn = (SwitchCompat) findViewById(R.id.finger_btn);

        nightBtn.setOnCheckedChangeListener(this);

        faceBtn = (SwitchCompat) findViewById(R.id.face_btn);
        isFaceOn = prefs.getBoolean("faceDown", false);
        faceBtn.setChecked(isFaceOn);
        faceBtn.setOnCheckedChangeListener(this);


        equalBtn = (SwitchCompat) findViewById(R.id.equal_btn);
        equalBtn.setChecked(prefs.getBoolean("needEqual", false));
        equalBtn.setOnCheckedChangeListener(this);


        ((TextView) findViewById(R.id.tvQue)).setText(prefs.getString("seq_question", "Doesn't save any question yet."));
        ((TextView) findViewById(R.id.tvAns)).setText(prefs.getString("seq_answer", ""));

        // finger print onsettings here
        View fingerView = findViewById(R.id.rlFingerMode);
        // Fingerprint support needs API 23. Below that, or without hardware, an enrolled print or
        // a secure lock screen, the switch is disabled. Its row then gets the
        // fingerprint-not-supported listener, which toasts the tag text.
        if (Build.VERSION.SDK_INT >= 23) {
            keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
            // Check whether the device has a fingerprint sensor
            if (!fingerprintManager.isHardwareDetected()) {
                fingerBtn.setClickable(false);
                fingerBtn.setEnabled(false);
                fingerView.setTag("Suitable FingerPrint hardware not detected in your phone");
                fingerView.setOnClickListener(fingerNotSupportClickListener);
            } else {
                // Checks whether the screen lock is secure and a fingerprint is registered.
                if (!keyguardManager.isKeyguardSecure() || !fingerprintManager.hasEnrolledFingerprints()) {

                    fingerView.setTag("Please set atLeast one fingerprint on your phone");
                    fingerView.setOnClickListener(fingerNotSupportClickListener);
                    fingerBtn.setClickable(false);
                    fingerBtn.setEnabled(false);
                } else {
                    // Only on a fully usable device does the row toggle the switch through
                    // onClick, and only then is the saved "isFinger" value shown.
                    fingerView.setOnClickListener(this);
                    fingerBtn.setChecked(prefs.getBoolean("isFinger", false));
                    fingerBtn.setOnCheckedChangeListener(this);
                }
            }
        } else {
            fingerBtn.setClickable(false);
            fingerBtn.setEnabled(false);
            fingerView.setTag("Suitable FingerPrint hardware not detected in your phone");
            fingerView.setOnClickListener(fingerNotSupportClickListener);
        }
        tvMailId = (TextView) findViewById(R.id.textView5);
        tvMailId.setText(prefs.getString("regEmail", "you did not set any e-mailId to recover password"));
        tvMailId.setTypeface(AppLockUtils.typeface);
        tvIntervalTime = (TextView) findViewById(R.id.tvIntervalTime);
        tvFDAction = (TextView) findViewById(R.id.tvFDAction);
        tvIntervalTime.setTypeface(AppLockUtils.typeface);
        tvFDAction.setTypeface(AppLockUtils.typeface);
        // The interval defaults to 2 seconds when nothing has been chosen yet.
        tvIntervalTime.setText(prefs.getInt("interval", 2) + " sec");
        newPosition = prefs.getInt("selectedPos", 0);
        // The label follows newPosition. 0 shows the close-app text. 1 appends the saved app name.
        // Any other value appends the saved URL.
        tvFDAction.setText(newPosition == 0 ? getResources().getString(R.string.action_close_app) : newPosition == 1 ? getResources().getString(R.string.action_another_app) + prefs.getString("app_name", "") : getResources().getString(R.string.action_website)
                + prefs.getString("URL_Name", ""));

        // Only the first accelerometer in the list is used. If the lookup throws,
        // accelerometerPresent stays false and the face-down switch refuses to turn on.
        try {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            List<Sensor> list = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
            if (list.size() > 0) {
                accelerometerPresent = true;
                accelerometerSensor = list.get(0);
            } else {
                accelerometerPresent = false;
            }
        } catch (Exception e) {

        }
        // Restores face-down monitoring straight away when it was left on in an earlier session.
        if (isFaceOn)
            sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * click listener
     */
    @Override
    public void onClick(View v) {
        // Most rows just flip their switch with setChecked, which then runs onCheckedChanged. That
        // keeps all preference writes in one place.
        switch (v.getId()) {
            case R.id.rlHint:
                DialerDialogUtils.showSettingHintDialog(act);
                break;
            case R.id.rlBack:
                onBackPressed();
                break;
            case R.id.rl_rateApp:
                // Opens the store page for this app's own package, built from getPackageName().
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                break;
            case R.id.rl_interval:
                openIntervalChooser();
                break;
            case R.id.btnApplocksettings:
                startActivity(new Intent(getApplicationContext(), DialerApplockSettingActivity.class));
                overridePendingTransition(R.anim.activitychange, android.R.anim.fade_out);
                break;
            case R.id.rlEqual:
                equalBtn.setChecked(equalBtn.isChecked() ? false : true);
                break;
            case R.id.rlNightMode:
                nightBtn.setChecked(nightBtn.isChecked() ? false : true);
                break;
            case R.id.rl_recovery:
                Intent setMail = new Intent(getApplicationContext(), DialerSetEmailActivity.class);
                setMail.putExtra("fromReset", true);
                // Started for a result so the recovery address label can be refreshed when the
                // e-mail screen returns RESULT_OK.
                startActivityForResult(setMail, REQ_SET_EMAIL);
                overridePendingTransition(R.anim.activitychange, android.R.anim.fade_out);
                break;
            case R.id.rl_uninstall_protection:
                // Clears "isNew" and commits before the uninstall protection screen opens, so that
                // screen reads the updated flag.
                edit.putBoolean("isNew", false);
                edit.commit();
                Intent intent = new Intent(getApplicationContext(), DialerUninstallProtectionActivity.class);
                startActivity(intent);
                break;
            case R.id.rlFaceDown:
                faceBtn.setChecked(faceBtn.isChecked() ? false : true);
                break;
            case R.id.rlFingerMode:
                fingerBtn.setChecked(fingerBtn.isChecked() ? false : true);
                break;
            case R.id.rlFaceDownAction:
                // The radio dialog gets the current action as "position" for its initial
                // selection. The user's pick comes back through onPositiveClick, which this
                // activity implements.
                FragmentManager fragmentManager = getFragmentManager();

                DialerAlertDialogRadio alert = new DialerAlertDialogRadio();

                Bundle bundle = new Bundle();
                bundle.putInt("position", newPosition);
                alert.setArguments(bundle);

                alert.show(fragmentManager, "alert_dialog_radio");

                break;
            case R.id.rl_changePassword:
                Intent i = new Intent(getApplicationContext(), DialerMainActivity.class);
                // Reuses the main screen with the "ChangePasscode" extra rather than a separate
                // screen.
                i.putExtra("ChangePasscode", true);
                startActivity(i);
                overridePendingTransition(R.anim.activitychange, 0);
                break;

            default:
                break;
        }

    }

    /**
     * on activity result
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_SET_EMAIL && resultCode == RESULT_OK) {
            tvMailId.setText(prefs.getString("regEmail", "you did not set any e-mailId to recover password"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        // Sets the exit animation each time the screen pauses.
        overridePendingTransition(0, R.anim.exit);

        super.onPause();
    }

    class MyfingerNotSupportclick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The tag is cast to String. Only views given a String tag in onCreate get this
            // listener.
            Toast.makeText(getApplicationContext(), (String) v.getTag(), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    @TargetApi(12)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each case only queues values on the shared editor, except face_btn, which also commits
        // itself. The single commit at the end persists whichever value was queued.
        switch (buttonView.getId()) {
            case R.id.equal_btn:
                edit.putBoolean("needEqual", isChecked);
                if (isChecked)
                    Toast.makeText(getApplicationContext(), "Remember to press = button after enter correct password into calculator", Toast.LENGTH_LONG).show();
                break;
            case R.id.stealth_btn:
                edit.putBoolean("stealthMode", isChecked);
                break;
            case R.id.night_btn:
                // The static flag is updated at once so other screens reading
                // AppLockUtils.isNightMode see the change without reloading preferences.
                AppLockUtils.isNightMode = isChecked;
                edit.putBoolean("isNightMode", isChecked);
                if (!isChecked) {
                    // Turning off fades the overlay to transparent but leaves it VISIBLE. Turning
                    // on makes it visible first, then fades it in. Below API 11 only the
                    // visibility changes.
                    if (Build.VERSION.SDK_INT >= 11)
                        vNightMode.animate().alpha(0);
                } else {
                    vNightMode.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= 11)
                        vNightMode.animate().alpha(1);
                }

                break;
            case R.id.finger_btn:
                edit.putBoolean("isFinger", isChecked);
                if (isChecked)
                    Toast.makeText(getApplicationContext(), "Fingerprint enabled for " + "calculator" + " and App lock", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(getApplicationContext(), "Fingerprint Disabled", Toast.LENGTH_SHORT).show();
                break;
            case R.id.face_btn:
                // Without an accelerometer the switch is forced back off. That setChecked(false)
                // re-enters this method with false, which stores faceDown false and unregisters
                // the listener.
                if (isChecked) {
                    if (!accelerometerPresent) {
                        Toast.makeText(getApplicationContext(), "Accelerometer sensor is not preset to avail this function.", Toast.LENGTH_LONG).show();
                        faceBtn.setChecked(false);
                    } else {
                        edit.putBoolean("faceDown", true);
                        edit.commit();
                        isFaceOn = true;
                        // The listener is registered as soon as the switch turns on, so face-down
                        // detection starts without leaving the screen.
                        sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
                    }

                } else {
                    edit.putBoolean("faceDown", false);
                    edit.commit();
                    isFaceOn = false;
                    sensorManager.unregisterListener(accelerometerListener);
                }
                break;

            default:
                break;
        }
        // Persists whatever the chosen case queued. For face_btn this second commit is harmless
        // because the values were already committed.
        edit.commit();
    }

    @TargetApi(21)
    private void openIntervalChooser() {
        // options and timeInSecs are parallel arrays. The tapped index picks both the label and
        // the stored seconds, so they must keep the same length and order.
        final CharSequence[] options = {"1 sec", "2 sec", "4 sec", "8 sec", "20 sec", "40 sec", "1 min"};
        final int[] timeInSecs = {1, 2, 4, 8, 20, 40, 60};
        // On API 21 and above the dialog uses the light Material alert theme. Older versions use
        // the default theme.
        AlertDialog.Builder builder = null;
        if (Build.VERSION.SDK_INT >= 21)
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        else
            builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Slideshow Interval");
        builder.setItems(options, new Myoption(options, timeInSecs));
        AlertDialog alert = builder.create();
        alert.show();
    }

    class Myoption implements DialogInterface.OnClickListener {

        private final CharSequence[] options;
        private final int[] timeInSecs;

        Myoption(CharSequence[] options, int[] timeInSecs) {
            this.options = options;
            this.timeInSecs = timeInSecs;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Example: which = 5 shows "40 sec" and stores 40 under "interval". which = 6 shows "1
            // min" and stores 60.
            tvIntervalTime.setText(options[which]);
            edit.putInt("interval", timeInSecs[which]);
            edit.commit();
        }
    }

    private void showToast(final String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Set in onCreate. It keeps pointing at the last created instance until another one replaces
     * it.
     */
    public static DialerSettingActivity act;

    /**
     * timer task for ensuring monitor
     */
    class MyTimerTask extends TimerTask {
        /**
         * Runs once on the Timer's background thread, one second after onStop. Both checks run
         * independently, so both blocks can act in the same run.
         */
        @Override
        public void run() {
            try {
                // A call in progress, or a foreground package other than this app, closes both
                // this screen and the main screen so the vault isn't left open behind another app.
                if (AppLockUtils.isCallActive(tmanager) || (!AppLockUtils.getForegroundPackage(getApplicationContext()).equals(getPackageName()))) {
                    DialerStartMainActivity.main.finish();
                    finish();
                }
                // When the screen is off, the code-entry screen is started before closing, so the
                // next visit goes through the code prompt.
                if (!AppLockUtils.isScreenOn(manager)) {
                    startActivity(new Intent(DialerSettingActivity.this
                            .getApplicationContext(), DialerCodeStartActivity.class));
                    DialerStartMainActivity.main.finish();
                    finish();
                }
            } catch (Exception e) {
                // Any exception from the checks or the finish calls is printed and dropped, so the
                // timer thread does not crash the app.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers face-down detection on return, since onStop unregisters it.
        if (isFaceOn)
            sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Face-down detection stops while the screen is not visible. The monitoring task is
        // scheduled only when a TelephonyManager was obtained in onCreate.
        if (isFaceOn)
            sensorManager.unregisterListener(accelerometerListener);
        if (tmanager != null)
            new Timer().schedule(new MyTimerTask(), 1000);
    }

    /**
     * Returns a raw List of ApplicationInfo, one per installed package that has a launcher intent.
     * Packages without a launchable activity are skipped, whatever their system flag.
     */
    public List getInstalledApplication(Context context) {

        final PackageManager pm = context.getPackageManager();
        final List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        List<ApplicationInfo> nonSystemApps = new ArrayList<ApplicationInfo>();
        for (ApplicationInfo packageInfo : packages) {
            if (pm.getLaunchIntentForPackage(packageInfo.packageName) != null) {
                nonSystemApps.add(packageInfo);
            }
        }

        return nonSystemApps;
    }

    public void installedApplications() {

        // Builds the app list fresh each time the picker opens. The list is queried on the calling
        // thread.
        InstalledAppAdapter appAdapter = new InstalledAppAdapter(DialerSettingActivity.this, getInstalledApplication(DialerSettingActivity.this), getPackageManager());
        final Dialog apps = new Dialog(this);
        apps.setContentView(R.layout.lapp_layout);
        ListView lvApp = (ListView) apps.findViewById(R.id.lvApp);
        lvApp.setAdapter(appAdapter);
        // The row listener gets the Dialog so it can dismiss the picker after a choice.
        lvApp.setOnItemClickListener(new Mylistitem(apps));

        apps.show();

    }

    class Mylistitem implements AdapterView.OnItemClickListener {
        private final Dialog apps;

        Mylistitem(Dialog apps) {
            this.apps = apps;
        }

        @Override
        public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
            // The picked row's ApplicationInfo comes straight from the adapter at that position.
            ApplicationInfo appInfo = (ApplicationInfo) ((InstalledAppAdapter) av.getAdapter()).getItem(pos);
            PackageName = appInfo.packageName;

            edit.putString("Package_Name", PackageName);
            // Stores the visible label as well as the package, so the action label can show the
            // app name without another lookup.
            edit.putString("app_name", appInfo.loadLabel(getPackageManager()).toString());
            value = true;

            // Switching to the launch-app action. "selectedPos" is saved only here, after an app
            // is actually chosen, so closing the picker leaves the old action in place.
            newPosition = 1;
            edit.putInt("selectedPos", newPosition);
            edit.commit();
            index = 1;
            apps.dismiss();
            // The label is read back from preferences, which already hold the name just stored.
            tvFDAction.setText(getResources().getString(R.string.action_another_app) + prefs.getString("app_name", ""));
        }
    }

    @Override
    public void onPositiveClick(int position) {
        // position comes from the radio dialog: 0 close the app, 1 launch another app, 2 open a
        // website.
        this.Oldposition = position;
        switch (position) {

            case 0:

                newPosition = 0;
                // Option 0 needs no further input, so it is saved and the label updated at once.
                edit.putString("CloseAppIns", "CLS_APP");
                edit.putInt("selectedPos", newPosition);
                edit.commit();

                tvFDAction.setText(getResources().getString(R.string.action_close_app));


                break;

            case 1:
                // The picker only shows and returns. The stored choice and label change later, in
                // Mylistitem, when a row is tapped.
                installedApplications();

                // value still holds what an earlier pick, cancel or invalid entry left, because
                // the picker or URL dialog has not been answered yet.
                if (value) {
                    Oldposition = newPosition;
                } else {
                    Oldposition = position;
                }

                break;
            case 2:

                // Opens the URL dialog. As with option 1, the choice is saved only when a valid
                // URL is confirmed.
                URLLaunch();

                if (value) {
                    Oldposition = newPosition;
                } else {
                    Oldposition = position;
                }

                break;
        }

    }

    class MyAdListener extends AdListener {

        @Override
        public void onAdLoaded() {
            // The ad container stays hidden until an ad has actually loaded.
            findViewById(R.id.adds).setVisibility(View.VISIBLE);
            super.onAdLoaded();
        }

    }

    @TargetApi(21)
    public void URLLaunch() {
        AlertDialog.Builder alertDialog = null;
        if (Build.VERSION.SDK_INT >= 21)
            alertDialog = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        else
            alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("New Website");
        // Both buttons get null listeners here and real ones in onShow. Clicks then go only to
        // those View listeners and don't auto-dismiss the dialog, so an invalid URL keeps it open.
        alertDialog.setMessage("Enter your URL here").setPositiveButton("OK", null).setNegativeButton("CANCEL", null);

        // Not cancelable, so only OK (with a valid URL) or CANCEL closes it.
        alertDialog.setCancelable(false);

        final EditText input = new EditText(getApplicationContext());
        input.setTextColor(Color.BLACK);
        input.setTypeface(AppLockUtils.typeface);
        // The e-mail address variation gives a keyboard without auto-capitalisation or spaces,
        // which suits URL typing.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        final AlertDialog dialog = alertDialog.create();

        // The input is set on the created dialog before show, so it appears in the content area.
        dialog.setView(input);
        dialog.setOnShowListener(new MyOnShowListener(dialog, input));

        dialog.show();
    }

    class MyOnShowListener implements DialogInterface.OnShowListener {

        private final AlertDialog alertDialog;
        private final EditText input;

        MyOnShowListener(AlertDialog alertDialog, EditText input) {
            this.alertDialog = alertDialog;
            this.input = input;
        }

        @Override
        public void onShow(final DialogInterface dialog) {
            // getButton returns the buttons only after the dialog is shown, which is why the
            // listeners are attached in this callback.
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new Mypositivebtnclick(input, dialog));

            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new Mynagativebtnclick(alertDialog));
        }

        class Mynagativebtnclick implements View.OnClickListener {
            private final AlertDialog alertDialog;

            Mynagativebtnclick(AlertDialog alertDialog) {
                this.alertDialog = alertDialog;
            }

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Cancelling clears value so onPositiveClick's next check treats no website as
                // chosen.
                value = false;
            }

        }

        class Mypositivebtnclick implements View.OnClickListener {
            private final EditText input;
            private final DialogInterface dialog;

            Mypositivebtnclick(EditText input, DialogInterface dialog) {
                this.input = input;
                this.dialog = dialog;
            }

            @Override
            public void onClick(View v) {
                String url = input.getEditableText().toString();


                if (Patterns.WEB_URL.matcher(url).matches()) {

                    if (url.startsWith("https://") || url.startsWith("http://")) {
                        UrlName = url;
                    } else {
                        url = "http://" + url;
                        UrlName = url;
                    }
                    dialog.dismiss();

                    // The website action, its URL and "selectedPos" are committed together, so the
                    // face-down listener finds a valid URL when newPosition is 2.
                    newPosition = 2;
                    edit.putString("URL_Name", UrlName);
                    edit.putInt("selectedPos", newPosition);
                    edit.commit();
                    tvFDAction.setText(getResources().getString(R.string.action_website) + url);

                } else {
                    // On a non-matching entry the dialog stays open, so the user can correct the
                    // text or cancel.
                    Toast.makeText(getApplicationContext(), "INVALID URL", Toast.LENGTH_SHORT).show();
                    value = false;
                    Oldposition = 2;
                }

                index = 2;
            }
        }
    }
}
