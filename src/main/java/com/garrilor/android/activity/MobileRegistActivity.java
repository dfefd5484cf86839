/*
 * Runs the phone-number registration screen: it shows the number passed in the "register_name"
 * extra and collects a username and two password entries. Submitting validates the input locally,
 * then chains asynchronous POSTs: a username check, then either a hand-off to OrientActivity (when
 * the stored "flag" is empty) or a register request, then a login. A successful login saves the
 * session to preferences and opens HomeActivity. The callbacks share the fields httputils,
 * sweetDialog and pass, so pass must be hashed before the register request is sent. Focus
 * listeners give early feedback, and both the back key and the back button ask before leaving for
 * LoginActivity.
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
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
 * 手机注册
 */
public class MobileRegistActivity extends BaseActivity{
	/**
	 * These four views are filled by ViewUtils.inject in onCreate and are null before that call.
	 */
	@ViewInject(R.id.editname)private EditText editname;
	@ViewInject(R.id.editpass1)private EditText editpass1;
	@ViewInject(R.id.editpass2)private EditText editpass2;
	@ViewInject(R.id.telnum)private TextView telnum;
	
	private SweetAlertDialog sweetDialog;
	private HttpUtils httputils;
	/**
	 * Phone number read from the "register_name" extra; it is sent as "mobile" on registration and
	 * forwarded to OrientActivity.
	 */
	String Stringnum;
	private SharedPreferencesUtil preferencesUtil;
	private String username;
	private String password;
	/**
	 * MD5 hash of the first password, set in callBack just before the register request;
	 * callBack_reg sends it at login and callBackLogin stores it as "userpass".
	 */
	String pass;
	private SQLiteDatabase sd;
	private PushAgent mPushAgent;
	/**
	 * Both endpoints are built once from PropertiesUtil.getServerAddress() plus a fixed action
	 * path.
	 */
	private static final String check_login = new StringBuilder(String.valueOf(PropertiesUtil.getServerAddress())).append("login.action").toString();
	private static final String check_reg = new StringBuilder(String.valueOf(PropertiesUtil.getServerAddress())).append("register.action").toString();
	
	/**
	 * Same URL as check_reg; the username check and registration differ only by the "action" body
	 * parameter ("validate" vs "register").
	 */
	String check_name = new StringBuilder(String.valueOf(PropertiesUtil.getServerAddress())).append("register.action").toString();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mobile_regist);
		// Injection must come before initView, which attaches listeners to editpass1 and
		// editpass2.
		ViewUtils.inject(this);
		initView();
		
		preferencesUtil = new SharedPreferencesUtil(this);
		// Umeng push agent is started once per screen creation.
		mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
		
        
        Stringnum = getIntent().getStringExtra("register_name");
        telnum.setText(Stringnum);
	}
	
	
	@OnClick({R.id.wancheng })
    public void wangcheng(View view) {
		username = editname.getText().toString();
		password = editpass1.getText().toString();
	    String pwd2In = editpass2.getText().toString();
	    // Fires only when all three fields are empty; any other combination goes on to the later
	    // checks.
	    if(username.equals("")&&password.equals("")&&pwd2In.equals("")){
        	Toast.makeText(MobileRegistActivity.this, "用户名密码不能为空", Toast.LENGTH_SHORT).show();
        }else if(ActivityUtil.checkString(password)){
        	Toast.makeText(MobileRegistActivity.this, "密码为6至20位字母和数字组合", Toast.LENGTH_SHORT).show();
        }else if(ActivityUtil.isNumeric(password)){
        	Toast.makeText(MobileRegistActivity.this, "密码为6至20位字母和数字组合", Toast.LENGTH_SHORT).show();
        }else{
        	try {
				// Length is counted in GBK bytes, so a Chinese character counts as 2: "张三" is 4
				// bytes and passes, "张" is 2 and fails. If GBK is unsupported, the trace is
				// printed and the flow goes on.
				if(!(username.getBytes("GBK").length>=3&&username.getBytes("GBK").length<=15)){
					Toast.makeText(MobileRegistActivity.this, "用户名长度为3到15位字符", Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			 /*******联网检查账号是否重复********/
        	 if(!ActivityUtil.format(username)){
        		 Toast.makeText(MobileRegistActivity.this, "用户名不可以包含特殊字符哦", Toast.LENGTH_SHORT).show();
        	 }else{
        	     try {
					// Password bounds are also in GBK bytes; "abc123" is 6 bytes and passes.
					if(password.getBytes("GBK").length>=6&&password.getBytes("GBK").length<=20){
					    // Any failure of this compound condition shows the mismatch toast and
					    // clears only the confirmation field.
					    if(password.equals(pwd2In)&&password.length()>=6&&pwd2In.length()<=20&&editname.getText().length()<=15){
					        if(ActivityUtil.isNetworkAvailable(this)){
					        	// A new HttpUtils is kept in the field; callBack_reg later reuses
					        	// it for the login request.
					        	httputils = new HttpUtils();
						        RequestParams params = new RequestParams("utf-8");
							    params.addBodyParameter("action", "validate");
								params.addBodyParameter("type", "username");
								params.addBodyParameter("value", editname.getText().toString());
								
								params.addBodyParameter("time", StringUtils.getDateLine());
								params.addBodyParameter("versionCode", BaseApplication.getAppVersionName());
								params.addBodyParameter("platform", "android");
								params.addBodyParameter("source", BaseApplication.getAppSource());
		        				// The response goes to callBack, whose onStart shows the progress
		        				// dialog.
		        				httputils.send(HttpMethod.POST,check_name, params, callBack);
					        }else{
					        	Toast.makeText(MobileRegistActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
					         }
					    }else{
					    	Toast.makeText(MobileRegistActivity.this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
					    	editpass2.setText("");
					     }
					}else{
						Toast.makeText(MobileRegistActivity.this, "密码长度为6~20位", Toast.LENGTH_SHORT).show();
					 }
				    
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
        	 }
        	
			         
        }
		
    }
	
	
	/**
	 * Handles the username check sent from the submit button. Only status "9000" lets registration
	 * continue; any other status is reported as a taken username.
	 */
	RequestCallBack callBack = new RequestCallBack() {
		
		@Override
		public void onStart() {
			// The dialog is kept in a shared field so this callback's onFailure and onSuccess can
			// dismiss it; each callback's onStart replaces it.
			sweetDialog = new SweetAlertDialog(MobileRegistActivity.this,SweetAlertDialog.PROGRESS_TYPE);
	    	 
	    	sweetDialog.setTitleText("注册中...");
			sweetDialog.show();
			sweetDialog.setCancelable(true);
			sweetDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
		}
		
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			sweetDialog.dismiss();
			Toast.makeText(MobileRegistActivity.this,
					getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onSuccess(ResponseInfo info) {
			sweetDialog.dismiss();
			String result = (String)info.result; 
			Gson gson = new Gson();
			// Gson returns null for empty input, which leads to the response-error toast.
			Model model = (Model) gson.fromJson(result,new TypeToken<Model>() {}.getType());
			if (model == null) {
				Toast.makeText(MobileRegistActivity.this,
						getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
			}
			else if(model.getStatus().equals("9000")){
				
				
				// An empty stored "flag" sends the user to OrientActivity with the phone, username
				// and plain password as extras, and no request is made here. Otherwise
				// registration is posted right away.
				String flag = preferencesUtil.get("flag");
				System.out.println("flag==------"+flag);
				if(flag.equals("")){
					Intent intent = new Intent();
			        intent.putExtra("register_name", Stringnum);
					intent.putExtra("username", editname.getText().toString());
					intent.putExtra("pass", editpass1.getText().toString());
					intent.setClass(MobileRegistActivity.this, OrientActivity.class);
			        startActivity(intent);
			        finish();
				}
				else{
					Md5 md5 = new Md5();
				    // The hash is computed once and kept in pass for the later login and for
				    // storage.
				    pass = md5.secString(editpass1.getText().toString());//加密
					
					
					httputils = new HttpUtils();
					RequestParams params = new RequestParams("utf-8");
					
					params.addBodyParameter("action","register");
					params.addBodyParameter("register_type", "mobile");
					params.addBodyParameter("mobile",Stringnum);
					params.addBodyParameter("username", editname.getText().toString());
					params.addBodyParameter("password", pass);
					// These account settings and uid are read from preferences when the request is
					// built.
					params.addBodyParameter("user_type", preferencesUtil.get("user_type"));
					params.addBodyParameter("user_class", preferencesUtil.get("user_class"));
					params.addBodyParameter("forum_list", preferencesUtil.get("forum_list"));
					
					params.addBodyParameter("versionCode", BaseApplication.getAppVersionName());//版本号
					params.addBodyParameter("uid",preferencesUtil.get("uid"));
					params.addBodyParameter("platform", "android");
					params.addBodyParameter("MacAddress", ActivityUtil.getMacAddress(MobileRegistActivity.this));
					params.addBodyParameter("source", BaseApplication.getAppSource());
					params.addBodyParameter("is_bind", "android_mobile");
					
					params.addBodyParameter("time", StringUtils.getDateLine());
					
					// The response goes to callBack_reg.
					httputils.send(HttpMethod.POST, check_reg, params,callBack_reg);
				}
				
			} else {
				Toast.makeText(MobileRegistActivity.this, "该用户名已被占用",Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	
	/**
	 * Used only by the editpass1 focus listener for a silent early check. It shows no dialog,
	 * ignores failures, and toasts only on an unreadable response or a non-"9000" status.
	 */
	RequestCallBack  callBack_zhanghao = new RequestCallBack() {
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			
		}

		@Override
		public void onSuccess(ResponseInfo info) {
			String result = (String)info.result; 
			Gson gson = new Gson();
			Model model = (Model) gson.fromJson(result,new TypeToken<Model>() {}.getType());
			if (model == null) {
				Toast.makeText(MobileRegistActivity.this,
						getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
			}
			else if(!model.getStatus().equals("9000")){
				Toast.makeText(MobileRegistActivity.this, "该用户名已被占用",Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Handles the register response. It logs in only when the result is non-null and the status is
	 * "9000"; either failure shows the registration-failed toast.
	 */
	RequestCallBack  callBack_reg = new RequestCallBack() {

		@Override
		public void onStart() {
			sweetDialog = new SweetAlertDialog(MobileRegistActivity.this,SweetAlertDialog.PROGRESS_TYPE);
	    	 
	    	sweetDialog.setTitleText("注册中...");
			sweetDialog.show();
			sweetDialog.setCancelable(true);
			sweetDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
		}
		
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			sweetDialog.dismiss();
			Toast.makeText(MobileRegistActivity.this,
					getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onSuccess(ResponseInfo info) {
			sweetDialog.dismiss();
			String result = (String)info.result; 
			Gson gson = new Gson();
			Model model = (Model) gson.fromJson(result,new TypeToken<Model>() {}.getType());
			if (model == null) {
				Toast.makeText(MobileRegistActivity.this,
						getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
			}
			else {
				if(model.getResult()!=null){
					if(model.getStatus().equals("9000")){
						RequestParams params = new RequestParams("utf-8");
						params.addBodyParameter("action", "commonLogin");
						params.addBodyParameter("login_name", editname.getText().toString());
						params.addBodyParameter("login_type", "username");
						params.addBodyParameter("password", pass);
						params.addBodyParameter("versionCode", BaseApplication.getAppVersionName());
						params.addBodyParameter("uid", preferencesUtil.get("uid"));
						params.addBodyParameter("platform", "android");
						params.addBodyParameter("MacAddress", ActivityUtil.getMacAddress(MobileRegistActivity.this));
						params.addBodyParameter("source", BaseApplication.getAppSource());
						// Logs in by username with the hashed password; callBackLogin opens its
						// own dialog, replacing sweetDialog.
						httputils.send(HttpMethod.POST, check_login, params, callBackLogin);
					}else{
						 Toast.makeText(MobileRegistActivity.this, "注册失败",Toast.LENGTH_SHORT).show();
		           	  }
		  			}else{
		  			 Toast.makeText(MobileRegistActivity.this, "注册失败",Toast.LENGTH_SHORT).show();
		  		  }
		  		}
		 }
	};
	
	/**
	 * Handles the automatic login after registration and turns a "9000" response into a stored
	 * session and a move to HomeActivity.
	 */
	RequestCallBack   callBackLogin = new RequestCallBack() {
		
		@Override
		public void onStart() {
			sweetDialog = new SweetAlertDialog(MobileRegistActivity.this,SweetAlertDialog.PROGRESS_TYPE);
	    	 
	    	sweetDialog.setTitleText("请稍等...");
			sweetDialog.show();
			sweetDialog.setCancelable(true);
			sweetDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
		}
		
		@Override
		public void onSuccess(ResponseInfo info) {
			String result = (String)info.result; 
			Gson gson = new Gson();
			Model model = (Model) gson.fromJson(result,new TypeToken<Model>() {}.getType());
			if (model == null) {
				Toast.makeText(MobileRegistActivity.this,
						getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
			}
			else if(model.getStatus().equals("9000")){
				// The result field of the same JSON is parsed a second time, as AuthorInfo.
				AuthorInfo userinfo = (AuthorInfo) gson.fromJson(model.getResult(),new TypeToken<AuthorInfo>() {}.getType());
				sweetDialog.dismiss();
				Intent intent=new Intent();
				intent.setClass(MobileRegistActivity.this, HomeActivity.class);
				intent.putExtra("userinfo", userinfo);
				// Session values are saved in one add call. "flag" is reset to "" and "islogin" to
				// "true", and spaces are removed from forumlist, so "1, 2" becomes "1,2".
				// "username" is the name captured at submit.
				Map<String,String> map = new HashMap<String,String>();
				  map.put("uid", userinfo.getUid());
				  map.put("icon", userinfo.getIcon());
				  map.put("author", userinfo.getAuthor());
				  map.put("flag", "");
				  map.put("islogin", "true");
				  map.put("forumlist", userinfo.getForumlist().replace(" ", ""));
				  map.put("username", username);
				  map.put("userpass", pass);
				  preferencesUtil.add(map);
				  startActivity(intent);
				  finish();
			} else {
				Toast.makeText(MobileRegistActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(MobileRegistActivity.this, "服务器响应失败", Toast.LENGTH_SHORT).show();
			sweetDialog.dismiss();
		}
	};
	@Override
	protected void findViewById() {
		
	}

	/**
	 * Attaches focus listeners that check input as the user moves between fields; they never block
	 * the submit button.
	 */
	@Override
	protected void initView() {
		
		//焦点转换事件
		editpass1.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					String nameIn = editname.getText().toString();
					if(nameIn.equals("")||nameIn==null){
						Toast.makeText(MobileRegistActivity.this, "用户名不可为空", Toast.LENGTH_SHORT).show();
					}else try {
						// The lower bound counts GBK bytes while the upper bound counts
						// characters.
						if(nameIn.getBytes("GBK").length>=3&&nameIn.length()<=15){
							httputils = new HttpUtils();
					        RequestParams params = new RequestParams("utf-8");
						    params.addBodyParameter("action", "validate");
							params.addBodyParameter("type", "username");
							params.addBodyParameter("value", editname.getText().toString());
							
							params.addBodyParameter("time", StringUtils.getDateLine());
							params.addBodyParameter("versionCode", BaseApplication.getAppVersionName());
							params.addBodyParameter("platform", "android");
							params.addBodyParameter("source", BaseApplication.getAppSource());
	        				// The result goes to callBack_zhanghao, which only warns.
	        				httputils.send(HttpMethod.POST,check_name, params, callBack_zhanghao);
						}else {
							
							Toast.makeText(MobileRegistActivity.this, "用户名长度为3到15位字符", Toast.LENGTH_SHORT).show();
						} 
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					 
				}
			}
		});
		editpass2.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When the confirmation field gains focus, the first password is checked with the
				// submit rules, and the result is only shown as toasts.
				if(hasFocus){
					String pwd1In = editpass1.getText().toString();
					if(ActivityUtil.checkString(pwd1In)){
			        	Toast.makeText(MobileRegistActivity.this, "密码为6至20位字母和数字组合", Toast.LENGTH_SHORT).show();
			        }else if(ActivityUtil.isNumeric(pwd1In)){
			        	Toast.makeText(MobileRegistActivity.this, "密码为6至20位字母和数字组合", Toast.LENGTH_SHORT).show();
			        }else{
			        	try {
							if(!(pwd1In.getBytes("GBK").length>=6&&pwd1In.getBytes("GBK").length<=20)){
								Toast.makeText(MobileRegistActivity.this, "密码长度为6~20位", Toast.LENGTH_SHORT).show();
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
	 * Left empty; data comes from the intent in onCreate.
	 */
	@Override
	protected void initData() {
		
	}
	
	
	/**
	 * Umeng session tracking; onResume and onPause must stay paired.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 友盟统计
    	MobclickAgent.onResume(this);
	}
	
    @Override
    public void onPause() {
    	super.onPause();
    	// 友盟统计
    	MobclickAgent.onPause(this);
    }
    
    /**
     * Shows an exit confirmation. The cancel button, labeled "退出", opens LoginActivity and
     * finishes this screen; the confirm button, labeled "取消", only closes the dialog.
     */
    public void back_mobactivity(View view){
       new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
       .setTitleText("退出")
       .setContentText("您是否确定退出注册？")
       .setCancelText(" 退出  ")
       .setConfirmText(" 取消  ")
       .showCancelButton(true)
       .setCancelClickListener(new OnSweetClickListener() {
			
			@Override
			public void onClick(SweetAlertDialog sDialog) {
                Intent intent = new Intent(MobileRegistActivity.this, LoginActivity.class);
				
				startActivity(intent);
				finish();			
			}
		})
       .setConfirmClickListener(new OnSweetClickListener() {
		
			@Override
			public void onClick(SweetAlertDialog sDialog) {
				 sDialog.dismiss();	
				
			}
		})
       .show();
       
     }
    
    /**
     * Non-back keys go to the superclass. The first back press shows the same exit dialog as
     * back_mobactivity, and held-key repeats are passed to the superclass.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stays true on the first back press, so the event is consumed and the screen is not
		// closed until the user chooses.
		boolean exit = true;
		if(keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}

		if(event.getRepeatCount() == 0) {
			new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
	        .setTitleText("退出")
	        .setContentText("您是否确定退出注册？")
	        .setCancelText(" 退出  ")
	        .setConfirmText(" 取消  ")
	        .showCancelButton(true)
	        .setCancelClickListener(new OnSweetClickListener() {
				
				@Override
				public void onClick(SweetAlertDialog sDialog) {
	                Intent intent = new Intent(MobileRegistActivity.this, LoginActivity.class);
					
					startActivity(intent);
					finish();			
				}
			})
	        .setConfirmClickListener(new OnSweetClickListener() {
			
				@Override
				public void onClick(SweetAlertDialog sDialog) {
					 sDialog.dismiss();	
					
				}
			})
	        .show();
		}else {
        	exit = super.onKeyDown(keyCode, event);
        }
		return exit;
	}
}
