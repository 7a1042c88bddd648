/*
 * Binds a list of ContactItem objects to RecyclerView rows showing the name and a one-letter
 * avatar, and passes row taps to a ContactClickListener. onCreateViewHolder and onBindViewHolder
 * delegate to the public createHolder and bindHolder.
 */
package velvinex.example.dialer;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import star.dialer.dialervault.R;
import velvinex.lib.textdrawable.LetterDrawable;
import velvinex.lib.textdrawable.util.ColorPalette;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder> {

    /**
     * Must be a mutable list, because setContacts clears and refills this same instance.
     */
    private List contacts;
    private final ContactClickListener listener;

    public ContactsAdapter(List contacts, ContactClickListener listener) {
        this.contacts = contacts;
        this.listener = listener;
    }

    public interface ContactClickListener {
        void onContactClicked(ContactItem item);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public ImageView photoView;
        public ContactViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.txt_contact_name);
            photoView = view.findViewById(R.id.img_contact);
        }

        public void bind(ContactItem item, final ContactClickListener listener) {
            nameView.setText(item.getName());
            // Takes the first character of the name, so an empty name throws
            // StringIndexOutOfBoundsException. The colour is fetched again on every bind.
            photoView.setImageDrawable(LetterDrawable.builder().build(item.getName().substring(0, 1), ColorPalette.STANDARD.nextColor()));
            itemView.setOnClickListener(new ContactRowClickListener(this, listener, item));
        }
    }

    public void setContacts(List contacts) {
        // Because the list is cleared first, passing the adapter's own list leaves it empty.
        // notifyDataSetChanged then redraws every row.
        this.contacts.clear();
        this.contacts.addAll(contacts);
        notifyDataSetChanged();
    }

    public void bindHolder(ContactViewHolder holder, int pos) {
        holder.bind((ContactItem) contacts.get(pos), listener);
    }

    public ContactViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching keeps the layout params and lets
        // RecyclerView attach the row itself.
        return new ContactViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_list_row, parent, false));
    }
}
