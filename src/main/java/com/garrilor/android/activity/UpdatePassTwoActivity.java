/*
 * Runs the identity-check step of password recovery, which verifies a phone number with an SMS
 * code. onCreate reads the number from the "register_name" extra and builds the countdown timer.
 * It also sets up a UI Handler and an SMS receiver, and that receiver fills the code field when a
 * six-digit code arrives. get_num asks the server to send a code and locks the resend button for
 * 60 seconds. next sends the entered code for checking, and callBackcode opens
 * UpdatePassThreeActivity when the status is "9000". Pressing back or calling back_pass asks
 * whether to give up before going to LoginActivity.
 */
package com.garrilor.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.vo.Model;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登陆错误忘记密码 验证身份 页面
 */
public class UpdatePassTwoActivity extends Activity{

	private SharedPreferencesUtil preferencesUtil;
	private PushAgent mPushAgent;
	
	/**
	 * Prefix for the request that has the server send an SMS code; get_num appends the mobile
	 * number, then version, source and platform parameters.
	 */
	private static final  String check_moblie=PropertiesUtil.getServerAddress()+"register"+".action?action=getSmsCode&type=register&mobile=";//获取验证码接口
	/**
	 * Prefix for the code check request; next appends the typed code, then mobile, time, version,
	 * source and platform parameters.
	 */
	private static final  String check_validateCode=PropertiesUtil.getServerAddress()+"register"+".action?action=checkSmsCode&validateCode=";//校验验证码接口
	
	
	/**
	 * Stringnum is set from the "register_name" intent extra and is used in both requests and
	 * passed on to UpdatePassThreeActivity; uid is loaded from preferences in onCreate.
	 */
	String uid,Stringnum ;//记录uid  和   手机号码传过来   用于获取手机验证码
	Context context;
	@ViewInject(R.id.moblie_telnum)
	private TextView  moblie_telnum;
	@ViewInject(R.id.mobile_editnum)
	private EditText mobile_editnum;
	@ViewInject(R.id.moblie_btn_num)
	private Button moblie_btn_num;
	
	/**
	 * Built by init during onCreate, so it exists before any click can reach get_num.
	 */
	private CountDownTimer mCountDownTimer;
	HttpUtils httputils;
	HttpUtils httputils2;
	int count=30;
	
	//声明读取短信接收器
	private BroadcastReceiver smsReceiver;
	//声明短信拦截器
	private IntentFilter filter2;
	/**
	 * Holds the last code the SMS receiver found; the handler reads it only when the message is
	 * handled, so two codes arriving close together both show the later one.
	 */
	private String strContent;
	
	/**
	 * Created in callBackcode.onStart and dismissed in onSuccess or onFailure, so those callbacks
	 * depend on onStart having run first.
	 */
	private SweetAlertDialog sweetDialog;
	
	//用于匹配验证码
	private  String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";
	/**
	 * Created in onCreate on the main thread, so handleMessage can touch views; the message what
	 * value is not checked.
	 */
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_removepasstwo);
		// 打开应用，向友盟统计应用启动次数
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		context=this;
		ViewUtils.inject(this);
		preferencesUtil = new SharedPreferencesUtil(context);
		uid = preferencesUtil.get("uid");
		
		Intent intent=getIntent();
		Stringnum=intent.getStringExtra("register_name");
		moblie_telnum.setText(Stringnum);
		
		//获取倒计时
		init();
		
		// 短信拦截器
		//设置前台处理Handler
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Puts the detected code into the input field and shows a dialog repeating it; the
				// dialog's qingchu button only dismisses it and does not clear the field.
				mobile_editnum.setText(strContent);
				AlertDialog.Builder builder = new AlertDialog.Builder(UpdatePassTwoActivity.this);
				final View textEntryView = LayoutInflater.from(UpdatePassTwoActivity.this).inflate(R.layout.test, null);
				final TextView jiancedaoyanzhengma = (TextView)textEntryView.findViewById(R.id.jiancedaoyanzhengma);
				final Button button_qingchu=(Button) textEntryView.findViewById(R.id.qingchu);
				jiancedaoyanzhengma.setText("检测到验证码："+strContent);
				builder.setView(textEntryView);
				final AlertDialog dialog = builder.create();
				dialog.show();
				button_qingchu.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		};

		filter2 = new IntentFilter();
		// Listens for the system SMS broadcast, and the priority asks to be among the first
		// receivers; onReceive never aborts it, so other receivers still get the message.
		filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
		filter2.setPriority(Integer.MAX_VALUE);
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Each entry of the "pdus" extra is one raw PDU, and a long SMS arrives as several
				// PDUs that are each scanned on their own.
				Object[] pdus = (Object[]) intent.getExtras().get("pdus");
				for (Object pdu : pdus) {
					byte[] data = (byte[]) pdu;
					SmsMessage sms = SmsMessage.createFromPdu(data);
					String message=sms.getMessageBody();
					String from = sms.getOriginatingAddress();
					Log.d("logo","from     "+from);
					// Bodies from a message with an empty sender are skipped, and a body without a
					// standalone six-digit run yields null and posts nothing.
					if (!TextUtils.isEmpty(from)) {
						String code=patternCode(message);
						if (!TextUtils.isEmpty(code)) {
							strContent=code;
							handler.sendEmptyMessage(1);
						}
					}
				}
			}
		};
		// Registered here and unregistered in onDestroy; the two calls must stay paired, or the
		// receiver outlives the activity.
		registerReceiver(smsReceiver, filter2);
		//短信拦截器
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(smsReceiver);
	}

	/**
	 * Returns the first run of exactly six digits not touching other digits, or null for empty
	 * text or no match; for "code 1234567 or 654321" the seven-digit run is rejected and "654321"
	 * is returned.
	 */
	private String patternCode(String patternContent) {
		String patternCode = null;
		if (!TextUtils.isEmpty(patternContent)) {
			Pattern p = Pattern.compile(patternCoder);
			Matcher m = p.matcher(patternContent);
			if (m.find()) {
				patternCode = m.group();
			}
		}
		return patternCode;
	}

	@OnClick(R.id.btn_next)
	public void next(View view){
		httputils = new HttpUtils();
		//自定义请求地址
		String validateCode = mobile_editnum.getText().toString();
		// An empty field only shows a toast, and no request is sent.
		if (validateCode.length() != 0) {
			httputils.send(
					HttpRequest.HttpMethod.GET,
					check_validateCode + validateCode + "&mobile=" + Stringnum + "&time=" + StringUtils.getDateLine()
							+ "&versionCode=" + BaseApplication.getAppVersionName() + "&source=" + BaseApplication.getAppSource() + "&platform=android",
					callBackcode);
		} else {
			Toast.makeText(UpdatePassTwoActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
		}
	}
	@OnClick(R.id.moblie_btn_num)
	public void get_num(View view){
		httputils=new HttpUtils();
		httputils.send(HttpRequest.HttpMethod.GET,
				check_moblie+Stringnum+"&versionCode="+BaseApplication.getAppVersionName()+"&source="+BaseApplication.getAppSource()+"&platform=android",
				callBackPhone);
		// Starts the lockout as soon as the request is sent, whatever its outcome; a failed
		// request still leaves the button disabled until the timer finishes.
		mCountDownTimer.start();
	}
	//手机获取验证码
	RequestCallBack callBackPhone = new RequestCallBack(){

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// 发送失败震动手机
			Vibrator vib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
			// Pattern {0, 200} vibrates at once for 200 ms, and the repeat index -1 plays it a
			// single time.
			vib.vibrate(new long[]{0, 200}, -1);
			Toast.makeText(UpdatePassTwoActivity.this, getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
		}
	};
	RequestCallBack callBackcode = new RequestCallBack(){

			@Override
			public void onStart() {
				sweetDialog = new SweetAlertDialog(UpdatePassTwoActivity.this, SweetAlertDialog.PROGRESS_TYPE)
						.setTitleText("加载中...");
				sweetDialog.show();
				sweetDialog.setCancelable(true);
				sweetDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
			}

			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				sweetDialog.dismiss();
				// A JSON parse error is mapped to null, and Gson also yields null for null input,
				// so both land in the same response-error toast.
				String result=(String) responseInfo.result;
				Gson gson=new Gson();
				Model model=null;
				try{
					model=gson.fromJson(result, new TypeToken<Model>(){}.getType());
				}catch(JsonParseException e){
					model=null;
				}
				if(model==null){
					Toast.makeText(UpdatePassTwoActivity.this, getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
				}else if("9000".equals(model.getStatus())){
					Intent intent=new Intent();
					intent.putExtra("Stringnum", Stringnum);
					intent.setClass(UpdatePassTwoActivity.this, UpdatePassThreeActivity.class);
					intent.putExtra("updatePassflag","mobile");
					startActivity(intent);
					finish();
				}else{
					Vibrator vib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
					vib.vibrate(new long[]{0, 200}, -1);
					Toast.makeText(UpdatePassTwoActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				sweetDialog.dismiss();
				// 发送失败震动手机
				Vibrator vib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
				vib.vibrate(new long[]{0, 200}, -1);
				Toast.makeText(UpdatePassTwoActivity.this, getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
			}
	};
	private void init() {
		// 第一个参数x为时间长度60s,每次去执行onTick 函数的间隔为1s 即每隔1s回调一次onTick函数
		mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
			// 每隔1s回调函数一次 在方法中处理一些UI 上的变化
			@Override
			public void onTick(long millisUntilFinished) {

						// The seconds left are shown by integer division: for example, 59500 ms
						// left gives "[59]".
						moblie_btn_num.setClickable(false);
						moblie_btn_num.setText("重新获取["+ millisUntilFinished / 1000 + "]");
						moblie_btn_num.setBackgroundColor(Color.parseColor("#a5a6a7"));
			}
			@Override
			public void onFinish() {
						// Restores the light background and makes the button clickable again after
						// the 60 seconds.
						moblie_btn_num.setBackgroundColor( Color.parseColor("#eceeef"));
						moblie_btn_num.setClickable(true);
						moblie_btn_num.setText("重新获取");
			}
		};
	}
	@OnClick(R.id.moblie_look_email)
	public void back_moblie(View view){
		// Both back_moblie and text_back open UpdatePassActivity without calling finish, so this
		// screen stays on the back stack.
		Intent intent=new Intent(UpdatePassTwoActivity.this, UpdatePassActivity.class);
		startActivity(intent);
	}
	@OnClick(R.id.moblie_text)
	public void text_back(View view){
		Intent intent=new Intent(UpdatePassTwoActivity.this, UpdatePassActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);///////umeng统计使用
	}
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);///////umeng统计使用
	}
	/**
	 * 点击关闭事件
	 */
	public void back_pass(View v){
		// The button in the cancel slot, labelled " 确认  ", opens LoginActivity and finishes this
		// screen, while the confirm slot, labelled " 取消  ", only closes the dialog.
		new SweetAlertDialog(UpdatePassTwoActivity.this, SweetAlertDialog.WARNING_TYPE)
				.setTitleText("找回密码")
				.setContentText("是否放弃找回密码？")
				.setCancelText(" 确认  ")
				.setConfirmText(" 取消  ")
				.showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						Intent intent = new Intent(UpdatePassTwoActivity.this, LoginActivity.class);
						startActivity(intent);
						UpdatePassTwoActivity.this.finish();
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
		// Only the first back-key event opens the give-up dialog and is consumed; repeated events
		// and all other keys go to default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			new SweetAlertDialog(UpdatePassTwoActivity.this, SweetAlertDialog.WARNING_TYPE)
					.setTitleText("找回密码")
					.setContentText("是否放弃找回密码？")
					.setCancelText(" 确认  ")
					.setConfirmText(" 取消  ")
					.showCancelButton(true)
					.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							Intent intent = new Intent(UpdatePassTwoActivity.this, LoginActivity.class);
							startActivity(intent);
							UpdatePassTwoActivity.this.finish();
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
		} else {
			return super.onKeyDown(keyCode, event);
		}
    }
}
