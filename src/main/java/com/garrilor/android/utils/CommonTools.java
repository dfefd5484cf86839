/*
 * Shows a short toast; call it from a thread that has a Looper, normally the UI thread.
 */
package com.garrilor.android.utils;

import android.content.Context;
import android.widget.Toast;

public class CommonTools {
	
	public static void showShortToast(Context context, String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

}
