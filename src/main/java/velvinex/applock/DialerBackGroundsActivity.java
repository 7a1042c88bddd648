package velvinex.applock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import velvinex.applock.BackgroundModel.BackgroundItem;
import velvinex.config.BackgroundDownloader;
import star.dialer.dialervault.DialerCropBgActivity;
import star.dialer.dialervault.DialeronListDataLoad;
import star.dialer.dialervault.R;

public class DialerBackGroundsActivity extends Activity implements AdapterView.OnItemClickListener, DialeronListDataLoad {

	BackgroundAdapter adapter; ArrayList items = new ArrayList();
    String assetFolder;
    ArrayList fileNames = new ArrayList();
    private int selectedIndex;
    boolean fromLock ;
    private InterstitialAd interstitialAd;
    
    final boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isConnected()) {
			return true;
		}
		return false;
	}
    public String getPathFromUri(Uri contentUri){
        String wallpaperPath = null;

        if(contentUri != null){
        	String [] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = managedQuery(contentUri, projection, null, null, null);
            
            if(cursor == null){

            	wallpaperPath = contentUri.getPath();
            }else{
            	int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            	cursor.moveToFirst();
            	wallpaperPath = cursor.getString(column_index);
            }
        }

        return wallpaperPath;
    }
    public void saveLockBackground(Bitmap bitmap){
		new LockWallpaperTask(bitmap).execute();
	}
    
    class LockWallpaperTask extends AsyncTask<Void, Void, Void> {

		private final Bitmap bitmap;

		LockWallpaperTask(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
		

		protected Void saveBitmapToFile(Void... params) {
			try {
				FileOutputStream out = new FileOutputStream(new File(getFilesDir() + "/lock_bg.jpg"));
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected Void doInBackground(Void... params) {
			return saveBitmapToFile(params);
		}

		@Override
		protected void onPreExecute() {
			Toast.makeText(DialerBackGroundsActivity.this, "Saving..", Toast.LENGTH_SHORT).show();
		};

		protected void onSaveFinished(Void result) {
			Toast.makeText(DialerBackGroundsActivity.this, "Lock Background has been set", Toast.LENGTH_LONG).show();
			if(fromLock)
				setResult(RESULT_OK, new Intent());
			else{
				Toast.makeText(getApplicationContext(), "Applock background changed", Toast.LENGTH_LONG).show();
			}
			
			finish();
			if (interstitialAd!=null && interstitialAd.isLoaded()) {
				interstitialAd.show();
			}
		};

		@Override
		protected void onPostExecute(Void result) {
			onSaveFinished(result);
		}
	}
    

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if(resultCode == Activity.RESULT_OK && requestCode == 1001 && data != null){
    		try{
    			String wallPath = getPathFromUri(data.getData());
    			Intent intent = new Intent(getApplicationContext(),DialerCropBgActivity.class);
    			intent.putExtra("path",wallPath);
    			startActivityForResult(intent, 5565);
    		}catch (Exception e) {
    			Toast.makeText(this, "Error setting gallry background\n try again", Toast.LENGTH_LONG).show();
				finish();
			}
    		
    		
    	}else if(requestCode == 5565 && resultCode == Activity.RESULT_OK){
    		Toast.makeText(this, "Lock Background has been set", Toast.LENGTH_LONG).show();
    		finish();
    	}
    };
  
    @Override
    public void onBackPressed() {
    	if (interstitialAd!=null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
    	super.onBackPressed();
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lactivity_back_grounds);
		try{
    	AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
    }catch (Exception e) {
    }
		
		findViewById(R.id.head).setBackgroundColor(getResources().getColor(R.color.toolbar_color_unselected));

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		prefsEditor = prefs.edit();
		try{
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(getResources().getString(R.string.full));
			interstitialAd.loadAd(new AdRequest.Builder().build());
		}catch (Exception e) {}
		
		fromLock = getIntent().getBooleanExtra("fromLock", false)	;

		AppLockUtils.applyNightMode(findViewById(R.id.viewNightMode));
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		AppLockUtils.screenWidth = metrics.widthPixels;
		AppLockUtils.screenHeight = metrics.heightPixels;

		assetFolder =  "bg";

		TextView tvTitle = (TextView) findViewById(R.id.textView1);
		GridView gridview = (GridView) findViewById(R.id.gridView1);

		String[] assets = null;
		try {
			assets = getAssets().list(assetFolder);
		    for(String s:assets){
		        items.add(new BackgroundItem("file:///android_asset/" + assetFolder + "/" + s, null, true));
		    }
		} catch (IOException e) {
			e.printStackTrace();
		}

		backgroundDir = getFilesDir().getAbsolutePath() + "/BackGround";
		File backgroundDirFile = new File(backgroundDir);
		if (!backgroundDirFile.exists()) {
			backgroundDirFile.mkdirs();
		}
		for (File file : backgroundDirFile.listFiles()) {
			fileNames.add(file.getAbsolutePath());
			items.add(new BackgroundItem(file.getAbsolutePath(), null, true));
		}
		adapter = new BackgroundAdapter(this, items, assetFolder);
		gridview.setAdapter(adapter);

		gridview.setOnItemClickListener(this);
		new Thread(new BackgroundListLoader(this)).start();

		findViewById(R.id.rlBack).setOnClickListener(new BackClickListener());

		if(fromLock)
			findViewById(R.id.rlBtnGallery).setVisibility(View.GONE);
		else
			findViewById(R.id.rlBtnGallery).setOnClickListener(new GalleryClickListener());
	}

    class GalleryClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			Intent intentPhoto = new Intent(Intent.ACTION_PICK,
	                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	        startActivityForResult(intentPhoto, 1001);
		}
		
	}

	class BackClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
		
	}
	public static String backgroundDir;
	class NoOpListDataLoad implements DialeronListDataLoad{

		@Override
		public void isInternetAvailable(boolean available) {
		}

		@Override
		public void onlistLoaded(ArrayList wallpapers) {
		}

		@Override
		public void onlistLoaded(String[] wallpapers) {
		}
		
		
	}

	private DialeronListDataLoad listLoader = new NoOpListDataLoad();
	private BackgroundDownloader.DownloadListener downloadCallback = new CropCallback();
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		BackgroundItem item = (BackgroundItem)items.get(position);

		if (!item.local) {
			selectedIndex = position;
			new BackgroundDownloader(DialerBackGroundsActivity.this, downloadCallback).download(item.path);
		} else {
			if(item.path.contains("android_asset")){
				saveLockBackground(AppLockUtils.loadAssetBitmap(getApplicationContext(), ((BackgroundItem)items.get(position)).path.replace("file:///android_asset/", ""), AppLockUtils.screenWidth, AppLockUtils.screenHeight-100));
			}else
				saveLockBackground(AppLockUtils.loadFileBitmap(item.path, AppLockUtils.screenWidth, AppLockUtils.screenHeight-100));
		}
	}
	@Override
	public void isInternetAvailable(boolean available) {
		
	}
	@Override
	public void onlistLoaded(ArrayList wallpapers) {
		
		try{
			// skip items that are already stored in the background folder
			for (BackgroundItem backgroundItem : (ArrayList<BackgroundItem>)wallpapers) {
				if(!fileNames.contains(backgroundDir+"/"+new File(backgroundItem.path).getName()))
					items.add(backgroundItem);
			}
		}catch (Exception e) {
		}
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onlistLoaded(String[] wallpapers) {
		
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		overridePendingTransition(android.R.anim.fade_in,R.anim.slideout);
		super.onPause();
	}

	@Override
	protected void onResume() {
		overridePendingTransition(R.anim.activitychange, android.R.anim.fade_out);
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	class CropCallback implements BackgroundDownloader.DownloadListener {
		@Override
		public void onFailure() {

		}

		@Override
		public void onSuccess() {
		  // the downloaded item now points to its local copy
		  BackgroundItem item = (BackgroundItem)items.get(selectedIndex);
          item.local = true;
          item.path = backgroundDir + "/" + new File(item.path).getName();
          item.thumbnail = null;
          adapter.notifyDataSetChanged();
    	Toast.makeText(getApplicationContext(), "Select again to apply background", Toast.LENGTH_LONG).show();
		}
	}
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
}
