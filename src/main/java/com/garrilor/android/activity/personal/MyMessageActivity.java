package com.garrilor.android.activity.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.garrilor.android.R;
import com.garrilor.android.activity.personal.message.ReplyNotificationActivity;
import com.garrilor.android.activity.personal.message.SystemMessageActivity;
import com.garrilor.android.adapter.MyMessageAdapter;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.vo.Model;
import com.garrilor.android.vo.MyMessageVO;
import com.garrilor.android.vo.NoticeMessage;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class MyMessageActivity extends BaseActivity{
	private ListView listview;
	HttpUtils httpUtils;
	private boolean receive_flag = true;
	private MessageReceiver receiver;
	private MyMessageAdapter commentAdapter;
	String uid;
	String type,num;
	private RelativeLayout sixin_relativelayout;
	private List<NoticeMessage> mlist ;
	private SweetAlertDialog sweetDialog;
	private SharedPreferencesUtil preferencesUtil;
	private static String check_message = PropertiesUtil.getServerAddress()+"personal.action?action=getNewMessageNum&uid=";
	List<MyMessageVO> list;
	private PushAgent mPushAgent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_message);
		
		findViewById();
		initView();
		initData();
	}

	@Override
	public void onResume() {

        super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
        super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	@Override
	protected void findViewById() {
		preferencesUtil=new SharedPreferencesUtil(MyMessageActivity.this);
		uid = preferencesUtil.get("uid");
		String messagesystem=preferencesUtil.get("receiveNotification");
		String messagereply=preferencesUtil.get("receiveReply");
		System.out.println("messagesystem--"+messagesystem);
		System.out.println("messagereply--"+messagereply);
			//加载控件
		ViewUtils.inject(this);
		if(ActivityUtil.isNetworkAvailable(MyMessageActivity.this)){
			httpUtils=new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET,
					check_message+uid+"&time="+StringUtils.getDateLine(),
					callBack);
		}else{
			Toast.makeText(MyMessageActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
		}
		mPushAgent=PushAgent.getInstance(MyMessageActivity.this);
		mPushAgent.onAppStart();	
		listview=(ListView) findViewById(R.id.message_listview);
		
		listview.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if(arg2==0){
					Intent intent=new Intent();
					intent.setClass(MyMessageActivity.this, ReplyNotificationActivity.class);
					startActivity(intent);
				}
				if(arg2==1){
					Intent intent=new Intent();
					intent.setClass(MyMessageActivity.this, SystemMessageActivity.class);
					startActivity(intent);
				}
				if(arg2==2){
					Intent intent=new Intent();
					intent.setClass(MyMessageActivity.this, PrivateMessageActivity.class);
					startActivity(intent);
				}
			}
		});
		
		
	}
	
    RequestCallBack callBack=new RequestCallBack() {

        @Override
        public void onStart( ) {
            sweetDialog = new SweetAlertDialog(MyMessageActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            sweetDialog.setTitleText("加载中...");
            sweetDialog.show();
            sweetDialog.setCancelable(true);
            sweetDialog.getProgressHelper().setBarColor(MyMessageActivity.this.getResources().getColor(R.color.blue_btn_bg_color));
        }

        @Override
        public void onSuccess(ResponseInfo arg0) {
        	sweetDialog.dismiss();
            String address=(String) arg0.result;
			Gson gson=new Gson();
			Model model=gson.fromJson(address, new TypeToken<Model>(){}.getType());
			if(model==null){
				Toast.makeText(MyMessageActivity.this, getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
			}
			else if(model.getStatus().equals("9000")){
					list=new ArrayList<MyMessageVO>();
					mlist=gson.fromJson(model.getResult(), new TypeToken<List<NoticeMessage>>(){}.getType());
				for(NoticeMessage vo:mlist){
					MyMessageVO mm = null;
					if(vo.getType().equals("2")){
						mm=new MyMessageVO(R.drawable.personal_wodesixin,"我的私信", vo.getNum());
					}
					if(vo.getType().equals("1")){
						mm=new MyMessageVO(R.drawable.personal_huitietongzhi,"回帖通知", vo.getNum());
					}
					if(vo.getType().equals("3")){
						mm=new MyMessageVO(R.drawable.personal_xitongtongzhi,"系统通知", vo.getNum());
					}
					list.add(mm);
							}
					commentAdapter=new MyMessageAdapter(list, MyMessageActivity.this);
					listview.setAdapter(commentAdapter);
					int msum = 0;
					for(NoticeMessage vo:mlist){
						if(!vo.getNum().equals("0")){
							msum+=Integer.parseInt(vo.getNum());
						}
					}
					Intent msg_intent=new Intent("com.garrilor.android.tabhost.message.receiver");
					Intent msg_intent1=new Intent("com.garrilor.android.personal.message.receiver");
					if(msum>0){
						msg_intent.putExtra("flag", "1");
						msg_intent1.putExtra("flag", "1");
					}else{
						msg_intent.putExtra("flag", "0");
						msg_intent1.putExtra("flag", "0");
					}
					sendBroadcast(msg_intent);
					sendBroadcast(msg_intent1);
				}
			}

        @Override
        public void onFailure(HttpException arg0, String arg1) {
        	sweetDialog.dismiss();
            Toast.makeText(MyMessageActivity.this, getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
        }
    };
	
	@Override
	protected void initView() {
	}
	@Override
	protected void initData() {
		if (receive_flag) {
			IntentFilter intentFilter = new IntentFilter(
					"com.garrilor.android.message.receiver");
			receiver = new MessageReceiver();
			registerReceiver(receiver, intentFilter);
			receive_flag = false;
		}
	}
	public void back_message(View view)
	{
		this.finish();
	}
	// 广播接收器
	class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(ActivityUtil.isNetworkAvailable(MyMessageActivity.this)){
				httpUtils = new HttpUtils();

				httpUtils.send(HttpRequest.HttpMethod.GET, check_message + uid
						+ "&time=" + StringUtils.getDateLine()
						+ "&versionCode=" + BaseApplication.getAppVersionName()+"&source="+BaseApplication.getAppSource()+"&platform=android", callBack);
			}
			else{
				Toast.makeText(MyMessageActivity.this, "请连接网络",Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	
}
