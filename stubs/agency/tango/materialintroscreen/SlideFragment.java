// Stand-in for material-intro-screen's SlideFragment: a support-v4 r7 Fragment that is one page of the intro.
package agency.tango.materialintroscreen;

import android.support.v4.app.Fragment;

public abstract class SlideFragment extends Fragment {

	public abstract int backgroundColor();

	public abstract int buttonsColor();

	public boolean canMoveFurther() {
		return true;
	}

	public String cantMoveFurtherErrorMessage() {
		return "";
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}
}
