package velvinex.applock;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Map;

/**
 * Keeps the lock state of each package (1 = locked, 0 = unlocked) across restarts
 */
public class LockedAppStore {
	SharedPreferences store;

	public LockedAppStore(Context context) {
		store = context.getSharedPreferences("locked_apps", Context.MODE_PRIVATE);
	}

	public void addPackage(String packageName, int state) {
		if (!store.contains(packageName)) {
			updateLockState(packageName, state);
		}
	}

	public void updateLockState(String packageName, int state) {
		store.edit().putInt(packageName, state).commit();
	}

	public ArrayList<String> getLockedPackages() {
		ArrayList<String> packages = new ArrayList<String>();
		for (Map.Entry<String, ?> entry : store.getAll().entrySet()) {
			if (Integer.valueOf(1).equals(entry.getValue())) {
				packages.add(entry.getKey());
			}
		}
		return packages;
	}
}
