/*
 * Lets a registering user pick parent or student identity and one to three education levels, then
 * asks the server for the matching forum list. The profile values (username, head_url, openid)
 * come from the starting intent. The click handlers set the identity and class_no fields, and the
 * shared callBack reads them when it builds the intent for WeixinDirectionActivity. A "9000"
 * response replaces this screen with that activity. The back key and back_orient both show a
 * dialog that can return to LoginActivity, and onDestroy writes "false" to the "weixin_shouquan"
 * preference.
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
 * Description :微信定向界面
 * 
 */
public class WeixinOrientActivity extends Activity {
	private ArrayList<Principal> list;// 微信定向界面列表

	private String type;
	private String fup;
	private String fid;
	private String name;
	private String threads;
	private String posts;
	private String todayposts;
	private String displayorder;
	private String rank;
	private String status;
	private String yesterdayposts;

	private SweetAlertDialog sweetDialog;

	private ImageView id_jiazhang;
	private ImageView id_student;
	private ImageView id_class_button;

	private CheckBox c1;
	private CheckBox c2;
	private CheckBox c3;

	private HttpUtils httputils;
	private PushAgent mPushAgent;

	/**
	 * Stays empty until the class button passes its checkbox check. It then holds the digits of
	 * the checked boxes in ascending order.
	 */
	private String class_no = "";
	/**
	 * Starts as "0", the parent value, so a request sent without tapping either identity image
	 * uses "0".
	 */
	private String identity = "0";

	private String reg_name;
	String head_url;
	String openid;
	/**
	 * Gates the parent handler: parent is applied only while this is true. Choosing parent sets it
	 * false and choosing student sets it back to true, so repeated parent taps after the first
	 * change nothing.
	 */
	Boolean identityToggle = true;
	int selected;
	/**
	 * Prefix of the forum-list URL; the click handler appends identity right after "type=", then
	 * the remaining query parameters.
	 */
	private static final String check_class_iden = PropertiesUtil
			.getServerAddress() + "register.action?action=getForumList&type=";

	/**
	 * Reads reg_name, head_url, openid, class_no and identity when the response arrives, so the
	 * forwarded values are whatever the latest clicks left in those fields.
	 */
	RequestCallBack callBack = new RequestCallBack() {
		@Override
		public void onStart() {
			// A fresh progress dialog is made per request and kept in sweetDialog so that
			// onFailure and onSuccess can dismiss it.
			sweetDialog = new SweetAlertDialog(WeixinOrientActivity.this,
					SweetAlertDialog.PROGRESS_TYPE);
			sweetDialog.setTitleText("加载中...");
			sweetDialog.show();
			sweetDialog.setCancelable(true);
			sweetDialog.getProgressHelper().setBarColor(
					getResources().getColor(R.color.blue_btn_bg_color));
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			sweetDialog.dismiss();
			Toast.makeText(WeixinOrientActivity.this,
					getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onSuccess(ResponseInfo arg0) {
			sweetDialog.dismiss();
			// The body is parsed as a Model wrapper whose result is itself JSON text holding the
			// forum array.
			String result = (String) arg0.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(result, new TypeToken<Model>() {
			}.getType());
			if (model == null) {
				Toast.makeText(WeixinOrientActivity.this,
						getResources().getString(R.string.http_response_error),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Any status other than "9000" stops here without navigating.
			if (!model.getStatus().equals("9000")) {
				Toast.makeText(WeixinOrientActivity.this, "", Toast.LENGTH_SHORT).show();
				return;
			} else {
				// Second parse: the wrapper's result string is decoded as a list of ForumVO, and
				// only each fid is kept.
				List<ForumVO> forumlist = gson.fromJson(model.getResult(),
						new TypeToken<List<ForumVO>>() {
						}.getType());
				List<String> strlist = new ArrayList<String>();
				for (ForumVO forum : forumlist) {
					strlist.add(forum.getFid() + "");
				}
				Intent intent = new Intent();
				intent.putExtra("user_name", reg_name);
				intent.putExtra("head_url", head_url);
				intent.putExtra("openid", openid);
				intent.putExtra("user_class", class_no);
				intent.putExtra("user_type", identity);
				intent.putExtra("is_register", "true");
				// Arrays.toString gives bracketed, comma-separated text, e.g. fids 3 and 7 become
				// "[3, 7]".
				intent.putExtra("forumlist",
						Arrays.toString(strlist.toArray()));
				intent.setClass(WeixinOrientActivity.this,
						WeixinDirectionActivity.class);
				startActivity(intent);
				// Finishing after startActivity removes this screen, so going back from the next
				// screen does not land here.
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_orient);// 微信定向界面布局
		ViewUtils.inject(this);// xUtils的view注解
		mPushAgent = PushAgent.getInstance(this);
		// 同时启动应用时，打开推送服务
		mPushAgent.onAppStart();
		id_jiazhang = (ImageView) findViewById(R.id.id_jiazhang);
		id_student = (ImageView) findViewById(R.id.id_Student);
		id_class_button = (ImageView) findViewById(R.id.id_class_button);
		c1 = (CheckBox) findViewById(R.id.ori_gaozhong);
		c2 = (CheckBox) findViewById(R.id.ori_benke);
		c3 = (CheckBox) findViewById(R.id.ori_yanjiusheng);

		Intent intent = getIntent();
		// Read under the key "username" and forwarded under "user_name".
		reg_name = intent.getStringExtra("username");
		head_url = intent.getStringExtra("head_url");
		openid = intent.getStringExtra("openid");
		// 选择家长身份
		id_jiazhang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (identityToggle) {
					id_jiazhang.setImageResource(R.drawable.shenfen_click);
					id_student.setImageResource(R.drawable.shenfen);
					identity = "0";
					identityToggle = false;
				}
			}
		});
		// 选择学生身份
		id_student.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				id_jiazhang.setImageResource(R.drawable.shenfen);
				id_student.setImageResource(R.drawable.shenfen_click);
				identity = "1";
				identityToggle = true;
			}
		});
		id_class_button.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				// At least one education box must be checked; otherwise a toast asks for one and
				// no request is sent.
				if (c1.isChecked() || c2.isChecked() || c3.isChecked()) {
				} else {
					Toast.makeText(WeixinOrientActivity.this, "请选择学历(必选)",
							Toast.LENGTH_SHORT).show();
					return;

				}
				// Maps c1, c2 and c3 to the digits 0, 1 and 2, concatenated in ascending order.
				// For example, c1 plus c3 gives "02" and c2 alone gives "1". The three-box case is
				// tested first, so "012" is not taken by a pair branch.
				if (c1.isChecked() && c2.isChecked() && c3.isChecked()) {
					class_no = "012";
				} else if (c1.isChecked() && c2.isChecked()) {
					class_no = "01";
				} else if (c1.isChecked() && c3.isChecked()) {
					class_no = "02";
				} else if (c1.isChecked()) {
					class_no = "0";
				} else if (c2.isChecked() && c3.isChecked()) {
					class_no = "12";
				} else if (c2.isChecked()) {
					class_no = "1";
				} else if (c3.isChecked()) {
					class_no = "2";
				}
				// Each click makes a new HttpUtils and sends a GET with type, class, time,
				// versionCode, source and platform=android.
				httputils = new HttpUtils();
				httputils.send(HttpRequest.HttpMethod.GET, check_class_iden + identity
						+ "&class=" + class_no + "&time="
						+ StringUtils.getDateLine() + "&versionCode="
						+ BaseApplication.getAppVersionName() + "&source="
						+ BaseApplication.getAppSource() + "&platform="
						+ "android", callBack);
			}
		});
	}

	public void onResume() {
		super.onResume();
		// Umeng analytics session tracking, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void back_orient(View view) {
		// The cancel button, labelled as confirm, goes to LoginActivity and finishes this screen.
		// The confirm button, labelled as cancel, only closes the dialog.
		new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
				.setTitleText("退出")
				.setContentText("您是否放弃注册？")
				.setCancelText("确 认")
				.setConfirmText("取 消")
				.showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						Intent intent = new Intent(WeixinOrientActivity.this,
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
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		boolean isExit = true;
		// Only the first back press (repeat count 0) shows the dialog, and returning true consumes
		// it. Other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
					.setTitleText("退出").setContentText("您是否退出注册？")
					.setCancelText("退 出").setConfirmText("取 消")
					.showCancelButton(true)
					.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							Intent intent = new Intent(
									WeixinOrientActivity.this,
									LoginActivity.class);
							startActivity(intent);
							finish();
						}
					})
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.dismiss();
						}
					}).show();
		} else
			isExit = super.onKeyDown(keyCode, event);
		return isExit;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// On destroy, a single-entry map sets "weixin_shouquan" to "false" through
		// SharedPreferencesUtil.add.
		SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("weixin_shouquan", "false");
		preferencesUtil.add(map);
	}
}
