/*
 * Places a direct phone call to one number when its row's call icon is tapped, reaching the
 * activity through the owning ContactDetailsSheet.
 */
package velvinex.example.dialer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

class CallNumberClickListener implements View.OnClickListener {
    final ContactDetailsSheet fragment;
    private final String number;

    CallNumberClickListener(ContactDetailsSheet fragment, String number) {

        this.fragment = fragment;
        this.number = number;
    }

    @Override
    public void onClick(View view) {

        // Encoding the number keeps characters such as # or spaces from breaking the tel: URI.
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(number)));

        // Without CALL_PHONE it only requests the permission with code 1 and returns, so the call
        // needs another tap after the user grants it.
        if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(fragment.getActivity(), new String[] {Manifest.permission.CALL_PHONE},
                    1);
        } else {
            fragment.startActivity(callIntent);
        }
    }
}
