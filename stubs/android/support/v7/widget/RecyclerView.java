// Stand-in for recyclerview-v7's RecyclerView: a framework ListView fed by the RecyclerView.Adapter through its view holders.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.WeakHashMap;

public class RecyclerView extends ListView {
	private LayoutManager layoutManager;

	public RecyclerView(Context context) {
		super(context);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLayoutManager(LayoutManager layoutManager) {
		this.layoutManager = layoutManager;
	}

	public LayoutManager getLayoutManager() {
		return layoutManager;
	}

	public void setAdapter(Adapter adapter) {
		setAdapter(adapter.listAdapter);
	}

	public abstract static class LayoutManager {
	}

	public abstract static class ViewHolder {
		public final View itemView;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
	}

	public abstract static class Adapter<VH extends ViewHolder> {
		private final WeakHashMap<View, VH> holders = new WeakHashMap<View, VH>();

		final BaseAdapter listAdapter = new BaseAdapter() {
			public int getCount() {
				return getItemCount();
			}

			public Object getItem(int position) {
				return null;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				VH holder = convertView == null ? null : holders.get(convertView);
				if (holder == null) {
					holder = onCreateViewHolder(parent, 0);
					holders.put(holder.itemView, holder);
				}
				onBindViewHolder(holder, position);
				return holder.itemView;
			}
		};

		public abstract int getItemCount();

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public final void notifyDataSetChanged() {
			listAdapter.notifyDataSetChanged();
		}
	}
}
