package star.dialer.dialervault;

import android.os.Bundle;

/**
 * Sets the app-lock pincode: the code wheels in their pincode mode
 */
public class DialerAppMainActivity extends DialerMainActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("isFromReset", true);
		super.onCreate(savedInstanceState);
	}
}
