/*
 * Runs the last step of password recovery, where the user enters a new password twice and the app
 * submits its hash. The phone number and a mode flag arrive as Intent extras. The confirm image's
 * click listener validates both inputs and, in mobile mode, posts to the server through the shared
 * callBack, which opens UpdatePassFourActivity when the reply status is 9000. The close handler
 * and the back key show the same dialog for abandoning the change.
 */
package com.garrilor.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.garrilor.android.R;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.Md5;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.vo.Model;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 登陆错误忘记密码  设置密码页面
 */
public class UpdatePassThreeActivity extends BaseActivity {
	private EditText pass1;
	private EditText pass2;
	private ImageView queren;
	private Md5 md5;
	private Context context;
    /**
     * Phone number from the "Stringnum" extra, sent as the mobile parameter of the request.
     */
    private String phone_num;
	private String flag;// 区分 common/mobile
	
	private SharedPreferencesUtil preferencesUtil;
	/**
	 * Built once when the class loads, from the configured server address followed by
	 * personal.action.
	 */
	private static final  String update_pass_mobile=PropertiesUtil.getServerAddress()+"personal"+".action";//手机找回密码
	String uid;// 记录uid
	
	private  PushAgent mPushAgent;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_removepassthree);
		// initData must run first, because findViewById passes the context it sets to
		// SharedPreferencesUtil.
		initData();
		findViewById();
		initView();	
	}

	@Override
	protected void initData() {
		context = this;
	}

	@Override
	protected void findViewById() {
		    // 打开应用，向友盟统计应用启动次数
			mPushAgent = PushAgent.getInstance(this);
			mPushAgent.onAppStart();
			
			preferencesUtil = new SharedPreferencesUtil(context);
			uid = preferencesUtil.get("uid");
	        
			Intent intent=getIntent();
	        phone_num=intent.getStringExtra("Stringnum");
	        //区分 common/mobile
	        flag = intent.getStringExtra("updatePassflag");
	        pass1= (EditText)findViewById(R.id.editpass1);
	        pass2= (EditText)findViewById(R.id.editpass2);
	        queren= (ImageView)findViewById(R.id.queren);
	        
	        // Only warns when the second field gains focus and never blocks input. A first
	        // password of 5 characters or 20 characters triggers the format toast, while 6 to 19
	        // characters pass.
	        pass2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						if (pass1.getText().toString().equals("")) {
							Toast.makeText(UpdatePassThreeActivity.this, "新密码不可为空", Toast.LENGTH_SHORT).show();
							return;
						} else if (pass1.length() <= 5 || pass1.length() >= 20) {
							Toast.makeText(UpdatePassThreeActivity.this, "新密码格式不正确...", Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}
			});
	}

	@Override
	protected void initView() {
	        queren.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {

					String password1 = pass1.getText().toString();
					String password2 = pass2.getText().toString();
					// Checks run in order: empty, ActivityUtil.checkString,
					// ActivityUtil.isNumeric, then whether both fields match. Each failing check
					// shows a toast and returns before anything is hashed or sent.
					if (!password1.equals("") && password1 != null) {
						if (ActivityUtil.checkString(password1)) {
							Toast.makeText(UpdatePassThreeActivity.this, "密码为6至20位字母和数字组合", Toast.LENGTH_SHORT).show();
							return;
						} else if (ActivityUtil.isNumeric(password1)) {
							Toast.makeText(UpdatePassThreeActivity.this, "密码为6至20位字母和数字组合", Toast.LENGTH_SHORT).show();
							return;
						} else if (password1.equals(password2)) {
							md5 = new Md5();
							// Only the MD5 form of the password goes into the request, never the
							// plain text.
							String passmd5 = md5.secString(password1);
							HttpUtils httpUtils = new HttpUtils();
							// 手机找回密码接口
							System.out.println(flag + "----------------");
							// Only the mobile flag sends a request. Any other flag value passes
							// validation and then does nothing.
							if (flag.equals("mobile")) {
								RequestParams params = new RequestParams("utf-8");
								params.addBodyParameter("action", "updateUserPassword");
								params.addBodyParameter("type", "mobile");

								params.addBodyParameter("mobile", phone_num);
								params.addBodyParameter("password", passmd5);
								params.addBodyParameter("versionCode", BaseApplication.getAppVersionName());
								// The uid is sent as a fixed "0" here, not the value read from
								// preferences.
								params.addBodyParameter("uid", "0");
								params.addBodyParameter("platform", "android");
								params.addBodyParameter("source", BaseApplication.getAppSource());

								httpUtils.send(HttpRequest.HttpMethod.POST, update_pass_mobile, params, callBack);
							}
						} else {
							Toast.makeText(UpdatePassThreeActivity.this, "2次输入得密码不一致", Toast.LENGTH_SHORT).show();
							return;
						}
					} else {
						Toast.makeText(UpdatePassThreeActivity.this, "密码为6至20位字母和数字组合", Toast.LENGTH_SHORT).show();
						return;
					}
				}
	    	
	    });
	}
	
    /**
     * Created with the activity and shared by every request the confirm button sends. It parses
     * the JSON body into Model and branches on its status.
     */
    RequestCallBack callBack=new RequestCallBack() {

	@Override
	public void onSuccess(ResponseInfo responseInfo) {
		   String result=(String) responseInfo.result;
		   Gson gson=new Gson();
		   Model model=gson.fromJson(result,new TypeToken<Model>(){}.getType());	
		   if(model==null){
				Toast.makeText(UpdatePassThreeActivity.this, getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
		   }else if(model.getStatus().equals("9000")){
			    Intent intent=new Intent(UpdatePassThreeActivity.this, UpdatePassFourActivity.class);
				intent.putExtra("intent_flag", "mobile_updatepsw");
				startActivity(intent);
				finish();
		   }else{
			   Toast.makeText(UpdatePassThreeActivity.this, "修改失败", Toast.LENGTH_SHORT).show(); 
		   }
     }

	@Override
	public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(UpdatePassThreeActivity.this, "请求服务器失败", Toast.LENGTH_SHORT).show(); 
		}
    };
    @Override
	public void onResume() {
	    super.onResume();
	    // Paired with MobclickAgent.onPause below so the statistics track when this page is
	    // visible.
	    MobclickAgent.onResume(this);///////umeng统计使用
	}
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);///////umeng统计使用
	}
	/**
	 * 点击关闭事件
	 */
	public void back_pass(View v){
		// The button labelled as confirm is wired to the cancel listener, and that listener
		// abandons the change. The button labelled as cancel only dismisses the dialog.
		new SweetAlertDialog(UpdatePassThreeActivity.this, SweetAlertDialog.WARNING_TYPE)
				.setTitleText("修改密码")
				.setContentText("是否放弃修改密码？")
				.setCancelText("确认")
				.setConfirmText("取消 ")
				.showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						// Outside common mode, LoginActivity is opened before finishing. In common
						// mode the activity just closes and the previous screen shows again.
						if (!flag.equals("common")) {
							Intent intent = new Intent(UpdatePassThreeActivity.this, LoginActivity.class);
							startActivity(intent);
						}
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press opens the dialog, and returning true stops the default finish.
		// Repeats from a held key fall through to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			new SweetAlertDialog(UpdatePassThreeActivity.this, SweetAlertDialog.WARNING_TYPE)
					.setTitleText("修改密码")
					.setContentText("是否放弃修改密码？")
					.setCancelText("确认")
					.setConfirmText("取消 ")
					.showCancelButton(true)
					.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							if (!flag.equals("common")) {
								Intent intent = new Intent(UpdatePassThreeActivity.this, LoginActivity.class);
								startActivity(intent);
							}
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
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
}
