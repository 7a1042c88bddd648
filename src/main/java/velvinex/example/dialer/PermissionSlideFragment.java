/*
 * Builds an intro slide whose button asks for CALL_PHONE, READ_CONTACTS and WRITE_CONTACTS
 * together under request code 11. canMoveFurther reports true only when all three are granted at
 * that moment, and cantMoveFurtherErrorMessage supplies the text for the other case. The result
 * callback records a flag, but the move-on check does not depend on it.
 */
package velvinex.example.dialer;

import agency.tango.materialintroscreen.SlideFragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import star.dialer.dialervault.R;

public class PermissionSlideFragment extends SlideFragment {

    Button button;
    private int requestCode = 11;

    /**
     * Set only from the permission result callback and never read by canMoveFurther.
     */
    boolean permissionGranted = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.contact_permission_slide, container, false);

        button = v.findViewById(R.id.btn_grant_permission_contact_permission);

        button.setOnClickListener(new PermissionButtonListener());

        return v;

    }

    @Override
    public int backgroundColor() {
        // Returns a colour resource id, not a resolved colour value.
        return R.color.colorPrimary;
    }

    @Override
    public int buttonsColor() {
        return R.color.colorAccent;
    }

    @Override
    public boolean canMoveFurther() {
        // Asks the system on every call, so permissions granted later from settings also count.
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public String cantMoveFurtherErrorMessage() {
        return "Grant permission to move further";
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for code 11 are handled, and only the first entry, which is CALL_PHONE,
        // decides permissionGranted.
        if (requestCode == this.requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionGranted = true;
            } else {
                permissionGranted = false;
            }
        }

    }

    private void requestPermissions() {
        // All three permissions go out in one request, and the result comes back once, with
        // entries in this order.
        ActivityCompat.requestPermissions(getActivity(), new String[] {Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                requestCode);
    }

    class PermissionButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            requestPermissions();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
