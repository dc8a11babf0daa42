/*
 * showLoading dismisses any dialog it showed earlier before creating a new one, and hideLoading
 * does nothing when no dialog is showing.
 */
package com.talbefen.activity;

import android.app.Activity;

import com.alrivel.lib.view.panel.ProgressDialog;

/**
 * Shows one loading dialog at a time over the activity.
 */
public class BaseActivity extends Activity {

	private ProgressDialog loadingDialog;

	public void showLoading(String message) {
		hideLoading();
		loadingDialog = new ProgressDialog(this, message);
		loadingDialog.show();
	}

	public void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
}
