package velvinex.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import star.dialer.dialervault.DialerAppMainActivity;
import star.dialer.dialervault.DialerCoverActivity;
import star.dialer.dialervault.DialerMainActivity;
import star.dialer.dialervault.R;
import velvinex.applock.lockpattern.DialerLockPatternActivity;

@RunWith(RobolectricTestRunner.class)
public class DialerApplockSettingActivityTest {

	private static final String INSTALLER = "com.google.android.packageinstaller";
	private DialerApplockSettingActivity activity;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(DialerApplockSettingActivity.class).setup().get();
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private void choose(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private Intent next() {
		return shadowOf(activity).getNextStartedActivity();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void lockTypeIsChosenAndSetUp() {
		String[] flags = { "isPattern", "isPasscode", "isPincode" };
		String[] labels = { "Pattern", "Passcode", "Pincode" };
		int[] rows = { R.id.llPattern, R.id.llPasscode, R.id.llPincode };
		Class<?>[] screens = { DialerLockPatternActivity.class, DialerSetAppPwdActivity.class, DialerAppMainActivity.class };
		for (int type : new int[] { 1, 2, 0 }) {
			click(R.id.rl_LockType);
			choose(type);
			Intent setup = next();
			assertEquals(screens[type].getName(), setup.getComponent().getClassName());
			assertEquals(type == 0 ? DialerLockPatternActivity.ACTION_CREATE_PATTERN : null, setup.getAction());
			shadowOf(activity).receiveResult(setup, Activity.RESULT_OK, null);
			for (int i = 0; i < 3; i++) {
				assertEquals(flags[i], i == type, prefs.getBoolean(flags[i], false));
				assertEquals(i == type ? View.VISIBLE : View.GONE, activity.findViewById(rows[i]).getVisibility());
			}
			assertEquals(labels[type], text(R.id.textView6));
		}

		// a setup left unfinished keeps the lock type
		click(R.id.rl_LockType);
		choose(2);
		shadowOf(activity).receiveResult(next(), Activity.RESULT_CANCELED, null);
		assertTrue(prefs.getBoolean("isPattern", false));
		assertFalse(prefs.getBoolean("isPincode", false));
	}

	@Test
	public void changeRowsStartTheirScreens() {
		click(R.id.rl_changePassword);
		Intent intent = next();
		assertEquals(DialerSetAppPwdActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("isFromReset", false));

		click(R.id.rl_changePincode);
		intent = next();
		assertEquals(DialerMainActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("isFromReset", false));

		click(R.id.rl_changePattern);
		intent = next();
		assertEquals(DialerLockPatternActivity.ACTION_COMPARE_PATTERN, intent.getAction());
		assertTrue(intent.getBooleanExtra("isFromReset", false));
		assertFalse(intent.getBooleanExtra("isStealthMode", true));
		// the old pattern confirmed, a new one is drawn
		shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
		assertEquals(DialerLockPatternActivity.ACTION_CREATE_PATTERN, next().getAction());
	}

	@Test
	public void switchesWriteTheirPrefs() {
		click(R.id.rlSound);
		click(R.id.rlVib);
		click(R.id.rl_stealth);
		assertFalse(prefs.getBoolean("sound_flag_app", true));
		assertTrue(prefs.getBoolean("vib_flag_app", false));
		assertTrue(prefs.getBoolean("stealthMode", false));

		click(R.id.rlUninstallProtection);
		assertTrue(prefs.getBoolean("uninstallProtection", false));
		assertTrue(new LockedAppStore(activity).getLockedPackages().contains(INSTALLER));
		click(R.id.rlUninstallProtection);
		assertFalse(prefs.getBoolean("uninstallProtection", true));
		assertFalse(new LockedAppStore(activity).getLockedPackages().contains(INSTALLER));
	}

	@Test
	public void relockChoiceWritesImmediately() {
		assertEquals("Immediately", text(R.id.tvImmediately));
		click(R.id.rlRelock);
		choose(1);
		assertFalse(prefs.getBoolean("immediately", true));
		assertEquals("After screen turns off", text(R.id.tvImmediately));
		click(R.id.rlRelock);
		choose(0);
		assertTrue(prefs.getBoolean("immediately", false));
	}

	@Test
	public void freezeSetsAlarmAndUnfreezeCancelsIt() {
		long before = System.currentTimeMillis();
		click(R.id.rlFreeze);
		choose(1);
		assertEquals(1, alarms().getScheduledAlarms().size());
		long trigger = alarms().peekNextScheduledAlarm().triggerAtTime;
		assertTrue("one hour", trigger >= before + 3600000L && trigger <= System.currentTimeMillis() + 3600000L);
		assertTrue(prefs.getBoolean("isFrozen", false));
		assertFalse(prefs.getBoolean("startApplock", true));
		assertTrue(text(R.id.tvFreezeTime).startsWith("Disabled until "));

		click(R.id.rlFreeze);
		choose(0);
		assertEquals(0, alarms().getScheduledAlarms().size());
		assertFalse(prefs.getBoolean("isFrozen", true));
		assertTrue(prefs.getBoolean("startApplock", false));
		assertEquals(DialerMyAppLockService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void accessibilityRowOpensSettings() {
		click(R.id.rlAccess);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, next().getAction());

		// granted: the row offers to disable it
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
				activity.getPackageName() + "/velvinex.applock.WindowChangeDetectingService");
		activity = Robolectric.buildActivity(DialerApplockSettingActivity.class).setup().get();
		assertEquals("Enabled", text(R.id.tvAccessibility));
		click(R.id.rlAccess);
		ShadowDialog.getLatestDialog().findViewById(R.id.rlExit).performClick();
		assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, next().getAction());
	}

	@Test
	public void fakeCoverScreenWritesIsFakeCover() {
		click(R.id.rl_fakecover);
		Intent cover = next();
		assertEquals(DialerCoverActivity.class.getName(), cover.getComponent().getClassName());
		assertEquals(View.GONE, activity.findViewById(R.id.tvNewFakeCover).getVisibility());

		DialerCoverActivity coverActivity = Robolectric.buildActivity(DialerCoverActivity.class, cover).setup().get();
		coverActivity.findViewById(R.id.rlFakeCover).performClick();
		assertTrue(prefs.getBoolean("isFakeCover", false));
		coverActivity.findViewById(R.id.rlFakeCover).performClick();
		assertFalse(prefs.getBoolean("isFakeCover", true));
	}
}
