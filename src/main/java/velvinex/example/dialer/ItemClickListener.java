package velvinex.example.dialer;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import star.dialer.dialervault.R;

class ItemClickListener implements AdapterView.OnItemClickListener {

    static final int[] MENU_IDS = {R.id.menu_unhide, R.id.menu_delete, R.id.menu_open, R.id.menu_share};
    static final String[] MENU_TITLES = {"Unhide", "Delete", "Open", "Share"};

    final DialerVaultActivity activity;

    ItemClickListener(DialerVaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedPosition = position;
        new AlertDialog.Builder(activity)
                .setTitle(activity.vaultFiles[position].getName())
                .setItems(MENU_TITLES, new FileMenuListener(this))
                .show();
    }
}
