package star.dialer.dialervault;

import android.content.SharedPreferences;
import android.os.Bundle;

import velvinex.applock.DialerAppLockActivity;

/**
 * The app lock screen of the pincode lock type: the PIN screen checking the app-lock pincode
 */
public class DialerAppPincodeLockActivity extends DialerAppLockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = getSharedPreferences(Constant.SHARE_PREFERENCE, MODE_PRIVATE);
		password = "" + prefs.getInt(Constant.First_Index_Reset, 0) + prefs.getInt(Constant.Second_Index_Reset, 0)
				+ prefs.getInt(Constant.Third_Index_Reset, 0) + prefs.getInt(Constant.Fourth_Index_Reset, 0);
	}
}
