/*
 * Second step of signing up after a QQ login: the user picks an identity (parent or student) and
 * at least one education level, and the choice is sent to the server to fetch a forum list. The
 * username, avatar URL and openid come in from the previous screen's intent. They are forwarded,
 * together with the chosen class code, identity and the returned forum ids, to
 * TencentDirectionActivity. Leaving through the back key or back_orient shows a confirm dialog
 * that returns to LoginActivity. onDestroy always logs out of QQ and records the authorization
 * flag as "false".
 */
package com.garrilor.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.garrilor.android.R;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.tencent.QQLoginUtil;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.vo.ForumVO;
import com.garrilor.android.vo.Model;
import com.garrilor.android.vo.Principal;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * QQ登录注册后的个人定向类
 */
public class TencentOrientActivity extends Activity {
	private PushAgent mPushAgent;
	/**
	 * Progress dialog shared by the request callback: created and shown in onStart, dismissed in
	 * onSuccess or onFailure.
	 */
	private SweetAlertDialog sweetDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_orient);
		ViewUtils.inject(this);
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();

		id_jiazhang = (ImageView) findViewById(R.id.id_jiazhang);
		id_student = (ImageView) findViewById(R.id.id_Student);
		id_class_button = (ImageView) findViewById(R.id.id_class_button);

		c1 = (CheckBox) findViewById(R.id.ori_gaozhong);
		c2 = (CheckBox) findViewById(R.id.ori_benke);
		c3 = (CheckBox) findViewById(R.id.ori_yanjiusheng);

		// 获取上一个Activity传过来的intent和相应的数据信息
		Intent intent = TencentOrientActivity.this.getIntent();
		// Values passed on unchanged to the next screen after a successful request.
		reg_name = intent.getStringExtra("username");
		head_url = intent.getStringExtra("head_url");
		openid = intent.getStringExtra("openid");

		/** 家长身份点击事件 */
		id_jiazhang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// b is true initially and after a student click, so the first parent click selects
				// "0" and sets b false; further parent clicks do nothing until student is tapped
				// again.
				if (b == true) {
					id_jiazhang.setImageResource(R.drawable.shenfen_click);
					id_student.setImageResource(R.drawable.shenfen);
					identity = "0";
					b = false;
				}
			}
		});

		/** 学生身份点击事件 */
		id_student.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				id_jiazhang.setImageResource(R.drawable.shenfen);
				id_student.setImageResource(R.drawable.shenfen_click);
				// Unlike the parent button, this runs on every click and re-arms the parent button
				// by setting b back to true.
				identity = "1";
				b = true;
			}
		});

		id_class_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An education level is required; with none checked no request is sent.
				if (!c1.isChecked() && !c2.isChecked() && !c3.isChecked()) {
					Toast.makeText(TencentOrientActivity.this, "请选择学历(必选)", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Builds class_no by concatenating the digits of the checked boxes in
					// ascending order, c1→0, c2→1, c3→2; e.g. c2 and c3 checked gives "12", and c1
					// alone gives "0".
					if ((c1.isChecked() && c2.isChecked() && c3.isChecked())) {
						class_no = 0 + "" + 1 + "" + 2;
					} else if (c1.isChecked() && c2.isChecked()) {
						class_no = 0 + "" + 1;
					} else if (c1.isChecked() && c3.isChecked()) {
						class_no = 0 + "" + 2;
					} else if (c1.isChecked()) {
						class_no = 0 + "";
					} else if (c2.isChecked() && c3.isChecked()) {
						class_no = 1 + "" + 2;
					} else if (c2.isChecked()) {
						class_no = 1 + "";
					} else if (c3.isChecked()) {
						class_no = 2 + "";
					}

					// The URL ends with "type=", so identity is appended directly, e.g. student
					// with c1 and c3 gives "...type=1&class=02&time=...".
					httputils = new HttpUtils();
					httputils.send(
							HttpRequest.HttpMethod.GET,
							check_class_iden + identity + "&class=" + class_no
									+ "&time=" + StringUtils.getDateLine()
									+ "&versionCode="
									+ BaseApplication.getAppVersionName()
									+ "&source="
									+ BaseApplication.getAppSource()
									+ "&platform=android", callBack);
				}

			}
		});
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 返回登录界面
	public void back_orient(View view) {
		// The button labelled as cancel performs the exit to LoginActivity, while the confirm
		// button only dismisses the dialog.
		SweetAlertDialog pDialog = new SweetAlertDialog(this,
				SweetAlertDialog.WARNING_TYPE);
		pDialog.setTitleText("退出").setContentText("您是否放弃注册？")
				.setCancelText("确认").setConfirmText("取消").showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						Intent intent = new Intent(TencentOrientActivity.this,
								LoginActivity.class);
						startActivity(intent);
						finish();
					}
				}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();
					}
				}).show();
	}

	// 重写返回按钮，返回到登录界面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press opens the dialog; auto-repeat events from a held
		// key fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			SweetAlertDialog pDialog = new SweetAlertDialog(this,
					SweetAlertDialog.WARNING_TYPE);
			pDialog.setTitleText("退出").setContentText("您是否退出注册？")
					.setCancelText("退 出").setConfirmText("取 消").showCancelButton(true)
					.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							Intent intent = new Intent(TencentOrientActivity.this,
									LoginActivity.class);
							startActivity(intent);
							finish();
						}
					}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.dismiss();
						}
					}).show();
			// Consumes the event so the activity is not finished until the user chooses in the
			// dialog.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// Runs on every destroy, including the finish() after a successful request, so the QQ
		// session is always logged out here.
		super.onDestroy();
		SharedPreferencesUtil preferencesUtil;
		preferencesUtil = new SharedPreferencesUtil(TencentOrientActivity.this);
		Map<String, String> map = new HashMap<String, String>();

		QQLoginUtil qqlogin = new QQLoginUtil(TencentOrientActivity.this);
		qqlogin.qqLogout();
		
		map.put("qq_shouquan", "false");
		preferencesUtil.add(map);
	}

	private ImageView id_jiazhang;
	private ImageView id_student;
	private ImageView id_class_button;

	private CheckBox c1, c2, c3;
	/**
	 * Digit string built on the confirm click, e.g. "01"; sent as the class parameter and as the
	 * user_class extra.
	 */
	private String class_no = "";
	/**
	 * "0" for parent and "1" for student; starts as "0" even if neither button was tapped.
	 */
	private String identity = "0";
	/**
	 * Gate for the parent button; see its click handler.
	 */
	Boolean b = true;

	String head_url;
	// QQ登陆后返回的openid
	String openid;
	// 用户输入的昵称
	private String reg_name;

	int selected;
	private ArrayList<Principal> list;

	private String displayorder;
	private String fid;
	private String fup;
	private String name;
	private String posts;
	private String rank;
	private String status;
	private String threads;
	private String todayposts;
	private String type;
	private String yesterdayposts;

	private HttpUtils httputils;
	/**
	 * Built once when the class is loaded, from the configured server address.
	 */
	private static final String check_class_iden = PropertiesUtil
			.getServerAddress() + "register.action?action=getForumList&type=";

	/**
	 * Handles the forum-list response; on success it replaces this screen with
	 * TencentDirectionActivity.
	 */
	RequestCallBack callBack = new RequestCallBack() {
		
		@Override
		public void onStart() {
			sweetDialog = new SweetAlertDialog(TencentOrientActivity.this,
					SweetAlertDialog.PROGRESS_TYPE).setTitleText("加载中...");
			sweetDialog.show();
			sweetDialog.setCancelable(true);
			sweetDialog.getProgressHelper().setBarColor(
					getResources().getColor(R.color.blue_btn_bg_color));
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			sweetDialog.dismiss();
			Toast.makeText(TencentOrientActivity.this, getResources()
					.getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(ResponseInfo arg0) {
			sweetDialog.dismiss();
			String jResult = (String) arg0.result;
			
			Gson gson = new Gson();
			// mm is null only when Gson gets null or empty input; malformed JSON throws instead.
			Model mm = gson.fromJson(jResult, new TypeToken<Model>(){}.getType());
			if(mm == null){
				Toast.makeText(TencentOrientActivity.this, getResources()
						.getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
			}else{
				// "9000" is the status that the code treats as success; only then is the result
				// parsed and navigation done.
				if(mm.getStatus().equals("9000")){
					// The result field is itself a JSON array string, so it is parsed a second
					// time into ForumVO items.
					List<ForumVO> list =  gson.fromJson(mm.getResult(), new TypeToken<List<ForumVO>>(){}.getType());
					List<String> list22 = new ArrayList<String>();
					for(ForumVO vo : list){
						list22.add(vo.getFid()+"");
					}
					Intent intent = new Intent();
					intent.putExtra("user_name", reg_name);
					intent.putExtra("head_url", head_url);
					intent.putExtra("openid", openid);
					intent.putExtra("user_class", class_no);
					intent.putExtra("user_type", identity);
					intent.putExtra("is_register", "true");
					// Arrays.toString produces a bracketed comma-separated form, e.g. fids 3 and 7
					// become "[3, 7]".
					intent.putExtra("forumlist", Arrays.toString(list22.toArray()));
					intent.setClass(TencentOrientActivity.this, TencentDirectionActivity.class);
					startActivity(intent);
					finish();
				}else{
					Toast.makeText(TencentOrientActivity.this, "", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	};
}
