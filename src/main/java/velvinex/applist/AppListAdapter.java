package velvinex.applist;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import star.dialer.dialervault.R;

import velvinex.applock.AppLockUtils;
import velvinex.applock.LockedAppStore;

/**
 * The app lock list: a header, the WiFi and Bluetooth rows, then the installed apps by name
 */
public class AppListAdapter extends BaseAdapter {
	Activity activity;
	List<AppListItem> items = new ArrayList<AppListItem>();
	AppListAdapterListener listener;

	public interface AppListAdapterListener {
		void hideHint();

		void onLoadStateChanged(boolean loading);
	}

	public AppListAdapter(Activity activity) {
		this.activity = activity;
		new LoadAppsTask().execute();
	}

	public void setListener(AppListAdapterListener listener) {
		this.listener = listener;
	}

	class LoadAppsTask extends AsyncTask<Void, Void, List<AppListItem>> {
		@Override
		protected void onPreExecute() {
			if (listener != null) {
				listener.onLoadStateChanged(true);
			}
		}

		@Override
		protected List<AppListItem> doInBackground(Void... params) {
			PackageManager pm = activity.getPackageManager();
			List<String> locked = new LockedAppStore(activity).getLockedPackages();
			List<AppListItem> apps = new ArrayList<AppListItem>();
			Intent launcher = new Intent(Intent.ACTION_MAIN);
			launcher.addCategory(Intent.CATEGORY_LAUNCHER);
			for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
				String packageName = info.activityInfo.packageName;
				if (!packageName.equals(activity.getPackageName())) {
					apps.add(new AppListItem(packageName, info.loadLabel(pm).toString(),
							info.loadIcon(pm), locked.contains(packageName)));
				}
			}
			Collections.sort(apps, new Comparator<AppListItem>() {
				@Override
				public int compare(AppListItem a, AppListItem b) {
					return a.label.compareToIgnoreCase(b.label);
				}
			});
			apps.add(0, new AppListItem(null, "Lock apps and connections", null, false));
			apps.add(1, new AppListItem("com.wifi", "WiFi", activity.getResources().getDrawable(R.drawable.wifi),
					locked.contains("com.wifi")));
			apps.add(2, new AppListItem("com.bt", "Bluetooth",
					activity.getResources().getDrawable(R.drawable.bluetooth), locked.contains("com.bt")));
			return apps;
		}

		@Override
		protected void onPostExecute(List<AppListItem> result) {
			items = result;
			notifyDataSetChanged();
			if (listener != null) {
				listener.onLoadStateChanged(false);
				listener.hideHint();
			}
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.lapplist_item, parent, false);
		}
		AppListItem item = items.get(position);
		TextView label = (TextView) convertView.findViewById(R.id.applist_item_name);
		label.setText(item.label);
		label.setTypeface(AppLockUtils.typeface);
		((ImageView) convertView.findViewById(R.id.applist_item_icon)).setImageDrawable(item.icon);
		ImageView lockImage = (ImageView) convertView.findViewById(R.id.applist_item_image);
		lockImage.setImageResource(item.locked ? R.drawable.app_lock : R.drawable.app_unlock);
		lockImage.setVisibility(item.isLockable() ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
