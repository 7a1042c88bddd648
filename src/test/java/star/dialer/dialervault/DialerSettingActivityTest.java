package star.dialer.dialervault;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static star.dialer.dialervault.DialerCodeStartActivityTest.*;

import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import velvinex.applock.DialerAppLockActivity;
import velvinex.deviceadmin.DialerMyAdmin;

@RunWith(RobolectricTestRunner.class)
public class DialerSettingActivityTest {

	DialerSettingActivity settings() {
		return Robolectric.buildActivity(DialerSettingActivity.class).setup().get();
	}

	@Test
	public void settingsRowsStoreTheirChoices() {
		fingerprintReady();
		DialerSettingActivity s = settings();
		s.findViewById(R.id.rlFingerMode).performClick();
		assertTrue(prefs().getBoolean("isFinger", false));
		s.findViewById(R.id.rl_interval).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals(8, prefs().getInt("interval", 0));
		assertEquals("8 sec", text(s.getWindow().getDecorView(), R.id.tvIntervalTime));
		s.findViewById(R.id.rlEqual).performClick();
		s.findViewById(R.id.rlNightMode).performClick();
		assertTrue(prefs().getBoolean("needEqual", false));
		assertTrue(prefs().getBoolean("isNightMode", false));
		s.findViewById(R.id.rlHint).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void faceDownActionIsChosenFromAppsOrUrl() {
		DialerSettingActivity s = settings();
		s.findViewById(R.id.rlFaceDownAction).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog radio = (AlertDialog) ((DialerAlertDialogRadio) s.getFragmentManager()
				.findFragmentByTag("alert_dialog_radio")).getDialog();
		radio.getListView().performItemClick(null, 1, 1);
		radio.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView apps = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvApp);
		int own = 0;
		while (!s.getPackageName().equals(((android.content.pm.ApplicationInfo) apps.getAdapter().getItem(own)).packageName))
			own++;
		apps.performItemClick(null, own, own);
		assertEquals(s.getPackageName(), prefs().getString("Package_Name", null));
		assertEquals(1, prefs().getInt("selectedPos", 0));
		assertTrue(text(s.getWindow().getDecorView(), R.id.tvFDAction).endsWith("Dialer Vault"));
		s.onPositiveClick(2);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog url = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(url).getView()).setText("example.com");
		url.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("http://example.com", prefs().getString("URL_Name", null));
		assertEquals(2, prefs().getInt("selectedPos", 0));
	}

	@Test
	public void faceDownOnAVaultScreenDoesTheAction() {
		prefs().edit().putBoolean("faceDown", true).putInt("selectedPos", 2).putString("URL_Name", "http://example.com").commit();
		SensorManager sm = (SensorManager) ctx().getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(acc);
		DialerSettingActivity s = settings();
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[]{0, 0, 9.6f}).build());
		assertNull(shadowOf(s).getNextStartedActivity());
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[]{0, 0, -9.6f}).build());
		Intent i = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://example.com", i.getDataString());
	}

	@Test
	public void faceDownSwitchedOnThenLeftOrSwitchedOffDoesNothing() {
		SensorManager sm = (SensorManager) ctx().getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(acc);
		ActivityController<DialerSettingActivity> c = Robolectric.buildActivity(DialerSettingActivity.class).setup();
		c.get().findViewById(R.id.rlFaceDown).performClick();
		assertTrue(prefs().getBoolean("faceDown", false));
		c.pause().stop();
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[]{0, 0, -9.6f}).build());
		assertNull(shadowOf(c.get()).getNextStartedActivity());
		c.restart().resume();
		c.get().findViewById(R.id.rlFaceDown).performClick();
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[]{0, 0, -9.6f}).build());
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	@Test
	public void uninstallProtectionAsksForDeviceAdminAndRemovesIt() {
		DialerUninstallProtectionActivity u = Robolectric.buildActivity(DialerUninstallProtectionActivity.class).setup().get();
		u.findViewById(R.id.rlstart).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = shadowOf(u).getNextStartedActivityForResult().intent;
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, i.getAction());
		ComponentName admin = i.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
		assertEquals(DialerMyAdmin.class.getName(), admin.getClassName());
		DevicePolicyManager dpm = (DevicePolicyManager) u.getSystemService(Context.DEVICE_POLICY_SERVICE);
		shadowOf(dpm).setActiveAdmin(admin);
		u.findViewById(R.id.rlstart).performClick();
		assertFalse(dpm.isAdminActive(admin));
		assertFalse(prefs().getBoolean("uninstall", true));
	}

	@Test
	public void intruderListAndItsSettings() {
		DialerDbIntruderData db = new DialerDbIntruderData(ctx());
		db.insertPath("/x/a.jpg", "2026-01-01 10_00_00", "Wifi");
		db.insertPath("/x/b.jpg", "2026-01-02 11_30_00", "Bluetooth");
		prefs().edit().putBoolean("isNew", true).commit();
		DialerAppIntruderActivity a = Robolectric.buildActivity(DialerAppIntruderActivity.class).setup().get();
		assertFalse(prefs().getBoolean("isNew", true));
		ListView lv = (ListView) a.findViewById(R.id.lvIntruder);
		assertEquals(2, lv.getAdapter().getCount());
		android.view.View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("Bluetooth", text(row, R.id.tvIntruderApp));
		assertEquals("2026-01-02 11:30:00", text(row, R.id.tvIntruderTime));
		a.findViewById(R.id.btnIntruderSetting).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		DialerIntruderSettingActivity s = Robolectric.buildActivity(DialerIntruderSettingActivity.class, i).setup().get();
		s.findViewById(R.id.rlEnable).performClick();
		s.findViewById(R.id.rlSound).performClick();
		s.findViewById(R.id.rl_tryCount).performClick();
		ShadowAlertDialog tries = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("10 times", tries.getItems()[9].toString());
		tries.clickOnItem(9);
		assertFalse(prefs().getBoolean("isSelfie", true));
		assertFalse(prefs().getBoolean("isMute", true));
		assertEquals(10, prefs().getInt("tryCount", 0));
		assertEquals("10 times", text(s.getWindow().getDecorView(), R.id.tvCount));
	}

	String text(android.view.View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void screenOffOnAVaultScreenReturnsToTheDialer() throws Exception {
		UsageStatsManager usm = (UsageStatsManager) ctx().getSystemService(Context.USAGE_STATS_SERVICE);
		shadowOf(usm).addEvent(ctx().getPackageName(), System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
		DialerStartMainActivity vault = Robolectric.buildActivity(DialerStartMainActivity.class).setup().get();
		vault.findViewById(R.id.rlSetting).performClick();
		ActivityController<DialerSettingActivity> c = Robolectric.buildActivity(DialerSettingActivity.class,
				shadowOf(vault).getNextStartedActivity()).setup();
		shadowOf((PowerManager) ctx().getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		c.pause().stop();
		Thread.sleep(1500);
		assertEquals(DialerCodeStartActivity.class.getName(), next(c.get()));
		assertTrue(vault.isFinishing());
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void lockedWifiTurningOnAsksForTheUnlock() {
		prefs().edit().putBoolean("wifiLock", true).commit();
		WifiManager wm = (WifiManager) ctx().getSystemService(Context.WIFI_SERVICE);
		wm.setWifiEnabled(true);
		new DialerWifiBluetoothReceiver().onReceive(ctx(), new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
		assertFalse(wm.isWifiEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent i = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DialerAppLockActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("wifiLock", false));
	}
}
