// Stand-in for recyclerview-v7's LinearLayoutManager: a vertical list, which the stand-in RecyclerView always shows.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
	public LinearLayoutManager(Context context) {
	}
}
