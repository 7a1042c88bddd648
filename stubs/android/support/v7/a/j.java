// Stand-in for appcompat-v7's AppCompatActivity (obfuscated j): the framework action bar, Toolbar and ActionMode do the work.
package android.support.v7.a;

import android.support.v4.app.FragmentActivity;
import android.support.v7.f.a_2;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

public class j extends FragmentActivity {

	public void setSupportActionBar(Toolbar toolbar) {
		setActionBar(toolbar);
	}

	public a getSupportActionBar() {
		return getActionBar() == null ? null : new a(getActionBar());
	}

	public a_2 startSupportActionMode(final a_2.a_3 callback) {
		final a_2 mode = new a_2();
		mode.mode = startActionMode(new ActionMode.Callback() {
			public boolean onCreateActionMode(ActionMode m, Menu menu) {
				mode.mode = m;
				return callback.onCreateActionMode(mode, menu);
			}

			public boolean onPrepareActionMode(ActionMode m, Menu menu) {
				return callback.onPrepareActionMode(mode, menu);
			}

			public boolean onActionItemClicked(ActionMode m, MenuItem item) {
				return callback.onActionItemClicked(mode, item);
			}

			public void onDestroyActionMode(ActionMode m) {
				callback.onDestroyActionMode(mode);
			}
		});
		return mode.mode == null ? null : mode;
	}
}
