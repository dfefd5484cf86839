/*
 * Lets a user who arrives with social-login details in the "socialinfo" extra confirm a username
 * before registering. initView fills the avatar and name field from that extra and keeps openid
 * and head_url in fields. tpos_btn checks the name locally, then posts a validation request to
 * register.action. On status "9000" the shared callBack forwards the name, head_url and openid to
 * SinaSorientActivity. The back key and disanfang_back both offer to abandon, which logs out,
 * stores sina_shouquan as "false" and returns to LoginActivity.
 */
package com.garrilor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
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
import com.garrilor.android.sina.SinaUtil;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.view.RoundedImageView;
import com.garrilor.android.vo.Model;
import com.garrilor.android.vo.SocialVO;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class SinaCompleteInfoActivity extends BaseActivity{
	@ViewInject(R.id.tpos_head_image)
	private RoundedImageView tpos_head_image;
	@ViewInject(R.id.tpos_edittext_name)
	private EditText tpos_edittext_name;
	/** 请求联网地址 **/
	private static final String check_name = PropertiesUtil.getServerAddress() + "register.action";
	/**
	 * Set in initView from the incoming SocialVO and read by callBack when it builds the next
	 * screen's intent, so both stay null until initView has run.
	 */
	String openid; 
	String head_url;
	private PushAgent mPushAgent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android only accepts requestWindowFeature before content is added, so this call has to
		// come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_completeinfo);
		// Binds the @ViewInject fields and @OnClick handlers; initView uses tpos_head_image and
		// tpos_edittext_name, so it must run after this.
		ViewUtils.inject(this);
		initView();
	}

	@OnClick(R.id.tpos_head_image)
	public void tpos_head_image() {
	}
	@OnClick(R.id.tpos_btn)
	public void tpos_btn(View view) {
       String aa=null;
		try {
			// Length is counted in GBK bytes, so an ASCII character counts 1 and a Chinese
			// character 2. "ab" is 2 bytes and rejected, "张三" is 4 and accepted, and eight Chinese
			// characters make 16 and are rejected.
			if (tpos_edittext_name.getText().toString().getBytes("GBK").length >= 3&&tpos_edittext_name.getText().toString().getBytes("GBK").length <= 15) {
				aa = tpos_edittext_name.getText().toString();            //这个就是你输入的那个字符串
				// Any of the listed ASCII or full-width punctuation marks, or the substring "amp",
				// blocks the request with a toast. Characters not listed, such as "_" or a space,
				// pass.
				if(aa.contains("`")||aa.contains("~")||aa.contains("!")||aa.contains("@")||aa.contains("#")||aa.contains("$")||aa.contains("%")||aa.contains("^")||aa.contains("&")||aa.contains("*")||aa.contains("(")||aa.contains(")")||aa.contains("+")||aa.contains("=")||aa.contains("|")||aa.contains("{")||aa.contains("}")||aa.contains("'")||aa.contains(":")||aa.contains(";")||aa.contains(".")||aa.contains("<")||aa.contains(">")||aa.contains("/")||aa.contains("?")||aa.contains("~")||aa.contains("!")||aa.contains("@")||aa.contains("#")||aa.contains("￥")||aa.contains("%")||aa.contains("...")||aa.contains("amp")||aa.contains("*")||aa.contains("（")||aa.contains("）")||aa.contains("-")||aa.contains("+")||aa.contains("|")||aa.contains("｛")||aa.contains("｝")||aa.contains("【")||aa.contains("】")||aa.contains("‘")||aa.contains("；")||aa.contains("：")||aa.contains("”")||aa.contains("“")||aa.contains("’")||aa.contains("。")||aa.contains("，")||aa.contains("、")||aa.contains("？")||aa.contains("[")||aa.contains("]")){
					Toast.makeText(SinaCompleteInfoActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
				}else{
					if (ActivityUtil.isNetworkAvailable(SinaCompleteInfoActivity.this)) {
						HttpUtils httputils = new HttpUtils();
						RequestParams params = new RequestParams("utf-8");
						params.addBodyParameter("action", "validate");
						params.addBodyParameter("type","username");
						params.addBodyParameter("versionCode", BaseApplication.getAppVersionName());
						// The value is re-read from the field here, and onSuccess reads it again.
						// The name forwarded on success is whatever the field holds when the
						// response arrives.
						params.addBodyParameter("value", tpos_edittext_name.getText().toString());
						params.addBodyParameter("time", StringUtils.getDateLine());
						params.addBodyParameter("platform", "android");
						params.addBodyParameter("source", BaseApplication.getAppSource());
						// The request is asynchronous; its outcome is handled only in callBack,
						// which is shared by every press of the button.
						httputils.send(HttpRequest.HttpMethod.POST, check_name, params, callBack);
					}else {
						Toast.makeText(SinaCompleteInfoActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
					}
				}
			}else {
				Toast.makeText(SinaCompleteInfoActivity.this, "用户名格式错误，请从新输入", Toast.LENGTH_SHORT).show();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	RequestCallBack callBack = new RequestCallBack() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(SinaCompleteInfoActivity.this, getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(ResponseInfo arg0) {
			// The raw response body is parsed as a Model. Gson returns null for an empty body,
			// which the check below turns into an error toast.
			String aa = (String) arg0.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(aa, new TypeToken<Model>() {
			}.getType());
			if(model == null) {
				Toast.makeText(SinaCompleteInfoActivity.this, getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
				return;
			}
			// "9000" is the only status treated as "name available"; every other status shows the
			// unavailable-name toast and leaves the user on this screen.
			if (model.getStatus().equals("9000")) {
				String username = tpos_edittext_name.getText().toString();
				Intent intent = new Intent();
				intent.putExtra("username", username);
				intent.putExtra("head_url", head_url);
				intent.putExtra("openid", openid);
				intent.setClass(SinaCompleteInfoActivity.this, SinaSorientActivity.class);
				startActivity(intent);
				// Finishing here keeps this screen off the back stack once the flow moves on.
				SinaCompleteInfoActivity.this.finish();
			}else{
				Toast.makeText(SinaCompleteInfoActivity.this, "该用户名不可用", Toast.LENGTH_SHORT).show();
			}
		}
	};
	@Override
	protected void findViewById() {
	}
	@Override
	protected void initView() {
		// Push registration starts here, each time the screen is created.
		this.mPushAgent = PushAgent.getInstance(this);
		this.mPushAgent.onAppStart();
		// The screen depends on this extra; initView reads the avatar URL, name and openid from it
		// without a fallback.
		SocialVO vo = (SocialVO) getIntent().getSerializableExtra("socialinfo");
	    BitmapUtils bitmapUtils=BaseApplication.getBitmapUtilsNoCache();
		bitmapUtils.display(tpos_head_image, vo.getHeader_url());
		tpos_edittext_name.setText(vo.getName());
		openid = vo.getOpenid();
		head_url = vo.getHeader_url();
	}
	@Override
	protected void initData() {
	}

	// ////////////////友盟统计接入///////////////////////////////////////
	public void onResume() {
		super.onResume();
		// Analytics expect onResume and onPause to be paired per activity, so both overrides
		// forward to MobclickAgent.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	// 回退键退出
	public void disanfang_back(View view) {
		// Same dialog as onKeyDown. The cancel-button listener carries out the abandon (logout,
		// flag, login screen), while the confirm-button listener only closes the dialog.
		new SweetAlertDialog(SinaCompleteInfoActivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText("完善信息").setContentText("是否放弃完善信息？").setCancelText("确认").setConfirmText("取消").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			public void onClick(SweetAlertDialog sDialog) {
				SinaUtil sinaUtil=new SinaUtil(SinaCompleteInfoActivity.this);
				sinaUtil.weiboLogout();
				SharedPreferencesUtil preferencesUtil=new SharedPreferencesUtil(SinaCompleteInfoActivity.this);
				Map<String, String> strg = new HashMap<String, String>();
				// Stored through SharedPreferencesUtil so later readers of "sina_shouquan" see
				// "false" after the user abandons.
				strg.put("sina_shouquan", "false"); 
				preferencesUtil.add(strg);
				Intent intent=new Intent(SinaCompleteInfoActivity.this,LoginActivity.class);
				startActivity(intent);
				SinaCompleteInfoActivity.this.finish();
				sDialog.dismiss();
			}
		}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			public void onClick(SweetAlertDialog sDialog) {
				sDialog.dismiss();
			}
		}).show();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 reacts only to the first back event, so holding the key does not
		// stack dialogs. Returning true consumes the key, so the activity does not close on its
		// own.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			new SweetAlertDialog(SinaCompleteInfoActivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText("完善信息").setContentText("是否放弃完善信息？").setCancelText("确认").setConfirmText("取消").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
				public void onClick(SweetAlertDialog sDialog) {
					SinaUtil sinaUtil=new SinaUtil(SinaCompleteInfoActivity.this);
					sinaUtil.weiboLogout();
					SharedPreferencesUtil preferencesUtil=new SharedPreferencesUtil(SinaCompleteInfoActivity.this);
					Map<String, String> strg = new HashMap<String, String>();
					strg.put("sina_shouquan", "false"); 
					preferencesUtil.add(strg);
					Intent intent=new Intent(SinaCompleteInfoActivity.this,LoginActivity.class);
					startActivity(intent);
					SinaCompleteInfoActivity.this.finish();
					sDialog.dismiss();
				}
			}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
				public void onClick(SweetAlertDialog sDialog) {
					sDialog.dismiss();
				}
			}).show();
			return true;
		}else{
			// Every other key keeps the default handling.
			return super.onKeyDown(keyCode, event);
		}
	}
}
