/*
 * Adapts a cursor of favourite contacts to list rows that show a name, a photo and a button
 * opening the contact's details. The adapter starts with no cursor. newView attaches a
 * FavouriteViewHolder to each row, and bindView fills it, asking ContactImageLoader for the photo
 * with a ContactPhotoCallback that swaps it in later.
 */
package velvinex.example.dialer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import star.dialer.dialervault.R;

@SuppressLint("NewApi") public class FavouriteContactsAdapter extends CursorAdapter {
  private LayoutInflater inflater;
  private ContactImageLoader photoLoader;
  Activity activity;

  public FavouriteContactsAdapter(Activity context, ContactImageLoader photoLoader) {
    // A null cursor with flags 0 registers no content observer, so the data only changes when a
    // new cursor is swapped in.
    super(context, null, 0);
    this.photoLoader = photoLoader;
    inflater = LayoutInflater.from(context);
    activity = context;
  }

  @Override public void bindView(View view, Context context, Cursor c) {
    FavouriteViewHolder vh = (FavouriteViewHolder) view.getTag();
    if (vh == null) return;

    // Columns are read by position (0 contact id, 1 lookup key, 2 display name), so the query's
    // projection must keep that order.
    String name = c.getString(2);
    String contactId = c.getString(0);
    vh.nameView.setText(name);
    String lookupKey = c.getString(1);
    // Setting the tag before the request lets ContactPhotoCallback tell whether the row has since
    // been rebound.
    vh.photoView.setTag(lookupKey);
    vh.photoView.setImageDrawable(photoLoader.getContactPhoto(lookupKey,
            new ContactPhotoCallback(this, vh))
    );
    vh.callButton.setOnClickListener(new FavouriteClickListener(this, lookupKey, name, contactId));
  }

  @Override public View newView(Context context, Cursor c, ViewGroup parent) {
    View view = LayoutInflater.from(context).inflate(R.layout.favourite_list_item, null);
    view.setTag(new FavouriteViewHolder(view));
    return view;
  }

  class FavouriteViewHolder {
    public final TextView nameView;
    public final CircleImageView photoView;
    public final ImageView callButton;

    public FavouriteViewHolder(View view) {
      nameView = view.findViewById(R.id.txt_favourite_contact_name);
      photoView = view.findViewById(R.id.favourite_img_contact);
      callButton = view.findViewById(R.id.img_call_fav_info);
    }
  }


}
