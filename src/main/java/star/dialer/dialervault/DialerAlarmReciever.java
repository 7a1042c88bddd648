package star.dialer.dialervault;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import velvinex.applock.DialerMyAppLockService;

/**
 * The app lock freeze has ended: lock again
 */
public class DialerAlarmReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		preferences.edit().putBoolean("isFrozen", false).putBoolean("startApplock", true).commit();
		if (!preferences.getBoolean("isAccess", false))
			context.startService(new Intent(context, DialerMyAppLockService.class));
	}
}
