package velvinex.applock.lockpattern;

import android.app.Activity;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.security.MessageDigest;
import java.util.List;

import star.dialer.dialervault.R;

import velvinex.applock.DialerMyAppLockService;
import velvinex.applock.WindowChangeDetectingService;

/**
 * Creates the app lock pattern (drawn twice) or compares a drawn pattern with it and unlocks
 */
public class DialerLockPatternActivity extends Activity implements LockPatternView.OnPatternListener {
	public static final String ACTION_CREATE_PATTERN = DialerLockPatternActivity.class.getName() + ".create_pattern";
	public static final String ACTION_COMPARE_PATTERN = DialerLockPatternActivity.class.getName() + ".compare_pattern";
	public static final String EXTRA_PENDING_INTENT_FORGOT_PATTERN = DialerLockPatternActivity.class.getName()
			+ ".pending_intent_forgot_pattern";
	SharedPreferences prefs;
	TextView infoText;
	LockPatternView patternView;
	String firstPattern, packName;
	boolean creating, fromLock, fromAccess, wifiLock, btLock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lactivity_lock_pattern);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Intent intent = getIntent();
		creating = ACTION_CREATE_PATTERN.equals(intent.getAction());
		packName = intent.getStringExtra("packName");
		fromLock = intent.getBooleanExtra("isFromLock", false);
		fromAccess = intent.getBooleanExtra("fromAccess", false);
		wifiLock = intent.getBooleanExtra("wifiLock", false) || "com.wifi".equals(packName);
		btLock = intent.getBooleanExtra("btLock", false) || "com.bt".equals(packName);
		infoText = (TextView) findViewById(R.id.textView1);
		infoText.setText(creating ? "Draw an unlock pattern" : "Draw your pattern");
		patternView = (LockPatternView) findViewById(R.id.lockPatternView);
		patternView.setStealthMode(intent.getBooleanExtra("isStealthMode", false));
		patternView.setOnPatternListener(this);
		PendingIntent forgot = intent.getParcelableExtra(EXTRA_PENDING_INTENT_FORGOT_PATTERN);
		if (forgot == null) {
			findViewById(R.id.btnForgot).setVisibility(View.GONE);
		} else {
			findViewById(R.id.btnForgot).setOnClickListener(new ForgotClickListener(forgot));
		}
	}

	@Override
	public void onPatternDetected(List<Integer> pattern) {
		patternView.clearPattern();
		if (pattern.size() < 4) {
			infoText.setText("Connect at least 4 dots");
			return;
		}
		String hash = sha1(pattern.toString());
		if (creating) {
			if (firstPattern == null) {
				firstPattern = hash;
				infoText.setText("Draw the pattern again to confirm");
			} else if (firstPattern.equals(hash)) {
				prefs.edit().putString("pattern", hash).commit();
				Toast.makeText(getApplicationContext(), getIntent().getBooleanExtra("isFromReset", false)
						? "Pattern has been reset" : "Pattern saved", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			} else {
				firstPattern = null;
				infoText.setText("Patterns did not match, draw again");
			}
		} else if (hash.equals(prefs.getString("pattern", null))) {
			unlock();
			setResult(RESULT_OK);
			finish();
		} else {
			infoText.setText("Wrong pattern, try again");
		}
	}

	void unlock() {
		try {
			if (wifiLock) {
				prefs.edit().putBoolean("wifiDisabled", false).commit();
				((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).setWifiEnabled(true);
			} else if (btLock) {
				prefs.edit().putBoolean("btDisabled", false).commit();
				BluetoothAdapter.getDefaultAdapter().enable();
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "not able to start " + (wifiLock ? "WiFi" : "Bluetooth"),
					Toast.LENGTH_SHORT).show();
		}
		if (fromLock && !(wifiLock || btLock)) {
			if (fromAccess) {
				WindowChangeDetectingService.lockedPackages.remove(packName);
			} else if (DialerMyAppLockService.lockedPackages != null) {
				DialerMyAppLockService.lockedPackages.remove(packName);
			}
		}
	}

	static String sha1(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			return text;
		}
	}

	@Override
	public void onBackPressed() {
		if (fromLock) {
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startMain);
		}
		super.onBackPressed();
	}

	class ForgotClickListener implements View.OnClickListener {
		private final PendingIntent forgot;

		ForgotClickListener(PendingIntent forgot) {
			this.forgot = forgot;
		}

		@Override
		public void onClick(View v) {
			try {
				forgot.send();
			} catch (PendingIntent.CanceledException e) {
			}
		}
	}
}
