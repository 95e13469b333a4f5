/*
 * Builds a dialog with no title whose content is a horizontal row holding an indeterminate spinner
 * and a text message, laid out in code rather than from a layout resource.
 */
package com.selreno.customviews;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A loading dialog: a spinner with a message beside it.
 */
public class ProgressDialog extends Dialog {

	public ProgressDialog(Context context, String message) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 16dp converted to pixels, used around the row and between the spinner and the text.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding, padding);

		layout.addView(new ProgressBar(context));

		TextView messageView = new TextView(context);
		messageView.setText(message);
		// Left padding only, so the text sits apart from the spinner.
		messageView.setPadding(padding, 0, 0, 0);
		layout.addView(messageView);

		setContentView(layout);
	}
}
