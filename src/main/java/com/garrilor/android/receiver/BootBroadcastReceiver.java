package com.garrilor.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garrilor.android.utils.SharedPreferencesUtil;

/**
 * 接收开机信号的 ,每次开机后系统会发送一个信号到这里
 * 
 *
 */
public class BootBroadcastReceiver extends BroadcastReceiver{
	
	private SharedPreferencesUtil preferencesUtil;
    String uid="";
    
	@Override
	public void onReceive(Context context, Intent intent) {
		 if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			 System.out.println("手机开机了...bootComplete!");
		  } else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			  System.out.println("新安装了应用程序....pakageAdded!");
		  } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			  System.out.println("应用程序被卸载了....pakageRemoved!");
		  } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
			  System.out.println("手机被唤醒了.....userPresent");

			  preferencesUtil= new SharedPreferencesUtil(context);//偏好设置
			  uid=preferencesUtil.get("uid");
			  Intent intt=new Intent("com.garrilor.android.service.HEARTSERVICE");
			  intt.putExtra("uid", uid);
			  context.startService(intt);

		  }
	}
}
