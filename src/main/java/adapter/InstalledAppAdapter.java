package adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import star.dialer.dialervault.R;

/**
 * Rows of launchable apps: icon and name.
 */
public class InstalledAppAdapter extends BaseAdapter {
    Context context;
    List<ApplicationInfo> apps;
    PackageManager pm;

    public InstalledAppAdapter(Context context, List<ApplicationInfo> apps, PackageManager pm) {
        this.context = context;
        this.apps = apps;
        this.pm = pm;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.lapp_row, parent, false);
        ApplicationInfo info = apps.get(position);
        ((ImageView) convertView.findViewById(R.id.ivAppIcon)).setImageDrawable(info.loadIcon(pm));
        ((TextView) convertView.findViewById(R.id.tvAppName)).setText(info.loadLabel(pm));
        return convertView;
    }
}
