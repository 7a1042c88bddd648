/*
 * Shows a four-digit PIN lock screen over a locked app, or over turning WiFi or Bluetooth back on,
 * chosen by intent extras. Keypad clicks append digits to enteredPin, updateDots lights one toggle
 * dot per digit, and checkPin compares the PIN with the stored password once it has four digits. A
 * match removes the last locked package from the lock set of the service that launched the screen,
 * or re-enables the radio, and then finishes. A miss shakes the dots, blocks the keys until the
 * shake ends, and counts toward an intruder selfie that the camera callbacks save to private
 * storage and record in an intruder database. When enabled, a fingerprint path builds an
 * AndroidKeyStore AES key and cipher, and a successful scan runs unlockAfterAuth, which finishes
 * after a circular reveal animation.
 */
package velvinex.applock;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import star.dialer.dialervault.DialerDbIntruderData;
import star.dialer.dialervault.DialerFingerprintHandler;
import star.dialer.dialervault.DialerResetActivity;
import star.dialer.dialervault.R;

/**
 * Tells lint to treat the class as API 23, the level that FingerprintManager and
 * KeyGenParameterSpec require.
 */
@TargetApi(23)
public class DialerAppLockActivity extends Activity {
	/**
	 * One listener instance serves all ten digit keys and the delete key, telling them apart by
	 * view id.
	 */
	View.OnClickListener keypadListener = new KeypadClickListener();
	View.OnClickListener forgetListener = new ForgetClickListener();
	RelativeLayout rootLayout;
	LinearLayout dotsLayout;
	/**
	 * Digits typed so far. checkPin acts only when this reaches exactly four characters.
	 */
	String enteredPin = "";
	/**
	 * Kept in step with enteredPin: one entry per digit added, and the last entry removed on
	 * delete.
	 */
	ArrayList enteredKeys = new ArrayList<String>();
	/**
	 * Current music-stream volume as a fraction of its maximum, in the range 0 to 1. It is passed
	 * as both left and right volume to SoundPool.play.
	 */
	float soundVolume;
	/**
	 * True from a wrong PIN until the shake animation ends. KeypadClickListener ignores every key
	 * while it is set.
	 */
	private boolean animating;
	ToggleButton dot1, dot2, dot3, dot4;
	Animation shakeAnimation;
	protected String password;
	boolean soundEnabled, vibrateOnKey;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	private FingerprintManager fingerprintManager;
	DialerFingerprintHandler fingerprintHandler;
	private KeyguardManager keyguardManager;
	private KeyGenerator keyGenerator;
	private Cipher cipher;
	private FingerprintManager.CryptoObject cryptoObject;
	private KeyStore keyStore;
	/**
	 * Screen size in pixels. It is the target size used to downsample intruder photos before
	 * saving.
	 */
	private int screenWidth, screenHeight;
	protected int touchDownX;
	/**
	 * Minimum rightward swipe, in pixels, that dismisses the fake crash cover. It is set from the
	 * close button's width by ThresholdRunnable.
	 */
	private int swipeThreshold;
	protected int touchUpX;
	 Camera camera;
	CameraPreview cameraPreview;
	 /**
	  * Degrees by which saved selfies are rotated. It is computed when the camera is opened in
	  * captureSelfie.
	  */
	 int cameraRotation;
	 SoundPool soundPool;
	/**
	 * muteSound says whether the system stream is muted during a selfie. soundLoaded turns true
	 * once the click sample has loaded.
	 */
	boolean muteSound,soundLoaded;
	/**
	 * Directory for intruder photos under the app's files dir. It ends with a slash so a timestamp
	 * can be appended directly.
	 */
	String selfieDir;
	 Vibrator vibrator;
	/**
	 * maxTryCount is the number of wrong PINs after which captureSelfie opens the camera.
	 */
	int soundStreamId, clickSoundId, maxTryCount;
	/**
	 * Selects which service's static lastLockedPackage and lockedPackages this screen reads and
	 * updates: WindowChangeDetectingService when true, DialerMyAppLockService otherwise.
	 */
	boolean fromAccess;
	/**
	 * Set from intent extras. When either is true the screen guards re-enabling that radio instead
	 * of an app, and wifiLock is checked first if both are set.
	 */
	boolean wifiLock,btLock;
	AdView adView;




	/**
	 * Returns a new bitmap rotated about its origin by angle degrees, with filtering on for
	 * smoother edges. The source bitmap is left as it is.
	 */
	public static Bitmap rotateBitmap(Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), matrix, true);
	}
	/**
	 * Animates a circle centered on the bottom edge of v that shrinks from the larger side length
	 * down to zero. For a 1080x1920 view the center is (540, 1920) and the radius goes from 1920
	 * to 0. RevealAnimatorListener then hides the view and finishes the activity.
	 */
	final void revealView(final View v) {

		Animator reveal;

			reveal = ViewAnimationUtils.createCircularReveal(v, v.getWidth() / 2, v.getHeight(), Math.max(v.getWidth(), v.getHeight()), 0);


		reveal.setInterpolator(new OvershootInterpolator());
		reveal.setDuration(500);
		// The view must be visible for the reveal clip to render.
		v.setVisibility(View.VISIBLE);
		reveal.start();
		reveal.addListener(new RevealAnimatorListener(this));
	}
	/**
	 * Check the entered key (enteredPin) against the password
	 */
	private void checkPin() {
		// Short 40 ms tick on every key press when the vibration preference is on.
		if (vibrateOnKey) {
			vibrator.vibrate(40);
		}

		// Fewer than four digits just waits for more input.
		if (enteredPin.length() == 4) {
			if (enteredPin.equals(password)) {
			
				// The radio's disabled flag is cleared in preferences before the radio is turned
				// back on. If enabling throws, a toast names the radio, and the screen still
				// finishes below.
				try {
					if (wifiLock) {
						prefsEditor.putBoolean("wifiDisabled", false);
						prefsEditor.commit();
						WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
						wifiManager.setWifiEnabled(true);
					} else if (btLock) {
						prefsEditor.putBoolean("btDisabled", false);
						prefsEditor.commit();
						BluetoothAdapter bluetoothAdapter = BluetoothAdapter
								.getDefaultAdapter();
						bluetoothAdapter.enable();
					}
				} catch (Exception e) {
					Toast.makeText(
							getApplicationContext(),
							"not able to start "
									+ ((wifiLock) ? "WiFi" : "Bluetooth"),
							Toast.LENGTH_SHORT).show();
				}
				// App-lock case: removing the package from the service's lock set lets the user
				// reach that app without the lock showing again.
				if (!(wifiLock || btLock)) {
					if (fromAccess) {
						WindowChangeDetectingService.lockedPackages
								.remove(WindowChangeDetectingService.lastLockedPackage);
						finish();
						overridePendingTransition(0,
                                R.anim.lock_fade_out);
					} else {
						// The activity finishes only when the service's static package and set
						// both exist; otherwise the lock screen stays open.
						if (DialerMyAppLockService.class != null
								&& DialerMyAppLockService.lastLockedPackage != null
								&& DialerMyAppLockService.lockedPackages != null) {
							DialerMyAppLockService.lockedPackages
									.remove(DialerMyAppLockService.lastLockedPackage);
							finish();
							overridePendingTransition(0,
                                    R.anim.lock_fade_out);
						}
					}
				} else {
					finish();
					overridePendingTransition(0,
                            R.anim.lock_fade_out);
				}

			} else {
				// Wrong PIN: the typed digits are cleared but the dots stay filled until
				// ShakeAnimationListener calls updateDots, and animating blocks keys for the
				// duration of the shake.
				enteredPin = "";
				animating = true;
				enteredKeys.clear();
				dotsLayout.startAnimation(shakeAnimation);
				vibrator.vibrate(300);
				// Every wrong PIN is counted there, even when no photo is taken.
				captureSelfie();
			}
		}
	}

	/**
	 * Fingerprint counterpart of a correct PIN. It restores the radio the same way checkPin does,
	 * but package removal and finishing run through UnlockRunnable, which plays the reveal
	 * animation first.
	 */
	final void unlockAfterAuth() {
		
			try {
				if (wifiLock) {
					prefsEditor.putBoolean("wifiDisabled", false);
					prefsEditor.commit();
					WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
					wifiManager.setWifiEnabled(true);
				} else if (btLock) {
					prefsEditor.putBoolean("btDisabled", false);
					prefsEditor.commit();
					BluetoothAdapter bluetoothAdapter = BluetoothAdapter
							.getDefaultAdapter();
					bluetoothAdapter.enable();
				}
			} catch (Exception e) {
				Toast.makeText(
						getApplicationContext(),
						"not able to start "
								+ ((wifiLock) ? "WiFi" : "Bluetooth"),
						Toast.LENGTH_SHORT).show();
			}
		
		// post queues the unlock on the UI thread, where the animation must start.
		rootLayout.post(new UnlockRunnable(this));
	}

	/**
	 * Update linear dots arrangement
	 */
	void updateDots() {
		// Checks as many dots as there are digits. Lengths outside 0 to 4 leave the dots
		// unchanged.
		switch (enteredPin.length()) {
		case 0:
			dot1.setChecked(false);
			dot2.setChecked(false);
			dot3.setChecked(false);
			dot4.setChecked(false);
			break;
		case 1:
			dot1.setChecked(true);
			dot2.setChecked(false);
			dot3.setChecked(false);
			dot4.setChecked(false);
			break;
		case 2:
			dot1.setChecked(true);
			dot2.setChecked(true);
			dot3.setChecked(false);
			dot4.setChecked(false);
			break;
		case 3:
			dot1.setChecked(true);
			dot2.setChecked(true);
			dot3.setChecked(true);
			dot4.setChecked(false);
			break;
		case 4:
			dot1.setChecked(true);
			dot2.setChecked(true);
			dot3.setChecked(true);
			dot4.setChecked(true);
			break;
		}
	}

	/**
	 * Init sound pool
	 */
	@TargetApi(21)
	protected void createSoundPool() {
		// API 21 builder path, allowing up to six sounds to play at once.
		AudioAttributes attrs = new AudioAttributes.Builder().setUsage(
				AudioAttributes.USAGE_GAME).setContentType(
				AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
		soundPool = new SoundPool.Builder().setAudioAttributes(attrs)
				.setMaxStreams(6).build();
	}

	/**
	 * Init sound pool on API versions less than 21
	 */
	protected void createLegacySoundPool() {
		// Pre-21 constructor: 10 streams on the music stream, with the sample-rate quality
		// argument at its default of 0.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
	}

	/**
	 * Generate key for fingerprint
	 */
	protected void generateKey() {
		// Creates an AES key under the alias used by initCipher, for CBC with PKCS7 padding.
		// setUserAuthenticationRequired means the key can only be used after the user
		// authenticates.
		try {
			keyStore = KeyStore.getInstance("AndroidKeyStore");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			keyGenerator = KeyGenerator.getInstance(
					KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
			try {
				keyStore.load(null);
				keyGenerator.init(new KeyGenParameterSpec.Builder(
						"example_key",
						KeyProperties.PURPOSE_ENCRYPT
								| KeyProperties.PURPOSE_DECRYPT)
						.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
						.setUserAuthenticationRequired(true)
						.setEncryptionPaddings(
								KeyProperties.ENCRYPTION_PADDING_PKCS7)
						.build());
				keyGenerator.generateKey();
			} catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException
					| CertificateException | IOException exc) {
				// Checked keystore and generator failures become unchecked exceptions, so they
				// propagate out of onCreate.
				throw new RuntimeException(exc);
			}
		} catch (NoSuchAlgorithmException | NoSuchProviderException exc) {
			throw new RuntimeException("Failed to get KeyGenerator instance",
					exc);
		}
	}

	/**
	 * Init the fingerprint cipher for encrypting
	 */
	@SuppressLint("NewApi")
	public boolean initCipher() {
		// Builds the "AES/CBC/PKCS7Padding" transformation to match the key spec in generateKey,
		// then loads the key by the same alias. It returns false with a toast if init fails, for
		// example when the key has been invalidated. onCreate then skips fingerprint auth.
		try {
			cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
					+ KeyProperties.BLOCK_MODE_CBC + "/"
					+ KeyProperties.ENCRYPTION_PADDING_PKCS7);
		} catch (NoSuchAlgorithmException |
				NoSuchPaddingException e) {
			throw new RuntimeException("Failed to get Cipher", e);
		}

		try {
			keyStore.load(null);
			cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) keyStore.getKey(
					"example_key", null));
			return true;
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Failed to init Cipher",
					Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * Counts a failed attempt and opens the camera for an intruder selfie
	 * once the configured number of attempts is reached
	 */
	public void captureSelfie() {
		// The photo fires only when the count equals maxTryCount exactly, so it happens at most
		// once per activity instance. With tryCount 3, attempts 1 and 2 do nothing, attempt 3
		// opens the camera, and later attempts do not. It also requires the isSelfie preference,
		// which defaults to on.
		failedAttempts++;
		if (failedAttempts == maxTryCount
				&& prefs.getBoolean("isSelfie", true)) {

			try {
				// The preview surface comes from a ViewStub, which can be inflated only once. The
				// single-fire check above keeps this to one inflation.
				FrameLayout frame = (FrameLayout) findViewById(R.id.flMain);
				View cameraFragment = ((ViewStub) findViewById(R.id.viewStub1))
						.inflate();
				cameraPreview = new CameraPreview(this,
						(SurfaceView) cameraFragment
								.findViewById(R.id.KutCameraFragment));
				frame.addView(cameraPreview);

				cameraPreview.setKeepScreenOn(true);
				if (camera == null) {
					// Uses the facing constants as the camera index: back (0) on single-camera
					// devices, front (1) otherwise.
					int cameraId = Camera.getNumberOfCameras() < 2 ? Camera.CameraInfo.CAMERA_FACING_BACK
							: Camera.CameraInfo.CAMERA_FACING_FRONT;
					camera = Camera.open(cameraId);
					Camera.CameraInfo info = new Camera.CameraInfo();
					Camera.getCameraInfo(cameraId, info);
					// Configuration.orientation is 1 for portrait, not a degree value, so the
					// following increment cancels it in portrait. For example, a sensor
					// orientation of 270 gives (360 + 270 - 1) % 360 = 269, then 270.
					cameraRotation = (360 + info.orientation
							- this.getResources().getConfiguration().orientation)
							% 360;
					cameraRotation++;
					camera.startPreview();
					// Reopens the same camera index if the camera reports an error.
					camera.setErrorCallback(new CameraErrorCallback(cameraId));
				}
				if (camera != null) {
					cameraPreview.setCamera(camera);
				}
			} catch (Exception exception) {

			}
			// Waits one second so the preview is running before SelfieCaptureRunnable focuses and
			// shoots. If opening the camera failed, camera is still null and the runnable does
			// nothing.
			new Handler().postDelayed(new SelfieCaptureRunnable(this), 1000);
		}
	}

	/**
	 * The photo is taken from the autofocus callback, so this starts the whole focus-and-capture
	 * chain.
	 */
	public void focusCamera() {
		camera.autoFocus(autoFocusListener);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 999 comes from ThemeIconClickListener. Using the file's lastModified as the
		// Glide signature changes the cache key, so a newly picked background replaces the cached
		// one.
		if(requestCode==999 && resultCode==RESULT_OK){
			File wallpaperFile=new File(getFilesDir()+"/lock_bg.jpg");
			Glide.with(getApplicationContext()).load(wallpaperFile).centerCrop().dontAnimate()
					.placeholder(new ColorDrawable(Color.DKGRAY))
					.signature(new StringSignature(String.valueOf(wallpaperFile.lastModified()))).into((ImageView) findViewById(R.id.imageView5));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Capture listener for focusing camera before clicking any selfie
	 */
	Camera.AutoFocusCallback autoFocusListener = new Camera.AutoFocusCallback() {
		// Shoots whether or not focus succeeded. If takePicture throws, the system stream muted by
		// SelfieCaptureRunnable is unmuted here, because SavePhotoTask will not run to do it.
		@Override
		public void onAutoFocus(boolean isFocus, Camera camera) {

			try {
				camera.takePicture(shutterListener, null, pictureListener);
			} catch (Exception e) {
				if (muteSound) {
					((AudioManager) getSystemService(AUDIO_SERVICE))
							.setStreamMute(AudioManager.STREAM_SYSTEM, false);
				}
			}
		}
	};
	Camera.ShutterCallback shutterListener = new Camera.ShutterCallback() {
		@Override
		public void onShutter() {

		}
	};

	Camera.PictureCallback pictureListener = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(final byte[] bytes, Camera camera) {

			// JPEG decoding, rotation and file writing happen on the AsyncTask worker thread
			// instead of the UI thread.
			new SavePhotoTask(bytes).execute();
		}

		class SavePhotoTask extends AsyncTask<Void, Void, Void> {
			private final byte[] jpegData;

			SavePhotoTask(byte[] jpegData) {
				this.jpegData = jpegData;

			}

			/**
			 * Runs on the UI thread after the save, undoing the mute applied before the shot.
			 */
			@Override
			protected void onPostExecute(Void v) {

				unmuteSound(v);
			};

			protected void unmuteSound(Void v) {
				if (muteSound) {
					try {
						((AudioManager) getSystemService(AUDIO_SERVICE))
								.setStreamMute(AudioManager.STREAM_SYSTEM,
										false);
					} catch (Exception e) {
					}
				}
			}

			/**
			 * Saves the intruder photo and records it in the intruder database
			 */
			protected Void savePhoto(Void[] p) {
				// Each branch below ends the same way: decode at reduced size, rotate by
				// cameraRotation, write a JPEG at quality 90 to finalPath, record the path,
				// timestamp and locked name in the intruder database, and set the isNew
				// preference.
				File picFile = new File(selfieDir);
				if (!picFile.exists()) {
					picFile.mkdirs();
				}
				// Time has second resolution with underscores instead of colons, so two shots
				// within the same second share a file name.
				@SuppressLint("SimpleDateFormat")
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH_mm_ss");
				String timeStamp = format.format(Calendar.getInstance()
						.getTime());
				String finalPath = selfieDir + timeStamp + ".jpg";
				FileOutputStream fops = null;

				try {
					fops = new FileOutputStream(finalPath);

					try {
						// On the normal path these raw bytes are overwritten below, at the same
						// path, by the scaled and rotated copy.
						fops.write(jpegData);
						fops.close();
						fops.flush();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						// First pass reads only the image dimensions, so
						// AppLockUtils.calculateInSampleSize can pick a downsampling factor for
						// the screen width and the screen height minus 100 pixels before the
						// second pass decodes the pixels.
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;

						BitmapFactory.decodeByteArray(jpegData, 0,
								jpegData.length, options);

						options.inSampleSize = AppLockUtils
								.calculateInSampleSize(options, screenWidth,
										screenHeight - 100);
						options.inJustDecodeBounds = false;
						options.inPurgeable = true;
						options.inInputShareable = true;

						Bitmap scaledBitmap = BitmapFactory
								.decodeByteArray(jpegData, 0,
										jpegData.length, options);
						scaledBitmap = rotateBitmap(scaledBitmap,
								cameraRotation);

						fops = new FileOutputStream(finalPath);

						scaledBitmap.compress(
								Bitmap.CompressFormat.JPEG, 90,
								fops);
						fops.close();
						fops.flush();
						// Label stored with the photo: "Wifi", "Bluetooth", or the locked app's
						// label. In this branch it stays "app lock" if the package lookup fails.
						DialerDbIntruderData intruderDb;
						intruderDb = new DialerDbIntruderData(getApplicationContext());
						String lockedName = null;

						if (wifiLock) {
							lockedName = "Wifi";
						} else {
							if (!btLock) {
								lockedName = "app lock";
								try {
									lockedName = (getPackageManager()
											.getApplicationInfo(
													((fromAccess) ? WindowChangeDetectingService.lastLockedPackage
															: DialerMyAppLockService.lastLockedPackage),
													0))
											.loadLabel(
													getPackageManager())
											.toString();
								} catch (NameNotFoundException e1) {

								}
							} else {
								lockedName = "Bluetooth";
							}
						}

						intruderDb.insertPath(finalPath, timeStamp,
								lockedName);

						// Flags an unseen intruder photo for other screens that read the isNew
						// preference.
						prefsEditor.putBoolean("isNew", true);
						prefsEditor.commit();
						// Frees the bitmap's pixel memory right away instead of waiting for
						// garbage collection.
						scaledBitmap.recycle();

						return null;
					} catch (IOException e) {

						// Same recovery for any other I/O error while writing the raw bytes. Here
						// a failed package lookup leaves the label null.
						e.printStackTrace();

						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;

						BitmapFactory.decodeByteArray(jpegData, 0,
								jpegData.length, options);

						options.inSampleSize = AppLockUtils
								.calculateInSampleSize(options, screenWidth,
										screenHeight - 100);
						options.inJustDecodeBounds = false;
						options.inPurgeable = true;
						options.inInputShareable = true;

						Bitmap scaledBitmap = BitmapFactory
								.decodeByteArray(jpegData, 0,
										jpegData.length, options);
						scaledBitmap = rotateBitmap(scaledBitmap,
								cameraRotation);

						fops = new FileOutputStream(finalPath);

						scaledBitmap.compress(Bitmap.CompressFormat.JPEG,
								90, fops);
						fops.close();
						fops.flush();

						DialerDbIntruderData intruderDb;
						intruderDb = new DialerDbIntruderData(getApplicationContext());
						String lockedName = null;

						if (wifiLock) {
							lockedName = "Wifi";
						} else {
							if (btLock) {
								lockedName = "Bluetooth";
							} else {
								try {
									lockedName = (getPackageManager()
											.getApplicationInfo(
													((fromAccess) ? WindowChangeDetectingService.lastLockedPackage
															: DialerMyAppLockService.lastLockedPackage),
													0)).loadLabel(
											getPackageManager())
											.toString();
								} catch (NameNotFoundException e2) {
									e2.printStackTrace();
									lockedName = null;
								}
							}
						}

						intruderDb.insertPath(finalPath, timeStamp, lockedName);

						prefsEditor.putBoolean("isNew", true);
						prefsEditor.commit();

						scaledBitmap.recycle();

						return null;
					}

					// Normal path: re-decode the photo downsampled to roughly screen size.
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;

					BitmapFactory.decodeByteArray(jpegData, 0,
							jpegData.length, options);

					options.inSampleSize = AppLockUtils
							.calculateInSampleSize(options, screenWidth,
									screenHeight - 100);
					options.inJustDecodeBounds = false;
					options.inPurgeable = true;
					options.inInputShareable = true;

					Bitmap scaledBitmap = BitmapFactory
							.decodeByteArray(jpegData, 0,
									jpegData.length, options);
					// If rotation fails, the unrotated bitmap is saved instead.
					try {
						scaledBitmap = rotateBitmap(scaledBitmap,
								cameraRotation);
					} catch (Exception e) {

					}
					try {

						fops = new FileOutputStream(finalPath);

						try {
							scaledBitmap.compress(
									Bitmap.CompressFormat.JPEG, 90,
									fops);
							fops.close();
							fops.flush();
							DialerDbIntruderData intruderDb;
							intruderDb = new DialerDbIntruderData(getApplicationContext());
							String lockedName = null;

							if (wifiLock) {
								lockedName = "Wifi";
							} else {
								if (btLock) {
									lockedName = "Bluetooth";
								} else {
									try {
										lockedName = (getPackageManager()
												.getApplicationInfo(
														((fromAccess) ? WindowChangeDetectingService.lastLockedPackage
																: DialerMyAppLockService.lastLockedPackage),
														0))
												.loadLabel(
														getPackageManager())
												.toString();
									} catch (NameNotFoundException e) {
										e.printStackTrace();
										lockedName = null;
									}
								}
							}

							intruderDb.insertPath(finalPath, timeStamp,
									lockedName);

							prefsEditor.putBoolean("isNew", true);
							prefsEditor.commit();
							scaledBitmap.recycle();

							// Success ends here. The return after the catch blocks is reached only
							// when opening or writing the file threw.
							return null;

						} catch (FileNotFoundException e) {

							e.printStackTrace();
						} catch (IOException e) {

							e.printStackTrace();
						}

					} catch (FileNotFoundException e) {

						e.printStackTrace();
					}

					return null;

				} catch (FileNotFoundException e1) {

					// Opening finalPath failed the first time. The scaled copy is still built, and
					// the path is opened once more; the method returns without saving if that also
					// fails.
					e1.printStackTrace();

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;

					BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length,
							options);

					options.inSampleSize = AppLockUtils
							.calculateInSampleSize(options, screenWidth,
									screenHeight - 100);
					options.inJustDecodeBounds = false;
					options.inPurgeable = true;
					options.inInputShareable = true;

					Bitmap scaledBitmap = BitmapFactory.decodeByteArray(
							jpegData, 0, jpegData.length, options);
					scaledBitmap = rotateBitmap(scaledBitmap, cameraRotation);
					try {
						fops = new FileOutputStream(finalPath);
					} catch (FileNotFoundException e) {

						e.printStackTrace();
						return null;
					}

					scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fops);

					try {
						fops.close();
					} catch (IOException e) {

						e.printStackTrace();
					}
					try {
						fops.flush();
					} catch (IOException e) {

						e.printStackTrace();
					}

					DialerDbIntruderData intruderDb;
					intruderDb = new DialerDbIntruderData(getApplicationContext());
					String lockedName = null;

					if (wifiLock) {
						lockedName = "Wifi";
					} else {
						if (!btLock) {
							try {
								lockedName = (getPackageManager()
										.getApplicationInfo(
												((fromAccess) ? WindowChangeDetectingService.lastLockedPackage
														: DialerMyAppLockService.lastLockedPackage),
												0)).loadLabel(getPackageManager())
										.toString();
							} catch (NameNotFoundException e) {
								e.printStackTrace();

							}
						} else {
							lockedName = "Bluetooth";
						}
					}

					intruderDb.insertPath(finalPath, timeStamp, lockedName);

					prefsEditor.putBoolean("isNew", true);
					prefsEditor.commit();

					scaledBitmap.recycle();

					return null;

				} catch (IOException e2) {

					// Same recovery when the first open throws some other IOException.
					e2.printStackTrace();

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;

					BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length,
							options);

					options.inSampleSize = AppLockUtils
							.calculateInSampleSize(options, screenWidth,
									screenHeight - 100);
					options.inJustDecodeBounds = false;
					options.inPurgeable = true;
					options.inInputShareable = true;

					Bitmap scaledBitmap = BitmapFactory.decodeByteArray(
							jpegData, 0, jpegData.length, options);
					scaledBitmap = rotateBitmap(scaledBitmap, cameraRotation);
					try {
						fops = new FileOutputStream(finalPath);
					} catch (FileNotFoundException e) {

						e.printStackTrace();
						return null;
					}

					scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fops);

					try {
						fops.close();
					} catch (IOException e) {

						e.printStackTrace();
					}
					try {
						fops.flush();
					} catch (IOException e) {

						e.printStackTrace();
					}

					DialerDbIntruderData intruderDb;
					intruderDb = new DialerDbIntruderData(getApplicationContext());
					String lockedName = null;

					if (wifiLock) {
						lockedName = "Wifi";
					} else {
						if (btLock) {
							lockedName = "Bluetooth";
						} else {
							try {
								lockedName = (getPackageManager()
										.getApplicationInfo(
												((fromAccess) ? WindowChangeDetectingService.lastLockedPackage
														: DialerMyAppLockService.lastLockedPackage),
												0)).loadLabel(getPackageManager())
										.toString();
							} catch (NameNotFoundException e) {
								e.printStackTrace();

							}
						}
					}

					intruderDb.insertPath(finalPath, timeStamp, lockedName);

					prefsEditor.putBoolean("isNew", true);
					prefsEditor.commit();

					scaledBitmap.recycle();

					return null;
				}
			}

			@Override
			protected Void doInBackground(Void... params) {

				// Delegates so savePhoto can be run directly with the same arguments.
				return savePhoto(params);

			}

		}
	};
	/**
	 * Wrong PIN count for this activity instance, compared with maxTryCount in captureSelfie.
	 */
	private int failedAttempts;

	@Override
	public void onBackPressed() {
		// Back sends the user to the home screen instead of the locked app, and super then
		// finishes this activity.
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startMain);
		super.onBackPressed();
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lactivity_lock);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to muting the system stream during selfies unless the user turned it off.
		muteSound = prefs.getBoolean("isMute", true);
		
			try{
				// The ad container stays hidden until an ad actually loads. Any exception here is
				// swallowed so an ad failure cannot stop the lock screen from opening.
				adView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder()
					.build();
			adView.loadAd(adRequest);
			adView.setAdListener(new AdListener()
								 {
									 @Override
									 public void onAdLoaded () {
										 findViewById(R.id.rl_ad).setVisibility(View.VISIBLE);
										 super.onAdLoaded();
									 }
								 }
			);
			}
			catch(Exception e){

			}

		// The launching service says via extras whether this is a WiFi, Bluetooth or app lock, and
		// which service started it.
		wifiLock = getIntent().getBooleanExtra("wifiLock", false);
		btLock = getIntent().getBooleanExtra("btLock", false);
		fromAccess = getIntent().getBooleanExtra("fromAccess", false);
		selfieDir = this.getFilesDir() + "/selfieVault/";
		// Default 1 means the first wrong PIN triggers a selfie.
		maxTryCount = prefs.getInt("tryCount", 1);
		rootLayout = (RelativeLayout) findViewById(R.id.rll_main);

		// Loads the locked item's icon and name off the UI thread.
		new LockIconTask().execute();
		((TextView) findViewById(R.id.textView1)).setTypeface(AppLockUtils.typeface);
		((TextView) findViewById(R.id.textView2)).setTypeface(AppLockUtils.typeface);
		((TextView) findViewById(R.id.textView3)).setTypeface(AppLockUtils.typeface);
		((TextView) findViewById(R.id.textView4)).setTypeface(AppLockUtils.typeface);
		((TextView) findViewById(R.id.textView5)).setTypeface(AppLockUtils.typeface);
		((TextView) findViewById(R.id.textView6)).setTypeface(AppLockUtils.typeface);
		((TextView) findViewById(R.id.textView7)).setTypeface(AppLockUtils.typeface);
		((TextView) findViewById(R.id.textView8)).setTypeface(AppLockUtils.typeface);
		((TextView) findViewById(R.id.textView9)).setTypeface(AppLockUtils.typeface);
		((TextView) findViewById(R.id.textView0)).setTypeface(AppLockUtils.typeface);
		dotsLayout = (LinearLayout) findViewById(R.id.ll_dots);

		String path = getFilesDir() + "/lock_bg.jpg";
		// Same lastModified signature trick as in onActivityResult, so a changed background is
		// reloaded.
		Glide.with(getApplicationContext()).load(path).dontAnimate()
				.placeholder(new ColorDrawable(Color.DKGRAY))
				.signature(new StringSignature(String.valueOf(new File(path).lastModified()))).into((ImageView) findViewById(R.id.imageView5));

		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Setting sound pool
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			createSoundPool();
		} else {
			createLegacySoundPool();
		}
		// The listener is set before load so soundLoaded flips when the click sample is ready. Key
		// presses before then play no sound.
		soundPool.setOnLoadCompleteListener(new SoundLoadListener());
		clickSoundId = soundPool.load(this, R.raw.click, 1);

		AudioManager manager = (AudioManager) getSystemService(AUDIO_SERVICE);
		int currentVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int maxVolume = manager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The cast makes this a float division. For example, volume 7 of 15 gives about 0.47,
		// where integer division would give 0.
		soundVolume = (float) currentVolume / maxVolume;

		password = prefs.getString("password", "176");
		soundEnabled = prefs.getBoolean("sound_flag_app", true);
		vibrateOnKey = prefs.getBoolean("vib_flag_app", false);

		// One shared editor is used by checkPin, unlockAfterAuth, the save task and the first-run
		// fingerprint hint.
		prefsEditor = prefs.edit();

		findViewById(R.id.lock_editText1);

		// Adding events
		findViewById(R.id.rForget).setOnClickListener(forgetListener);

		// Delete goes through the same listener as the digits, so the dots and checkPin update
		// after it too.
		findViewById(R.id.rDelete).setOnClickListener(keypadListener);

		findViewById(R.id.r0).setOnClickListener(keypadListener);
		findViewById(R.id.r1).setOnClickListener(keypadListener);
		findViewById(R.id.r2).setOnClickListener(keypadListener);
		findViewById(R.id.r3).setOnClickListener(keypadListener);
		findViewById(R.id.r4).setOnClickListener(keypadListener);
		findViewById(R.id.r5).setOnClickListener(keypadListener);
		findViewById(R.id.r6).setOnClickListener(keypadListener);
		findViewById(R.id.r7).setOnClickListener(keypadListener);
		findViewById(R.id.r8).setOnClickListener(keypadListener);
		findViewById(R.id.r9).setOnClickListener(keypadListener);

		// Each key gets a touch listener for press dimming. It returns false, so the click
		// listeners above still fire.
		findViewById(R.id.r0).setOnTouchListener(
				new KeypadTouchListener(getApplicationContext()));
		findViewById(R.id.r1).setOnTouchListener(
				new KeypadTouchListener(getApplicationContext()));
		findViewById(R.id.r2).setOnTouchListener(
				new KeypadTouchListener(getApplicationContext()));
		findViewById(R.id.r3).setOnTouchListener(
				new KeypadTouchListener(getApplicationContext()));
		findViewById(R.id.r4).setOnTouchListener(
				new KeypadTouchListener(getApplicationContext()));
		findViewById(R.id.r5).setOnTouchListener(
				new KeypadTouchListener(getApplicationContext()));
		findViewById(R.id.r6).setOnTouchListener(
				new KeypadTouchListener(getApplicationContext()));
		findViewById(R.id.r7).setOnTouchListener(
				new KeypadTouchListener(getApplicationContext()));
		findViewById(R.id.r8).setOnTouchListener(
				new KeypadTouchListener(getApplicationContext()));
		findViewById(R.id.r9).setOnTouchListener(
				new KeypadTouchListener(getApplicationContext()));
		findViewById(R.id.rForget).setOnTouchListener(
				new KeypadTouchListener(getApplicationContext()));
		findViewById(R.id.rDelete).setOnTouchListener(
				new KeypadTouchListener(getApplicationContext()));
		dot1 = (ToggleButton) findViewById(R.id.imageView1);
		dot2 = (ToggleButton) findViewById(R.id.imageView2);
		dot3 = (ToggleButton) findViewById(R.id.imageView3);
		dot4 = (ToggleButton) findViewById(R.id.imageView4);

		// Animations
		shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.shake);
		// At the end of the shake the dots are redrawn for the cleared PIN and the keys are
		// enabled again.
		shakeAnimation.setAnimationListener(new ShakeAnimationListener());

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		// Fingerprint unlock is set up only when the isFinger preference is on. Otherwise only the
		// PIN works.
		if (prefs.getBoolean("isFinger", false)) {

			keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);

			if (!fingerprintManager.isHardwareDetected()) {
				Toast.makeText(getApplicationContext(),
						"FingerPrint Hardware not found", Toast.LENGTH_LONG)
						.show();
			} else {
				// The enrollment warning shows only when the device has neither a secure keyguard
				// nor any enrolled fingerprint.
				if (!keyguardManager.isKeyguardSecure()
						&& !fingerprintManager.hasEnrolledFingerprints()) {
					Toast.makeText(
							this,
							"Register at least one fingerprint in Settings",
							Toast.LENGTH_LONG).show();
				} else if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
						Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(this,
							"Fingerprint authentication permission not enabled",
							Toast.LENGTH_LONG).show();

				} else {

					// The key must exist before initCipher can load it by alias, and the
					// CryptoObject wraps the initialized cipher for the scan.
					generateKey();

					if (initCipher()) {
						cryptoObject = new FingerprintManager.CryptoObject(
								cipher);

						fingerprintHandler = new DialerFingerprintHandler(this);

						fingerprintHandler.startAuth(fingerprintManager,
								cryptoObject, new FingerprintListener());

						// The scanner hint is shown once, then the flag is stored as false.
						if (prefs.getBoolean("isFirstTimeFinger", true)) {
							prefsEditor.putBoolean("isFirstTimeFinger", false);
							prefsEditor.commit();
							Toast.makeText(getApplicationContext(),
									"Touch the fingerprint scanner to unlock",
									Toast.LENGTH_SHORT).show();
						}

					}
				}
			}
		}

		// Fake cover: an inflated crash-style dialog naming the locked app. Tapping its button
		// goes home; swiping right across it reveals the PIN pad.
		if (prefs.getBoolean("isFakeCover", false)) {
			View crashScreen = ((ViewStub) findViewById(R.id.stub1)).inflate();
			String appName = "App";
			if (wifiLock) {
				appName = "Wifi";
			} else {
				if (btLock) {
					appName = "Bluetooth";
				} else {

					try {
						appName = (getPackageManager().getApplicationInfo(
								((fromAccess) ? WindowChangeDetectingService.lastLockedPackage
										: DialerMyAppLockService.lastLockedPackage), 0)).loadLabel(
								getPackageManager()).toString();
					} catch (NameNotFoundException e) {

					}
				}
			}
			((TextView) crashScreen.findViewById(R.id.textView1))
					.setText("Unfortunately, " + appName + " has stopped");
			Button closeButton = (Button) crashScreen
					.findViewById(R.id.button1);

			// Posting waits for layout, so the button has a measured width when the threshold is
			// computed.
			closeButton.post(new ThresholdRunnable(closeButton));
			closeButton.setOnClickListener(new FakeCoverClickListener(this));
			closeButton.setOnTouchListener(new SwipeTouchListener(crashScreen));

		}

			// Opens the background picker with request code 999, which onActivityResult handles.
			findViewById(R.id.rlThemeIcon).setOnClickListener(new ThemeIconClickListener(this));

	}

	@Override
	protected void onDestroy() {
		// Releases the sound pool and camera when the lock screen is destroyed, so the camera is
		// free for other apps.
		if (soundPool != null) {
			soundPool.autoPause();
			soundPool.stop(soundStreamId);
			soundPool.release();
		}

		try {

			if (camera != null) {
				camera.stopPreview();
				camera.release();
				camera = null;
			}
			System.gc();
		} catch (Exception e) {

		}

		super.onDestroy();

	}

	@Override
	protected void onPause() {
		// Scanning is stopped only if the handler was started with a listener, that is, only after
		// the full fingerprint setup in onCreate succeeded.
		if (fingerprintHandler != null && fingerprintHandler.mListener != null) {
			fingerprintHandler.stopListening();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Disables the window enter animation.
		overridePendingTransition(0,0);
		// Restarts fingerprint auth each time the screen returns to the foreground, because
		// onPause stopped it.
		if (fingerprintHandler != null && fingerprintHandler.mListener != null) {
			fingerprintHandler.resumeListening();
			fingerprintHandler.startAuth(fingerprintManager, cryptoObject,
					new ResumeFingerprintListener(this));
		}

		super.onResume();
	}

	class ThresholdRunnable implements Runnable {

		private final Button closeButton;

		ThresholdRunnable(Button closeButton) {
			this.closeButton = closeButton;
		}

		@Override
		public void run() {
			// The threshold is 45% of the close button's width. For example, a 400-pixel button
			// gives a 180-pixel swipe.
			swipeThreshold = closeButton.getWidth() * 45 / 100;
		}
	}

	class SwipeTouchListener implements View.OnTouchListener {
		private final View crashScreen;

		SwipeTouchListener(View crashScreen) {
			this.crashScreen = crashScreen;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchDownX = (int) event.getX();
				// A threshold below 50, for example 0 when the width was not yet measured, is
				// raised to 200 pixels.
				if (swipeThreshold < 50) {
					swipeThreshold = 200;
				}
				break;
			case MotionEvent.ACTION_UP:
				touchUpX = (int) event.getX();

				// With a 180 threshold, a 200-pixel right swipe hides the cover, while a 120-pixel
				// swipe is only consumed. Anything shorter, or leftward, returns false so the
				// button click sends the user home.
				if ((touchUpX - touchDownX) >= swipeThreshold) {

					crashScreen.setVisibility(View.GONE);
					return true;
				} else if ((touchUpX - touchDownX) >= 50) {
					return true;
				}
				break;
			default:
				break;
			}

			return false;

		}

	}

	/**
	 * Keeps the id chosen in captureSelfie so onError reopens that same camera into the activity's
	 * camera field.
	 */
	class CameraErrorCallback implements Camera.ErrorCallback {
		private final int cameraId;

		CameraErrorCallback(int cameraId) {
			this.cameraId = cameraId;
		}

		@Override
		public void onError(int err, Camera camera) {
			// Reopen the camera after any error
			DialerAppLockActivity.this.camera.release();
			DialerAppLockActivity.this.camera = Camera.open(cameraId);
		}
	}

	/**
	 * A match unlocks through the reveal animation, and a non-match gives a 200 ms vibration.
	 */
	class FingerprintListener implements DialerFingerprintHandler.onFingerScanListener {
		@Override
		public void onAuthSucceed() {
			unlockAfterAuth();
		}

		@Override
		public void onAuthFailed() {
			vibrator.vibrate(200);
		}
	}

	class KeypadClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Keys are ignored during the wrong-PIN shake, so input cannot build on a PIN that is
			// being cleared.
			if (!animating) {
				switch (v.getId()) {
				case R.id.r1:
					enteredKeys.add("1");
					enteredPin += "1";
					break;
				case R.id.r2:

					enteredKeys.add("2");
					enteredPin += "2";
					break;
				case R.id.r3:
					enteredKeys.add("3");
					enteredPin += "3";
					break;
				case R.id.r4:
					enteredKeys.add("4");
					enteredPin += "4";
					break;
				case R.id.r5:
					enteredKeys.add("5");
					enteredPin += "5";
					break;
				case R.id.r6:
					enteredKeys.add("6");
					enteredPin += "6";
					break;
				case R.id.r7:

					enteredKeys.add("7");
					enteredPin += "7";
					break;
				case R.id.r8:

					enteredKeys.add("8");
					enteredPin += "8";
					break;
				case R.id.r9:
					enteredKeys.add("9");
					enteredPin += "9";
					break;

				case R.id.r0:

					enteredPin += "0";
					enteredKeys.add("0");
					break;

				case R.id.rDelete:

					// The regex removes only the last character. On an empty PIN nothing matches
					// and the string is unchanged.
					enteredPin = enteredPin.replaceFirst(".$", "");
					if (!enteredKeys.isEmpty())
						enteredKeys.remove(enteredKeys.size() - 1);

					break;

				default:
					break;
				}
				// Arguments: left and right volume, priority 1, no loop, normal playback rate. The
				// stream id is kept so onDestroy can stop it.
				if (soundLoaded && soundEnabled) {
					try {
						soundStreamId = soundPool.play(clickSoundId,
								soundVolume, soundVolume, 1, 0, 1);
					} catch (Exception e) {

					}
				}
				// Dots are updated before the check so the fourth dot shows as filled while a
				// wrong PIN shakes.
				updateDots();
				checkPin();
			}
		}
	}

	class ForgetClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (soundLoaded && soundEnabled) {
				try {
					soundPool.play(clickSoundId, soundVolume, soundVolume, 1,
							0, 1);
				} catch (Exception e) {
				}
			}
			// Opens the reset screen on top with isFromReset set. This screen stays underneath and
			// stays locked.
			Intent resetIntent = new Intent(getApplicationContext(),
					DialerResetActivity.class);
			resetIntent.putExtra("isFromReset", true);
			startActivity(resetIntent);

		}
	}

	class ShakeAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			// Reset everything after animation ends
			updateDots(); // Clearing dot colors
			animating = false; // And enable keys

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}

	class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
		@Override
		public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
			// Only one sample is ever loaded, so any completion means the click sound is ready.
			// The status argument is not checked.
			soundLoaded = true;
		}
	}

	/**
	 * Chooses the lock-screen icon in the background. For an app lock it also posts the app's
	 * label to the UI thread, since views can be changed only there.
	 */
	private class LockIconTask extends AsyncTask<Void, Void, Drawable> {

		@Override
		protected Drawable doInBackground(Void... params) {
			if (wifiLock) {
				return getResources().getDrawable(
						R.drawable.wifi);
			} else if (btLock) {
				return getResources().getDrawable(
						R.drawable.bluetooth);
			}

			else
				try {
					final ApplicationInfo info = getPackageManager()
							.getApplicationInfo(
									fromAccess?WindowChangeDetectingService.lastLockedPackage:DialerMyAppLockService.lastLockedPackage, 0);
					runOnUiThread(new LockLabelRunnable(info));

					return info.loadIcon(getPackageManager());
				} catch (NameNotFoundException nnfe) {
					// An unknown package gives no icon. onPostExecute then keeps the layout's
					// default image and label.
					return null;
				}

		}

		/**
		 * Applies the label on the UI thread. runOnUiThread queues it from the worker thread.
		 */
		class LockLabelRunnable implements Runnable {
			private final ApplicationInfo info;

			LockLabelRunnable(ApplicationInfo info) {
				this.info = info;
			}

			@Override
			public void run() {

				String lockedName = null;

				if (wifiLock) {
					lockedName = "Wifi";
				} else {
					if (btLock) {
						lockedName = "Bluetooth";
					} else {
						lockedName = info.loadLabel(getPackageManager()).toString();
					}

				}

				((TextView) findViewById(R.id.lock_textView1))
						.setText(lockedName);

			}
		}

		@Override
		protected void onPostExecute(Drawable icon) {
			// The WiFi and Bluetooth labels are set here, because the label runnable is posted
			// only for app locks.
			if (icon != null)
				((ImageView) findViewById(R.id.iv_appicon))
						.setBackgroundDrawable(icon);
			if (wifiLock) {
				((TextView) findViewById(R.id.lock_textView1))
						.setText("Wifi");

			} else {
				if (btLock) {
					((TextView) findViewById(R.id.lock_textView1))
							.setText("Bluetooth");
				}
			}

			super.onPostExecute(icon);
		}
	}

	/**
	 * Dims a key to half opacity while it is pressed and restores it on release or cancel.
	 */
	static class KeypadTouchListener implements View.OnTouchListener {
		KeypadTouchListener(Context context) {
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setAlpha(0.5f);
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				v.setAlpha(1f);
			}
			return false;
		}
	}

	/**
	 * Removes the package from the active service's lock set, then starts the reveal animation,
	 * which finishes the activity when it ends.
	 */
	static class UnlockRunnable implements Runnable {
		private final DialerAppLockActivity activity;

		UnlockRunnable(DialerAppLockActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			if (!(activity.wifiLock || activity.btLock)) {
				if (activity.fromAccess) {
					WindowChangeDetectingService.lockedPackages
							.remove(WindowChangeDetectingService.lastLockedPackage);
				} else if (DialerMyAppLockService.lockedPackages != null) {
					DialerMyAppLockService.lockedPackages
							.remove(DialerMyAppLockService.lastLockedPackage);
				}
			}
			activity.revealView(activity.rootLayout);
		}
	}

	/**
	 * Hides the root once the circle reaches zero so the full layout does not flash back before
	 * the fade-out transition.
	 */
	static class RevealAnimatorListener extends AnimatorListenerAdapter {
		private final DialerAppLockActivity activity;

		RevealAnimatorListener(DialerAppLockActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			activity.rootLayout.setVisibility(View.INVISIBLE);
			activity.finish();
			activity.overridePendingTransition(0, R.anim.lock_fade_out);
		}
	}

	/**
	 * Mutes the system stream when the preference is on, then starts autofocus and capture. The
	 * mute is undone in SavePhotoTask.onPostExecute, or in onAutoFocus if takePicture throws.
	 */
	static class SelfieCaptureRunnable implements Runnable {
		private final DialerAppLockActivity activity;

		SelfieCaptureRunnable(DialerAppLockActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			if (activity.camera != null) {
				try {
					if (activity.muteSound) {
						((AudioManager) activity.getSystemService(AUDIO_SERVICE))
								.setStreamMute(AudioManager.STREAM_SYSTEM, true);
					}
					activity.focusCamera();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Used for auth restarted in onResume. It inherits both callbacks from FingerprintListener
	 * unchanged.
	 */
	class ResumeFingerprintListener extends FingerprintListener {
		ResumeFingerprintListener(DialerAppLockActivity activity) {
		}
	}

	/**
	 * Starts the background picker with the fromLock flag. Its result is matched by code 999 in
	 * onActivityResult.
	 */
	static class ThemeIconClickListener implements View.OnClickListener {
		private final DialerAppLockActivity activity;

		ThemeIconClickListener(DialerAppLockActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, DialerBackGroundsActivity.class);
			intent.putExtra("fromLock", true);
			activity.startActivityForResult(intent, 999);
		}
	}

	/**
	 * Sends the user home and finishes without touching the locked-package set, so the app remains
	 * locked.
	 */
	static class FakeCoverClickListener implements View.OnClickListener {
		private final DialerAppLockActivity activity;

		FakeCoverClickListener(DialerAppLockActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(startMain);
			activity.finish();
		}
	}
}
