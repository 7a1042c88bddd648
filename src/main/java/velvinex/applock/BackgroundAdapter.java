package velvinex.applock;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import star.dialer.dialervault.R;
import velvinex.applock.BackgroundModel.BackgroundItem;

public class BackgroundAdapter extends BaseAdapter {

	private final DialerBackGroundsActivity activity;
	private final ArrayList items;

	public BackgroundAdapter(DialerBackGroundsActivity activity, ArrayList items, String assetFolder) {
		this.activity = activity;
		this.items = items;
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
			convertView = activity.getLayoutInflater().inflate(R.layout.lbackground_item, parent, false);
		}
		BackgroundItem item = (BackgroundItem) items.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.ivBackground);
		Glide.with(activity).load(item.thumbnail != null ? item.thumbnail : item.path).centerCrop().into(image);
		// online wallpapers carry a download mark until they are saved
		convertView.findViewById(R.id.ivDownload).setVisibility(item.local ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
