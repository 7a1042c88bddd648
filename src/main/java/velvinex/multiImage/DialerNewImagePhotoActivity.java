/*
 * Shows every image from one MediaStore bucket, named by the albumName intent extra, in a
 * selectable grid and returns the chosen file paths to the caller. LoadImagesTask queries the
 * bucket off the UI thread, then fills the header and hands the list to an ImageAdapter, which
 * reports selection counts back through accept. When the faceDown preference is on, an
 * accelerometer listener runs a configured action the first time the device lies face down. onStop
 * schedules a one-second check that closes this screen and other activities once a call is active,
 * another app is in front or the screen is off.
 */
package velvinex.multiImage;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Media;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import app.callback.IndexCallback;

import star.dialer.dialervault.DialerCodeStartActivity;
import star.dialer.dialervault.DialerImportActivity;
import star.dialer.dialervault.DialerStartMainActivity;
import star.dialer.dialervault.R;

import velvinex.applock.AppLockUtils;
import velvinex.example.common.AdGate;

public class DialerNewImagePhotoActivity extends Activity implements View.OnClickListener, IndexCallback {
	private GridView gridView = null;
	ImageAdapter imageAdapter;
	TextView albumNameView, countView, selectedCountView;

	ImageView albumThumb;
	SharedPreferences prefs;
	SensorManager sensorManager;
	String url;
	Sensor sensor;
	/**
	 * Face-down action from the selectedPos preference: 0 goes to the home screen, 1 launches the
	 * app in Package_Name, 2 opens URL_Name in a viewer.
	 */
	public int selectedAction;
	/**
	 * Set on the first face-down reading and not cleared, so the action fires at most once per
	 * activity instance.
	 */
	boolean isFaceDownHandled;
	private SensorEventListener sensorListener = new SensorListener();
	TelephonyManager telephonyManager;
	PowerManager powerManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while this screen is open; onDestroy clears the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.lactivity_new_video_images);
		AppLockUtils.applyNightMode(findViewById(R.id.viewNightMode));
		findViewById(R.id.head).setBackgroundColor(getResources().getColor(R.color.toolbar_color_unselected));
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		gridView = (GridView) findViewById(R.id.gridview);
		albumThumb = (ImageView) findViewById(R.id.iv_albumThumb);
		
		int width = AdGate.screenWidth, height = AdGate.screenHeight;
		
		// The header thumbnail is a square a quarter of the height (tablet or landscape) or of the
		// width, so a 720 px wide phone gets 180 px.
		if (DialerNewImageAlbumActivity.isTablet || DialerNewImageAlbumActivity.isLandscape)
			albumThumb.setLayoutParams(new RelativeLayout.LayoutParams(height * 120 / 480, height * 120 / 480));
		else
			albumThumb.setLayoutParams(new RelativeLayout.LayoutParams(width * 120 / 480, width * 120 / 480));

		albumNameView = (TextView) findViewById(R.id.tv_albumName);
		countView = (TextView) findViewById(R.id.tv_count);
		selectedCountView = (TextView) findViewById(R.id.tv_selected_count);

		albumNameView.setTypeface(AppLockUtils.typeface);
		countView.setTypeface(AppLockUtils.typeface);
		selectedCountView.setTypeface(AppLockUtils.typeface);

		final String albumName = getIntent().getStringExtra("albumName");
		// The MediaStore query runs on a worker thread; the grid stays empty until onPostExecute.
		new LoadImagesTask(albumName).execute();

		findViewById(R.id.rlGetSelected).setOnClickListener(new SelectedClickListener());
		findViewById(R.id.rlSelectAll).setOnClickListener(this);
		findViewById(R.id.rlDeselectAll).setOnClickListener(this);
		// If the device lists no accelerometer, get(0) throws and the catch leaves no listener
		// registered.
		try {
			if (prefs.getBoolean("faceDown", false)) {
				selectedAction = prefs.getInt("selectedPos", 0);
				sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
				sensor = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
				sensorManager.registerListener(sensorListener, sensor,
						SensorManager.SENSOR_DELAY_NORMAL);
			}

		} catch (Exception e) {

		}

	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		overridePendingTransition(0, R.anim.exit);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Registration here is paired with unregisterListener in onStop; sensorManager is only set
		// when faceDown was on in onCreate.
		try {
			if (sensorManager != null)
				sensorManager.registerListener(sensorListener, sensor,
						SensorManager.SENSOR_DELAY_NORMAL);
		} catch (Exception ex) {
		}
		overridePendingTransition(R.anim.activitychange, android.R.anim.fade_out);

		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			if (sensorManager != null)
				sensorManager.unregisterListener(sensorListener);
		} catch (Exception ex) {
		}
		// ExitCheckTask runs one second later on a Timer thread, not the UI thread.
		if (telephonyManager != null)
			new Timer().schedule(new ExitCheckTask(), 1000);

	}
	/**
	 * Builds one ImageItem per matching row, newest first by DATE_TAKEN, taking column 1 as the
	 * path and its last segment as the name, with both flags true. Runs on the worker thread; a
	 * failed or null query returns the items gathered so far, possibly an empty list, never null.
	 */
	private ArrayList queryImages(String albumName) {

		ArrayList items = new ArrayList();

		try {
			ContentResolver cr = getContentResolver();
			Uri images = Images.Media.EXTERNAL_CONTENT_URI;

			String selection = Images.Media.BUCKET_DISPLAY_NAME + " = ?";
			// String.valueOf turns a null album name into the text "null", which is then matched
			// as a bucket name.
			Cursor cur = cr.query(images, null, selection, new String[] { String.valueOf(albumName) },
					Media.DATE_TAKEN + " DESC");

			if (cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					String path = cur.getString(1);
					ImageItem imageItem = new ImageItem(path, true, new File(path).getName(), true);
					items.add(imageItem);
				} while (cur.moveToNext());
				cur.close();

			} else {
				cur.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return items;

	}
	@Override
	public void accept(int selectedCount) {
		selectedCountView.setText(String.valueOf(selectedCount) + " items(s) selected");
	}
	class LoadImagesTask extends AsyncTask<Void, Void, ArrayList> {


		private final String albumName;

		LoadImagesTask(String albumName) {
			this.albumName = albumName;
		}

		@Override
		protected ArrayList doInBackground(Void... params) {

			return queryImages(albumName);
		}


		/**
		 * Runs on the UI thread with the non-null list from queryImages; an empty list hides the
		 * header, the get-selected button and the grid and shows the no-image text.
		 */
		protected void onPostExecute(ArrayList data) {
			albumNameView.setText(albumName);
			countView.setText(String.valueOf(data.size()) + " Picture(s)");
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			if (data.size() < 1) {
				findViewById(R.id.tvNoImage).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_header).setVisibility(View.GONE);
				findViewById(R.id.rlGetSelected).setVisibility(View.GONE);
				gridView.setVisibility(View.GONE);
			} else {
				// The first, newest image becomes the round header thumbnail through
				// ThumbnailTarget.
				Glide.with(getApplicationContext()).load(((ImageItem) data.get(0)).path)
					.asBitmap().centerCrop().error(R.drawable.error_image).into(new ThumbnailTarget(albumThumb));
				// The activity is both the context and the IndexCallback; checkboxes are made
				// visible before the adapter is attached.
				imageAdapter = new ImageAdapter(DialerNewImagePhotoActivity.this, data, false, DialerNewImagePhotoActivity.this);
				imageAdapter.setCheckVisibility(View.VISIBLE);
				gridView.setAdapter(imageAdapter);
			}
		}
		// Shows the album's first image as a circular thumbnail
		class ThumbnailTarget extends com.bumptech.glide.request.target.BitmapImageViewTarget {

			ThumbnailTarget(ImageView view) {
				super(view);
			}

			@Override
			protected void setResource(Bitmap resource) {
				// Wraps the decoded bitmap in a circular drawable instead of setting it directly.
				RoundedBitmapDrawable circularDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
				circularDrawable.setCircular(true);
				albumThumb.setImageDrawable(circularDrawable);
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Select-all and deselect-all do nothing until the background load has created the
		// adapter.
		if (imageAdapter == null)
			return;
		switch (v.getId()) {
			case R.id.rlSelectAll:
				imageAdapter.toggleSelectAll();
				break;
			case R.id.rlDeselectAll:
				imageAdapter.clearSelection();
				break;
		}
	}
	class SelectedClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (imageAdapter == null)
				return;
			// Paths come back in list order, newest first; with none selected a toast is shown and
			// the screen stays open, otherwise they go to the caller as a "paths" extra with
			// RESULT_OK.
			ArrayList selectedImages = imageAdapter.getSelectedPaths();
			if (selectedImages.isEmpty()) {
				Toast.makeText(DialerNewImagePhotoActivity.this, "must select atleast One Image", Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent();
				intent.putExtra("paths", selectedImages);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
	class SensorListener implements SensorEventListener {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			try {
				// z is acceleration on the axis out of the screen; lying face down it reads about
				// -9.8 m/s², so -9.6 passes the test below while -8.5, a tilted device, does not.
				float z = event.values[2];
				// Reacts once when the device lies face down
				if (!(z > 9 && z < 10) && z > -10 && z < -9) {
					if (!isFaceDownHandled) {
						isFaceDownHandled = true;
						if (selectedAction == 1) {
							String packageName = prefs.getString("Package_Name", null);
							AppLockUtils.launchApp(getApplicationContext(), getPackageManager(), packageName);
						}
						if (selectedAction == 2) {
							url = prefs.getString("URL_Name", null);
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						}
						if (selectedAction == 0) {
							Intent startMain = new Intent(Intent.ACTION_MAIN);
							startMain.addCategory(Intent.CATEGORY_HOME);
							startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(startMain);
						}
					}
				}

			} catch (Exception e) {

			}
		}

	}
	/**
	 * Runs once on the Timer thread. A call in progress or another package in the foreground
	 * finishes this activity and the three others held in static fields; a screen turned off also
	 * starts DialerCodeStartActivity first. Any exception, for example from a null static
	 * reference, is swallowed and skips the remaining steps.
	 */
	class ExitCheckTask extends TimerTask {

		@Override
		public void run() {
			try {
				if (AppLockUtils.isCallActive(telephonyManager)
					|| !(AppLockUtils.getForegroundPackage(getApplicationContext())).equals(getPackageName())) {
					DialerStartMainActivity.main.finish();
					DialerNewImageAlbumActivity.act.finish();
					DialerImportActivity.act.finish();
					DialerNewImagePhotoActivity.this.finish();
				}
				if (! AppLockUtils.isScreenOn(powerManager)) {
					startActivity(new Intent(getApplicationContext(), DialerCodeStartActivity.class));
					DialerStartMainActivity.main.finish();
					DialerNewImageAlbumActivity.act.finish();
					DialerImportActivity.act.finish();
					DialerNewImagePhotoActivity.this.finish();
				}
			} catch (Exception e) {

			}
		}

	}

}
