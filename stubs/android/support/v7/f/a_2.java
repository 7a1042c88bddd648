// Stand-in for appcompat-v7's ActionMode (obfuscated a_2) and its Callback (a_3): wraps the framework ActionMode.
package android.support.v7.f;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

public class a_2 {
	public ActionMode mode;

	// finish
	public void c() {
		if (mode != null)
			mode.finish();
	}

	// setTitle
	public void b(CharSequence title) {
		if (mode != null)
			mode.setTitle(title);
	}

	public interface a_3 {
		boolean onCreateActionMode(a_2 mode, Menu menu);

		boolean onPrepareActionMode(a_2 mode, Menu menu);

		boolean onActionItemClicked(a_2 mode, MenuItem item);

		void onDestroyActionMode(a_2 mode);
	}
}
