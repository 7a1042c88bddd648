package star.dialer.dialervault;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import velvinex.example.common.AdGate;

@RunWith(RobolectricTestRunner.class)
public class DialerViewImageActivityTest {
	File album;

	static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	static File write(File f, String text, long age) throws Exception {
		f.getParentFile().mkdirs();
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		f.setLastModified(System.currentTimeMillis() - age);
		return f;
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.call());
	}

	// Opens the vault at the folder (as after the PIN) and taps the item named so
	static Intent tapInVault(File folder, String name) throws Exception {
		PreferenceManager.getDefaultSharedPreferences(ctx()).edit().putBoolean("showHinttNew", false).commit();
		AdGate.currentDir = folder.getPath();
		final DialerStartMainActivity sm = Robolectric.buildActivity(DialerStartMainActivity.class).setup().get();
		waitFor(() -> !DialerStartMainActivity.list_dirs.isEmpty());
		ArrayList<DialerImageModel> l = DialerStartMainActivity.list_dirs;
		for (int i = 0; i < l.size(); i++)
			if (l.get(i).fileName.equals(name))
				sm.onItemClick(null, null, i, 0);
		return shadowOf(sm).getNextStartedActivity();
	}

	@Before
	public void setUp() throws Exception {
		album = new File(ctx().getFilesDir(), "locker1762/Album");
		write(new File(album, "a.jpg"), "A", 30000);
		write(new File(album, "b.jpg"), "B", 20000);
		write(new File(album, "c.png"), "C", 10000);
		write(new File(album, "memo.txt"), "memo", 5000);
		AdGate.restoreDir = null;
	}

	DialerViewImageActivity open(String name) throws Exception {
		Intent i = tapInVault(album, name);
		assertEquals(DialerViewImageActivity.class.getName(), i.getComponent().getClassName());
		DialerViewImageActivity vi = Robolectric.buildActivity(DialerViewImageActivity.class, i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return vi;
	}

	@Test
	public void tappedImageOpensInPagerOfFolderImagesAndSwipesAndRotates() throws Exception {
		DialerViewImageActivity vi = open("b.jpg");
		assertEquals(3, vi.list.size());
		assertEquals(1, vi.viewPager.getCurrentItem());
		assertEquals("b.jpg", ((DialerImageModel) vi.list.get(1)).fileName);
		assertEquals("b.jpg", ((TextView) vi.findViewById(R.id.tv_imagename)).getText().toString());

		vi.findViewById(R.id.btnNext).performClick();
		assertEquals(2, vi.viewPager.getCurrentItem());
		vi.findViewById(R.id.btnPrevious).performClick();
		vi.findViewById(R.id.btnPrevious).performClick();
		assertEquals(0, vi.viewPager.getCurrentItem());

		vi.findViewById(R.id.flRRight).performClick();
		assertEquals(90f, vi.viewPager.findViewWithTag("iv0").getRotation(), 0);
		vi.findViewById(R.id.flRLeft).performClick();
		vi.findViewById(R.id.flRLeft).performClick();
		assertEquals(-90f, vi.viewPager.findViewWithTag("iv0").getRotation(), 0);
		assertEquals(-90f, vi.listDegrees.get(0));
	}

	@Test
	public void singleTapOnImageFadesTheBars() throws Exception {
		DialerViewImageActivity vi = open("b.jpg");
		View page = vi.viewPager.findViewWithTag("iv1");
		assertTrue(page instanceof velvinex.photoview.DialerPhotoView);
		assertNull(vi.rlTop.getAnimation());
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNotNull(vi.rlTop.getAnimation());
	}

	@Test
	public void slideshowRunsToLastImageAtPrefIntervalAndCanBePausedAndShuffled() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(ctx()).edit().putInt("interval", 1).commit();
		final DialerViewImageActivity vi = open("a.jpg");
		final View slide = vi.findViewById(R.id.btn_slideshow), pause = vi.findViewById(R.id.btn_pause);
		long start = System.currentTimeMillis();
		slide.performClick();
		assertEquals(View.VISIBLE, pause.getVisibility());
		assertEquals(View.GONE, slide.getVisibility());
		// Each image stays the chosen second: the first one never changes well inside it
		final long[] firstMove = {0};
		waitFor(() -> {
			if (firstMove[0] == 0 && vi.viewPager.getCurrentItem() > 0)
				firstMove[0] = System.currentTimeMillis();
			return slide.getVisibility() == View.VISIBLE;
		});
		assertTrue(firstMove[0] - start > 750);
		assertTrue(System.currentTimeMillis() - start < 4000);
		assertEquals(2, vi.viewPager.getCurrentItem());
		assertEquals(View.GONE, pause.getVisibility());

		vi.findViewById(R.id.flShuffle).performClick();
		assertEquals("Shuffle Images ON", ShadowToast.getTextOfLatestToast());
		slide.performClick();
		pause.performClick();
		assertEquals(View.VISIBLE, slide.getVisibility());
		assertEquals(View.GONE, pause.getVisibility());
	}

	@Test
	public void slideshowStopsWhenTheViewerIsClosed() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(ctx()).edit().putInt("interval", 1).commit();
		ActivityController<DialerViewImageActivity> c = Robolectric.buildActivity(DialerViewImageActivity.class, tapInVault(album, "a.jpg")).setup();
		c.get().findViewById(R.id.btn_slideshow).performClick();
		c.pause().stop().destroy();
		Thread.sleep(1600);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, c.get().viewPager.getCurrentItem());
	}

	@Test
	public void shareSendsACopyOfTheImage() throws Exception {
		final DialerViewImageActivity vi = open("b.jpg");
		vi.findViewById(R.id.flShare).performClick();
		waitFor(() -> shadowOf(vi).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(vi).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		File copy = new File(Environment.getExternalStorageDirectory(),
				"Android/data/" + vi.getPackageName() + "/.noMedia/b.jpg");
		assertEquals(copy.getPath(), uri.getPath());
		assertTrue(copy.exists());
		assertTrue(new File(album, "b.jpg").exists());
	}

	@Test
	public void deleteRemovesFileAndListEntry() throws Exception {
		final DialerViewImageActivity vi = open("b.jpg");
		Object model = vi.list.get(1);
		vi.findViewById(R.id.rlDelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rlConfirm).performClick();
		waitFor(() -> vi.isFinishing());
		assertFalse(new File(album, "b.jpg").exists());
		assertFalse(DialerStartMainActivity.list_dirs.contains(model));
	}

	@Test
	public void exportMovesFileFromVaultRootToChosenFolderKeepingSubfolder() throws Exception {
		final DialerViewImageActivity vi = open("b.jpg");
		Object model = vi.list.get(1);
		vi.findViewById(R.id.rlExport).performClick();
		String def = Environment.getExternalStorageDirectory() + "/" + vi.getString(R.string.audio_dir);
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDirs);
		lv.performItemClick(null, 0, 0);
		waitFor(() -> vi.isFinishing());
		assertFalse(new File(album, "b.jpg").exists());
		assertTrue(new File(def, "Album/b.jpg").exists());
		assertFalse(DialerStartMainActivity.list_dirs.contains(model));
	}
}
