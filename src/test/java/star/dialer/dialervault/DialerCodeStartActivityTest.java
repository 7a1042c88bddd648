package star.dialer.dialervault;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import velvinex.example.dialer.AdsUtils;

@RunWith(RobolectricTestRunner.class)
public class DialerCodeStartActivityTest {

	static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(ctx());
	}

	static void setCode(int a, int b, int c, int d) {
		ctx().getSharedPreferences(Constant.SHARE_PREFERENCE, 0).edit().putInt(Constant.First_Index, a)
				.putInt(Constant.Second_Index, b).putInt(Constant.Third_Index, c).putInt(Constant.Fourth_Index, d)
				.putBoolean(Constant.ENABLE_LOCK, true).putBoolean(Constant.first_Time, true).commit();
	}

	static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	DialerCodeStartActivity dialer() {
		return Robolectric.buildActivity(DialerCodeStartActivity.class).setup().get();
	}

	void type(Activity a, String keys) {
		for (char k : keys.toCharArray())
			a.findViewById(DialerCodeStartActivity.KEYS[k - '0']).performClick();
	}

	void wheels(Activity a, int... d) {
		int[] ids = {R.id.passw_1, R.id.passw_2, R.id.passw_3, R.id.passw_4};
		for (int i = 0; i < 4; i++)
			((WheelView) a.findViewById(ids[i])).setCurrentItem(d[i]);
	}

	String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void rightCodeOnTheDialerOpensTheVaultWrongOneDoesNot() {
		setCode(1, 2, 3, 4);
		DialerCodeStartActivity d = dialer();
		type(d, "1243");
		d.findViewById(R.id.keyCall).performClick();
		assertNull(next(d));
		assertFalse(d.isFinishing());
		type(d, "1234");
		assertEquals(DialerStartMainActivity.class.getName(), next(d));
		assertTrue(d.isFinishing());
	}

	@Test
	public void withNeedEqualOnlyTheCallKeyOpensTheVault() {
		setCode(1, 2, 3, 4);
		prefs().edit().putBoolean("needEqual", true).commit();
		DialerCodeStartActivity d = dialer();
		type(d, "1234");
		assertNull(next(d));
		d.findViewById(R.id.keyCall).performClick();
		assertEquals(DialerStartMainActivity.class.getName(), next(d));
	}

	@Test
	public void keypadDeleteAndWrongCallClearTheDisplay() {
		setCode(1, 2, 3, 4);
		DialerCodeStartActivity d = dialer();
		type(d, "129");
		d.findViewById(R.id.keyDelete).performClick();
		assertEquals("12", text(d, R.id.tvDisplay));
		d.findViewById(R.id.keyCall).performClick();
		assertEquals("", text(d, R.id.tvDisplay));
	}

	static ShadowFingerprintManager fingerprint() {
		return Shadow.extract(ctx().getSystemService(Context.FINGERPRINT_SERVICE));
	}

	static void fingerprintReady() {
		fingerprint().setIsHardwareDetected(true);
		fingerprint().setDefaultFingerprints(1);
		shadowOf((KeyguardManager) ctx().getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
	}

	@Test
	public void fingerprintOpensTheVaultWhenEnabled() {
		setCode(1, 2, 3, 4);
		prefs().edit().putBoolean("isFinger", true).commit();
		fingerprintReady();
		DialerCodeStartActivity d = dialer();
		fingerprint().authenticationSucceeds();
		assertEquals(DialerStartMainActivity.class.getName(), next(d));
	}

	@Test
	public void firstRunSetsAndConfirmsTheCodeThenOpensTheVault() {
		DialerCodeStartActivity d = dialer();
		Intent i = shadowOf(d).getNextStartedActivity();
		assertEquals(DialerMainActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(d.isFinishing());
		DialerMainActivity m = Robolectric.buildActivity(DialerMainActivity.class, i).setup().get();
		assertEquals("Set New Code", text(m, R.id.textView1));
		wheels(m, 5, 6, 7, 8);
		m.findViewById(R.id.EnterBtn).performClick();
		assertEquals("Confirm New Code", text(m, R.id.textView1));
		wheels(m, 5, 6, 7, 8);
		m.findViewById(R.id.EnterBtn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("5678", AdsUtils.getPasscode(ctx()));
		assertEquals(DialerStartMainActivity.class.getName(), next(m));
		assertTrue(m.isFinishing());
	}

	@Test
	public void changeCodeFromSettingsVerifiesOldThenSavesNew() {
		setCode(1, 2, 3, 4);
		DialerSettingActivity s = Robolectric.buildActivity(DialerSettingActivity.class).setup().get();
		s.findViewById(R.id.rl_changePassword).performClick();
		Intent i = shadowOf(s).getNextStartedActivity();
		DialerMainActivity m = Robolectric.buildActivity(DialerMainActivity.class, i).setup().get();
		assertEquals(View.GONE, m.findViewById(R.id.EnterBtn).getVisibility());
		wheels(m, 0, 0, 0, 0);
		m.findViewById(R.id.okBtn).performClick();
		assertEquals(View.GONE, m.findViewById(R.id.EnterBtn).getVisibility());
		wheels(m, 1, 2, 3, 4);
		m.findViewById(R.id.okBtn).performClick();
		assertEquals("Set New Code", text(m, R.id.textView1));
		wheels(m, 9, 8, 7, 6);
		m.findViewById(R.id.EnterBtn).performClick();
		wheels(m, 9, 8, 7, 0);
		m.findViewById(R.id.EnterBtn).performClick();
		assertEquals("Code Not Match Try Again", text(m, R.id.textView1));
		assertEquals("1234", AdsUtils.getPasscode(ctx()));
		for (int k = 0; k < 2; k++) {
			wheels(m, 9, 8, 7, 6);
			m.findViewById(R.id.EnterBtn).performClick();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("9876", AdsUtils.getPasscode(ctx()));
		assertEquals("Password Saved.", ShadowToast.getTextOfLatestToast());
		assertNull(next(m));
		assertTrue(m.isFinishing());
	}

	DialerResetActivity reset(String answer) {
		prefs().edit().putString("seq_question", "First pet?").putString("seq_answer", "Rex").commit();
		setCode(4, 3, 2, 1);
		DialerResetActivity r = Robolectric.buildActivity(DialerResetActivity.class).setup().get();
		((EditText) r.findViewById(R.id.et_ans)).setText(answer);
		r.findViewById(R.id.save_btn).performClick();
		return r;
	}

	@Test
	public void forgotCodeShowsTheCodeOnTheRightAnswer() {
		setCode(4, 3, 2, 1);
		DialerCodeStartActivity d = dialer();
		d.findViewById(R.id.tvForgot).performClick();
		assertEquals(DialerResetActivity.class.getName(), next(d));
		DialerResetActivity r = reset("Rex");
		assertEquals("First pet?", text(r, R.id.tv_que));
		assertEquals("Your passcode is :4321", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void resetAnswerRules() {
		DialerResetActivity r = reset("");
		assertEquals("Please Enter Answer First", ShadowToast.getTextOfLatestToast());
		((EditText) r.findViewById(R.id.et_ans)).setText("Rexx");
		for (int k = 0; k < 3; k++)
			r.findViewById(R.id.save_btn).performClick();
		assertEquals("Incorrect Answer!!!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, r.findViewById(R.id.llMail).getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		((EditText) r.findViewById(R.id.et_ans)).setText("rEX");
		r.findViewById(R.id.save_btn).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void withNoSavedQuestionNoAnswerShowsTheCode() {
		setCode(4, 3, 2, 1);
		DialerCodeStartActivity d = dialer();
		d.findViewById(R.id.tvForgot).performClick();
		DialerResetActivity r = Robolectric.buildActivity(DialerResetActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		((EditText) r.findViewById(R.id.et_ans)).setText("default");
		r.findViewById(R.id.save_btn).performClick();
		assertEquals("Incorrect Answer!!!", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void threeWrongAnswersWithRecoveryEmailSendTheCode() {
		prefs().edit().putString("regEmail", "me@example.com").commit();
		DialerResetActivity r = reset("cat");
		r.findViewById(R.id.save_btn).performClick();
		assertEquals(View.GONE, r.findViewById(R.id.llMail).getVisibility());
		r.findViewById(R.id.save_btn).performClick();
		assertEquals(View.VISIBLE, r.findViewById(R.id.llMail).getVisibility());
		r.findViewById(R.id.send_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent mail = shadowOf(r).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:me@example.com", mail.getDataString());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("4321"));
	}

	@Test
	public void recoveryEmailIsStoredAndShownInSettings() {
		DialerSettingActivity s = Robolectric.buildActivity(DialerSettingActivity.class).setup().get();
		s.findViewById(R.id.rl_recovery).performClick();
		Intent i = shadowOf(s).getNextStartedActivityForResult().intent;
		DialerSetEmailActivity e = Robolectric.buildActivity(DialerSetEmailActivity.class, i).setup().get();
		EditText et = (EditText) e.findViewById(R.id.editText1);
		et.setText("not-a-mail");
		e.findViewById(R.id.btn_next).performClick();
		assertFalse(e.isFinishing());
		et.setText("me@mail.my-domain.com");
		e.findViewById(R.id.btn_next).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
		assertEquals("me@mail.my-domain.com", prefs().getString("regEmail", null));
		shadowOf(s).receiveResult(i, Activity.RESULT_OK, null);
		assertEquals("me@mail.my-domain.com", text(s, R.id.textView5));
	}
}
