package com.altetro.zzb.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.altetro.zzb.R;

/**
 * The app's loading dialog: a spinner with a message. Only one is kept; creating a new one
 * closes the one before it, and disLoadingDialog closes the current one.
 */
public class LoadDialogView {

	private static Dialog loadingDialog;

	public static Dialog createLoadingDialog(Context context, String msg) {
		disLoadingDialog();
		loadingDialog = new Dialog(context, R.style.loading_dialog);
		// Inflated with the dialog's own theme, so the text takes the dialog's colours.
		View v = LayoutInflater.from(loadingDialog.getContext()).inflate(R.layout.dialog_loading, null);
		TextView tvMsg = (TextView) v.findViewById(R.id.loading_msg);
		tvMsg.setText(msg);
		loadingDialog.setContentView(v);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
		return loadingDialog;
	}

	public static void disLoadingDialog() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}
	}
}
