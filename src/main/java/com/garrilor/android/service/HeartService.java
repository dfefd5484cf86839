package com.garrilor.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.vo.Model;
import com.garrilor.android.vo.NoticeMessage;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** 
 * 后台服务
 * 
 *
 */
public class HeartService extends Service{

	Timer timer = new Timer();
	
	TimerTask heartTask;
	
	HttpUtils httpUtils;
	
    private static String check_message=PropertiesUtil.getServerAddress()+"personal.action?action=getNewMessageNum&uid=";
    
    RequestCallBack callBack=new RequestCallBack() {
		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String responseobj = (String) responseInfo.result;	
			Gson gson = new Gson();
	        Model resultvo = gson.fromJson(responseobj, new TypeToken<Model>(){}.getType());
	        List<NoticeMessage> messagelist = gson.fromJson(resultvo.getResult(), new TypeToken<List<NoticeMessage>>(){}.getType());
	        int flag = 0;
	        for(NoticeMessage vo:messagelist){
	        	// Entries of "0" are skipped and all others are summed, so a non-numeric count
	        	// throws here.
	        	if(!vo.getNum().equals("0")){
			    	flag+=Integer.parseInt(vo.getNum());
	        	}
			}
	        Intent intent = new Intent("com.garrilor.android.tabhost.message.receiver");
	        Intent intent2=new Intent("com.garrilor.android.personal.message.receiver");
	        // Receivers only learn whether any new message exists, as "1" or "0", never the count.
	        if(flag > 0)
	        {
	        	intent.putExtra("flag","1");
	        	intent2.putExtra("flag", "1");
	        }
	        else
	        {
	        	intent.putExtra("flag","0");
	        	intent2.putExtra("flag","0");
	        }
	        sendBroadcast(intent);      
	        sendBroadcast(intent2);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}
    };

    String uid;

    private static String get_heart=PropertiesUtil.getServerAddress()+"common.action?action=heartBeat&uid=";

    private static String get_heartonDestroy=PropertiesUtil.getServerAddress()+"common.action?action=logout&uid=";
    
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	    System.out.println("创建服务......");
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		System.out.println("开启服务......");
		// When the system restarts a sticky service, the intent is null, so no task is scheduled.
		if(intent!=null){
			uid=intent.getStringExtra("uid");
			//10分钟开启一次提醒功能
			TimerTask task=new TimerTask() {
				@Override
				public void run() {
					
					//心跳
					httpUtils = new HttpUtils();
					httpUtils.send(HttpRequest.HttpMethod.GET,get_heart+uid+"&time="+StringUtils.getDateLine(),null);

					//检查数据
					httpUtils.send(HttpRequest.HttpMethod.GET,check_message+uid+"&time="+StringUtils.getDateLine()+"&versionCode="+BaseApplication.getAppVersionName(),callBack);

				}
			};
			// Start commands can repeat while the service lives; cancelling the old task keeps a
			// single repeating task on the shared timer.
			if(heartTask!=null){
				heartTask.cancel();
			}
			heartTask=task;
			// First run one second after scheduling, then every 60000 * 10 = 600000 ms, which is
			// ten minutes.
			timer.schedule(task,1000,60000*10);
		}

		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		System.out.println("销毁........");

		// A new start is requested with the current uid before the logout request and timer
		// cancel.
		Intent intent1=new Intent("com.garrilor.android.service.HEARTSERVICE");
		intent1.putExtra("uid", uid);
		startService(intent1);	
		
		httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET,get_heartonDestroy+uid+"&time="+StringUtils.getDateLine(),null);
		
		timer.cancel();
	}
}
