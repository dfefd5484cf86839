/*
 * Holds one lazily created Tencent instance for mAppid, which callers such as QQShareUtil share.
 */
package com.garrilor.android.tencent;

import android.content.Context;

import com.tencent.tauth.Tencent;

public class SingletonTencent {

		private static Tencent tencentInstance;
		public static String mAppid = "YOUR_QQ_APP_ID";

		public static Tencent getTencentInstance(Context context) {
			// The context from the first call creates the instance; later calls return it
			// regardless of their context.
			if (tencentInstance == null) {
				tencentInstance = Tencent.createInstance(mAppid, context);
				System.out.println("-------------------");
			}
			return tencentInstance;
		}

		private SingletonTencent() {

		}

}
