/*
 * Registration step where the user picks destination checkboxes, then the app registers the
 * account and logs in with it before opening HomeActivity. onCreate bumps a launch counter and
 * calls findViewById, then initView. findViewById reads the registration data from the launching
 * Intent and hides the checkbox rows that class_no does not allow. initView seeds check_list from
 * the boxes' current state and attaches listeners that keep the list in step with later toggles.
 * The next button posts a register request whose callBack, on status 9000, posts a login request;
 * callBackLogin then saves the returned user data and moves on. Both callbacks share the
 * sweetDialog field and the httputils client.
 */
package com.garrilor.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.vo.AuthorInfo;
import com.garrilor.android.vo.Model;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 目的地选择界面
 **/
public class DirectionActivity extends BaseActivity {

	/**
	 * Both URLs are the server address from PropertiesUtil plus an action path, built once when
	 * the class is loaded.
	 */
	private static final String check_login = PropertiesUtil.getServerAddress()	+ "login.action";
	private static final String check_reg = PropertiesUtil.getServerAddress()	+ "register.action";
	private LinearLayout lin1, lin2, lin3, lin4, lin5, lin6;
	private CheckBox gaming1, gaming2, gaming3, gaming4, gaming5, gaming6,
			gaming7, gaming8, gaming9, gaming10;
	private ImageView directions_next_one;
	private TextView text1, text2, text3, text4;
	/**
	 * register_name, username, password, class_no and identity come from the Intent extras in
	 * findViewById; type, email and mobile are derived from register_name in onCreate.
	 */
	String mobile, email, type, uid, Str, identity, phone, class_no;
	Object[] fidArray;
	private String forum_list,forum_list_id;
	String register_name, password, pass, username;
	/**
	 * Holds one string id per checked destination box, added and removed by the check listeners;
	 * the click handler appends three extra ids for one request and removes them again.
	 */
	private ArrayList<String> check_list;
	HttpUtils httputils;
	private SharedPreferencesUtil preferencesUtil;
	private PushAgent mPushAgent;   //友盟推送 
	SharedPreferences preferences;
	private ArrayList<String> mlist;
	/**
	 * Shared by both request callbacks: each onStart replaces it with a new progress dialog, and
	 * onSuccess or onFailure dismisses the current one.
	 */
	private SweetAlertDialog sweetDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_directions);
		// Counts how often this screen is created, kept in its own preferences file under the key
		// countindex.
		preferences = getSharedPreferences("countindex", MODE_PRIVATE);
		// 取得启动计数，没有则默认为0
		int count = preferences.getInt("countindex", 0);
		SharedPreferences.Editor editor = preferences.edit();
		count++;
		editor.putInt("countindex", count);
		// 存入数据后一定要commit，才能生效
		editor.commit();
		// This order matters: findViewById fills register_name and the checkbox fields, and
		// initView then reads those checkboxes, so the email test below must also come after both.
		findViewById();
		initView();
		// A name that ActivityUtil.isEmail accepts is sent as email with an empty mobile; any
		// other name is treated as a mobile number.
		if (ActivityUtil.isEmail(register_name)) {
			type = "email";
			email = register_name;
			mobile = "";
		} else {
			type = "mobile";
			mobile = register_name;
			email = "";
		}
		directions_next_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// At least one of the last four boxes (ids 42 to 45) must be checked before
				// anything is sent.
				if (gaming7.isChecked() || gaming8.isChecked() || gaming9.isChecked() || gaming10.isChecked()) {
					Md5 md5 = new Md5();
					// The result is kept in the pass field because the follow-up login in callBack
					// and the stored userpass both reuse it.
					pass = md5.secString(password);

					// Stored in a field so that callBack can send the login request on the same
					// client after registration succeeds.
					httputils = new HttpUtils();
					RequestParams params = new RequestParams("utf-8");

					if (type == "mobile") {
						params.addBodyParameter("mobile", register_name);
					} else {
						params.addBodyParameter("email", register_name);
					}

					params.addBodyParameter("action", "register");
					params.addBodyParameter("register_type", type);
					params.addBodyParameter("username", username);
					params.addBodyParameter("password", pass);
					params.addBodyParameter("user_type", identity);
					params.addBodyParameter("user_class", class_no);
					params.addBodyParameter("time", StringUtils.getDateLine());
					params.addBodyParameter("versionCode", BaseApplication.getAppVersionName());
					params.addBodyParameter("uid", preferencesUtil.get("uid"));
					params.addBodyParameter("platform", "android");
					params.addBodyParameter("MacAddress",ActivityUtil.getMacAddress(DirectionActivity.this));
					params.addBodyParameter("source", BaseApplication.getAppSource());
					
					// identity "0" appends the fixed ids 51, 84 and 56; any other identity appends
					// 52, 84 and 56.
					if (identity.equals("0")) {
						check_list.add("51");
						check_list.add("84");
						check_list.add("56");					
					} else {
						check_list.add("52");
						check_list.add("84");
						check_list.add("56");
					}

					// Example: with boxes 7 and 8 checked and identity "0", the list becomes [42,
					// 43, 51, 84, 56]; Arrays.toString gives "[42, 43, 51, 84, 56]" and removing
					// spaces yields "[42,43,51,84,56]".
					fidArray = check_list.toArray();
					// Drops the three ids just appended, so check_list again mirrors only the
					// checkboxes and a second tap does not add them twice.
					check_list.subList(check_list.size() - 3, check_list.size()).clear();
					forum_list = Arrays.toString(fidArray).replaceAll(" ", "");	
					params.addBodyParameter("forum_list",forum_list);
					// is_bind follows register_type: android_mobile for mobile sign-ups,
					// android_email otherwise.
					if (type == "mobile") {
						params.addBodyParameter("is_bind", "android_mobile");
					} else {
						params.addBodyParameter("is_bind", "android_email");
					}
					httputils.send(HttpRequest.HttpMethod.POST, check_reg, params,
							callBack);
				} else if(!gaming7.isChecked() && !gaming8.isChecked() && !gaming9.isChecked() && !gaming10.isChecked()){
					Toast.makeText(DirectionActivity.this, "想去哪里留学(必选一条)", Toast.LENGTH_SHORT).show();
					
				}
			}
		});

	}

	/**
	 * Handles the register response; only a status of 9000 leads on to the automatic login.
	 */
	RequestCallBack callBack = new RequestCallBack() {
		@Override
		public void onFailure(HttpException exception, String message) {
			sweetDialog.dismiss();
			Toast.makeText(DirectionActivity.this, getResources()
					.getString(R.string.http_request_error), Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onStart() {
			// Shown as the request starts and left cancelable, so the user can dismiss it while
			// waiting.
			sweetDialog = new SweetAlertDialog(DirectionActivity.this,SweetAlertDialog.PROGRESS_TYPE).setTitleText("登录中...");
			sweetDialog.show();
			sweetDialog.setCancelable(true);
			sweetDialog.getProgressHelper().setBarColor(
					getResources().getColor(R.color.blue_btn_bg_color));
		}

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			sweetDialog.dismiss();
			String text = (String) responseInfo.result;
			Gson gson = new Gson();
			// Gson returns null for an empty body, which takes the error-toast branch below.
			Model model = gson.fromJson(text, new TypeToken<Model>() {
			}.getType());
			if (model == null) {
				Toast.makeText(
						DirectionActivity.this,
						getResources().getString(
								R.string.http_response_error),
						Toast.LENGTH_SHORT).show();
			} else {
				// On 9000 the code first broadcasts the orient receiver action with register_flag
				// success, then logs in with the username and the same pass value that
				// registration sent.
				if (model.getStatus().equals("9000")) {
					Intent intent_orient = new Intent(
							"com.garrilor.android.orient.receiver");
					intent_orient.putExtra("register_flag", "success");
					sendBroadcast(intent_orient);
					// 注册成功后自动登录
					RequestParams params = new RequestParams("utf-8");
					params.addBodyParameter("action", "commonLogin");
					params.addBodyParameter("login_name", username);
					params.addBodyParameter("login_type", "username");
					params.addBodyParameter("password", pass);
					params.addBodyParameter("time", StringUtils.getDateLine());
					params.addBodyParameter("versionCode", BaseApplication.getAppVersionName());
					params.addBodyParameter("uid",preferencesUtil.get("uid"));
					params.addBodyParameter("platform", "android");
					params.addBodyParameter("MacAddress",ActivityUtil.getMacAddress(DirectionActivity.this));
					params.addBodyParameter("source", BaseApplication.getAppSource());
					// The login response goes to callBackLogin, which replaces sweetDialog with
					// its own progress dialog in onStart.
					httputils.send(HttpRequest.HttpMethod.POST, check_login,
							params, callBackLogin);

				} else {
					Toast.makeText(DirectionActivity.this, "注册失败",
							Toast.LENGTH_SHORT).show();
				}

			}
		}

	};

	/**
	 * Handles the automatic login; on status 9000 it broadcasts the register receiver action,
	 * saves the session, opens HomeActivity and closes this screen.
	 */
	RequestCallBack callBackLogin = new RequestCallBack() {
		@Override
		public void onStart() {
			sweetDialog = new SweetAlertDialog(DirectionActivity.this,
					SweetAlertDialog.PROGRESS_TYPE).setTitleText("请稍等...");
			sweetDialog.show();
			sweetDialog.setCancelable(true);
			sweetDialog.getProgressHelper().setBarColor(
					getResources().getColor(R.color.blue_btn_bg_color));
		}

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			sweetDialog.dismiss();
			String text = (String) responseInfo.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(text, new TypeToken<Model>() {
			}.getType());
			if (model == null) {
				Toast.makeText(
						DirectionActivity.this,
						getResources().getString(
								R.string.http_response_error),
						Toast.LENGTH_SHORT).show();
			} else {
				if (model.getStatus().equals("9000")) {
					Intent intent_reg = new Intent(
							"com.garrilor.android.register.receiver");
					intent_reg.putExtra("register_flag", "success");
					sendBroadcast(intent_reg);
					// model.getResult() is parsed again as AuthorInfo; this object is both passed
					// to HomeActivity and the source of the saved values.
					AuthorInfo info = gson.fromJson(model.getResult(),
							new TypeToken<AuthorInfo>() {
							}.getType());
					Intent intent1 = new Intent();
					intent1.setClass(DirectionActivity.this, HomeActivity.class);
					intent1.putExtra("userinfo", info);
					// Saved through preferencesUtil.add: user id, icon, author, access token,
					// username, the pass value sent at login, islogin "true", an empty flag, and
					// the forum list.
					Map<String, String> map = new HashMap<String, String>();
					map.put("uid", info.getUid());
					map.put("icon", info.getIcon());
					map.put("author", info.getAuthor());
					map.put("accessToken", info.getAccessToken());
					map.put("username", username);
					map.put("userpass", pass);
					map.put("islogin", "true");
					map.put("flag", "");
					// Spaces are stripped from the returned forum list, matching the space-free
					// format the register request sent.
					map.put("forumlist", info.getForumlist().replace(" ", ""));
					preferencesUtil.add(map);
					// finish() removes this screen, so Back from HomeActivity does not return to
					// the checkbox step.
					startActivity(intent1);
					finish();
				} else {
					Toast.makeText(DirectionActivity.this, "登录失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onFailure(HttpException exception, String message) {
			Toast.makeText(DirectionActivity.this, getResources()
					.getString(R.string.http_request_error), Toast.LENGTH_SHORT)
					.show();
			sweetDialog.dismiss();

		}
	};

	@Override
	protected void findViewById() {
		// The push agent is started here, during view setup in onCreate.
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		
		lin1 = (LinearLayout) findViewById(R.id.linear1);
		lin2 = (LinearLayout) findViewById(R.id.linear2);
		lin3 = (LinearLayout) findViewById(R.id.linear3);
		lin4 = (LinearLayout) findViewById(R.id.linear4);
		lin5 = (LinearLayout) findViewById(R.id.linear5);
		lin6 = (LinearLayout) findViewById(R.id.linear6);
		gaming1 = (CheckBox) findViewById(R.id.checkBox1);
		gaming2 = (CheckBox) findViewById(R.id.checkBox2);
		gaming3 = (CheckBox) findViewById(R.id.checkBox3);
		gaming4 = (CheckBox) findViewById(R.id.checkBox41);
		gaming5 = (CheckBox) findViewById(R.id.checkBox51);
		gaming6 = (CheckBox) findViewById(R.id.checkBox6);
		gaming7 = (CheckBox) findViewById(R.id.checkBox7);
		gaming8 = (CheckBox) findViewById(R.id.checkBox8);
		gaming9 = (CheckBox) findViewById(R.id.checkBox9);
		gaming10 = (CheckBox) findViewById(R.id.checkBox10);
		directions_next_one = (ImageView) findViewById(R.id.directions_next_one);

		// class_no and identity are read from these extras; class_no is dereferenced just below.
		Intent intent = getIntent();
		register_name = intent.getStringExtra("register_name");
		username = intent.getStringExtra("username");
		password = intent.getStringExtra("pass");
		class_no = intent.getStringExtra("class");
		identity = intent.getStringExtra("identity");
		
		// class_no is checked by substring: for "2" the rows of boxes 3 and 4 are hidden and rows
		// 5 and 6 stay; for "12" all rows stay visible.
		if(!class_no.contains("1")){
			lin3.setVisibility(View.GONE);
			lin4.setVisibility(View.GONE);
			// Hidden boxes are unchecked before initView attaches listeners and creates
			// check_list, so this change fires no listener and seeds no id.
			gaming3.setChecked(false);
			gaming4.setChecked(false);
		}
		if(!class_no.contains("2")){
			lin5.setVisibility(View.GONE);
			lin6.setVisibility(View.GONE);
			gaming5.setChecked(false);
			gaming6.setChecked(false);
		}

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
		// Must exist before the button is tapped, since the register and login requests both read
		// uid from it.
		preferencesUtil = new SharedPreferencesUtil(this);
		check_list = new ArrayList<String>();
		// Seeds check_list from the boxes' current state before the listeners exist, so each box
		// already checked has exactly one entry.
		initforumlist();
		// Each listener adds its box's fixed id on check and removes it on uncheck;
		// ArrayList.remove(Object) removes only the first matching entry.
		gaming1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(gaming1.isChecked()){
					check_list.add("2");
				}else{
					check_list.remove("2");
				}					
			}
		});
		gaming2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(gaming2.isChecked()){
					check_list.add("36");
				}else{
					check_list.remove("36");
				}	

			}
		});
		gaming3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(gaming3.isChecked()){
					check_list.add("38");
				}else{
					check_list.remove("38");
				}	

			}
		});
		gaming4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
				if(gaming4.isChecked()){
					check_list.add("37");
				}else{
					check_list.remove("37");
				}	

			}
		});
		gaming5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(gaming5.isChecked()){
					check_list.add("39");
				}else{
					check_list.remove("39");
				}	

			}
		});
		gaming6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if(gaming6.isChecked()){
					check_list.add("40");
				}else{
					check_list.remove("40");
				}	

			}
		});
		gaming7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if(gaming7.isChecked()){
					check_list.add("42");
				}else{
					check_list.remove("42");
				}	

			}
		});
		gaming8.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if(gaming8.isChecked()){
					check_list.add("43");
				}else{
					check_list.remove("43");
				}	

			}
		});
		gaming9.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if(gaming9.isChecked()){
					check_list.add("44");
				}else{
					check_list.remove("44");
				}	

			}
		});
		gaming10.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if(gaming10.isChecked()){
					check_list.add("45");
				}else{
					check_list.remove("45");
				}	

			}
		});

	}
	/**
	 * Adds the id of each checked box in a fixed order, boxes 1 to 10, which is the order they
	 * appear in forum_list.
	 */
	private void initforumlist() {
		if(gaming1.isChecked()){
			check_list.add("2");
		}
		if(gaming2.isChecked()){
			check_list.add("36");
		}
		if(gaming3.isChecked()){
			check_list.add("38");
		}
		if(gaming4.isChecked()){
			check_list.add("37");
		}
		if(gaming5.isChecked()){
			check_list.add("39");
		}
		if(gaming6.isChecked()){
			check_list.add("40");
		}
		if(gaming7.isChecked()){
			check_list.add("42");
		}
		if(gaming8.isChecked()){
			check_list.add("43");
		}
		if(gaming9.isChecked()){
			check_list.add("44");
		}
		if(gaming10.isChecked()){
			check_list.add("45");
		}
		// This forum_list keeps the spaces Arrays.toString inserts; the click handler rebuilds it
		// without spaces before sending.
		fidArray = check_list.toArray();
		forum_list = Arrays.toString(fidArray);
		
	}
	 /**
	  * onResume and onPause report this screen to the analytics agent, in pairs.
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
     * 点击返回
     */
   public void back_direction(View view){
		// The button labelled 确认 (wired as cancel) opens HomeActivity and finishes this screen;
		// the one labelled 取消 (wired as confirm) only dismisses the dialog.
		new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
		.setTitleText("退出").setContentText("您是否放弃注册？")
		.setCancelText(" 确认  ")
		.setConfirmText(" 取消  ").showCancelButton(true)
		.setCancelClickListener(
				new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(
							SweetAlertDialog sDialog) {
						Intent intent = new Intent(DirectionActivity.this,HomeActivity.class);
						startActivity(intent);
						finish();
					}
				}).setConfirmClickListener(
				new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(
							SweetAlertDialog sDialog) {
						sDialog.dismiss();
					}
				}).show();
	}
   /**
    * Only the first back-key event (repeat count 0) shows the quit-registration dialog, and
    * returning true consumes it, so this screen stays open until the user chooses.
    */
   public boolean onKeyDown(int keyCode, KeyEvent event) {
	   boolean f = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
			.setTitleText("退出").setContentText("您是否放弃注册？")
			.setCancelText(" 确认  ")
			.setConfirmText(" 取消  ").showCancelButton(true)
			.setCancelClickListener(
					new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(
								SweetAlertDialog sDialog) {
							Intent intent = new Intent(DirectionActivity.this,HomeActivity.class);
							startActivity(intent);
							finish();
						}
					}).setConfirmClickListener(
					new SweetAlertDialog.OnSweetClickListener() {

						@Override
						public void onClick(
								SweetAlertDialog sDialog) {
							sDialog.dismiss();
						}
					}).show();
		} else {
			// Other keys and repeated back-key events go to the default handling.
			f = super.onKeyDown(keyCode, event);
		}
		return f;
	}

}
