package velvinex.applock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import star.dialer.dialervault.DialerAlarmReciever;
import star.dialer.dialervault.R;

@RunWith(RobolectricTestRunner.class)
public class DialerSetAppPwdActivityTest {
	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	void enter(Activity activity, String code) {
		((EditText) activity.findViewById(R.id.editText1)).setText(code);
		activity.findViewById(R.id.btn_next).performClick();
	}

	@Test
	public void passcodeIsSetWhenEnteredTwice() {
		DialerSetAppPwdActivity activity = Robolectric.buildActivity(DialerSetAppPwdActivity.class).setup().get();
		enter(activity, "2468");
		enter(activity, "1357");
		enter(activity, "2468");
		assertFalse("a mismatch starts over", activity.isFinishing());
		enter(activity, "2468");
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("2468", prefs.getString("password", null));
	}

	String serviceStartedOn(BroadcastReceiver receiver) {
		prefs.edit().putBoolean("isFrozen", true).putBoolean("startApplock", false).commit();
		receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertFalse(prefs.getBoolean("isFrozen", true));
		Intent started = shadowOf(app).getNextStartedService();
		return started == null ? null : started.getComponent().getClassName();
	}

	@Test
	public void bootAndFreezeEndStartTheLockService() {
		assertEquals(DialerMyAppLockService.class.getName(), serviceStartedOn(new DialerBootReciever()));
		assertEquals(DialerMyAppLockService.class.getName(), serviceStartedOn(new DialerAlarmReciever()));
		prefs.edit().putBoolean("isAccess", true).commit();
		assertNull("accessibility mode needs no polling service", serviceStartedOn(new DialerBootReciever()));
	}
}
