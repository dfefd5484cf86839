/*
 * Runs the login screen. On start it reads the stored session and does one of three things: it
 * silently logs a "common" account back in, it opens the home screen at once for any other saved
 * login, or it builds the form. A form login is posted with xUtils HttpUtils, and the shared
 * callBack parses the Gson Model reply, saves the session map and starts the heart service. A
 * Weibo login authorizes through SSO, fetches the user's profile, then asks the server whether
 * that openId belongs to a member; the QQ and WeChat buttons only start their SDK flows here.
 * State is shared through two stores: the "userInfo" SharedPreferences for remember-me choices and
 * preferencesUtil for the session.
 */
package com.garrilor.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.service.HeartService;
import com.garrilor.android.sina.AccessTokenKeeper;
import com.garrilor.android.tencent.QQLoginUtil;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.CommonTools;
import com.garrilor.android.utils.DatabaseHelper;
import com.garrilor.android.utils.Md5;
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

public class LoginActivity extends BaseActivity {

	/**
	 * Endpoint for the Weibo openId membership check; it is the same address as check_name.
	 */
	private static final String check_openid = PropertiesUtil.getServerAddress() + "register.action";

	/**
	 * Login endpoint used by both the form login and the silent re-login in initData.
	 */
	private static String check_login = PropertiesUtil.getServerAddress() + "login.action";
	Context context;

	/**
	 * Network hint, made visible when a login is tried offline; tapping it opens the system
	 * wireless settings.
	 */
	@ViewInject(R.id.nothings_w)
	private RelativeLayout nothings_w;

	@ViewInject(R.id.et_mima)
	private EditText et_mima;
	@ViewInject(R.id.et_zh)
	private EditText et_zh;

	// 自动登录和记住密码check box
	@ViewInject(R.id.cb_auto)
	private CheckBox cb_auto;

	@ViewInject(R.id.cb_mima)
	private CheckBox cb_mima;

	/**
	 * The "userInfo" preferences, holding ISCHECK, AUTO_ISCHECK, USER_NAME and PASSWORD.
	 */
	private SharedPreferences sp;

	/**
	 * Session store, read in initData and written after a login succeeds (uid, islogin,
	 * login_flag, username, userpass and more).
	 */
	private SharedPreferencesUtil preferencesUtil;

	@ViewInject(R.id.btn_login1)
	private ImageView btn_login;

	/**
	 * Read from the two fields on each login click; callBack uses them later when saving the
	 * session.
	 */
	private String userNameValue, passwordValue;

	/**
	 * Sent as login_type and reassigned from the account text before every login request.
	 */
	String type = "email";
	String fid;
	String uid;
	String author;
	String icon;
	String accessToken;
	HttpUtils httputils;
	/**
	 * Result of Md5.secString on the typed password; it is what gets sent and what callBack saves
	 * as "userpass", so initData can resend it unchanged.
	 */
	String userpass = "";
	SQLiteDatabase sd;
	DatabaseHelper dh;

	/**
	 * Weibo profile set by requestListener and handed to SinaCompleteInfoActivity by
	 * callBack_Weibo.
	 */
	private SocialVO vo;

	/** 微博newApi **/
	private SsoHandler mSsoHandler;

	/** 微信 **/
	private IWXAPI mWeixinAPI;

	private String is_update_tag_flag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content is set; setContentView only happens
		// later, inside initData or a check_login_true branch, so this order holds.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 推送+统计
		PushAgent.getInstance(this).onAppStart();
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		// initData decides whether the form is built at all, so the injected views exist only on
		// the not-logged-in path or after check_login_true falls back.
		initData();
		setNeedBackGesture(true);
	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void initView() {

		nothings_w.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
				startActivity(intent);
			}
		});
		// Both getBoolean defaults are true, so on a first run both boxes start checked and the
		// fields are filled with the empty-string defaults.
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		if (sp.getBoolean("ISCHECK", true)) {
			cb_mima.setChecked(true);
			et_zh.setText(sp.getString("USER_NAME", ""));
			et_mima.setText(sp.getString("PASSWORD", ""));
			if (sp.getBoolean("AUTO_ISCHECK", true)) {
				cb_auto.setChecked(true);

			}
		}
		// 登录按钮
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userNameValue = et_zh.getText().toString();
				passwordValue = et_mima.getText().toString();
				// The empty-input toast fires only when both fields are empty; if only one is
				// empty the click falls through to the checks below, where an empty password fails
				// the 5 to 16 rule.
				if (userNameValue.equals("") && passwordValue.equals("")) {
					Toast.makeText(LoginActivity.this, "登录名或者密码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					// Email accounts skip the user-name length rule and go straight to the
					// password check.
					if (ActivityUtil.isEmail(userNameValue)) {//邮箱玩法
						// Passwords must be 5 to 16 characters; "abcd" (4) and any 17-character
						// string are both rejected before a request is sent.
						if (passwordValue.length() < 5 || passwordValue.length() > 16) {
							Toast.makeText(LoginActivity.this, "密码格式不正确", Toast.LENGTH_SHORT).show();
						} else {
							Md5 md5 = new Md5();
							userpass = md5.secString(passwordValue);
							if (ActivityUtil.isEmail(userNameValue)) {
								type = "email";
							} else if (ActivityUtil.isMobileNO(userNameValue)) {
								type = "mobile";
							} else
								type = "username";
						
							// Login request body; the reply is handled by callBack.
							httputils = new HttpUtils();
							RequestParams params = new RequestParams("utf-8");
							params.addBodyParameter("action", "commonLoginNew");
							params.addBodyParameter("login_name", userNameValue);
							params.addBodyParameter("login_type", type);
							params.addBodyParameter("password", userpass);
							params.addBodyParameter("time", StringUtils.getDateLine());
							params.addBodyParameter("uid", preferencesUtil.get("uid"));
							params.addBodyParameter("versionCode", BaseApplication.getAppVersionName());
							params.addBodyParameter("platform", "android");
							params.addBodyParameter("source", BaseApplication.getAppSource());
							params.addBodyParameter("MacAddress", ActivityUtil.getMacAddress(LoginActivity.this));
							// Without a network nothing is sent and the hint view is shown
							// instead.
							if (ActivityUtil.isNetworkAvailable(LoginActivity.this)) {
								httputils.send(HttpRequest.HttpMethod.POST, check_login, params, callBack);
							} else {
								nothings_w.setVisibility(View.VISIBLE);
								Toast.makeText(LoginActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
							}

						}
					} else {//通用玩法
						try {
							// The lower bound counts GBK bytes and the upper bound counts chars:
							// "ab" is 2 bytes and is rejected, two Chinese characters are 4 GBK
							// bytes and pass, and anything over 15 chars is rejected.
							if (userNameValue.getBytes("GBK").length < 3 || userNameValue.length() > 15) {
								Toast.makeText(LoginActivity.this, "用户名格式不正确", Toast.LENGTH_SHORT).show();
							} else {
								if (passwordValue.length() < 5 || passwordValue.length() > 16) {
									Toast.makeText(LoginActivity.this, "密码格式不正确", Toast.LENGTH_SHORT).show();
								} else {
									Md5 md5 = new Md5();
									userpass = md5.secString(passwordValue);
									if (ActivityUtil.isEmail(userNameValue)) {
										type = "email";
									} else if (ActivityUtil.isMobileNO(userNameValue)) {
										type = "mobile";
									} else
										type = "username";

									// Same request as the email branch; only the order in which
									// parameters are added differs.
									httputils = new HttpUtils();
									RequestParams params = new RequestParams("utf-8");
									params.addBodyParameter("action", "commonLoginNew");
									params.addBodyParameter("login_name", userNameValue);
									params.addBodyParameter("login_type", type);
									params.addBodyParameter("password", userpass);
									params.addBodyParameter("time", StringUtils.getDateLine());
									params.addBodyParameter("uid", preferencesUtil.get("uid"));
									params.addBodyParameter("versionCode", BaseApplication.getAppVersionName());
									params.addBodyParameter("platform", "android");
									params.addBodyParameter("MacAddress", ActivityUtil.getMacAddress(LoginActivity.this));
									params.addBodyParameter("source", BaseApplication.getAppSource());
									if (ActivityUtil.isNetworkAvailable(LoginActivity.this)) {
										httputils.send(HttpRequest.HttpMethod.POST, check_login, params, callBack);
									} else {
										nothings_w.setVisibility(View.VISIBLE);
										Toast.makeText(LoginActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
									}

								}
							}
						}  catch (UnsupportedEncodingException e) {
							// This is reached only if the GBK charset is unavailable; then nothing
							// is sent and no toast appears.
							e.printStackTrace();
						}
						
					}
				}
				
			}
		});
		// 密码框中监听帐号
		et_mima.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Each time the password field gains focus the account text is checked with the
				// server; the three branches differ only in the "type" value picked by isEmail and
				// isMobileNO, and callBack_zhanghao handles the reply.
				if (hasFocus) {
					String username = et_zh.getText().toString();
					HttpUtils httputils = new HttpUtils();
					// 检查当前帐号是否可用
					RequestParams params = new RequestParams("utf-8");
					if (ActivityUtil.isEmail(et_zh.getText().toString())) {
						params.addBodyParameter("action", "validate");
						params.addBodyParameter("type", "email");
						params.addBodyParameter("versionCode", BaseApplication.getAppVersionName());
						params.addBodyParameter("value", username);
						params.addBodyParameter("time", StringUtils.getDateLine());
						params.addBodyParameter("source", BaseApplication.getAppSource());
						params.addBodyParameter("platform", "android");
						httputils.send(HttpRequest.HttpMethod.POST, check_name, params, callBack_zhanghao);

					} else if (ActivityUtil.isMobileNO(et_zh.getText().toString())) {
						params.addBodyParameter("action", "validate");
						params.addBodyParameter("type", "mobile");
						params.addBodyParameter("versionCode", BaseApplication.getAppVersionName());
						params.addBodyParameter("value", username);
						params.addBodyParameter("platform", "android");
						params.addBodyParameter("time", StringUtils.getDateLine());
						params.addBodyParameter("source", BaseApplication.getAppSource());
						httputils.send(HttpRequest.HttpMethod.POST, check_name, params, callBack_zhanghao);

					} else {
						params.addBodyParameter("action", "validate");
						params.addBodyParameter("type", "username");
						params.addBodyParameter("value", username);
						params.addBodyParameter("platform", "android");
						params.addBodyParameter("versionCode", BaseApplication.getAppVersionName());
						params.addBodyParameter("time", StringUtils.getDateLine());
						params.addBodyParameter("source", BaseApplication.getAppSource());
						httputils.send(HttpRequest.HttpMethod.POST, check_name, params, callBack_zhanghao);

					}
				}

			}
		});
		// 记住密码check box 监听
		cb_mima.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 是否设置记住密码
				if (cb_mima.isChecked()) {
					// commit writes synchronously, so the choice is stored even if the screen
					// closes right after.
					sp.edit().putBoolean("ISCHECK", true).commit();
				} else {
					sp.edit().putBoolean("ISCHECK", false).commit();
				}

			}
		});
		// 自动登录check box 监听
		cb_auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 是否设置为自动登录
				if (cb_auto.isChecked()) {
					sp.edit().putBoolean("AUTO_ISCHECK", true).commit();
				} else {
					sp.edit().putBoolean("AUTO_ISCHECK", false).commit();
				}
			}
		});
	}



	/** 点击注册 **/
	@OnClick(R.id.reg_lxb)
	public void reg_lxb(View view) {
		// Reached through @OnClick, so it works only after ViewUtils.inject; opens registration
		// with a slide transition.
		Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * Handles the form login reply: a null Model gives the generic error toast, and statuses 9000,
	 * 4001 and 4000 each have a branch; other statuses match no branch, and onFailure does
	 * nothing.
	 */
	RequestCallBack callBack = new RequestCallBack() {
		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			// Gson.fromJson returns null for empty input, which leads to the error-toast branch.
			String ext = (String) responseInfo.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(ext, new TypeToken<Model>() {
			}.getType());
			if (model == null) {
				Toast.makeText(LoginActivity.this, getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
			} else if (model.getStatus().equals("9000")) {

				// On 9000 the result field is itself JSON and is parsed a second time, into
				// AuthorInfo.
				AuthorInfo authorInfo = gson.fromJson(model.getResult(), new TypeToken<AuthorInfo>() {
				}.getType());
				System.out.println(authorInfo);
				// 判断状态
				if (authorInfo.getGroup().equals("禁止访问")) {
					Intent intent = new Intent(LoginActivity.this, StopfwActivity.class);
					startActivity(intent);
				} else {
						String info = authorInfo.getInfo();
						if(info!=null&&!info.equals("")){
							 Toast.makeText(LoginActivity.this, info,Toast.LENGTH_SHORT).show();
						}
						// 选择记住密码是否成功
						if (cb_mima.isChecked()) {
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("USER_NAME", userNameValue);
							editor.putString("PASSWORD", passwordValue);
							editor.commit();
						}
						/** 用户标识为 lp 时先选择用户类型 **/
						if(authorInfo.getFlag().equals("lp") || authorInfo.getFlag()=="lp"){
								Intent intent = new Intent(LoginActivity.this, ChooseUserTypeActivity.class);
								intent.putExtra("is_register", "false");
								startActivity(intent);
								Map<String, String> map = new HashMap<String, String>();
								map.put("uid", authorInfo.getUid());
								map.put("icon", authorInfo.getIcon());
								map.put("group", authorInfo.getGroup());
								map.put("author", authorInfo.getAuthor());
								map.put("accessToken", authorInfo.getAccessToken());
								map.put("flag", ""); //设置成空
								map.put("islogin", "true");
								map.put("username", userNameValue);
								map.put("userpass", userpass);
								map.put("login_flag", "common"); //普通登陆
								// forumlist is stored with every space removed, so "1, 2, 3"
								// becomes "1,2,3".
								map.put("forumlist", authorInfo.getForumlist().replace(" ", ""));
								// The map is saved before startService because startService reads
								// uid back from preferencesUtil.
								preferencesUtil.add(map);
								startService();
								
						}else{
							Intent intent = new Intent();
							intent.setClass(LoginActivity.this, HomeActivity.class);
							intent.putExtra("userinfo", authorInfo);
							/** 调到首页 保存数据 **/
							Map<String, String> map = new HashMap<String, String>();
							map.put("uid", authorInfo.getUid());
							map.put("icon", authorInfo.getIcon());
							map.put("group", authorInfo.getGroup());
							map.put("author", authorInfo.getAuthor());
							map.put("accessToken", authorInfo.getAccessToken());
							map.put("flag", ""); //设置成空
							map.put("islogin", "true");
							map.put("username", userNameValue);
							map.put("userpass", userpass);
							map.put("login_flag", "common"); //普通登陆
							map.put("forumlist", authorInfo.getForumlist().replace(" ", ""));
							preferencesUtil.add(map);
							startService();
							startActivity(intent);
							// finish takes the login screen off the back stack, so Back from home
							// does not return here.
							finish();
						}		
				}

			} else if (model.getStatus().equals("4001")) { // 用户名不存在
				Toast.makeText(LoginActivity.this, "用户名不存在...", Toast.LENGTH_SHORT).show();
			} else if (model.getStatus().equals("4000")) { // 密码错误 信息格式
															// 错误次数=加锁时间
				String nip_temp = model.getResult();
				// The result has the form "errorCount=lockTime", with lockTime in seconds. With
				// "3=..." the toast says 5 - 3 = 2 tries are left; with 5 or more errors and a
				// lock set 600 seconds ago, cut_time is 10 and the toast says 15 - 10 = 5 minutes.
				String[] nip_ = nip_temp.split("=");
				String error_num = nip_[0];
				long lock_time = Integer.parseInt(nip_[1]);
				long cut_time = ((System.currentTimeMillis() / 1000) - lock_time) / 60;
				long real_time = 15 - cut_time;
				if (Integer.parseInt(error_num) < 5) {
					Toast.makeText(LoginActivity.this, "密码错误，还可以尝试 " + (5 - Integer.parseInt(error_num)) + "次", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(LoginActivity.this, "密码输错" + error_num + "次 ," + "请 " + real_time + "分钟后重新登录", Toast.LENGTH_SHORT).show();
				}
				Vibrator vibrator = (Vibrator) LoginActivity.this.getSystemService(VIBRATOR_SERVICE);
				// Pattern is 0 ms of delay, then 200 ms of vibration; a repeat index of -1 plays
				// it once.
				long[] pattern = { 0, 200 };
				vibrator.vibrate(pattern, -1); // 不重复
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}
	};

	/**
	 * Handles the silent re-login started in initData. That path never set a layout, so every
	 * outcome except success first inflates activity_login, injects the views and runs initView.
	 * These outcomes are a null Model, a result of "0" or "-1", another status, or a transport
	 * failure.
	 */
	RequestCallBack check_login_true = new RequestCallBack() {
		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String ext = (String) responseInfo.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(ext, new TypeToken<Model>() {
			}.getType());
			if (model == null) {
				Toast.makeText(LoginActivity.this, getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
				setContentView(R.layout.activity_login);
				ViewUtils.inject(LoginActivity.this);
				initView();

			} else if (model.getStatus().equals("9000")) {
				// 匹配结果 -1：用户名或邮箱不存在 0：密码错误 userid 正常
				if (model.getResult().equals("0")) {
					setContentView(R.layout.activity_login);
					ViewUtils.inject(LoginActivity.this);
					initView();
					Toast.makeText(LoginActivity.this, "密码输入错误", Toast.LENGTH_SHORT).show();
				} else if (model.getResult().equals("-1")) {
					setContentView(R.layout.activity_login);
					ViewUtils.inject(LoginActivity.this);
					initView();
					Toast.makeText(LoginActivity.this, "用户名不存在", Toast.LENGTH_SHORT).show();
				} else {
					// 直接登录
					Intent intent = new Intent();
					intent.setClass(LoginActivity.this, HomeActivity.class);
					startActivity(intent);
					finish();
				}
			} else {
				setContentView(R.layout.activity_login);
				ViewUtils.inject(LoginActivity.this);
				initView();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			setContentView(R.layout.activity_login);
			ViewUtils.inject(LoginActivity.this);
			initView();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking relies on onResume and onPause being paired in each activity.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void initData() {

		/** 初始化preferences, 检查用户登录状态 */
		context = this;
		// preferencesUtil has to be set before the branches below, and before initView's login
		// handler, which reads uid from it.
		preferencesUtil = getPreferencesUtil(this);
		// A common login resends the stored name and the stored hashed password, works out
		// login_type again from the name, and shows nothing until check_login_true answers.
		if (preferencesUtil.get("islogin").equals("true")) { // 用户已经登录
			String login_flag = preferencesUtil.get("login_flag");
			httputils = new HttpUtils();
			if (login_flag.equals("common")) { // 普通登录 /login.action
				String username = preferencesUtil.get("username");
				if (ActivityUtil.isEmail(username)) {
					type = "email";
				} else if (ActivityUtil.isMobileNO(username)) {
					type = "mobile";
				}  else
					type = "username";
				String password = preferencesUtil.get("userpass");
				RequestParams params = new RequestParams("utf-8");
				params.addBodyParameter("action", "commonLoginNew");
				params.addBodyParameter("login_name", username);
				params.addBodyParameter("login_type", type);
				params.addBodyParameter("password", password);
				params.addBodyParameter("time", StringUtils.getDateLine());
				params.addBodyParameter("versionCode", BaseApplication.getAppVersionName());
				params.addBodyParameter("uid", preferencesUtil.get("uid"));
				params.addBodyParameter("platform", "android");
				params.addBodyParameter("MacAddress", ActivityUtil.getMacAddress(this));
				params.addBodyParameter("source", BaseApplication.getAppSource());
				httputils.send(HttpRequest.HttpMethod.POST, check_login, params, check_login_true);

			} else { // 其他登录方式直接进入首页
				/** 记录启动行为 **/
				HttpUtils httputils = new HttpUtils();
				RequestParams params = new RequestParams("utf-8");
				params.addBodyParameter("action", "saveActionNum");
				params.addBodyParameter("versionCode", BaseApplication.getAppVersionName());
				params.addBodyParameter("platform", "android");
				params.addBodyParameter("source", BaseApplication.getAppSource());
				params.addBodyParameter("MacAddress", ActivityUtil.getMacAddress(context));
				params.addBodyParameter("uid",preferencesUtil.get("uid"));
				params.addBodyParameter("uaction", "2");
				// getsaveActionNum and callBack_yanzheng are declared lower down, but field
				// initializers run at construction, before onCreate, so both are set here.
				httputils.send(HttpRequest.HttpMethod.POST, getsaveActionNum, params, callBack_yanzheng);
				Intent intent = new Intent();
				intent.setClass(this, HomeActivity.class);
				startActivity(intent);
				finish();
			}

		} else { // 用户没有登录
			String intent_flag = getIntent().getStringExtra("intent_flag");
			setContentView(R.layout.activity_login);
			ViewUtils.inject(LoginActivity.this);
			initView();
			// intent_flag is handled after initView, so clearing the password here overrides the
			// value initView refilled from remember-me; "common_logout" only shows a toast.
			if (intent_flag != null) {
				if (intent_flag.equals("common_updatepsw")) { // 用户修改密码
					et_mima.setText("");
				} else if (intent_flag.equals("mobile_updatepsw")) { // 手机重置密码
					et_mima.setText("");
				} else if (intent_flag.equals("common_logout")) { // 退出登陆
					Toast.makeText(LoginActivity.this, "退出登录成功...", Toast.LENGTH_SHORT).show();
				}
			}
			// Only this field is set from the session; the login handler reads uid from
			// preferencesUtil directly.
			uid = preferencesUtil.get("uid");
		}
	}

	/** 找回密码 **/
	@OnClick(R.id.remove_pass)
	public void remove_pass(View view) {
		// Opens UpdatePassActivity to recover the password.
		Intent intent = new Intent(LoginActivity.this, UpdatePassActivity.class);
		startActivity(intent);
	}

	/** 返回按钮 **/
	public void back_login(View view) {
		finish();
	}

	/** 判断是否是注册用户 **/
	String check_name = PropertiesUtil.getServerAddress() + "register.action";

	/**
	 * Endpoint for the start-action record posted in initData.
	 */
	String getsaveActionNum = PropertiesUtil.getServerAddress() + "setting.action";
	private PushAgent mPushAgent;

	/**
	 * Handles the Weibo membership check. On status 9000 the user goes to SinaCompleteInfoActivity
	 * with vo. Any other status parses the result as AuthorInfo, saves the session with islogin
	 * "true" and opens home.
	 */
	RequestCallBack callBack_Weibo = new RequestCallBack() {

		@Override
		public void onStart() {
		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String ext = (String) responseInfo.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(ext, new TypeToken<Model>() {
			}.getType());
			if (model == null) {
				Toast.makeText(LoginActivity.this, getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
			} else if (model.getStatus().equals("9000")) { // 还不是立即约用户
				// 需要跳转注册页面
				Intent intent = new Intent(LoginActivity.this, SinaCompleteInfoActivity.class);
				intent.putExtra("socialinfo", vo);
				startActivity(intent);
			} else { // 立即约用户
				AuthorInfo authorInfo = gson.fromJson(model.getResult(), new TypeToken<AuthorInfo>() {
				}.getType());
				// 判断状态
				if (authorInfo.getGroup() != null && authorInfo.getGroup().equals("禁止访问")) {
					Intent intent = new Intent(LoginActivity.this, StopfwActivity.class);
					startActivity(intent);
				} else {
					String info = authorInfo.getInfo();
					if(info!=null&&!info.equals("")){
						 Toast.makeText(LoginActivity.this, info,Toast.LENGTH_SHORT).show();
					}

					// A new SharedPreferencesUtil is used here, and the map holds no login_flag,
					// so the "sociallogin" value written by weiboLogin stays and the next launch
					// takes the social branch of initData.
					SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(LoginActivity.this);
					Map<String, String> map = new HashMap<String, String>();
					map.put("islogin", "true");
					map.put("uid", authorInfo.getUid());
					map.put("icon", authorInfo.getIcon());
					map.put("group", authorInfo.getGroup());
					map.put("author", authorInfo.getAuthor());
					map.put("accessToken", authorInfo.getAccessToken());
					map.put("forumlist", authorInfo.getForumlist());
					map.put("flag", "");
					map.put("username", userNameValue);
					map.put("userpass", userpass);
					preferencesUtil.add(map);
					Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
					startActivity(intent);
					finish();
				}

			}
		}
	};




	/** 检查帐号是否存在 **/
	RequestCallBack callBack_zhanghao = new RequestCallBack() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {


		}

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			// For the validate action a 9000 status triggers the not-found toast; other statuses
			// show nothing.
			String ext = (String) responseInfo.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(ext, new TypeToken<Model>() {
			}.getType());
			if (model == null) {
				Toast.makeText(LoginActivity.this, getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
			} else if (model.getStatus().equals("9000")) {
				Toast.makeText(LoginActivity.this, "用户名不存在...", Toast.LENGTH_SHORT).show();
			}

		}
	};

	/** qq登录 **/
	@OnClick(R.id.qq_login)
	public void qq_login(View view) {
		// The flags below are written as soon as qqLogin returns, before any authorization result,
		// so login_flag becomes "sociallogin" whatever the outcome.
		QQLoginUtil qqlogin = new QQLoginUtil(this);
		qqlogin.qqLogin();
		/**保存QQ登陆信息到本地*/
		SharedPreferencesUtil preferencesUtil=new SharedPreferencesUtil(this);
		Map<String, String> map=new HashMap<String, String>();
		map.put("qq_shouquan", "true");
		map.put("login_flag","sociallogin");
		preferencesUtil.add(map);
	}

	/** Sina登录 **/
	@OnClick(R.id.sina_login)
	public void weibo_login(View view) {
		weiboLogin();
	}

	/** 回调调用这个方法 **/

	RequestListener requestListener = new RequestListener() {

		@Override
		public void onIOException(IOException arg0) {
			Log.d("ddd", "onIOException");
		}

		@Override
		public void onError(WeiboException arg0) {
			Log.d("ddd", arg0.getMessage());
		}

		@Override
		public void onComplete4binary(ByteArrayOutputStream arg0) {

		}

		@Override
		public void onComplete(String arg0) {

			JSONObject userObject;
			try {
				// Reads name, avatar_large and idstr from the Weibo profile JSON, keeps them in
				// vo, then posts checkSocialMember with idstr as openId; a JSONException prints a
				// stack trace and ends the flow.
				userObject = new JSONObject(arg0);
				String screen_name = (String) userObject.get("name");
				String header_url = (String) userObject.get("avatar_large");
				// This uid is local and leaves the uid field untouched.
				String uid = (String) userObject.get("idstr");
				vo = new SocialVO(uid + "", screen_name, header_url);
				HttpUtils httputils = new HttpUtils();
				RequestParams params = new RequestParams("utf-8");
				params.addBodyParameter("action", "checkSocialMember");
				params.addBodyParameter("openId", uid);
				params.addBodyParameter("versionCode", BaseApplication.getAppVersionName());
				params.addBodyParameter("platform", "android");
				params.addBodyParameter("source", BaseApplication.getAppSource());
				params.addBodyParameter("MacAddress", ActivityUtil.getMacAddress(context));
				httputils.send(HttpRequest.HttpMethod.POST, check_openid, params, callBack_Weibo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public void onWeiboException(WeiboException arg0) {

		}
	};

	/** 用于获取微博鉴权对象的认证监听器 **/
	WeiboAuthListener authListener = new WeiboAuthListener() {

		@Override
		public void onCancel() {
			// Cancelling writes sina_shouquan "false" and socialloginflag "false"; the login_flag
			// "sociallogin" written by weiboLogin is not reset.
			Toast.makeText(LoginActivity.this, "取消授权", Toast.LENGTH_SHORT).show();
			/**保存微博授权信息到本地*/
			SharedPreferencesUtil preferencesUtil=new SharedPreferencesUtil(LoginActivity.this);
			Map<String, String> map=new HashMap<String, String>();
			map.put("sina_shouquan", "false");
			map.put("socialloginflag","false");
			preferencesUtil.add(map);

		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(LoginActivity.this, "发生错误", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(final Bundle values) {
			Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
			// A null token, or one whose session is not valid, ends the flow with an error toast.
			if (accessToken == null || !accessToken.isSessionValid()) {
				Toast.makeText(LoginActivity.this, "发生错误", Toast.LENGTH_SHORT).show();
				return;
			}
			// The token is saved through AccessTokenKeeper before the profile request.
			AccessTokenKeeper.writeAccessToken(LoginActivity.this.getApplicationContext(), accessToken);
			/** 获取用户信息 **/
			UsersAPI usersAPI = new UsersAPI(accessToken);
			// The Weibo uid string is parsed to a long for UsersAPI.show, and the reply arrives in
			// requestListener.
			long uid = Long.parseLong(accessToken.getUid());
			usersAPI.show(uid, requestListener);
		}

	};

	/** 微信登录 **/
	@OnClick(R.id.weiXinLogin)
	public void weiXinLogin(View view) {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		if (mWeixinAPI == null)
			mWeixinAPI = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);

		// The API object is created once and reused; if the WeChat app is not installed the method
		// returns before registering or sending.
		if(!mWeixinAPI.isWXAppInstalled()) {
			CommonTools.showShortToast(LoginActivity.this, "没有安装微信...");
			return;
		}
		// 将应用的appId注册到微信
		mWeixinAPI.registerApp("YOUR_WEIXIN_APP_ID");

		// Asks for the snsapi_userinfo scope; state is an opaque value returned with the
		// authorization response.
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "garrilor";
		mWeixinAPI.sendReq(req);
	}

	/** 记录启动行为的回调 **/
	RequestCallBack callBack_yanzheng = new RequestCallBack() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {

		}

		@Override
		public void onSuccess(ResponseInfo arg0) {
			String ext = (String) arg0.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(ext, new TypeToken<Model>() {
			}.getType());
			if (model == null) {
			} else if (model.getStatus().equals("9000")) {
			}

		}
	};

	/** 用于获取微博鉴权对象 **/
	private void weiboLogin() {
		WeiboAuth.AuthInfo authInfo = new WeiboAuth.AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "email,direct_messages_read,direct_messages_write,"
				+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
				+ "follow_app_official_microblog," + "invitation_write");
		WeiboAuth mWeiboAuth = new WeiboAuth(this, authInfo);
		// Kept in a field because onActivityResult has to pass the SSO result to it; the result
		// itself reaches authListener.
		mSsoHandler = new SsoHandler(this, mWeiboAuth);
		mSsoHandler.authorize(authListener);
		/**保存微博授权状态到本地*/
		SharedPreferencesUtil preferencesUtil=new SharedPreferencesUtil(this);
		Map<String, String> map=new HashMap<String, String>();
		// These flags are written as soon as authorization starts, before the user approves or
		// cancels.
		map.put("sina_shouquan", "true");
		map.put("login_flag","sociallogin");
		preferencesUtil.add(map);
	}

	/**
	 * 当 SSO 授权 Activity 退出时，该函数被调用。
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SSO 授权回调
		if (mSsoHandler != null) {
			// Passes every activity result to the SSO handler once a Weibo login has started;
			// before that mSsoHandler is null and results are ignored.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/** 启动心跳服务 **/
	public void startService() {
		// The service receives the uid currently saved in preferencesUtil, so callers save the
		// session map first.
		Intent i = new Intent(this, HeartService.class);
		i.putExtra("uid", preferencesUtil.get("uid"));
		this.startService(i);
	}
}
