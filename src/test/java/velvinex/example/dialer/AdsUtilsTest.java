package velvinex.example.dialer;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import star.dialer.dialervault.Constant;

@RunWith(RobolectricTestRunner.class)
public class AdsUtilsTest {

	@Test
	public void passcodeIsTheFourStoredDigitsInOrder() {
		Context ctx = RuntimeEnvironment.getApplication();
		assertEquals("0000", AdsUtils.getPasscode(ctx));
		ctx.getSharedPreferences(Constant.SHARE_PREFERENCE, 0).edit().putInt(Constant.First_Index, 0)
				.putInt(Constant.Second_Index, 7).putInt(Constant.Third_Index, 3).putInt(Constant.Fourth_Index, 9)
				.putInt(Constant.First_Index1, 5).commit();
		assertEquals("0739", AdsUtils.getPasscode(ctx));
	}
}
