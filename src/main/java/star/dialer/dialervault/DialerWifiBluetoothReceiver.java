/*
 * Holds Wi-Fi and Bluetooth behind the app's lock screen. With "wifiLock" on, turning Wi-Fi off
 * records "wifiDisabled". Turning it on while that flag is set switches it straight back off, and
 * a second later opens either the pattern screen or DialerAppLockActivity. Bluetooth follows the
 * same path with "btLock" and "btDisabled", but the flag is recorded when Bluetooth reaches
 * STATE_ON and checked when it starts turning on. Both flags read as true when absent, and this
 * class only ever writes true to them.
 */
package star.dialer.dialervault;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.preference.PreferenceManager;

import velvinex.applock.DialerAppLockActivity;
import velvinex.applock.lockpattern.DialerLockPatternActivity;

public class DialerWifiBluetoothReceiver extends BroadcastReceiver {

    /**
     * Stored on each broadcast because the delayed runnables use it after onReceive has returned.
     */
    private Context mContext;
    String TAG=getClass().getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        this.mContext = context;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor edit = prefs.edit();

        boolean wifiLock = prefs.getBoolean("wifiLock", false);
        boolean bluetoothLock = prefs.getBoolean("btLock", false);

        if (intent.getAction().equalsIgnoreCase(WifiManager.WIFI_STATE_CHANGED_ACTION)) {

            if (wifiLock) {
                // A missing extra yields WIFI_STATE_UNKNOWN, which matches neither branch, so
                // nothing happens.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);

                if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                    edit.putBoolean("wifiDisabled", true);

                    edit.commit();
                } else if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    WifiManager manager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

                    // Defaults to true, so before any recorded state, enabling Wi-Fi is treated as
                    // locked.
                    boolean wifiDisabled = prefs.getBoolean("wifiDisabled", true);

                    if(wifiDisabled){
                        // switch wifi back off until the lock is confirmed
                        manager.setWifiEnabled(false);
                        // onReceive runs on the main thread, so this Handler posts there; the
                        // one-second delay gives the disable time to take effect before the
                        // runnable checks it.
                        new Handler().postDelayed(new MyRunnable(manager, prefs), 1000L);
                    }


                }
            }

        } else if (intent.getAction().equalsIgnoreCase(BluetoothAdapter.ACTION_STATE_CHANGED)) {

            if (bluetoothLock) {
                int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                // OFF and TURNING_OFF are ignored; only ON and TURNING_ON act.
                switch (bluetoothState) {
                    case BluetoothAdapter.STATE_OFF:

                        break;
                    case BluetoothAdapter.STATE_ON:

                        edit.putBoolean("btDisabled", true);

                        edit.commit();
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:

                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:

                        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                        // Also defaults to true when nothing has been recorded.
                        boolean disabled = prefs.getBoolean("btDisabled", true);

                        if (disabled)
                            bluetoothAdapter.disable();


                        // Posted even when the adapter was not disabled; the runnable then finds
                        // Bluetooth enabled and shows nothing.
                        new Handler().postDelayed(new MyBlutoothRun(bluetoothAdapter, prefs),
                                1000L);
                        break;
                }
            }
        }

    }

    class MyRunnable implements Runnable {

        private final WifiManager wifiManager;
        private final SharedPreferences prefs;

        MyRunnable(WifiManager wifiManager, SharedPreferences prefs) {
            this.wifiManager = wifiManager;
            this.prefs=prefs;
        }

        @Override
        public void run() {
            // The lock screen appears only if the radio is still off after the delay.
            if (!wifiManager.isWifiEnabled()) {
                // "isPattern" chooses the pattern screen over DialerAppLockActivity; the extra
                // tells either screen which radio it guards.
                boolean isPattern=prefs.getBoolean("isPattern",false);

                if(isPattern){

                    confirmPattern(prefs, "com.wifi");

                }else {
                    Intent intent = new Intent(mContext, DialerAppLockActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("wifiLock", true);
                    mContext.startActivity(intent);
                }
            }

        }
    }

    class MyBlutoothRun implements Runnable {

        private final BluetoothAdapter bluetoothAdapter;
        private final SharedPreferences prefs;

        MyBlutoothRun(BluetoothAdapter bluetoothAdapter, SharedPreferences prefs) {
            this.bluetoothAdapter = bluetoothAdapter;
            this.prefs=prefs;
        }

        @Override
        public void run() {
            if (!bluetoothAdapter.isEnabled()) {
                boolean isPattern=prefs.getBoolean("isPattern",false);

                if(isPattern){

                    confirmPattern(prefs, "com.bt");

                }else {
                    Intent intent = new Intent(mContext,
                            DialerAppLockActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("btLock", true);
                    mContext.startActivity(intent);
                }
            }
        }
    }

    /**
     * packageName here is "com.wifi" or "com.bt", a tag that picks which lock extra is added below
     * rather than a real package.
     */
    private void confirmPattern(SharedPreferences prefs, String packageName) {

        Intent forgotIntent = new Intent(mContext,
                DialerResetActivity.class);
        forgotIntent.putExtra("isFromReset", true);

        // Request code 12345 with FLAG_CANCEL_CURRENT replaces any earlier forgot-pattern
        // PendingIntent, so only the newest one stays valid.
        PendingIntent forgotPendingIntent = PendingIntent.getActivity(mContext, 12345,
                forgotIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent intent = new Intent(DialerLockPatternActivity.ACTION_COMPARE_PATTERN, null, mContext,
                DialerLockPatternActivity.class);
        intent.putExtra("packName", packageName);

        boolean isStealth = prefs.getBoolean("stealthMode",
                false);

        intent.putExtra("isStealthMode", isStealth);

        intent.putExtra("isFromLock", true);

        if(packageName.equals("com.wifi")){
            intent.putExtra("wifiLock", true);
        }else {
            intent.putExtra("btLock", true);
        }

        // NEW_TASK is needed because the context is a receiver's, not an activity's.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(DialerLockPatternActivity.EXTRA_PENDING_INTENT_FORGOT_PATTERN, forgotPendingIntent);
        mContext.startActivity(intent);
    }
}
