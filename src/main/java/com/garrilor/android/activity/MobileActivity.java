/*
 * Runs the SMS-code step of registration. It shows the phone number passed in from the previous
 * screen, asks the server to text a code, fills in any six-digit code found in incoming SMS, and
 * checks the entered code with the server before opening OrientActivity. A broadcast receiver
 * registered in onCreate and removed in onDestroy hands each found code to a main-thread Handler
 * through the shared strContent field. Both request callbacks share the sweetDialog field: each
 * onStart creates it and their later methods dismiss it. onCreate calls inti before any click can
 * arrive, so the countdown timer that get_num starts already exists.
 */
package com.garrilor.android.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garrilor.android.R;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.vo.Model;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description:手机验证界面
 */
public class MobileActivity extends BaseActivity {
	@ViewInject(R.id.moblie_btn_num) private Button moblie_btn_num;// 重新获取验证码
	@ViewInject(R.id.moblie_telnum) private TextView moblie_telnum;// 显示当前手机号码
	@ViewInject(R.id.mobile_editnum) private EditText mobile_editnum;// 验证码输入框
	/**
	 * The number is appended right after mobile=, and get_num then adds time, versionCode, source
	 * and platform parameters.
	 */
	private static final String check_moblie = PropertiesUtil.getServerAddress() + "register.action?action=getSmsCode&type=register&mobile=";
	/**
	 * next() appends the typed code here, then &mobile= and the same extra parameters as the send
	 * request.
	 */
	private static final String check_validateCode = PropertiesUtil.getServerAddress() + "register.action?action=checkSmsCode&validateCode=";// 验证验证码接口
	HttpUtils httputils;// 网络请求
	private PushAgent mPushAgent;
	private Handler handler;
	private CountDownTimer mCountDownTimer;// 短信倒计时
	String Stringnum;//上个页面传递的手机号码
	String pass;//上个页面传递的用户密码
	String username;//上个页面传递的用户名
	private SweetAlertDialog sweetDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws when the window
		// content already exists.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		setContentView(R.layout.activity_mobile);
		// Fills the @ViewInject fields and binds the @OnClick methods, so it must follow
		// setContentView and come before moblie_telnum is used below.
		ViewUtils.inject(this);
		Intent intent = this.getIntent();
		Stringnum = intent.getStringExtra("register_name");
		pass=intent.getStringExtra("pass");
		username=intent.getStringExtra("username");
		moblie_telnum.setText(Stringnum);
		inti();
		// 填入并提示检测到的验证码
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only fills the field and shows a notice. The user still presses the next button
				// to submit, and qingchu merely closes the notice.
				mobile_editnum.setText(strContent);
				AlertDialog.Builder builder = new AlertDialog.Builder(MobileActivity.this);
	            LayoutInflater factory = LayoutInflater.from(MobileActivity.this);
	            View textEntryView = factory.inflate(R.layout.test, null);
	            Button qingchu = (Button) textEntryView.findViewById(R.id.qingchu);
	            TextView jiancedaoyanzhengma = (TextView) textEntryView.findViewById(R.id.jiancedaoyanzhengma);
	            jiancedaoyanzhengma.setText("检测到验证码："+strContent);
	            builder.setView(textEntryView);  
	            final AlertDialog dialog = builder.create();  
	            dialog.show();  
	            qingchu.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();  
					}
				});
			}
		};
		// 监听接收到的短信
		filter2 = new IntentFilter();
		filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
		// SMS_RECEIVED is an ordered broadcast, and the highest priority puts this receiver ahead
		// of lower-priority ones.
		filter2.setPriority(Integer.MAX_VALUE);
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Each element is one raw PDU, and each one is parsed and searched for a code on
				// its own.
				Object[] objs = (Object[]) intent.getExtras().get("pdus");
				for (Object obj : objs) {
					byte[] pdu = (byte[]) obj;
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					// 短信内容
					String message = sms.getMessageBody();
					// 短信来源
					String from = sms.getOriginatingAddress();
					Log.d("logo", "from     " + from);
					// The only sender check is that the address is non-empty, so a six-digit run
					// in any such message is taken as the code.
					if (!TextUtils.isEmpty(from)) {
						String code = patternCode(message);
						if (!TextUtils.isEmpty(code)) {
							strContent = code;
							// Each matching PDU posts its own message, and every post shows a new
							// notice dialog.
							handler.sendEmptyMessage(1);
						}
					}
				}
			}
		};
		
		// Stays registered for the whole life of the activity; the matching unregister is in
		// onDestroy.
		MobileActivity.this.registerReceiver(smsReceiver, filter2);
	}
	
	private IntentFilter filter2;
	private BroadcastReceiver smsReceiver;
	
	protected void onDestroy() {
		super.onDestroy();
		MobileActivity.this.unregisterReceiver(smsReceiver);
		}
	private String strContent;
	/**
	 * A six-digit run that has no digit directly before or after it. For example, "code 123456."
	 * yields 123456. In "12345678 then 654321", every six-digit window inside 12345678 touches
	 * another digit, so find() skips ahead and returns 654321.
	 */
	private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";
	private String patternCode(String patternContent) {
		// Stays null for empty text or no match; the receiver tests the result with
		// TextUtils.isEmpty.
		String patternCode = null;
		if (!TextUtils.isEmpty(patternContent)) {
			Pattern p = Pattern.compile(patternCoder);
			Matcher matcher = p.matcher(patternContent);
			if (matcher.find()) {
				patternCode = matcher.group();
			}
		}
		return patternCode;
	}
	@Override
	protected void initView() {
		
	}
	
	@Override
	protected void initData() {
		
	}

	@Override
	protected void findViewById() {
		
	}
	
	int count = 30;
	@OnClick(value={R.id.done_btn_next})
	public void next(View view)
	{
		httputils = new HttpUtils();
		// Only emptiness is checked here; the code's length and format are left for the server to
		// judge.
		if (mobile_editnum.getText().toString().length() == 0) { //判断验证码是否为空
			Toast.makeText(this, "请获取验证码！",
					Toast.LENGTH_SHORT).show();
		} else {
			String validateCode = mobile_editnum.getText().toString();//验证码
			if (ActivityUtil.isNetworkAvailable(this)) {
				
				// For a typed 123456 the URL reads
				// ...validateCode=123456&mobile=<number>&time=...&platform=android, and
				// callBackcode handles the reply.
				httputils.send(HttpRequest.HttpMethod.GET,
						check_validateCode+ validateCode + "&mobile=" + Stringnum+"&time=" + StringUtils.getDateLine()+"&versionCode="+BaseApplication.getAppVersionName()+"&source="+BaseApplication.getAppSource()+"&"+"platform="+"android",
						callBackcode);
			
			} else {
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			}
	}
	}
	
	@OnClick(value={R.id.moblie_btn_num})
	public void get_num(View view)
	{
		httputils = new HttpUtils();
		if (ActivityUtil.isNetworkAvailable(MobileActivity.this)) {
			// The countdown starts as soon as the request is sent, not on success, so the resend
			// button stays locked for 60 seconds whatever the reply.
			httputils.send(HttpRequest.HttpMethod.GET, check_moblie + Stringnum + "&time=" + StringUtils.getDateLine()+"&versionCode="+BaseApplication.getAppVersionName()+"&source="+BaseApplication.getAppSource()+"&"+"platform="+"android",
					callBackPhone);
			mCountDownTimer.start();// 验证码倒计时开始
		} else {
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
		}
	}
	
	RequestCallBack callBackPhone = new RequestCallBack() {

		@Override
		public void onStart() {
			// Each request's onStart replaces the shared sweetDialog, so the failure and success
			// methods dismiss whichever spinner was shown last.
			sweetDialog = new SweetAlertDialog(MobileActivity.this, SweetAlertDialog.PROGRESS_TYPE)
        	.setTitleText("请稍等...");
    		sweetDialog.show();
    		// Being cancelable lets the user close the spinner with the back key while the request
    		// is still running.
    		sweetDialog.setCancelable(true);
    		sweetDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		    long[] pattern = {0,200};
	        // Pattern {0,200} means no delay, then 200 ms of vibration; repeat index -1 means it
	        // plays once.
	        vibrator.vibrate(pattern,-1);//振动200毫秒，不重复
			Toast.makeText(MobileActivity.this,getResources().getString(R.string.http_request_error),Toast.LENGTH_SHORT).show();
			sweetDialog.dismiss();
		}

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			// The reply body is not read, so the screen looks the same whether or not the server
			// accepted the send request.
			sweetDialog.dismiss();
		}
	};
	
	RequestCallBack callBackcode = new RequestCallBack() {

		@Override
		public void onStart() {
			sweetDialog = new SweetAlertDialog(MobileActivity.this, SweetAlertDialog.PROGRESS_TYPE)
        	.setTitleText("请稍等...");
    		sweetDialog.show();
    		sweetDialog.setCancelable(true);
    		sweetDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));

		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		    long[] pattern = {0,200};
	        vibrator.vibrate(pattern,-1);//振动200毫秒，不重复
			Toast.makeText(MobileActivity.this,getResources().getString(R.string.http_request_error),Toast.LENGTH_SHORT).show();
			sweetDialog.dismiss();
		}

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			sweetDialog.dismiss();
			String response = (String) responseInfo.result;
			Gson gson = new Gson();
			Model model;
			try {
				// A malformed body is caught here, and Gson returns null for an empty body, so
				// both cases reach the response-error toast below.
				model = gson.fromJson(response, new TypeToken<Model>() {}.getType());
			} catch (JsonParseException e) {
				model = null;
			}
			if(model == null)
			{
				Toast.makeText(MobileActivity.this,getResources().getString(R.string.http_response_error),Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Status is compared as a string, and any value other than "9000" is treated as a
				// wrong code.
				if (model.getStatus().equals("9000")) { 
					
					System.out.println("成功");
					 // Forwards the same three extras to OrientActivity. finish() removes this
					 // screen, so pressing back there does not return here.
					 Intent intent = new Intent();
						intent.putExtra("register_name", Stringnum);
						intent.putExtra("username", username);
						intent.putExtra("pass", pass);
						intent.setClass(MobileActivity.this, OrientActivity.class);
						startActivity(intent);
						finish();
									
				}else{
					Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
					long[] pattern = {0,200};
			        vibrator.vibrate(pattern,-1);//振动200毫秒，不重复
					Toast.makeText(MobileActivity.this, "验证码不对哦", Toast.LENGTH_SHORT).show();
					sweetDialog.dismiss();
				}
			}
		}
	};
	
	/**
	 * 推送及倒计时初始化
	 */
	private void inti() {
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();

		// Runs 60 s in 1 s ticks. The label shows whole seconds left, so 45000 ms left shows [45].
		mCountDownTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Keeps the button unclickable on every tick until onFinish restores its
				// background, clickability and text.
				moblie_btn_num.setClickable(false);//设置不可点击
				moblie_btn_num.setText("重新获取[" + millisUntilFinished / 1000 + "]");//设置倒计时时间
				moblie_btn_num.setBackgroundResource(R.drawable.yanzhengma_click);
			}

			@Override
			public void onFinish() {
				moblie_btn_num.setBackgroundResource(R.drawable.yanzhengma);
					moblie_btn_num.setClickable(true);//重新获得点击
					moblie_btn_num.setText("重新获取");//还原按钮文字
			}
		};
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking, paired with onPause below.
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * setCancelText labels the button that leaves. Its cancel listener opens LoginActivity and
	 * finishes, while the confirm button, labelled as cancel, only closes the dialog.
	 */
	public void back_mob(View view){
		
		 new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
			.setTitleText("退出")
		    .setContentText("您是否确定退出注册？")
		    .setCancelText(" 退出  ")
		    .setConfirmText(" 取消  ")
		    .showCancelButton(true)
		    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
		        @Override
		        public void onClick(SweetAlertDialog sDialog) {
		        	Intent intent = new Intent(MobileActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
		        }
		    })
		    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
		        @Override
		        public void onClick(SweetAlertDialog sDialog) {
		            sDialog.dismiss();
		        }
		    })
		    .show();
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means a held back key opens only one dialog. Returning true consumes
		// the key, so the default back action of finishing the activity does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0){
			
			 new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
				.setTitleText("退出")
			    .setContentText("您是否确定退出注册？")
			    .setCancelText(" 退出  ")
			    .setConfirmText(" 取消  ")
			    .showCancelButton(true)
			    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			        @Override
			        public void onClick(SweetAlertDialog sDialog) {
			        	Intent intent = new Intent(MobileActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
			        }
			    })
			    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			        @Override
			        public void onClick(SweetAlertDialog sDialog) {
			            sDialog.dismiss();
			        }
			    })
			    .show();
			
			return true;
		}
		// Every other key, and repeated back events, get the default handling.
		return super.onKeyDown(keyCode, event);
	}

}
