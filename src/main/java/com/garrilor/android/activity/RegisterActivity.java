/*
 * Runs the sign-up screen, which validates an account identifier (mobile number or email), a
 * username and a password both on the device and against the server's register.action endpoint.
 * Focus changes start early checks: entering the username field checks the identifier, and
 * entering the password field checks the username. The results mark each field with a right or
 * wrong drawable. The register button runs a chain of checks: an identifier GET, then local
 * username and password rules, then a username POST. Only when every step passes does it open the
 * next activity, carrying the three entered values as extras. QQ, Weibo and WeChat buttons start
 * social logins; the Weibo path continues through SSO authorisation, a user-info request and a
 * server openId check. The callbacks share the sweetDialog and httputils fields, and each request
 * replaces them.
 */
package com.garrilor.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garrilor.android.R;
import com.garrilor.android.adapter.AutoTextViewAdapter;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.sina.AccessTokenKeeper;
import com.garrilor.android.tencent.QQLoginUtil;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.CommonTools;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.vo.AuthorInfo;
import com.garrilor.android.vo.Model;
import com.garrilor.android.vo.SocialVO;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.UsersAPI;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.common.message.Log;
import com.umeng.message.PushAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TextWatcher so the identifier field can rebuild its email suggestions after every
 * edit; only afterTextChanged does any work.
 */
public class RegisterActivity extends BaseActivity implements TextWatcher{
	/**
	 * Domain suffixes offered as completions once the typed text contains "@"; autoAddEmails keeps
	 * each suffix that contains the text from the "@" onward.
	 */
	private static final String[] AUTO_EMAILS = new String[] { "", "@163.com",
			"@sina.com", "@qq.com", "@126.com", "@gmail.com", "@hotmail.com",
			"@sohu.com", "@139.com", "@189.cn" };
	/**
	 * Built once when the class loads; the Weibo flow posts checkSocialMember to it, and
	 * check_name names the same endpoint for username checks.
	 */
	private static final String check_openid = PropertiesUtil.getServerAddress()+"register.action";
	private AutoTextViewAdapter adapter;
	/**
	 * Right/wrong markers drawn at the right edge of a field; setCompoundDrawables draws a
	 * drawable only within its own bounds, so onCreate sets the bounds before any use.
	 */
	private Drawable signup_right;
	private Drawable signup_wrong;
	private Drawable signup_space;
	@ViewInject(R.id.editnum)
	private AutoCompleteTextView editnum;
	@ViewInject(R.id.editname)
	private EditText editname;
	@ViewInject(R.id.editpass1)
	private EditText editpass1;
	@ViewInject(R.id.checkBox1)
	private CheckBox checkBox1;
	/**
	 * Prefix of the email availability GET; the raw field text is appended after "value=",
	 * followed by the time, versionCode, source and platform parameters.
	 */
	String check_email = PropertiesUtil.getServerAddress()+"register.action?action=validate&type=email&value=";
	/**
	 * Same shape as check_email, but for mobile numbers; the register button and the identifier
	 * focus check both append the field text to it.
	 */
	String check_mobile = PropertiesUtil.getServerAddress()+"register.action?action=validate&type=mobile&value=";
	/**
	 * Plain endpoint for username checks, which send their parameters in a POST body rather than
	 * in the query string.
	 */
	String check_name = PropertiesUtil.getServerAddress()+"register.action";
	/**
	 * Replaced by a new HttpUtils before each request, so only the most recent instance is kept.
	 */
	private HttpUtils httputils;
	private String pass;
	/**
	 * Filled from the form inside callBackmobile and callBack just before the local username and
	 * password rules run.
	 */
	private String username;
	private String password;
	private PushAgent mPushAgent;
	/**
	 * Progress dialog shared by every callback that overrides onStart; each new request overwrites
	 * it, so a later dismiss acts on the most recent dialog.
	 */
	private SweetAlertDialog sweetDialog;
	/**
	 * Kept as a field because onActivityResult must pass SSO results back to the same handler that
	 * started the authorisation.
	 */
	private SsoHandler mSsoHandler;
	/**
	 * Profile assembled from the Weibo user-info reply; callBack_Weibo later passes it to
	 * SinaCompleteInfoActivity.
	 */
	private SocialVO vo;
	/**
	 * Created on the first WeChat tap and reused afterwards.
	 */
	private IWXAPI mWeixinAPI;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call
		// must stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		// Fills the @ViewInject fields and binds the @OnClick methods; avalidateEdit below reads
		// those fields, so injection has to come first.
		ViewUtils.inject(this);
		preferencesUtil = new SharedPreferencesUtil(this);
		editnum = (AutoCompleteTextView) findViewById(R.id.editnum);
		mPushAgent = PushAgent.getInstance(this);
		// Reports the app start to the push service each time this screen is created.
		mPushAgent.onAppStart();
		adapter = new AutoTextViewAdapter(this);
		editnum.setAdapter(adapter);
		// A threshold of 1 allows the dropdown to open after the first typed character.
		editnum.setThreshold(1);
		// Registers this activity as the watcher so afterTextChanged rebuilds the suggestion list
		// on each edit.
		editnum.addTextChangedListener(this);
		// Installs the focus listeners that run the early server checks; it needs the injected
		// views and the drawables, which are loaded just below but are only read later when focus
		// changes.
		avalidateEdit();
		//获取右侧的图片
		Resources res = getResources();
		// The bounds for each drawable come from its minimum width and height, which gives it its
		// natural size in the compound-drawable slot.
		signup_right = res.getDrawable(R.drawable.singup_right);
		//设置图片大小
		signup_right.setBounds(0,0,signup_right.getMinimumWidth(),signup_right.getMinimumHeight());
		signup_wrong = res.getDrawable(R.drawable.signup_wrong);
		//设置图片大小
		signup_wrong.setBounds(0,0,signup_wrong.getMinimumWidth(),signup_wrong.getMinimumHeight());
		signup_space = res.getDrawable(R.drawable.signup_wrong);
		//设置图片大小
		signup_space.setBounds(0,0,signup_right.getMinimumWidth(),signup_right.getMinimumHeight());
	}
	/**
	 * Checks the identifier in the order empty, format and then terms checkbox, and needs a
	 * network before sending the availability GET. An email goes to callBack, which ends at
	 * OrientActivity. A valid mobile number goes to callBackmobile, which ends at MobileActivity.
	 * Each failure shows a toast, and format errors also vibrate.
	 */
	@OnClick(R.id.btn_register1)
	public void register(View view){
		// A non-empty field is required; with an empty field no request is sent and only a toast
		// appears.
		if( editnum.getText().toString() != null && editnum.getText().toString() != "" && editnum.getText().toString().length() > 0){
			// Input that is neither all digits nor an email is rejected here with a vibration; an
			// input such as "abc" ends in the final else branch.
			if (ActivityUtil.isNumeric(editnum.getText().toString()) || ActivityUtil.isEmail(editnum.getText().toString())) {
				// The email branch is tested first; after the check above, the else branch is
				// reached only by numeric input, so the inner isNumeric test there passes.
				if(ActivityUtil.isEmail(editnum.getText().toString())){
					if(checkBox1.isChecked()){
						if(ActivityUtil.isNetworkAvailable(this)){
							httputils = new HttpUtils();
							// The timestamp and the app's version and source go into the query;
							// the server reply is handled by callBack.
							httputils.send(HttpRequest.HttpMethod.GET, check_email + editnum.getText().toString() + "&time="+StringUtils.getDateLine()+"&versionCode="+BaseApplication.getAppVersionName()+"&source="+BaseApplication.getAppSource()+"&platform=android",callBack);
						}else{
							Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(this, "请选择留学帮服务条款（画勾）", Toast.LENGTH_SHORT).show();
					}
				}else{
					if (ActivityUtil.isNumeric(editnum.getText().toString())) {
						// A numeric string is sent only if isMobileNO accepts it; other digit
						// strings produce a toast and a vibration.
						if (ActivityUtil.isMobileNO(editnum.getText().toString())) {
							if (checkBox1.isChecked()) {
								if (ActivityUtil.isNetworkAvailable(this)) {
									httputils = new HttpUtils();
									// Mobile availability check; callBackmobile receives the reply
									// and runs the remaining form rules.
									httputils.send(
											HttpRequest.HttpMethod.GET,
													check_mobile
													+ editnum
															.getText()
															.toString()
													+"&time="+StringUtils.getDateLine()+"&versionCode="+BaseApplication.getAppVersionName()+"&source="+BaseApplication.getAppSource()+"&platform=android",
													callBackmobile);
									
								} else {
									Toast.makeText(this, "请连接网络",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(this,
										"请选择留学帮服务条款（画勾）",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(this, "手机号格式不正确哦", Toast.LENGTH_SHORT)
									.show();
							Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
							// Pattern {0, 200} with repeat -1 waits 0 ms, vibrates for 200 ms and
							// plays once.
							vibrator.vibrate(new long[] { 0, 200, }, -1);
						}
					}
				}
			} else {
				Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(new long[] { 0, 200, }, -1);
				Toast.makeText(this, "邮箱格式不正确哦", Toast.LENGTH_SHORT)
				.show();
			}
		}else{
		Toast.makeText(this, "手机或者邮箱不能为空", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Opens the service-terms page that the checkbox refers to.
	 */
	@OnClick(R.id.textView5)
	public void fuwutiaokuan(View view){
		Intent intent = new Intent(this,ServiceArticleActivity.class);
		startActivity(intent);
	}
	@Override
	public void afterTextChanged(Editable s) {
		String input = s.toString();
		adapter.mList.clear();
		autoAddEmails(input);
		adapter.notifyDataSetChanged();
		editnum.showDropDown();
	}
	private void autoAddEmails(String input) {
		if (input.length() > 0) {
			for (int i = 0; i < AUTO_EMAILS.length; i++) {
				// The "@" test sits inside the loop, so text without "@" runs through every suffix
				// and adds none.
				if (input.contains("@")) {
					String filter = input.substring(input.indexOf("@"),
							input.length());
					if (!AUTO_EMAILS[i].contains(filter)) {
						continue;
					}
					String autoEmail = input.substring(0, input.indexOf("@"))+ AUTO_EMAILS[i];
					adapter.mList.add(autoEmail);
				}
			}
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Each onResume is paired with the onPause call below so the analytics SDK can measure
		// time spent on this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Final step of email registration; it receives the username check posted from callBack.
	 * Status "9000" opens OrientActivity with the identifier, username and password as extras and
	 * closes this screen. Any other status leaves the form open with a toast.
	 */
	RequestCallBack callBack_username_email = new RequestCallBack<String>(){
		@Override
		public void onStart() {
			// Shows a cancellable progress dialog while the request runs; onSuccess and onFailure
			// both dismiss it.
			sweetDialog = new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("注册中...");
			sweetDialog.show();
			sweetDialog.setCancelable(true);
			sweetDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
		}
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			sweetDialog.dismiss();
			Toast.makeText(RegisterActivity.this,getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			sweetDialog.dismiss();
			String json = arg0.result;
			Gson gson = new Gson();
			// Gson returns null for an empty body, which the null check below turns into a
			// response-error toast.
			Model model = gson.fromJson(json, new TypeToken<Model>() {}.getType());
			if(model == null){
				Toast.makeText(RegisterActivity.this,getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
			}else{
				if(model.getStatus().equals("9000")){
					Intent intent = new Intent();
					// The extras are read straight from the fields at this point, so any edit made
					// while the request was running is what gets sent on.
					intent.putExtra("register_name", editnum.getText().toString());
					intent.putExtra("username", editname.getText().toString());
					intent.putExtra("pass", editpass1.getText().toString());
					intent.setClass(RegisterActivity.this,OrientActivity.class);
					startActivity(intent);
					finish();
				}else{
					Toast.makeText(RegisterActivity.this, "该用户名不可用", Toast.LENGTH_SHORT).show();
				}
			}
			}};
		/**
		 * Mobile-path twin of callBack_username_email; it is reached from callBackmobile and, on
		 * status "9000", opens MobileActivity with the same three extras.
		 */
		RequestCallBack callBack_username = new RequestCallBack<String>(){
			@Override
			public void onStart() {
				sweetDialog = new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("注册中...");
				sweetDialog.show();
				sweetDialog.setCancelable(true);
				sweetDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				sweetDialog.dismiss();
				Toast.makeText(RegisterActivity.this,getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				sweetDialog.dismiss();
				String json = arg0.result;
				Gson gson = new Gson();
				Model model = gson.fromJson(json, new TypeToken<Model>() {}.getType());
				if(model == null){
					Toast.makeText(RegisterActivity.this,getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
				}else{
					if(model.getStatus().equals("9000")){
						Intent intent = new Intent();
						intent.putExtra("register_name", editnum.getText().toString());
						intent.putExtra("username", editname.getText().toString());
						intent.putExtra("pass", editpass1.getText().toString());
						intent.setClass(RegisterActivity.this,MobileActivity.class);
						startActivity(intent);
						finish();
					}else{
						Toast.makeText(RegisterActivity.this, "该用户名不可用", Toast.LENGTH_SHORT).show();
					}
				}
				}};
	/**
	 * Handles the mobile availability reply. On status "9000" it applies the local form rules in a
	 * fixed order: empty check, password character rules, username GBK byte length, forbidden
	 * characters, password length and username length. It posts the username check to
	 * callBack_username only when every rule passes. The first rule that fails shows its toast and
	 * stops the chain.
	 */
	RequestCallBack callBackmobile = new RequestCallBack<String>(){
		@Override
		public void onStart() {
			sweetDialog = new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("请稍等...");
			sweetDialog.show();
			sweetDialog.setCancelable(true);
			sweetDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
		}
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(RegisterActivity.this, "服务器断开连接", Toast.LENGTH_SHORT).show();
			sweetDialog.dismiss();
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			// The dialog is dismissed before any rule runs; if the username POST is sent, its own
			// onStart creates a new dialog.
			sweetDialog.dismiss();
			String json = arg0.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(json, new TypeToken<Model>() {}.getType());
			if(model == null){
				Toast.makeText(RegisterActivity.this,getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
			}else{
				if(model.getStatus().equals("9000")){
					username = editname.getText().toString();
					password = editpass1.getText().toString();
					// Stops only when both fields are empty; with just one of them empty, the
					// later length rules catch it.
					if(username.equals("")&&password.equals("")){
						Toast.makeText(RegisterActivity.this, "用户名密码不能为空", Toast.LENGTH_SHORT).show();
					}else{
						// checkString returning true rejects the password; its exact rule lives in
						// ActivityUtil.
						if (ActivityUtil.checkString(password)) {
							Toast.makeText(RegisterActivity.this, "密码为6至20位字母和数字组合", Toast.LENGTH_SHORT).show();
						} else {
							// A password made only of digits, such as "123456", is rejected here.
							if (ActivityUtil.isNumeric(password)) {
								Toast.makeText(RegisterActivity.this, "密码为6至20位字母和数字组合", Toast.LENGTH_SHORT).show();
							} else {
								try {
									// GBK encodes each ASCII character as one byte and each common
									// Chinese character as two. So "ab" (2 bytes) fails, and two
									// Chinese characters (4 bytes) pass. If GBK were unsupported,
									// the exception is caught and the flow continues without this
									// check.
									if(!(username.getBytes("GBK").length >= 3 && username.getBytes("GBK").length <=15)){
										Toast.makeText(RegisterActivity.this, "用户名长度为3到15位字符", Toast.LENGTH_SHORT).show();
										return ;
									}} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
									}
								// Each branch rejects one ASCII or full-width punctuation
								// character. The first match shows the toast, and no request is
								// sent.
								if (username.contains("[")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("`")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("~")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("!")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("@")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("#")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("$")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("%")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("^")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("&")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("*")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("(")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains(")")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("+")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("=")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("|")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("{")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("}")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("'")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains(":")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains(";")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains(".")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("<")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains(">")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("/")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("?")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("~")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("!")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("@")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("#")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("￥")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("%")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("...")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("amp")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("*")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("（")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("）")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("-")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("+")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("|")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("｛")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("｝")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("【")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("】")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("‘")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("；")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("：")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("”")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("“")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("’")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("。")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("，")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("、")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("？")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("[")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("]")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else {
									try {
										// The password must be 6 to 20 GBK bytes. Here the catch
										// block wraps the rest of the chain, so an encoding
										// failure means the username POST is never sent.
										if(!(password.getBytes("GBK").length >= 6 && password.getBytes("GBK").length <= 20)){
											Toast.makeText(RegisterActivity.this, "密码长度为6~20位", Toast.LENGTH_SHORT).show();
											return ;
												} else {
													// A second bound on the character count, 6 to 20, so
													// a mostly Chinese password must also fit this
													// limit.
													if (password.length() >= 6	&& password.length() <= 20) {
														// EditText.length() counts characters, so up to 15
														// characters pass this test after the byte check
														// above.
														if(editname.length()<=15){
															if (ActivityUtil.isNetworkAvailable(RegisterActivity.this)) {
																httputils = new HttpUtils();
																// Body parameters are encoded as UTF-8, so Chinese
																// usernames reach the server intact.
																RequestParams params = new RequestParams("utf-8");
																params.addBodyParameter("action", "validate");
																params.addBodyParameter("type", "username");
																params.addBodyParameter("value", editname.getText().toString());
																params.addBodyParameter("time",StringUtils.getDateLine());
																params.addBodyParameter("versionCode",BaseApplication.getAppVersionName());
																// The same validate call as the focus check, but its
																// reply goes to callBack_username, which moves on to
																// MobileActivity.
																httputils.send(HttpRequest.HttpMethod.POST,check_name,params,callBack_username);
																System.out.println(editname.getText().toString()+"1111111111111111111111111111111");
															} else {
																Toast.makeText(RegisterActivity.this, "请连接网络",Toast.LENGTH_SHORT).show();
															}
														}else{
															Toast.makeText(RegisterActivity.this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
														}}else{
															Toast.makeText(RegisterActivity.this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
													}
															}
													} 
											catch (UnsupportedEncodingException e) {e.printStackTrace();}}}}}
				}else{
					// Runs when the mobile check returns any status other than "9000";
					// registration stops at this toast.
					Toast.makeText(RegisterActivity.this, "手机号已存在", Toast.LENGTH_SHORT).show();
					sweetDialog.dismiss();
				}
			}
			}};
	/**
	 * Handles the email availability reply from the register button. On status "9000" it applies
	 * the same ordered rules as callBackmobile, then posts the username check to
	 * callBack_username_email. Any other status shows a toast and stops.
	 */
	RequestCallBack callBack = new RequestCallBack<String>(){
		@Override
		public void onStart() {
			sweetDialog = new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("请稍等...");
			sweetDialog.show();
			sweetDialog.setCancelable(true);
			sweetDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
		}
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(RegisterActivity.this, "服务器断开连接", Toast.LENGTH_SHORT).show();
			sweetDialog.dismiss();
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			// Dismissed first, as in callBackmobile, so a dialog from the next request does not
			// stack on top of this one.
			sweetDialog.dismiss();
			String json = arg0.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(json, new TypeToken<Model>() {}.getType());
			if(model == null){
				Toast.makeText(RegisterActivity.this,getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
			}else{
				if(model.getStatus().equals("9000")){
					System.out.println("成功");
					username = editname.getText().toString();
					password = editpass1.getText().toString();
					// Same rule chain as in callBackmobile; a change to one copy has to be made in
					// the other to keep both paths consistent.
					if(username.equals("")&&password.equals("")){
						Toast.makeText(RegisterActivity.this, "用户名密码不能为空", Toast.LENGTH_SHORT).show();
					}else{
						if (ActivityUtil.checkString(password)) {
							Toast.makeText(RegisterActivity.this, "密码为6至20位字母和数字组合", Toast.LENGTH_SHORT).show();
						} else {
							if (ActivityUtil.isNumeric(password)) {
								Toast.makeText(RegisterActivity.this, "密码为6至20位字母和数字组合", Toast.LENGTH_SHORT).show();
							} else {
								try {
									// The GBK byte range of 3 to 15 for the username matches the
									// mobile path; an encoding failure skips this check only.
									if(!(username.getBytes("GBK").length >= 3 && username.getBytes("GBK").length <=15)){
										Toast.makeText(RegisterActivity.this, "用户名长度为3到15位字符", Toast.LENGTH_SHORT).show();
										return ;
									}} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
									}
								if (username.contains("[")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("`")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("~")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("!")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("@")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("#")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("$")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("%")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("^")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("&")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("*")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("(")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains(")")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("+")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("=")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("|")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("{")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("}")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("'")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains(":")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains(";")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains(".")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("<")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains(">")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("/")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("?")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("~")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("!")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("@")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("#")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("￥")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("%")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("...")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("amp")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("*")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("（")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("）")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("-")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("+")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("|")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("｛")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("｝")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("【")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("】")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("‘")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("；")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("：")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("”")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("“")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("’")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("。")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("，")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("、")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("？")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("[")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else if (username.contains("]")) {
									Toast.makeText(RegisterActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
								} else {
									try {
										// As in the mobile path, the try block covers the
										// remaining checks and the request, so an encoding failure
										// sends nothing.
										if(!(password.getBytes("GBK").length >= 6 && password.getBytes("GBK").length <= 20)){
											Toast.makeText(RegisterActivity.this, "密码长度为6~20位", Toast.LENGTH_SHORT).show();
											return ;
										}else{
											if (password.length() >= 6 && password.length() <= 20) {
												if(editname.length()<=15){
			if (ActivityUtil.isNetworkAvailable(RegisterActivity.this)) {
										httputils = new HttpUtils();
										RequestParams params = new RequestParams("utf-8");
										params.addBodyParameter("action", "validate");
										params.addBodyParameter("type", "username");
										params.addBodyParameter("value", editname.getText().toString());
										params.addBodyParameter("time",StringUtils.getDateLine());
										params.addBodyParameter("versionCode",BaseApplication.getAppVersionName());
										// The only difference from the mobile path is this
										// callback, which ends at OrientActivity.
										httputils.send(HttpRequest.HttpMethod.POST,check_name,params,callBack_username_email);
									} else {
										Toast.makeText(RegisterActivity.this, "请连接网络",Toast.LENGTH_SHORT).show();
									}
												}else{
													Toast.makeText(RegisterActivity.this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
												}}else{
													Toast.makeText(RegisterActivity.this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
												}}}catch (UnsupportedEncodingException e) {e.printStackTrace();}}}}}}else{
					// Reached when the email check returns a status other than "9000".
					Toast.makeText(RegisterActivity.this, "邮箱号已存在", Toast.LENGTH_SHORT).show();
					sweetDialog.dismiss();
				}
			}
			}};
	/**
	 * Reply to the username check started when the password field gains focus. It marks editname
	 * with the right drawable on status "9000", and otherwise shows the wrong drawable and a
	 * toast. There is no onStart override, so no progress dialog appears, and a failed request is
	 * ignored.
	 */
	RequestCallBack callBack_zhanghao = new RequestCallBack<String>(){
		@Override
		public void onFailure(HttpException arg0, String arg1) {
		}
		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			String json = arg0.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(json, new TypeToken<Model>() {}.getType());
			if(model == null){
				Toast.makeText(RegisterActivity.this,getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
			}else{
				if(model.getStatus().equals("9000")){
					editname.setCompoundDrawables(null, null, signup_right, null);
				}else{
					editname.setCompoundDrawables(null, null, signup_wrong, null);
					Toast.makeText(RegisterActivity.this, "该用户名不可用", Toast.LENGTH_SHORT).show();
				}
			}
		}};
	/**
	 * Each listener fires when its field gains focus and checks the field before it. Focusing the
	 * password checks the username, and focusing the username checks the identifier. This gives
	 * feedback before the register button is used, but the button repeats every check on its own.
	 */
	public void avalidateEdit(){  
		editpass1.setOnFocusChangeListener(new View.OnFocusChangeListener(){  
		public void onFocusChange(View v, boolean hasFocus){   
			if (hasFocus){   
				String nameIn = editname.getText().toString();
				// An empty username is marked wrong at once, without a server request.
				if(nameIn.equals("")||nameIn==null){
					Toast.makeText(RegisterActivity.this, "用户名不可为空", Toast.LENGTH_SHORT).show();
					editname.setCompoundDrawables(null, null, signup_wrong, null);
				}else{
					try {
						// The minimum uses GBK bytes and the maximum uses characters. "ab" (2
						// bytes) fails, while ten Chinese characters (20 bytes, length 10) pass
						// here.
						if(nameIn.getBytes("GBK").length < 3 || nameIn.length() > 15){
							Toast.makeText(RegisterActivity.this, "用户名长度为3到15位字符", Toast.LENGTH_SHORT).show();
							editname.setCompoundDrawables(null, null, signup_wrong, null);
						}else{
									httputils = new HttpUtils();
									RequestParams params = new RequestParams("utf-8");
									params.addBodyParameter("action", "validate");
									params.addBodyParameter("type", "username");
									params.addBodyParameter("value", editname.getText().toString());
									params.addBodyParameter("versionCode",BaseApplication.getAppVersionName());
									params.addBodyParameter("time",StringUtils.getDateLine());
									// Only the username is sent; the reply marks the field through
									// callBack_zhanghao.
									httputils.send(HttpRequest.HttpMethod.POST,check_name,params,callBack_zhanghao);
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}
				}
			}
		});
		editname.setOnFocusChangeListener(new View.OnFocusChangeListener(){  
		public void onFocusChange(View v, boolean hasFocus){   
			if (hasFocus){   
				String editnum1 = editnum.getText().toString();
				// A single space also counts as empty, so the field gets the wrong marker and no
				// request is sent.
				if (editnum1.equals("")||editnum1 == null || editnum1.equals(" ")) {
					Toast.makeText(RegisterActivity.this, "邮箱号手机号不可为空", Toast.LENGTH_SHORT).show();
					editnum.setCompoundDrawables(null, null, signup_wrong, null);
				} else {
					if (ActivityUtil.isNumeric(editnum.getText().toString())||ActivityUtil.isEmail(editnum.getText().toString())) {
						if(ActivityUtil.isEmail(editnum.getText().toString())){
								if(ActivityUtil.isNetworkAvailable(RegisterActivity.this)){
									httputils = new HttpUtils();
									// Same GET as the register button, but callBackEmailCheck only
									// updates the marker and does not continue registration.
									httputils.send(HttpRequest.HttpMethod.GET,check_email +editnum.getText().toString()+"&time="+StringUtils.getDateLine()+"&versionCode="+BaseApplication.getAppVersionName()+"&source="+BaseApplication.getAppSource()+"&platform=android", callBackEmailCheck);
								}else{
									Toast.makeText(RegisterActivity.this, "请连接网络",Toast.LENGTH_SHORT).show();
								}
						}else{
							if (ActivityUtil.isNumeric(editnum.getText().toString())) {
								// A numeric string that isMobileNO rejects is marked wrong and
								// vibrates without any request.
								if (ActivityUtil.isMobileNO(editnum.getText().toString())) {
									if (ActivityUtil.isNetworkAvailable(RegisterActivity.this)) {
										httputils = new HttpUtils();
										httputils.send(HttpRequest.HttpMethod.GET,check_mobile + editnum.getText().toString()+"&time="+StringUtils.getDateLine()+"&versionCode="+BaseApplication.getAppVersionName()+"&source="+BaseApplication.getAppSource()+"&platform=android",callBackMobileCheck);
									} else {
										Toast.makeText(RegisterActivity.this, "请连接网络",Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(RegisterActivity.this,"手机号格式不正确哦", Toast.LENGTH_SHORT).show();
									editnum.setCompoundDrawables(null, null, signup_wrong, null);
									Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
									vibrator.vibrate(new long[] { 0, 200, }, -1);
								}
							}
						}
					} else {
						editnum.setCompoundDrawables(null, null, signup_wrong, null);
						Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						vibrator.vibrate(new long[] { 0, 200, }, -1);
						Toast.makeText(RegisterActivity.this, "邮箱格式不正确哦", Toast.LENGTH_SHORT).show();
					}
				}
		
			}
		}
		});
		}
			/* 校验返回的结果*/
			RequestCallBack callBackEmailCheck =new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					// Marks the identifier field after the email check from the focus listener:
					// status "9000" shows the right drawable, any other status shows the wrong
					// drawable and a toast.
					String json = arg0.result;
					Gson gson = new Gson();
					Model model = gson.fromJson(json, new TypeToken<Model>() {}.getType());
					if(model == null){
						Toast.makeText(RegisterActivity.this,getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
					}else{
						if(model.getStatus().equals("9000")){
							editnum.setCompoundDrawables(null, null, signup_right, null);
						}else{
							Toast.makeText(RegisterActivity.this, "邮箱号已存在", Toast.LENGTH_SHORT).show();
							editnum.setCompoundDrawables(null, null, signup_wrong, null);
						}
					}
				}
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// A failed request only shows a toast; the field keeps whatever marker it had.
					Toast.makeText(RegisterActivity.this, "服务器断开连接", Toast.LENGTH_SHORT).show();
				}
			};
		/* 校验手机返回的结果*/
		RequestCallBack callBackMobileCheck =new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					// Mirrors callBackEmailCheck for mobile numbers, updating only the marker on
					// editnum.
					String json = arg0.result;
					Gson gson = new Gson();
					Model model = gson.fromJson(json, new TypeToken<Model>() {}.getType());
					if(model == null){
						Toast.makeText(RegisterActivity.this,getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
					}else{
						if(model.getStatus().equals("9000")){
						editnum.setCompoundDrawables(null, null, signup_right, null);
						}else{
							Toast.makeText(RegisterActivity.this,"手机号已存在", Toast.LENGTH_SHORT).show();
							editnum.setCompoundDrawables(null, null, signup_wrong, null);
						}
					}
				}
		
				@Override
				public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(RegisterActivity.this, "服务器断开连接", Toast.LENGTH_SHORT).show();
				}
			};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Defaults to true so the back press is consumed while the confirm dialog is open, instead
		// of closing the activity at once.
		boolean b= true;
		// A repeat count of 0 limits this to the first event of a press, so holding the key does
		// not open several dialogs.
		if(keyCode ==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
		new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.WARNING_TYPE)
		.setTitleText("退出")
		.setContentText("您是否确定退出注册？")
		.setCancelText(" 退出  ")
		.setConfirmText(" 取消  ")
		.showCancelButton(true)
		.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {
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
		else{
			// Keys other than a first back press go to the normal handling.
			b =super.onKeyDown(keyCode,event);
		}
					return b;
			
				}
	/**
	 * Left empty; all view setup happens in onCreate through injection.
	 */
	@Override
	protected void findViewById() {
		
	}


	@Override
	protected void initView() {
		
	}


	@Override
	protected void initData() {
		
	}
	
	
	/**
	 * Shows the same exit confirmation as the back key; it takes a View, the signature Android's
	 * XML onClick handlers need.
	 */
	public void back_reg(View v){
		new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
		.setTitleText("退出")
		.setContentText("您是否确定退出注册？")
		.setCancelText(" 退出  ")
		.setConfirmText(" 取消  ")
		.showCancelButton(true)
		.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {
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
	
	@OnClick(R.id.imageView10)
	public void qq_login(View view){
		// Starts the QQ login through QQLoginUtil; the result is handled there.
		QQLoginUtil qqlogin = new QQLoginUtil(this);
		qqlogin.qqLogin();
		// The QQ flags are saved right after the login starts, before any result is known.
		SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(this);
		Map<String,String> map = new HashMap<String, String>();
		map.put("qq_shouquan", "true");
		map.put("login_flag", "sociallogin");
		preferencesUtil.add(map);
		}
	@OnClick(R.id.imageView102)
	public void weibo_login(View view){
		weiboLogin();
	}

	/**
	 * Builds the Weibo auth info from the app key, redirect URL and requested scopes, then starts
	 * SSO through a handler kept in mSsoHandler. The result comes back through onActivityResult
	 * into authListener. The shared-preference flags are written at once; onCancel later sets
	 * sina_shouquan back to "false".
	 */
	private void weiboLogin() {
		WeiboAuth.AuthInfo authInfo = new WeiboAuth.AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		WeiboAuth mWeiboAuth = new WeiboAuth(this, authInfo);
		mSsoHandler = new SsoHandler(this, mWeiboAuth);
		mSsoHandler.authorize(authListener);
		
		SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(RegisterActivity.this);
		Map<String,String> map = new HashMap<String, String>();
		map.put("sina_shouquan", "true");
		map.put("login_flag", "sociallogin");
		preferencesUtil.add(map);
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResults
		if (mSsoHandler != null) {
			// Without this forwarding the SSO handler never learns the result, so authListener
			// would not run after SSO authorisation.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	/**
	 * 微博认证授权回调类。
	 * 1. SSO 授权时，需要在 {@link #onActivityResult} 中调用
	 * {@link SsoHandler#authorizeCallBack} 后，该回调才会被执行。
	 * 2. 非 SSO 授权时，当授权结束后，该回调就会被执行。
	 */
	WeiboAuthListener authListener = new WeiboAuthListener(){
		// Receives the Weibo user-info JSON. It reads name, avatar_large and idstr, stores them in
		// vo, then posts checkSocialMember with the id to the register endpoint. A missing key
		// throws JSONException, which is caught, so no request is made.
		RequestListener requestListener = new RequestListener() {
			
			public void onWeiboException(WeiboException arg0) {
				
			}
			
			@Override
			public void onIOException(IOException arg0) {
				Log.d("ddd","onIOException");
			}
			@Override
			public void onError(WeiboException arg0) {
				Log.d("ddd",arg0.getMessage());
			}
			
			@Override
			public void onComplete4binary(ByteArrayOutputStream arg0) {
				
			}
			
			@Override
			public void onComplete(String arg0) {
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					String name = (String) jsonObject.get("name");
					String header_url = (String) jsonObject.get("avatar_large");
					String openid = (String) jsonObject.get("idstr");
					vo = new SocialVO(openid+"",name,header_url);
					Log.d("ddd","openid"+openid);
					  HttpUtils httputils = new HttpUtils();
					  RequestParams params = new RequestParams("utf-8");
					  params.addBodyParameter("action", "checkSocialMember");
				      params.addBodyParameter("openId",openid);
				      params.addBodyParameter("versionCode",BaseApplication.getAppVersionName());
				      params.addBodyParameter("platform", "android");
					  params.addBodyParameter("source",BaseApplication.getAppSource());
					  // The device MAC address from ActivityUtil is sent along with the openId.
					  params.addBodyParameter("MacAddress",ActivityUtil.getMacAddress(RegisterActivity.this));
					  httputils.send(HttpRequest.HttpMethod.POST,check_openid,params,callBack_Weibo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		@Override
		public void onCancel() {
			// Writes "false" to sina_shouquan and socialloginflag, which overrides the "true" that
			// weiboLogin wrote.
			Toast.makeText(RegisterActivity.this, "取消授权", Toast.LENGTH_SHORT).show();
			SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(RegisterActivity.this);
			Map<String,String> map = new HashMap<String, String>();
			map.put("sina_shouquan", "false");
			map.put("socialloginflag", "false");
			preferencesUtil.add(map);
		}
		@Override
		public void onComplete(Bundle values) {
			// Saves the token through AccessTokenKeeper, then asks for this user's profile.
			// Long.parseLong needs the uid to be a decimal string, and the reply goes to
			// requestListener.
			Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
	        AccessTokenKeeper.writeAccessToken(getApplicationContext(), mAccessToken);
	        UsersAPI mUsersAPI = new UsersAPI(mAccessToken);
	        mUsersAPI.show(Long.parseLong(mAccessToken.getUid()), requestListener);
		}
		@Override
		public void onWeiboException(WeiboException arg0) {
			Toast.makeText(RegisterActivity.this, "发生错误", Toast.LENGTH_SHORT).show();
		}
		
	};
	/**
	 * 微博
	 */
	RequestCallBack callBack_Weibo = new RequestCallBack<String>() {
		// Handles the checkSocialMember reply. Status "9000" opens SinaCompleteInfoActivity with
		// vo so the profile can be completed, and this screen stays open. Any other status treats
		// the result as account data, stores the login state and opens HomeActivity.
		@Override
		public void onStart() {
			sweetDialog = new SweetAlertDialog(RegisterActivity.this,SweetAlertDialog.PROGRESS_TYPE).setTitleText("登录中...");
			sweetDialog.show();
			sweetDialog.setCancelable(true);
			sweetDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			sweetDialog.dismiss();
			Toast.makeText(RegisterActivity.this,getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			// Dismissed before parsing so the dialog closes on every reply, including a body that
			// cannot be parsed.
			sweetDialog.dismiss();
			String json = arg0.result;
			Log.d("ddd",json);
			Gson gson = new Gson();
			Model model = gson.fromJson(json, new TypeToken<Model>() {
			}.getType());
			if (model == null) {
				Toast.makeText(RegisterActivity.this,getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
			} else {
				if (model.getStatus().equals("9000")) {
					Intent intent = new Intent(RegisterActivity.this,SinaCompleteInfoActivity.class);
					intent.putExtra("socialinfo", vo);
					startActivity(intent);
				} else {
					// model.getResult() is parsed again as AuthorInfo; its info text, if not
					// empty, appears as a toast.
					AuthorInfo author = gson.fromJson(model.getResult(), new TypeToken<AuthorInfo>() {
					}.getType());
					String ext_msg = author.getInfo();
					if(ext_msg!=null&&!(ext_msg.equals(""))){
						Toast.makeText(RegisterActivity.this, ext_msg, Toast.LENGTH_SHORT).show();
					}
					// Saves the login state and account fields from AuthorInfo, and stores empty
					// strings for flag, username and userpass.
					SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(RegisterActivity.this);
					Map<String,String> map = new HashMap<String, String>();
					map.put("islogin", "true");
					map.put("uid", author.getUid());
					map.put("icon", author.getIcon());
					map.put("author", author.getAuthor());
					map.put("forumlist", author.getForumlist());
					
					map.put("flag", "");
					map.put("username", "");
					map.put("userpass", "");
					preferencesUtil.add(map);
					
					
					Intent intent = new Intent(RegisterActivity.this,HomeActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}
	};
	@OnClick(R.id.imageView131)
	public void weiXinLogin(View v) {
		// The API object is created once and kept in mWeixinAPI for later taps.
		if (mWeixinAPI == null) {
			mWeixinAPI = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
		}
		// 判断是否安装微信客户端
		if (!mWeixinAPI.isWXAppInstalled()) {
			CommonTools.showShortToast(this, "没有安装微信...");
			return;
		}
		mWeixinAPI.registerApp("YOUR_WEIXIN_APP_ID");
		SendAuth.Req req = new SendAuth.Req();
		// The snsapi_userinfo scope asks for profile access, and state is a fixed string sent with
		// the request.
		req.scope = "snsapi_userinfo";
		req.state = "garrilor";
		mWeixinAPI.sendReq(req);
	}
}
