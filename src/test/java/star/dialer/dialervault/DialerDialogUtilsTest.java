package star.dialer.dialervault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DialerDialogUtilsTest {

	Activity activity;
	SharedPreferences prefs;
	AlertDialog dialog;
	LinearLayout form;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		DialerDialogUtils.showForgetDialog(activity, prefs.edit());
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		form = (LinearLayout) shadowOf(dialog).getView();
	}

	@Test
	public void savesTheChosenQuestionAndAnswerReadByTheResetScreen() {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(dialog.isShowing());
		assertFalse(prefs.contains("seq_answer"));

		((Spinner) form.getChildAt(1)).setSelection(2);
		((EditText) form.getChildAt(2)).setText("  Paris ");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(dialog.isShowing());
		assertEquals(DialerDialogUtils.QUESTIONS[2], prefs.getString("seq_question", null));
		assertEquals("Paris", prefs.getString("seq_answer", null));
		assertFalse(prefs.getBoolean("showHinttNew", true));
		assertTrue(prefs.getBoolean("forgetHintNew", false));
	}

	@Test
	public void laterOnlyStopsTheFirstHint() {
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(prefs.getBoolean("showHinttNew", true));
		assertFalse(prefs.getBoolean("forgetHintNew", false));
		assertFalse(prefs.contains("seq_question"));
	}
}
