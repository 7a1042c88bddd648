/*
 * Checks and sets the four-digit unlock code with four cyclic 0–9 wheels, storing the digits in
 * the Constant.SHARE_PREFERENCE preferences. When first_Time reads false, or the intent carries
 * isFromReset, the screen opens directly in set mode. Otherwise the OK button must first match the
 * stored code. Setting takes two presses of the set button, one to capture the digits and one to
 * confirm them. After a confirmed save, the door and board slide away, and the end of that
 * animation reports the code, reports a save or starts DialerStartMainActivity before finishing.
 */
package star.dialer.dialervault;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class DialerMainActivity extends Activity {

	/**
	 * firstIndex..fourthIndex hold the code captured by the first set-button press, and
	 * first..fourth hold the stored code read by the OK button.
	 */
	int first = 0, firstIndex = 0;
	private static TextView tv;

	SharedPreferences prefs;
	int second = 0, secondIndex = 0;
	ImageView door;
	int fourth = 0, fourthIndex = 0;
	boolean fromReset = false;
	static Dialog dialog;
	Button okBtn;

	Button setPassword;
	/**
	 * false means the next set-button press captures a code; true means it confirms the captured
	 * one.
	 */
	Boolean setPasswordCheck = false;
	int third = 0, thirdIndex = 0;

	RelativeLayout relBoard;

	/** flag if wheel is scrolled */
	private boolean wheelScrolled = false;

	/** Wheel changed listener */
	private OnWheelChangedListener changedListener = new MyOnWheelChangedListener();

	/** Wheel scrolled listener */
	OnWheelScrollListener scrolledListener = new MyOnWheelScrollListener();

	/**
	 * Returns false when there is no active network, and true when the network is connected or
	 * still connecting.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lactivity_main1);
		prefs = getSharedPreferences(Constant.SHARE_PREFERENCE, Context.MODE_PRIVATE);
		tv = (TextView) findViewById(R.id.textView1);

		door = (ImageView) findViewById(R.id.door);
		relBoard = (RelativeLayout) findViewById(R.id.rel_main);

		initWheel(R.id.passw_1);
		initWheel(R.id.passw_2);
		initWheel(R.id.passw_3);
		initWheel(R.id.passw_4);

		setPassword = (Button) findViewById(R.id.EnterBtn);
		okBtn = (Button) findViewById(R.id.okBtn);

		fromReset = getIntent().getBooleanExtra("isFromReset", false);

		// first_Time defaults to true, so with nothing stored neither branch runs and the screen
		// stays in the check-code flow. In that flow the stored digits default to 0, so 0000
		// matches.
		if (!prefs.getBoolean(Constant.first_Time, true)) {

			okBtn.setVisibility(View.GONE);
			setPassword.setVisibility(View.VISIBLE);
			setPasswordCheck = false;
			tv.setText("Set New Code");

			getWheel(R.id.passw_1).setCurrentItem(0);
			getWheel(R.id.passw_2).setCurrentItem(0);
			getWheel(R.id.passw_3).setCurrentItem(0);
			getWheel(R.id.passw_4).setCurrentItem(0);
		} else if (fromReset) {
			okBtn.setVisibility(View.GONE);
			setPassword.setVisibility(View.VISIBLE);
			setPasswordCheck = false;
			tv.setText("Set New Code");

			getWheel(R.id.passw_1).setCurrentItem(0);
			getWheel(R.id.passw_2).setCurrentItem(0);
			getWheel(R.id.passw_3).setCurrentItem(0);
			getWheel(R.id.passw_4).setCurrentItem(0);
		}

		okBtn.setOnClickListener(new MyOnClickListener());

		setPassword.setOnClickListener(new MyOnClickListener1());

		updateStatus();
	}

	void translate() {

		float doorLeft = door.getLeft();
		// Moves 1200 pixels to the right over 2.5 s, and fill-after holds the end position. The
		// one Animation object drives both the door and the board.
		Animation animation = new TranslateAnimation(doorLeft, doorLeft + 1200, 0, 0);
		animation.setDuration(2500);
		animation.setFillAfter(true);
		animation.setFillEnabled(true);
		animation.setAnimationListener(new MyAnimationListener());
		tv.setVisibility(View.INVISIBLE);
		setPassword.setVisibility(View.INVISIBLE);
		okBtn.setVisibility(View.INVISIBLE);
		door.startAnimation(animation);
		relBoard.startAnimation(animation);

	}

	private WheelView getWheel(int id) {
		return (WheelView) findViewById(id);
	}

	private void initWheel(int id) {
		WheelView wheel = getWheel(id);
		wheel.setViewAdapter(new NumericWheelAdapter(DialerMainActivity.this, 0, 9));

		// Math.random() * 10 lies in [0, 10), so the cast gives a starting digit from 0 to 9.
		wheel.setCurrentItem((int) (Math.random() * 10));

		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);

		wheel.setCyclic(true);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());

	}

	private void initWheelwithZero(int id) {
		WheelView wheel = getWheel(id);
		wheel.setViewAdapter(new NumericWheelAdapter(DialerMainActivity.this, 0, 9));

		wheel.setCurrentItem(0);

		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);

		wheel.setCyclic(true);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());

	}

	private void mixWheel(int id) {
		WheelView wheel = getWheel(id);
		// The offset is (int)(r * 50) - 25, which ranges from -25 to 24 items, scrolled over 2000
		// ms.
		wheel.scroll((int) (Math.random() * 50) - 25, 2000);
	}

	private boolean testPin(int first, int second, int third, int fourth) {
		// Stops at the first wheel whose position differs. Each item index equals its digit
		// because the adapter runs from 0 to 9.
		return testWheelValue(R.id.passw_1, first)
				&& testWheelValue(R.id.passw_2, second)
				&& testWheelValue(R.id.passw_3, third)
				&& testWheelValue(R.id.passw_4, fourth);

	}

	private boolean testWheelValue(int id, int value) {
		WheelView wheel = getWheel(id);
		return wheel.getCurrentItem() == value;
	}

	/**
	 * Its body is empty, so the wheel listeners that call it change nothing.
	 */
	private void updateStatus() {

	}

	class MyAnimationListener implements Animation.AnimationListener {
		public void onAnimationEnd(Animation animation) {

			boolean isFromReset = getIntent().getBooleanExtra(
					"isFromReset", false);
			boolean isChanged = getIntent().getBooleanExtra("ChangePasscode", false);

			if (isFromReset) {
				DialerMainActivity.this.setResult(RESULT_OK);
				// The text starts with a String, so the four ints are appended as digits: 1, 2, 3,
				// 4 shows "Pincode is 1234".
				Toast.makeText(
						DialerMainActivity.this,
						"Pincode is " + firstIndex + secondIndex + thirdIndex
								+ fourthIndex, Toast.LENGTH_LONG).show();

			} else if (isChanged) {
				Toast.makeText(DialerMainActivity.this, "Password Saved.",
						Toast.LENGTH_LONG).show();
			} else if (!isChanged) {
				// Reached whenever neither extra is set; this path continues into
				// DialerStartMainActivity.
				Intent intent = new Intent(DialerMainActivity.this,
						DialerStartMainActivity.class);
				startActivity(intent);
			}
			DialerMainActivity.this.finish();
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {

		}
	}

	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Each stored digit defaults to 0 when absent.
			first = prefs.getInt(Constant.First_Index, 0);
			second = prefs.getInt(Constant.Second_Index, 0);
			third = prefs.getInt(Constant.Third_Index, 0);
			fourth = prefs.getInt(Constant.Fourth_Index, 0);

			// On a match the screen switches to set mode with the wheels at 0. A mismatch changes
			// nothing and shows no message.
			if (testPin(first, second, third, fourth)) {

				okBtn.setVisibility(View.GONE);
				setPassword.setVisibility(View.VISIBLE);
				setPasswordCheck = false;
				tv.setText("Set New Code");

				getWheel(R.id.passw_1).setCurrentItem(0);
				getWheel(R.id.passw_2).setCurrentItem(0);
				getWheel(R.id.passw_3).setCurrentItem(0);
				getWheel(R.id.passw_4).setCurrentItem(0);

			}

		}
	}

	class MyOnClickListener1 implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if (!setPasswordCheck) {

				// First press: the wheel digits are remembered, then the wheels are zeroed so the
				// code must be entered again to confirm.
				firstIndex = getWheel(R.id.passw_1).getCurrentItem();
				secondIndex = getWheel(R.id.passw_2).getCurrentItem();
				thirdIndex = getWheel(R.id.passw_3).getCurrentItem();
				fourthIndex = getWheel(R.id.passw_4).getCurrentItem();
				setPasswordCheck = true;
				tv.setText("Confirm New Code");
				setPassword.setText("Confirm Your Code");
				getWheel(R.id.passw_1).setCurrentItem(0);
				getWheel(R.id.passw_2).setCurrentItem(0);
				getWheel(R.id.passw_3).setCurrentItem(0);
				getWheel(R.id.passw_4).setCurrentItem(0);

			} else if (testPin(firstIndex, secondIndex, thirdIndex, fourthIndex)) {
				SharedPreferences.Editor editor = prefs.edit();
				// The reset flow writes only the separate *_Reset keys. The normal flow writes the
				// main keys, enables the lock and sets first_Time true.
				if (getIntent().getBooleanExtra("isFromReset", false)) {
					editor.putInt(Constant.First_Index_Reset, firstIndex);
					editor.putInt(Constant.Second_Index_Reset, secondIndex);
					editor.putInt(Constant.Third_Index_Reset, thirdIndex);
					editor.putInt(Constant.Fourth_Index_Reset, fourthIndex);

				} else {
					editor.putInt(Constant.First_Index, firstIndex);
					editor.putInt(Constant.Second_Index, secondIndex);
					editor.putInt(Constant.Third_Index, thirdIndex);
					editor.putInt(Constant.Fourth_Index, fourthIndex);
					editor.putBoolean(Constant.ENABLE_LOCK, true);
					editor.putBoolean(Constant.first_Time, true);

				}
				// commit writes synchronously, so the code is stored before the slide animation
				// begins.
				editor.commit();
				translate();

			} else {
				// Clears the captured code and returns to the capture step with the wheels at 0.
				setPasswordCheck = false;
				setPassword.setText("Set New Code");
				tv.setText("Code Not Match Try Again");
				fourthIndex = thirdIndex = secondIndex = firstIndex = 0;
				getWheel(R.id.passw_1).setCurrentItem(0);
				getWheel(R.id.passw_2).setCurrentItem(0);
				getWheel(R.id.passw_3).setCurrentItem(0);
				getWheel(R.id.passw_4).setCurrentItem(0);
			}

		}

	}

	/**
	 * Wheel scrolled listener
	 * */
	class MyOnWheelScrollListener implements OnWheelScrollListener {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			updateStatus();
		}
	}

	/**
	 * Wheel changed listener adapter
	 * */
	class MyOnWheelChangedListener implements OnWheelChangedListener {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Changes made during a scroll gesture are ignored here; onScrollingFinished calls
			// updateStatus once when the wheel stops.
			if (!wheelScrolled) {
				updateStatus();
			}
		}
	}

}
