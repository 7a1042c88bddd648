package chooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

// Folders to choose from: shows the names, keeps the paths
public class PathListAdapter extends BaseAdapter {

	ArrayList<String> names;
	ArrayList<String> paths;
	LayoutInflater inflater;

	public PathListAdapter(ArrayList<String> names, ArrayList<String> paths, Context context) {
		this.names = names;
		this.paths = paths;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null)
			view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		((TextView) view.findViewById(android.R.id.text1)).setText(names.get(position));
		return view;
	}
}
