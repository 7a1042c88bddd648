package velvinex.example.dialer;

import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import star.dialer.dialervault.R;

public class FileListAdapter extends BaseAdapter {

    private final DialerVaultActivity activity;
    private final File[] files;
    private final String filter;
    private SparseBooleanArray selectedIds = new SparseBooleanArray();

    public FileListAdapter(DialerVaultActivity activity, File[] files, String filter) {
        this.activity = activity;
        this.files = files;
        this.filter = filter;
    }

    @Override
    public int getCount() {
        return files == null ? 0 : files.length;
    }

    @Override
    public Object getItem(int position) {
        return files[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.vault_file_item, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.img_file_icon);
        TextView name = (TextView) convertView.findViewById(R.id.txt_file_name);
        if (filter.equalsIgnoreCase("audio")) {
            icon.setImageResource(android.R.drawable.ic_media_play);
        } else {
            icon.setImageResource(R.drawable.text_icon);
        }
        name.setText(files[position].getName());
        convertView.setBackgroundColor(selectedIds.get(position) ? Color.LTGRAY : Color.TRANSPARENT);
        return convertView;
    }

    public void toggleSelection(int position) {
        selectView(position, !selectedIds.get(position));
    }

    public void selectView(int position, boolean value) {
        if (value) {
            selectedIds.put(position, true);
        } else {
            selectedIds.delete(position);
        }
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        return selectedIds;
    }

    public void removeSelection() {
        selectedIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }
}
