/*
 * cancelDialog dismisses only the most recently created dialog. An earlier dialog must be
 * dismissed by whoever holds it.
 */
package com.altetro.zzb.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载对话框：createLoadingDialog创建（由调用者show），cancelDialog关闭最近创建的一个
 */
public class DialogHelper {
	private static Dialog loadingDialog;

	public static Dialog createLoadingDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		// Back cannot close it, so it stays until cancelDialog or the caller dismisses it.
		dialog.setCancelable(false);
		loadingDialog = dialog;
		return dialog;
	}

	public static void cancelDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			// Cleared so that a second call does nothing.
			loadingDialog = null;
		}
	}
}
