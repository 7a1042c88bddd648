// Stand-in for the design library's BottomSheetDialogFragment: support-v4 r7's DialogFragment showing a dialog at the bottom of the screen.
package android.support.design.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

public class BottomSheetDialogFragment extends DialogFragment {

	public Context getContext() {
		return getActivity();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		setupDialog(dialog, STYLE_NORMAL);
		return dialog;
	}

	public void setupDialog(Dialog dialog, int style) {
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
