package velvinex.applist;

import android.graphics.drawable.Drawable;

/**
 * A row of the app lock list: an app, the WiFi or Bluetooth switch, or a header
 */
public class AppListItem {
	public String packageName;
	public String label;
	public Drawable icon;
	public boolean locked;

	public AppListItem(String packageName, String label, Drawable icon, boolean locked) {
		this.packageName = packageName;
		this.label = label;
		this.icon = icon;
		this.locked = locked;
	}

	public boolean isLockable() {
		return packageName != null;
	}
}
