/*
 * Opens DialerContactDetailsActivity for one favourite contact when its call icon is tapped.
 */
package velvinex.example.dialer;

import android.content.Intent;
import android.view.View;

import star.dialer.dialervault.R;

class FavouriteClickListener implements View.OnClickListener {
    final FavouriteContactsAdapter adapter;
    private final String lookupKey;
    private final String name;
    private final String contactId;
    FavouriteClickListener(FavouriteContactsAdapter adapter, String lookupKey, String name, String contactId) {

        this.adapter = adapter;
        this.lookupKey = lookupKey;
        this.name = name;
        this.contactId = contactId;
    }

    @Override
    public void onClick(View view) {

        // The receiving activity has to read the same keys: lookupkey, name and contactid, where
        // contactid is a String. overridePendingTransition comes right after startActivity so the
        // slide animation applies to this launch.
        Intent intent = new Intent(adapter.activity, DialerContactDetailsActivity.class);
        intent.putExtra("lookupkey", lookupKey);
        intent.putExtra("name", name);
        intent.putExtra("contactid", contactId);
        adapter.activity.startActivity(intent);
        adapter.activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

}
