/*
 * Main screen of a hidden-file vault: it lists the folders and files stored under the app's
 * private directory and lets the user browse into folders, switch between grid and list views and
 * sort. In a selection mode the user can move, delete or restore items back to shared storage.
 * Loading a directory goes through getListFilesForCurrent, whose background task refills the
 * static list_dirs and installs a fresh FileListAdapter on whichever of the grid or list view is
 * visible. Navigation state lives in AdGate.currentDir and restore targets in AdGate.restoreDir,
 * while preferences hold view style, sort order, usage counters and face-down sensor settings.
 * Batch actions read the adapter's checked models, run an AsyncTask that edits the file system,
 * then remove those models from list_dirs and redraw.
 */
package star.dialer.dialervault;

import chooser.PathListAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dialer.gallery.FileListAdapter;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import velvinex.applock.AppLockUtils;
import velvinex.applock.DialerListApplicationActivity;
import velvinex.applock.MessageUtils;
import velvinex.custom.progressbar.NumberProgressBar;
import velvinex.example.common.AdGate;
import velvinex.example.dialer.AdsUtils;
import star.dialer.dialervault.DialerMainActivity;

/**
 * The activity is itself the click, item-click and long-click listener, so one instance serves the
 * header buttons and both the grid and the list view.
 */
@SuppressLint({ "NewApi", "ResourceAsColor" })
public class DialerStartMainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener  {

	ImageButton add, applock;
	RelativeLayout rlAdd, rlAdView;
	FrameLayout gridStyle, listStyle;
	RelativeLayout rl_header, rl_header_edit;
	// Only one of gv and lv is visible at a time, chosen by isGrid, and the adapter is set on the
	// visible one.
	GridView gv;
	ListView lv;
	FileListAdapter adapter;

	SensorManager sensorManager;

	// selecting is true while the edit header is shown. isOpened latches after the first face-down
	// trigger so the action fires once. foldersFirst and isNewFirst mirror the saved sort
	// preferences.
	boolean selecting, isGrid, isOpened, foldersFirst, isNewFirst, isMainLocker;

	int appUse;
	TextView tvLoading;
	// Face-down action read from the selectedPos preference: 0 opens the home screen, 1 launches
	// the saved package, 2 opens the saved URL.
	public int newPosition;
	boolean alertEnabled = true;

	// Set by the first back press at the vault root and cleared 2000 ms later; a second press
	// while it is set leaves the screen.
	boolean doubleBackToExitPressedOnce;

	// Static reference to the current instance, used as the Context for dialogs and animations;
	// every onCreate replaces it.
	public static DialerStartMainActivity main;

	// Request codes for startActivityForResult; onActivityResult handles ADD_NEW, MOVE_FILES and
	// REQ_MODIFY_NOTE.
	public static final int ADD_NEW = 98794, DELETEFILE = 2, MOVE = 1, MOVE_FILES = 9510, RENAMEFILE = 0,
			RESTOREFILE = 3;

	// Last list returned by AdGate.getListFiles; its elements are copied into list_dirs rather
	// than the list object being shared.
	ArrayList f_list = new ArrayList<DialerImageModel>();

	String URLInput, appDirPath;
	AdView mAdView;

	// Backing list of the current adapter, static so it outlives the activity; reloads, sorting,
	// deletes and restores all edit this list and then notify or rebuild the adapter.
	public static ArrayList list_dirs = new ArrayList<DialerImageModel>();

	SharedPreferences.Editor mEdit;
	SharedPreferences mSharedPrefs;
	private InterstitialAd mInterstitial;
	PowerManager manager;

	TelephonyManager tmanager;
	PopupWindow window;
	private static final int REQ_MODIFY_NOTE = 423;

	View vNightMode;

	// A single listener instance, so the same object can be registered in onCreate and onResume
	// and unregistered in onStop and after the first trigger.
	private SensorEventListener accelerometerListener = new MySensorEvent();

	Sensor accelerometerSensor;

	int selectedIndex;
	static int index;

	RadioGroup.OnCheckedChangeListener checkListener = new MyOnCheckedChange();
	// Name of the vault's root folder under getFilesDir(); onBackPressed compares the current
	// folder's name against it to decide between leaving and going up.
	private String vaultDirName = "locker1762";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results are ignored, so nothing reloads when the user backs out of the import,
		// move or note screens.
		if (resultCode == RESULT_OK) {
			if (requestCode == ADD_NEW) {

				// addCount is only read here; while it stays below 2, each successful import
				// schedules the uninstall-information dialog.
				int addCount = mSharedPrefs.getInt("addCount", 0);
				if (addCount < 2) {

					showUninstallDialog();
				}

				int rateCount = mSharedPrefs.getInt("rateCount", 0);
				boolean neverRate = mSharedPrefs.getBoolean("neverRate", false);

				// The rating dialog appears only when the count before this import's increment is
				// 5 or 8, for example on the sixth and ninth successful imports, unless the user
				// chose never to rate.
				if ((rateCount == 5 || mSharedPrefs.getInt("rateCount", 0) == 8) && !neverRate)
					DialerDialogUtils.showRatingDialog(main, mSharedPrefs);

				// The counter is bumped on every import, whether or not the dialog appeared.
				mEdit.putInt("rateCount", rateCount + 1);
				mEdit.commit();

				// Both lists are emptied before the reload so stale entries are not shown or
				// reused while the background listing runs.
				list_dirs.clear();

				f_list.clear();
				

				ToastMessage("File Added");
				getListFilesForCurrent();

			} else if (requestCode == MOVE_FILES) {

				// Selection mode is closed first because the moved items leave this folder and
				// their checks would no longer match anything.
				hideHeaderEditView();
				list_dirs.clear();

				f_list.clear();
				ToastMessage("File(s) Moved");
				getListFilesForCurrent();

			} else if (requestCode == REQ_MODIFY_NOTE) {

					// A note may have been edited or deleted in the viewer, so the folder is
					// listed again.
					list_dirs.clear();

					f_list.clear();
					getListFilesForCurrent();

			}
		}
	}

	// Delays the dialog by 2000 ms through a Handler bound to the calling thread, which here is
	// the main thread.
	void showUninstallDialog() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				DialerDialogUtils.showUninstallDialog(DialerStartMainActivity.this, mEdit);
			}
		}, 2000);

	}

	

	@Override
	public void onBackPressed() {

		// In selection mode, back only leaves that mode and keeps the current folder.
		if (selecting) {
			hideHeaderEditView();

		} else {
			File f = new File(AdGate.currentDir);
			// At the vault root, back does not go any higher; it goes through the double-press
			// exit check instead.
			if (f.getName().trim().equalsIgnoreCase(vaultDirName)) {
				showExitDialog();

				return;
			}
			// currentDir moves to the parent before the animation so that the reload at the
			// animation's end lists the parent.
			AdGate.currentDir = f.getParent();
			isListSelected = false;
			// isListSelected is cleared so this reload does not also play the enter animation.
			isBackPressed = true;
			Animation anim = AnimationUtils.loadAnimation(main, R.anim.exit);
			anim.setAnimationListener(new MyAnim());

			// With items on screen, the exit animation plays first and MyAnim reloads when it
			// ends. An empty folder has nothing to animate, so it reloads at once.
			if (list_dirs.size() > 0) {
				if (isGrid)
					gv.startAnimation(anim);
				else
					lv.startAnimation(anim);
			}

			else
				getListFilesForCurrent();

		}

	}

	boolean isBackPressed, isListSelected;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// SETTING BTN CLICK
		case R.id.rlSetting:

			Intent i = new Intent(getApplicationContext(), DialerSettingActivity.class);
			startActivity(i);

			overridePendingTransition(R.anim.activitychange, android.R.anim.fade_out);
			break;

		// GRID STYLE BTN CLICK
		case R.id.grid_style:
			// The grid choice is saved, the adapter layout is switched and a new adapter is built
			// on the same list_dirs, so rows inflate with the new layout.
			isGrid = true;
			mEdit.putBoolean("isGrid", isGrid);
			mEdit.commit();

			FileListAdapter.layoutId = R.layout.lraw_item_grid;

			FileListAdapter.initialized = false;

			// The visible toggle button always offers the other style: in grid mode the list
			// button shows, and the reverse.
			listStyle.setVisibility(View.VISIBLE);
			gridStyle.setVisibility(View.GONE);

			adapter = new FileListAdapter(this, list_dirs, false);
			gv.setAdapter(adapter);
			gv.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
			break;

		// LIST STYLE BTN CLICK
		case R.id.list_style:
			isGrid = false;
			mEdit.putBoolean("isGrid", isGrid);
			mEdit.commit();
			FileListAdapter.layoutId = R.layout.lraw_item_list;

			FileListAdapter.initialized = false;

			listStyle.setVisibility(View.GONE);
			gridStyle.setVisibility(View.VISIBLE);

			adapter = new FileListAdapter(this, list_dirs, false);
			lv.setAdapter(adapter);
			lv.setVisibility(View.VISIBLE);
			gv.setVisibility(View.GONE);
			break;

		// The import result comes back through onActivityResult under ADD_NEW.
		case R.id.add_btn:
			startActivityForResult(new Intent(getApplicationContext(), DialerImportActivity.class), ADD_NEW);
			break;

		case R.id.btn_applock:

			startActivity(new Intent(main, DialerListApplicationActivity.class));

			break;

		case R.id.rlCancel:
			hideHeaderEditView();

			break;

		case R.id.rlMove:
		
			// Moving needs at least one checked item; the paths go to the move screen and the
			// result returns as MOVE_FILES.
			ArrayList checkedPaths = adapter.getCheckedPaths();
			if(checkedPaths.size()>0){
				Intent moveIntent = new Intent(getApplicationContext(), DialerMoveFileActivity.class);
				moveIntent.putExtra("filePaths", checkedPaths);
				startActivityForResult(moveIntent, MOVE_FILES);
			}
			else{
				ToastMessage("Select atleast one item");
			}
			
			break;

		case R.id.rlSort:
			showPopup();
			break;

		case R.id.rlDelete:

			
			// Deletion is confirmed first: Myconfirm reads the checked models and Mycancel only
			// closes the dialog.
			final Dialog d = new Dialog(this, R.style.CustomDialogTheme);
			View dView = getLayoutInflater().inflate(R.layout.ldelete_dialog, null);
			((TextView)dView.findViewById(R.id.textView1)).setTypeface(AppLockUtils.typeface);
			((TextView)dView.findViewById(R.id.tv_dialogText)).setTypeface(AppLockUtils.typeface);
			d.setContentView(dView);
			dView.findViewById(R.id.rlConfirm).setOnClickListener(new Myconfirm(d));
			dView.findViewById(R.id.rlCancel).setOnClickListener(new Mycancel(d));
			d.show();

			break;
		case R.id.rlRestore:

			// restoreDir falls back to the default folder on shared storage when no earlier
			// restore has set it.
			if (AdGate.restoreDir == null)
				AdGate.restoreDir = Environment.getExternalStorageDirectory() + "/"
						+ getResources().getString(R.string.audio_dir);

			ArrayList<String> paths = new ArrayList<String>();
			ArrayList<String> names = new ArrayList<String>();

			// The first option is the internal shared-storage folder; an SD-card option is added
			// only when one is found.
			paths.add(AdGate.restoreDir);
			names.add(getResources().getString(R.string.audio_dir) + " folder (internal memory)");

			// getExternalFilesDirs returns primary storage at index 0 and removable volumes after
			// it, which is why only index 1 is examined.
			File[] external = ContextCompat.getExternalFilesDirs(getApplicationContext(),getResources().getString(R.string.audio_dir));

			if (external != null && external.length > 1) {

				// an unmounted card is reported as a null entry
				if (external[1] != null) {
					String absolutePath = new File(external[1], "").getAbsolutePath();
					// Strips the app-specific part so files land in a folder on the card itself;
					// for example /storage/card/Android/data/<package>/files/<dir> becomes
					// /storage/card/<dir>.
					String externalPath = absolutePath.replace("/Android/data/" + getPackageName() + "/files", "");

					// If the strip did not happen, the path still contains the package name, and
					// the card option is left out.
					if (!externalPath.contains(getPackageName())) {
						paths.add(externalPath);
						names.add(getResources().getString(R.string.audio_dir) + " folder (external sdcard)");
					}
				}

			}

			final Dialog restoreDialog = new Dialog(this, R.style.CustomDialogTheme);

			View restoreView = getLayoutInflater().inflate(R.layout.ldialog_restore_chooser, null);
			((TextView)restoreView.findViewById(R.id.textView1)).setTypeface(AppLockUtils.typeface);
			ListView lvDirs = (ListView) restoreView.findViewById(R.id.lvDirs);

			PathListAdapter pathAdapter = new PathListAdapter(names, paths, getApplicationContext());

			lvDirs.setAdapter(pathAdapter);
			// Myitemclick receives the same paths list, so the tapped row index maps straight to
			// its folder.
			lvDirs.setOnItemClickListener(new Myitemclick(restoreDialog, paths));

			restoreDialog.setContentView(restoreView);
			restoreDialog.show();
			break;
			
		case R.id.rlInfo:
			DialerDialogUtils.showUninstallDialog(DialerStartMainActivity.this, mEdit);
			break;

		// Opening the calculator-style screen finishes this one, so the vault list does not stay
		// on the back stack.
		case R.id.rlCalc:
			startActivity(new Intent(DialerStartMainActivity.this, DialerMainActivity.class));
			finish();
			overridePendingTransition(R.anim.shrink_to_middle, R.anim.grow_from_middle);
			break;
		default:
			break;
		}

	}

	// One listener serves both radio groups of the sort popup. It reorders list_dirs in place
	// instead of listing the folder again.
	class MyOnCheckedChange implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			switch (checkedId) {
			case R.id.radioNew:
			case R.id.radioOld:
				// Each group sets one boolean: the checked id decides new-first or folders-first.
				isNewFirst = checkedId == R.id.radioNew;

				break;

			case R.id.radioFolders:
			case R.id.radioFiles:
				foldersFirst = checkedId == R.id.radioFolders;

				break;
			}

			// Folders and files are split while keeping their current order, so each group can be
			// reversed on its own.
			ArrayList<DialerImageModel> listDirs = new ArrayList<>();
			ArrayList<DialerImageModel> listFiles = new ArrayList<>();

			for (DialerImageModel flModel : (ArrayList<DialerImageModel>) list_dirs)
				if (flModel.isFile)
					listFiles.add(flModel);
				else
					listDirs.add(flModel);

			// Toggling new/old just reverses each group, which relies on the list already being in
			// the opposite order; for example, files [a, b, c] listed oldest first become [c, b,
			// a]. Tapping the already-checked button reports no change, so it does not reverse
			// again.
			if (checkedId == R.id.radioNew || checkedId == R.id.radioOld) {

				if (!listDirs.isEmpty())
					Collections.reverse(listDirs);

				if (!listFiles.isEmpty())
					Collections.reverse(listFiles);
			}

			// The groups are joined in the order chosen by foldersFirst. A folders/files change
			// only regroups and keeps each group's internal order.
			list_dirs.clear();
			if (foldersFirst) {

				list_dirs.addAll(listDirs);
				list_dirs.addAll(listFiles);
			} else {

				list_dirs.addAll(listFiles);
				list_dirs.addAll(listDirs);
			}

			if (isGrid)
				gv.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
			else
				lv.startAnimation(
						AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));

			adapter.notifyDataSetChanged();

			// Saved so the next listing through AdGate.getListFiles uses the same order.
			mEdit.putBoolean("isNewFirst", isNewFirst);
			mEdit.putBoolean("foldersFirst", foldersFirst);
			mEdit.commit();

			// window is the PopupWindow opened by showPopup; it closes after each choice.
			window.dismiss();
		}

	}

	// Inserts a folder entry at the top of the current list and refreshes the adapter without a
	// reload; no folder is created on disk here.
	public void addSelfieDir(String path) {

		list_dirs.add(0, new DialerImageModel(path, false, "IntruderSelfie", false,
				AdGate.TYPE_FOLDER));

		adapter.notifyDataSetChanged();

	}

	// Shows the non-cancellable instruction dialog only while alerts are enabled; its OK button
	// runs ForgetHintClickListener.
	class MyRunnable implements Runnable {

		@Override
		public void run() {
			if (alertEnabled) {

				new MaterialStyledDialog.Builder(DialerStartMainActivity.this).setTitle("Instruction").setCancelable(false).setScrollable(true, 50)
						.withDialogAnimation(true)
						.setDescription("Your files are locked and stored inside application internal memory. Before uninstall application unhide all files after uninstall application will erase all hide files and will lost forever. \n\n Do not factory reset your phone, It will remove application and its data forever.\n\n"
								+ getResources().getString(R.string.device_admin_description))
						.setPositiveText("OK").setStyle(Style.HEADER_WITH_TITLE).setHeaderColor(R.color.colorAccent)
						.onPositive(new ForgetHintClickListener()).show();

			}
		}
	}

	// Turns the alert setting off through AdsUtils, closes the instruction dialog and then chains
	// to the forget dialog.
	class ForgetHintClickListener implements MaterialDialog.SingleButtonCallback {
		@Override
		public void onClick(MaterialDialog dialog, DialogAction which) {

			AdsUtils.setAlertEnabled(getApplicationContext(), false);

			dialog.dismiss();

			DialerDialogUtils.showForgetDialog(main, mEdit);

		}
	}

	boolean isNothanks;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the screen on while this activity is shown; onDestroy clears the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.lactivity_main);
		// Preferences are read before any view setup because isGrid decides, later in this method,
		// which view gets the adapter.
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(DialerStartMainActivity.this);
		isGrid = mSharedPrefs.getBoolean("isGrid", false);

		isNewFirst = mSharedPrefs.getBoolean("isNewFirst", false);
		foldersFirst = mSharedPrefs.getBoolean("foldersFirst", true);

		mEdit = mSharedPrefs.edit();

		// main is set before the first listing, so code using main as a Context points at this
		// instance.
		main = this;
		
		rlAdView= (RelativeLayout) findViewById(R.id.rl_ad);

		// Ad setup errors are caught and ignored, so a missing view or an ad failure does not stop
		// the vault screen from loading.
		try {
			mAdView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();

			// Start loading the ad in the background.
			mAdView.loadAd(adRequest);
			// The ad container stays hidden until MyAdListener sees an ad load.
			mAdView.setAdListener(new MyAdListener());

		} catch (Exception e) {
		}
		
		try {
			// The interstitial loads now and is shown later from showExitDialog only if loading
			// has finished by then.
			mInterstitial = new InterstitialAd(getApplicationContext());
			mInterstitial.setAdUnitId(getResources().getString(R.string.full));
			
			AdRequest adRequest = new AdRequest.Builder().build();
			mInterstitial.loadAd(adRequest);
			
		} catch (Exception e) {
		}

		vNightMode = findViewById(R.id.viewNightMode);
		AppLockUtils.applyNightMode(vNightMode);

		tvLoading = (TextView) findViewById(R.id.textView2);
		tvLoading.setVisibility(View.VISIBLE);

		
		((TextView)findViewById(R.id.textView1)).setTypeface(AppLockUtils.typeface);
		((TextView)findViewById(R.id.textView3)).setTypeface(AppLockUtils.typeface);
		
		appUse = mSharedPrefs.getInt("appUse", 0);

		alertEnabled = AdsUtils.isAlertEnabled(this);

		// The hint shows while showHinttNew keeps its default of true. It also shows when appUse
		// equals exactly 10 and forgetHintNew is unset; appUse counts earlier onDestroy calls, so
		// that case is the eleventh creation.
		if (mSharedPrefs.getBoolean("showHinttNew", true)
				|| (!mSharedPrefs.getBoolean("forgetHintNew", false) && appUse == 10)) {
			new Handler().postDelayed(new MyRunnable(), 1000);
		}
		manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		/* GRID VIEW */

		FileListAdapter.initialized = false;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Screen size is stored statically in AdGate.
		AdGate.screenHeight = dm.heightPixels;
		AdGate.screenWidth = dm.widthPixels;

		rl_header = (RelativeLayout) findViewById(R.id.header);
		rl_header.setBackgroundColor(getResources().getColor(
				R.color.toolbar_color_unselected));

		rlAdd = (RelativeLayout) findViewById(R.id.rl_addBtn);

		rl_header_edit = (RelativeLayout) findViewById(R.id.header_edit);

		// root is reset on every creation. currentDir keeps its static value from an earlier visit
		// and starts at the root only when it is still null.
		AdGate.root = getFilesDir() + "/" + vaultDirName;
		if (AdGate.currentDir == null) {

			AdGate.currentDir = getFilesDir() + "/" + vaultDirName;

		}

		File dir = new File(AdGate.currentDir);

		// Creates the vault folder on first run so the listing has a directory to read.
		if (!dir.exists())
			dir.mkdirs();

		add = (ImageButton) findViewById(R.id.add_btn);
		add.setOnClickListener(this);

		gridStyle = (FrameLayout) findViewById(R.id.grid_style);
		gridStyle.setOnClickListener(this);

		listStyle = (FrameLayout) findViewById(R.id.list_style);
		listStyle.setOnClickListener(this);

		findViewById(R.id.rlCalc).setOnClickListener(this);
		findViewById(R.id.rlSetting).setOnClickListener(this);
		findViewById(R.id.rlSort).setOnClickListener(this);
		findViewById(R.id.rlCancel).setOnClickListener(this);
		findViewById(R.id.rlRestore).setOnClickListener(this);
		findViewById(R.id.rlMove).setOnClickListener(this);
		findViewById(R.id.rlDelete).setOnClickListener(this);
		findViewById(R.id.rlInfo).setOnClickListener(this);

		applock = (ImageButton) findViewById(R.id.btn_applock);
		applock.setOnClickListener(this);

		lv = (ListView) findViewById(R.id.listView1);
		lv.setOnItemClickListener(this);

		gv = (GridView) findViewById(R.id.gridView1);
		gv.setOnItemClickListener(this);
		gv.setOnItemLongClickListener(this);
		lv.setOnItemLongClickListener(this);

		// In list mode the adapter layout is not set here, so FileListAdapter keeps whatever
		// layoutId it already holds.
		if (isGrid) {
			FileListAdapter.layoutId = R.layout.lraw_item_grid;
			gv.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
			listStyle.setVisibility(View.VISIBLE);
			gridStyle.setVisibility(View.GONE);
		} else {
			gridStyle.setVisibility(View.VISIBLE);
			listStyle.setVisibility(View.GONE);
		}
		// Starts the first background listing; the loading text stays visible until checkListSize
		// runs.
		getListFilesForCurrent();
		
		// When the isNew preference is set, the intruder screen opens on top of the list.
		boolean isNew = mSharedPrefs.getBoolean("isNew", false);
		if (isNew) {

			Intent intruderIntent = new Intent(getApplicationContext(), DialerAppIntruderActivity.class);
			startActivity(intruderIntent);
		}

		// *** SENSOR CALCULATION

		try {
			// The accelerometer is used only when the face-down feature is on. The first
			// accelerometer in the list is taken, and any failure here, such as an empty sensor
			// list, is caught and ignored.
			boolean isFaceDown = mSharedPrefs.getBoolean("faceDown", false);
			if (isFaceDown) {
				newPosition = mSharedPrefs.getInt("selectedPos", 0);

				sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

				List<Sensor> accelerometerSensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);

				accelerometerSensor = accelerometerSensors.get(0);

				sensorManager.registerListener(accelerometerListener, accelerometerSensor,
						SensorManager.SENSOR_DELAY_NORMAL);
			}
		} catch (Exception ee) {
		}

	}

	// Reveals the banner container once an ad has loaded.
	class MyAdListener extends AdListener {
		@Override
		public void onAdLoaded() {
			// Code to be executed when an ad finishes loading.
			
			rlAdView.setVisibility(View.VISIBLE);
			super.onAdLoaded();
		}
	}

	class MySensorEvent implements SensorEventListener {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			try {
				// values[2] is the acceleration along the screen's z axis, in m/s².
				float z = event.values[2];

				// phone lies face down: z axis reads about -g
				if ((z <= 9.0f || z >= 10.0f) && z > -10.0f && z < -9.0f && !isOpened) {
					isOpened = true;

					// newPosition picks the action; exceptions thrown by any action are caught and
					// ignored.
					if (newPosition == 1)
						AppLockUtils.launchApp(getApplicationContext(), getPackageManager(),
								mSharedPrefs.getString("Package_Name", null));

					if (newPosition == 2) {
						URLInput = mSharedPrefs.getString("URL_Name", null);
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URLInput)));
					}

					// Option 0 sends the user to the home screen, starting the launcher in a new
					// task.
					if (newPosition == 0) {
						Intent home = new Intent(Intent.ACTION_MAIN);
						home.addCategory(Intent.CATEGORY_HOME);
						home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(home);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onDestroy() {

		if (mEdit != null) {
			// appUse counts how many times this screen has been destroyed; onCreate compares it
			// with 10 to decide on the hint.
			mEdit.putInt("appUse", appUse + 1);
			mEdit.commit();
		}

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		super.onDestroy();
	}

	// Reloads only after the exit animation ends, so the old items animate out before the new list
	// replaces them.
	class MyAnim implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {

			getListFilesForCurrent();

		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		try {

			// position indexes list_dirs directly, since it backs the adapter on both views.
			DialerImageModel model = (DialerImageModel) list_dirs.get(position);

			if (model.isFile) {

				index = position;

				int type = model.type;

				// Notes open for a result so that edits reload through REQ_MODIFY_NOTE. Images and
				// videos open without one, and other file types do nothing.
				if (type == AdGate.TYPE_TEXT) {
					Intent i = new Intent(getApplicationContext(), DialerViewNoteActivity.class);
					i.putExtra("filePath", model.path);
					startActivityForResult(i, REQ_MODIFY_NOTE);
				} else if (type == AdGate.TYPE_IMAGE) {
					Intent intent = new Intent(getApplicationContext(), DialerViewImageActivity.class);
					intent.putExtra("name", model.fileName);
					startActivity(intent);
				} else if (type == AdGate.TYPE_VIDEO) {
					Intent i = new Intent(getApplicationContext(), DialerVideoViewNEWActivity.class);
					i.putExtra("videoPath", model.path);
					startActivity(i);
				}

			}

			else {
				// Folder tap: the list is cleared, currentDir moves into the folder and
				// isListSelected makes the reload play the enter animation.
				FileListAdapter.initialized = false;
				list_dirs.clear();

				AdGate.currentDir = model.path;
				isBackPressed = false;
				isListSelected = true;

				getListFilesForCurrent();
			}
		} catch (Exception e) {
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		// Any long press enters selection mode with that item checked; returning true keeps a
		// normal click from following.
		showHeaderEditView(position);

		return true;

	}

	private void showHeaderEditView(int position) {
		// The status-bar colour can only be set from API 21, so older devices keep their default.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			window.setStatusBarColor(getResources().getColor(R.color.toolbar_color_selected_dark));
		}
		rl_header_edit.setVisibility(View.VISIBLE);

		// The floating buttons shrink away; the applock button animates only when it is visible.
		add.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_scaledown_and_go));
		Animation scaleDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_scaledown_and_go);
		if (applock.getVisibility() == View.VISIBLE)
			applock.startAnimation(scaleDown);

		// The normal header is hidden only when its slide-out animation ends, so both headers are
		// on screen during the swap.
		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.header_animation);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				rl_header.setVisibility(View.GONE);

			}
		});

		rl_header.startAnimation(anim);

		rl_header_edit.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.header_edit_animation));

		// The adapter shows its checkboxes; a negative position enters the mode without checking
		// anything.
		adapter.setItemVisibility(View.VISIBLE);
		if (position >= 0)
			adapter.checkItem(position);
		adapter.notifyDataSetChanged();
		// onBackPressed reads selecting to know it should close this mode.
		selecting = true;

	}

	private void hideHeaderEditView() {
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			window.setStatusBarColor(getResources().getColor(R.color.colorAccent));
		}
		// Clears the mode flag and every check before redrawing, so a later batch action starts
		// from an empty selection.
		selecting = false;
		adapter.setItemVisibility(View.GONE);
		adapter.clearSelection();
		adapter.notifyDataSetChanged();
		rlAdd.setVisibility(View.VISIBLE);

		add.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_scaleup_and_come));
		if (applock.getVisibility() == View.VISIBLE)
			applock.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_scaleup_and_come));

		// Mirror of showHeaderEditView: the edit header hides after its reverse animation, while
		// the normal header shows at once and animates in.
		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rev_header_animation);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				rl_header_edit.setVisibility(View.GONE);

			}
		});

		rl_header_edit.startAnimation(anim);
		rl_header.setVisibility(View.VISIBLE);

		rl_header.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rev_header_edit_animation));

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {

		// The night-mode overlay is reapplied on every return to this screen.
		if (vNightMode != null)
			AppLockUtils.applyNightMode(vNightMode);

		if (mSharedPrefs == null)
			mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		try {

			// Re-registers the face-down listener that onStop removed; sensorManager stays null
			// unless the feature was on in onCreate.
			if (sensorManager != null)
				sensorManager.registerListener(accelerometerListener, accelerometerSensor,
						SensorManager.SENSOR_DELAY_NORMAL);
		}

		catch (Exception e) {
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
			if (sensorManager != null) {

				// Sensor updates stop while the screen is not visible.
				sensorManager.unregisterListener(accelerometerListener);
			}
		} catch (Exception E) {
		}

		// One second after this screen is left, MyTimer decides whether to close the vault.
		if (tmanager != null)
			new Timer().schedule(new MyTimer(), 1000);

	}

	// Runs on the Timer's own thread. It finishes the activity when a call is active or another
	// package is in the foreground; when the screen is off it also finishes and starts
	// DialerCodeStartActivity with CLEAR_TOP.
	class MyTimer extends TimerTask {

		@Override
		public void run() {

			try {
				if (AppLockUtils.isCallActive(tmanager) || !AppLockUtils.getForegroundPackage(
						getApplicationContext()).equals(getPackageName()))
					finish();

				if (!AppLockUtils.isScreenOn(manager)) {
					finish();
					Intent i = new Intent(getApplicationContext(), DialerCodeStartActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	// Lists AdGate.currentDir off the main thread with the saved sort flags, then, on the main
	// thread, copies the result into list_dirs and installs a new adapter. Callers that navigate
	// set currentDir before calling.
	private void getListFilesForCurrent() {
		new AsyncTask<Void, Void, ArrayList>() {

			@Override
			protected ArrayList doInBackground(Void... params) {

				f_list = AdGate.getListFiles(AdGate.currentDir, AdGate.root, isNewFirst, foldersFirst);

				return f_list;
			}

			@Override
			protected void onPostExecute(ArrayList result) {

				// The result is copied into list_dirs instead of replacing it, because list_dirs
				// is the static list the adapters are built on.
				f_list = result;

				list_dirs.clear();
				list_dirs.addAll(f_list);

				// A new adapter is built every time, so it picks up the current layoutId and
				// starts with no selection.
				adapter = new FileListAdapter(DialerStartMainActivity.this, list_dirs, false);

				if (isGrid)
					gv.setAdapter(adapter);
				else
					lv.setAdapter(adapter);

				checkListSize();
				
				// Once the face-down action has fired, the listener is unregistered on the next
				// reload; the preference check keeps this off when sensorManager was never set.
				if (mSharedPrefs.getBoolean("faceDown", false) && isOpened)
					sensorManager.unregisterListener(accelerometerListener, accelerometerSensor);

				if (isListSelected) {
					Animation anim = AnimationUtils.loadAnimation(main, R.anim.enter);

					if (isGrid)
						gv.startAnimation(anim);
					else
						lv.startAnimation(anim);

				}
				// Cleared after use, so later reloads such as those after a move do not animate.
				isListSelected = false;

			}

		}.execute();

	}

	// When the adapter is empty, the loading text becomes the add-files hint; otherwise it is
	// hidden. This runs after each reload and removal.
	private void checkListSize() {
		if (adapter.getCount() < 1) {

			tvLoading.setVisibility(View.VISIBLE);

			tvLoading.setText(getResources().getString(R.string.add_files_string));

		} else
			tvLoading.setVisibility(View.GONE);

	}

	// Depth-first delete: each subfolder is emptied before it is removed, because File.delete
	// fails on a non-empty folder. The top folder is left for the caller to delete.
	private void deleteFilesIfExists(File directory) {
		for (File file : directory.listFiles()) {
			if (file.isDirectory()) {
				deleteFilesIfExists(file);
				file.delete();
			} else {
				file.delete();
			}
		}
	}

	private void showExitDialog() {

		// A second back press within 2000 ms opens DialerMainActivity and then lets the default
		// back handling finish this activity.
		if (doubleBackToExitPressedOnce) {
			startActivity(new Intent(this, DialerMainActivity.class));
			super.onBackPressed();
			return;

		}
		this.doubleBackToExitPressedOnce = true;
		Toast.makeText(this, "back twice to exit", Toast.LENGTH_SHORT).show();

		try {

			// The interstitial appears on the first press only, and only if it has finished
			// loading.
			if (mInterstitial != null && mInterstitial.isLoaded())
				mInterstitial.show();

		} catch (Exception ex) {
		}

		// The flag resets after 2000 ms, so presses further apart than that do not exit.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				doubleBackToExitPressedOnce = false;

			}
		}, 2000);
	}

	// Removes the model from list_dirs by equality and redraws; the file itself is not touched
	// here.
	public void updateAdapterDelete(DialerImageModel model) {

		list_dirs.remove(model);

		adapter.notifyDataSetChanged();

		ToastMessage("File Deleted");

	}

	// The same list update after an export; only the toast text differs.
	public void updateAdapter(DialerImageModel model) {

		list_dirs.remove(model);

		adapter.notifyDataSetChanged();

		ToastMessage("File Exported");

	}

	// Looks up the model at a list position and restores it in the background.
	public void RestoreSingleFileMethod(int position) {
		DialerImageModel model = (DialerImageModel) list_dirs.get(position);

		new RestoreSingleFileAsync(model).execute();

	}

	// Restores one item, a file or a whole folder, to AdGate.restoreDir behind a horizontal
	// progress dialog, then removes it from list_dirs.
	class RestoreSingleFileAsync extends AsyncTask<Void, String, File> {

		DialerImageModel model;
		ProgressDialog pd;

		int totalFilesCount;
		String fileType;

		public RestoreSingleFileAsync(DialerImageModel model) {
			this.model = model;

			getFilesCount(new File(model.path));

		}

		/**
		 * Recursive count of every file and folder below parentDir, folders included; two files
		 * plus a subfolder holding three files gives 6. A null listing, as for a plain file, adds
		 * nothing.
		 */
		private void getFilesCount(File parentDir) {
			File[] files = parentDir.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					totalFilesCount++;
					if (files[i].isDirectory()) {
						getFilesCount(files[i]);
					}
				}
			}
		}

		@Override
		protected File doInBackground(Void... args) {

			File f = new File(model.path);

			// A plain file is moved directly. A non-empty folder is moved entry by entry and then
			// deleted, and an empty folder is just deleted.
			if (!f.isDirectory()) {

				restore(f);

			} else if (f.list().length > 0) {

				restoreFilesIfExists(f);

				f.delete();

			} else {

				f.delete();

			}

			return f;
		}

		@Override
		protected void onPreExecute() {
			// The Material dialog theme exists only from API 21.
			if (Build.VERSION.SDK_INT >= 21)
				pd = new ProgressDialog(DialerStartMainActivity.this,
						android.R.style.Theme_Material_Light_Dialog_Alert);
			else
				pd = new ProgressDialog(DialerStartMainActivity.this);

			pd.setCancelable(false);
			pd.setTitle("Restoring ...");
			pd.setMessage("please do not press home button or Lock the screen.");
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			// Progress arrives from restore as a percentage string.
			pd.setProgress(Integer.parseInt(progress[0]));
			super.onProgressUpdate(progress);
		}

		private void restoreFilesIfExists(File directory) {
			for (File file : directory.listFiles()) {
				if (file.isDirectory()) {
					restoreFilesIfExists(file);
					file.delete();
				} else {

					restore(file);
				}
			}
		}

		/**
		 * Moves one file under restoreDir, keeping its path relative to currentDir. A rename is
		 * tried first; if it fails, as it does across storage volumes, the bytes are copied and
		 * the source deleted, and if copying throws, commons-io moveFile is the last attempt.
		 */
		private void restore(File file) {
			String path = file.getAbsolutePath();

			String name = file.getName().toLowerCase();

			// Takes everything after the last dot; a name without a dot yields the whole name, for
			// example "notes" gives "notes", which matches no type.
			String ext = name.substring(name.lastIndexOf(".") + 1, name.length());

			// Only images and videos get a MIME pattern. Text and unknown files get an empty type,
			// so the media scan below is skipped for them.
			if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif")) {
				fileType = "image/*";
			} else if (ext.equals("mp4") || ext.equals("3gp") || ext.equals("avi") || ext.equals("mkv")
					|| ext.equals("wmv")) {
				fileType = "video/*";
			} else if (ext.equals("txt")) {
				fileType = "";
			} else
				fileType = "";

			// The target path swaps the currentDir prefix for restoreDir, so
			// <currentDir>/Sub/b.png becomes <restoreDir>/Sub/b.png.
			File restore = new File(path.replace(AdGate.currentDir, AdGate.restoreDir));

			// Parent folders are created so nested restores have somewhere to land.
			if (!restore.getParentFile().exists())
				restore.getParentFile().mkdirs();

			boolean restored = file.renameTo(restore);

			if (!restored) {

				try {

					InputStream inStream = null;
					OutputStream outStream = null;

					inStream = new FileInputStream(file);
					outStream = new FileOutputStream(restore);

					byte[] buffer = new byte[1024];
					int length;

					long total = 0;

					// available() serves as the file length for the percentage.
					int fileLength = inStream.available();
					while ((length = inStream.read(buffer)) != -1) {
						total += length;
						// Percent after each 1 KB chunk; with fileLength 4096, the first read
						// gives 1024 * 100 / 4096 = 25.
						publishProgress("" + (int) ((total * 100) / fileLength));
						outStream.write(buffer, 0, length);
					}
					outStream.flush();
					outStream.close();
					inStream.close();

					// The source is deleted only after both streams are closed; forceDelete runs
					// if delete reports failure.
					boolean deleted = file.delete();
					if (!deleted) {
						org.apache.commons.io.FileUtils.forceDelete(file);
					}

					if (fileType.length() > 2)
						AppLockUtils.scanFile(getApplicationContext(), restore, fileType);

				} catch (Exception ex) {
					try {
						org.apache.commons.io.FileUtils.moveFile(file, restore);
						if (fileType.length() > 2)
							AppLockUtils.scanFile(getApplicationContext(), restore, fileType);
					} catch (IOException e) {
						// The toast is posted to the UI thread because this code runs on the
						// worker thread.
						runOnUiThread(new MyRunn());

					}
				}

			}

		}

		class MyRunexc implements Runnable {

			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), "Exception,File Export failed..", Toast.LENGTH_LONG).show();

			}
		}

		class MyRunn implements Runnable {

			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), "Exception,File Export Failed..", Toast.LENGTH_LONG).show();

			}
		}

		@Override
		protected void onPostExecute(File file) {

			try {
				// restoreDir returns to the default shared-storage folder, so a later restore
				// without a choice uses it.
				AdGate.restoreDir = Environment.getExternalStorageDirectory() + "/"
						+ DialerStartMainActivity.this.getResources().getString(R.string.audio_dir);

				if (pd != null && pd.isShowing())
					pd.dismiss();

			} catch (Exception ex) {

			}

			// The item leaves the list once the task ends, after the dialog is dismissed.
			list_dirs.remove(model);
			adapter.notifyDataSetChanged();
			checkListSize();

			// Scans the returned path using the type of the last file restored.
			AppLockUtils.scanFile(getApplicationContext(), file, fileType);
			Toast.makeText(DialerStartMainActivity.this, "File restored", Toast.LENGTH_LONG).show();
			super.onPostExecute(file);
		}

	}

	// Handles a tap in the restore-destination list: the chosen path becomes AdGate.restoreDir and
	// the checked items are restored there.
	class Myitemclick implements AdapterView.OnItemClickListener {

		private final Dialog dialog;
		private final ArrayList paths;

		Myitemclick(Dialog dialog, ArrayList paths) {
			this.dialog = dialog;
			this.paths = paths;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			dialog.dismiss();

			AdGate.restoreDir = (String) paths.get(position);

			// Reads the adapter's checked models; with none checked, a message is shown and
			// nothing runs.
			ArrayList listModels = adapter.getCheckedModels();

			if (listModels.size() < 1)
				MessageUtils.show(DialerStartMainActivity.this, "No items selected to restore");
			else {
				if (AdGate.restoreDir == null)
					AdGate.restoreDir = Environment.getExternalStorageDirectory() + "/"
							+ getResources().getString(R.string.audio_dir);

				// The destination is created before restoring if it does not exist.
				File dir = new File(AdGate.restoreDir);

				if (!dir.exists())
					dir.mkdirs();

				new RestoreFilesAsync(listModels).execute();
			}

		}
	}

	// Batch restore of the checked models behind a custom progress dialog: tvCount shows which
	// item out of how many is in progress, and pb shows the copy percentage of the current file.
	class RestoreFilesAsync extends AsyncTask<Void, Integer, Void> {
		NumberProgressBar pb;
		ArrayList models;
		ProgressDialog pd;
		TextView tvCount;
		/**
		 * 1-based counter for the x/total label, incremented after each item.
		 */
		int processedCount = 1;
		String fileType;
		int total;
		/**
		 * Highest percentage drawn for the current file; it is reset to -1 before each file so
		 * that file's 0 is drawn.
		 */
		int lastProg = -1;
		long sizeInMb;

		public RestoreFilesAsync(ArrayList checkedModels) {
			this.models = checkedModels;
		}

		@Override
		protected Void doInBackground(Void... args) {

			for (Object obj : models) {

				DialerImageModel model = (DialerImageModel) obj;

				File f = new File(model.path);

				// The label must change on the UI thread, so MyRun is posted before each item; it
				// adds "(directory)" for folders.
				runOnUiThread(new MyRun(f));

				if (!f.isDirectory()) {
					restore(f);
				} else if (f.list().length > 0) {
					restoreFilesIfExists(f);
					f.delete();
				} else {
					f.delete();
				}
				// Reset after each item so the next item's progress starts from 0.
				lastProg = -1;
				publishProgress(0);
				processedCount++;
			}

			return null;
		}

		@Override
		protected void onPreExecute() {

			pd = new ProgressDialog(DialerStartMainActivity.this);

			// The custom layout is set after show(), so the ProgressDialog's own layout, installed
			// when it is first shown, does not replace it.
			View dView = getLayoutInflater().inflate(R.layout.lprogress_dialog, null);

			pd.show();
			pd.setContentView(dView);
			pd.setCancelable(false);
			pb = (NumberProgressBar) dView.findViewById(R.id.progressBar1);
			TextView tvSubTitle = (TextView) dView.findViewById(R.id.textView2);
			TextView tvTitle = (TextView) dView.findViewById(R.id.tvTitle);

			tvTitle.setText("Unhiding..");

			tvCount = (TextView) dView.findViewById(R.id.tvCount);

			// total counts the selected items, not the files inside selected folders.
			total = models.size();
			tvCount.setText("1/" + total);
			tvCount.setTypeface(AppLockUtils.typeface);

			tvSubTitle.setTypeface(AppLockUtils.typeface);

			tvSubTitle.startAnimation(AnimationUtils.loadAnimation(DialerStartMainActivity.this, R.anim.textslidedown));

			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

			int prog = progress[0];
			// Only increases are drawn, which keeps the bar from jumping back within one file;
			// after 40, a late 30 is ignored.
			if (prog - lastProg > 0) {
				pb.setProgress(progress[0]);
				lastProg = prog;
			}
			super.onProgressUpdate(progress);
		}

		private void restoreFilesIfExists(File directory) {
			for (File file : directory.listFiles()) {
				if (file.isDirectory()) {
					restoreFilesIfExists(file);
					file.delete();
				} else {
					// Each file inside a folder restarts the bar at 0.
					lastProg = -1;
					publishProgress(0);
					restore(file);
				}
			}
		}

		private void restore(File file) {
			String path = file.getAbsolutePath();

			String name = file.getName().toLowerCase();

			String ext = name.substring(name.lastIndexOf(".") + 1, name.length());

			if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif")) {
				fileType = "image/*";
			} else if (ext.equals("mp4") || ext.equals("3gp") || ext.equals("avi") || ext.equals("mkv")
					|| ext.equals("wmv")) {
				fileType = "video/*";
			} else if (ext.equals("txt")) {
				fileType = "";
			} else
				fileType = "";

			File restore = new File(path.replace(AdGate.currentDir, AdGate.restoreDir));

			if (!restore.getParentFile().exists())
				restore.getParentFile().mkdirs();

			boolean restored = file.renameTo(restore);

			if (!restored) {

				try {

					InputStream inStream = null;
					OutputStream outStream = null;

					inStream = new FileInputStream(file);
					outStream = new FileOutputStream(restore);

					byte[] buffer = new byte[1024];
					int length;

					long total = 0;

					int fileLength = inStream.available();
					while ((length = inStream.read(buffer)) != -1) {
						total += length;
						// The same percentage as the single restore; with fileLength 2048, one
						// 1024-byte chunk gives 50.
						publishProgress((int) ((total * 100) / fileLength));
						outStream.write(buffer, 0, length);
					}
					outStream.flush();
					outStream.close();
					inStream.close();

					boolean deleted = file.delete();
					if (!deleted) {
						org.apache.commons.io.FileUtils.forceDelete(file);
					}

					if (fileType.length() > 2)
						AppLockUtils.scanFile(getApplicationContext(), restore, fileType);

				} catch (Exception ex) {
					try {
						org.apache.commons.io.FileUtils.moveFile(file, restore);
						if (fileType.length() > 2)
							AppLockUtils.scanFile(getApplicationContext(), restore, fileType);

					} catch (IOException e) {
						runOnUiThread(new MyRunn());

					}
				}

			}

		}

		/**
		 * Carries the file so the label can say whether the item is a folder; processedCount is
		 * read when the post runs.
		 */
		class MyRun implements Runnable {

			private final File file;

			MyRun(File file) {
				this.file = file;
			}

			@Override
			public void run() {
				if (file.isDirectory())
					tvCount.setText(processedCount + "/" + total + "\n" + "(directory)");
				else
					tvCount.setText(processedCount + "/" + total);

			}

		}

		class MyRunn implements Runnable {

			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), "Exception,File Export Failed..", Toast.LENGTH_LONG).show();

			}
		}

		@Override
		protected void onPostExecute(Void v) {

			try {
				AdGate.restoreDir = Environment.getExternalStorageDirectory() + "/"
						+ DialerStartMainActivity.this.getResources().getString(R.string.audio_dir);

				if (pd != null && pd.isShowing())
					pd.dismiss();

			} catch (Exception ex) {

			}

			// All restored models leave the list in one step.
			list_dirs.removeAll(models);
			adapter.notifyDataSetChanged();
			checkListSize();

			// Goes through onBackPressed, which leaves selection mode when selecting is set and
			// otherwise moves up one folder.
			onBackPressed();

			Toast.makeText(DialerStartMainActivity.this, "Files are restored", Toast.LENGTH_LONG).show();
			super.onPostExecute(v);
		}

	}

	// Looks up the model at a list position now, before the background delete runs.
	public void deleteSingleFileMethod(int position) {

		DialerImageModel model = (DialerImageModel) list_dirs.get(position);

		new deleteSingleFilesAsync(model).execute();

	}

	// Deletes one file or folder tree off the main thread behind a non-cancellable dialog, then
	// removes the model from the list.
	public class deleteSingleFilesAsync extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		DialerImageModel model;

		public deleteSingleFilesAsync(DialerImageModel model) {
			this.model = model;

		}

		@Override
		protected Void doInBackground(Void... args) {

			File dir = new File(model.path);
			if (dir.isDirectory()) {
				// Folder contents go first because a non-empty folder cannot be deleted.
				deleteFilesIfExists(dir);
				dir.delete();

			} else {
				dir.delete();

			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(DialerStartMainActivity.this);
			pd.setTitle("Please wait...");
			pd.setMessage("It takes a while, depending on file size");
			pd.setCancelable(false);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

			pd.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void v) {

			try {

				if (pd != null && pd.isShowing())
					pd.dismiss();

			} catch (Exception ex) {

			}

			list_dirs.remove(model);
			adapter.notifyDataSetChanged();
			checkListSize();

			super.onPostExecute(v);
		}

	}

	// Batch delete of the checked models. Progress counts items, so with three items the bar shows
	// 1, 2 and then 3 of 3.
	class deleteFilesAsync extends AsyncTask<Void, Integer, Void> {
		ProgressDialog pd;
		ArrayList listModels;

		public deleteFilesAsync(ArrayList models) {
			this.listModels = models;

		}

		@Override
		protected Void doInBackground(Void... args) {

			int i = 0;
			for (Object obj : listModels) {

				DialerImageModel model = (DialerImageModel) obj;
				File dir = new File(model.path);
				if (dir.isDirectory()) {
					deleteFilesIfExists(dir);
					dir.delete();
				} else
					dir.delete();

				i++;
				publishProgress(i);
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(DialerStartMainActivity.this);
			pd.setTitle("Please wait...");
			pd.setMessage("It takes a while, depending on file size");
			pd.setCancelable(false);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

			pd.show();
			// The maximum equals the number of selected items, one step per deleted model.
			pd.setMax(listModels.size());
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			pd.setProgress(progress[0]);
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute(Void v) {

			try {

				if (pd != null && pd.isShowing())
					pd.dismiss();

			} catch (Exception ex) {

			}
			// The models are removed and selection mode is closed before the redraw.
			list_dirs.removeAll(listModels);
			hideHeaderEditView();
			adapter.notifyDataSetChanged();
			checkListSize();

			super.onPostExecute(v);
		}

	}
	
	// Confirm button of the delete dialog: it reads the checked models before dismissing, then
	// starts deleteFilesAsync, or shows a message when nothing is checked.
	class Myconfirm implements View.OnClickListener{

		private final Dialog dialog;

		Myconfirm(Dialog d) {
			this.dialog = d;
		}

		@Override
		public void onClick(View v) {
			
			ArrayList listModels = adapter.getCheckedModels();
			
			dialog.dismiss();
			if (listModels.size() < 1)
				MessageUtils.show(DialerStartMainActivity.this, "No items selected to delete");
			else
				
				 new deleteFilesAsync(listModels).execute();
			
		}
		
	}
	
	class Mycancel implements View.OnClickListener{
		
		private final Dialog dialog;

		Mycancel(Dialog d) {
			this.dialog = d;
		}

		@Override
		public void onClick(View v) {
			
			
			dialog.dismiss();
		
		}
		
	}

	// Builds a fresh sort popup each time and stores it in window so that MyOnCheckedChange can
	// dismiss it.
	private void showPopup() {
		window = new PopupWindow(this);
		View dView = getLayoutInflater().inflate(R.layout.lsort_popup, null);

		RadioButton rbNew = ((RadioButton) dView.findViewById(R.id.radioNew));
		RadioButton rbOld = ((RadioButton) dView.findViewById(R.id.radioOld));

		RadioButton rbFolder = ((RadioButton) dView.findViewById(R.id.radioFolders));
		RadioButton rbFiles = ((RadioButton) dView.findViewById(R.id.radioFiles));

		// The radio buttons are set before the listener is attached, so restoring the saved state
		// does not trigger a reorder.
		if (isNewFirst)
			rbNew.setChecked(true);
		else
			rbOld.setChecked(true);

		if (foldersFirst)
			rbFolder.setChecked(true);
		else
			rbFiles.setChecked(true);

		((RadioGroup) dView.findViewById(R.id.radioGroup2)).setOnCheckedChangeListener(checkListener);
		((RadioGroup) dView.findViewById(R.id.radioGroup1)).setOnCheckedChangeListener(checkListener);

		window.setContentView(dView);

		// Set content height
		window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

		// Closes the popup window when touch outside.
		window.setBackgroundDrawable(new BitmapDrawable());

		window.setOutsideTouchable(true);
		window.setFocusable(true);
		// Fixed 150 dp width; the popup drops below the sort button, shifted 10 px right and 50 dp
		// up.
		window.setWidth((int) AppLockUtils.dpToPx(150, this));
		window.showAsDropDown(findViewById(R.id.rlSort), 10, -(int) AppLockUtils.dpToPx(50, this));

	}

	// Posts the toast with a 1000 ms delay through a Handler on the calling thread's looper.
	public void ToastMessage(String msg) {
		new Handler().postDelayed(new ToastRunnable(msg), 1000);
	}

	class ToastRunnable implements Runnable {
		private final String msg;

		ToastRunnable(String msg) {
			this.msg = msg;
		}

		@Override
		public void run() {
			Toast.makeText(DialerStartMainActivity.this, msg, Toast.LENGTH_LONG).show();
		}
	}

}
