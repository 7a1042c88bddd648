package velvinex.example.dialer;

import android.view.View;

class ContactRowClickListener implements View.OnClickListener {

    final ContactsAdapter.ContactViewHolder holder;
    private final ContactsAdapter.ContactClickListener listener;
    private final ContactItem item;

    ContactRowClickListener(ContactsAdapter.ContactViewHolder holder, ContactsAdapter.ContactClickListener listener, ContactItem item) {
        this.holder = holder;
        this.listener = listener;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        listener.onContactClicked(item);
    }
}
