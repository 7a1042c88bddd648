/*
 * Binds a list of ImageItem entries to album rows, each with a name cut to 12 characters, a
 * thumbnail and an optional toggle. For entries whose isAlbum flag is false, getView asks
 * MediaStore how many images share that name as their bucket and shows the newest one as the
 * cover; other entries load their own path. countImages hands the cover back through the shared
 * coverPath field, so getView must read it right after the count call. Toggle changes are written
 * back to the item's selected flag through the position kept in the button's tag.
 */
package velvinex.multiImage;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Media;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import star.dialer.dialervault.R;

import velvinex.applock.AppLockUtils;
import velvinex.example.common.AdGate;

@SuppressLint("NewApi")
public class AlbumAdapter extends BaseAdapter {
	List items;
	boolean multiSelect;
	LayoutInflater inflater;
	Context context;
	/**
	 * One LayoutParams instance, sized in the constructor and shared by every thumbnail.
	 */
	RelativeLayout.LayoutParams thumbParams;
	ToggleButton toggleButton;
	ImageView thumbView;
	/**
	 * Set by countImages to column 1 of the newest matching row, or null, and read by getView
	 * right after that call.
	 */
	String coverPath;
	/**
	 * Copied from AdGate when the adapter is built; the constructor swaps values below 1 for 720
	 * by 1280.
	 */
	int screenWidth = AdGate.screenWidth;
	int screenHeight = AdGate.screenHeight;
	int toggleVisibility = View.GONE;
	protected Uri mediaUri = Images.Media.EXTERNAL_CONTENT_URI;
	protected String unit = " Image(s)";

	public AlbumAdapter(Context context, List items, boolean multiSelect) {
		this.items = items;
		this.multiSelect = multiSelect;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		screenWidth = screenWidth < 1 ? 720 : screenWidth;
		screenHeight = screenHeight < 1 ? 1280 : screenHeight;
		// Tablet or landscape squares scale from height: 1280 gives 150 px, 1920 gives 225 px.
		if (DialerNewImageAlbumActivity.isTablet || DialerNewImageAlbumActivity.isLandscape)
			thumbParams = new RelativeLayout.LayoutParams(screenHeight * 150 / 1280, screenHeight * 150 / 1280);
		else {

			// Phone squares scale from width: 720 gives 120 px and 1080 gives 180 px, while widths
			// under 490 use the smaller factor, so 480 gives 20 px.
			if (screenWidth < 330)
				thumbParams = new RelativeLayout.LayoutParams(screenWidth * 30 / 720, screenWidth * 30 / 720);
			else if (screenWidth < 490)
				thumbParams = new RelativeLayout.LayoutParams(screenWidth * 30 / 720, screenWidth * 30 / 720);
			else
				thumbParams = new RelativeLayout.LayoutParams(screenWidth * 120 / 720, screenWidth * 120 / 720);
		}
		thumbParams.setMargins(2, 2, 2, 2);

	}
	// Returns 0 when the query fails
	private int countImages(String albumName) {
		int count = 0;
		// Reset first so an empty or failed query leaves no cover from the previous row.
		coverPath = null;

		try {
			ContentResolver cr = context.getContentResolver();

			String selection = Images.Media.BUCKET_DISPLAY_NAME + " = ?";
			// Newest first by DATE_TAKEN, so the first row is the cover; a null cursor throws on
			// getCount and falls to the catch.
			Cursor cur = cr.query(mediaUri, null, selection, new String[] { String.valueOf(albumName) },
					Media.DATE_TAKEN + " DESC");

			if (cur.getCount() > 0) {
				cur.moveToFirst();
				coverPath = cur.getString(1);
				count = cur.getCount();
				cur.close();
			} else {
				cur.close();
				count = 0;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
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
			convertView = inflater.inflate(R.layout.lraw_item_album, null);
		}
		TextView nameView = (TextView) convertView.findViewById(R.id.textView1);
		nameView.setTypeface(AppLockUtils.typeface);
		TextView countView = (TextView) convertView.findViewById(R.id.textView2);
		countView.setTypeface(AppLockUtils.typeface);
		toggleButton = (ToggleButton) convertView.findViewById(R.id.toggleButton1);
		toggleButton.setVisibility(toggleVisibility);
		// A new listener is attached on each bind; it finds its item through the tag, not a
		// captured position.
		toggleButton.setOnCheckedChangeListener(new CheckedChangeListener());

		String albumName = ((ImageItem) items.get(position)).fileName;
		// For example, "Summer Holidays" (15 characters) shows as "Summer Holid..".
		String albumNameText = (albumName.length() > 12 ? (albumName.substring(0, 12) + "..") : albumName);
		nameView.setText(albumNameText);
		nameView.setTypeface(AppLockUtils.typeface);
		thumbView = (ImageView) convertView.findViewById(R.id.imageButton1);
		thumbView.setLayoutParams(thumbParams);
		thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (!((ImageItem) items.get(position)).isAlbum) {
			nameView.setVisibility(View.VISIBLE);
			// countImages runs on the UI thread for each bind and must run before the Glide call,
			// which loads the coverPath it sets.
			countView.setText(String.valueOf(countImages(((ImageItem) items.get(position)).fileName)) + unit);
			Glide.with(context)
				.load(coverPath)
				.centerCrop().placeholder(R.drawable.error_image).diskCacheStrategy(DiskCacheStrategy.NONE)
				.error(R.drawable.error_image).into(thumbView);


		} else {

			// Album entries load their own path; the centerCrop flag only chooses a cross-fade
			// with no placeholder over a placeholder without fade.
			if (((ImageItem) items.get(position)).centerCrop) {
				Glide.with(context)
					.load(((ImageItem) items.get(position)).path).centerCrop().error(R.drawable.error_image).crossFade()
					.into(thumbView);

			} else {
				Glide.with(context)
					.load(((ImageItem) items.get(position)).path).centerCrop().placeholder(R.drawable.error_image).error(R.drawable.error_image)
					.into(thumbView);


			}
		}
		// The tag must be set before setChecked, because setChecked can fire the listener, which
		// uses the tag to find the item; a stale tag from a recycled row would change another
		// item.
		toggleButton.setTag(position);
		toggleButton.setChecked(((ImageItem) items.get(position)).selected);
		return convertView;
	}
	class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			((ImageItem) items.get((Integer) buttonView.getTag())).setSelected(isChecked);

		}

	}

}
