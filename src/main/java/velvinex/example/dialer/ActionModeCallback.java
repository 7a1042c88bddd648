package velvinex.example.dialer;

import android.support.v7.view.ActionMode;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import star.dialer.dialervault.R;

public class ActionModeCallback implements ActionMode.Callback {

    private final DialerVaultActivity activity;

    public ActionModeCallback(DialerVaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        activity.getMenuInflater().inflate(R.menu.vault_select, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        SparseBooleanArray selected = activity.fileAdapter.getSelectedIds();
        switch (item.getItemId()) {
            case R.id.menu_unhide:
                activity.new UnhideSelectedTask(selected).execute();
                mode.finish();
                return true;
            case R.id.menu_delete:
                for (int i = selected.size() - 1; i >= 0; i--) {
                    activity.vaultFiles[selected.keyAt(i)].delete();
                }
                mode.finish();
                activity.vaultFiles = activity.vaultDir.listFiles();
                activity.fileAdapter = new FileListAdapter(activity, activity.vaultFiles, activity.fileFilter);
                activity.gridView.setAdapter(activity.fileAdapter);
                activity.emptyLayout.setVisibility(activity.vaultFiles.length > 0 ? View.GONE : View.VISIBLE);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        activity.fileAdapter.removeSelection();
        activity.clearActionMode();
    }
}
