package star.dialer.dialervault;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import kankan.wheel.widget.WheelView;
import velvinex.applock.WindowChangeDetectingService;

@RunWith(RobolectricTestRunner.class)
public class DialerAppPincodeLockActivityTest {
	SharedPreferences codes = RuntimeEnvironment.getApplication()
			.getSharedPreferences(Constant.SHARE_PREFERENCE, Context.MODE_PRIVATE);

	@Test
	public void pincodeSetOnTheWheelsUnlocksTheApp() {
		DialerAppMainActivity setup = Robolectric.buildActivity(DialerAppMainActivity.class).setup().get();
		int[] wheels = {R.id.passw_1, R.id.passw_2, R.id.passw_3, R.id.passw_4};
		for (int round = 0; round < 2; round++) {
			for (int i = 0; i < 4; i++) {
				((WheelView) setup.findViewById(wheels[i])).setCurrentItem(5 + i);
			}
			setup.findViewById(R.id.EnterBtn).performClick();
		}
		assertEquals(5, codes.getInt(Constant.First_Index_Reset, -1));
		assertEquals(8, codes.getInt(Constant.Fourth_Index_Reset, -1));

		WindowChangeDetectingService.lastLockedPackage = "com.locked";
		WindowChangeDetectingService.lockedPackages = new ArrayList<String>(Arrays.asList("com.locked"));
		DialerAppPincodeLockActivity lock = Robolectric.buildActivity(DialerAppPincodeLockActivity.class,
				new android.content.Intent().putExtra("fromAccess", true)).setup().get();
		for (int key : new int[] {R.id.r5, R.id.r6, R.id.r7, R.id.r8}) {
			lock.findViewById(key).performClick();
		}
		assertTrue(lock.isFinishing());
		assertTrue(WindowChangeDetectingService.lockedPackages.isEmpty());
	}
}
