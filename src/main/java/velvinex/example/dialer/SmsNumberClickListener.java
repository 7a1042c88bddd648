/*
 * Opens an app for an sms: URI with one number when its row's message icon is tapped. Nothing is
 * sent from here, so no permission is checked.
 */
package velvinex.example.dialer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class SmsNumberClickListener implements View.OnClickListener {
    final ContactDetailsSheet fragment;
    private final String number;
    SmsNumberClickListener(ContactDetailsSheet fragment, String number) {
        this.fragment = fragment;
        this.number = number;
    }

    @Override
    public void onClick(View view) {
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", number, null)));
    }
}
