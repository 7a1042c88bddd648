package velvinex.applock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import star.dialer.dialervault.R;
import velvinex.applist.AppListItem;
import velvinex.applock.lockpattern.DialerLockPatternActivity;

@RunWith(RobolectricTestRunner.class)
public class DialerListApplicationActivityTest {
	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@Test
	public void firstUseCreatesThePatternThenLocksAppsAndRadios() throws Exception {
		ComponentName notes = new ComponentName("com.notes", "com.notes.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(notes);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(notes, filter);
		prefs.edit().putBoolean("isfirstitemclick", true).commit();

		ActivityController<DialerListApplicationActivity> controller =
				Robolectric.buildActivity(DialerListApplicationActivity.class).setup();
		DialerListApplicationActivity activity = controller.get();
		ShadowActivity.IntentForResult create = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(DialerLockPatternActivity.ACTION_CREATE_PATTERN, create.intent.getAction());
		shadowOf(activity).receiveResult(create.intent, Activity.RESULT_OK, null);
		assertFalse(prefs.getBoolean("passSet", true));
		assertTrue(prefs.getBoolean("isPattern", false));

		ListView list = (ListView) activity.findViewById(R.id.listView1);
		for (int i = 0; i < 200 && list.getAdapter().getCount() < 4; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(4, list.getAdapter().getCount());
		assertFalse(((AppListItem) list.getAdapter().getItem(0)).isLockable());
		for (int position = 1; position <= 3; position++) {
			list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		}
		assertTrue(prefs.getBoolean("wifiLock", false));
		assertTrue(prefs.getBoolean("btLock", false));
		assertEquals(3, new LockedAppStore(app).getLockedPackages().size());
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
		assertFalse(new LockedAppStore(app).getLockedPackages().contains("com.notes"));
		controller.pause();
		assertEquals(DialerMyAppLockService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(prefs.getBoolean("startApplock", false));
	}

	@Test
	public void accessibilityModeFromTheFirstUseDialogNeedsNoPollingService() throws Exception {
		prefs.edit().putBoolean("passSet", false).putBoolean("isPasscode", true).commit();
		new LockedAppStore(app).updateLockState("com.notes", 1);
		ActivityController<DialerListApplicationActivity> controller =
				Robolectric.buildActivity(DialerListApplicationActivity.class).setup();
		DialerListApplicationActivity activity = controller.get();
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		for (int i = 0; i < 200 && list.getAdapter().getCount() < 1; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("android.settings.ACCESSIBILITY_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
		// the user switches the service on
		Robolectric.setupService(WindowChangeDetectingService.class).onServiceConnected();
		controller.pause();
		assertNull("the polling service would lock an app again right after its unlock", shadowOf(app).getNextStartedService());
	}
}
