package star.dialer.dialervault;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.support.v4.content.ContextCompat;

/**
 * Listens to the fingerprint scanner and reports the result to an onFingerScanListener
 */
@TargetApi(23)
public class DialerFingerprintHandler extends FingerprintManager.AuthenticationCallback {
	private final Context context;
	private CancellationSignal cancellationSignal;
	private boolean listening = true;
	public onFingerScanListener mListener;

	public interface onFingerScanListener {
		void onAuthSucceed();

		void onAuthFailed();
	}

	public DialerFingerprintHandler(Context context) {
		this.context = context;
	}

	public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject,
			onFingerScanListener listener) {
		mListener = listener;
		if (!listening || ContextCompat.checkSelfPermission(context,
				Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		if (cancellationSignal != null) {
			cancellationSignal.cancel();
		}
		cancellationSignal = new CancellationSignal();
		manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
	}

	public void stopListening() {
		listening = false;
		if (cancellationSignal != null) {
			cancellationSignal.cancel();
			cancellationSignal = null;
		}
	}

	public void resumeListening() {
		listening = true;
	}

	@Override
	public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
		if (mListener != null) {
			mListener.onAuthSucceed();
		}
	}

	@Override
	public void onAuthenticationFailed() {
		if (mListener != null) {
			mListener.onAuthFailed();
		}
	}
}
