/*
 * A title-less dialog built from the progress_dialog layout that shows a progress bar and the
 * message text given at construction.
 */
package com.alrivel.lib.view.panel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrivel.app.R;

public class ProgressDialog extends Dialog implements
		android.view.View.OnClickListener  {

	ProgressBar progressBar;
	TextView messageView;

	public ProgressDialog(Context context, String message) {
		super(context);
		/** 'Window.FEATURE_NO_TITLE' - Used to hide the title */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Only the layout's own background is visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Must follow requestWindowFeature, which the window rejects once content has been added.
		setContentView(R.layout.progress_dialog);
		progressBar=findViewById(R.id.progressBar);

		// The layout must contain a view with the id message, or setText here fails.
		messageView=findViewById(R.id.message);
		messageView.setText(message);
	}

	public void dismiss() {
		super.dismiss();
	}

	public void onClick(View view) {
	}
}
