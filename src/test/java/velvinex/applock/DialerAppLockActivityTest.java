package velvinex.applock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import host.AndroidKeyStoreProvider;
import star.dialer.dialervault.DialerResetActivity;
import star.dialer.dialervault.R;

@RunWith(RobolectricTestRunner.class)
public class DialerAppLockActivityTest {
	Context ctx = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

	@Before
	public void setUp() {
		prefs.edit().putString("password", "1234").commit();
		DialerMyAppLockService.lastLockedPackage = ctx.getPackageName();
		DialerMyAppLockService.lockedPackages = new ArrayList<String>(Arrays.asList(ctx.getPackageName()));
	}

	static DialerAppLockActivity start(Intent intent) {
		DialerAppLockActivity activity = Robolectric.buildActivity(DialerAppLockActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static void type(DialerAppLockActivity activity, int... keys) {
		for (int key : keys) {
			activity.findViewById(key).performClick();
		}
	}

	static void enter(Activity activity, String code) {
		((EditText) activity.findViewById(R.id.editText1)).setText(code);
		activity.findViewById(R.id.btn_next).performClick();
	}

	@Test
	public void passcodeSetTwiceUnlocksTheApp() {
		DialerSetAppPwdActivity setup = Robolectric.buildActivity(DialerSetAppPwdActivity.class).setup().get();
		for (String code : new String[] {"2468", "1357", "2468", "2468"}) {
			enter(setup, code);
		}
		assertEquals("a mismatch starts over", Activity.RESULT_OK, shadowOf(setup).getResultCode());
		DialerAppLockActivity activity = start(new Intent());
		type(activity, R.id.r2, R.id.r4, R.id.r6, R.id.r8);
		assertTrue(activity.isFinishing());
		assertFalse(DialerMyAppLockService.lockedPackages.contains(ctx.getPackageName()));

		// fingerprint on: the sensor's success unlocks too
		AndroidKeyStoreProvider.install();
		ShadowFingerprintManager sensor = Shadow.extract(ctx.getSystemService(Context.FINGERPRINT_SERVICE));
		sensor.setIsHardwareDetected(true);
		sensor.setDefaultFingerprints(1);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
		prefs.edit().putBoolean("isFinger", true).commit();
		DialerMyAppLockService.lockedPackages.add(ctx.getPackageName());
		activity = start(new Intent());
		assertFalse(activity.isFinishing());
		sensor.authenticationSucceeds();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue("fingerprint unlock", activity.isFinishing());
		assertFalse(DialerMyAppLockService.lockedPackages.contains(ctx.getPackageName()));
	}

	@Test
	public void wrongPasscodeClearsAndTakesASelfie() throws Exception {
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		DialerAppLockActivity activity = start(new Intent());
		type(activity, R.id.r1, R.id.r1, R.id.r1, R.id.r1);
		assertTrue(DialerMyAppLockService.lockedPackages.contains(ctx.getPackageName()));
		FrameLayout frame = (FrameLayout) activity.findViewById(R.id.flMain);
		assertTrue(frame.getChildAt(frame.getChildCount() - 1) instanceof CameraPreview);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(shadowOf(activity.camera).hasRequestedAutoFocus());
		// the shadow camera takes no picture: hand one to the callback
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		activity.pictureListener.onPictureTaken(jpeg.toByteArray(), activity.camera);
		for (int i = 0; i < 200 && !prefs.getBoolean("isNew", false); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(prefs.getBoolean("isNew", false));
		assertEquals(1, new File(ctx.getFilesDir(), "selfieVault").list().length);
	}

	@Test
	public void forgotFakeCoverAndThemeIcon() {
		prefs.edit().putBoolean("isFakeCover", true).commit();
		DialerAppLockActivity activity = start(new Intent());
		ShadowActivity shadow = shadowOf(activity);
		activity.findViewById(R.id.rForget).performClick();
		assertEquals(DialerResetActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.rlThemeIcon).performClick();
		ShadowActivity.IntentForResult theme = shadow.getNextStartedActivityForResult();
		assertEquals(DialerBackGroundsActivity.class.getName(), theme.intent.getComponent().getClassName());
		assertEquals(999, theme.requestCode);

		View cover = (View) activity.findViewById(R.id.button1).getParent();
		assertTrue(((TextView) cover.findViewById(R.id.textView1)).getText().toString().startsWith("Unfortunately, "));
		activity.findViewById(R.id.button1).performClick();
		assertTrue(shadow.getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wifiAndBluetoothUnlockTurnTheRadioBackOn() {
		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		DialerAppLockActivity activity = start(new Intent().putExtra("wifiLock", true));
		type(activity, R.id.r1, R.id.r2, R.id.r3, R.id.r4);
		assertTrue(wifi.isWifiEnabled());
		assertFalse(prefs.getBoolean("wifiDisabled", true));

		BluetoothAdapter.getDefaultAdapter().disable();
		activity = start(new Intent().putExtra("btLock", true));
		type(activity, R.id.r1, R.id.r2, R.id.r3, R.id.r4);
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertFalse(prefs.getBoolean("btDisabled", true));
	}
}
