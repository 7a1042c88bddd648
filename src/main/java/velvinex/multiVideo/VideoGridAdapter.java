package velvinex.multiVideo;

import android.content.Context;
import android.view.View;

import java.util.List;

import app.callback.IndexCallback;

import velvinex.multiImage.ImageAdapter;

public class VideoGridAdapter extends ImageAdapter {

	public VideoGridAdapter(Context context, List items, IndexCallback listener) {
		super(context, items, false, listener);
		setCheckVisibility(View.VISIBLE);
	}

	public void updateCount(int count) {
		selectedCount = count;
		listener.accept(count);
	}

}
