package velvinex.applock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DialerBootReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editorPrefs = preferences.edit();
		if(preferences.getBoolean("isFrozen", false)){
			editorPrefs.putBoolean("isFrozen", false);
			editorPrefs.putBoolean("startApplock", true);
			editorPrefs.commit();
		}
		if(preferences.getBoolean("startApplock", true) && !preferences.getBoolean("isAccess", false))
			context.startService(new Intent(context, DialerMyAppLockService.class));
		
	}

}
