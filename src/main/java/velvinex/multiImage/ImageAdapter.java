/*
 * Backs a grid of image thumbnails whose toggles select ImageItem entries, keeping a running
 * selectedCount that it reports to the IndexCallback after each click, select-all or clear.
 * getCount caches the list size in totalCount, which toggleSelectAll and the click handler compare
 * against, so those results rely on the grid having called getCount first. getSelectedPaths reads
 * the items' own flags rather than the counter.
 */
package velvinex.multiImage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import app.callback.IndexCallback;

import star.dialer.dialervault.R;

import velvinex.example.common.AdGate;

@SuppressLint("NewApi")
public class ImageAdapter extends BaseAdapter {
	List items;
	boolean multiSelect, allSelected;
	LayoutInflater inflater;
	protected IndexCallback listener;
	Context context;
	LinearLayout.LayoutParams thumbParams;
	/**
	 * selectedCount is adjusted by clicks and reset by clearSelection and toggleSelectAll;
	 * totalCount is the list size from the last getCount call.
	 */
	protected int selectedCount, totalCount;
	int screenWidth = AdGate.screenWidth;
	int screenHeight = AdGate.screenHeight;
	/**
	 * GONE until setCheckVisibility is called; read on every bind.
	 */
	int checkVisibility = View.GONE;

	public ImageAdapter(Context context, List items, boolean multiSelect, IndexCallback listener) {
		this.items = items;
		this.listener = listener;
		this.multiSelect = multiSelect;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		// Square sides: tablet or landscape uses height, 800 giving 300 px; phones use width, 720
		// giving 240 px, 400 giving 125 px and 320 giving 106 px after integer division.
		if (DialerNewImageAlbumActivity.isTablet || DialerNewImageAlbumActivity.isLandscape)
			thumbParams = new LinearLayout.LayoutParams(screenHeight * 180 / 480, screenHeight * 180 / 480);
		else {
			if (screenWidth < 330)
				thumbParams = new LinearLayout.LayoutParams(screenWidth * 160 / 480, screenWidth * 160 / 480);
			else if (screenWidth < 490)
				thumbParams = new LinearLayout.LayoutParams(screenWidth * 150 / 480, screenWidth * 150 / 480);
			else
				thumbParams = new LinearLayout.LayoutParams(screenWidth * 160 / 480, screenWidth * 160 / 480);
		}
	}

	public void clearSelection() {
		for (ImageItem i : (List<ImageItem>) items)
			i.setSelected(false);
		allSelected = false;

		selectedCount = 0;
		listener.accept(selectedCount);

		notifyDataSetChanged();
	}

	public void setCheckVisibility(int visibility) {
		this.checkVisibility = visibility;
	}

	public void toggleSelectAll() {
		// Flips between all and none: with 10 items the first call selects all and reports 10, the
		// next clears all and reports 0.
		allSelected = !allSelected;

		for (ImageItem i : (List<ImageItem>) items)
			i.setSelected(allSelected);

		selectedCount = allSelected ? totalCount : 0;
		listener.accept(selectedCount);
		notifyDataSetChanged();
	}

	public ArrayList getSelectedPaths() {
		ArrayList selectedImages = new ArrayList();
		for (ImageItem i : (List<ImageItem>) items)
			if (i.isSelected()) {
				selectedImages.add(i.path);
			}
		return selectedImages;
	}

	@Override
	public int getCount() {
		totalCount = this.items.size();
		return totalCount;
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
		ViewHolder holder;

		// Views are looked up and the click listener attached only when a row is inflated;
		// recycled rows reuse the ViewHolder kept in the view's tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lraw_item_image, null);
			holder = new ViewHolder();
			holder.checkBox = (ToggleButton) convertView
					.findViewById(R.id.toggleButton1);

			// An OnClickListener rather than a checked-change listener, so the setChecked call
			// during binding never changes the item or the count.
			holder.checkBox.setOnClickListener(new ItemClickListener());

			holder.thumb = (ImageView) convertView
					.findViewById(R.id.imageButton1);
			holder.mask = (ImageView) convertView
					.findViewById(R.id.iv_mask);
			holder.mask.setVisibility(View.GONE);
			holder.thumb.setLayoutParams(thumbParams);
			holder.thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.checkBox.setVisibility(checkVisibility);
		Glide.with(context)
			.load(((ImageItem) items.get(position)).path)
			.centerCrop().placeholder(R.drawable.error_image).error(R.drawable.error_image)
			.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
			.into(holder.thumb);
		// The tag is updated on every bind, so the shared listener acts on the row currently
		// shown.
		holder.checkBox.setTag(position);
		holder.checkBox.setChecked(((ImageItem) items.get(position)).selected);

		return convertView;
	}
	private class ViewHolder {
		ImageView thumb, mask;
		ToggleButton checkBox;
	}

	class ItemClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();

			// The new state is the inverse of the item's flag, not read from the button. With
			// totalCount 5 and selectedCount 4, selecting the last item reports 5 and sets
			// allSelected.
			boolean isChecked = !((ImageItem) items.get(position)).selected;

			((ImageItem) items.get(position)).setSelected(isChecked);

			if (isChecked)
				selectedCount++;
			else
				selectedCount--;

			listener.accept(selectedCount);

			allSelected = selectedCount == totalCount;
		}

	}

}
