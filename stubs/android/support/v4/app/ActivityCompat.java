// Stand-in for support-v4's ActivityCompat; replaces r7's class of that name, keeping its members, and adds requestPermissions.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

public class ActivityCompat {
	public static boolean invalidateOptionsMenu(Activity activity) {
		activity.invalidateOptionsMenu();
		return true;
	}

	public static boolean startActivities(Activity activity, Intent[] intents) {
		activity.startActivities(intents);
		return true;
	}

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		activity.requestPermissions(permissions, requestCode);
	}
}
