package velvinex.multiVideo;

import android.content.Context;
import android.provider.MediaStore;

import java.util.List;

import velvinex.multiImage.AlbumAdapter;

public class AlbumListAdapter extends AlbumAdapter {

	public AlbumListAdapter(Context context, List items) {
		super(context, items, false);
		mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		unit = " Video(s)";
	}

}
