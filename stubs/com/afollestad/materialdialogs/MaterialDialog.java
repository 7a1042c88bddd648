// Stand-in for material-dialogs' MaterialDialog: a framework AlertDialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;

public class MaterialDialog extends AlertDialog {
	public MaterialDialog(Context context) {
		super(context);
	}

	public interface SingleButtonCallback {
		void onClick(MaterialDialog dialog, DialogAction which);
	}
}
