package velvinex.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.widget.GridView;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import host.MediaStoreProvider;
import host.WallpaperServer;
import star.dialer.dialervault.DialerCropBgActivity;
import star.dialer.dialervault.R;
import velvinex.applock.BackgroundModel.BackgroundItem;

@RunWith(RobolectricTestRunner.class)
public class DialerBackGroundsActivityTest {

	private WallpaperServer server;

	private final File lockBg = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lock_bg.jpg");

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	// serves a folder holding a picture of each name, each a size of its own
	private WallpaperServer startServer(String... names) throws Exception {
		File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "served");
		folder.mkdirs();
		for (int i = 0; i < names.length; i++) {
			picture(new File(folder, names[i]), 30 + i, 60);
		}
		return server = WallpaperServer.start(RuntimeEnvironment.getApplication().getString(R.string.wallpaper_server_url), folder);
	}

	private static void picture(File file, int width, int height) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	private static int width(File file) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), bounds);
		return bounds.outWidth;
	}

	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.call());
	}

	private static void click(DialerBackGroundsActivity activity, int position) {
		GridView grid = (GridView) activity.findViewById(R.id.gridView1);
		grid.performItemClick(null, position, position);
	}

	private static int remoteCount(DialerBackGroundsActivity activity) {
		int count = 0;
		for (Object item : activity.items) {
			count += ((BackgroundItem) item).local ? 0 : 1;
		}
		return count;
	}

	@Test
	public void builtInWallpaperBecomesLockBackground() throws Exception {
		final DialerBackGroundsActivity activity = Robolectric.buildActivity(DialerBackGroundsActivity.class).setup().get();
		assertTrue(((BackgroundItem) activity.items.get(0)).path.endsWith("bg/wallpaper1.jpg"));
		click(activity, 0);
		await(() -> activity.isFinishing());
		assertTrue(lockBg.length() > 0);
	}

	@Test
	public void onlineWallpaperIsDownloadedThenSelectable() throws Exception {
		startServer("w1.jpg");
		final DialerBackGroundsActivity activity = Robolectric.buildActivity(DialerBackGroundsActivity.class).setup().get();
		await(() -> activity.items.size() == 2);
		final BackgroundItem item = (BackgroundItem) activity.items.get(1);
		assertFalse(item.local);
		assertTrue(item.thumbnail.endsWith("/thumbs/w1.jpg"));

		click(activity, 1);
		await(() -> item.local);
		File saved = new File(DialerBackGroundsActivity.backgroundDir, "w1.jpg");
		assertEquals(saved.getPath(), item.path);
		assertEquals(30, width(saved));

		click(activity, 1);
		await(() -> activity.isFinishing());
		assertTrue(lockBg.length() > 0);
	}

	@Test
	public void listSkipsDownloadedWallpapersAndFailsQuietlyOffline() throws Exception {
		// no server: the list stays the built-in one
		DialerBackGroundsActivity offline = Robolectric.buildActivity(DialerBackGroundsActivity.class).setup().get();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, offline.items.size());

		startServer("w1.jpg", "w2.jpg", "w3.jpg");
		FileUtils.writeStringToFile(new File(DialerBackGroundsActivity.backgroundDir, "w2.jpg"), "x", "UTF-8");
		final DialerBackGroundsActivity activity = Robolectric.buildActivity(DialerBackGroundsActivity.class).setup().get();
		await(() -> remoteCount(activity) > 0);
		assertEquals(4, activity.items.size());
		assertEquals(2, remoteCount(activity));
		assertTrue(((BackgroundItem) activity.items.get(1)).local);
	}

	@Test
	public void galleryImageIsCroppedToScreenAspect() throws Exception {
		DialerBackGroundsActivity activity = Robolectric.buildActivity(DialerBackGroundsActivity.class).setup().get();
		activity.findViewById(R.id.rlBtnGallery).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// the gallery holds two pictures; the second is picked
		Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
		Uri chosen = null;
		for (String name : new String[] { "first.jpg", "photo.jpg" }) {
			File file = new File(activity.getCacheDir(), name);
			picture(file, 360, 640);
			ContentValues row = new ContentValues();
			row.put(MediaStore.MediaColumns.DATA, file.getPath());
			chosen = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		}
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
		Intent crop = shadowOf(activity).getNextStartedActivity();
		assertEquals(DialerCropBgActivity.class.getName(), crop.getComponent().getClassName());
		assertEquals(new File(activity.getCacheDir(), "photo.jpg").getPath(), crop.getStringExtra("path"));

		DialerCropBgActivity cropActivity = Robolectric.buildActivity(DialerCropBgActivity.class, crop).setup().get();
		cropActivity.findViewById(R.id.btnCrop).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(cropActivity).getResultCode());
		assertTrue(cropActivity.isFinishing());
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(lockBg.getPath(), bounds);
		DisplayMetrics screen = activity.getResources().getDisplayMetrics();
		assertEquals(360, bounds.outWidth);
		assertEquals(360 * screen.heightPixels / screen.widthPixels, bounds.outHeight, 1);

		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
		assertTrue(activity.isFinishing());
	}
}
