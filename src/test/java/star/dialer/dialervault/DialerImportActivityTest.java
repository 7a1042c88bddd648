package star.dialer.dialervault;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import velvinex.example.common.AdGate;
import velvinex.multiImage.DialerNewImageAlbumActivity;
import velvinex.multiImage.DialerNewImagePhotoActivity;
import velvinex.multiVideo.DialerNewVidePhotoActivity;
import velvinex.multiVideo.DialerNewVideoAlbumActivity;

@RunWith(RobolectricTestRunner.class)
public class DialerImportActivityTest {
	File vault, camera;
	DialerImportActivity ia;

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.buildContentProvider(host.MediaStoreProvider.class).create(MediaStore.AUTHORITY);
		vault = new File(RuntimeEnvironment.getApplication().getFilesDir(), "locker1762/Trip");
		vault.mkdirs();
		AdGate.currentDir = vault.getPath();
		// as the vault screen sets them before it opens this one
		AdGate.screenWidth = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
		AdGate.screenHeight = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
		camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		camera.mkdirs();
		ia = Robolectric.buildActivity(DialerImportActivity.class).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	File media(Uri table, String name) throws Exception {
		File f = new File(camera, name);
		f.createNewFile();
		ContentValues row = new ContentValues();
		row.put(MediaStore.MediaColumns.DATA, f.getPath());
		ia.getContentResolver().insert(table, row);
		return f;
	}

	int rows(Uri table) {
		Cursor c = ia.getContentResolver().query(table, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	// album list -> first album -> select all -> hide
	void pick(int button, Class<? extends Activity> albums, Class<? extends Activity> photos) {
		ia.findViewById(button).performClick();
		Intent toAlbums = shadowOf(ia).getNextStartedActivity();
		assertEquals(albums.getName(), toAlbums.getComponent().getClassName());
		Activity album = Robolectric.buildActivity(albums, toAlbums).setup().get();
		idle();
		((ListView) album.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		Intent toPhotos = shadowOf(album).getNextStartedActivity();
		assertEquals("Camera", toPhotos.getStringExtra("albumName"));
		Activity photo = Robolectric.buildActivity(photos, toPhotos).setup().get();
		idle();
		photo.findViewById(R.id.rlSelectAll).performClick();
		photo.findViewById(R.id.rlGetSelected).performClick();
		shadowOf(album).receiveResult(toPhotos, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
		assertTrue(album.isFinishing());
		shadowOf(ia).receiveResult(toAlbums, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		idle();
		assertEquals(Activity.RESULT_OK, shadowOf(ia).getResultCode());
		assertTrue(ia.isFinishing());
	}

	@Test
	public void createsFolderInBrowsedFolder() {
		ia.findViewById(R.id.ll_create_folder).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.editText1)).setText("beach");
		d.findViewById(R.id.rlCreate).performClick();
		assertTrue(new File(vault, "Beach").isDirectory());
		assertEquals(Activity.RESULT_OK, shadowOf(ia).getResultCode());
	}

	@Test
	public void hidesPhotosFromGallery() throws Exception {
		File p1 = media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "p1.jpg");
		File p2 = media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "p2.jpg");
		pick(R.id.ll_gallery, DialerNewImageAlbumActivity.class, DialerNewImagePhotoActivity.class);
		assertTrue(new File(vault, "p1.jpg").exists() && new File(vault, "p2.jpg").exists());
		assertFalse(p1.exists() || p2.exists());
		assertEquals(0, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
	}

	@Test
	public void hidesVideosFromGallery() throws Exception {
		File v = media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "v.mp4");
		pick(R.id.ll_vide_gallery, DialerNewVideoAlbumActivity.class, DialerNewVidePhotoActivity.class);
		assertTrue(new File(vault, "v.mp4").exists());
		assertFalse(v.exists());
		assertEquals(0, rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
	}

	@Test
	public void importedPhotoWithTakenNameGetsNumbered() throws Exception {
		new File(vault, "p1.jpg").createNewFile();
		File p1 = media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "p1.jpg");
		pick(R.id.ll_gallery, DialerNewImageAlbumActivity.class, DialerNewImagePhotoActivity.class);
		assertTrue(new File(vault, "p1 (2).jpg").exists());
		assertFalse(p1.exists());
	}

	@Test
	public void importGoesOnPastAPhotoWhoseNumberedNameIsTakenToo() throws Exception {
		new File(vault, "p1.jpg").createNewFile();
		new File(vault, "p1 (2).jpg").createNewFile();
		File p1 = new File(camera, "p1.jpg");
		p1.createNewFile();
		p1.setLastModified(System.currentTimeMillis() + 60000); // newest: imported first
		media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "p1.jpg");
		File p2 = media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "p2.jpg");
		pick(R.id.ll_gallery, DialerNewImageAlbumActivity.class, DialerNewImagePhotoActivity.class);
		assertTrue(new File(vault, "p2.jpg").exists());
		assertFalse(p2.exists());
	}

	// plays the camera app: fills the file the import screen asked for, or hands back a recorded one
	void capture(int button, Intent data) throws Exception {
		ia.findViewById(button).performClick();
		Intent toCamera = shadowOf(ia).getNextStartedActivityForResult().intent;
		if (data == null) {
			Uri out = toCamera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			assertNotNull(out);
			OutputStream os = ia.getContentResolver().openOutputStream(out);
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
			os.close();
		}
		shadowOf(ia).receiveResult(toCamera, Activity.RESULT_OK, data);
		idle();
		assertEquals(Activity.RESULT_OK, shadowOf(ia).getResultCode());
		assertTrue(ia.isFinishing());
	}

	@Test
	public void takesPhotoIntoBrowsedFolder() throws Exception {
		capture(R.id.ll_camera, null);
		String[] names = vault.list();
		assertEquals(1, names.length);
		assertTrue(names[0].matches("Image-\\d+\\.jpg"));
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(new File(vault, names[0]).getPath(), size);
		assertEquals(40, size.outWidth);
		assertEquals(30, size.outHeight);
	}

	@Test
	public void cameraThatLeftNoPhotoFileClosesTheScreen() throws Exception {
		ia.findViewById(R.id.ll_camera).performClick();
		Intent toCamera = shadowOf(ia).getNextStartedActivityForResult().intent;
		new File(Environment.getExternalStorageDirectory(), "Android/data/" + ia.getPackageName() + "/tmp_image.jpg").delete();
		shadowOf(ia).receiveResult(toCamera, Activity.RESULT_OK, null);
		idle();
		assertTrue(ia.isFinishing());
	}

	@Test
	public void unreadableRecordingIsReportedAndTheGalleryVideoKept() throws Exception {
		File rec = media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "rec.mp4");
		ia.findViewById(R.id.ll_record_video).performClick();
		shadowOf(ia).receiveResult(shadowOf(ia).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(camera, "gone.mp4"))));
		idle();
		assertEquals("Error, Try again ", ShadowToast.getTextOfLatestToast());
		assertTrue(rec.exists());
		assertEquals(0, vault.list().length);
		assertFalse(ia.isFinishing());
	}

	@Test
	public void recordsVideoIntoBrowsedFolder() throws Exception {
		File rec = media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "rec.mp4");
		FileUtils.writeStringToFile(rec, "video", "UTF-8");
		capture(R.id.ll_record_video, new Intent().setData(Uri.fromFile(rec)));
		assertFalse(rec.exists());
		assertEquals(0, rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
		String[] names = vault.list();
		assertEquals(1, names.length);
		assertTrue(names[0].matches("Video-\\d+\\.mp4"));
		assertEquals("video", FileUtils.readFileToString(new File(vault, names[0]), "UTF-8"));
	}

	// select all on an album whose videos are gone by the time it opens, and while the photos still load
	@Test
	public void selectAllOnAnEmptyOrLoadingAlbumKeepsThePickerOpen() throws Exception {
		media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "v.mp4");
		media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "p1.jpg");
		ia.findViewById(R.id.ll_vide_gallery).performClick();
		Activity album = Robolectric.buildActivity(DialerNewVideoAlbumActivity.class, shadowOf(ia).getNextStartedActivity()).setup().get();
		idle();
		ia.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null);
		((ListView) album.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		Activity video = Robolectric.buildActivity(DialerNewVidePhotoActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
		idle();
		video.findViewById(R.id.rlSelectAll).performClick();
		video.findViewById(R.id.rlDeselectAll).performClick();
		video.findViewById(R.id.rlGetSelected).performClick();
		assertFalse(video.isFinishing());

		ia.findViewById(R.id.ll_gallery).performClick();
		album = Robolectric.buildActivity(DialerNewImageAlbumActivity.class, shadowOf(ia).getNextStartedActivity()).setup().get();
		idle();
		((ListView) album.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		java.util.List<Runnable> loading = new java.util.ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(loading::add);
		Activity photo = Robolectric.buildActivity(DialerNewImagePhotoActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
		photo.findViewById(R.id.rlSelectAll).performClick();
		photo.findViewById(R.id.rlGetSelected).performClick();
		assertFalse(photo.isFinishing());
		loading.get(0).run();
		idle();
		photo.findViewById(R.id.rlSelectAll).performClick();
		photo.findViewById(R.id.rlGetSelected).performClick();
		assertTrue(photo.isFinishing());
	}
}
