// Stand-in for MaterialStyledDialogs' Builder (obfuscated a_2): an AlertDialog with a coloured title header and one OK button.
package com.c.a.a.b_2;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class a_2 {
	private final Context context;
	private String title, description, positiveText;
	private int headerColor;
	private boolean cancelable = true, animated;
	private MaterialDialog.SingleButtonCallback onPositive;

	public a_2(Context context) {
		this.context = context;
	}

	// setTitle
	public a_2 a(String title) {
		this.title = title;
		return this;
	}

	// setDescription
	public a_2 b(String description) {
		this.description = description;
		return this;
	}

	// setPositiveText
	public a_2 c(String positiveText) {
		this.positiveText = positiveText;
		return this;
	}

	// setCancelable
	public a_2 a(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	// withDialogAnimation
	public a_2 b(boolean animated) {
		this.animated = animated;
		return this;
	}

	// setScrollable: the AlertDialog's message already scrolls
	public a_2 a(boolean scrollable, int maxLines) {
		return this;
	}

	// setStyle: the title is always shown in the header
	public a_2 a(com.c.a.a.a.b_2 style) {
		return this;
	}

	// setHeaderColor
	public a_2 a(int colorRes) {
		headerColor = context.getResources().getColor(colorRes);
		return this;
	}

	// onPositive
	public a_2 a(MaterialDialog.SingleButtonCallback callback) {
		onPositive = callback;
		return this;
	}

	// onPositive
	public a_2 b(MaterialDialog.SingleButtonCallback callback) {
		return a(callback);
	}

	// show
	public MaterialDialog b() {
		final MaterialDialog dialog = new MaterialDialog(context);
		TextView header = new TextView(context);
		header.setBackgroundColor(headerColor);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics());
		header.setPadding(pad, pad, pad, pad);
		header.setText(title);
		header.setTextColor(Color.WHITE);
		header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		dialog.setCustomTitle(header);
		dialog.setMessage(description);
		dialog.setCancelable(cancelable);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText == null ? "OK" : positiveText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						if (onPositive != null)
							onPositive.onClick(dialog, DialogAction.POSITIVE);
					}
				});
		if (animated && dialog.getWindow() != null)
			dialog.getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
		dialog.show();
		return dialog;
	}
}
