/*
 * Lets a user who forgot their password enter a mobile number or email address, checks it with the
 * server, and moves on to the next recovery step. The register click handler validates the text
 * and sends a GET validation request. The reply goes to callBackmobile for numbers and to callBack
 * for emails. A number answered with status 4000 opens UpdatePassTwoActivity. An email whose check
 * does not return 9000 triggers a POST, and callBack_send reports its result. Each callback's
 * onStart replaces the shared sweetDialog, which its onSuccess or onFailure later dismisses, and
 * typing in the field rebuilds the email-domain suggestions shown in a dropdown.
 */
package com.garrilor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garrilor.android.R;
import com.garrilor.android.adapter.AutoTextViewAdapter;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.vo.Model;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * Implements TextWatcher itself so afterTextChanged can rebuild the suggestion list; onCreate
 * registers the activity as editnum's listener.
 */
public class UpdatePassActivity extends BaseActivity implements TextWatcher {

	/**
	 * Filled by ViewUtils.inject in onCreate, so it is null before then; the callbacks read its
	 * text again when replies arrive, not the text that was sent.
	 */
	@ViewInject(R.id.editnum)
	private AutoCompleteTextView editnum;
	/**
	 * Replaced with a new HttpUtils on every validation request sent from register.
	 */
	private HttpUtils httputils;
	private PushAgent mPushAgent;// 友盟推送
	/**
	 * Shared by all three callbacks: each onStart overwrites it with a new progress dialog, and
	 * the matching onSuccess or onFailure dismisses whichever dialog it points to at that moment.
	 */
	private SweetAlertDialog sweetDialog;
	/**
	 * Suffixes offered by autoAddEmails; the empty first entry never matches, because the fragment
	 * searched for always begins with '@'.
	 */
	private static final String[] AUTO_EMAILS = new String[] { "", "@163.com",
			"@sina.com", "@qq.com", "@126.com", "@gmail.com", "@apple.com" };
	private AutoTextViewAdapter adapter;

	/**
	 * These URLs end in 'value=' so register can append the typed text and then the time, version,
	 * source and platform parameters; the server address is read once, when the activity object is
	 * constructed.
	 */
	String check_email = PropertiesUtil.getServerAddress()
			+ "register.action?action=validate&type=email&value=";
	String check_mobile = PropertiesUtil.getServerAddress()
			+ "register.action?action=validate&type=mobile&value=";
	/**
	 * POST target for the reset email; its parameters go in the request body, not the URL.
	 */
	String send_email = PropertiesUtil.getServerAddress() + "personal.action";

	@Override
	protected void findViewById() {

	}

	/**
	 * Handles the mobile-number check: status 4000 continues the flow, and any other status
	 * reports the number as unregistered.
	 */
	RequestCallBack callBackmobile = new RequestCallBack() {
		@Override
		public void onStart() {

			sweetDialog = new SweetAlertDialog(UpdatePassActivity.this, 5);

			sweetDialog.setTitleText("验证中...");
			sweetDialog.show();
			sweetDialog.setCancelable(true);
			sweetDialog.getProgressHelper().setBarColor(
					getResources().getColor(R.color.blue_btn_bg_color));
		}

		@Override
		public void onFailure(HttpException exception, String message) {
			Toast.makeText(UpdatePassActivity.this,
					getResources().getString(R.string.http_request_error),
					Toast.LENGTH_SHORT).show();
			sweetDialog.dismiss();
		}

		@Override
		public void onSuccess(ResponseInfo response) {
			sweetDialog.dismiss();
			String str = (String) response.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(str, new TypeToken<Model>() {
			}.getType());
			if (model == null) {
				Toast.makeText(UpdatePassActivity.this,
						getResources().getString(R.string.http_response_error),
						Toast.LENGTH_SHORT).show();
			} else {
				if (model.getStatus().equals("4000")) {
					// Passes the typed number as register_name to the next step and finishes this
					// screen so the back key does not return here.
					Intent intent = new Intent();
					intent.putExtra("register_name", editnum.getText()
							.toString());
					intent.setClass(UpdatePassActivity.this,
							UpdatePassTwoActivity.class);
					startActivity(intent);

					finish();
				} else {
					Toast.makeText(UpdatePassActivity.this, "该手机号未注册",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	};

	/**
	 * Handles the email check: status 9000 shows the not-registered message, and any other status
	 * sends the reset email to the address currently in editnum.
	 */
	RequestCallBack callBack = new RequestCallBack() {

		@Override
		public void onStart() {

			sweetDialog = new SweetAlertDialog(UpdatePassActivity.this, 5);

			sweetDialog.setTitleText("验证中...");
			sweetDialog.show();
			sweetDialog.setCancelable(true);
			sweetDialog.getProgressHelper().setBarColor(
					getResources().getColor(R.color.blue_btn_bg_color));
		}

		@Override
		public void onFailure(HttpException exception, String message) {
			Toast.makeText(UpdatePassActivity.this,
					getResources().getString(R.string.http_request_error),
					Toast.LENGTH_SHORT).show();
			sweetDialog.dismiss();

		}

		@Override
		public void onSuccess(ResponseInfo response) {
			sweetDialog.dismiss();
			String res = (String) response.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(res, new TypeToken<Model>() {
			}.getType());
			if (model == null) {
				Toast.makeText(UpdatePassActivity.this,
						getResources().getString(R.string.http_response_error),
						Toast.LENGTH_SHORT).show();
			} else {
				if (model.getStatus().equals("9000")) {
					Toast.makeText(UpdatePassActivity.this, "该邮箱号未注册",
							Toast.LENGTH_SHORT).show();
				} else {
					// Posts a sendEmail action with the address, time, version, platform and
					// source; callBack_send handles the reply, and its onStart replaces
					// sweetDialog.
					HttpUtils httputils = new HttpUtils();
					RequestParams params = new RequestParams("utf-8");
					params.addBodyParameter("action", "sendEmail");
					params.addBodyParameter("email", editnum.getText().toString());
					params.addBodyParameter("time", StringUtils.getDateLine());
					params.addBodyParameter("versionCode",
							BaseApplication.getAppVersionName());
					params.addBodyParameter("platform", "android");
					params.addBodyParameter("source",
							BaseApplication.getAppSource());
					httputils.send(HttpMethod.POST, send_email, params,
							callBack_send);
				}
			}
		};
	};

	/**
	 * Reports the reset-email request: status 9000 shows a dialog whose two buttons both finish
	 * the activity, and any other status shows a failure toast and finishes at once.
	 */
	RequestCallBack callBack_send = new RequestCallBack() {

		@Override
		public void onStart() {

			sweetDialog = new SweetAlertDialog(UpdatePassActivity.this, 5);

			sweetDialog.setTitleText("验证中...");
			sweetDialog.show();
			sweetDialog.setCancelable(true);
			sweetDialog.getProgressHelper().setBarColor(
					getResources().getColor(R.color.blue_btn_bg_color));
		}

		@Override
		public void onFailure(HttpException exception, String message) {
			sweetDialog.dismiss();
			Toast.makeText(UpdatePassActivity.this,
					getResources().getString(R.string.http_request_error),
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(ResponseInfo response) {
			sweetDialog.dismiss();
			String res = (String) response.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(res, new TypeToken<Model>() {
			}.getType());
			if (model == null) {
				Toast.makeText(UpdatePassActivity.this,
						getResources().getString(R.string.http_response_error),
						Toast.LENGTH_SHORT).show();
			} else {
				if (model.getStatus().equals("9000")) {

					new SweetAlertDialog(UpdatePassActivity.this, 2)
							.setTitleText("成功!")
							.setContentText("重置密码链接已发送到邮箱，请查收！")
							.setCancelText("确 认")
							.setConfirmText("返 回")
							.showCancelButton(true)
							.setCancelClickListener(
									new SweetAlertDialog.OnSweetClickListener() {
										@Override
										public void onClick(SweetAlertDialog sDialog) {
											finish();
										}
									})
							.setConfirmClickListener(
									new SweetAlertDialog.OnSweetClickListener() {
										@Override
										public void onClick(SweetAlertDialog sDialog) {
											finish();
										}
									}).show();
				} else {
					Toast.makeText(UpdatePassActivity.this, "邮件发送失败...",
							Toast.LENGTH_SHORT).show();
					finish();
				}

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_removepass);
		// Binds editnum and the @OnClick register handler to the inflated layout, so it must come
		// after setContentView.
		ViewUtils.inject(this);

		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();

		adapter = new AutoTextViewAdapter(this);
		editnum.setAdapter(adapter);
		// Suggestions may appear after a single typed character.
		editnum.setThreshold(1);
		editnum.addTextChangedListener(this);

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	@OnClick({ R.id.register })
	public void register(View v) {
		// Empty text skips all validation and falls through to the 'phone or email cannot be
		// empty' toast at the end.
		if (editnum.getText().toString() != null
				&& editnum.getText().toString() != ""
				&& editnum.getText().toString().length() > 0) {
			// Text that is neither numeric nor an email is reported as a bad email, and numeric
			// text that fails isMobileNO is reported as a bad phone number; both cases vibrate
			// once.
			if (!ActivityUtil.isNumeric(editnum.getText().toString())
					&& !ActivityUtil.isEmail(editnum.getText().toString())) {
				Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				// Zero delay, then 200 ms of vibration; a repeat index of -1 plays the pattern
				// once.
				long[] pattern = { 0, 200 }; // OFF/ON/OFF/ON...
				vibrator.vibrate(pattern, -1);
				Toast.makeText(UpdatePassActivity.this, "邮箱格式不正确哦",
						Toast.LENGTH_SHORT).show();
			} else if (ActivityUtil.isNumeric(editnum.getText().toString())
					&& !ActivityUtil.isMobileNO(editnum.getText().toString())) {
				Toast.makeText(UpdatePassActivity.this, "手机号格式不正确哦",
						Toast.LENGTH_SHORT).show();
				Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				long[] pattern = { 0, 200 }; // OFF/ON/OFF/ON...
				vibrator.vibrate(pattern, -1);
			} else {

				// 判断是否是数字
				if (ActivityUtil.isNumeric(editnum.getText().toString())) {
					if (ActivityUtil.isNetworkAvailable(this)) {

						httputils = new HttpUtils();
						httputils.send(HttpMethod.GET, check_mobile
								+ editnum.getText().toString() + "&time="
								+ StringUtils.getDateLine() + "&versionCode="
								+ BaseApplication.getAppVersionName()
								+ "&source=" + BaseApplication.getAppSource()
								+ "&platform=" + "android",
								callBackmobile);
					} else {
						Toast.makeText(UpdatePassActivity.this, "请连接网络",
								Toast.LENGTH_SHORT).show();
					}

				}

				if (ActivityUtil.isEmail(editnum.getText().toString())) {

					if (ActivityUtil.isNetworkAvailable(this)) {

						httputils = new HttpUtils();
						httputils.send(HttpMethod.GET, check_email
								+ editnum.getText().toString() + "&time="
								+ StringUtils.getDateLine() + "&versionCode="
								+ BaseApplication.getAppVersionName()
								+ "&source=" + BaseApplication.getAppSource()
								+ "&platform=" + "android", callBack);
					} else {
						Toast.makeText(UpdatePassActivity.this, "请连接网络",
								Toast.LENGTH_SHORT).show();
					}

				}

			}
		} else {
			Toast.makeText(UpdatePassActivity.this, "手机或者邮箱不能为空",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		String input = s.toString();
		// Rebuilds the list from scratch on every edit, then refreshes the adapter and forces the
		// dropdown open.
		adapter.mList.clear();
		autoAddEmails(input);
		adapter.notifyDataSetChanged();
		editnum.showDropDown();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	private void autoAddEmails(String input) {
		if (input.length() > 0) {
			for (int i = 0; i < AUTO_EMAILS.length; i++) {
				if (input.contains("@")) {
					String temp = input.substring(input.indexOf("@"),
							input.length());
					if (AUTO_EMAILS[i].contains(temp)) {
						String answer = input.substring(0, input.indexOf("@"))
								+ AUTO_EMAILS[i];
						adapter.mList.add(answer);
					}

				}
			}

		}
	}

	/**
	 * Paired with onPause so the analytics agent can track this screen's sessions.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Shows the same abandon prompt as the back key. The button wired as cancel carries the
	 * confirm label and returns to LoginActivity, while the other button only closes the dialog.
	 */
	public void back_pass(View v) {

		new SweetAlertDialog(UpdatePassActivity.this, 3)
				.setTitleText("找回密码")
				.setContentText("是否放弃找回密码？")
				.setCancelText(" 确认  ")
				.setConfirmText(" 取消  ")
				.showCancelButton(true)
				.setCancelClickListener(
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								Intent intent = new Intent(
										UpdatePassActivity.this,
										LoginActivity.class);
								startActivity(intent);
								finish();
							}
						})
				.setConfirmClickListener(
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismiss();
							}
						}).show();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a key hold is intercepted; returning true stops the default
		// back action, so the screen is left only through the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			new SweetAlertDialog(UpdatePassActivity.this, 3)
					.setTitleText("找回密码")
					.setContentText("是否放弃找回密码？")
					.setCancelText(" 确认  ")
					.setConfirmText(" 取消  ")
					.showCancelButton(true)
					.setCancelClickListener(
							new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(final SweetAlertDialog sDialog) {
									Intent intent = new Intent(
											UpdatePassActivity.this,
											LoginActivity.class);
									startActivity(intent);
									finish();
								}
							})
					.setConfirmClickListener(
							new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(final SweetAlertDialog sDialog) {
									sDialog.dismiss();
								}
							}).show();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
