/*
 * Lists the device's video folders, opens DialerNewVidePhotoActivity for the chosen one, and
 * relays that screen's selected paths back to its own caller. onCreate starts LoadAlbumsTask,
 * whose background loadAlbums adds one ImageItem per MediaStore bucket to albums, and whose
 * onPostExecute either shows "No Videos" or attaches an AlbumListAdapter. Tapping a row starts the
 * grid screen for a result with the folder name, and an OK result carrying data is passed up
 * before this screen finishes. The activity also loads a banner and an interstitial ad, publishes
 * itself through the static instance field, and repeats the grid screen's face-down action and
 * delayed exit check.
 */
package velvinex.multiVideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import star.dialer.dialervault.DialerCodeStartActivity;
import star.dialer.dialervault.DialerImportActivity;
import star.dialer.dialervault.DialerStartMainActivity;
import star.dialer.dialervault.R;

import velvinex.applock.AppLockUtils;
import velvinex.multiImage.ImageItem;

public class DialerNewVideoAlbumActivity extends Activity implements AdapterView.OnItemClickListener {

	private ListView listView = null;
	/**
	 * Filled on the background thread by loadAlbums and read afterwards on the UI thread by
	 * onPostExecute, AlbumHintTask and onItemClick; positions match the list rows.
	 */
	private ArrayList albums;
	private InterstitialAd interstitialAd;
	private SensorEventListener sensorListener = new AlbumSensorWatcher();
	Sensor sensor;
	SensorManager sensorManager;
	SharedPreferences prefs;
	/**
	 * Set in onCreate; the grid screen's exit task finishes it through this field, and
	 * AlbumHintTask uses it as the animation context.
	 */
	public static Activity instance;
	public int selectedAction;
	boolean triggered;
	AlbumListAdapter albumAdapter;
	PowerManager powerManager;
	TextView headerText;

	TelephonyManager telephonyManager;
	String url;

	/**
	 * Sent with every grid launch; onActivityResult does not check it.
	 */
	int requestCode = 800;

	private void loadAlbums() {

		String[] projection = { MediaStore.Video.Media.BUCKET_ID,
				MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Video.Media.DATE_TAKEN,
				MediaStore.Video.Media.DATA };
		Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		// The provider wraps the selection in parentheses, so this string closes that group and
		// appends GROUP BY on projection columns 1 and 2 (bucket id and bucket name). Each folder
		// therefore yields one row, with the folder holding the newest DATE_TAKEN first.
		Cursor cur = getContentResolver().query(videos, projection,
				"1) GROUP BY 1,(2", null, "MAX(datetaken) DESC");
		// With no rows nothing is added, though the cursor is still closed. A null cursor throws
		// here, and LoadAlbumsTask catches that and shows its error toast.
		if (cur.moveToFirst()) {
			int nameColumn = cur
					.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
			int dateColumn = cur
					.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
			int dataColumn = cur.getColumnIndex(MediaStore.Video.Media.DATA);
			int bucketColumn = cur
					.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);

			do {
				// Get the field values
				String bucketName = cur.getString(nameColumn);
				String date = cur.getString(dateColumn);
				String data = cur.getString(dataColumn);
				long bucketId = cur.getInt(bucketColumn);

				// Rows without a bucket name are skipped.
				if (bucketName != null && bucketName.length() > 0) {
					File path = new File(data);
					// Stores the folder path and the folder name:
					// /storage/emulated/0/Movies/Trip/a.mp4 gives path
					// /storage/emulated/0/Movies/Trip and name Trip. The name is later sent as
					// albumName and matched against the bucket display name.
					albums.add(new ImageItem(path.getParent(), false, path
							.getParentFile().getName(), false));
				}
			} while (cur.moveToNext());
		}
		cur.close();
	}

	class LoadAlbumsTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				loadAlbums();
			} catch (Exception e) {
				// doInBackground is not on the UI thread, so the toast is posted there;
				// onPostExecute still runs afterwards with whatever albums holds.
				runOnUiThread(new AlbumErrorToast());
			}

			return null;
		}
		
		/*
		 *Display an Toast notifying an error
		 *while retrieving albums
		 */
		class AlbumErrorToast implements Runnable{

			@Override
			public void run() {
				
				Toast.makeText(getApplicationContext(), "Error getting video albums,try again later", Toast.LENGTH_LONG).show();
			}
			
		}

		@Override
		protected void onPostExecute(Void o) {

			// Also reached after a load error; an empty list leaves the header visible with "No
			// Videos".
			if (albums.size() < 1) {
				headerText.setText("No Videos");
			} else {
				albumAdapter = new AlbumListAdapter(DialerNewVideoAlbumActivity.this, albums);
				listView.setAdapter(albumAdapter);
				// Hiding the header marks loading as finished for AlbumHintTask.
				headerText.setVisibility(View.GONE);
			}

		}

		@Override
		protected void onPreExecute() {
			headerText.setVisibility(View.VISIBLE);
			headerText.setText("Loading gallery...");
			Handler handler = new Handler();
			// The Handler is created on the UI thread, so the hint runs there 5000 ms after
			// loading starts.
			handler.postDelayed(new AlbumHintTask(), 5000);
			super.onPreExecute();
		}
		
		/*
		 * Give user an hint how long 
		 * its gonna take to finish loading
		 */
		class AlbumHintTask implements Runnable{

			@Override
			public void run() {

				// Acts only while loading is unfinished: albums already has items but
				// onPostExecute has not yet hidden the header. An empty list or an already shown
				// list leaves the text unchanged.
				if(albums.size()>0 && headerText.getVisibility()==View.VISIBLE){
					headerText.startAnimation(AnimationUtils.loadAnimation(instance, R.anim.fade_in));
					headerText.setText("just few moments more..");
				}
			}
			
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result with data, whatever its request code, goes unchanged to this screen's
		// caller and the screen closes; a cancelled result leaves the user on the list.
		if(resultCode == RESULT_OK && data!=null){
			setResult(RESULT_OK, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		
		// The ad is shown first if it has loaded, and the default back handling then finishes the
		// screen.
		if (interstitialAd != null && interstitialAd.isLoaded()) {
	        interstitialAd.show();
	    }
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.lactivity_new_video_album);

		AppLockUtils.applyNightMode(findViewById(R.id.viewNightMode));
		
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Must be set before a grid screen starts, because that screen's exit task finishes this
		// one through the field.
		instance = this;
		try {
		
		AdRequest bannerRequest = new AdRequest.Builder().build();
		// Start loading the ad in the background.
		AdView adView = (AdView) findViewById(R.id.adView);
	   // Banner failures are swallowed by the empty catch, so the screen still opens.
	   adView.loadAd(bannerRequest);
	   
		} catch (Exception e) {}
		
		findViewById(R.id.head).setBackgroundColor(
				getResources().getColor(R.color.toolbar_color_unselected));

		TextView header = (TextView) findViewById(R.id.textView1);
		header.setText("Video Albums");
		header.setTypeface(AppLockUtils.typeface);
		
		
		try {
		// Create the interstitial.
				interstitialAd = new InterstitialAd(getApplicationContext());
				// The interstitial's unit id comes from the "full" string resource and it loads in
				// the background; it is shown only from onBackPressed and onItemClick, once
				// loaded.
				interstitialAd.setAdUnitId(getResources().getString(R.string.full));

				// Create ad request.
				AdRequest adRequest = new AdRequest.Builder().build();

				// Begin loading your interstitial.
				interstitialAd.loadAd(adRequest);
		} catch(Exception e){}
		
		headerText = (TextView)findViewById(R.id.textView2);
		headerText.setTypeface(AppLockUtils.typeface);
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		// Created before the task starts, because the background load writes into it.
		albums = new ArrayList();

		new LoadAlbumsTask().execute();
		/* 
		 * Request Sensor
		 */
		try {
			// Same setup as the grid screen: the first accelerometer is used, and if none exists
			// the empty catch leaves the listener unregistered.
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
	public void onItemClick(AdapterView parent, View view, int position, final long id) {
		try {
			Intent intent = new Intent(getApplicationContext(), DialerNewVidePhotoActivity.class);
			// Sends the folder name kept by loadAlbums; the grid screen queries videos whose
			// bucket display name equals it.
			intent.putExtra("albumName", ((ImageItem) albums.get(position)).fileName);
			startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			// If the first start throws, the launch is retried with FLAG_ACTIVITY_NEW_TASK.
			Intent intent = new Intent(getApplicationContext(), DialerNewVidePhotoActivity.class);
			intent.putExtra("albumName", ((ImageItem) albums.get(position)).fileName);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivityForResult(intent, requestCode);
		}

		// The interstitial, if loaded, is shown after the grid screen has been started.
		if (interstitialAd != null && interstitialAd.isLoaded()) {
	        interstitialAd.show();
	    }
	}
	
	@Override
	protected void onResume() {
		// Reloads the preferences if they are null, so the sensor watcher's reads always have an
		// object.
		if(prefs==null)
		   prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		try {
			if (sensorManager != null)
		        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		} catch (Exception e) {
		}
		
		super.onResume();
	}

	@Override
	protected void onStop() {
		try {
	        if (sensorManager != null)
	            sensorManager.unregisterListener(sensorListener);
	    } catch (Exception e) {
		}
		if (telephonyManager != null) {
			Timer timer = new Timer();
			// A fresh Timer per stop runs AlbumExitTask 1000 ms later on a background thread.
			timer.schedule(new AlbumExitTask(), 1000);
		}
		super.onStop();
	}
	
	class AlbumExitTask extends TimerTask{

		@Override
		public void run() {
			try {
				// Finishes the import, main and album screens when a call is active or another app
				// is in front; any exception, such as an unset static reference, skips the
				// remaining calls.
				if (AppLockUtils.isCallActive(telephonyManager)||!AppLockUtils.getForegroundPackage(getApplicationContext()).equals(getPackageName())) {
					
					DialerImportActivity.act.finish();
					DialerStartMainActivity.main.finish();
					DialerNewVideoAlbumActivity.this.finish();
				}
				// With the screen off, DialerCodeStartActivity is started before the same three
				// screens are finished.
				if (!AppLockUtils.isScreenOn(powerManager)) {
					Intent intent = new Intent(getApplicationContext(), DialerCodeStartActivity.class);
					startActivity(intent);
					DialerImportActivity.act.finish();
					DialerStartMainActivity.main.finish();
					DialerNewVideoAlbumActivity.this.finish();
				}
			} catch (Exception e) {
			}
		}
		
	}
	
	class AlbumSensorWatcher implements SensorEventListener {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
			
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			try {
				float z = event.values[2];

				// The action fires only for z strictly between -10 and -9, the face-down reading;
				// triggered keeps it to once per instance.
				if (!(z > 9 && z < 10) && z > -10 && z < -9) {

					if(!triggered){
						triggered = true;
						// Launches the package saved under "Package_Name"; action 2 opens
						// "URL_Name" and action 0 goes to the home screen.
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

}
