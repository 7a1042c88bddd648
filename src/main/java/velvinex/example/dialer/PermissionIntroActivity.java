/*
 * Shows a one-slide intro that asks for the phone and contacts permissions.
 */
package velvinex.example.dialer;

import agency.tango.materialintroscreen.MaterialIntroActivity;

import android.os.Bundle;

public class PermissionIntroActivity extends MaterialIntroActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSlide(new PermissionSlideFragment());
    }

    /**
     * Left empty so the back button cannot leave the intro.
     */
    @Override
    public void onBackPressed() {

    }

}
