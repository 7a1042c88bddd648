package velvinex.applock.lockpattern;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import star.dialer.dialervault.DialerResetActivity;
import star.dialer.dialervault.R;
import velvinex.applock.DialerMyAppLockService;

@RunWith(RobolectricTestRunner.class)
public class DialerLockPatternActivityTest {
	Context ctx = RuntimeEnvironment.getApplication();
	static final List<Integer> Z = Arrays.asList(0, 1, 2, 4, 6, 7, 8);

	DialerLockPatternActivity start(String action, Intent extras) {
		Intent intent = new Intent(action, null, ctx, DialerLockPatternActivity.class).putExtras(extras);
		return Robolectric.buildActivity(DialerLockPatternActivity.class, intent).setup().get();
	}

	void create() {
		DialerLockPatternActivity activity = start(DialerLockPatternActivity.ACTION_CREATE_PATTERN, new Intent());
		activity.onPatternDetected(Arrays.asList(0, 1, 2));
		activity.onPatternDetected(Z);
		activity.onPatternDetected(Arrays.asList(0, 3, 6, 7));
		assertNull("too short, then not confirmed", PreferenceManager.getDefaultSharedPreferences(ctx).getString("pattern", null));
		activity.onPatternDetected(Z);
		activity.onPatternDetected(Z);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void createdPatternUnlocksTheApp() {
		create();
		DialerMyAppLockService.lockedPackages = new ArrayList<String>(Arrays.asList("com.locked"));
		Intent extras = new Intent().putExtra("packName", "com.locked").putExtra("isFromLock", true);
		DialerLockPatternActivity activity = start(DialerLockPatternActivity.ACTION_COMPARE_PATTERN, extras);
		activity.onPatternDetected(Arrays.asList(0, 1, 2, 5));
		assertFalse(activity.isFinishing());
		activity.onPatternDetected(Z);
		assertTrue(activity.isFinishing());
		assertFalse(DialerMyAppLockService.lockedPackages.contains("com.locked"));
	}

	@Test
	public void wifiPatternUnlockAndForgot() {
		create();
		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		PendingIntent forgot = PendingIntent.getActivity(ctx, 12345, new Intent(ctx, DialerResetActivity.class), 0);
		Intent extras = new Intent().putExtra("packName", "com.wifi").putExtra("isFromLock", true)
				.putExtra(DialerLockPatternActivity.EXTRA_PENDING_INTENT_FORGOT_PATTERN, forgot);
		DialerLockPatternActivity activity = start(DialerLockPatternActivity.ACTION_COMPARE_PATTERN, extras);
		activity.findViewById(R.id.btnForgot).performClick();
		assertEquals(DialerResetActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		activity.onPatternDetected(Z);
		assertTrue(wifi.isWifiEnabled());
	}
}
