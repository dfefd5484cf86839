/*
 * Shows login and share results either as a dialog or as a toast. A single static Dialog reference
 * keeps at most one result dialog open, because showResultDialog first dismisses any previous one.
 */
package com.garrilor.android.tencent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

/*
 * QQ登录、分享的结果提示
 */
public class Util {
	
	/**
	 * Holds the last dialog, and through it its Context, until dismissDialog clears it.
	 */
	private static Dialog dialog;
	
	public static void showResultDialog(Context context, String msg, String title){
		dismissDialog();
		dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setNegativeButton("知道了", null).create();
		dialog.show();
	}
	
	public static void toastMessage(final Activity activity, final String message){
		// Posting through runOnUiThread lets callbacks that arrive on background threads still
		// show the toast.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public static void dismissDialog(){
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

}
