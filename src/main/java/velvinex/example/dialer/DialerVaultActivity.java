/*
 * Keeps files in a private folder under the app's internal files directory and moves them in and
 * out of it, showing the folder's contents in a grid. onCreate reads the "Type" extra to pick the
 * private folder, the public folder and a filter, and the floating button opens a document picker
 * whose result (request 2001) starts a background copy task. Hiding copies a picked document or
 * path into the private folder and removes the source; unhiding copies vault files to a folder on
 * external storage, deletes them from the vault and asks the media scanner to index the copy.
 * Every task stores its progress dialog in the shared progressDialog field and, on finishing,
 * re-lists the vault and rebuilds the adapter. Long-clicks toggle a selection that drives an
 * action mode, and an accelerometer listener is registered in onResume and unregistered in onStop
 * when AdsUtils.isFaceDownEnabled returns true.
 */
package velvinex.example.dialer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import star.dialer.dialervault.R;

/**
 * Turns off lint's API-level check for the whole class; the SDK_INT tests in getPathFromUri,
 * onCreate, onActivityResult and HideUriTask choose code paths at run time instead.
 */
@SuppressLint("NewApi")
public class DialerVaultActivity extends android.support.v7.app.AppCompatActivity {
	
	/**
	 * Points at getFilesDir()/audio_dir/vaultFolder and is rebuilt on every refresh, so it follows
	 * whichever vaultFolder onCreate chose.
	 */
	File vaultDir;
	/**
	 * Listing of vaultDir at the last refresh; grid positions and selection keys index into this
	 * array, so it has to be replaced together with the adapter.
	 */
	File[] vaultFiles;
	/**
	 * Stays empty when the "Type" extra is absent; only "Audio" in any letter case selects the
	 * audio folders, and the label also fills the toolbar title and dialog text.
	 */
	String typeLabel = "";
	GridView gridView;
	FileListAdapter fileAdapter;
	FloatingActionButton floatingButton;
	RelativeLayout emptyLayout;
	Toolbar toolbar;
	SensorManager sensorManager;
	/**
	 * Shared by all task classes: each onPreExecute overwrites it and each refreshList dismisses
	 * it, so it holds the dialog of the task started last.
	 */
	ProgressDialog progressDialog;
	Sensor sensor;
	/**
	 * Set once in onCreate and checked before registering and unregistering the listener, so
	 * devices without an accelerometer skip both calls.
	 */
	boolean hasSensor;
	android.support.v7.view.ActionMode actionMode;
    /**
     * lastValue and cachedValue hold sensor readings for ShakeSensorListener; vaultFolder names
     * the private subfolder, publicFolder the external subfolder for unhidden files, and
     * fileFilter drives the adapter, the click handler and the picker's MIME type.
     */
    String lastValue=null, vaultFolder, publicFolder, fileFilter, cachedValue=null, errorMessage=null;
    /**
     * count is the number of matching readings seen by ShakeSensorListener and wraps back to 0
     * after reaching 3.
     */
    int count=0, selectedPosition;
    /**
     * isModernApi is true from KITKAT upward; fakeMode is false here and is read only in onCreate,
     * where it picks the "fakeaudio" or "fakefile" folder.
     */
    boolean isModernApi = false, fakeMode = false;
    String mode = "2";
    boolean flag = false;
    /**
     * Built with this activity and passed to startSupportActionMode when the first item becomes
     * selected.
     */
    private android.support.v7.view.ActionMode.Callback actionModeCallback = new ActionModeCallback(this);
    
    /**
     * Kept as one instance so the unregisterListener call in onStop removes the same object that
     * onResume registered.
     */
    private SensorEventListener sensorListener = new ShakeSensorListener();
    
    /**
     * Updates the action bar when a row selected
     */
    private void updateSelection(int position) {
        // The toggle runs first so the count below already includes this click: a first long-click
        // on position 3 gives 1 and starts the mode with title "1 selected", and a second
        // long-click on 3 gives 0 and finishes it.
        fileAdapter.toggleSelection(position);
        boolean hasCheckedItems = fileAdapter.getSelectedCount() > 0;

        // Starting only when no mode is held prevents a second action mode, and finishing only
        // when one is held avoids calling finish on null.
        if (hasCheckedItems && actionMode == null) {
            // there are some selected items, start the actionMode
            actionMode = startSupportActionMode(actionModeCallback);
        }
        else if (!hasCheckedItems && actionMode != null) {
            // there no selected items, finish the actionMode
            actionMode.finish();
        }

        // Refreshes the title on each toggle while a mode is held, so it always shows the
        // adapter's current selected count.
        if (actionMode != null){
            actionMode.setTitle(String.valueOf(fileAdapter.getSelectedCount())+" selected" );
        }
    }
    
    /**
     * Used by onActivityResult below KITKAT to turn a picked uri into a file path: it reads the
     * DATA column of the first row and, when the query yields no cursor or no rows, returns
     * uri.getPath(), so a uri with path "/storage/a/b.mp3" gives that string back.
     */
    public String getPathFromUri(Uri uri){
        Cursor returnCursor = null;
        String path = null;

        // The six-argument query takes a CancellationSignal and exists only from JELLY_BEAN, so
        // older versions use the five-argument form; both pass null for every filter.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            returnCursor = getContentResolver().query(uri, null, null, null, null, null);
        }else{
            returnCursor = getContentResolver().query(uri, null, null, null, null);
        }


        if (returnCursor != null && returnCursor.moveToFirst()) {
            returnCursor.moveToFirst();
            path = returnCursor.getString(returnCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
        }else{
            // no data column available, fall back to the uri's own path
            path = uri.getPath();
        }

        return path;
    }

    
    /*
     * Clears the action mode
     */
    public void clearActionMode() {
        if (actionMode != null) {
            actionMode = null;
        }
    }
    
    // unhide file
    class UnhideFileTask extends AsyncTask<String, String, String> {
    	
        /**
         * Moves one vault file, given as the first argument, into external
         * storage/audio_dir/publicFolder under the same name; for "/x/vault/a.mp3" newFileName
         * becomes "a.mp3" and oldPathToDelete "/x/vault/".
         */
        protected String unhideFile(String... filePath) {
        	String oldPath = filePath[0];
        	// Ends with a separator so that appending newFileName gives a full file path.
        	String newPath = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+getResources().getString(R.string.audio_dir)+File.separator+publicFolder+File.separator;
        	String newFileName = oldPath.substring(oldPath.lastIndexOf("/")+1);
        	String oldPathToDelete = oldPath.substring(0, oldPath.lastIndexOf("/")+1);
        	long total = 0;
            try {
            	
            	File file = new File(newPath);
            	// mkdirs also creates any missing parent folders, so the output stream below can
            	// open its file.
            	if(!file.exists())
            	{
            		file.mkdirs();
            	}
            	
                File sourceFile = new File(filePath[0]);                
                long totalLength = sourceFile.length();
                InputStream is = new FileInputStream(oldPathToDelete+newFileName);
                OutputStream os = new FileOutputStream(newPath+newFileName);
                // Copies in 1 KB chunks and publishes a percentage per chunk: a 2560-byte file
                // gives totals 1024, 2048 and 2560, hence 40, 80 and 100; the product is taken as
                // long so large files cannot overflow before the division.
                byte[] data = new byte[1024];
                
                int count;
                while ((count = is.read(data)) != -1)
                {
                	total+=count;
                	int value = (int) (total * 100 / totalLength);
                	publishProgress("" + value);
                    os.write(data, 0, count);
                }
                os.flush();
                os.close();
                is.close();
                
                // Reached only after the whole copy was written and both streams closed; any
                // exception jumps to the catch blocks, so the vault file stays in place.
                File fdelete = new File(oldPathToDelete+newFileName);
                
                fdelete.delete();
                
                // Asks the media scanner to index the new public file so other apps can see it.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(newPath+newFileName))));
            } catch (FileNotFoundException e) {
                // handle the error
            	Log.e("tag",e.getMessage());
            } catch (Exception e) {
                // handle the error
            	Log.e("tag",e.getMessage());
            }
            return null;
        }

        /**
         * Runs on the UI thread from onPostExecute; the new adapter is built from a fresh listing,
         * so grid positions again match vaultFiles, and the empty layout appears when the folder
         * has no entries.
         */
        protected void refreshList(String str)
        {
            super.onPostExecute(str);
            progressDialog.dismiss();
          
          // reload the grid
        	vaultDir = new File(getFilesDir().getAbsolutePath()+File.separator+getResources().getString(R.string.audio_dir)+File.separator+vaultFolder);
    		vaultFiles = vaultDir.listFiles();
    		fileAdapter = new FileListAdapter(DialerVaultActivity.this, vaultFiles, fileFilter);
    		gridView.setAdapter(fileAdapter);
    		if(vaultFiles.length>0)
    		emptyLayout.setVisibility(View.GONE);
    		else
    			emptyLayout.setVisibility(View.VISIBLE);  
        }
        
        /**
         * Parses the percentage string published in the copy loop and moves the dialog bar, whose
         * range onPreExecute set to 0..100.
         */
        protected void updateProgress(String... strValue)
        {
            super.onProgressUpdate(strValue);
            progressDialog.setProgress(Integer.parseInt(strValue[0]));
        }

    
    
    
    /**
     * AsyncTask runs this on a worker thread, while onPreExecute, onProgressUpdate and
     * onPostExecute run on the UI thread.
     */
    @Override
    protected String doInBackground(String... params) {
        return unhideFile(params);
    }
    
    @Override
    protected void onPostExecute(String result) {
    	
        refreshList(result);
    }
    
    /**
     * Shows a non-cancelable horizontal dialog before the copy starts, so the user cannot dismiss
     * it while files are moving.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(DialerVaultActivity.this);
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Unhide "+typeLabel);
        progressDialog.setMessage("Unhiding "+typeLabel+". Please wait...");
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(String... values) {
    	
        updateProgress(values);
    }
}


    // hide files
    private class HideFileTask extends AsyncTask<String, String, String> {
    	
        /**
         * Moves a file at the given path into the vault folder under internal storage;
         * onActivityResult starts it below KITKAT with the path from getPathFromUri.
         */
        protected String hideFile(String... filePath) {
        	String oldPath = filePath[0];
        	String newPath = getApplicationContext().getFilesDir().getAbsolutePath()+File.separator+getResources().getString(R.string.audio_dir)+File.separator+vaultFolder+File.separator;
        	String newFileName = oldPath.substring(oldPath.lastIndexOf("/")+1);
        	
        	String oldPathToDelete = oldPath.substring(0, oldPath.lastIndexOf("/")+1);
        	long total = 0;
        	// These logs record the source path, its name and its folder, which is how the split
        	// of the path into name and folder can be checked.
        	Log.i("FILE_PATHS - ",filePath[0]+"");
        	Log.i("FILE_PATHS NAME - ",newFileName+"");
        	Log.i("FILE_PATHS P - ",oldPathToDelete+"");
            try {
                File file = new File(newPath);
                if(!file.exists())
                {
                	file.mkdirs();
                }
                
                File sourceFile = new File(filePath[0]);                
                long totalLength = sourceFile.length();
                InputStream is = new FileInputStream(oldPathToDelete+newFileName);
                OutputStream os = new FileOutputStream(newPath+newFileName);
                byte[] data = new byte[1024];
                
                int count;
                // Same chunked copy and percentage as in UnhideFileTask, reading from the outside
                // path and writing into the vault.
                while ((count = is.read(data)) != -1)
                {
                	total+=count;
                	int value = (int) (total * 100 / totalLength);
                	publishProgress("" + value);
                    os.write(data, 0, count);
                }
                os.flush();
                os.close();
                is.close();
                // The source is deleted only after the copy loop finished and both streams closed;
                // an exception before this line leaves it in place.
                sourceFile.delete();
            } catch (FileNotFoundException e) {
                // handle the error
            	Log.e("tag",e.getMessage());
            } catch (Exception e) {
                // handle the error
            	Log.e("tag",e.getMessage());
            }
            return null;
        }

        /**
         * Re-lists the vault so the newly hidden file appears in the grid, and hides the empty
         * layout once the folder has entries.
         */
        protected void refreshList(String str)
        {
            super.onPostExecute(str);
            progressDialog.dismiss();
        	vaultDir = new File(getFilesDir().getAbsolutePath()+File.separator+getResources().getString(R.string.audio_dir)+File.separator+vaultFolder);
    		vaultFiles = vaultDir.listFiles();
    		fileAdapter = new FileListAdapter(DialerVaultActivity.this, vaultFiles, fileFilter);
    		gridView.setAdapter(fileAdapter);
    		if(vaultFiles.length>0)
    		emptyLayout.setVisibility(View.GONE);
    		else
    			emptyLayout.setVisibility(View.VISIBLE);    
        }
        
        protected void updateProgress(String... strValue)
        {
            super.onProgressUpdate(strValue);
            progressDialog.setProgress(Integer.parseInt(strValue[0]));
        }

    
    
    
    /**
     * Passes the caller's path arguments straight to hideFile; only the first one is read.
     */
    @Override
    protected String doInBackground(String... params) {
        return hideFile(params);
    }
    
    @Override
    protected void onPostExecute(String result) {
        refreshList(result);
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(DialerVaultActivity.this);
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Hide "+typeLabel);
        progressDialog.setMessage("Hiding "+typeLabel+". Please wait...");
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        updateProgress(values);
    }
}

    // hide uri
    private class HideUriTask extends AsyncTask<Uri, String, String> {
    	
        /**
         * Copies a document chosen through the picker into the vault, and does so only from KITKAT
         * upward; the file name is the last segment of the path from UriFileNames.getPath, and
         * when that path is null nothing is copied.
         */
        protected String hideFromUri(Uri... uris) {

        	Uri uri = uris[0];
        	InputStream is = null;
        	// The stream is opened before the version check and the query; if opening fails it
        	// stays null and the failure is only printed.
        	try {
			    is = getContentResolver().openInputStream(uri);
			} catch (FileNotFoundException e) {
			    e.printStackTrace();
			}
        	String newPath = getApplicationContext().getFilesDir().getAbsolutePath()+File.separator+getResources().getString(R.string.audio_dir)+File.separator+vaultFolder+File.separator;
        	String oldPath;
        	String newFileName;
        	long total = 0;
        	
        	// Below KITKAT the method skips straight to returning null, which matches
        	// onActivityResult starting this task only on KITKAT and later.
        	if(android.os.Build.VERSION.SDK_INT>= android.os.Build.VERSION_CODES.KITKAT)
        	{
                ContentResolver cr = getContentResolver();
                
                Cursor cursor = cr.query(uri, null, null, null, null, null);

                try {
                    if (cursor.moveToFirst()) {
                    	oldPath = UriFileNames.getPath(getApplicationContext(), uri);
                    	if(oldPath!=null)
                    	newFileName = oldPath.substring(oldPath.lastIndexOf("/")+1);
                    	else
                    		newFileName = null;
                    	
                        // Reads the size from the OpenableColumns.SIZE column; when that value is
                        // null the length stays 0.
                        int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                        long totalLength = 0;
                        if (!cursor.isNull(sizeIndex)) {
                            // Technically the column stores an int, but cursor.getString()
                            // will do the conversion automatically.
                            totalLength =  Long.parseLong(cursor.getString(sizeIndex));
                        }
                        
                       // The cursor is closed before copying because only the name and the size
                       // are read from it.
                       if (cursor != null) {
                            cursor.close();
                        }
                        
                        	if(newFileName!=null){
                        File file = new File(newPath);
                        if(!file.exists())
                        {
                        	file.mkdirs();
                        }
                        
                        try{
                        OutputStream os = new FileOutputStream(newPath+newFileName);
                        // read data in
                        byte[] data = new byte[1024];
                        int count;
                        while ((count = is.read(data)) != -1)
                        {
                        	total+=count;
                        	// A total length of 0 means the size is unknown, so the bar stays at 0
                        	// instead of dividing by zero; with a known 4096-byte size the first
                        	// chunk reports 25.
                        	int value = totalLength > 0 ? (int) (total * 100 / totalLength) : 0;
                        	publishProgress("" + value);
                        	// A failed write closes both streams and rethrows, so control reaches
                        	// the catch below, which removes the partial vault copy.
                        	try {
                                os.write(data, 0, count);
                        	} catch (IOException e) {
                        		e.printStackTrace();
                        		os.close();
                        		is.close();
                        		throw e;
                        	}
                        }
                        
                        os.flush();
                        os.close();
                        is.close();
                        
                        File fdelete = new File(newFileName);
                        
                        fdelete.delete();
                        
                        // Runs only when the copy loop finished without an exception, so
                        // SourceRemover.delete receives the uri only after the vault holds the
                        // full copy.
                        SourceRemover.delete(getApplicationContext(), uri);
                        
                        }catch (FileNotFoundException e) {
                            // handle the error
                        	Log.e("tag",""+e.getMessage());
                        } catch (Exception e) {
                            // handle the error: drop the partial copy, the source is kept
                        	Log.e("tag",""+e.getMessage());
                        	new File(newPath+newFileName).delete();
                        }

                        }
                    } else {
                        // An empty cursor means no row describes the uri, so nothing is copied and
                        // the cursor is just closed.
                        cursor.close();
                    }
                } catch (Throwable e) {
                	if (cursor != null) {
                        cursor.close();
                    }
                }
        	}
            
            return null;
        }

        /**
         * Same refresh as the other tasks, run after the copy finishes whether or not the copy
         * succeeded.
         */
        protected void refreshList(String str)
        {
            super.onPostExecute(str);
            progressDialog.dismiss();
        	vaultDir = new File(getFilesDir().getAbsolutePath()+File.separator+getResources().getString(R.string.audio_dir)+File.separator+vaultFolder);
    		vaultFiles = vaultDir.listFiles();
    		fileAdapter = new FileListAdapter(DialerVaultActivity.this, vaultFiles, fileFilter);
    		gridView.setAdapter(fileAdapter);
    		if(vaultFiles.length>0)
    		emptyLayout.setVisibility(View.GONE);
    		else
    			emptyLayout.setVisibility(View.VISIBLE);    
        }
        
        protected void updateProgress(String... strValue)
        {
            super.onProgressUpdate(strValue);
            progressDialog.setProgress(Integer.parseInt(strValue[0]));
        }

    
    
    
    @Override
    protected String doInBackground(Uri... uri) {
        return hideFromUri(uri);
    }
    
    @Override
    protected void onPostExecute(String result) {
        refreshList(result);
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(DialerVaultActivity.this);
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        // Unlike the path-based tasks, this dialog uses fixed text rather than typeLabel.
        progressDialog.setTitle("Hide File");
        progressDialog.setMessage("Hiding Please wait...");
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        updateProgress(values);
    }
}
    
    
    /**
     * Handles the picker result that the floating button starts with request code 2001; a
     * cancelled pick or a null intent does nothing.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
	
		switch (requestCode) {
		case 2001:
			if (resultCode == Activity.RESULT_OK && resultData != null) {
	        	Uri uri = resultData.getData();
	        	
	        	if(android.os.Build.VERSION.SDK_INT>= android.os.Build.VERSION_CODES.KITKAT)
	            {
	        		// From KITKAT upward, takePersistableUriPermission keeps read and write access
	        		// to the picked document across restarts, then HideUriTask copies it; the
	        		// break skips the path-based branch below.
	        		grantUriPermission(getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	        		getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	        		new DialerVaultActivity.HideUriTask().execute(uri);
	        		break;
	        	}
	        	// hide file if android version is less than KITKAT
	        	String path = getPathFromUri(uri);
	        	Log.i("J_PATH URI"," -- "+uri.getPath());
	        	Log.i("J_PATH FUN"," -- "+path);
	        	new DialerVaultActivity.HideFileTask().execute(path);
			}
			break;
		default:
			break;
		}
	}
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vault);
        
        // Any exception while loading the ad is swallowed, so the rest of onCreate still sets up
        // the screen.
        try
        {
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            AdView mAdView = (AdView) this.findViewById(R.id.adView);
            mAdView.loadAd(adRequest);
        }catch (Exception e)
        {
        	
        }

        isModernApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        
        if(getIntent().hasExtra("Type"))
        	typeLabel = getIntent().getStringExtra("Type");
        
        // For example, Type "audio" gives vaultFolder "audio" ("fakeaudio" in fake mode),
        // publicFolder "audio" and filter "audio", while a missing Type gives "file", "file" and
        // "*".
        if(typeLabel.equalsIgnoreCase("Audio"))
        {
        	if(fakeMode)
        		vaultFolder = "fakeaudio";
        	else
        	vaultFolder = "audio";
        	publicFolder = "audio";
        	fileFilter = "audio";
        }
        else
        {
        	if(fakeMode)
        		vaultFolder = "fakefile";
        	else
        	vaultFolder = "file";
        	publicFolder = "file";
        	fileFilter = "*";
        }
        
        // set up toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(typeLabel);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        
        floatingButton = (FloatingActionButton) findViewById(R.id.fab);
        gridView = (GridView)findViewById(R.id.gridview);
        emptyLayout = (RelativeLayout)findViewById(R.id.lout_no_files);
        vaultDir = new File(getFilesDir().getAbsolutePath()+File.separator+getResources().getString(R.string.audio_dir)+File.separator+vaultFolder);
        // listFiles returns null for a path that is not a directory, so the folder is created
        // first and the length check below gets an array.
        if(!vaultDir.exists()) vaultDir.mkdirs();
        vaultFiles = vaultDir.listFiles();
        fileAdapter = new FileListAdapter(DialerVaultActivity.this, vaultFiles, fileFilter);
		gridView.setAdapter(fileAdapter);
		
		
		// Returning true consumes the long-click, so the item click listener does not also fire
		// for the same touch.
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            	
                updateSelection(position);
                return true;
            }

        });
		if(vaultFiles.length>0)
		emptyLayout.setVisibility(View.GONE);
		else
			emptyLayout.setVisibility(View.VISIBLE);	
		
		
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		List<Sensor> list;    

		// Only the first accelerometer is kept; hasSensor records whether one exists so onResume
		// and onStop can skip the sensor calls.
		list = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);

		if (list.size() > 0) {
		    // remember the accelerometer so the listener can be registered later
			hasSensor = true;
			sensor = list.get(0);
		} else {
		    //There are no such sensors on this device
			hasSensor = false;
		}
		
		// Sends the whole current vaultFiles array plus the tapped index to AudioPlayer, so the
		// index must match the array the grid was built from.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int index, long id) {
				final Intent i = new Intent(DialerVaultActivity.this, AudioPlayer.class);
				i.putExtra("vaultFiles", vaultFiles);
				i.putExtra("Position", index);
				startActivity(i);
			}
		});
		// A GridView holds a single item click listener, so for any filter other than "audio" this
		// replaces the AudioPlayer listener above with an ItemClickListener.
		if(!fileFilter.equalsIgnoreCase("audio"))
			gridView.setOnItemClickListener(new ItemClickListener(this));
	
		floatingButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {


				Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				if(fileFilter.equalsIgnoreCase("audio"))
				{
				intent.setType("audio/*");
				}
				else
				{
					intent.setType("*/*");
				}
				startActivityForResult(intent, 2001);
			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {

	        // The toolbar's home arrow, enabled in onCreate, closes this screen.
	        case android.R.id.home:finish();
                return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	    // Creates a "temp" + audio_dir folder on external storage if needed and deletes each entry
	    // listed directly in it on every resume; nested contents are not walked.
	    File tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "temp"+getResources().getString(R.string.audio_dir));
	    if (!tempDir.exists()) {
	            tempDir.mkdirs();
	        }

	    if (tempDir.isDirectory())
		    {
		        String[] files = tempDir.list();
		        if(files != null) {
		            for (int m = 0; m < files.length; m++) {
		                    new File(tempDir, files[m]).delete();

		            }
		        }
		    }

		// Re-listing on every resume brings the grid up to date with changes made while the screen
		// was hidden.
		vaultDir = new File(getFilesDir().getAbsolutePath()+File.separator+getResources().getString(R.string.audio_dir)+File.separator+vaultFolder);
		vaultFiles = vaultDir.listFiles();
		fileAdapter = new FileListAdapter(DialerVaultActivity.this, vaultFiles, fileFilter);
		gridView.setAdapter(fileAdapter);
		
		if(vaultFiles.length>0)
			emptyLayout.setVisibility(View.GONE);
			else
				emptyLayout.setVisibility(View.VISIBLE);
		
		
		// Registration depends on both the setting and the sensor, and onStop tests the same two
		// conditions before unregistering.
		if(AdsUtils.isFaceDownEnabled(getApplicationContext()))
		{
			if(hasSensor)
			sensorManager.registerListener(sensorListener , sensor,SensorManager.SENSOR_DELAY_NORMAL);
			
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		if(AdsUtils.isFaceDownEnabled(getApplicationContext()))
		{
			if(hasSensor)
			sensorManager.unregisterListener(sensorListener);
			
		}
	}
    
    // sensor detection
    class ShakeSensorListener implements SensorEventListener
	{

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			 
		}

		/**
		 * Builds a text from the sensor name and its three axis values and compares it, ignoring
		 * case, with lastValue, which is set only while null, so every later reading is compared
		 * with the first one; identical readings A, A, A, A, A give count 1, 2, 3, then the reset
		 * at 3 and 1 again.
		 */
		@Override
		public void onSensorChanged(SensorEvent event) {
			
			if(count==3)
			{
				count=0;
			}
			
			String status = event.sensor.getName()
		            +"\n"+"cx: "+event.values[0]
		            +"\n"+"cy: "+event.values[1]
		            +"\n"+"cz: "+event.values[2];
			
			if(lastValue==null)
			{
				lastValue=status;
			}
			else
			{
				// cachedValue is filled once, from the first stored reading, on the second event.
				if(cachedValue==null)
					cachedValue=lastValue;
				
				if(lastValue.equalsIgnoreCase(status))
				{
					count++;
				}
				else
				{
					count=0;
				}
			}
		}
		
	}
    
    // unhide selected
    class UnhideSelectedTask extends AsyncTask<String, String, String> {
    	
    	/**
    	 * Grid positions of the selected items; only the keys are read, each one an index into
    	 * vaultFiles.
    	 */
    	SparseBooleanArray selectedPositions;
    	
    	public UnhideSelectedTask(SparseBooleanArray positions)
    	{
    		selectedPositions = positions;
    	}
    		
    	
        /**
         * Walks the keys from the last one to the first, moving each vault file to the public
         * folder; total is reset for every file, so the bar climbs to 100 once per file, and each
         * file has its own try, so one failure is logged and the loop goes on.
         */
        protected String unhideSelected(String... filePath) {
        
        // move every selected file out of the vault
        for (int i = selectedPositions.size()-1; i >=0; i--) {
        	
        	// Reads vaultFiles from the worker thread; it is the array from the last refresh,
        	// which is why the keys still index the right files.
        	String oldPath = vaultFiles[selectedPositions.keyAt(i)].getAbsolutePath();
        	long total = 0;
        	String newPath = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+getResources().getString(R.string.audio_dir)+File.separator+publicFolder+File.separator;
        	String newFileName = oldPath.substring(oldPath.lastIndexOf("/")+1);
        	String oldPathToDelete = oldPath.substring(0, oldPath.lastIndexOf("/")+1);
            try {
            	
            	File file = new File(newPath);
            	if(!file.exists())
            	{
            		file.mkdirs();
            	}
            	
                File sourceFile = vaultFiles[selectedPositions.keyAt(i)];                
                long totalLength = sourceFile.length();
                InputStream is = new FileInputStream(oldPathToDelete+newFileName);
                OutputStream os = new FileOutputStream(newPath+newFileName);
                byte[] data = new byte[1024];
                
                int count;
                while ((count = is.read(data)) != -1)
                {
                	total+=count;
                	int value = (int) (total * 100 / totalLength);
                	publishProgress("" + value);
                    os.write(data, 0, count);
                }
                os.flush();
                os.close();
                is.close();
                
                File fdelete = new File(oldPathToDelete+newFileName);
                
                fdelete.delete();
                
                // Each unhidden file gets its own scan request as soon as its copy is finished and
                // the vault file deleted.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(newPath+newFileName))));
            } catch (FileNotFoundException e) {
                // handle the error
            	Log.e("tag",e.getMessage());
            } catch (Exception e) {
                // handle the error
            	Log.e("tag",e.getMessage());
            }
        }
            return null;
        }

        /**
         * After all selected files are processed, the grid is rebuilt from the vault folder so
         * that moved files disappear from it.
         */
        protected void refreshList(String str)
        {
            super.onPostExecute(str);
            progressDialog.dismiss();
          
          // reload the grid
        	vaultDir = new File(getFilesDir().getAbsolutePath()+File.separator+getResources().getString(R.string.audio_dir)+File.separator+vaultFolder);
    		vaultFiles = vaultDir.listFiles();
    		fileAdapter = new FileListAdapter(DialerVaultActivity.this, vaultFiles, fileFilter);
    		gridView.setAdapter(fileAdapter);
    		if(vaultFiles.length>0)
    		emptyLayout.setVisibility(View.GONE);
    		else
    			emptyLayout.setVisibility(View.VISIBLE);  
        }
        
        protected void updateProgress(String... strValue)
        {
            super.onProgressUpdate(strValue);
            progressDialog.setProgress(Integer.parseInt(strValue[0]));
        }

    
    
    
    @Override
    protected String doInBackground(String... params) {
        return unhideSelected(params);
    }
    
    @Override
    protected void onPostExecute(String result) {
    	
        refreshList(result);
    }
    
    /**
     * Uses the same dialog setup as UnhideFileTask, one dialog for the whole batch of selected
     * files.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(DialerVaultActivity.this);
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Unhide "+typeLabel);
        progressDialog.setMessage("Unhiding "+typeLabel+". Please wait...");
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(String... values) {
    	
        updateProgress(values);
    }
}

}
