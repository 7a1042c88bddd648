package velvinex.applock;

import android.annotation.TargetApi;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.io.InputStream;

import velvinex.image.BitmapSampler;

public class AppLockUtils {

	public static final String ACTION_STOP_SERVICE = "velvinex.applock.STOP_SERVICE";
	public static final String ACTION_REFRESH_LOCKS = "velvinex.applock.REFRESH_LOCKS";
	public static final String ACTION_REMOVE_PACKAGE = "velvinex.applock.REMOVE_PACKAGE";
	// Signature permission that the app's own senders of the actions above name
	public static final String PERMISSION_APPLOCK = "star.dialer.dialervault.permission.APPLOCK";
	public static final String actionStartService = "velvinex.applock.START_SERVICE";

	public static android.graphics.Typeface typeface;
	public static boolean isNightMode;
	public static int screenWidth, screenHeight;

	// Usage events older than this are not taken into account for the foreground app
	private static final long FOREGROUND_WINDOW = 60 * 60 * 1000;

	public static void loadNightMode(Context context) {
		isNightMode = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isNightMode", false);
	}

	// Shows the dark overlay of a screen when night mode is on
	public static void applyNightMode(View view) {
		if (view == null)
			return;
		loadNightMode(view.getContext());
		if (isNightMode) {
			view.setAlpha(1);
			view.setVisibility(View.VISIBLE);
		} else
			view.setVisibility(View.GONE);
	}

	@SuppressWarnings("deprecation")
	public static boolean isScreenOn(PowerManager powerManager) {
		if (Build.VERSION.SDK_INT >= 20)
			return powerManager.isInteractive();
		return powerManager.isScreenOn();
	}

	public static boolean isCallActive(TelephonyManager telephonyManager) {
		try {
			return telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
		} catch (SecurityException e) {
			return false;
		}
	}

	// Package of the app last moved to the foreground; without usage access (no recent event known) the app's own package
	@TargetApi(21)
	public static String getForegroundPackage(Context context) {
		UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
		if (usm == null)
			return context.getPackageName();
		long time = System.currentTimeMillis();
		UsageEvents events = usm.queryEvents(time - FOREGROUND_WINDOW, time);
		if (events == null)
			return context.getPackageName();
		String packageName = context.getPackageName();
		UsageEvents.Event event = new UsageEvents.Event();
		while (events.hasNextEvent()) {
			events.getNextEvent(event);
			if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND)
				packageName = event.getPackageName();
		}
		return packageName;
	}

	public static void launchApp(Context context, PackageManager pm, String packageName) {
		if (packageName == null)
			return;
		Intent intent = pm.getLaunchIntentForPackage(packageName);
		if (intent == null)
			return;
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	// Tells the gallery that a file was restored or removed
	public static void scanFile(Context context, File file, String mimeType) {
		android.media.MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() },
				new String[] { mimeType }, null);
	}

	public static float dpToPx(float dp, Context context) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	// Text size scaled to the screen width, a 320dp wide screen keeping the given size
	public static float textSize(float size, Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return size * (metrics.widthPixels / metrics.density) / 320f;
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		return BitmapSampler.calculateInSampleSize(options, reqHeight, reqWidth);
	}

	// Asset image decoded at the smallest size still covering width x height
	public static Bitmap loadAssetBitmap(Context context, String assetPath, int width, int height) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = context.getAssets().open(assetPath);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inSampleSize = calculateInSampleSize(options, width, height);
			options.inJustDecodeBounds = false;
			in = context.getAssets().open(assetPath);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	// Asset image scaled to exactly width x height
	public static Bitmap loadScaledBitmap(Context context, String assetPath, int width, int height) {
		Bitmap bitmap = loadAssetBitmap(context, assetPath, width, height);
		if (bitmap == null || width <= 0 || height <= 0)
			return bitmap;
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static Bitmap loadFileBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static boolean isAccessibilityEnabled(Context context) {
		String services = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
		if (services == null)
			return false;
		for (String enabled : services.split(":")) {
			ComponentName component = ComponentName.unflattenFromString(enabled);
			if (component != null && component.getPackageName().equals(context.getPackageName())
					&& component.getClassName().equals("velvinex.applock.WindowChangeDetectingService"))
				return true;
		}
		return false;
	}
}
