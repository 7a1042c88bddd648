// Stand-in for MaterialStyledDialogs' MaterialStyledDialog.Builder: an AlertDialog with a coloured title header and one OK button.
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;

public class MaterialStyledDialog {
	public static class Builder {
		private final Context context;
		private String title, description, positiveText;
		private int headerColor;
		private boolean cancelable = true, animated;
		private MaterialDialog.SingleButtonCallback onPositive;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setDescription(String description) {
			this.description = description;
			return this;
		}

		public Builder setPositiveText(String positiveText) {
			this.positiveText = positiveText;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder withDialogAnimation(boolean animated) {
			this.animated = animated;
			return this;
		}

		// the AlertDialog's message already scrolls
		public Builder setScrollable(boolean scrollable, int maxLines) {
			return this;
		}

		// the title is always shown in the header
		public Builder setStyle(Style style) {
			return this;
		}

		public Builder setHeaderColor(int colorRes) {
			headerColor = context.getResources().getColor(colorRes);
			return this;
		}

		public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
			onPositive = callback;
			return this;
		}

		public MaterialDialog show() {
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
}
