/*
 * Binds a phone number to the logged-in user once an SMS verification code is confirmed. get_num
 * asks the server to text a code and starts a 60-second countdown on the request button. An SMS
 * receiver pulls a six-digit code from incoming messages and a Handler writes it into the input
 * field. next sends the code for checking; callBackcode then chains the bind request, and
 * callBack_bangding closes the screen when the bind succeeds. Stringnum, uid and progressDialog
 * are shared across these steps, and the receiver lives from onCreate to onDestroy.
 */
package com.garrilor.android.activity.personal.minute;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garrilor.android.R;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.vo.Model;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机绑定
 * 
 * @Description 验证短信验证码后绑定手机号
 * 
 */
public class BindMobileActivity extends Activity {
	/**
	 * Each URL ends with a parameter name, so callers append the value directly and then add
	 * further "&key=value" pairs; the server address is read once when the class loads.
	 */
	private static final String check_moblie = PropertiesUtil.getServerAddress() + "register.action?action=getSmsCode&type=register&mobile=";
	private static final String check_validateCode = PropertiesUtil.getServerAddress() + "register.action?action=checkSmsCode&validateCode=";
	private static final String bangding = PropertiesUtil.getServerAddress() + "personal.action?action=bindMobile&mobile=";
	
	/**
	 * httputils is recreated on every button press; httputils2 is used only for the bind request
	 * chained from a successful code check.
	 */
	HttpUtils httputils,httputils2;
	Context context;
	/**
	 * Created in next() and dismissed by callBackcode; callBackPhone checks for null because the
	 * code request can fail before next() has ever run.
	 */
	private ProgressDialog progressDialog; 
	/**
	 * Phone number taken from the "register_name" intent extra; it is shown on screen and sent in
	 * all three requests.
	 */
	String Stringnum;
	
	@ViewInject(R.id.moblie_telnum)
	private TextView moblie_telnum; 
	@ViewInject(R.id.mobile_editnum)
	private EditText mobile_editnum; 
	@ViewInject(R.id.moblie_btn_num)
	private Button moblie_btn_num; 
	
	private CountDownTimer mCountDownTimer;
	private SharedPreferencesUtil preferencesUtil;
	/**
	 * User id read from shared preferences under "uid" and sent only with the bind request.
	 */
	String uid;
	private PushAgent mPushAgent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bound);
		
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		
		context = this;
		// Fills the @ViewInject fields and wires the @OnClick methods, so it must run before
		// moblie_telnum.setText below.
		ViewUtils.inject(this);
	
		preferencesUtil = new SharedPreferencesUtil(context);
		uid = preferencesUtil.get("uid");
			
		
		Intent intent = getIntent();
		Stringnum = intent.getStringExtra("register_name");

		moblie_telnum.setText(Stringnum);
		// Builds the countdown timer here so that get_num can start it later.
		inti();
		
		
		/**
		 * 读取验证码
		 */
		// 定义Handler
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mobile_editnum.setText(strContent);

				AlertDialog.Builder builder = new AlertDialog.Builder(BindMobileActivity.this);
				builder.setMessage("检测到验证码：" + strContent);
				LayoutInflater inflater = LayoutInflater
						.from(BindMobileActivity.this);
				View textEntryView = inflater.inflate(R.layout.test, null);
				Button button1 = (Button) textEntryView
						.findViewById(R.id.qingchu);

				builder.setView(textEntryView);
				final AlertDialog dialog = builder.create();
				dialog.show();
				button1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

			}
		};

		// 定义IntentFilter
		filter2 = new IntentFilter();
		filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Maximum priority so this receiver is ranked as early as possible among receivers of the
		// SMS broadcast.
		filter2.setPriority(Integer.MAX_VALUE);
		// 定义BroadcastReceiver
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The "pdus" extra holds one byte array per message part, so each part is parsed
				// and searched separately.
				Object[] objs = (Object[]) intent.getExtras().get("pdus");
				for (Object obj : objs) {
					byte[] pdu = (byte[]) obj;
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					// sms.getOriginatingAddress()解析
					// 发送短信的手机号码
					// sms.getMessageBody()解析短信字
					// 短信内容
					String message = sms.getMessageBody();
					String from = sms.getOriginatingAddress();
					Log.d("logo", "from     " + from);
					// Messages with an empty sender are ignored and any other sender is accepted;
					// every matching part overwrites strContent and posts its own message, so one
					// dialog appears per match.
					if (!TextUtils.isEmpty(from)) {
						String code = patternCode(message);
						if (!TextUtils.isEmpty(code)) {
							strContent = code;
							handler.sendEmptyMessage(1);
						}
					}

				}
			}
		};
		// 注册广播
		registerReceiver(smsReceiver, filter2);
	}

	private BroadcastReceiver smsReceiver;
	private IntentFilter filter2;
	private Handler handler;
	private String strContent;
	/**
	 * Matches exactly six digits not bordered by other digits: in "code 123456, ref 9876543" only
	 * "123456" matches, because the seven-digit run fails the lookarounds.
	 */
	private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(smsReceiver);
	}

	/**
	 * Returns the first six-digit run, or null for empty input or no match; the pattern is
	 * compiled again on each call.
	 */
	private String patternCode(String patternContent) {
		if (TextUtils.isEmpty(patternContent)) {
			return null;
		}
		Pattern p = Pattern.compile(patternCoder);
		Matcher matcher = p.matcher(patternContent);
		if (matcher.find()) {
			return matcher.group();
		}
		return null;
	}


	/**
	 * Sends the typed code with the phone number to the check endpoint and shows a progress dialog
	 * that callBackcode dismisses; an empty code or no network only shows a toast.
	 */
	@OnClick(R.id.register_next_btn)
	public void next(View view) {
		httputils = new HttpUtils();
		String validateCode = mobile_editnum.getText().toString();
		if (!TextUtils.isEmpty(validateCode)) {
			if (ActivityUtil.isNetworkAvailable(context)) {
				httputils.send(HttpMethod.GET, check_validateCode + validateCode+"&source="+BaseApplication.getAppSource()+"&mobile="+Stringnum+"&versionCode="+BaseApplication.getAppVersionName()+"&platform="+"android", callBackcode);
				progressDialog = ProgressDialog.show(this, "注册","拼命注册中...");
			} else {
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "无验证码", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Asks the server to text a code to Stringnum and starts the countdown at once, whatever the
	 * later outcome of the request.
	 */
	@OnClick(R.id.moblie_btn_num)
	public void get_num(View view) {
		// 判断网络是否存在
		if (ActivityUtil.isNetworkAvailable(context)) {
			httputils = new HttpUtils();
			httputils.send(HttpMethod.GET, check_moblie + Stringnum+"&source="+BaseApplication.getAppSource()+"&versionCode="+BaseApplication.getAppVersionName()+"&platform="+"android", callBackPhone);
			mCountDownTimer.start();
		} else {
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Last step of the chain: a status of "9000" closes the activity, while any other status or a
	 * failure leaves the screen open without a message.
	 */
	RequestCallBack callBack_bangding = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String result = (String) responseInfo.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(result, new TypeToken<Model>(){}.getType());
			if (model == null) {
				Toast.makeText(BindMobileActivity.this, getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show(); 
			} else if (model.getStatus().equals("9000")) {
				finish();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}
	};

	/**
	 * Handles the code check: on status "9000" it starts the bind request, otherwise it vibrates
	 * and shows a failure toast.
	 */
	RequestCallBack callBackcode = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException exception, String str) {
			Vibrator myVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			// Pattern {0, 200} means no delay, then 200 ms of vibration; repeat index -1 plays it
			// once.
			myVibrator.vibrate(new long[] { 0, 200 }, -1);
			Toast.makeText(BindMobileActivity.this, "服务器响应失败", Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
		}

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			progressDialog.dismiss();
			String result = (String) responseInfo.result;
			Gson gsoncode = new Gson();
			Model model = gsoncode.fromJson(result, new TypeToken<Model>(){}.getType());
			if (model == null) {
				Toast.makeText(BindMobileActivity.this, getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show(); 
			} else {
				if (model.getStatus().equals("9000")) {
					System.out.println("成功");
					if (ActivityUtil.isNetworkAvailable(context)) {
						httputils2 = new HttpUtils();
						httputils2.send(HttpMethod.GET, bangding + Stringnum+"&uid="+uid+"&source="+BaseApplication.getAppSource()+"&versionCode="+BaseApplication.getAppVersionName()+"&platform="+"android", callBack_bangding);
					} else {
						Toast.makeText(BindMobileActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
					}
						
				} else {
					Vibrator myVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					myVibrator.vibrate(new long[] { 0, 200 }, -1);
					Toast.makeText(BindMobileActivity.this, "验证码验证失败", Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
				}
			}
		}
	};

	/**
	 * Only failures of the code-sending request are handled; a successful response is ignored, and
	 * the user waits for the SMS while the countdown runs.
	 */
	RequestCallBack callBackPhone = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException exception, String str) {
			Vibrator myVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			myVibrator.vibrate(new long[] { 0, 200 }, -1);
			Toast.makeText(BindMobileActivity.this, "服务器响应失败", Toast.LENGTH_SHORT).show();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
		@Override
		public void onSuccess(ResponseInfo arg0) {
		}

	};
	// 60秒倒计时
	private void inti() {
		// 60 000 ms in total with 1000 ms ticks; onTick shows the whole seconds left, e.g. 59 500
		// ms shows "[59]" by integer division.
		mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// While counting, the button is grey and not clickable so a new code cannot be
				// requested; onFinish restores the colour and clickability.
				moblie_btn_num.setClickable(false);
				moblie_btn_num.setText("重新获取[" + millisUntilFinished / 1000 + "]");
				moblie_btn_num.setBackgroundColor(Color.parseColor("#a5a6a7"));
			}
			@Override
			public void onFinish() {
				moblie_btn_num.setBackgroundColor(Color.parseColor("#eceeef"));
				moblie_btn_num.setClickable(true);
				moblie_btn_num.setText("重新获取");
			}
		};
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking is paired: onResume here and onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	public void back_reg(View view)
	{
		// Closes the screen without sending any request.
		finish();
	}
}
