package star.dialer.dialervault;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.dialer.gallery.FileListAdapter;
import velvinex.example.common.AdGate;

@RunWith(RobolectricTestRunner.class)
public class DialerStartMainActivityTest {
	File root, restored;
	DialerStartMainActivity sm;
	ListView lv;

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("showHinttNew", false).commit();
		AdGate.currentDir = null;
		AdGate.restoreDir = null;
		FileListAdapter.layoutId = R.layout.lraw_item_list;
		root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "locker1762");
		restored = new File(Environment.getExternalStorageDirectory(), "DialerVault");
	}

	static File file(File dir, String name, long time) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		f.createNewFile();
		f.setLastModified(time * 1000);
		return f;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void open() {
		sm = Robolectric.buildActivity(DialerStartMainActivity.class).setup().get();
		idle();
		lv = (ListView) sm.findViewById(R.id.listView1);
	}

	String names() {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			s.append(((DialerImageModel) lv.getAdapter().getItem(i)).fileName).append(i + 1 < lv.getAdapter().getCount() ? "," : "");
		return s.toString();
	}

	View row(String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (((DialerImageModel) lv.getAdapter().getItem(i)).fileName.equals(name))
				return lv.getChildAt(i - lv.getFirstVisiblePosition());
		throw new AssertionError(name);
	}

	// long press on the first, tick the others
	void select(String first, String... others) {
		View v = row(first);
		lv.getOnItemLongClickListener().onItemLongClick(lv, v, lv.getPositionForView(v), 0);
		idle();
		for (String name : others)
			row(name).findViewById(R.id.toggleButton1).performClick();
	}

	void menu(String name, int item) {
		row(name).findViewById(R.id.iv_popup).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(item).performClick();
		idle();
	}

	@Test
	public void screenOffWithoutUsageAccessReturnsToTheDialer() throws Exception {
		ActivityController<DialerStartMainActivity> c = Robolectric.buildActivity(DialerStartMainActivity.class).setup();
		shadowOf((PowerManager) c.get().getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		c.pause().stop();
		Thread.sleep(1500);
		assertEquals(DialerCodeStartActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void firstOpenAsksTheSecurityQuestionReadByTheResetScreen() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("showHinttNew", true).commit();
		open();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		LinearLayout form = (LinearLayout) shadowOf(question).getView();
		question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue("no answer yet", question.isShowing());
		((Spinner) form.getChildAt(1)).setSelection(2);
		((EditText) form.getChildAt(2)).setText("  Paris ");
		question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(question.isShowing());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(sm);
		assertEquals(DialerDialogUtils.QUESTIONS[2], prefs.getString("seq_question", null));
		assertEquals("Paris", prefs.getString("seq_answer", null));
		assertFalse(prefs.getBoolean("showHinttNew", true));
		assertTrue(prefs.getBoolean("forgetHintNew", false));
	}

	@Test
	public void browsesFoldersAsListOrGrid() throws Exception {
		file(new File(root, "Photos"), "p.jpg", 100);
		file(root, "n.txt", 200);
		File empty = new File(root, "Empty");
		empty.mkdirs();
		empty.setLastModified(50000);
		open();
		assertEquals(root.getPath(), AdGate.root);
		assertEquals("Empty,Photos,n.txt", names());
		View hint = sm.findViewById(R.id.textView2);
		lv.performItemClick(row("Empty"), 0, 0);
		idle();
		assertEquals("", names());
		assertEquals(View.VISIBLE, hint.getVisibility());
		sm.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertEquals(View.GONE, hint.getVisibility());
		lv.performItemClick(row("Photos"), 1, 1);
		idle();
		assertEquals(new File(root, "Photos").getPath(), AdGate.currentDir);
		assertEquals("p.jpg", names());
		sm.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertEquals("Empty,Photos,n.txt", names());

		sm.findViewById(R.id.grid_style).performClick();
		assertEquals(View.VISIBLE, sm.findViewById(R.id.gridView1).getVisibility());
		open();
		assertEquals(View.VISIBLE, sm.findViewById(R.id.gridView1).getVisibility());
		assertEquals(View.GONE, lv.getVisibility());
	}

	@Test
	public void sortsNewestFirstAndFilesFirst() throws Exception {
		file(root, "old.jpg", 100);
		file(root, "new.jpg", 200);
		new File(root, "F").mkdirs();
		open();
		assertEquals("F,old.jpg,new.jpg", names());
		sm.findViewById(R.id.rlSort).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.radioNew).performClick();
		assertEquals("F,new.jpg,old.jpg", names());
		sm.findViewById(R.id.rlSort).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.radioFiles).performClick();
		assertEquals("new.jpg,old.jpg,F", names());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(sm).getBoolean("isNewFirst", false));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(sm).getBoolean("foldersFirst", true));
	}

	@Test
	public void movesSelectedToAnotherFolder() throws Exception {
		File a = file(root, "a.jpg", 100), b = file(root, "b.jpg", 100);
		file(new File(root, "Dest"), "b.jpg", 100);
		open();
		select("a.jpg", "b.jpg");
		sm.findViewById(R.id.rlMove).performClick();
		Intent move = shadowOf(sm).getNextStartedActivity();
		assertEquals(2, move.getStringArrayListExtra("filePaths").size());
		Activity picker = Robolectric.buildActivity(DialerMoveFileActivity.class, move).setup().get();
		ListView dirs = (ListView) picker.findViewById(R.id.lvDirs);
		assertEquals(2, dirs.getAdapter().getCount());
		dirs.performItemClick(null, 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertTrue(new File(root, "Dest/a.jpg").exists());
		assertTrue("same name there: stays", b.exists());
		assertFalse(a.exists());
		shadowOf(sm).receiveResult(move, Activity.RESULT_OK, null);
		idle();
		assertEquals("Dest,b.jpg", names());
	}

	@Test
	public void deletesSelected() throws Exception {
		File a = file(root, "a.jpg", 100), b = file(root, "b.jpg", 100), c = file(root, "c.jpg", 100);
		open();
		select("a.jpg", "c.jpg");
		sm.findViewById(R.id.rlDelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rlConfirm).performClick();
		idle();
		assertFalse(a.exists() || c.exists());
		assertTrue(b.exists());
		assertEquals("b.jpg", names());
	}

	@Test
	public void restoresSelectedKeepingFolders() throws Exception {
		file(new File(root, "Trip"), "x.jpg", 100);
		file(root, "y.jpg", 100);
		open();
		select("Trip", "y.jpg");
		sm.findViewById(R.id.rlRestore).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDirs)).performItemClick(null, 0, 0);
		idle();
		assertTrue(new File(restored, "Trip/x.jpg").exists());
		assertTrue(new File(restored, "y.jpg").exists());
		assertEquals(0, root.list().length);
		assertEquals("", names());
	}

	@Test
	public void itemMenuRenamesMovesAndDeletes() throws Exception {
		file(root, "a.jpg", 100);
		File b = file(root, "b.jpg", 200);
		open();
		menu("a.jpg", R.id.item_rename);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("a", ((EditText) d.findViewById(R.id.editText1)).getText().toString());
		((EditText) d.findViewById(R.id.editText1)).setText("b");
		d.findViewById(R.id.rlRename).performClick();
		assertTrue("another name can be tried", d.findViewById(R.id.rlRename).isClickable());
		((EditText) d.findViewById(R.id.editText1)).setText("holiday");
		d.findViewById(R.id.rlRename).performClick();
		assertTrue(new File(root, "holiday.jpg").exists());
		assertEquals("holiday.jpg,b.jpg", names());

		menu("holiday.jpg", R.id.item_move);
		Intent move = shadowOf(sm).getNextStartedActivityForResult().intent;
		assertEquals(DialerMoveFileActivity.class.getName(), move.getComponent().getClassName());
		assertEquals(new File(root, "holiday.jpg").getPath(), move.getStringExtra("filePath"));

		menu("b.jpg", R.id.item_delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.rlConfirm).performClick();
		idle();
		assertFalse(b.exists());
		assertEquals("holiday.jpg", names());
	}

	@Test
	public void itemMenuRestores() throws Exception {
		file(root, "a.jpg", 100);
		open();
		menu("a.jpg", R.id.item_restore);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDirs)).performItemClick(null, 0, 0);
		idle();
		assertTrue(new File(restored, "a.jpg").exists());
		assertFalse(new File(root, "a.jpg").exists());
		assertNull("no chooser is opened", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void itemMenuSharesACopyThatIsClearedLater() throws Exception {
		file(root, "a.jpg", 100);
		open();
		menu("a.jpg", R.id.item_share);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		File copy = new File(Environment.getExternalStorageDirectory(), "Android/data/" + sm.getPackageName() + "/.noMedia/a.jpg");
		assertTrue(copy.exists());
		assertTrue(new File(root, "a.jpg").exists());
		Intent chooser = shadowOf(sm).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		assertNotNull(shadowOf((android.app.AlarmManager) sm.getSystemService(android.content.Context.ALARM_SERVICE)).getNextScheduledAlarm());

		Robolectric.buildService(DialerClearCacheService.class).create().startCommand(0, 1);
		assertFalse(copy.exists());
	}

	@Test
	public void itemMenuRenamesOddNamesAndKeepsTheFolderWhenItFails() throws Exception {
		file(root, "jpg", 100);
		new File(root, "Trips/Trip").mkdirs();
		open();
		menu("jpg", R.id.item_rename);
		assertEquals("jpg", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText1)).getText().toString());
		lv.performItemClick(row("Trips"), lv.getPositionForView(row("Trips")), 0);
		idle();
		menu("Trip", R.id.item_rename);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.editText1)).setText("a/b");
		d.findViewById(R.id.rlRename).performClick();
		assertTrue(new File(root, "Trips/Trip").isDirectory());
		assertEquals("Trip", names());
		((EditText) d.findViewById(R.id.editText1)).setText("Beach");
		d.findViewById(R.id.rlRename).performClick();
		menu("Beach", R.id.item_move);
		assertEquals(new File(root, "Trips/Beach").getPath(), shadowOf(sm).getNextStartedActivityForResult().intent.getStringExtra("filePath"));
	}
}
