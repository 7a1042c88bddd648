/*
 * Shows the installed apps as a list whose rows the user toggles between locked and unlocked,
 * saving each change through LockedAppStore, and on pause decides whether the background lock
 * service should run. On create it sets up the ad banner and the default lock-screen wallpaper
 * file. It also schedules a usage-access prompt and, while the "passSet" preference is still true,
 * starts a required pattern-creation flow whose result onActivityResult handles. A row tap only
 * toggles a lock once "isfirstitemclick" is set, which happens when the user accepts the
 * accessibility dialog. An optional accelerometer listener acts when the device is laid face down.
 * onStop schedules a check that closes this screen when a call is active, the app left the
 * foreground, or the screen is off.
 */
package velvinex.applock;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import star.dialer.dialervault.DialerCodeStartActivity;
import star.dialer.dialervault.DialerDialogUtils;
import star.dialer.dialervault.DialerStartMainActivity;
import star.dialer.dialervault.R;

import velvinex.applock.lockpattern.DialerLockPatternActivity;
import velvinex.applist.AppListAdapter;
import velvinex.applist.AppListItem;

@SuppressLint("NewApi")
public class DialerListApplicationActivity extends Activity implements AdapterView.OnItemClickListener, AppListAdapter.AppListAdapterListener {
    /**
     * Same view as the textView2 lookup in onCreate; hideHint hides it when the adapter calls
     * back.
     */
    TextView hintText;
    /**
     * Holds package names with a 0/1 lock state; the size of its locked list decides in onPause
     * whether the lock service runs.
     */
    LockedAppStore lockedAppStore;
    PowerManager powerManager;
    TelephonyManager telephonyManager;
    Sensor sensor;
    /**
     * Set on the first face-down reading and not reset in this class, so the face-down action
     * fires at most once per activity instance.
     */
    boolean faceDownTriggered;
    public static AppListAdapter adapter;
    /**
     * Shared by the startActivityForResult call in onCreate and the check in onActivityResult, so
     * both must use this value.
     */
    private final int patternRequestCode = 1231;
    private SensorEventListener sensorListener = new SensorChangeListener();
    /**
     * True while the user has been sent to a settings screen; ScreenLockTask does not finish this
     * activity while it is set, and onStart clears it.
     */
    private boolean accessibilityPending;
    /**
     * Set by the first back press and cleared 2000 ms later by ExitResetTask; a second press
     * inside that window exits.
     */
    boolean exitPending;
    AdView adView;
    SharedPreferences prefs;
    boolean creatingPattern;
    SharedPreferences.Editor editor;
    /**
     * Loaded from "selectedPos": 0 opens the home screen, 1 launches the stored "Package_Name"
     * app, 2 opens the stored "URL_Name" link.
     */
    public int selectedAction;
    String selectedUrl;
    SensorManager sensorManager;
    /**
     * Latest created activity, used by the nested runnables, the permission dialog and the service
     * start in onPause.
     */
    public static DialerListApplicationActivity instance;

    /**
     * Handles the Enable button: marks "isfirstitemclick" so later row taps toggle locks, and sets
     * accessibilityPending so ScreenLockTask does not close this screen while settings are open.
     */
    class AccessibilityDialogListener implements DialogInterface.OnClickListener {

        AccessibilityDialogListener() {
        }

        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            accessibilityPending = true;
            editor.putBoolean("isfirstitemclick", true);
            editor.commit();
            startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
            Toast.makeText(getApplicationContext(), "Tap on Dialer", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The ad container rl_ad becomes visible only after an ad has actually loaded.
     */
    class AdLoadListener extends AdListener {
        AdLoadListener() {
        }

        public void onAdLoaded() {
            findViewById(R.id.rl_ad).setVisibility(View.VISIBLE);
            super.onAdLoaded();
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
     * Cancelling the accessibility dialog does nothing, so the next row tap shows it again.
     */
    class CancelListener implements DialogInterface.OnCancelListener {
        CancelListener() {
        }

        public void onCancel(DialogInterface dialog) {
        }
    }

    class ExitResetTask implements Runnable {
        ExitResetTask() {
        }

        public void run() {
            exitPending = false;
        }
    }

    /**
     * Attached only when DialerStartMainActivity.main is non-null; otherwise the hint button is
     * hidden.
     */
    class HintClickListener implements View.OnClickListener {

        HintClickListener() {
        }

        class HintDismissListener implements DialogInterface.OnClickListener {
            HintDismissListener() {
            }

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }

        public void onClick(View v) {
            AlertDialog.Builder builder;
            // The Material light alert theme needs API 21; older devices use the default dialog
            // theme.
            if (Build.VERSION.SDK_INT >= 21) {
                builder = new AlertDialog.Builder(DialerListApplicationActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(DialerListApplicationActivity.this);
            }
            builder.setTitle("Hint (Shortcut)");
            builder.setIcon(R.drawable.icon_hint);
            builder.setMessage(getResources().getString(R.string.hint_applock));
            builder.setNeutralButton("Ok Got it", new HintDismissListener());
            builder.create().show();
        }
    }

    class SensorChangeListener implements SensorEventListener {
        public void onSensorChanged(SensorEvent event) {
            try {
                // values[2] is the z-axis acceleration in m/s²; lying face up reads about +9.8 and
                // face down about -9.8, so for example z = -9.6 passes the check below and z = 9.6
                // does not.
                float z = event.values[2];
                // Device lying face down: the z-axis reading is close to -g
                if ((z <= 9.0f || z >= 10.0f) && z > -10.0f && z < -9.0f && !faceDownTriggered) {
                    faceDownTriggered = true;
                    // selectedAction holds one value, so at most one of the three branches runs.
                    if (selectedAction == 1) {
                        AppLockUtils.launchApp(getApplicationContext(), getPackageManager(), prefs.getString("Package_Name", null));
                    }
                    if (selectedAction == 2) {
                        selectedUrl = prefs.getString("URL_Name", null);
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(selectedUrl)));
                    }
                    if (selectedAction == 0) {
                        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                        homeIntent.addCategory(Intent.CATEGORY_HOME);
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(homeIntent);
                    }
                }
            } catch (Exception e) {
            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    /**
     * If the plain start throws, it retries with FLAG_ACTIVITY_NEW_TASK; the transition override
     * runs in either case.
     */
    class SettingsClickListener implements View.OnClickListener {
        SettingsClickListener() {
        }

        public void onClick(View v) {
            try {
                startActivity(new Intent(getApplicationContext(), DialerApplockSettingActivity.class));
            } catch (Exception ex) {
                Intent intent = new Intent(getApplicationContext(), DialerApplockSettingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            overridePendingTransition(R.anim.activitychange, android.R.anim.fade_out);
        }
    }

    /**
     * Runs 1000 ms after onCreate and shows the permission dialog only if the device has a
     * usage-access settings screen to send the user to.
     */
    class UsagePermissionCheck implements Runnable {
        UsagePermissionCheck() {
        }

        public void run() {
            if (isIntentHandled(new Intent("android.settings.USAGE_ACCESS_SETTINGS"))) {
                DialerDialogUtils.showApplockPermissionDialog(instance);
            }
        }
    }

    /**
     * Runs once on a Timer thread 1000 ms after onStop.
     */
    class ScreenLockTask extends TimerTask {
        ScreenLockTask() {
        }

        public void run() {
            try {
                // Close the lock list when a call is active or the app left the foreground
                if ((AppLockUtils.isCallActive(telephonyManager) || !AppLockUtils.getForegroundPackage(instance).contains(getPackageName()))
                        && !accessibilityPending) {
                    // Also closes the main entry activity and nulls the static reference, so
                    // onCreate and onBackPressed treat it as gone afterwards.
                    if (DialerStartMainActivity.main != null) {
                        DialerStartMainActivity.main.finish();
                        DialerStartMainActivity.main = null;
                    }
                    finish();
                }
                // With the screen off, DialerCodeStartActivity is started before this screen
                // closes; both checks can match in the same run.
                if (!AppLockUtils.isScreenOn(powerManager)) {
                    startActivity(new Intent(getApplicationContext(), DialerCodeStartActivity.class));
                    if (DialerStartMainActivity.main != null) {
                        DialerStartMainActivity.main.finish();
                        DialerStartMainActivity.main = null;
                    }
                    finish();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to lock_bg.jpg in the app files directory off the
     * UI thread; onCreate runs it only when that file does not exist yet.
     */
    class WallpaperSaveTask extends AsyncTask<Void, Void, Void> {
        private final Bitmap bitmap;

        WallpaperSaveTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        protected Void saveBitmap(Void... params) {
            try {
                FileOutputStream out = new FileOutputStream(new File(getFilesDir() + "/lock_bg.jpg"));
                this.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
            } catch (IOException e) {
                // A failed write is only logged.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return saveBitmap(params);
        }
    }

    /**
     * Shown when a row is tapped before "isfirstitemclick" has been set.
     */
    private void showAccessibilityDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(DialerListApplicationActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("BIND ACCESSIBILITY SERVICE");
        builder.setMessage("You must allow the accessibility service to use applock so that you can use the applock feature fast and reduce battery usage.");
        builder.setPositiveButton("Enable", new AccessibilityDialogListener());
        builder.setOnCancelListener(new CancelListener());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void hideHint() {
        hintText.setVisibility(View.GONE);
    }

    /**
     * Returns before the file is written, since the save runs on an AsyncTask.
     */
    void saveWallpaper(Context context, Bitmap bitmap) {
        new WallpaperSaveTask(bitmap).execute();
    }

    @Override
    public void onLoadStateChanged(boolean loading) {
    }

    /**
     * True when at least one activity resolves the intent with MATCH_DEFAULT_ONLY.
     */
    public boolean isIntentHandled(Intent intent) {
        if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            return true;
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void requestUsageAccess() {
        accessibilityPending = true;
        Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent, 111);
    }

    /**
     * A successful pattern creation clears "passSet" so onCreate stops asking, and makes pattern
     * the only active lock type, which the service checks before passcode and pincode. Any other
     * result from that request closes this screen, so the list cannot be used without a pattern.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == patternRequestCode) {
            editor.putBoolean("passSet", false);
            editor.putBoolean("isPattern", true);
            editor.putBoolean("isPasscode", false);
            editor.putBoolean("isPincode", false);
            editor.commit();
            creatingPattern = false;
        } else if (requestCode == patternRequestCode && resultCode != RESULT_OK) {
            Toast.makeText(this, "Must Create a pattern for your app lock", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    public void onBackPressed() {
        // When opened from the main activity, back leaves at once; otherwise two presses within
        // 2000 ms are needed.
        if (DialerStartMainActivity.main != null) {
            super.onBackPressed();
        } else if (this.exitPending) {
            super.onBackPressed();
        } else {
            this.exitPending = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new ExitResetTask(), 2000);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this screen exists; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.lactivity_applist);
        // Set before the permission check and the delayed runnables, which read it.
        instance = this;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            this.adView = (AdView) findViewById(R.id.adView);
            this.adView.loadAd(new AdRequest.Builder().build());
            this.adView.setAdListener(new AdLoadListener());
        } catch (Exception e) {
        }
        AppLockUtils.applyNightMode(findViewById(R.id.viewNightMode));
        findViewById(R.id.all_ll).setBackgroundColor(getResources().getColor(R.color.toolbar_color_unselected));
        // The typeface is stored statically in AppLockUtils for other screens to reuse.
        AppLockUtils.typeface = Typeface.createFromAsset(getAssets(), "tf.ttf");
        this.hintText = (TextView) findViewById(R.id.textView2);
        this.powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        this.telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        this.editor = this.prefs.edit();
        TextView title = (TextView) findViewById(R.id.textView1);
        TextView textView = (TextView) findViewById(R.id.textView2);
        title.setTypeface(AppLockUtils.typeface);
        textView.setTypeface(AppLockUtils.typeface);
        ListView listView = (ListView) findViewById(R.id.listView1);
        adapter = new AppListAdapter(this);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        this.lockedAppStore = new LockedAppStore(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The default wallpaper is scaled to the display size, for example 1080×1920 pixels, and
        // saved only on first run.
        if (!new File(getFilesDir() + "/lock_bg.jpg").exists()) {
            saveWallpaper(this, AppLockUtils.loadScaledBitmap(this, "bg/wallpaper1.jpg", metrics.widthPixels, metrics.heightPixels));
        }
        // Usage access applies from API 21; the prompt is delayed 1000 ms.
        if (Build.VERSION.SDK_INT > 20 && !DialerDialogUtils.hasApplockPermission(instance)) {
            new Handler().postDelayed(new UsagePermissionCheck(), 1000);
        }
        // "passSet" defaults to true, so the first launch forces pattern creation until
        // onActivityResult sets it false.
        if (this.prefs.getBoolean("passSet", true)) {
            this.creatingPattern = true;
            startActivityForResult(new Intent(DialerLockPatternActivity.ACTION_CREATE_PATTERN, null, this, DialerLockPatternActivity.class), patternRequestCode);
        }
        // The hint and back buttons appear only when the main activity is open.
        if (DialerStartMainActivity.main != null) {
            findViewById(R.id.rlHint).setOnClickListener(new HintClickListener());
            findViewById(R.id.rlBack).setOnClickListener(new BackClickListener());
        } else {
            findViewById(R.id.rlHint).setVisibility(View.GONE);
            findViewById(R.id.rlBack).setVisibility(View.GONE);
        }
        findViewById(R.id.rlSettings).setOnClickListener(new SettingsClickListener());
        try {
            // Without the "faceDown" preference sensorManager stays null, so onResume and onStop
            // skip the listener. A device without an accelerometer makes get(0) throw, which the
            // catch absorbs.
            if (this.prefs.getBoolean("faceDown", false)) {
                this.selectedAction = this.prefs.getInt("selectedPos", 0);
                this.sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
                this.sensor = this.sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
                this.sensorManager.registerListener(this.sensorListener, this.sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception e2) {
        }
        // Adds the package installer with state 0, the value updateLockState uses for unlocked;
        // its package name differs from API 23 on.
        if (Build.VERSION.SDK_INT >= 23) {
            this.lockedAppStore.addPackage("com.google.android.packageinstaller", 0);
        } else {
            this.lockedAppStore.addPackage("com.android.packageinstaller", 0);
        }
    }

    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.prefs.getBoolean("isfirstitemclick", false)) {
            AppListItem item = (AppListItem) adapter.getItem(position);
            // Rows that are not lockable ignore taps.
            if (item.isLockable()) {
                item.locked = !item.locked;
                ((ImageView) view.findViewById(R.id.applist_item_image)).setImageResource(item.locked ? R.drawable.app_lock : R.drawable.app_unlock);
                // Rows 1 and 2 also mirror their lock state into the "wifiLock" and "btLock"
                // preferences.
                if (position == 1 || position == 2) {
                    switch (position) {
                        case 1:
                            this.editor.putBoolean("wifiLock", item.locked);
                            break;
                        case 2:
                            this.editor.putBoolean("btLock", item.locked);
                            break;
                    }
                    this.editor.commit();
                }
                this.lockedAppStore.updateLockState(item.packageName, item.locked ? 1 : 0);
                return;
            }
            return;
        }
        showAccessibilityDialog();
    }

    /**
     * Does nothing to the service while "isFrozen" is set. Otherwise a non-empty locked list marks
     * "startApplock" and starts or refreshes the service, and an empty list stops it.
     */
    protected void onPause() {
        boolean shouldLock = false;
        if (!(this.lockedAppStore == null || this.lockedAppStore.getLockedPackages().size() <= 0)) {
            shouldLock = true;
        }
        if (!this.prefs.getBoolean("isFrozen", false)) {
            if (shouldLock) {
                this.editor.putBoolean("startApplock", true);
                this.editor.commit();
                // With "isAccess" set, the polling service is told to stop even though apps are
                // locked.
                if (this.prefs.getBoolean("isAccess", false)) {
                    sendBroadcast(new Intent(AppLockUtils.ACTION_STOP_SERVICE), AppLockUtils.PERMISSION_APPLOCK);
                } else {
                    // Starts the service, then asks it to reload the locked list from
                    // LockedAppStore.
                    startService(new Intent(instance, DialerMyAppLockService.class));
                    sendBroadcast(new Intent(AppLockUtils.ACTION_REFRESH_LOCKS), AppLockUtils.PERMISSION_APPLOCK);
                }
            } else {
                this.editor.putBoolean("startApplock", false);
                this.editor.commit();
                sendBroadcast(new Intent(AppLockUtils.ACTION_STOP_SERVICE), AppLockUtils.PERMISSION_APPLOCK);
            }
        }
        super.onPause();
    }

    /**
     * Re-registers the face-down listener that onStop unregistered.
     */
    protected void onResume() {
        if (this.prefs == null) {
            this.prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        }
        try {
            if (this.sensorManager != null) {
                this.sensorManager.registerListener(this.sensorListener, this.sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception e) {
        }
        super.onResume();
    }

    public void onStart() {
        super.onStart();
        this.accessibilityPending = false;
    }

    public void onStop() {
        super.onStop();
        try {
            if (this.sensorManager != null) {
                this.sensorManager.unregisterListener(this.sensorListener);
            }
        } catch (Exception e) {
        }
        // telephonyManager is set in onCreate, so this normally schedules the close check 1000 ms
        // after each stop.
        if (this.telephonyManager != null) {
            new Timer().schedule(new ScreenLockTask(), 1000);
        }
    }
}
