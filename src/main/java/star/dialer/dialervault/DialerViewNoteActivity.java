/*
 * Edits one text note stored at the path passed in the launching intent. onCreate loads the file
 * into the editor, or creates it empty if it is missing. Save writes the editor text back, renames
 * the file after its first eight characters and finishes with RESULT_OK. Cancel or back finishes
 * with RESULT_CANCELED and deletes the file when the "isnew" extra was true. For an existing note
 * with the "faceDown" preference on, an accelerometer listener turns a face-down device into a
 * jump to home, an app or a URL. onStop schedules a one-second check that closes screens after a
 * call starts, another app comes to the front or the screen turns off.
 */
package star.dialer.dialervault;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import velvinex.applock.AppLockUtils;
import velvinex.applock.MessageUtils;

public class DialerViewNoteActivity extends Activity implements
		View.OnClickListener {

	AdView mAdView;
	EditText etNote;
	/**
	 * Built from filePath in onCreate; saveNote renames it, and back or cancel delete it when
	 * isNew is set.
	 */
	File file;
	SharedPreferences prefs;
	String text_note = "";

	String filePath;
	/**
	 * Taken from the "isnew" extra, default false; true means the file was created just for this
	 * edit, so discarding it removes the file.
	 */
	boolean isNew;

	/**
	 * Read from "selectedPos", default 0: 0 opens the home screen, 1 launches the app in
	 * "Package_Name", 2 opens the URL in "URL_Name"; any other value does nothing.
	 */
	public int newPosition;

	String URLInput;

	/**
	 * Set when the face-down action first fires and never cleared here, so the action runs at most
	 * once per activity instance.
	 */
	boolean isOpened;

	PowerManager manager;
	TelephonyManager tmanager;

	private SensorEventListener accelerometerListener = new MySensorEvent();
	Sensor accelerometerSensor;
	SensorManager sensorManager;

	/**
	 * Overwrites the note with the whole editor text, then renames it; only a write failure
	 * reaches the message at the end.
	 */
	private void saveNote() {

		try {
			// FileOutputStream without append truncates the file, so shorter text leaves no old
			// tail behind.
			OutputStreamWriter myOutWriter = new OutputStreamWriter(
					new FileOutputStream(new File(filePath)));
			try {
				myOutWriter.write(etNote.getText().toString());
			} finally {
				myOutWriter.close();
			}
			String input_from_user = etNote.getText().toString();
			String file_name = input_from_user;
			// Example: "Shopping list" has 13 characters, so the name becomes "Shopping" and the
			// file Shopping.txt.
			if (input_from_user.length() > 8) {
				file_name = input_from_user.substring(0, 8);
			}
			// the note file is named after the first 8 characters of its text, kept
			// in its folder; when another note has that name it keeps its own name
			File named = new File(file.getParent(), file_name.replace('/', '_') + ".txt");
			if (!named.exists()) {
				// The result is ignored; the text is already written, so a failed rename leaves
				// the note saved under its old name.
				file.renameTo(named);
			}
			setResult(RESULT_OK);
			DialerViewNoteActivity.this.finish();
			// Returns before the failure message, which is shown only when writing threw.
			return;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The activity stays open with the text intact so the user can retry.
		MessageUtils.show(this, "Could not save the note");
	}

	@Override
	public void onBackPressed() {

		// Set before super, because super finishes the activity and the result must already be in
		// place.
		setResult(RESULT_CANCELED);
		if (isNew) {
			file.delete();
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnSave:
			// Only a completely empty note is refused; a single space has length 1 and is saved.
			if (etNote.getText().toString().length() < 1) {
				MessageUtils.show(this, "Can not create empty notes");
			} else {
				saveNote();
			}
			break;
		case R.id.rlBtnCancel:
			if (isNew) {
				file.delete();
			}
			setResult(RESULT_CANCELED);
			DialerViewNoteActivity.this.finish();
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Cleared again in onDestroy.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.lactivity_view_note);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		AppLockUtils
				.applyNightMode(findViewById(R.id.viewNightMode));

		findViewById(R.id.rl_save).setBackgroundColor(
				getResources().getColor(R.color.toolbar_color_unselected));


		manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		TextView tv_date = (TextView) findViewById(R.id.tv_for_Date);
		tv_date.setTypeface(AppLockUtils.typeface);

		TextView tvSave = (TextView) findViewById(R.id.tvSave);
		tvSave.setTypeface(AppLockUtils.typeface);

		TextView tvCancel = (TextView) findViewById(R.id.tvCancel);
		tvCancel.setTypeface(AppLockUtils.typeface);

		etNote = (EditText) findViewById(R.id.etText);

		findViewById(R.id.rlBtnSave).setOnClickListener(this);
		findViewById(R.id.rlBtnCancel).setOnClickListener(this);

		Intent intent = getIntent();
		filePath = intent.getStringExtra("filePath");
		isNew = intent.getBooleanExtra("isnew", false);

		// A missing "filePath" extra makes this constructor throw NullPointerException.
		file = new File(filePath);

		if (file.exists()) {
			StringBuilder text = new StringBuilder();

			try {
				
				BufferedReader br = new BufferedReader(new FileReader(file));
				String line;
				try {
					while ((line = br.readLine()) != null) {
						// Each line gets a trailing newline, so text "a\nb" loads as "a\nb\n" and
						// is saved that way.
						text.append(line + "\n");
					}
				} finally {
					br.close();
				}

				etNote.setText(text);

			} catch (IOException e) {
				// an editor left empty or partial would overwrite the note on save
				MessageUtils.show(this, "Could not read the note");
				finish();
			}

			try {
				// Face-down handling is set up only for notes that already existed; any failure
				// here, such as an empty sensor list making get(0) throw, is swallowed and the
				// feature stays off.
				boolean isFaceDown = prefs.getBoolean("faceDown",
						false);

				if (isFaceDown) {

					newPosition = prefs.getInt("selectedPos", 0);
					sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

					List<Sensor> accelerometerSensors = sensorManager
							.getSensorList(Sensor.TYPE_ACCELEROMETER);

					accelerometerSensor = accelerometerSensors.get(0);

					sensorManager.registerListener(accelerometerListener,
							accelerometerSensor,
							SensorManager.SENSOR_DELAY_NORMAL);

				}

			} catch (Exception exception) {
			}

		} else {
			try {
				// A failure is only logged; saveNote later opens the path for writing anyway.
				file.createNewFile();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
		String datePattern = "MMM,d hh:mm:a";
		SimpleDateFormat outputFmt = new SimpleDateFormat(datePattern);
		// Shows the time the editor was opened, not the file's modification time.
		String date = outputFmt.format(Calendar.getInstance().getTime());
		tv_date.setText(date);

		etNote.setTypeface(AppLockUtils.typeface);

	}

	class MyAdListner extends AdListener {
		@Override
		public void onAdLoaded() {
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
				// values[2] is the z-axis acceleration in m/s², about -9.8 when the screen faces
				// the floor.
				float eventValue = event.values[2];
				// device lying face down
				if ((eventValue <= 9 || eventValue >= 10) && eventValue < -9
						&& eventValue > -10) {
					if (!isOpened) {
						isOpened = true;

						if (newPosition == 1) {

							AppLockUtils.launchApp(
									getApplicationContext(),
									getPackageManager(),
									prefs.getString("Package_Name",
											null));
						}

						if (newPosition == 2) {

							URLInput = prefs.getString(
									"URL_Name", null);

							// Any exception from these launches is swallowed below, and isOpened
							// stays true, so there is no retry.
							startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse(URLInput)));

						}

						if (newPosition == 0) {
							// Going home puts this activity into onStop, which starts the timer
							// check.
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_HOME);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					}
				}
			} catch (Exception e) {

			}
		}

	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Replaces the default exit transition with R.anim.exit.
		overridePendingTransition(0, R.anim.exit);
		super.onPause();
	}

	@Override
	protected void onResume() {
		try {
			// sensorManager is non-null only when the face-down setup in onCreate ran.
			if (sensorManager != null) {
				sensorManager.registerListener(accelerometerListener,
						accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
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
				sensorManager.unregisterListener(accelerometerListener);
			}
		} catch (Exception e) {

		}
		// tmanager is always assigned in onCreate, so the check is scheduled on every stop.
		if (tmanager != null) {
			new Timer().schedule(new MyTimerTask(), 1000L);
		}
		super.onStop();
	}

	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			try {
				// Runs on the Timer thread one second after onStop; an active call or another app
				// in the foreground closes this activity and the two screens held in static
				// fields.
				if (AppLockUtils.isCallActive(tmanager)
						|| !AppLockUtils.getForegroundPackage(
								getApplicationContext()).equals(
								getPackageName())) {
					DialerStartMainActivity.main.finish();
					DialerImportActivity.act.finish();
					finish();
				}
				// With the screen off, DialerCodeStartActivity is started before the screens
				// close, so returning goes through that screen.
				if (!AppLockUtils.isScreenOn(manager)) {
					startActivity(new Intent(getApplicationContext(),
							DialerCodeStartActivity.class));
					DialerStartMainActivity.main.finish();
					DialerImportActivity.act.finish();
					finish();
				}

			} catch (Exception localException) {
			}
		}
	}
}
