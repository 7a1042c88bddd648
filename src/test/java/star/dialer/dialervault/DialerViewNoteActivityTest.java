package star.dialer.dialervault;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static star.dialer.dialervault.DialerViewImageActivityTest.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialerViewNoteActivityTest {
	File folder = new File(ctx().getFilesDir(), "locker1762/Notes");

	DialerViewNoteActivity open(Intent i) {
		return Robolectric.buildActivity(DialerViewNoteActivity.class, i).setup().get();
	}

	@Test
	public void tappedNoteIsEditedAndSavedUnderItsFirstEightChars() throws Exception {
		File note = write(new File(folder, "old.txt"), "old text", 0);
		DialerViewNoteActivity vn = open(tapInVault(folder, "old.txt"));
		EditText et = (EditText) vn.findViewById(R.id.etText);
		assertEquals("old text\n", et.getText().toString());
		et.setText("Shopping list");
		vn.findViewById(R.id.rlBtnSave).performClick();
		assertFalse(note.exists());
		assertEquals("Shopping list", new String(Files.readAllBytes(new File(folder, "Shopping.txt").toPath())));
		assertEquals(Activity.RESULT_OK, shadowOf(vn).getResultCode());
		assertTrue(vn.isFinishing());
	}

	@Test
	public void newNoteRefusedWhenEmptyDeletedOnCancelAndShortTextKeepsWholeName() throws Exception {
		folder.mkdirs();
		velvinex.example.common.AdGate.currentDir = folder.getPath();
		Activity ia = Robolectric.buildActivity(DialerImportActivity.class).setup().get();
		ia.findViewById(R.id.ll_create_text).performClick();
		Intent i = shadowOf(ia).getNextStartedActivity();
		File note = new File(i.getStringExtra("filePath"));
		DialerViewNoteActivity vn = open(i);
		assertEquals(folder, note.getParentFile());
		assertTrue(note.exists());
		vn.findViewById(R.id.rlBtnSave).performClick();
		assertEquals("Can not create empty notes", ShadowToast.getTextOfLatestToast());
		assertFalse(vn.isFinishing());
		vn.findViewById(R.id.rlBtnCancel).performClick();
		assertFalse(note.exists());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(vn).getResultCode());

		vn = open(i);
		((EditText) vn.findViewById(R.id.etText)).setText("Hi");
		vn.findViewById(R.id.rlBtnSave).performClick();
		assertTrue(new File(folder, "Hi.txt").exists());
		assertFalse(note.exists());
	}

	@Test
	public void savedNoteReplacesNoOtherNoteAndStaysInItsFolder() throws Exception {
		File other = write(new File(folder, "Shopping.txt"), "eggs", 0);
		File note = write(new File(folder, "old.txt"), "old text", 0);
		Intent i = tapInVault(folder, "old.txt");
		DialerViewNoteActivity vn = open(i);
		((EditText) vn.findViewById(R.id.etText)).setText("Shopping cart");
		vn.findViewById(R.id.rlBtnSave).performClick();
		assertEquals("eggs", new String(Files.readAllBytes(other.toPath())));
		assertEquals("Shopping cart", new String(Files.readAllBytes(note.toPath())));
		vn = open(i);
		((EditText) vn.findViewById(R.id.etText)).setText("12/05 meeting");
		vn.findViewById(R.id.rlBtnSave).performClick();
		assertEquals("12/05 meeting", new String(Files.readAllBytes(new File(folder, "12_05 me.txt").toPath())));
	}
}
