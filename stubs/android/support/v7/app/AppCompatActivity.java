// Stand-in for appcompat-v7's AppCompatActivity: the framework action bar, Toolbar and ActionMode do the work.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

public class AppCompatActivity extends FragmentActivity {

	public void setSupportActionBar(Toolbar toolbar) {
		setActionBar(toolbar);
	}

	public ActionBar getSupportActionBar() {
		return getActionBar() == null ? null : new ActionBar(getActionBar());
	}

	public ActionMode startSupportActionMode(final ActionMode.Callback callback) {
		final ActionMode mode = new ActionMode();
		mode.mode = startActionMode(new android.view.ActionMode.Callback() {
			public boolean onCreateActionMode(android.view.ActionMode m, Menu menu) {
				mode.mode = m;
				return callback.onCreateActionMode(mode, menu);
			}

			public boolean onPrepareActionMode(android.view.ActionMode m, Menu menu) {
				return callback.onPrepareActionMode(mode, menu);
			}

			public boolean onActionItemClicked(android.view.ActionMode m, MenuItem item) {
				return callback.onActionItemClicked(mode, item);
			}

			public void onDestroyActionMode(android.view.ActionMode m) {
				callback.onDestroyActionMode(mode);
			}
		});
		return mode.mode == null ? null : mode;
	}
}
