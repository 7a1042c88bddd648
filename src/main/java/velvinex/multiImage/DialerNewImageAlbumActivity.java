package velvinex.multiImage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore.Images;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import star.dialer.dialervault.DialerCodeStartActivity;
import star.dialer.dialervault.DialerImportActivity;
import star.dialer.dialervault.DialerStartMainActivity;
import star.dialer.dialervault.R;

import velvinex.applock.AppLockUtils;

public class DialerNewImageAlbumActivity extends Activity implements AdapterView.OnItemClickListener {

	public static boolean isTablet, isLandscape;
	public static Activity act;

	ListView listView;
	TextView headerText;
	ArrayList albums = new ArrayList();
	PowerManager powerManager;
	TelephonyManager telephonyManager;
	int requestCode = 900;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lactivity_new_video_album);
		act = this;

		Configuration config = getResources().getConfiguration();
		isTablet = (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;

		AppLockUtils.applyNightMode(findViewById(R.id.viewNightMode));
		findViewById(R.id.head).setBackgroundColor(getResources().getColor(R.color.toolbar_color_unselected));
		TextView header = (TextView) findViewById(R.id.textView1);
		header.setText("Photo Albums");
		header.setTypeface(AppLockUtils.typeface);
		headerText = (TextView) findViewById(R.id.textView2);
		headerText.setTypeface(AppLockUtils.typeface);
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		new LoadAlbumsTask().execute();
	}

	// One entry per bucket, newest photo's bucket first
	private void loadAlbums() {
		Cursor cur = getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { Images.Media.BUCKET_DISPLAY_NAME, Images.Media.DATA }, null, null,
				Images.Media.DATE_TAKEN + " DESC");
		ArrayList names = new ArrayList();
		while (cur.moveToNext()) {
			String bucketName = cur.getString(0);
			if (bucketName != null && bucketName.length() > 0 && !names.contains(bucketName)) {
				names.add(bucketName);
				albums.add(new ImageItem(new File(cur.getString(1)).getParent(), false, bucketName, false));
			}
		}
		cur.close();
	}

	class LoadAlbumsTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			headerText.setVisibility(View.VISIBLE);
			headerText.setText("Loading gallery...");
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				loadAlbums();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void o) {
			if (albums.size() < 1) {
				headerText.setText("No Photos");
			} else {
				listView.setAdapter(new AlbumAdapter(DialerNewImageAlbumActivity.this, albums, false));
				headerText.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getApplicationContext(), DialerNewImagePhotoActivity.class);
		intent.putExtra("albumName", ((ImageItem) albums.get(position)).fileName);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			setResult(RESULT_OK, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStop() {
		if (telephonyManager != null)
			new Timer().schedule(new AlbumExitTask(), 1000);
		super.onStop();
	}

	class AlbumExitTask extends TimerTask {

		@Override
		public void run() {
			try {
				if (AppLockUtils.isCallActive(telephonyManager)
						|| !AppLockUtils.getForegroundPackage(getApplicationContext()).equals(getPackageName())) {
					DialerImportActivity.act.finish();
					DialerStartMainActivity.main.finish();
					finish();
				}
				if (!AppLockUtils.isScreenOn(powerManager)) {
					startActivity(new Intent(getApplicationContext(), DialerCodeStartActivity.class));
					DialerImportActivity.act.finish();
					DialerStartMainActivity.main.finish();
					finish();
				}
			} catch (Exception e) {
			}
		}
	}

}
