/*
 * Shows the videos of one album in a grid, lets the user pick some, and returns their paths to the
 * caller as the "paths" extra of an OK result. onCreate reads the album name from the launching
 * intent and starts LoadVideosTask. That task's background query builds a list of ImageItem
 * objects, and its onPostExecute fills the header, a circular thumbnail and a VideoGridAdapter.
 * The adapter reports selection counts back through accept, and the three buttons act on it in
 * onClick. When the "faceDown" preference is set, an accelerometer listener runs a stored action
 * once the phone lies face down, and every onStop schedules a timer task that may close this
 * screen and those beneath it.
 */
package velvinex.multiVideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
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
import velvinex.multiImage.ImageItem;

public class DialerNewVidePhotoActivity extends Activity implements View.OnClickListener, IndexCallback {

	private GridView gridView = null;
	TextView albumNameText;
	TextView countText;
	TextView selectedCountText;
	VideoGridAdapter videoAdapter;
	/**
	 * Registered only when the "faceDown" preference is true; otherwise sensorManager stays null,
	 * and onResume and onStop skip registration.
	 */
	private SensorEventListener sensorListener = new VideoSensorWatcher();
	Sensor sensor;
	SensorManager sensorManager;
	SharedPreferences prefs;
	/**
	 * Copied from the "selectedPos" preference: 0 goes to the home screen, 1 launches the package
	 * stored under "Package_Name", 2 opens the URL stored under "URL_Name", and any other value
	 * does nothing.
	 */
	public int selectedAction;
	/**
	 * Set on the first face-down reading and never cleared in this class, so each instance runs
	 * its action at most once.
	 */
	boolean triggered;
	ImageView albumThumb;
	PowerManager powerManager;

	TelephonyManager telephonyManager;
	String url;

	/**
	 * Runs on the AsyncTask's background thread and queries MediaStore for videos whose bucket
	 * display name equals albumName, newest DATE_TAKEN first. The projection is null, so every
	 * column is returned and column index 1 is read as the file path. Any exception, including a
	 * null cursor, is printed and the list built so far is returned, possibly empty.
	 */
	private ArrayList loadVideos(String albumName) {
		ArrayList list = new ArrayList<>();
		try {
			Cursor cursor = getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
					MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?", new String[] { String.valueOf(albumName) },
					MediaStore.Video.Media.DATE_TAKEN + " DESC");
			// An empty result closes the cursor without reading it, giving an empty list.
			if (cursor.getCount() > 0) {

				cursor.moveToFirst();
				do {
					String path = cursor.getString(1);
					File file = new File(path);
					list.add(new ImageItem(path, true, file.getName(), true));

				} while (cursor.moveToNext());
				cursor.close();
			} else {
				cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			
		}

		return list;
	}

	@Override
	public void accept(int selectedCount) {
		// The adapter calls this through the IndexCallback passed as its third constructor
		// argument, with the current number of selected items.
		selectedCountText.setText(selectedCount + " items(s) selected");

	}

	@Override
	public void onClick(View v) {
		// The adapter exists only after onPostExecute found at least one video, so until then all
		// three buttons do nothing.
		if (videoAdapter == null)
			return;
		switch (v.getId()) {
		
		case R.id.rlSelectAll:
			videoAdapter.toggleSelectAll();
			break;
		case R.id.rlDeselectAll:
			videoAdapter.clearSelection();
			break;
		case R.id.rlGetSelected:
			ArrayList files = videoAdapter.getSelectedPaths();
			if (files.isEmpty()) {
				Toast.makeText(this, "must select atleast One Video",
						Toast.LENGTH_LONG).show();
			} else {
				Intent i = new Intent();
				// This list reaches DialerNewVideoAlbumActivity.onActivityResult, which forwards
				// it unchanged in its own OK result.
				i.putExtra("paths", files);
				setResult(RESULT_OK, i);
				finish();
			}

			break;
		

		}

	}

	class LoadVideosTask extends AsyncTask<Void, Void, ArrayList> {
		private final String albumName;

		LoadVideosTask(String albumName) {
			this.albumName = albumName;
		}

		@Override
		protected ArrayList doInBackground(Void... params) {

			// The list is handed to onPostExecute on the UI thread.
			return loadVideos(albumName);
		}
		
		// Set the VideoThumb image
		class VideoThumbnailTarget extends com.bumptech.glide.request.target.BitmapImageViewTarget {
			VideoThumbnailTarget(ImageView imageView) {
				super(imageView);
			}
			
			/**
			 * Replaces Glide's default handling so the bitmap is shown as a circular
			 * RoundedBitmapDrawable in albumThumb, the same view this target was built with.
			 */
			@Override
			protected void setResource(Bitmap resource) {

				RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
				drawable.setCircular(true);
				albumThumb.setImageDrawable(drawable);
			}

		}
		
		@Override
		protected void onPostExecute(ArrayList videos) {

			albumNameText.setText(albumName);
			countText.setText(videos.size() + " Video(s)");

			if (videos.size() > 0) {
				
				// The query sorts newest first, so the first item's video supplies the thumbnail;
				// error_video is shown if Glide cannot decode it.
				String url = ((ImageItem) videos.get(0)).path;
				Glide.with(getApplicationContext())
				.load(url)
				.asBitmap()
				.centerCrop()
				.error(R.drawable.error_video)
				.into(new VideoThumbnailTarget(albumThumb));

				videoAdapter = new VideoGridAdapter(DialerNewVidePhotoActivity.this, videos,
						DialerNewVidePhotoActivity.this);
				videoAdapter.updateCount(0);
				gridView.setAdapter(videoAdapter);
			}

		}

		@Override
		protected void onPreExecute() {

			albumNameText.setText("Loading Videos");
			super.onPreExecute();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Keeps the display on for as long as this activity exists; onDestroy clears the flag.
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.lactivity_new_video_images);

		AppLockUtils.applyNightMode(findViewById(R.id.viewNightMode));
		
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		findViewById(R.id.head).setBackgroundColor(getResources().getColor(R.color.toolbar_color_unselected));
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		gridView = (GridView) findViewById(R.id.gridview);
		albumThumb = (ImageView) findViewById(R.id.iv_albumThumb);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The thumbnail side is width * 120 / 480, a quarter of the screen width: a 1080 px wide
		// screen gives a 270 px square.
		int width = metrics.widthPixels;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width * 120 / 480, width * 120 / 480);
		albumThumb.setLayoutParams(params);

		albumNameText = (TextView) findViewById(R.id.tv_albumName);
		albumNameText.setTypeface(AppLockUtils.typeface);

		TextView header = (TextView) findViewById(R.id.textView1);
		header.setText("Video Gallery");
		header.setTypeface(AppLockUtils.typeface);

		countText = (TextView) findViewById(R.id.tv_count);
		selectedCountText = (TextView) findViewById(R.id.tv_selected_count);

		countText.setTypeface(AppLockUtils.typeface);
		selectedCountText.setTypeface(AppLockUtils.typeface);

		Intent intent = getIntent();

		// The task starts before the button listeners are attached; the null check in onClick
		// covers clicks that arrive before it finishes.
		new LoadVideosTask(intent.getStringExtra("albumName")).execute();


		findViewById(R.id.rlGetSelected).setOnClickListener(this);
		findViewById(R.id.rlSelectAll).setOnClickListener(this);
		findViewById(R.id.rlDeselectAll).setOnClickListener(this);

		try {
			// Uses the first accelerometer in the list; if there is none, get(0) throws and the
			// empty catch leaves the listener unregistered.
			if (prefs.getBoolean("faceDown", false)) {
				selectedAction = prefs.getInt("selectedPos", 0);
				sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
				sensor = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
				sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		overridePendingTransition(0, R.anim.exit);
		super.onPause();
	}
	@Override
	protected void onResume() {
		// Re-registers the listener that onStop removed; nothing happens when the face-down
		// feature is off.
		overridePendingTransition(R.anim.activitychange, android.R.anim.fade_out);
		try {
			if (sensorManager != null)
		        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		} catch (Exception e) {
		}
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
	        // Stops sensor updates while the screen is not visible.
	        if (sensorManager != null)
	            sensorManager.unregisterListener(sensorListener);
	    } catch (Exception e) {
		}
		if (telephonyManager != null) {
			Timer timer = new Timer();
			// A new Timer is created on every stop, and VideoExitTask runs 1000 ms later on that
			// Timer's thread.
			timer.schedule(new VideoExitTask(), 1000);
		}
	}

	class VideoSensorWatcher implements SensorEventListener {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
			
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			try {
				// values[2] is the acceleration along the z axis in m/s², about +9.8 when the
				// phone lies face up and about -9.8 when it lies face down.
				float z = event.values[2];

				// Passes only when z is strictly between -10 and -9: z = -9.6 runs the action,
				// while z = 9.8 or z = -8.5 does not.
				if (!(z > 9 && z < 10) && z > -10 && z < -9) {

					if(!triggered){
						triggered = true;
						// The three checks are independent, but selectedAction holds a single
						// value, so at most one of them matches.
						if(selectedAction==1){
							String pkg = prefs.getString("Package_Name",null);
							AppLockUtils.launchApp(getApplicationContext(), getPackageManager(), pkg);
						}
						
						if(selectedAction==2){
							url = prefs.getString("URL_Name", null);
							Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(i);
						}

						if(selectedAction==0){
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

	};
	
	class VideoExitTask extends TimerTask{

		@Override
		public void run() {
			// Any exception, for example a static screen reference that was never set, ends the
			// run silently and skips the remaining finish calls.
			try {
				// When a call is active or another app is in front, this finishes the main, album,
				// import and grid screens through their static references.
				if (AppLockUtils.isCallActive(telephonyManager)||!AppLockUtils.getForegroundPackage(getApplicationContext()).equals(getPackageName())) {
					
					DialerStartMainActivity.main.finish();
					DialerNewVideoAlbumActivity.instance.finish();
					DialerImportActivity.act.finish();
					DialerNewVidePhotoActivity.this.finish();
				}
				// Checked separately from the branch above, so both can run. With the screen off,
				// DialerCodeStartActivity is started before the chain is finished, so the user
				// sees that screen on return.
				if (!AppLockUtils.isScreenOn(powerManager)) {
					Intent intent = new Intent(getApplicationContext(), DialerCodeStartActivity.class);
					startActivity(intent);
					DialerStartMainActivity.main.finish();
					DialerNewVideoAlbumActivity.instance.finish();
					DialerImportActivity.act.finish();
					DialerNewVidePhotoActivity.this.finish();
				}
			} catch (Exception e) {
			}
			
		}
		
	}

}
