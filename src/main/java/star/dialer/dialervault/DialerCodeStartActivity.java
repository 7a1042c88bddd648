package star.dialer.dialervault;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import velvinex.example.dialer.AdsUtils;

/**
 * The phone dialer in front of the vault: the vault code typed on its keypad opens the vault.
 */
public class DialerCodeStartActivity extends Activity implements View.OnClickListener {
    static final int[] KEYS = {R.id.key0, R.id.key1, R.id.key2, R.id.key3, R.id.key4,
            R.id.key5, R.id.key6, R.id.key7, R.id.key8, R.id.key9};
    SharedPreferences prefs;
    TextView tvDisplay;
    String typed = "";
    String code;
    FingerprintManager fingerprintManager;
    DialerFingerprintHandler fingerprintHandler;

    @TargetApi(23)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences codePrefs = getSharedPreferences(Constant.SHARE_PREFERENCE, MODE_PRIVATE);
        if (!codePrefs.getBoolean(Constant.ENABLE_LOCK, false)) {
            // no code yet: the wheel screen sets it, then opens the vault
            codePrefs.edit().putBoolean(Constant.first_Time, false).commit();
            startActivity(new Intent(this, DialerMainActivity.class));
            finish();
            return;
        }
        code = AdsUtils.getPasscode(this);
        setContentView(R.layout.lactivity_code_start);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        tvDisplay = (TextView) findViewById(R.id.tvDisplay);
        for (int i = 0; i < KEYS.length; i++) {
            findViewById(KEYS[i]).setTag(String.valueOf(i));
            findViewById(KEYS[i]).setOnClickListener(this);
        }
        findViewById(R.id.keyDelete).setOnClickListener(this);
        findViewById(R.id.keyCall).setOnClickListener(this);
        findViewById(R.id.tvForgot).setOnClickListener(this);

        if (prefs.getBoolean("isFinger", false) && Build.VERSION.SDK_INT >= 23) {
            FingerprintManager manager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
            if (manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints())
                fingerprintManager = manager;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.keyDelete:
                if (typed.length() > 0)
                    typed = typed.substring(0, typed.length() - 1);
                break;
            case R.id.keyCall:
                if (typed.equals(code)) {
                    openVault();
                    return;
                }
                typed = "";
                break;
            case R.id.tvForgot:
                startActivity(new Intent(getApplicationContext(), DialerResetActivity.class));
                break;
            default:
                typed += v.getTag();
                if (!prefs.getBoolean("needEqual", false) && typed.equals(code)) {
                    openVault();
                    return;
                }
                break;
        }
        tvDisplay.setText(typed);
    }

    void openVault() {
        startActivity(new Intent(getApplicationContext(), DialerStartMainActivity.class));
        finish();
    }

    @TargetApi(23)
    @Override
    protected void onResume() {
        super.onResume();
        if (fingerprintManager != null) {
            fingerprintHandler = new DialerFingerprintHandler(this);
            fingerprintHandler.startAuth(fingerprintManager, null, new FingerprintListener());
        }
    }

    @Override
    protected void onPause() {
        if (fingerprintHandler != null)
            fingerprintHandler.stopListening();
        super.onPause();
    }

    class FingerprintListener implements DialerFingerprintHandler.onFingerScanListener {
        @Override
        public void onAuthSucceed() {
            openVault();
        }

        @Override
        public void onAuthFailed() {
        }
    }
}
