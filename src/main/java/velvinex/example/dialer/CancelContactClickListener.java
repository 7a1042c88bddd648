/*
 * Handles the sheet's delete button by reporting the contact id through the sheet's listener,
 * which onActivityCreated must already have set, and then dismissing the dialog.
 */
package velvinex.example.dialer;

import android.app.Dialog;
import android.view.View;

class CancelContactClickListener implements View.OnClickListener {
    final ContactDetailsSheet fragment;
    private final Dialog dialog;

    CancelContactClickListener(ContactDetailsSheet fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        fragment.listener.onContactRemoved(fragment.contactId);
        dialog.dismiss();
    }
}
