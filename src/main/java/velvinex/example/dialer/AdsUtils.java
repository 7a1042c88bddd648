package velvinex.example.dialer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import star.dialer.dialervault.Constant;

public class AdsUtils {

	// Whether the vault instructions are still to be shown
	public static boolean isAlertEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("alertEnabled", true);
	}

	public static void setAlertEnabled(Context context, boolean enabled) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("alertEnabled", enabled).commit();
	}

	// Whether the face down action is on, so that the motion sensor is listened to
	public static boolean isFaceDownEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("faceDown", false);
	}

	// The four digit vault code
	public static String getPasscode(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(Constant.SHARE_PREFERENCE, Context.MODE_PRIVATE);
		return String.valueOf(prefs.getInt(Constant.First_Index, 0)) + prefs.getInt(Constant.Second_Index, 0)
				+ prefs.getInt(Constant.Third_Index, 0) + prefs.getInt(Constant.Fourth_Index, 0);
	}
}
