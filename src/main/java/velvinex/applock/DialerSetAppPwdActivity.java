package velvinex.applock;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import star.dialer.dialervault.R;

/**
 * Sets the 4-digit passcode of the app lock's PIN screen: entered twice, saved as pref "password"
 */
public class DialerSetAppPwdActivity extends Activity {
	TextView titleText;
	EditText passwordText;
	String firstPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lactivity_set_pwd);
		titleText = (TextView) findViewById(R.id.textView1);
		titleText.setTypeface(AppLockUtils.typeface);
		passwordText = (EditText) findViewById(R.id.editText1);
		findViewById(R.id.btn_next).setOnClickListener(new NextClickListener());
	}

	class NextClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String entered = passwordText.getText().toString();
			passwordText.setText("");
			if (entered.length() != 4) {
				Toast.makeText(getApplicationContext(), "Enter 4 digits", Toast.LENGTH_SHORT).show();
			} else if (firstPassword == null) {
				firstPassword = entered;
				titleText.setText("Confirm Passcode");
			} else if (firstPassword.equals(entered)) {
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
						.putString("password", entered).commit();
				setResult(RESULT_OK);
				finish();
			} else {
				firstPassword = null;
				titleText.setText("Passcodes did not match, set again");
			}
		}
	}
}
