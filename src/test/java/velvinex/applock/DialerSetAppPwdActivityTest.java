package velvinex.applock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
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
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("2468", PreferenceManager.getDefaultSharedPreferences(app).getString("password", null));
	}

	@Test
	public void bootAndFreezeEndStartTheLockService() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isFrozen", true)
				.putBoolean("startApplock", false).commit();
		new DialerBootReciever().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isFrozen", true));
		assertEquals(DialerMyAppLockService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isFrozen", true)
				.putBoolean("startApplock", false).commit();
		new DialerAlarmReciever().onReceive(app, new Intent());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("startApplock", false));
		assertEquals(DialerMyAppLockService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isAccess", true).commit();
		new DialerBootReciever().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull("accessibility mode needs no polling service", shadowOf(app).getNextStartedService());
	}
}
