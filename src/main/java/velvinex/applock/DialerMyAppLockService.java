/*
 * Runs as a foreground service that polls every 500 ms on a Timer. When a package in the static
 * lockedPackages list comes to the foreground, it opens the lock screen for the selected type:
 * pattern, passcode or pincode. Below API 23 the foreground package alone triggers a lock; from
 * API 23 on, the newest usage event of the last ten seconds must also be that package moving to
 * the foreground. The list is loaded from LockedAppStore on create, on a refresh broadcast and
 * once per screen-off period, and an empty list stops the service. A receiver registered with
 * PERMISSION_APPLOCK handles refresh, stop and remove-package actions.
 */
package velvinex.applock;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import star.dialer.dialervault.DialerAppPincodeLockActivity;
import star.dialer.dialervault.DialerCodeStartActivity;
import star.dialer.dialervault.DialerResetActivity;
import star.dialer.dialervault.R;

import velvinex.applock.lockpattern.DialerLockPatternActivity;

public class DialerMyAppLockService extends Service {
	/**
	 * Package of the default home activity, resolved in onCreate; polls that find it never lock
	 * and reset lockShown.
	 */
	String launcherPackage;
	TimerTask checkTask;
	/**
	 * Set after a lock screen is launched and cleared the next time the launcher is in front.
	 */
	private static boolean lockShown;
	private boolean skipHelper;
	/**
	 * Cleared on every screen-on poll and set by refreshLockedPackages, so the list reloads only
	 * once per screen-off period.
	 */
	private boolean packagesLoaded;
	/**
	 * Lets stopSelfCleanly run once and tells onDestroy that the receiver is already unregistered.
	 */
	boolean stopped;
	Timer timer;
	BroadcastReceiver actionReceiver;
	SharedPreferences prefs;
	PowerManager powerManager;
	ActivityManager activityManager;
	public boolean sticky = true;
	public static ArrayList lockedPackages;
	public static String lastLockedPackage;
	UsageStatsManager usageStatsManager;

	class LockCheckTask extends TimerTask{
		LockCheckTask(){
		}
		@SuppressLint("NewApi")
		@TargetApi(20)
		public void run() {
	        if (AppLockUtils.isScreenOn(powerManager)) {
	            packagesLoaded = false;
	            String currentApp = "";
	            try {
	                // If this throws, currentApp stays empty and the poll goes on with that value.
	                currentApp = AppLockUtils.getForegroundPackage(getApplicationContext());
	            } catch (Exception e) {
	            }
	            if (currentApp == null)
	            {
	            	return;
	            }
	            // Back on the launcher after a lock was shown: reload the locked list
	            if (lockShown && currentApp.equals(launcherPackage)) {
	                // "immediately" defaults to true.
	                if (prefs.getBoolean("immediately", true)) {
	                    lockedPackages = new LockedAppStore(getApplicationContext()).getLockedPackages();
	                }
	                lockShown = false;
	            }
	            if (currentApp.equals(launcherPackage) || !lockedPackages.contains(currentApp))
	            {
	            	return;
	            }
	            // sdkVersion is captured once in the static initializer below.
	            if (sdkVersion < 23) {
	            	 lastLockedPackage = currentApp;
	                if (prefs.getBoolean("isPattern", false)) {
	                    launchPatternLock(currentApp);
	                } else if (prefs.getBoolean("isPasscode", false)) {
	                    Intent passcodeIntent = new Intent(getApplicationContext(), DialerAppLockActivity.class);
	                    passcodeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    getApplicationContext().startActivity(passcodeIntent);
	                } else if (prefs.getBoolean("isPincode", false)) {
	                    Intent pinIntent = new Intent(getApplicationContext(), DialerAppPincodeLockActivity.class);
	                    pinIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    getApplicationContext().startActivity(pinIntent);
	                }
	                lockShown = true;
        	} else {

                long time = System.currentTimeMillis();
                // Queries the last 10000 ms of usage events.
                UsageEvents usageEvents = usageStatsManager.queryEvents(time - 10000, time);
                // One event object is reused, so after the loop it holds the newest event; with no
                // events its package name is null and no lock fires.
                UsageEvents.Event event = new UsageEvents.Event();
                Log.i("MyPackage", currentApp + " abc " + launcherPackage);
                // Only the latest usage event of the last ten seconds is checked
                while (usageEvents.hasNextEvent()) {
                    usageEvents.getNextEvent(event);
                }
                // Requiring a fresh move to the foreground keeps the lock from relaunching on
                // every 500 ms poll while the app stays open.
                if (currentApp.equals(event.getPackageName()) && event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                	lastLockedPackage = currentApp;
                    if (prefs.getBoolean("isPattern", false)) {
                        launchPatternLock(currentApp);
                    } else if (prefs.getBoolean("isPasscode", false)) {
                        Intent passcodeIntent = new Intent(getApplicationContext(), DialerAppLockActivity.class);
                        passcodeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(passcodeIntent);
                    } else if (prefs.getBoolean("isPincode", false)) {
                        Intent pinIntent = new Intent(getApplicationContext(), DialerAppPincodeLockActivity.class);
                        pinIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(pinIntent);
                    }
                    lockShown = true;
                }
            }
	        } else if (!packagesLoaded) {
                // While the screen is off, the list reloads once, and an empty list stops the
                // service.
                refreshLockedPackages();
            }
		}

	}


	class ServiceActionReceiver extends BroadcastReceiver{
		ServiceActionReceiver(){
		}
		public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AppLockUtils.ACTION_REFRESH_LOCKS)) {
                refreshLockedPackages();
            } else if (intent.getAction().equals(AppLockUtils.ACTION_STOP_SERVICE)) {
                stopSelfCleanly();
            } else if (intent.getAction().equals(AppLockUtils.ACTION_REMOVE_PACKAGE)) {
                removeLockedPackage(intent.getStringExtra("packName"));
            }
		}
	}

	public static int sdkVersion = 0;

	static {
		sdkVersion = Build.VERSION.SDK_INT;
	}

	/**
	 * Builds a forgot-pattern PendingIntent, request code 12345, where FLAG_CANCEL_CURRENT
	 * replaces any earlier one, that opens DialerResetActivity. It then starts the pattern screen
	 * in compare mode with the package and stealth flag. FLAG_ACTIVITY_NEW_TASK is required
	 * because the start comes from a service.
	 */
	private void launchPatternLock(String packName) {
		Intent resetIntent = new Intent(getApplicationContext(), DialerResetActivity.class);
		resetIntent.putExtra("isFromReset", true);
		PendingIntent resetPendingIntent = PendingIntent.getActivity(getApplicationContext(), 12345, resetIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		Intent lockIntent = new Intent(DialerLockPatternActivity.ACTION_COMPARE_PATTERN, null, getApplicationContext(), DialerLockPatternActivity.class);
		lockIntent.putExtra("packName", packName);
		lockIntent.putExtra("isStealthMode", prefs.getBoolean("stealthMode", false));
    	lockIntent.putExtra("isFromLock", true);
		lockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		lockIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		lockIntent.putExtra(DialerLockPatternActivity.EXTRA_PENDING_INTENT_FORGOT_PATTERN, resetPendingIntent);
		startActivity(lockIntent);
	}

	/**
	 * Changes only the in-memory list; the next refresh reloads from LockedAppStore.
	 */
	private void removeLockedPackage(String pkgName) {
		lockedPackages.remove(pkgName);
	}

	@SuppressLint({ "InlinedApi" })
	private void startForegroundNotification() {
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, DialerCodeStartActivity.class), 0);
		String title = getString(R.string.app_name1);
		String content = getString(R.string.app_name1);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(R.drawable.ic_transparent);
		builder.setContentTitle(title);
		builder.setContentText(content);
        builder.setWhen(System.currentTimeMillis());
		builder.setContentIntent(pendingIntent);
		builder.setOngoing(true);
		startForeground(11259186, builder.getNotification());
	}

	private void startGuard() {
		startForegroundNotification();
        if (!skipHelper) {
            // skipHelper is never set in this class, so the helper service is always started here.
            DialerHelperService.startHelper(this);
        }
	}

	private void stopSelfCleanly() {
		if (stopped) {
			return;
		}
		stopped = true;
		unregisterReceiver(actionReceiver);
		stopForeground(true);
		stopSelf();
	}

	/**
	 * packagesLoaded is set even when an empty list has just stopped the service.
	 */
	public void refreshLockedPackages() {
		lockedPackages = new LockedAppStore(getApplicationContext()).getLockedPackages();
		Log.i("My App ", "" + lockedPackages.size());
		if (lockedPackages.size() == 0) {
			stopSelfCleanly();
		}
		packagesLoaded = true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system restarts the service after a kill; the intent is ignored.
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		powerManager = (PowerManager) getApplicationContext().getSystemService(POWER_SERVICE);
		// UsageStatsManager exists from API 21; the usage-event check runs only from API 23.
		if (sdkVersion >= 21) {
            this.usageStatsManager = (UsageStatsManager) getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);
        }
		startGuard();
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		launcherPackage = getPackageManager().resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;
		actionReceiver = new ServiceActionReceiver();
		IntentFilter filter = new IntentFilter(AppLockUtils.ACTION_REFRESH_LOCKS);
		filter.addAction(AppLockUtils.ACTION_STOP_SERVICE);
		filter.addAction(AppLockUtils.ACTION_REMOVE_PACKAGE);
		registerReceiver(actionReceiver, filter, AppLockUtils.PERMISSION_APPLOCK, null);
		refreshLockedPackages();
		checkTask = new LockCheckTask();

		timer = new Timer();
        // First check after 500 ms, then every 500 ms.
        timer.schedule(checkTask, 500, 500);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		try {
			timer.cancel();
			checkTask.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When the service ends without stopSelfCleanly, it unregisters the receiver itself and
		// sends the "dialer.unstoppable.service" broadcast.
		if (!stopped) {
			unregisterReceiver(actionReceiver);
			sendBroadcast(new Intent("dialer.unstoppable.service"));
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
