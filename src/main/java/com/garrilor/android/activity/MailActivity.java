/*
 * Registration screen for the email sign-up path. It collects a username and two password entries
 * and validates them locally, then runs three chained POST requests: a username check, a
 * registration, and an automatic login. Each request's callback starts the next one: callBack
 * sends the registration, callBack_reg sends the login, and callBackLogin saves the session to
 * preferences and opens HomeActivity. The fields pass, username and httputils are assigned in
 * callBack and read by the later callbacks, so that order must hold. Focus listeners add early,
 * advisory checks as the user moves between fields.
 */
package com.garrilor.android.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener;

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
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.Md5;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.vo.AuthorInfo;
import com.garrilor.android.vo.Model;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 邮箱注册
 */
public class MailActivity extends BaseActivity{

	@ViewInject(R.id.editname)
	private EditText editname;
	@ViewInject(R.id.editpass1)
	private EditText editpass1;
	@ViewInject(R.id.editpass2)
	private EditText editpass2;
	@ViewInject(R.id.telnum)
	private TextView telnum;
	/**
	 * Replaced for each request; callBack_reg sends the login through the instance that callBack
	 * created for the registration request.
	 */
	private HttpUtils httputils;
	@ViewInject(R.id.back)
	private ImageView back;
	/**
	 * Hashed password, set in callBack before the registration request and read by callBack_reg
	 * and callBackLogin, which also saves it to preferences.
	 */
	String pass;
	private String username;
	private SharedPreferencesUtil preferencesUtil;
	/**
	 * The email chosen on the previous screen, passed as the "register_name" intent extra, shown
	 * in telnum and sent as the email parameter at registration.
	 */
	String registerName;
	private SQLiteDatabase sd;

	/**
	 * Each request's onStart replaces this progress dialog, and the matching onSuccess or
	 * onFailure dismisses whichever dialog is current.
	 */
	private SweetAlertDialog sweetDialog;

	/**
	 * Built once, when the class loads, from PropertiesUtil.getServerAddress().
	 */
	private static final String check_login = PropertiesUtil.getServerAddress()+ "login.action";// 登录url
	private static final String check_reg = PropertiesUtil.getServerAddress()+ "register.action";// 注册url 
	private PushAgent mPushAgent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mail);
		ViewUtils.inject(this);
		preferencesUtil = new SharedPreferencesUtil(MailActivity.this);
		// A null extra leaves telnum blank and is later sent as a null email.
		registerName = getIntent().getStringExtra("register_name");
		telnum.setText(registerName);
		findViewById();
		initView();

	}

	/**
	 * Same endpoint as check_reg; the "action" body parameter decides whether the server validates
	 * or registers.
	 */
	String check_name = PropertiesUtil.getServerAddress()+ "register.action";
	/**
	 * Submit handler that runs the checks in a fixed order and shows the first failing one as a
	 * toast; only when every check passes does it start the chain with the username-validation
	 * request.
	 */
	@OnClick(R.id.wangcheng_btn)
	public void wangcheng(View v) {
		final String nameIn = editname.getText().toString();
		final String pwd1In = editpass1.getText().toString()     ;
		final String pwd2In = editpass2.getText().toString();
		// The empty-input message appears only when all three fields are empty; any other
		// combination goes on to the checks below.
		if (nameIn.equals("") && pwd1In.equals("")
				&& pwd2In.equals("")) {
			Toast.makeText(MailActivity.this, "用户名密码不能为空", Toast.LENGTH_SHORT).show();
		}
		else if(ActivityUtil.checkString(pwd1In)){
			Toast.makeText(MailActivity.this, "密码为6至20位字母和数字组合", Toast.LENGTH_SHORT).show();
		} else if(ActivityUtil.isNumeric(pwd1In)){
			Toast.makeText(MailActivity.this, "密码为6至20位字母和数字组合", Toast.LENGTH_SHORT).show();
		} else {
			try {
				// Length is counted in GBK bytes, so an ASCII character counts 1 and a Chinese
				// character counts 2: "ab" (2) is rejected, "张三" (4) passes, and eight Chinese
				// characters (16) are rejected.
				if (nameIn.getBytes("GBK").length < 3
						|| nameIn.getBytes("GBK").length > 15) {
					Toast.makeText(MailActivity.this, "用户名长度为3到15位字符", Toast.LENGTH_SHORT)
							.show();
					return;
				}
			} catch (UnsupportedEncodingException e) {
				// If GBK is unavailable, the length check is skipped and validation continues with
				// the format check.
				e.printStackTrace();
			}
			if (!ActivityUtil.format(nameIn)) {
				Toast.makeText(MailActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}

			else {
				try {
					// The password bound is also in GBK bytes, 6 to 20.
					if (pwd1In.getBytes("GBK").length < 6
							|| pwd1In.getBytes("GBK").length > 20) {
						Toast.makeText(MailActivity.this, "密码长度为6~20位", Toast.LENGTH_SHORT)
								.show();
					} else {
						// The passwords must match and pass these character-count bounds; when the
						// combined test fails, the confirm field is cleared and the mismatch toast
						// is shown.
						if (pwd1In.equals(pwd2In) && pwd1In.length() >= 6 &&  pwd2In.length() <= 20
								&& editname.length() <= 15) {

							if (ActivityUtil.isNetworkAvailable(MailActivity.this)) {

								
								httputils = new HttpUtils();
								RequestParams params = new RequestParams("utf-8"); // 参数编码
								params.addBodyParameter("action", "validate");
								params.addBodyParameter("type", "username");
								params.addBodyParameter("value", editname.getText().toString());// 用户名
								// Each request carries a time value from
								// StringUtils.getDateLine().
								params.addBodyParameter("time",StringUtils.getDateLine());
								params.addBodyParameter("versionCode", BaseApplication.getAppVersionName());
								// callBack reacts to the reply and sends the registration when the
								// name is accepted.
								httputils.send(HttpRequest.HttpMethod.POST,
										check_name, params, callBack);
							} else {
								Toast.makeText(MailActivity.this, "请连接网络",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(MailActivity.this, "两次输入密码不一致",
									Toast.LENGTH_SHORT).show();
							editpass2.setText("");
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/** 校验用户名，通过后提交注册 */
	RequestCallBack callBack = new RequestCallBack() {
		// The cancelable progress dialog lets the user dismiss the wait screen; the request itself
		// is not cancelled.
		@Override
		public void onStart() {
			sweetDialog = new SweetAlertDialog(MailActivity.this,
					SweetAlertDialog.PROGRESS_TYPE).setTitleText("请稍等...");
			sweetDialog.show();
			sweetDialog.setCancelable(true);
			sweetDialog
					.getProgressHelper()
					.setBarColor(
							MailActivity.this.getResources().getColor(
									R.color.blue_btn_bg_color));
		}

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			sweetDialog.dismiss();
			String json = (String) responseInfo.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(json, new TypeToken<Model>() {
			}.getType());
			// A null model means Gson produced nothing from the body, for example when the reply
			// is empty.
			if (model == null) {
				Toast.makeText(MailActivity.this, getResources()
						.getString(R.string.http_response_error),
						Toast.LENGTH_SHORT).show();
			} else if (model.getStatus().equals("9000")) {// 请求成功
				// 验证通过
				Md5 md5 = new Md5();
				// The password is hashed here, from the current field text, and the hash is what
				// the server receives at both registration and login.
				pass = md5.secString(editpass1.getText().toString());
				username = editname.getText().toString();
				httputils = new HttpUtils();
				RequestParams params = new RequestParams("utf-8"); // 参数编码
				params.addBodyParameter("action", "register");
				params.addBodyParameter("register_type", "email");
				// The email comes from the intent, not from any field on this screen.
				params.addBodyParameter("email", registerName);// 邮箱
				params.addBodyParameter("username", username);
				params.addBodyParameter("password", pass);
				// These three values are read from SharedPreferencesUtil, where earlier screens
				// presumably stored them; absent keys are sent as whatever get returns.
				params.addBodyParameter("user_type", preferencesUtil	.get("user_type"));
				params.addBodyParameter("user_classes", preferencesUtil	.get("user_class"));
				params.addBodyParameter("forum_list",preferencesUtil.get("forum_list"));
				params.addBodyParameter("versionCode", BaseApplication.getAppVersionName());
				params.addBodyParameter("uid", preferencesUtil.get("uid"));
				params.addBodyParameter("platform", "android");
				params.addBodyParameter("MacAddress", ActivityUtil.getMacAddress(MailActivity.this));
				params.addBodyParameter("source", BaseApplication.getAppSource());
				params.addBodyParameter("is_bind", "android_email");
				params.addBodyParameter("time",StringUtils.getDateLine());
				httputils.send(HttpRequest.HttpMethod.POST, check_reg,params, callBack_reg);

			} else {

				 // Any status other than "9000" is reported as the name being taken.
				 Toast.makeText(MailActivity.this, "该用户名已被占用", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			sweetDialog.dismiss();
			// Transport errors share one generic message, and the chain stops.
			Toast.makeText(MailActivity.this, getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Handles the registration reply and, on success, logs in with the new account so the user
	 * skips the login screen.
	 */
	RequestCallBack callBack_reg = new RequestCallBack() {
		@Override
		public void onStart() {
			sweetDialog = new SweetAlertDialog(MailActivity.this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("请稍等...");
			sweetDialog.show();
			sweetDialog.setCancelable(true);
			sweetDialog.getProgressHelper().setBarColor(
					MailActivity.this.getResources().getColor(R.color.blue_btn_bg_color));
		}

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			sweetDialog.dismiss();
			String json = (String) responseInfo.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(json, new TypeToken<Model>() {
			}.getType());
			if (model == null) {
				Toast.makeText(MailActivity.this, "请求服务器失败...", Toast.LENGTH_SHORT).show();
				return;
			}
			// A missing result counts as failure even before the status is checked.
			if (model.getResult() == null) {
				Toast.makeText(MailActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
			} else if (model.getStatus().equals("9000")) {// 请求成功
				// 注册成功后自动登录
				
					RequestParams params = new RequestParams("utf-8");
					params.addBodyParameter("action", "commonLogin");
					// The login name is read again from the field, so an edit made during
					// registration would change it.
					params.addBodyParameter("login_name", editname.getText().toString());
					params.addBodyParameter("login_type", "username");
					// The login sends the same hash that was used at registration.
					params.addBodyParameter("password", pass);
					params.addBodyParameter("versionCode", BaseApplication.getAppVersionName());
					params.addBodyParameter("uid", preferencesUtil.get("uid"));
					params.addBodyParameter("platform", "android");
					params.addBodyParameter("MacAddress",	ActivityUtil.getMacAddress(MailActivity.this));
					params.addBodyParameter("source",BaseApplication.getAppSource());
					// Sent through the HttpUtils instance that callBack created, so this callback
					// depends on callBack having run first.
					httputils.send(HttpRequest.HttpMethod.POST, check_login,
							params, callBackLogin);

				return;
			} else {
				Toast.makeText(MailActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			sweetDialog.dismiss();
			Toast.makeText(MailActivity.this, getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Username check used only by the focus listener in initView; it shows no progress dialog,
	 * ignores failures, and speaks up only when the status is not "9000".
	 */
	RequestCallBack callBack_zhanghao = new RequestCallBack() {
		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String json = (String) responseInfo.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(json, new TypeToken<Model>() {}.getType());
			if (model == null) {
				Toast.makeText(MailActivity.this,getResources().getString(R.string.http_response_error),Toast.LENGTH_SHORT).show();
			} else if (model.getStatus().equals("9000")) {// 请求成功
				// 验证通过
			} else {
				 Toast.makeText(MailActivity.this, "该用户名已被占用", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}
	};
	// 登录后的处理
	RequestCallBack callBackLogin = new RequestCallBack() {
		// Shows the final progress dialog of the chain; the dialog from the registration step has
		// already been dismissed.
		@Override
		public void onStart() {
			sweetDialog = new SweetAlertDialog(MailActivity.this,
					SweetAlertDialog.PROGRESS_TYPE).setTitleText("请稍等...");
			sweetDialog.show();
			sweetDialog.setCancelable(true);
			sweetDialog
					.getProgressHelper()
					.setBarColor(
							MailActivity.this.getResources().getColor(
									R.color.blue_btn_bg_color));
		}

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			sweetDialog.dismiss();
			String json = (String) responseInfo.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(json, new TypeToken<Model>() {}.getType());

			if (model == null) {
				Toast.makeText(MailActivity.this,
						getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
			} else if (model.getStatus().equals("9000")) {// 请求成功

				// The result field holds the user data as a JSON string, which is parsed a second
				// time into AuthorInfo.
				final AuthorInfo info = gson.fromJson(model.getResult(),	new TypeToken<AuthorInfo>() {}.getType());

				/* 界面跳转，传值 */
				Intent intent = new Intent();
				intent.setClass(MailActivity.this, HomeActivity.class);
				// AuthorInfo is passed whole to HomeActivity as the "userinfo" extra.
				intent.putExtra("userinfo", info);
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", info.getUid());
				map.put("icon", info.getIcon());
				map.put("author", info.getAuthor());

			
				// Spaces are stripped from the forum list before it is saved.
				map.put("forumlist", info.getForumlist().replace(" ", ""));
				map.put("flag", "");
				map.put("islogin" , "true");
				// username and pass were set in callBack, so they are the values that were
				// actually registered.
				map.put("username", username);
				map.put("userpass" , pass);
				// The login state is saved to preferences before HomeActivity starts, and this
				// screen finishes so that back does not return to the sign-up form.
				preferencesUtil.add(map);
				startActivity(intent);
				MailActivity.this.finish();
			} else {
				// A non-"9000" login status shows the generic request-error message.
				Toast.makeText(MailActivity.this,
						getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			sweetDialog.dismiss();
			Toast.makeText(MailActivity.this, getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 统计时长
	}

	/**
	 * Shows the same exit confirmation as the back key.
	 */
	public void back_mail(View v) {
		// The button roles are swapped: the cancel button is labelled as exit and returns to
		// LoginActivity, while the confirm button is labelled as cancel and only closes the
		// dialog.
		new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
				.setTitleText("退出").setContentText("您是否确定退出注册？")
				.setCancelText(" 退出  ").setConfirmText(" 取消  ")
				.showCancelButton(true)
				.setCancelClickListener(new OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						Intent intent = new Intent(MailActivity.this,
								LoginActivity.class);
						startActivity(intent);
						MailActivity.this.finish();

					}
				}).setConfirmClickListener(new OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();
					}
				}).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = true;
		// Only the first back event opens the dialog, and it is consumed by returning true;
		// repeated events from a held key go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
					.setTitleText("退出").setContentText("您是否确定退出注册？")
					.setCancelText(" 退出  ").setConfirmText(" 取消  ")
					.showCancelButton(true)
					.setCancelClickListener(new OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							Intent intent = new Intent(MailActivity.this,
									LoginActivity.class);
							startActivity(intent);
							MailActivity.this.finish();

						}
					})
					.setConfirmClickListener(new OnSweetClickListener() {

						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.dismiss();
						}
					}).show();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void findViewById() {
		// Push-agent setup is placed in this BaseActivity hook, which onCreate calls before
		// initView.
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();

	}

	@Override
	protected void initView() {
		// When the first password field gains focus, the user has just left the name field, so the
		// name is checked on the server early through callBack_zhanghao.
		editpass1.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == true) {
					// 离开用户名输入框时校验用户名是否可用
					String nameIn = editname.getText().toString();
					// An empty name shows the "cannot be empty" toast, and no request is sent.
					if (!nameIn.equals("") && nameIn != null) {
						try {
							// The lower bound counts GBK bytes but the upper bound counts
							// characters, so eight Chinese characters (16 bytes) pass here and are
							// rejected only on submit.
							if (nameIn.getBytes("GBK").length >= 3
									&& nameIn.length() <= 15) {
								System.out
										.println(nameIn.getBytes("GBK").length
												+ "----------------");
								httputils = new HttpUtils();
								RequestParams params = new RequestParams(
										"utf-8"); // 参数编码
								params.addBodyParameter("action", "validate");
								params.addBodyParameter("type", "username");
								params.addBodyParameter("value", editname
										.getText().toString());// 用户名
								params.addBodyParameter("versionCode", BaseApplication.getAppVersionName());
								params.addBodyParameter("time",StringUtils.getDateLine());
								httputils.send(HttpRequest.HttpMethod.POST,check_name, params, callBack_zhanghao);

							} else {
								Toast.makeText(MailActivity.this, "用户名长度为3到15位字符", Toast.LENGTH_SHORT)
										.show();
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(MailActivity.this, "用户名不可为空",
								Toast.LENGTH_SHORT).show();
					}

				}

			}
		});
		// When the confirm field gains focus, the first password is re-checked; these toasts only
		// warn and do not block input.
		editpass2.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == true) {
					String pwd1In = editpass1.getText().toString();;
					String pwd2In = editpass2.getText().toString();
					if(ActivityUtil.checkString(pwd1In)){
						Toast.makeText(MailActivity.this, "密码为6至20位字母和数字组合", Toast.LENGTH_SHORT).show();
					} else if(ActivityUtil.isNumeric(pwd1In)){
						Toast.makeText(MailActivity.this, "密码为6至20位字母和数字组合", Toast.LENGTH_SHORT).show();
					}else {
						try {
							if (pwd1In.getBytes("GBK").length < 6
									|| pwd1In.getBytes("GBK").length > 20) {
								Toast.makeText(MailActivity.this, "密码长度为6~20位",
										Toast.LENGTH_SHORT).show();
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					
				}
			}
		});

	}

	/**
	 * Left empty; the setup happens in onCreate and initView.
	 */
	@Override
	protected void initData() {

	}
}
