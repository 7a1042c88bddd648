/*
 * Applies a loaded photo to a favourites row only while that row still shows the same contact.
 */
package velvinex.example.dialer;

import android.graphics.drawable.Drawable;

class ContactPhotoCallback implements ContactImageLoader.ImageLoadCallback {

    final FavouriteContactsAdapter adapter;
    private final FavouriteContactsAdapter.FavouriteViewHolder holder;
    ContactPhotoCallback(FavouriteContactsAdapter adapter, FavouriteContactsAdapter.FavouriteViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onImageLoaded(Drawable d, String lookupKey) {

        // bindView tags the photo view with the lookup key before requesting the photo. A recycled
        // row carries a newer tag, so a stale result is dropped, though it is still cached.
        if(lookupKey.equals(holder.photoView.getTag())) {
            holder.photoView.setImageDrawable(d);
        }

    }
}
