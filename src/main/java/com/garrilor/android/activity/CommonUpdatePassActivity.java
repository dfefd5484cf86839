/*
 * Lets the user set a new password in one of two modes, chosen by the "updatePassflag" intent
 * extra: "common" changes it using the old password, and any other value resets it for the mobile
 * number passed in "Stringnum". onCreate runs initData, findViewById and initView in that order,
 * because each step uses fields the one before it set. The confirm button checks the fields,
 * passes the passwords through Md5.secString and posts them with xUtils to one of two endpoints.
 * Both modes share callBack, which parses the JSON reply into Model and moves on to
 * UpdatePassFourActivity when the status is "9000".
 */
package com.garrilor.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.garrilor.android.R;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.Md5;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.vo.Model;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

public class CommonUpdatePassActivity extends BaseActivity {
	
	private Context context;
	
	/**
	 * In common mode pass1 holds the old password and pass2/pass3 hold the new one and its repeat;
	 * in recovery mode pass1/pass2 hold the new password and its repeat, and the click handler
	 * never reads pass3.
	 */
	private EditText pass1, pass2, pass3;
	
	private ImageView queren;
	
	private SharedPreferencesUtil preferencesUtil;
	
	/**
	 * flag decides the mode and both exit paths; uid is read from shared preferences; phone_num is
	 * appended directly after "mobile=" in the recovery URL.
	 */
	private String flag, uid, phone_num;
	
	private Md5 md5;
	// 找回密码入口
	private static final String update_pass_mobile = PropertiesUtil.getServerAddress()+"personal.action?action=updateUserPassword&type=mobile&mobile=";
	//通用修改密码入口
	private static final String update_pass_common = PropertiesUtil.getServerAddress()+"personal.action?action=updateUserPassword&type=common";
	
	private PushAgent mPushAgent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or the window call fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_common_updatepsw);
		initData();
		findViewById();
		initView();
	}
	
	@Override
	protected void initData() {
		context=this;
	}

	@Override
	protected void findViewById() {
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		// Needs context, which initData sets, so initData has to run first.
		preferencesUtil = new SharedPreferencesUtil(context);
		uid = preferencesUtil.get("uid");
		Intent intent = getIntent();
		phone_num = intent.getStringExtra("Stringnum");
		flag = intent.getStringExtra("updatePassflag");
		pass1 = (EditText) findViewById(R.id.old_password);
		pass2 = (EditText) findViewById(R.id.new_password);
		pass3 = (EditText) findViewById(R.id.re_new_password);
		queren = (ImageView) findViewById(R.id.queren);
		// Early hint only: it fires when the repeat field gains focus and warns if the new
		// password is empty, or if its length is 5 or less or 20 or more (for example "abc12" has
		// length 5); it never blocks submission.
		pass3.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (pass2.getText().toString().equals("")) {
						Toast.makeText(CommonUpdatePassActivity.this, "新密码不可为空",
								Toast.LENGTH_SHORT).show();
					} else if (pass2.length() <= 5
							|| pass2.length() >= 20) {
						Toast.makeText(CommonUpdatePassActivity.this, "新密码格式不正确...",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	@Override
	protected void initView() {
		// Reads the mode on each click, so flag must already be set by findViewById.
		queren.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//通用修改密码
				if (flag.equals("common")) {
					String old_pass = pass1.getText().toString();
					String new_pass1 = pass2.getText().toString();
					String new_pass2 = pass3.getText().toString();
					// Both of the first two checks show the "6 to 20 letters and digits" message:
					// ActivityUtil.checkString returning true rejects the input, and so does an
					// all-numeric password found by isNumeric.
					if(ActivityUtil.checkString(new_pass1)){
						Toast.makeText(CommonUpdatePassActivity.this, "密码为6至20位字母和数字组合", Toast.LENGTH_SHORT).show();
					}else if(ActivityUtil.isNumeric(new_pass1)){
						Toast.makeText(CommonUpdatePassActivity.this, "密码为6至20位字母和数字组合", Toast.LENGTH_SHORT).show();
					}else if (!new_pass1.equals(new_pass2) || new_pass1 == "" || new_pass1.length() <= 5 || new_pass1.length() > 20 ) {
						Toast.makeText(CommonUpdatePassActivity.this, "两次密码输入不一致...（密码至少为6位）", Toast.LENGTH_SHORT).show();
					}else {
						// The old password goes through the same secString call as the new one, so
						// the server receives both in the same form.
						md5 = new Md5();
						new_pass1 = md5.secString(new_pass1);
						HttpUtils http = new HttpUtils();
						RequestParams params = new RequestParams("utf-8");
						params.addBodyParameter("password", new_pass1);
						params.addBodyParameter("old_password", new Md5().secString(old_pass));
						// Identity and client data travel in the query string (uid, time from
						// StringUtils.getDateLine, version, source, platform), while the passwords
						// go in the POST body.
						http.send(HttpMethod.POST, update_pass_common+"&uid="+uid+"&time="+StringUtils.getDateLine()+"&versionCode=" + BaseApplication.getAppVersionName()+"&source="+BaseApplication.getAppSource()+"&platform=android", params, callBack);
					}
				//找回密码
				}else {
					String new_pass1 = pass1.getText().toString();
					String new_pass2 = pass2.getText().toString();
					// Recovery mode checks only that both entries match and are 6 to 20 characters
					// long; any failure shows the single generic format toast.
					if (new_pass1.equals(new_pass2) && new_pass1 != ""
							&& new_pass1.length() > 5
							&& new_pass1.length() <= 20) {
						md5 = new Md5();
						new_pass1 = md5.secString(new_pass1);
						HttpUtils http = new HttpUtils();
						RequestParams params = new RequestParams("utf-8");
						params.addBodyParameter("password", new_pass1);
						http.send(HttpMethod.POST, update_pass_mobile+phone_num+"&uid="+uid+"&time="+StringUtils.getDateLine()+"&versionCode=" + BaseApplication.getAppVersionName()+"&source="+BaseApplication.getAppSource()+"&platform=android", params, callBack);
					} else {
						Toast.makeText(CommonUpdatePassActivity.this, "密码格式不正确", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause to be called in pairs, which these
		// overrides do.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * One callback serves both modes; onFailure is empty, so a network error leaves the screen
	 * unchanged and shows no message.
	 */
	RequestCallBack callBack = new RequestCallBack() {
		@Override
		public void onFailure(HttpException arg0, String arg1) {
		}
		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(ResponseInfo arg0) {
			String result_json = (String) arg0.result;
			Gson gson = new Gson();
			// Gson returns null for an empty body, which the null check below turns into the
			// generic response-error toast.
			Model mo = gson.fromJson(result_json, new TypeToken<Model>() {
			}.getType());
			// 响应数据为空
			if (mo == null) {
				Toast.makeText(
						CommonUpdatePassActivity.this,
						getResources().getString(R.string.http_response_error),
						Toast.LENGTH_SHORT).show();
			} else {
				// Any status other than "9000" shows the server's result text and keeps the user
				// on this screen to retry.
				if (mo.getStatus().equals("9000")) {
					Intent intent = new Intent(CommonUpdatePassActivity.this, UpdatePassFourActivity.class);
					SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(CommonUpdatePassActivity.this);
					Map<String, String> extras = new HashMap<String, String>();
					// Writing islogin=false marks the user as logged out after the password
					// changes.
					extras.put("islogin", "false");
					preferencesUtil.add(extras);
					// Tells UpdatePassFourActivity which flow it came from.
					intent.putExtra("intent_flag", "common_updatepsw");
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(CommonUpdatePassActivity.this,mo.getResult(), Toast.LENGTH_SHORT).show();
					
				}
			}
		}
	};

	
	public void back_pass(View v) {
		SweetAlertDialog sDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
		// The labels are swapped: the cancel button, labelled "confirm", abandons the change, and
		// the confirm button, labelled "cancel", only closes the dialog.
		sDialog.setTitleText("修改密码").setContentText("是否放弃修改密码？")
				.setCancelText("确认").setConfirmText("取消 ").showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						//区分通用修改密码与找回密码
						if (!flag.equals("common")) {
							Intent intent = new Intent(CommonUpdatePassActivity.this, LoginActivity.class);
							startActivity(intent);
						}
						finish();
					}
				}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();
					}
				}).show();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled, since repeats from holding the key are ignored;
		// returning true consumes the event, so the default back handling never finishes the
		// activity without the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			SweetAlertDialog sDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
			sDialog.setTitleText("修改密码").setContentText("是否放弃修改密码？")
					.setCancelText("确认").setConfirmText("取消 ").showCancelButton(true)
					.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							//区分通用修改密码与找回密码
							if (!flag.equals("common")) {
								Intent intent = new Intent(CommonUpdatePassActivity.this, LoginActivity.class);
								startActivity(intent);
							}
							finish();
						}
					}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.dismiss();
						}
					}).show();
			return true;
		} else {
			// Every other key keeps its default handling.
			return super.onKeyDown(keyCode, event);
		}
	}
}
