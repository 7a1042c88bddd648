/*
 * Shows the image entries of DialerStartMainActivity.list_dirs in a full-screen pager, opening at
 * the entry whose fileName matches the "name" extra. onCreate filters the images into list and
 * sizes listDegrees, and the pager adapter loads each page with Glide. The shared index field
 * tracks the shown page, and every button handler (rotate, share, delete, export, next, previous,
 * slideshow) acts on list.get(index). Delete and export run AsyncTasks that change the file, tell
 * DialerStartMainActivity.main and finish the activity. A Timer drives the slideshow, while an
 * optional accelerometer listener and a delayed check from onStop can leave or close the viewer.
 */
package star.dialer.dialervault;

import chooser.PathListAdapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FileUtils;

import velvinex.applock.AppLockUtils;
import velvinex.applock.MessageUtils;
import velvinex.example.common.AdGate;
import velvinex.photoview.DialerPhotoView;
import velvinex.photoview.RotateTransformation;
import velvinex.photoview.TrickyViewPager;

public class DialerViewImageActivity extends Activity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {
	MyPagerAdapter adapter;
	/**
	 * Holds only DialerImageModel entries of image type. Positions here match pager positions,
	 * because the adapter reads this same list.
	 */
	ArrayList list;
	TextView tvName;
	TrickyViewPager viewPager;
	RelativeLayout rlTop, rlBottom;
	private static final String ISLOCKED_ARG = "isLocked";
	/**
	 * A cancelled Timer cannot schedule again, so starting a slideshow replaces this instance.
	 */
	Timer mTimer = new Timer();
	/**
	 * Seeded from DialerStartMainActivity.index, then overwritten in onCreate on a name match and
	 * again on every page scroll.
	 */
	int index = DialerStartMainActivity.index;

	// Largest power of two that keeps both sides at or above the requested size
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int h = options.outHeight;
		final int w = options.outWidth;
		int inSampleSize = 1;
		// If neither side exceeds the request, the method returns 1 and the image is decoded at
		// full size.
		if (h > reqHeight || w > reqWidth) {
			final int halfH = h / 2;
			final int halfW = w / 2;
			// Example: a 3000x4000 image with a 1000x1000 request gives halves of 1500 and 2000.
			// At 1 both exceed 1000, so the size doubles to 2; at 2 the height half is 1000, which
			// is not greater than 1000, so the loop stops and returns 2, decoding to 1500x2000.
			while (halfH / inSampleSize > reqHeight
					&& halfW / inSampleSize > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	// Copies the image to a hidden folder, shares the copy and schedules the cache cleanup
	private void shareImage(final String path) {
		// The copy goes to a ".noMedia" folder under Android/data/<package> on external storage,
		// and the share intent points at that copy rather than the original.
		final File filesDirUnlocked = new File(
				Environment.getExternalStorageDirectory() + "/Android/data/"
						+ getPackageName() + "/" + ".noMedia");

		if (!filesDirUnlocked.exists()) {
			filesDirUnlocked.mkdirs();
		}
		// The copy keeps the source file name, so two sources with the same name map to one
		// destination path.
		final String opPath = filesDirUnlocked.getAbsolutePath() + "/"
				+ new File(path).getName();
		// The copy runs off the UI thread while a non-cancelable progress dialog blocks input
		// until onPostExecute.
		new AsyncTask<Void, Void, Void>() {
			ProgressDialog pd;
			protected static final int REQ_DELETE = 520;

			@Override
			protected void onPreExecute() {
				if (android.os.Build.VERSION.SDK_INT >= 21) {
					pd = new ProgressDialog(DialerViewImageActivity.this);
				} else {
					pd = new ProgressDialog(DialerViewImageActivity.this);
				}
				pd.setCancelable(false);
				pd.setMessage("preparing...");
				pd.show();
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// A failed copy is only logged; onPostExecute still runs and builds the share
					// intent for opPath.
					FileUtils.copyFile(new File(path), new File(opPath));
				} catch (IOException e2) {
					e2.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				try {
					AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
					// Starts DialerClearCacheService five minutes (5 * 1000 * 60 = 300000 ms) from
					// now. The fixed request code and FLAG_UPDATE_CURRENT give each share the same
					// PendingIntent, and AlarmManager replaces an alarm set with an equal
					// PendingIntent, so cleanup moves to five minutes after the latest share.
					am.set(AlarmManager.RTC_WAKEUP, System
							.currentTimeMillis() + 5 * 1000 * 60,
							PendingIntent.getService(
									getApplicationContext(),
									REQ_DELETE,
									new Intent(getApplicationContext(),
											DialerClearCacheService.class),
									PendingIntent.FLAG_UPDATE_CURRENT));
					pd.dismiss();

					Intent share = new Intent(android.content.Intent.ACTION_SEND);
					share.setType("image/*");
					share.putExtra(Intent.EXTRA_STREAM,
							Uri.fromFile(new File(opPath)));
					startActivity(Intent.createChooser(share, "Share image using"));
				} catch (Exception e) {

				}

			};
		}.execute();
	}

	/**
	 * Rotates only the on-screen view. The angle stored in listDegrees is what
	 * RotateTransformation applies when the adapter rebuilds the page.
	 */
	private void setImageRotation(String path, float angle, ImageView view) {
		view.setRotation(angle);

	}

	// Runs the configured action once the device is laid face down
	class MySensorEvent implements SensorEventListener {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			try {
				// values[2] is acceleration along the screen's z axis in m/s². It is near +9.8
				// when the device lies face up and near -9.8 when it lies face down.
				float z = event.values[2];
				// The outer test rules out lying face up; the inner test fires only in the
				// face-down band between -10 and -9.
				if (!(z > 9 && z < 10)) {
					if (z > -10 && z < -9) {
						// Latches so the action runs once. Only the next line assigns isOpened, so
						// later face-down readings do nothing for this activity instance.
						if (!isOpened) {
							isOpened = true;
							// newPosition comes from the "selectedPos" preference: 0 goes to the
							// home screen, 1 launches the stored package, and 2 opens the stored
							// URL. Any exception from these launches is swallowed by the catch
							// below.
							if (newPosition == 1) {
								AppLockUtils.launchApp(getApplicationContext(),
										getPackageManager(),
										prefs.getString("Package_Name", null));
							}
							if (newPosition == 2) {
								URLInput = prefs
										.getString("URL_Name", null);
								Intent urlIntent = new Intent(
										Intent.ACTION_VIEW, Uri
												.parse(URLInput));
								startActivity(urlIntent);
							}
							if (newPosition == 0) {
								Intent startMain = new Intent(Intent.ACTION_MAIN);
								startMain.addCategory(Intent.CATEGORY_HOME);
								startMain
										.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(startMain);
							}
						}
					}
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Runs on the RestoreSingleFileAsync background thread. Missing AdGate paths are filled with
	 * defaults first, and the restore folder is created if absent.
	 */
	private void restore(File fromFile) {
		if (AdGate.restoreDir == null)
			AdGate.restoreDir = Environment.getExternalStorageDirectory()
					+ "/"
					+ getResources().getString(
							R.string.audio_dir);
		final File fOut = new File(AdGate.restoreDir);
		if (!fOut.exists()) {
			fOut.mkdirs();
		}
		if (AdGate.root == null)
			AdGate.root = getFilesDir().getAbsolutePath()
					+ "/locker1762";
		// Mirrors the vault path into the restore folder by string replacement, so root +
		// "/a/b.jpg" becomes restoreDir + "/a/b.jpg". The result is kept in restoredFile.
		restoredFile = new File(fromFile.getAbsolutePath().replace(
				AdGate.root, AdGate.restoreDir));
		// renameTo fails across filesystems, such as from internal files to external storage, so
		// moveFile copies and then deletes instead. An IOException from that fallback is ignored.
		if (!fromFile.renameTo(restoredFile)) {
			try {
				FileUtils.moveFile(fromFile, restoredFile);
			} catch (IOException e) {
			}
		}
		// Asks the media scanner to index the moved file so gallery apps can see it.
		AppLockUtils.scanFile(getApplicationContext(), restoredFile,"image/*");
	}

	public int newPosition;
	/**
	 * Static reference set in onCreate; toggleFullView loads its animations through it.
	 */
	public static DialerViewImageActivity act;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while viewing; onDestroy clears the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.lactivity_pager);
		

		try {
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		AdView adsView = (AdView) findViewById(R.id.adView);
		adsView.loadAd(adRequest);
		}catch(Exception e) {}
		act = this;
		random = new Random();
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The stored value is in half-second steps, so the default of 2 gives a 1000 ms slideshow
		// interval.
		interval = prefs.getInt("interval", 2) * 500;
		View nightModeView = findViewById(R.id.viewNightMode);
		AppLockUtils.applyNightMode(nightModeView);

		btnShuffle = (CheckBox) findViewById(R.id.btnShuffle);
		btnShuffle.setOnCheckedChangeListener(new MyOnCheckedChange());

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		manager = (PowerManager) getSystemService(POWER_SERVICE);
		tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String name = getIntent().getStringExtra("name");
		findViewById(R.id.rlBack).setOnClickListener(this);
		findViewById(R.id.btnNext).setOnClickListener(this);
		findViewById(R.id.btnPrevious).setOnClickListener(this);
		findViewById(R.id.rlExport).setOnClickListener(this);
		findViewById(R.id.rlDelete).setOnClickListener(this);
		btnSlide = (FrameLayout) findViewById(R.id.btn_slideshow);
		btnSlide.setOnClickListener(this);
		btnPause = (FrameLayout) findViewById(R.id.btn_pause);
		btnPause.setOnClickListener(this);
		list = new ArrayList<>();
		// The name check runs on every model, not only images. A match on a non-image entry sets
		// index to the last image added before it, or to -1 if there is none, which the try at the
		// title lookup turns into an empty title.
		for (DialerImageModel model : (ArrayList<DialerImageModel>) DialerStartMainActivity.list_dirs) {
			if (model.type == AdGate.TYPE_IMAGE)
				list.add(model);
			if (model.fileName.equals(name))
				index = list.size() - 1;
		}
		listDegrees = new ArrayList();
		// The bound uses <=, so the list holds list.size() + 1 entries; each starts at 0 degrees
		// and is indexed by pager position.
		for (int i = 0; i <= list.size(); i++) {
			listDegrees.add(0f);
		}
		// Fixed at the count when the activity opens. Delete and restore finish the activity
		// rather than update it.
		totalSlides = list.size();
		viewPager = (TrickyViewPager) findViewById(R.id.viewPager);
		viewPager.setOnPageChangeListener(this);
		viewPager.setPageTransformer(true, transformerAlpha);
		adapter = new MyPagerAdapter(this);
		viewPager.setAdapter(adapter);
		if (savedInstanceState != null) {
			viewPager.setLocked(savedInstanceState.getBoolean(ISLOCKED_ARG,
					false));
		}
		// Jumps straight to the opening page without a scroll animation.
		viewPager.setCurrentItem(index);
		tvName = (TextView) findViewById(R.id.tv_imagename);
		rlTop = (RelativeLayout) findViewById(R.id.rlTop);
		rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);
		try {
			String nameoffile = ((DialerImageModel) list.get(index)).fileName;
			// Keeps the first 10 characters, so "holiday_photo.jpg" is shown as "holiday_ph..".
			nameoffile = nameoffile.length()>10?nameoffile.substring(0, 10)+"..":nameoffile;
			tvName.setText(nameoffile);
		} catch (Exception e) {
			tvName.setText("");
		}
		try {
			// Runs only when the "faceDown" preference is on. If the device has no accelerometer,
			// get(0) throws and the catch leaves the feature off.
			if (prefs.getBoolean("faceDown", false)) {
				newPosition = prefs.getInt("selectedPos", 0);
				sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
				accelerometerSensor = sensorManager.getSensorList(
						Sensor.TYPE_ACCELEROMETER).get(0);
				sensorManager.registerListener(accelerometerListener,
						accelerometerSensor,SensorManager.SENSOR_DELAY_NORMAL);
			}
		} catch (Exception e) {

		}
		findViewById(R.id.flRLeft).setOnClickListener(this);
		findViewById(R.id.flRRight).setOnClickListener(this);
		findViewById(R.id.flShare).setOnClickListener(this);
		flShuffle = (FrameLayout) findViewById(R.id.flShuffle);
		flShuffle.setOnClickListener(this);
	}

	class MyOnCheckedChange implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			MessageUtils.show(DialerViewImageActivity.this,
					"Shuffle Images " + (isChecked ? "ON" : "OFF"));
			// timeLapse lengthens the slideshow period by 2000 ms in shuffle mode. It is read only
			// when a slideshow starts, so toggling shuffle mid-show keeps the old period until the
			// show is restarted.
			isShuffle = isChecked;
			timeLapse = (isShuffle) ? 2000 : 0;
		}
	}

	class MyAnim implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			// Because the fade uses fill-after, the bars would stay laid out while invisible;
			// setting them to GONE also makes toggleFullView's visibility check read "hidden" next
			// time.
			rlTop.setVisibility(View.GONE);
			rlBottom.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// index follows the position reported while scrolling, since onPageSelected is empty. This
		// keeps the title and every button action tied to the same page.
		index = position;
		try {
			String nameoffile = ((DialerImageModel) list.get(index)).fileName;
			nameoffile = nameoffile.length()>10?nameoffile.substring(0, 10)+"..":nameoffile;
			tvName.setText(nameoffile);
		} catch (Exception e) {
			tvName.setText("");
		}
	}

	@Override
	public void onPageSelected(int id) {
		
	}

	class MyOnItemClick implements AdapterView.OnItemClickListener {
		private final Dialog dialog;
		private final ArrayList paths;

		MyOnItemClick(Dialog dialog, ArrayList paths) {
			this.dialog = dialog;
			this.paths = paths;
		}

		@Override
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {
			dialog.dismiss();
			// The chosen path is stored in the shared AdGate.restoreDir, so later restores,
			// including restore()'s default check, reuse it.
			AdGate.restoreDir = (String) paths.get(position);
			if (AdGate.restoreDir == null)
				AdGate.restoreDir = Environment.getExternalStorageDirectory()
						+ "/"
						+ getResources().getString(
								R.string.audio_dir);
			File out = new File(AdGate.restoreDir);
			if (!out.exists()) {
				out.mkdirs();
			}
			try {
				// Restores the page shown when the row is tapped.
				new RestoreSingleFileAsync((DialerImageModel) list.get(index))
						.execute();
			} catch (Exception e) {

			}
		}
	}

	String URLInput;
	File restoredFile;
	int screenHeight;
	int screenWidth;

	public class deleteSingleFilesAsync extends AsyncTask<Void, Void, Void> {
		DialerImageModel model;
		ProgressDialog pd;

		public deleteSingleFilesAsync(DialerImageModel model) {
			this.model = model;
		}

		@Override
		protected Void doInBackground(Void... paramArrayOfParams) {
			// The result of delete() is not checked, so the entry is removed below either way.
			new File(model.path).delete();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			} catch (Exception e) {
			}
			// Removes the entry locally and from the main screen's adapter, then closes the viewer
			// so the pager never shows a shrunken list.
			list.remove(model);
			DialerStartMainActivity.main.updateAdapterDelete(model);
			finish();

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(DialerViewImageActivity.this);
			pd.setTitle("Please wait...");
			pd.setMessage("It takes a while, depending on file size");
			pd.setCancelable(false);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.show();
			super.onPreExecute();
		}

	}

	class MyrlConfirm implements View.OnClickListener {
		private final Dialog dialog;

		MyrlConfirm(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View arg0) {
			// Deletes whichever page is current when Confirm is tapped.
			new deleteSingleFilesAsync((DialerImageModel) list.get(index))
					.execute();
			dialog.dismiss();
		}
	}

	class MyrlCancel implements View.OnClickListener {
		private final Dialog dialog;

		MyrlCancel(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View arg0) {
			dialog.dismiss();
		}
	}

	class RestoreSingleFileAsync extends AsyncTask<Void, Void, Void> {
		DialerImageModel model;

		public RestoreSingleFileAsync(DialerImageModel model) {
			this.model = model;
		}

		@Override
		protected Void doInBackground(Void... paramArrayOfParams) {
			restore(new File(model.path));
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			list.remove(model);
			DialerStartMainActivity.main.updateAdapter(model);
			finish();

			super.onPostExecute(result);
		}

	}

	SharedPreferences prefs;
	int interval;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBack:
			onBackPressed();
			break;
		case R.id.rlDelete:
			final Dialog deleteDialog = new Dialog(this,
					R.style.CustomDialogTheme);
			View deleteView = getLayoutInflater().inflate(
					R.layout.ldelete_dialog, null);
			deleteDialog.setContentView(deleteView);
			deleteView.findViewById(R.id.rlConfirm).setOnClickListener(
					new MyrlConfirm(deleteDialog));
			deleteView.findViewById(R.id.rlCancel).setOnClickListener(
					new MyrlCancel(deleteDialog));
			deleteDialog.show();
			break;
		case R.id.flRLeft:
			// Finds the page view by the "iv" + position tag that instantiateItem sets.
			ImageView ivLeft = (ImageView) viewPager.findViewWithTag("iv" + index);
			// Left rotation subtracts 90 per tap and the angle is never wrapped, so 0 becomes -90,
			// -180, and so on.
			float angleLeft = (Float) listDegrees.get(index) - 90;
			String pathLeft = ((DialerImageModel) list.get(index)).path;
			listDegrees.set(index, angleLeft);
			setImageRotation(pathLeft, angleLeft, ivLeft);
			break;
		case R.id.flRRight:
			ImageView ivRight = (ImageView) viewPager.findViewWithTag("iv" + index);
			float angleRight = (Float) listDegrees.get(index) + 90;
			String pathRight = ((DialerImageModel) list.get(index)).path;
			listDegrees.set(index, angleRight);
			setImageRotation(pathRight, angleRight, ivRight);
			break;
		case R.id.flShare:
			shareImage(((DialerImageModel) list.get(index)).path);
			break;
		case R.id.flShuffle:
			btnShuffle.setChecked(!btnShuffle.isChecked());
			break;
		case R.id.btnPrevious:
			if (index > 0) {
				// Shuffle picks any position from 0 to totalSlides - 1, which can be the current
				// page. The index > 0 guard still applies first.
				if (isShuffle) {
					index = random.nextInt(totalSlides);
				} else {
					index--;
				}
				viewPager.setCurrentItem(index);
			}
			break;
		case R.id.btn_pause:
			mTask.cancel();
			mTimer.cancel();
			btnSlide.setVisibility(View.VISIBLE);
			btnPause.setVisibility(View.GONE);
			break;
		case R.id.btn_slideshow:
			if (rlTop.getVisibility() == View.VISIBLE) {
				toggleFullView();
			}
			viewPager.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.fade_in));
			mTimer.cancel();
			// A new Timer and task are needed because a cancelled Timer throws if asked to
			// schedule again.
			mTimer = new Timer();
			mTask = new MyTask();
			// The first tick comes after interval; later ticks come every interval + timeLapse.
			// For example, 1000 ms with shuffle on gives a tick every 3000 ms.
			mTimer.scheduleAtFixedRate(mTask, interval, interval + timeLapse);
			btnSlide.setVisibility(View.GONE);
			btnPause.setVisibility(View.VISIBLE);
			break;
		case R.id.btnNext:
			// Next is allowed only before the last page; shuffle then picks any position.
			if (index < totalSlides - 1) {
				if (isShuffle) {
					index = random.nextInt(totalSlides);
				} else {
					index++;
				}
				viewPager.setCurrentItem(index, true);
			}
			break;
		case R.id.rlExport:

			if (AdGate.restoreDir == null)
				AdGate.restoreDir = Environment.getExternalStorageDirectory()
						+ "/"
						+ getResources().getString(
								R.string.audio_dir);
			// Labels and paths are kept in two parallel lists. PathListAdapter shows the labels,
			// and MyOnItemClick reads the path at the same position.
			ArrayList listRestore = new ArrayList<>();
			ArrayList pathRestore = new ArrayList<>();
			listRestore.add(getResources().getString(
					R.string.audio_dir)
					+ " folder (internal memory)");
			pathRestore.add(AdGate.restoreDir);
			// Returns one directory per storage volume, and the entry at position 1 is the
			// secondary volume.
			File[] externalDirs = ContextCompat.getExternalFilesDirs(getApplicationContext(), ""
					+ getResources().getString(
							R.string.audio_dir));
			if (externalDirs != null && externalDirs.length > 1) {
				File externalDir = new File(externalDirs[1], "");
				// Strips the app-specific part, turning
				// "/storage/sd/Android/data/<pkg>/files/<dir>" into "/storage/sd/<dir>".
				String externalPath = externalDir.getAbsolutePath().replace(
						"/Android/data/" + getPackageName() + "/files", "");
				// The option is offered only if stripping removed the package name, meaning the
				// path had the expected layout.
				if (!externalPath.contains(getPackageName())) {
					listRestore.add(getResources().getString(
							R.string.audio_dir)
							+ " folder (external sdcard)");
					pathRestore.add(externalPath);
				}
			}
			final Dialog restoreDialog = new Dialog(this,
					R.style.CustomDialogTheme);
			View restoreView = getLayoutInflater().inflate(
					R.layout.ldialog_restore_chooser, null);
			((TextView) restoreView.findViewById(R.id.textView1))
					.setTypeface(AppLockUtils.typeface);
			ListView lvDirs = (ListView) restoreView.findViewById(R.id.lvDirs);
			PathListAdapter pathAdapter = new PathListAdapter(listRestore,
					pathRestore, getApplicationContext());
			lvDirs.setAdapter(pathAdapter);
			lvDirs.setOnItemClickListener(new MyOnItemClick(restoreDialog,
					pathRestore));
			restoreDialog.setContentView(restoreView);
			restoreDialog.show();
			break;
		}
	}

	private class MyPagerAdapter extends PagerAdapter {

		public MyPagerAdapter(Context context) {
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((ImageView) object);
		}

		@Override
		public int getCount() {
			// Reads the live list, so the page count always matches list.
			return list.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {

			final String path = ((DialerImageModel) list.get(position)).path;
			ImageView iv = null;
			// The check is case-sensitive on the path suffix, so a path ending in "GIF" takes the
			// still-image branch.
			if (path.endsWith("gif")) {
 			iv = new ImageView(getApplicationContext());
 			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
 					ViewGroup.LayoutParams.MATCH_PARENT));
 			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
 			Glide.with(getApplicationContext()).load(path).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade()
 					.into(iv);

 			 ((ViewPager) container).addView(iv);
 			iv.setTag("iv" + position);
			}else {
 			// Still images use DialerPhotoView and apply the stored angle, so a rotation survives
 			// the page being destroyed and rebuilt.
 			iv = new DialerPhotoView(DialerViewImageActivity.this);
 			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
 					ViewGroup.LayoutParams.MATCH_PARENT));
 			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
 			Glide.with(getApplicationContext()).load(path)
 					.transform(new RotateTransformation(
 							getApplicationContext(), (Float) listDegrees
 									.get(position))).into(iv);

 			 ((ViewPager) container).addView(iv);
 			iv.setTag("iv" + position);
			}
			return iv;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its ImageView, so identity comparison is enough.
			return view == object;
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter saves no state of its own.
			return null;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the slideshow timer so no further ticks post work to a destroyed activity.
		mTimer.cancel();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}

	class MytransformerAlpha implements TrickyViewPager.PageTransformer {
		private float MinAlpha = 0.3f;

		@Override
		public void transformPage(View view, float position) {
			if (position < -1 || position > 1) {
				view.setAlpha(0);
			} else {
				// Alpha falls linearly from 1.0 at the centre to MinAlpha at one page away:
				// position 0 gives 1.0, ±0.5 gives 0.3 + 0.7 * 0.5 = 0.65, and ±1 gives 0.3. Pages
				// further off are fully transparent.
				view.setAlpha((MinAlpha + (1.0f - MinAlpha)
						* (1.0f - Math.abs(position))));
			}
		}

	}

	@Override
	protected void onPause() {
		// Applies the exit animation each time the activity pauses.
		overridePendingTransition(0, R.anim.exit);
		super.onPause();
	}

	boolean isOpened;

	@Override
	protected void onResume() {
		try {
			// sensorManager is set only when the face-down option is on, so otherwise nothing is
			// registered.
			if (sensorManager != null) {
				sensorManager.registerListener(accelerometerListener, accelerometerSensor,
						SensorManager.SENSOR_DELAY_NORMAL);
			}
		} catch (Exception e) {

		}
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		try {
			if (sensorManager != null) {
				// Sensor updates stop while the activity is not visible; onResume registers again.
				sensorManager.unregisterListener(accelerometerListener);
			}
		} catch (Exception e) {

		}
		if (tmanager != null) {
			Timer timerTelephony = new Timer();
			// The foreground and screen check runs once, one second after stopping, on a Timer
			// thread.
			timerTelephony.schedule(new MyTimerTask(), 1000);
		}
		super.onStop();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void toggleFullView() {
		Animation fadeOut = AnimationUtils.loadAnimation(act,
				android.R.anim.fade_out);
		Animation fadeIn = AnimationUtils.loadAnimation(act,
				android.R.anim.fade_in);
		// Fill-after keeps each view at its final alpha once the animation ends.
		fadeOut.setFillAfter(true);
		fadeIn.setFillAfter(true);
		fadeOut.setAnimationListener(new MyAnim());
		fadeIn.setAnimationListener(new DialerViewImageActivityClosure(this));
		// The current rlTop visibility decides the direction. Hiding the bars turns the status bar
		// black and showing them restores the app color, on API 21 and above only.
		if (rlTop.getVisibility() == View.VISIBLE) {
			if (android.os.Build.VERSION.SDK_INT >= 21) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(Color.BLACK);
			}
			rlTop.startAnimation(fadeOut);
			rlBottom.startAnimation(fadeOut);

		} else {
			if (android.os.Build.VERSION.SDK_INT >= 21) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(getResources().getColor(
						R.color.status_bar_color));
			}

			rlTop.startAnimation(fadeIn);
			rlBottom.startAnimation(fadeIn);
		}
	}

	class MyTask extends TimerTask {
		@Override
		public void run() {
			// TimerTask runs on the Timer's own thread, so the pager update is posted to the UI
			// thread.
			DialerViewImageActivity.this
					.runOnUiThread(new MyTask.TimTask());
		}

		class TimTask implements Runnable {
			@Override
			public void run() {
				// Reaching the end stops the show: index steps back to the last valid page, the
				// bars reappear if hidden, and the play button returns.
				if (index >= totalSlides) {
					index--;
					mTask.cancel();
					mTimer.cancel();
					if (rlTop.getVisibility() != View.VISIBLE) {
						toggleFullView();
					}
					btnSlide.setVisibility(View.VISIBLE);
					btnPause.setVisibility(View.GONE);
				} else {
					// Shuffle draws from 0 to totalSlides - 1, so it never reaches the end branch
					// and runs until paused.
					if (isShuffle) {
						try {
							index = random.nextInt(totalSlides);
							viewPager.setCurrentItem(index, true);
						} catch (Exception e) {
						}
					} else {
						// Post-increment shows the current index, then advances. With index 3 of
						// 5, ticks show 3, then 4, and on the next tick index is 5, so the show
						// stops with index back at 4.
						viewPager.setCurrentItem(index++, true);
					}
				}
			}
		}
	}

	/**
	 * Created with the activity so that onCreate and onResume register the same listener instance
	 * that onStop removes.
	 */
	private SensorEventListener accelerometerListener = new MySensorEvent();
	SensorManager sensorManager;
	Sensor accelerometerSensor;
	PowerManager manager;
	TelephonyManager tmanager;

	// Closes the viewer when the app is no longer safely in front
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			try {
				// Closes both this viewer and the main screen when a call is active or another
				// package is in the foreground.
				if (AppLockUtils.isCallActive(tmanager)
						|| (!AppLockUtils.getForegroundPackage(
								getApplicationContext()).equals(getPackageName()))) {
					DialerStartMainActivity.main.finish();
					finish();
				}
				// Checked separately from the first condition: if the screen is off, it opens
				// DialerCodeStartActivity before closing both activities. Any exception is only
				// logged.
				if (!AppLockUtils.isScreenOn(manager)) {
					startActivity(new Intent(getApplicationContext(),
							DialerCodeStartActivity.class));
					DialerStartMainActivity.main.finish();
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	FrameLayout btnSlide, btnPause, flShuffle;
	/**
	 * Extra milliseconds added to the slideshow period; it is 0 unless shuffle is on.
	 */
	int timeLapse = 0;
	Random random;
	boolean isShuffle;
	int totalSlides;
	/**
	 * Replaced in onCreate by a list sized to the images; holds one angle in degrees per pager
	 * position.
	 */
	ArrayList listDegrees = new ArrayList<>();
	TimerTask mTask;
	CheckBox btnShuffle;
	/**
	 * Created when the activity is constructed, so it already exists when onCreate hands it to the
	 * pager.
	 */
	TrickyViewPager.PageTransformer transformerAlpha = new MytransformerAlpha();
}
