package velvinex.example.common;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import star.dialer.dialervault.DialerImageModel;

public class AdGateTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File dir;

	private void add(String name, boolean folder, long time) throws Exception {
		File f = new File(dir, name);
		if (folder)
			f.mkdir();
		else
			f.createNewFile();
		f.setLastModified(time);
	}

	@Before
	public void setUp() throws Exception {
		dir = tmp.newFolder("locker1762");
		add("Old.jpg", false, 1000000L);
		add("Trip", true, 2000000L);
		add("Clip.MP4", false, 3000000L);
		add("Docs", true, 4000000L);
		add("Note.txt", false, 5000000L);
		add(".nomedia", false, 6000000L);
		add("data.bin", false, 7000000L);
	}

	private String names(ArrayList<DialerImageModel> list) {
		StringBuilder sb = new StringBuilder();
		for (DialerImageModel m : list)
			sb.append(m.fileName).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void sortsByDateWithFoldersFirstOrLast() {
		String root = dir.getPath();
		assertEquals("Docs Trip Note.txt Clip.MP4 Old.jpg", names(AdGate.getListFiles(root, root, true, true)));
		assertEquals("Trip Docs Old.jpg Clip.MP4 Note.txt", names(AdGate.getListFiles(root, root, false, true)));
		assertEquals("Note.txt Clip.MP4 Old.jpg Docs Trip", names(AdGate.getListFiles(root, root, true, false)));
		assertEquals("Old.jpg Clip.MP4 Note.txt Trip Docs", names(AdGate.getListFiles(root, root, false, false)));
	}

	@Test
	public void typesEntriesByKind() {
		ArrayList<DialerImageModel> list = AdGate.getListFiles(dir.getPath(), dir.getPath(), false, true);
		int[] types = { AdGate.TYPE_FOLDER, AdGate.TYPE_FOLDER, AdGate.TYPE_IMAGE, AdGate.TYPE_VIDEO, AdGate.TYPE_TEXT };
		boolean[] isFile = { false, false, true, true, true };
		for (int i = 0; i < types.length; i++) {
			assertEquals(types[i], list.get(i).type);
			assertEquals(isFile[i], list.get(i).isFile);
		}
		assertEquals(new File(dir, "Trip").getAbsolutePath(), list.get(0).path);
	}

	@Test
	public void listsTheRootWhenNoFolderIsOpenAndNothingForAMissingFolder() {
		assertEquals(5, AdGate.getListFiles(null, dir.getPath(), true, true).size());
		assertEquals(0, AdGate.getListFiles(dir.getPath() + "/gone", dir.getPath(), true, true).size());
	}
}
