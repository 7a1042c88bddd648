/*
 * Handles the unhide button. It writes the contact into the system contacts, reports its id
 * through onContactRemoved, and dismisses the dialog. saveContact swallows errors, so the report
 * follows even after a failed save.
 */
package velvinex.example.dialer;

import android.app.Dialog;
import android.view.View;

class SaveContactClickListener implements View.OnClickListener {

    final ContactDetailsSheet fragment;
    private final Dialog dialog;
    SaveContactClickListener(ContactDetailsSheet fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        fragment.saveContact(fragment.getActivity().getApplicationContext(), fragment.numbers, fragment.contactName);
        fragment.listener.onContactRemoved(fragment.contactId);
        dialog.dismiss();
    }
}
