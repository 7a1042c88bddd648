package velvinex.applock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.accessibility.AccessibilityEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import star.dialer.dialervault.DialerAlarmReciever;
import star.dialer.dialervault.DialerAppPincodeLockActivity;
import velvinex.applock.lockpattern.DialerLockPatternActivity;

@RunWith(RobolectricTestRunner.class)
public class DialerMyAppLockServiceTest {
	Application app = RuntimeEnvironment.getApplication();
	DialerMyAppLockService service;

	@Before
	public void setUp() {
		ComponentName home = new ComponentName("com.launcher", "com.launcher.Home");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, filter);
		new LockedAppStore(app).updateLockState("com.locked", 1);
		new LockedAppStore(app).updateLockState("com.open", 0);
	}

	void lockType(String type) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(type, true).commit();
	}

	/** Puts the package in front and runs one lock check; returns the screen it started, if any */
	Intent check(String front) {
		if (service == null) {
			service = Robolectric.buildService(DialerMyAppLockService.class).create().get();
			service.timer.cancel();
		}
		shadowOf((UsageStatsManager) app.getSystemService("usagestats")).addEvent(front,
				System.currentTimeMillis() - 100, UsageEvents.Event.MOVE_TO_FOREGROUND);
		while (shadowOf(service).getNextStartedActivity() != null) {
		}
		service.new LockCheckTask().run();
		return shadowOf(service).getNextStartedActivity();
	}

	@Test
	public void lockedAppInFrontShowsThePasscodeScreen() {
		lockType("isPasscode");
		Intent lock = check("com.locked");
		assertEquals(DialerAppLockActivity.class.getName(), lock.getComponent().getClassName());
	}

	@Test
	public void launcherAndUnlockedAppsAreLeftAlone() {
		lockType("isPasscode");
		assertNull(check("com.launcher"));
		assertNull(check("com.open"));
		assertNotNull(check("com.locked"));
		DialerMyAppLockService.lockedPackages.remove("com.locked");
		assertNull("unlocked until the launcher shows", check("com.locked"));
		assertNull(check("com.launcher"));
		assertNotNull(check("com.locked"));
	}

	@Test
	public void lockTypeChoosesTheScreen() {
		lockType("isPattern");
		Intent lock = check("com.locked");
		assertEquals(DialerLockPatternActivity.ACTION_COMPARE_PATTERN, lock.getAction());
		assertEquals("com.locked", lock.getStringExtra("packName"));
		assertTrue(lock.getBooleanExtra("isFromLock", false));
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isPattern", false).commit();
		lockType("isPincode");
		lock = check("com.locked");
		assertEquals(DialerAppPincodeLockActivity.class.getName(), lock.getComponent().getClassName());
	}

	@Test
	public void accessibilityModeLocksOnWindowChange() {
		lockType("isPasscode");
		WindowChangeDetectingService access = Robolectric.setupService(WindowChangeDetectingService.class);
		access.onServiceConnected();
		AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
		event.setPackageName("com.open");
		access.onAccessibilityEvent(event);
		assertNull(shadowOf(access).getNextStartedActivity());
		event.setPackageName("com.locked");
		access.onAccessibilityEvent(event);
		Intent lock = shadowOf(access).getNextStartedActivity();
		assertEquals(DialerAppLockActivity.class.getName(), lock.getComponent().getClassName());
		assertTrue(lock.getBooleanExtra("fromAccess", false));
	}

	@Test
	public void onlyTheAppItselfStopsTheServiceOrUnlocksAnApp() throws Exception {
		lockType("isPasscode");
		check("com.launcher");
		// another installed app sends the actions
		Context other = app.createPackageContext("com.launcher", 0);
		other.sendBroadcast(new Intent(AppLockUtils.ACTION_REMOVE_PACKAGE).putExtra("packName", "com.locked"));
		other.sendBroadcast(new Intent(AppLockUtils.ACTION_STOP_SERVICE));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(check("com.locked"));
		assertFalse(shadowOf(service).isStoppedBySelf());
		// switching accessibility mode on stops the polling service
		Robolectric.setupService(WindowChangeDetectingService.class).onServiceConnected();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	String serviceStartedOn(BroadcastReceiver receiver) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isFrozen", true)
				.putBoolean("startApplock", false).commit();
		receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isFrozen", true));
		Intent started = shadowOf(app).getNextStartedService();
		return started == null ? null : started.getComponent().getClassName();
	}

	@Test
	public void bootAndFreezeEndStartTheLockService() {
		assertEquals(DialerMyAppLockService.class.getName(), serviceStartedOn(new DialerBootReciever()));
		assertEquals(DialerMyAppLockService.class.getName(), serviceStartedOn(new DialerAlarmReciever()));
		lockType("isAccess");
		assertNull("accessibility mode needs no polling service", serviceStartedOn(new DialerBootReciever()));
	}
}
