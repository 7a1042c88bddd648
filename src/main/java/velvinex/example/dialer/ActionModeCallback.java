package velvinex.example.dialer;

import android.support.v7.f.a_2;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import star.dialer.dialervault.R;

public class ActionModeCallback implements a_2.a_3 {

    private final DialerVaultActivity activity;

    public ActionModeCallback(DialerVaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onCreateActionMode(a_2 mode, Menu menu) {
        activity.getMenuInflater().inflate(R.menu.vault_select, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(a_2 mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(a_2 mode, MenuItem item) {
        SparseBooleanArray selected = activity.fileAdapter.getSelectedIds();
        switch (item.getItemId()) {
            case R.id.menu_unhide:
                activity.new UnhideSelectedTask(selected).execute();
                mode.c();
                return true;
            case R.id.menu_delete:
                for (int i = selected.size() - 1; i >= 0; i--) {
                    activity.vaultFiles[selected.keyAt(i)].delete();
                }
                mode.c();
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
    public void onDestroyActionMode(a_2 mode) {
        activity.fileAdapter.removeSelection();
        activity.clearActionMode();
    }
}
