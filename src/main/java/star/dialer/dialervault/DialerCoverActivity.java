package star.dialer.dialervault;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import velvinex.applock.AppLockUtils;

// Fake cover setting: the PIN lock screen first shows a fake crash message when isFakeCover is on
public class DialerCoverActivity extends Activity {

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	SwitchCompat coverSwitch;

	class CoverCheckedListener implements CompoundButton.OnCheckedChangeListener {
		CoverCheckedListener() {
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			prefsEditor.putBoolean("isFakeCover", isChecked);
			prefsEditor.commit();
		}
	}

	class CoverRowClickListener implements View.OnClickListener {
		CoverRowClickListener() {
		}

		@Override
		public void onClick(View view) {
			coverSwitch.setChecked(!coverSwitch.isChecked());
		}
	}

	class BackClickListener implements View.OnClickListener {
		BackClickListener() {
		}

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lactivity_cover);
		AppLockUtils.applyNightMode(findViewById(R.id.viewNightMode));
		findViewById(R.id.head).setBackgroundColor(getResources().getColor(R.color.toolbar_color_unselected));
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();
		((TextView) findViewById(R.id.textView1)).setTypeface(AppLockUtils.typeface);
		((TextView) findViewById(R.id.textView2)).setTypeface(AppLockUtils.typeface);
		((TextView) findViewById(R.id.textView3)).setTypeface(AppLockUtils.typeface);
		coverSwitch = (SwitchCompat) findViewById(R.id.fakecover_btn);
		coverSwitch.setChecked(prefs.getBoolean("isFakeCover", false));
		coverSwitch.setOnCheckedChangeListener(new CoverCheckedListener());
		findViewById(R.id.rlFakeCover).setOnClickListener(new CoverRowClickListener());
		findViewById(R.id.rlBack).setOnClickListener(new BackClickListener());
	}
}
