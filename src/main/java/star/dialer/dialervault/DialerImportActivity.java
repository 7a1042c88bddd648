/*
 * Lets the user add content to the vault folder held in AdGate.currentDir: camera photos and
 * videos, images and videos picked in album screens, new text notes and new subfolders, while
 * contact, audio and file hiding are handed to other activities. Camera photos land in a temp file
 * under the app's external data folder, are turned upright and moved in. Camera videos are copied
 * from the returned URI into a temp file and moved by ImportVideo. Picked items arrive as path
 * lists and are moved by the ImportImages or ImportVideo background tasks, which show a progress
 * dialog and set isImporting so back presses are refused until they end. After a move, scanMedia
 * drops the old path from the media index, and camera captures also delete the newest gallery
 * entry if it is only minutes old.
 */
package star.dialer.dialervault;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileExistsException;
import org.apache.commons.io.FileUtils;

import velvinex.applock.AppLockUtils;
import velvinex.applock.MessageUtils;
import velvinex.custom.progressbar.NumberProgressBar;
import velvinex.example.common.AdGate;
import velvinex.example.dialer.DialerContactVaultActivity;
import velvinex.example.dialer.DialerVaultActivity;
import velvinex.image.BitmapSampler;
import velvinex.multiImage.DialerNewImageAlbumActivity;
import velvinex.multiVideo.DialerNewVideoAlbumActivity;

public class DialerImportActivity extends Activity implements OnClickListener {

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * the camera, camcorder, photo-album, video-album and note results apart; they must stay
	 * distinct.
	 */
	int REQ_TAKE_PIC = 111;
	int REQ_TAKE_VIDEO = 222;
	int REQ_PHOTO = 333;
	int REQ_VIDEO = 444;
	public final int REQ_CREATE_NOTE = 147;

	private SharedPreferences prefs;
	PowerManager manager;
	TelephonyManager tmanager;
	/**
	 * True while an ImportImages or ImportVideo task runs, from its onPreExecute until its
	 * onPostExecute; onBackPressed reads it to keep the activity open mid-move.
	 */
	boolean isImporting;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		// The display stays on for the life of the activity, so long moves run with the screen
		// awake; onDestroy clears the flag again.
		this.getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

		setContentView( R.layout.lactivity_import );
		prefs = PreferenceManager.getDefaultSharedPreferences( this );

		prefs.getBoolean( "hideAd", true );
		// Ad loading is best effort: any exception here is swallowed so the import screen still
		// opens.
		try {

			// load banner ad
			AdRequest adRequest = new AdRequest.Builder().build();

			final AdView adview = (AdView)findViewById( R.id.adView );
			adview.loadAd( adRequest );

		} catch( Exception e ) {

		}

		act = this;
		AppLockUtils.applyNightMode( findViewById( R.id.viewNightMode ) );
		findViewById( R.id.header ).setBackgroundColor( getResources().getColor( R.color.toolbar_color_unselected ) );

		manager = (PowerManager)getSystemService( Activity.POWER_SERVICE );

		tmanager = (TelephonyManager)getSystemService( Context.TELEPHONY_SERVICE );
		findViewById( R.id.ll_camera ).setOnClickListener( this );
		findViewById( R.id.ll_gallery ).setOnClickListener( this );
		findViewById( R.id.ll_create_folder ).setOnClickListener( this );
		findViewById( R.id.ll_create_text ).setOnClickListener( this );
		findViewById( R.id.ll_record_video ).setOnClickListener( this );
		findViewById( R.id.ll_vide_gallery ).setOnClickListener( this );
		findViewById( R.id.ll_hide_contact ).setOnClickListener( this );
		findViewById( R.id.ll_hide_audio ).setOnClickListener( this );
		findViewById( R.id.ll_create_file ).setOnClickListener( this );
		// The header back button goes through onBackPressed, so it is blocked during an import
		// just like the hardware back key.
		findViewById( R.id.rlBack ).setOnClickListener( new MyBack() );

	}

	/**
	 * Static handle to the latest created instance, used in this class as a Context for a toast
	 * and for loading an animation.
	 */
	public static DialerImportActivity act;

	@Override
	public void onClick( View v ) {
		// Gallery, video-gallery and note entries wait for a result; contact, audio and file
		// entries start other vault screens without waiting, and this activity stays open under
		// them.
		switch( v.getId() ) {
		case R.id.ll_camera:
			openCamera();

			break;
		case R.id.ll_gallery:
			startActivityForResult( new Intent( getApplicationContext(), DialerNewImageAlbumActivity.class ), REQ_PHOTO );
			break;
		case R.id.ll_record_video:
			openCamcorder();
			break;
		case R.id.ll_vide_gallery:
			startActivityForResult( new Intent( getApplicationContext(), DialerNewVideoAlbumActivity.class ), REQ_VIDEO );
			break;
		case R.id.ll_hide_contact:
			startActivity( new Intent( this, DialerContactVaultActivity.class ) );
			break;
		case R.id.ll_hide_audio:
			Intent audioIntent = new Intent( this, DialerVaultActivity.class );
			audioIntent.putExtra( "Type", "Audio" );
			startActivity( audioIntent );

			break;
		case R.id.ll_create_file:
			Intent fileIntent = new Intent( this, DialerVaultActivity.class );
			fileIntent.putExtra( "Type", "File" );
			startActivity( fileIntent );
			break;

		case R.id.ll_create_text:

			Intent noteIntent = new Intent( getApplicationContext(), DialerViewNoteActivity.class );
			// The note path is the vault folder plus a timestamp name in the pattern month
			// abbreviation, day, 12-hour hour, minute, second, with a .txt suffix; the isnew extra
			// is sent as true, and the REQ_CREATE_NOTE result finishes this activity.
			noteIntent.putExtra( "filePath", AdGate.currentDir + "/" + new SimpleDateFormat( "MMM_d_hh_mm_ss" ).format( Calendar.getInstance().getTime() ) + ".txt" );
			noteIntent.putExtra( "isnew", true );
			startActivityForResult( noteIntent, REQ_CREATE_NOTE );

			break;
		case R.id.ll_create_folder:
			showAlert();

			break;
		}

	}

	/**
	 * Fallback move used when FileUtils.moveFile throws: copies src into dst in 1 KB chunks, then
	 * deletes src, escalating to FileUtils.forceDelete if File.delete returns false. Any
	 * IOException from opening, copying or deleting reaches the caller.
	 */
	private void moveFile( File src, File dst ) throws IOException {
		InputStream in = new FileInputStream( src );
		OutputStream out = new FileOutputStream( dst );

		// Transfer bytes from the input file to the output file
		byte[] buf = new byte[1024];
		int len;
		while( ( len = in.read( buf ) ) != -1 ) {
			out.write( buf, 0, len );
		}

		// Close the streams
		out.flush();
		out.close();
		in.close();

		// Deleting only after the full copy means a failed copy leaves the original file in place.
		if( !src.delete() ) {
			FileUtils.forceDelete( src );
		}
	}

	/**
	 * Starts the system video recorder without EXTRA_OUTPUT, so the recorder picks where to store
	 * the clip and returns its URI in the result Intent, which the REQ_TAKE_VIDEO branch copies.
	 */
	@SuppressLint( "NewApi" )
	private void openCamcorder() {
		Intent intent = new Intent( MediaStore.ACTION_VIDEO_CAPTURE );

		final File tmpFile = new File( Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() );
		if( !tmpFile.exists() ) {
			tmpFile.mkdirs();
		}

		startActivityForResult( intent, REQ_TAKE_VIDEO );
	}

	/**
	 * Prepares the fixed temp file tmp_image.jpg under the app's external data folder and asks the
	 * camera app to write the photo into it through a content URI; onActivityResult reads the same
	 * fixed path back, so both sides must keep it identical.
	 */
	private void openCamera() {
		Intent camera_intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );

		final File file = new File( Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/tmp_image.jpg" );

		final File tmpFile = new File( Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() );
		if( !tmpFile.exists() ) {
			tmpFile.mkdirs();
		}

		// The file is created empty ahead of time; a failure to create it is only logged and the
		// camera is still launched.
		if( !file.exists() ) {
			try {
				file.createNewFile();
			} catch( IOException e ) {
				e.printStackTrace();
			}
		}
		// The authority must match a FileProvider declared under the package name plus .provider;
		// the write-grant flag lets the camera app write to the URI.
		camera_intent.putExtra( MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile( this, getPackageName() + ".provider", file ) );
		camera_intent.addFlags( Intent.FLAG_GRANT_WRITE_URI_PERMISSION );
		startActivityForResult( camera_intent, REQ_TAKE_PIC );
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );

		// Results other than RESULT_OK, such as a cancelled camera or picker, are ignored and the
		// activity stays open.
		if( resultCode == RESULT_OK ) {
			if( requestCode == REQ_TAKE_PIC ) {
				String sourcePath = Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/tmp_image.jpg";
				final File f = new File( sourcePath );

				ExifInterface ei = null;
				try {
					ei = new ExifInterface( sourcePath );
				} catch( IOException e ) {
					e.printStackTrace();
				}
				// If EXIF cannot be read, ORIENTATION_UNDEFINED falls into rotateBitmap's default
				// case and the image is kept as decoded.
				int orientation = ei == null ? ExifInterface.ORIENTATION_UNDEFINED : ei.getAttributeInt( ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED );

				// rotate the captured image according to its EXIF orientation
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile( sourcePath, options );

				// The first decode only reads dimensions; the sample size is then chosen against
				// the screen size with 100 pixels less height, so the saved photo may be smaller
				// than the camera's original.
				options.inSampleSize = BitmapSampler.calculateInSampleSize( options, AdGate.screenWidth, AdGate.screenHeight - 100 );
				options.inJustDecodeBounds = false;

				Bitmap bm = BitmapFactory.decodeFile( sourcePath, options );

				Bitmap rotatedBitmap = rotateBitmap( bm, orientation );

				try {
					// rotateBitmap returns null when rotation runs out of memory; then the temp
					// file is not rewritten and the unrotated capture is moved as is. Otherwise
					// the temp file is overwritten with a quality-100 JPEG of the upright pixels.
					if( rotatedBitmap != null ) {
						FileOutputStream out = new FileOutputStream( f );
						rotatedBitmap.compress( Bitmap.CompressFormat.JPEG, 100, out );
						out.close();
					}
				} catch( IOException e ) {
					e.printStackTrace();
				}

				// -- Move Image
				final String fullName = "Image-" + System.currentTimeMillis() + ".jpg";
				Log.d( "sure", "" + AdGate.currentDir );
				File destFile = new File( AdGate.currentDir, fullName );
				// The move is tried only when a vault folder is set; the name carries the current
				// epoch milliseconds, as in Image-<millis>.jpg, so repeated captures get different
				// names.
				if( AdGate.currentDir != null ) {
					try {
						FileUtils.moveFile( f, destFile );

						// Passes the old temp path so its media-index entry is removed now that
						// the file lives in the vault.
						scanMedia( f, "image/*" );

					} catch( IOException ex ) {
						Log.d( "main", "Exception Moving file: " + ex );
					}
				} else {
					Toast.makeText( DialerImportActivity.act, "Error, Try again ", Toast.LENGTH_LONG ).show();
				}
				// RESULT_OK is set whether or not the move succeeded.
				setResult( RESULT_OK );

				// delete the newest gallery image if it was written in the last few minutes
				Cursor cursor = getContentResolver().query( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID,
						MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_TAKEN,
						MediaStore.Images.ImageColumns.MIME_TYPE }, null, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC" );
				// Takes the newest row by DATE_TAKEN and deletes that file if its modified time is
				// fewer than 3 floored minutes behind now: modified 59 seconds into minute 1000
				// and now at minute 1002 gives 1002 - 1000 = 2, so it is deleted. An empty result
				// makes getString throw, and the catch swallows that and any other failure.
				if( cursor != null ) {
					try {
						cursor.moveToFirst();
						String absolutePathOfImage = cursor.getString( cursor.getColumnIndexOrThrow( MediaStore.Images.Media.DATA ) );

						long diff = TimeUnit.MILLISECONDS.toMinutes( System.currentTimeMillis() ) - TimeUnit.MILLISECONDS.toMinutes( new File( absolutePathOfImage ).lastModified() );

						if( (int)diff < 3 ) {
							new File( absolutePathOfImage ).delete();
							scanMedia( new File( absolutePathOfImage ), "image/*" );
						}
					} catch( Exception ee ) {

					}
					cursor.close();
				}

				finish();

			} else if( requestCode == REQ_PHOTO ) {

				// The album screen returns the chosen file paths as a string list under paths;
				// ImportImages moves them on a background thread.
				new ImportImages( data.getStringArrayListExtra( "paths" ) ).execute();

			} else if( requestCode == REQ_TAKE_VIDEO ) {
				// The recorder's URI is copied into tmp_video.mp4 first, then ImportVideo moves
				// that copy into the vault; on a copy failure a toast is shown and the activity
				// stays open.
				final Uri videoUri = data.getData();

				FileInputStream inputStream = null;
				try {
					inputStream = (FileInputStream)this.getContentResolver().openAssetFileDescriptor( videoUri, "r" ).createInputStream();
					File tmp = new File( Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() );
					if( !tmp.exists() ) {
						tmp.mkdirs();
					}
					File tmp_file = new File( tmp, "tmp_video.mp4" );
					FileOutputStream output = new FileOutputStream( tmp_file );
					int read = 0;
					byte[] bytes = new byte[1024];

					// A read returning 0 or -1 ends the copy.
					while( ( read = inputStream.read( bytes ) ) > 0 ) {
						output.write( bytes, 0, read );
					}
					inputStream.close();
					output.close();
				} catch( FileNotFoundException e ) {
					e.printStackTrace();
					showToast( "Error, Try again " );
					return;
				} catch( IOException e ) {
					e.printStackTrace();
					showToast( "Error, Try again " );
					return;
				}

				final File file = new File( Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/tmp_video.mp4" );

				final String fullName = "Video-" + System.currentTimeMillis() + ".mp4";
				File destFile = new File( AdGate.currentDir, fullName );
				// With no vault folder set no task runs, the temp copy stays, and the activity
				// stays open.
				if( AdGate.currentDir != null ) {
					new ImportVideo( file, destFile, fullName, true ).execute();
				}

			} else if( requestCode == REQ_VIDEO ) {
				// Picked videos arrive as a path list and are moved one by one with per-file
				// percentage progress.
				new ImportVideo( data.getStringArrayListExtra( "paths" ) ).execute();

			} else if( requestCode == REQ_CREATE_NOTE ) {
				setResult( RESULT_OK );

				finish();
			}
		}

	}

	/**
	 * Maps an EXIF orientation code to a matrix and returns a new transformed bitmap; NORMAL and
	 * any unlisted code, UNDEFINED included, return the input unchanged. Mirrored codes rotate
	 * first and then mirror horizontally with postScale(-1, 1): FLIP_VERTICAL is a 180 degree turn
	 * plus a horizontal mirror, which together flip top to bottom. On OutOfMemoryError it shows a
	 * toast and returns null, which callers must handle.
	 */
	private Bitmap rotateBitmap( Bitmap bitmap, int orientation ) {

		Matrix matrix = new Matrix();
		switch( orientation ) {
		case ExifInterface.ORIENTATION_NORMAL:
			return bitmap;
		case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
			matrix.setScale( -1, 1 );
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			matrix.setRotate( 180 );
			break;
		case ExifInterface.ORIENTATION_FLIP_VERTICAL:
			matrix.setRotate( 180 );
			matrix.postScale( -1, 1 );
			break;
		case ExifInterface.ORIENTATION_TRANSPOSE:
			matrix.setRotate( 90 );
			matrix.postScale( -1, 1 );
			break;
		case ExifInterface.ORIENTATION_ROTATE_90:
			matrix.setRotate( 90 );
			break;
		case ExifInterface.ORIENTATION_TRANSVERSE:
			matrix.setRotate( -90 );
			matrix.postScale( -1, 1 );
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			matrix.setRotate( -90 );
			break;
		default:
			return bitmap;
		}
		try {
			// The filter flag smooths pixels; for 90 and 270 degree turns createBitmap sizes the
			// result from the transformed bounds, so width and height swap.
			return Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true );
		} catch( OutOfMemoryError e ) {
			showToast( "Error, Try again " );
			return null;
		}
	}

	private void scanMedia( File file, final String type ) {
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ) {
			if( type.equals( "video/*" ) ) {
				getContentResolver().delete( MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						MediaStore.Video.Media.DATA + "= ?", new String[] { file.getAbsolutePath() } );
			} else {
				getContentResolver().delete( MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						MediaStore.Images.Media.DATA + "= ?", new String[] { file.getAbsolutePath() } );
			}
		} else if( Build.VERSION.SDK_INT >= 19 ) {
			Intent mediaScanIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE );
			Uri contentUri = Uri.fromFile( file );
			mediaScanIntent.setData( contentUri );

			sendBroadcast( mediaScanIntent );
		} else {
			sendBroadcast( new Intent(
					Intent.ACTION_MEDIA_MOUNTED,
					Uri.fromFile( file ) ) );
		}
	}

	/**
	 * Shows the new-folder dialog with the keyboard forced open; Mycreate makes the folder and
	 * Mycancel only dismisses.
	 */
	private void showAlert() {
		final Dialog dialog = new Dialog( this, R.style.CustomDialogTheme );

		LayoutInflater inflater = (LayoutInflater)
				getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		final View dv = inflater.inflate( R.layout.lcustom_dialog, null );

		final EditText nTxt = (EditText)dv.findViewById( R.id.editText1 );
		nTxt.setTypeface( AppLockUtils.typeface );

		dialog.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE );

		dv.findViewById( R.id.rlCreate ).setOnClickListener( new Mycreate( nTxt, dialog ) );
		dv.findViewById( R.id.rlCancel ).setOnClickListener( new Mycancel( dialog ) );

		dialog.setContentView( dv );
		dialog.show();
	}

	/**
	 * Create button handler: rejects blank names, upper-cases the first character, so photos
	 * becomes Photos, and creates the folder inside the current vault folder. If the path already
	 * exists the dialog stays open with an error; on success the dialog closes and the activity
	 * finishes with RESULT_OK.
	 */
	class Mycreate implements OnClickListener {
		private final EditText nTxt;
		private final Dialog dialog;

		Mycreate( EditText nTxt, Dialog dialog ) {
			super();
			this.nTxt = nTxt;
			this.dialog = dialog;
		}

		@Override
		public void onClick( View v ) {
			final String fName = nTxt.getText().toString();
			if( fName.trim().length() > 0 ) {
				// charAt(0) always exists here since the name passed the non-blank check; only the
				// first character changes, and surrounding spaces are kept.
				final File f = new File( AdGate.currentDir + "/" + Character.toString( fName.charAt( 0 ) ).toUpperCase()
						+ fName.substring( 1 ) );

				if( f.exists() ) {
					showToast( "Error!! Directory already exists." );
				} else {
					// mkdirs also creates missing parents, so a name containing slashes makes
					// nested folders.
					f.mkdirs();
					dialog.dismiss();
					setResult( RESULT_OK );
					finish();
				}
			} else {
				showToast( "Please Enter Folder Name" );
			}
		}

	}

	class Mycancel implements OnClickListener {
		private final Dialog dialog;

		Mycancel( Dialog dialog ) {
			this.dialog = dialog;
		}

		@Override
		public void onClick( View v ) {
			dialog.dismiss();
		}

	}

	private void showToast( String msg ) {
		Toast.makeText( this, msg, Toast.LENGTH_LONG ).show();
	}

	/**
	 * Moves picked images into the vault folder in the background, with count progress in a
	 * non-cancelable dialog. The first failure no fallback recovers stops the loop and returns
	 * false, and the activity finishes with RESULT_CANCELED after an error message; files already
	 * moved stay in the vault.
	 */
	class ImportImages extends AsyncTask<Void, Integer, Boolean> {
		ArrayList data;
		int importedCount;
		ProgressDialog pd;
		NumberProgressBar numberPB;
		TextView tvCount;

		public ImportImages( ArrayList data ) {
			this.data = data;
		}

		/**
		 * Set when a name clash forced a numbered target name.
		 */
		boolean isSameFileNameDetected;

		@Override
		protected Boolean doInBackground( Void... params ) {
			// Progress 0 comes first, then importedCount is raised before each move, so the dialog
			// shows 1/N while the first file is still moving.
			publishProgress( 0 );
			for( Object path : data ) {
				importedCount++;
				publishProgress( importedCount );

				File sourceLocation = new File( (String)path );

				// The target keeps the source file name; the folder is recreated if missing before
				// every move.
				File targetLocation = new File( AdGate.currentDir + "/" + sourceLocation.getName() );

				File targetLocationFolder = new File( AdGate.currentDir );
				if( targetLocationFolder != null && !targetLocationFolder.exists() ) {
					targetLocationFolder.mkdirs();
				}

				// FileExistsException extends IOException, so its catch must come first; any other
				// IOException falls back to the stream copy in moveFile. scanMedia gets the source
				// path so the old index entry goes away.
				try {
					FileUtils.moveFile( sourceLocation, targetLocation );
					scanMedia( sourceLocation, "image/*" );

				} catch( FileExistsException ex ) {
					// a file with the same name exists, retry under a numbered name
					String[] parts = targetLocation.getName().split( "\\.(?=[^\\.]+$)" );
					// The split happens only at the last dot: cat.photo.jpg gives cat.photo and
					// jpg, so the retry target is cat.photo (2).jpg in the same folder.
					String fname = parts[0];

					targetLocation = new File( targetLocation.getParent() + "/" + fname + " (2)." + parts[1] );
					isSameFileNameDetected = true;

					try {
						FileUtils.moveFile( sourceLocation, targetLocation );
						scanMedia( sourceLocation, "image/*" );

					} catch( IOException ex1 ) {
						// When the numbered rename also fails, the stream copy is tried to the
						// same numbered name; continue then goes on to the next path.
						try {
							moveFile( sourceLocation, targetLocation );
							scanMedia( sourceLocation, "image/*" );

						} catch( IOException ex12 ) {
							ex1.printStackTrace();
							return false;
						}
						continue;
					}

				} catch( IOException ex ) {
					try {
						moveFile( sourceLocation, targetLocation );
						scanMedia( sourceLocation, "image/*" );

					} catch( IOException ex1 ) {
						ex1.printStackTrace();
						return false;
					}
					continue;

				}
			}
			return true;
		}

		@Override
		protected void onPostExecute( Boolean result ) {
			// Any exception while dismissing is ignored so the result is still set and the
			// activity finishes.
			if( result ) {
				try {
					if( pd != null && pd.isShowing() ) {
						pd.dismiss();
					}
				} catch( Exception e ) {

				}

				setResult( RESULT_OK );
				isImporting = false;
				finish();
			} else {
				setResult( RESULT_CANCELED );
				isImporting = false;
				MessageUtils.show( DialerImportActivity.this, "Error getting files.try again" );
				finish();
			}
			super.onPostExecute( result );
		}

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog( DialerImportActivity.this );
			View dv = getLayoutInflater().inflate( R.layout.lprogress_dialog, null );
			tvCount = (TextView)dv.findViewById( R.id.tvCount );
			numberPB = (NumberProgressBar)dv.findViewById( R.id.progressBar1 );
			numberPB.setMax( data.size() );

			pd.show();
			// Content is set after show, once the ProgressDialog has built its own layout, so the
			// inflated view replaces it.
			pd.setContentView( dv );
			pd.setCancelable( false );

			isImporting = true;
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate( Integer... values ) {
			// The text shows the published count over the list size, such as 2/5, while the bar
			// reads importedCount, against the max set to the list size in onPreExecute.
			tvCount.setText( values[0] + "/" + data.size() );
			numberPB.setProgress( importedCount );
			super.onProgressUpdate( values );
		}
	}

	/**
	 * Moves videos into the vault in the background with per-file percentage progress: either one
	 * from/to pair, as used for camcorder captures, or a list of picked paths. A failure on one
	 * file is reported by a toast inside moveFile and the loop goes on; onPostExecute sets
	 * RESULT_OK and finishes in every case.
	 */
	private class ImportVideo extends AsyncTask<Void, Integer, Void> {
		ProgressDialog pd;
		/**
		 * Number shown for the file about to move; starts at 1 and is raised after each move.
		 */
		int processedCount = 1;
		TextView tvCount;
		int total;
		NumberProgressBar pb;
		/**
		 * Last percentage pushed to the bar; reset to -1 at the start of each file so that file's
		 * 0 is accepted.
		 */
		int lastProg = -1;
		ArrayList multipleUrls;
		File from, to;
		boolean importSingle;
		private boolean isFromCamera;

		/**
		 * Only this constructor sets importSingle and isFromCamera, so list imports skip the
		 * gallery cleanup in onPostExecute.
		 */
		public ImportVideo( File from, File to, String name, boolean isFromCamera ) {
			super();
			importSingle = true;
			this.from = from;
			this.to = to;
			this.isFromCamera = isFromCamera;
		}

		public ImportVideo( ArrayList multipleUrls ) {
			super();
			this.multipleUrls = multipleUrls;

		}

		/**
		 * Stream copy with progress: the percentage is bytes read times 100 over the size from
		 * in.available(), so 512 KB read of a 2048 KB file gives 25, and the filesize check avoids
		 * dividing by zero when available() reports 0. After the copy the source is deleted and
		 * its index entry removed. On IOException it shows a toast from the worker thread and
		 * dismisses the dialog; the exception does not reach doInBackground.
		 */
		private void moveFile( File src, File dst ) {
			try {
				InputStream in = new FileInputStream( src );

				OutputStream out = new FileOutputStream( dst );

				// Transfer bytes from the input file to the output file
				byte[] buf = new byte[1024];
				int len;
				long total = 0;
				lastProg = -1;
				int filesize = in.available();
				publishProgress( 0 );
				while( ( len = in.read( buf ) ) != -1 ) {
					total += len;
					if( filesize > 0 ) {
						publishProgress( (int)( ( ( total * 100 ) / filesize ) ) );
					}
					out.write( buf, 0, len );
				}

				// Close the streams
				out.flush();
				out.close();
				in.close();

				if( !src.delete() ) {
					FileUtils.forceDelete( src );
				}
				scanMedia( src, "video/*" );

			} catch( IOException e ) {
				showToast( "Error Moving File.. " );
				try {
					if( pd != null && pd.isShowing() ) {
						pd.dismiss();
					}
				} catch( Exception e1 ) {

				}
				e.printStackTrace();

			}
		}

		@Override
		protected Void doInBackground( Void... voids ) {
			// Toast needs a Looper on the calling thread, and moveFile may show one from this
			// worker thread on error, so one is prepared if absent.
			if( Looper.myLooper() == null ) {
				Looper.prepare();
			}
			if( importSingle ) {

				File targetLocationFolder = new File( AdGate.currentDir );
				if( !targetLocationFolder.exists() ) {
					targetLocationFolder.mkdirs();
				}
				// Text updates are posted to the UI thread, since views must not be touched from
				// doInBackground.
				runOnUiThread( new Myrunn() );

				moveFile( from, to );

			} else {
				for( final Object url : multipleUrls ) {
					// The file name is everything after the last slash; a path with no slash
					// yields the whole string.
					final String fileName =
							( (String)url ).substring( ( (String)url ).lastIndexOf( '/' ) + 1, ( (String)url ).length() );

					final File source = new File( (String)url );
					final File target = new File( AdGate.currentDir + "/" + fileName );

					File targetLocationFolder = new File( AdGate.currentDir );
					if( !targetLocationFolder.exists() ) {
						targetLocationFolder.mkdirs();
					}
					runOnUiThread( new Myrun() );

					moveFile( source, target );

					processedCount++;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute( Void v ) {
			try {
				if( pd != null && pd.isShowing() ) {
					pd.dismiss();
				}
			} catch( Exception e1 ) {

			}
			setResult( RESULT_OK );
			isImporting = false;
			if( isFromCamera ) {
				// delete the newest gallery video if it was written in the last few minutes
				final String[] columns = { MediaStore.Video.Media.DATA };
				Cursor cursor = getContentResolver().query( MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Video.VideoColumns._ID,
						MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.DATE_TAKEN,
						MediaStore.Video.VideoColumns.MIME_TYPE }, null, null, MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC" );
				if( cursor != null ) {
					cursor.moveToFirst();
					String absolutePathOfImage = cursor.getString( cursor.getColumnIndexOrThrow( columns[0] ) );

					long diff = TimeUnit.MILLISECONDS.toMinutes( System.currentTimeMillis() ) - TimeUnit.MILLISECONDS.toMinutes( new File( absolutePathOfImage ).lastModified() );

					// The cutoff here is 5 floored minutes, against 3 for photos: now at minute
					// 1003 and modified at minute 1000 gives 3, so the file is deleted.
					if( (int)diff < 5 ) {
						new File( absolutePathOfImage ).delete();
						scanMedia( new File( absolutePathOfImage ), "video/*" );
					}
					cursor.close();
				}
			}
			finish();
			super.onPostExecute( v );
		}

		@SuppressLint( "NewApi" )
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog( DialerImportActivity.this );
			View dv = getLayoutInflater().inflate( R.layout.lprogress_dialog, null );
			pd.show();
			pd.setContentView( dv );
			pd.setCancelable( false );

			pb = (NumberProgressBar)dv.findViewById( R.id.progressBar1 );

			TextView tv = (TextView)dv.findViewById( R.id.textView2 );

			tvCount = (TextView)dv.findViewById( R.id.tvCount );
			// Single imports always show 1/1; list imports start at 1/total and Myrun updates the
			// count before each file.
			if( importSingle ) {
				tvCount.setText( "1/1" );
			} else {
				total = multipleUrls.size();
				tvCount.setText( 1 + "/" + total );
			}
			tv.startAnimation( AnimationUtils.loadAnimation( act, R.anim.textslidedown ) );
			isImporting = true;
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate( Integer... values ) {
			// only update the bar when the percentage grows
			int p = values[0];
			// Because lastProg resets per file, a new file's 0 still passes, as 0 - (-1) = 1.
			if( p - lastProg > 0 ) {
				pb.setProgress( values[0] );
				lastProg = p;
			}
			super.onProgressUpdate( values );
		}

		/**
		 * Posted before each list move to show which file is in progress; it reads processedCount
		 * when it runs on the UI thread.
		 */
		class Myrun implements Runnable {

			@Override
			public void run() {
				tvCount.setText( processedCount + "/" + total );
			}

		}

		/**
		 * Single-file counterpart of Myrun that keeps the text at 1/1.
		 */
		class Myrunn implements Runnable {

			@Override	
			public void run() {
				tvCount.setText( 1 + "/" + 1 );

			}

		}

	}

	@Override
	public void onBackPressed() {
		// While a move runs, back only shows a notice; the activity then finishes from the task's
		// onPostExecute.
		if( isImporting ) {
			showToast( "File are moving.." + "\n" + "Depending on Files size, this may take a while" );
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		this.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	class MyBack implements OnClickListener {

		@Override
		public void onClick( View v ) {
			onBackPressed();
		}

	}

	@Override
	protected void onPause() {

		// Paired with onResume: the screen slides down when leaving and slides up when it comes
		// back.
		overridePendingTransition( android.R.anim.fade_in, R.anim.slidedown );
		super.onPause();
	}

	@Override
	protected void onResume() {

		overridePendingTransition( R.anim.slideup, android.R.anim.fade_out );
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Resolves a content URI to a file path by reading its DATA column; returns null when the
	 * query has no rows.
	 */
	public String getRealPathFromURI( Uri contentUri ) {
		String res = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query( contentUri, proj, null, null, null );
		if( cursor.moveToFirst() ) {
			int column_index = cursor.getColumnIndexOrThrow( MediaStore.Images.Media.DATA );
			res = cursor.getString( column_index );
		}
		cursor.close();
		return res;

	}

}
