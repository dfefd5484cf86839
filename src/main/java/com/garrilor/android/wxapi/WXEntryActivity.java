/*
 * Receives the result of a WeChat login authorization and runs the login chain. It exchanges the
 * returned code for an access token and openid, fetches the user's nickname and avatar, then asks
 * the app server whether that openid is registered. The three HTTP calls are chained through
 * nested callbacks, and each one starts only from the previous one's success. The last call lands
 * in callBack1, which reads the vo field set alongside it. Unregistered users go to the
 * info-completion screen with vo; registered users have their session saved to shared preferences
 * and go to the home screen.
 */
package com.garrilor.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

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
import com.garrilor.android.activity.WeixinCompleteInfoActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.vo.AuthorInfo;
import com.garrilor.android.vo.Model;
import com.garrilor.android.vo.SocialVO;
import com.garrilor.android.weixin.Constants;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理微信请求的结果返回，若未通过注册或登录，则提示注册或者登录，
 * 若已通过注册，则直接登录
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
/**
 * Set from the user-info response right after the server check is sent, and read by callBack1 when
 * that check returns; it stays null until then.
 */
SocialVO vo;
private IWXAPI api;
/**
 * Server endpoint for the openid registration check, built once from the configured server address
 * when the class loads.
 */
private static final String check_openid = PropertiesUtil.getServerAddress()+"register.action?action=checkSocialMember";

/**
 * 校验openid是否已注册的请求回调方法
 */
RequestCallBack callBack1 = new RequestCallBack() {
		
		@Override
		public void onStart() {
			
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			// A network failure only shows a toast, and the activity stays open.
			Toast.makeText(WXEntryActivity.this, getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(ResponseInfo paramResponseInfo) {
			final String str = (String)paramResponseInfo.result;
			Gson gson = new Gson();
			// The whole reply is parsed as a Model; a null result, such as from an empty body, is
			// reported as a response error.
			Model model = gson.fromJson(str, new TypeToken<Model>(){}.getType());
			if(model == null){
				Toast.makeText(WXEntryActivity.this, getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
			}else{
				//未注册跳转到补全信息页面
				if(model.getStatus().equals("9000")){
					// Status "9000" means the openid has no account, so the collected social info
					// goes to the completion screen; this branch does not finish the activity.
					Intent intent = new Intent(WXEntryActivity.this, WeixinCompleteInfoActivity.class);
					intent.putExtra("socialinfo", vo);
					startActivity(intent);
				}else{//已注册，直接取出用户信息并登录
						// Any other status counts as registered, and the result string is itself
						// parsed as AuthorInfo JSON.
						AuthorInfo authorInfo = gson.fromJson(model.getResult(), new TypeToken<AuthorInfo>() {}.getType());
						SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(WXEntryActivity.this);
						Map<String, String> map = new HashMap<String, String>();
						map.put("uid", authorInfo.getUid());
						map.put("icon", authorInfo.getIcon());
						map.put("author", authorInfo.getAuthor());
						map.put("accessToken", authorInfo.getAccessToken());
						map.put("forumlist", authorInfo.getForumlist());
						// These flags are stored in the same add call as the user fields, marking
						// the session as a logged-in social login.
						map.put("islogin","true");
						map.put("isindex", "true");
						map.put("socialloginflag", "true");
						preferencesUtil.add(map);
						Intent mainIntent = new Intent(WXEntryActivity.this,HomeActivity.class);
						startActivity(mainIntent);
						// Finishing removes this entry activity from the back stack once login is
						// stored.
						WXEntryActivity.this.finish();
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// handleIntent dispatches to onReq and onResp, and onResp closes the activity for the OK,
		// denied and cancel codes.
		api = WXAPIFactory.createWXAPI(this,Constants.APP_ID,false);
		api.handleIntent(getIntent(), this);
		// Only a command type of 1 is parsed as a SendAuth response and starts the login chain.
		int action = getIntent().getExtras().getInt("_wxapi_command_type");
		System.out.println("-----"+getIntent().getExtras().toString());
		if(action == 1) {
			handleIntent(getIntent());
		}
	}
	/**
	 * 返回用户的openid和头像和nickName创建对象
	 * @param intent
	 */
	private void handleIntent(Intent intent){
		SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());
		// An errCode of 0 means success; any other code stops here with no further feedback.
		if (resp.errCode == 0) {
			final String code = resp.code;
			String state = resp.state;
			//判断是否请求出错，若没有请求错误，则根据code 得到access_token
			if(state.equals("garrilor")) {
				// A response whose state differs from the expected value is ignored; otherwise the
				// one-time code is exchanged for a token.
				String url = PropertiesUtil.getWeixinApi() + "sns/oauth2/access_token?appid=" + Constants.APP_ID + "&secret=YOUR_WECHAT_APP_SECRET&code=" + code
						+ "&grant_type=authorization_code";
				// The same HttpUtils instance is reused for the follow-up user-info request.
				final HttpUtils httputils = new HttpUtils();
				httputils.send(HttpRequest.HttpMethod.GET, url,
						new RequestCallBack<String>() {
							// Failure is ignored, so the user sees nothing further from this
							// chain.
							@Override
							public void onFailure(HttpException arg0, String arg1) {
							}
							@Override
							public void onSuccess(ResponseInfo<String> info) {
								String json = info.result;
								if (null != json) {
									try {
										JSONObject object = new JSONObject(json.toString());
										// getString throws JSONException when a key is absent,
										// such as in a reply without a token; it is caught below
										// and only printed.
										String access_token = object.getString("access_token");
										String openid = object.getString("openid");
										//获得access_token后再根据access_token 和openid去请求用户的nickName 和icon
										String url = PropertiesUtil.getWeixinApi() + "sns/userinfo?access_token="+ access_token + "&openid=" + openid;
										httputils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>(){
											@Override
											public void onFailure(HttpException arg0, String arg1) {
											}
											@Override
											public void onSuccess(ResponseInfo<String> info) {
												String json = info.result;
												if(null != json){
													try {
														JSONObject obj = new JSONObject(json.toString());
														String nickname = obj.getString("nickname");
														String headimgurl = obj.getString("headimgurl");
														// The openid used for the server check comes from
														// this response, not from the token response.
														String openid = obj.getString("openid");
														//发送openid封装成SocialVO对象到服务器进行验证端是否通过注册服务器返回数据status=9000则未通过注册，反之
														HttpUtils httputils = new HttpUtils();
														// The form body is sent as UTF-8 and carries the app
														// version, platform, source and device MAC address
														// besides the openid.
														RequestParams params = new RequestParams("utf-8");
														params.addBodyParameter("action", "checkSocialMember");
														params.addBodyParameter("openId", openid);
														params.addBodyParameter("versionCode", BaseApplication.getAppVersionName());
														params.addBodyParameter("platform", "android");
														params.addBodyParameter("source", BaseApplication.getAppSource());
														params.addBodyParameter("MacAddress", ActivityUtil.getMacAddress(WXEntryActivity.this));
														httputils.send(HttpRequest.HttpMethod.POST, check_openid, params, callBack1);
														vo = new SocialVO(openid,nickname,headimgurl);
													} catch (JSONException e) {
														e.printStackTrace();
													}
													
												}
											}
										});
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
			}
		}
	}
	@Override
	public void onReq(BaseReq req) {
		// No request types are handled, so every incoming request is ignored.
		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// Each listed code shows a short toast and closes the activity; other codes leave it open.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Toast.makeText(this, "拒绝", Toast.LENGTH_SHORT).show();
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			Toast.makeText(this, "成功", Toast.LENGTH_SHORT).show();
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Toast.makeText(this, "取消", Toast.LENGTH_SHORT).show();
			finish();
			break;
		}
	}
}
