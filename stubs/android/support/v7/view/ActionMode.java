// Stand-in for appcompat-v7's ActionMode and its Callback: wraps the framework ActionMode.
package android.support.v7.view;

import android.view.Menu;
import android.view.MenuItem;

public class ActionMode {
	public android.view.ActionMode mode;

	public void finish() {
		if (mode != null)
			mode.finish();
	}

	public void setTitle(CharSequence title) {
		if (mode != null)
			mode.setTitle(title);
	}

	public interface Callback {
		boolean onCreateActionMode(ActionMode mode, Menu menu);

		boolean onPrepareActionMode(ActionMode mode, Menu menu);

		boolean onActionItemClicked(ActionMode mode, MenuItem item);

		void onDestroyActionMode(ActionMode mode);
	}
}
