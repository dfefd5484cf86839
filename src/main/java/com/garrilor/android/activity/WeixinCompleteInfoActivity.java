/*
 * Lets a user who has just signed in through a social account choose a username before going on.
 * The launching intent's SocialVO supplies the avatar, the suggested name and the openid. The name
 * is checked locally by GBK byte length and a blacklist of punctuation, then POSTed to the
 * server's register.action with action "validate". On status "9000" the name, head_url and openid
 * go to WeixinOrientActivity. Leaving through the back key or the title-bar back handler asks for
 * confirmation, then logs out the QQ session, stores weixin_shouquan=false and opens HomeActivity.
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
import com.garrilor.android.tencent.QQLoginUtil;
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

public class WeixinCompleteInfoActivity extends BaseActivity {
	@ViewInject(R.id.tpos_head_image)
	private RoundedImageView tpos_head_image;

	@ViewInject(R.id.tpos_edittext_name)
	private EditText tpos_edittext_name;

	private PushAgent mPushAgent;
	/**
	 * openid and head_url are filled from the SocialVO in initView and read later by
	 * callBack.onSuccess, which forwards them to the next screen.
	 */
	String openid;
	String head_url;

	/**
	 * Built once when the class loads, from PropertiesUtil.getServerAddress(); every validation
	 * request in tpos_btn posts to this address.
	 */
	private static final String check_name = PropertiesUtil.getServerAddress() + "register.action";

	@OnClick(R.id.tpos_head_image)
	public void tpos_head_image() {

	}

	/**
	 * Runs the local checks in order (length, then characters) and sends the server request only
	 * when both pass and the network is up; every rejection is reported by a toast, and nothing is
	 * sent.
	 */
	@OnClick(R.id.tpos_btn)
	public void tpos_btn(View view) throws UnsupportedEncodingException {
		try {
		// Length is counted in GBK bytes, so most Chinese characters count 2 and ASCII letters
		// count 1. For example, "ab" is 2 bytes and rejected, "张三" is 4 and accepted, and eight
		// Chinese characters make 16 and are rejected. An empty field gives 0 and is rejected
		// here.
		if(tpos_edittext_name.getText().toString().getBytes("GBK").length<3||(tpos_edittext_name.getText().toString()).getBytes("GBK").length>15){
			Toast.makeText(WeixinCompleteInfoActivity.this,
					"用户名格式错误，请从新输入", Toast.LENGTH_SHORT)
					.show();
		}else {

			// Each branch tests for one forbidden substring, both ASCII and full-width forms. The
			// first hit shows the same toast and ends the chain, so the order of the tests does
			// not change the outcome. Because "amp" is a plain substring test, a name such as
			// "champ" is refused as well.
			String aa = tpos_edittext_name.getText().toString();
			if(aa.contains("[")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("`")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("~")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("!")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("@")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("#")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("$")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("%")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("^")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("&")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("*")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("(")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains(")")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("+")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("=")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("|")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("{")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("}")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("'")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains(":")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains(";")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains(".")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("<")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains(">")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("/")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("?")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("~")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("!")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("@")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("#")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("￥")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("%")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("...")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}
			else if(aa.contains("amp")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("*")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("（")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("）")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("-")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("+")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("|")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("｛")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("｝")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("【")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("】")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("‘")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("；")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("：")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("”")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("“")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("’")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("。")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("，")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("、")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("？")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("[")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else if(aa.contains("]")){
				Toast.makeText(WeixinCompleteInfoActivity.this,
						"用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT)
						.show();
			}else {
				// The network check comes before the request is built, so an offline user only
				// sees the "connect to network" toast.
				if (ActivityUtil.isNetworkAvailable(WeixinCompleteInfoActivity.this)) {
					HttpUtils httputils = new HttpUtils();
					// Body parameters are encoded as UTF-8, while the length rule above used GBK;
					// the two encodings play separate roles.
					RequestParams params = new RequestParams("utf-8");
					// 添加参数
					params.addBodyParameter("action", "validate");
					params.addBodyParameter("type", "username");
					params.addBodyParameter("versionCode", BaseApplication.getAppVersionName());
					// The value is read again from the edit text. Within this click it equals aa,
					// the string that passed the checks.
					params.addBodyParameter("value",
							tpos_edittext_name.getText()
									.toString());
					params.addBodyParameter(
							"time",
							StringUtils.getDateLine());
					params.addBodyParameter(
							"platform", "android");
					params.addBodyParameter(
							"source",
							BaseApplication
									.getAppSource());
					// 发送请求
					httputils.send(
							HttpRequest.HttpMethod.POST, check_name,
							params, callBack);

				} else {
					Toast.makeText(WeixinCompleteInfoActivity.this,
							"请连接网络", Toast.LENGTH_SHORT)
							.show();
				}
			}

		}
		} catch (UnsupportedEncodingException e) {
			// If the GBK encoding were unavailable, the trace is printed, and the user gets no
			// toast and no request.
			e.printStackTrace();
		}

	}

	/**
	 * Order matters here. requestWindowFeature must come before setContentView, or Android throws.
	 * ViewUtils.inject must run before initView, because initView writes to the injected image and
	 * edit-text fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_completeinfo);
		ViewUtils.inject(this);
		initView();
	}

	@Override
	protected void findViewById() {

	}

	/**
	 * Precondition: the intent must carry a SocialVO under "socialinfo", since its getters are
	 * called without a null check. The suggested name is pre-filled, so pressing the button right
	 * away validates the social account's own name.
	 */
	@Override
	protected void initView() {
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		Intent intent = getIntent();
		SocialVO socialvo = (SocialVO) intent.getSerializableExtra("socialinfo");
		// The avatar is loaded from the header URL through the application's no-cache BitmapUtils
		// into the rounded image view.
		BitmapUtils bitmapUtils = BaseApplication.getBitmapUtilsNoCache();
		bitmapUtils.display(tpos_head_image,
				socialvo.getHeader_url());
		tpos_edittext_name.setText(socialvo.getName());
		openid = socialvo.getOpenid();
		head_url = socialvo.getHeader_url();

	}

	@Override
	protected void initData() {
	}

	/**
	 * The Umeng MobclickAgent onResume/onPause calls are paired across these two lifecycle methods
	 * for session statistics.
	 */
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
	/**
	 * Created as an instance field at construction, so it exists before any click. Each request
	 * sent from tpos_btn reports back here.
	 */
	RequestCallBack callBack = new RequestCallBack(){

		@Override
		public void onFailure(HttpException error, String msg) {
			Toast.makeText(WeixinCompleteInfoActivity.this,
					"服务器响应失败", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			// The response body is parsed as a JSON Model. Gson returns null for an empty body,
			// which takes the generic error-toast branch below.
			String result = (String) responseInfo.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(
					result,
					new TypeToken<Model>() {
					}.getType());
			if(model==null){
				Toast.makeText(WeixinCompleteInfoActivity.this, WeixinCompleteInfoActivity.this.getResources().getString(R.string.http_response_error),Toast.LENGTH_SHORT).show();
			}else{
				// Only status "9000" counts as the name being accepted; any other status shows
				// "name not available" and keeps the user here.
				if(model.getStatus().equals("9000")){
					// The name is read from the edit text again when the response arrives, not
					// taken from the request, so the field's contents at that moment are
					// forwarded.
					String username = tpos_edittext_name.getText().toString();
					Intent intent = new Intent();
					intent.putExtra("username", username);
					intent.putExtra("head_url", head_url);
					intent.putExtra("openid", openid);
					intent.setClass(WeixinCompleteInfoActivity.this, WeixinOrientActivity.class);
					startActivity(intent);
					// finish() removes this screen, so backing out of WeixinOrientActivity does
					// not return to it.
					finish();
				}
				else{
					Toast.makeText(WeixinCompleteInfoActivity.this,
							"该用户名不可用", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}

	};
	/**
	 * toptitlebar的返回键
	 *
	 * @param v
	 */
	public void disanfang_back(View v) {
		// The button labelled with setCancelText ("确认") is the one whose listener abandons the
		// flow. The button labelled with setConfirmText ("取消") only closes the dialog.
		new SweetAlertDialog(WeixinCompleteInfoActivity.this, SweetAlertDialog.WARNING_TYPE)
				.setTitleText("完善信息")
				.setContentText("是否放弃完善信息？")
				.setCancelText("确认")
				.setConfirmText("取消")
				.showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						// Abandoning runs in this order: end the QQ login session, persist
						// weixin_shouquan as "false" through SharedPreferencesUtil, start
						// HomeActivity, finish this activity, then dismiss the dialog.
						QQLoginUtil qqlogin = new QQLoginUtil(WeixinCompleteInfoActivity.this);
						qqlogin.qqLogout();
						SharedPreferencesUtil context = new SharedPreferencesUtil(WeixinCompleteInfoActivity.this);
						Map<String, String> mapcontext = new HashMap<String, String>();
						mapcontext.put("weixin_shouquan",
								"false");
						context.add(mapcontext);
						Intent intent = new Intent();
						intent.setClass(WeixinCompleteInfoActivity.this,
								HomeActivity.class);
						startActivity(intent);
						finish();
						// The dialog is dismissed after finish(); this is the last step of the
						// abandon path.
						sDialog.dismiss();
					}
				})
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();
					}
				}).show();
	}

	/**
	 * Only the first BACK press (repeat count 0) opens the confirmation dialog; returning true
	 * consumes it so the default back handling does not close the screen. Other keys and repeated
	 * BACK events fall through to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// Same dialog and abandon steps as disanfang_back, so changes to one should be
			// mirrored in the other.
			new SweetAlertDialog(WeixinCompleteInfoActivity.this, SweetAlertDialog.WARNING_TYPE)
					.setTitleText("完善信息")
					.setContentText("是否放弃完善信息？")
					.setCancelText("确认")
					.setConfirmText("取消")
					.showCancelButton(true)
					.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							QQLoginUtil qqlogin = new QQLoginUtil(WeixinCompleteInfoActivity.this);
							qqlogin.qqLogout();
							SharedPreferencesUtil context = new SharedPreferencesUtil(WeixinCompleteInfoActivity.this);
							Map<String, String> mapcontext = new HashMap<String, String>();
							mapcontext.put("weixin_shouquan",
									"false");
							context.add(mapcontext);
							Intent intent = new Intent();
							intent.setClass(WeixinCompleteInfoActivity.this,
									HomeActivity.class);
							startActivity(intent);
							finish();
							sDialog.dismiss();
						}
					})
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.dismiss();
						}
					}).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
