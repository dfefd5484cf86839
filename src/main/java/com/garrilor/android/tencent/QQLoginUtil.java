/*
 * Runs QQ login through the Tencent SDK and then registers or signs the user in with the app's
 * server. qqLogin starts the SDK login, and its result reaches loginListener, either directly or
 * through handleLoginData with the intent the host receives. On success, the token and openId are
 * stored on the Tencent instance and getUserInfo fetches the profile. It then builds a SocialVO,
 * keeps it in vo, and POSTs the openId to the register action. callBack1 then either opens
 * TencentCompleteInfoActivity with vo on status 9000, or saves the returned account to shared
 * preferences and opens HomeActivity.
 */
package com.garrilor.android.tencent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.garrilor.android.R;
import com.garrilor.android.activity.HomeActivity;
import com.garrilor.android.activity.TencentCompleteInfoActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.vo.AuthorInfo;
import com.garrilor.android.vo.Model;
import com.garrilor.android.vo.SocialVO;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLoginUtil{
		private Tencent tencent;
		private Context context;
		private Activity activity;
		private UserInfo userInfo;
		private String openId;
		private SweetAlertDialog sweetDialog;
		/**
		 * Built once when the class loads, from the server address PropertiesUtil returns plus
		 * "register.action".
		 */
		private static final String check_openid = PropertiesUtil.getServerAddress()+"register.action";
		/**
		 * Set when the profile request completes and read by callBack1 on status 9000, so the
		 * profile must arrive before the server reply is handled.
		 */
		SocialVO vo;

		public QQLoginUtil(Context context){
			this.context=context;
			tencent = Tencent.createInstance("YOUR_QQ_LOGIN_APP_ID", context);
			// The context must be an Activity, because it is cast here and also cast and finished
			// after a successful sign-in.
			activity = (Activity)context;
		}

		/**
		 * 登陆
		 */
		public void qqLogin(){

			// Passes the "all" scope to the SDK; the outcome is delivered asynchronously to
			// loginListener.
			tencent.login(activity, "all", loginListener);
		}

		/**
		 * 注销登陆
		 */
		public void qqLogout(){
			tencent.logout(context);
		}

	    /**
	     * Feeds an intent returned to the host back into the SDK, which then reports the login
	     * outcome to loginListener.
	     */
	    public void handleLoginData(Intent data){
			tencent.handleLoginData(data, loginListener);
		}

		/**
		 * Overrides onError to do nothing and onCancel to only print, so the toasts in
		 * BaseUiListener never appear for login. Only doComplete moves the flow forward.
		 */
		private IUiListener loginListener = new BaseUiListener() {
			@Override
			public void onError(UiError e) {
			}

			@Override
			public void onCancel() {
				System.out.println("cancel.....");
			}

			@Override
			protected void doComplete(JSONObject values) {
				System.out.println("success....");
				initOpenidAndToken(values);
				// User info is requested only if the stored token left the session valid;
				// otherwise login ends without further feedback.
				if (tencent.isSessionValid()) {
					getUserInfo();
				}
			}
		};

		/**
		 * Guards completion: a null response or an empty JSON object shows a failure dialog
		 * instead of reaching doComplete, which subclasses override.
		 */
		private class BaseUiListener implements IUiListener {

			@Override
			public void onComplete(Object response) {
				if (null == response) {
					Util.showResultDialog(activity, "返回为空", "登录失败");
					return;
				}
				JSONObject jsonResponse = (JSONObject) response;
				if (null!=jsonResponse && jsonResponse.length() == 0) {
					Util.showResultDialog(activity, "返回为空", "登录失败");
					return;
				}
				doComplete((JSONObject)response);
			}

			protected void doComplete(JSONObject values) {
			}

			@Override
			public void onError(UiError e) {
				Util.toastMessage(activity, "登录发生错误 "+e.errorDetail);
				Util.dismissDialog();
			}

			@Override
			public void onCancel() {
				Util.toastMessage(activity, "登录取消 ");
				Util.dismissDialog();
			}

		}

		  /**
		   * A missing key throws and is only printed, so the token and openId are not applied to
		   * the SDK. The openId field is assigned before the emptiness test and keeps its value
		   * even when that test fails.
		   */
		  private void initOpenidAndToken(JSONObject jsonObject) {
		        try {
		            String token = jsonObject.getString("access_token");
		            String expires = jsonObject.getString("expires_in");
		            openId = jsonObject
		                    .getString("openid");
		            System.out.println("openId---"+openId);
		            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
		                    && !TextUtils.isEmpty(openId)) {
		                tencent.setAccessToken(token, expires);
		                tencent.setOpenId(openId);
		            }
		        } catch(Exception e) {
		        	System.out.println(e.getMessage());
		        }
		    }

		  /**
		   * 获取用户信息
		   */
		  public void getUserInfo(){
			  Log.d("ddd", "获取用户信息");

			  userInfo = new UserInfo(context, tencent.getQQToken());
			  userInfo.getUserInfo(new IUiListener() {

				@Override
				public void onError(UiError arg0) {
					Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onComplete(Object result) {

					// Each profile field is read only when its key exists, and missing ones stay
					// null. A JSON error stops reading at that point, but the server request below
					// is still sent.
					JSONObject response = (JSONObject) result;

					String nickName = null;
					String province=null;
					String city = null;
					String gender = null;
					String header_url = null;
					try {
						if (response.has("nickname")){
							nickName = response.getString("nickname");
						}
						if(response.has("figureurl")){
							header_url = response.getString("figureurl_qq_2");
						}
						if(response.has("province")){
							province = response.getString("province");
						}
						if(response.has("city")){
							city = response.getString("city");
						}
						if(response.has("gender")){
							gender = response.getString("gender");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Only openId, nickname and avatar URL are carried into the SocialVO.
					vo = new SocialVO(openId, nickName, header_url);
					String openid = vo.getOpenid();
					//发送注册成功广播
					Intent intent_reg = new Intent("com.garrilor.android.register.receiver");
					intent_reg.putExtra("register_flag", "success");
					context.sendBroadcast(intent_reg);
					HttpUtils httputils = new HttpUtils();
					// The UTF-8 POST body holds the action checkSocialMember, the openId, app
					// version, platform, source channel and MAC address. The reply is handled by
					// callBack1.
					RequestParams params = new RequestParams("utf-8");
					params.addBodyParameter("action", "checkSocialMember");
					params.addBodyParameter("openId", openid);
					params.addBodyParameter("versionCode", BaseApplication.getAppVersionName());
					params.addBodyParameter("platform", "android");
					params.addBodyParameter("source", BaseApplication.getAppSource());
					params.addBodyParameter("MacAddress", ActivityUtil.getMacAddress(context));
					httputils.send(HttpRequest.HttpMethod.POST, check_openid, params,callBack1);
				}

				@Override
				public void onCancel() {
					Toast.makeText(context, "取消...", Toast.LENGTH_SHORT).show();
				}
			});
		  }

		  RequestCallBack callBack1 = new RequestCallBack() {
				@Override
				public void onStart() {
					// onFailure and onSuccess dismiss the progress dialog created here; the user
					// can also cancel it.
					sweetDialog = new SweetAlertDialog(context,SweetAlertDialog.PROGRESS_TYPE).setTitleText("加载中...");
					sweetDialog.show();
					sweetDialog.setCancelable(true);
					sweetDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.blue_btn_bg_color));
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					sweetDialog.dismiss();
					Toast.makeText(context, context.getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo arg0) {
					sweetDialog.dismiss();
					String json=(String) arg0.result;
					System.out.println(json+"-------");
					Gson gson = new Gson();
					// Gson yields null for an empty body, which the null check turns into a
					// response-error toast.
					Model model = gson.fromJson(json,new TypeToken<Model>() {}.getType());
					if(model==null){
						Toast.makeText(context, context.getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
					}else{
						// Status 9000 sends the user to complete their profile with vo. Any other
						// status reads the result as AuthorInfo JSON for an existing account.
						if(model.getStatus().equals("9000")){
							Intent intent_complete = new Intent(context,TencentCompleteInfoActivity.class);
							intent_complete.putExtra("socialinfo", vo);
							context.startActivity(intent_complete);
						}else{
							AuthorInfo info = gson.fromJson(model.getResult(),new TypeToken<AuthorInfo>() {}.getType());
							SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(context);
							Map<String,String> map = new HashMap<String,String>();
							map.put("uid", info.getUid());
							map.put("icon", info.getIcon());
							map.put("author", info.getAuthor());
							map.put("accessToken", info.getAccessToken());
							map.put("accessSecret", info.getAccessSecret());
							map.put("forumlist", info.getForumlist());
							// Besides the account fields, fixed values mark the session as logged
							// in, on the index and signed in through social login, and flag is set
							// to an empty string.
							map.put("flag", "");
							map.put("islogin", "true");
							map.put("isindex", "true");
							map.put("socialloginflag", "true");
							preferencesUtil.add(map);
							// 跳转到主页面
							Intent intent2main = new Intent(context,
									HomeActivity.class);
							context.startActivity(intent2main);
							Activity activity = (Activity)context;
							// The login activity is closed so back navigation does not return to
							// it.
							activity.finish();
						}
					}
				}
			};
}
