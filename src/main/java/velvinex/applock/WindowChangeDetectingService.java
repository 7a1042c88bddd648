package velvinex.applock;

import android.accessibilityservice.AccessibilityService;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;

import star.dialer.dialervault.DialerAppPincodeLockActivity;
import star.dialer.dialervault.DialerResetActivity;

import velvinex.applock.lockpattern.DialerLockPatternActivity;

/**
 * Accessibility mode of the app lock: shows the lock screen when a locked app's window comes up
 */
public class WindowChangeDetectingService extends AccessibilityService {
	public static ArrayList<String> lockedPackages = new ArrayList<String>();
	public static String lastLockedPackage;
	SharedPreferences prefs;
	String launcherPackage;
	BroadcastReceiver screenOffReceiver = new ScreenOffReceiver();

	class ScreenOffReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Relock after screen off
			lockedPackages = new LockedAppStore(context).getLockedPackages();
		}
	}

	@Override
	protected void onServiceConnected() {
		super.onServiceConnected();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Accessibility mode is on: the polling service is not needed
		prefs.edit().putBoolean("isAccess", true).commit();
		sendBroadcast(new Intent(AppLockUtils.ACTION_STOP_SERVICE), AppLockUtils.PERMISSION_APPLOCK);
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo info = getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
		launcherPackage = info == null ? null : info.activityInfo.packageName;
		lockedPackages = new LockedAppStore(this).getLockedPackages();
		registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		if (event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
				|| event.getPackageName() == null || prefs.getBoolean("isFrozen", false)
				|| !prefs.getBoolean("startApplock", true)) {
			return;
		}
		String packageName = event.getPackageName().toString();
		// Own screens and, when relocking immediately, the launcher reload the locked list
		if (packageName.equals(getPackageName())
				|| (packageName.equals(launcherPackage) && prefs.getBoolean("immediately", true))) {
			lockedPackages = new LockedAppStore(this).getLockedPackages();
			return;
		}
		if (!lockedPackages.contains(packageName)) {
			return;
		}
		lastLockedPackage = packageName;
		Intent lockIntent;
		if (prefs.getBoolean("isPattern", false)) {
			Intent resetIntent = new Intent(this, DialerResetActivity.class);
			resetIntent.putExtra("isFromReset", true);
			lockIntent = new Intent(DialerLockPatternActivity.ACTION_COMPARE_PATTERN, null, this, DialerLockPatternActivity.class);
			lockIntent.putExtra("packName", packageName);
			lockIntent.putExtra("isStealthMode", prefs.getBoolean("stealthMode", false));
			lockIntent.putExtra("isFromLock", true);
			lockIntent.putExtra(DialerLockPatternActivity.EXTRA_PENDING_INTENT_FORGOT_PATTERN,
					PendingIntent.getActivity(this, 12345, resetIntent, PendingIntent.FLAG_CANCEL_CURRENT));
		} else if (prefs.getBoolean("isPasscode", false)) {
			lockIntent = new Intent(this, DialerAppLockActivity.class);
		} else if (prefs.getBoolean("isPincode", false)) {
			lockIntent = new Intent(this, DialerAppPincodeLockActivity.class);
		} else {
			return;
		}
		lockIntent.putExtra("fromAccess", true);
		lockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(lockIntent);
	}

	@Override
	public void onInterrupt() {
	}

	@Override
	public void onDestroy() {
		try {
			unregisterReceiver(screenOffReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}
}
