/*
 * Lets a user who arrived from a Weibo login pick an identity and one or more education levels,
 * then asks the server for the matching forum list before moving on to SinaDirectionActivity.
 * onCreate reads the username, head_url and openid extras and wires the image buttons and
 * checkboxes. The class button builds class_no and sends a GET whose reply lands in callBack. On
 * status 9000 callBack forwards the extras, the choices and the forum ids, then finishes this
 * activity. Leaving through back or back_orient returns to LoginActivity, and onDestroy clears the
 * QQ session and the sina_shouquan flag.
 */
package com.garrilor.android.activity;

import android.app.ProgressDialog;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garrilor.android.R;
import com.garrilor.android.base.BaseActivity;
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
 * 微博认证
 */
public class SinaSorientActivity extends BaseActivity {

	private ImageView id_jiazhang,id_student;
	private ImageView id_class_button;
	private ProgressDialog progressDialog;
	private HttpUtils httputils;
	private ArrayList<Principal> list;
	private CheckBox highSchoolBox, undergradBox, postgradBox;
	private String class_no="";
	/**
	 * Sent as the type parameter: "0" at start and after a tap on id_jiazhang, "1" after a tap on
	 * id_student.
	 */
	private String identity = "0";
	/**
	 * Gates the id_jiazhang listener: a tap there clears it, so repeat taps do nothing until
	 * id_student sets it back to true.
	 */
	Boolean canToggle = true;
	String openid;
	String head_url;
	int selected;
	private PushAgent mPushAgent;
	private String reg_name;
	/**
	 * Prefix for the forum list request; the identity is appended straight after type=, and the
	 * class and client parameters follow it.
	 */
	private static final String check_class_iden = PropertiesUtil.getServerAddress()
			+ "register.action?action=getForumList&type=";
	private String type , name,status,posts,todayposts,yesterdayposts,threads,fid,fup,rank,displayorder;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_orient);
		ViewUtils.inject(this);
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();

		id_jiazhang = (ImageView) findViewById(R.id.id_jiazhang);
		id_student = (ImageView) findViewById(R.id.id_Student);
		id_class_button = (ImageView) findViewById(R.id.id_class_button);
		highSchoolBox = (CheckBox) findViewById(R.id.ori_gaozhong);
		undergradBox = (CheckBox) findViewById(R.id.ori_benke);
		postgradBox = (CheckBox) findViewById(R.id.ori_yanjiusheng);
		Intent intent = getIntent();
		reg_name = intent.getStringExtra("username");
		head_url = intent.getStringExtra("head_url");
		openid = intent.getStringExtra("openid");

		id_jiazhang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Switches only when canToggle is true, then clears it so the parent choice stays
				// latched until the student image is tapped.
				if (canToggle) {
					id_jiazhang.setImageResource(R.drawable.shenfen_click);
					id_student.setImageResource(R.drawable.shenfen);
					identity = "0";
					canToggle = false;
				}
			}
		});

		id_student.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				id_jiazhang.setImageResource(R.drawable.shenfen);
				id_student.setImageResource(R.drawable.shenfen_click);
				identity = "1";
				canToggle = true;

			}

		});

		id_class_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At least one level is required; with none checked, only a toast is shown and no
				// request goes out.
				if (!highSchoolBox.isChecked() && !undergradBox.isChecked()
						&& !postgradBox.isChecked()){
					Toast.makeText(SinaSorientActivity.this, "请选择学历(必选)", Toast.LENGTH_SHORT).show();
				}else {
					// Builds class_no from the checked boxes as ascending digits: high school 0,
					// undergraduate 1, postgraduate 2. The three-box case is tested first so that
					// a two-box branch cannot catch it. For example, high school plus postgraduate
					// fails the first two tests and yields "02".
					if (highSchoolBox.isChecked() && undergradBox.isChecked()
							&& postgradBox.isChecked()) {
						class_no = "012";
					} else if (highSchoolBox.isChecked() && undergradBox.isChecked()) {
						class_no = "01";
					} else if (highSchoolBox.isChecked() && postgradBox.isChecked()) {
						class_no = "02";
					} else if (highSchoolBox.isChecked()) {
						class_no = "0";
					} else if (undergradBox.isChecked() && postgradBox.isChecked()) {
						class_no = "12";
					} else if (undergradBox.isChecked()) {
						class_no = "1";
					} else if (postgradBox.isChecked()) {
						class_no = "2";
					}
						/**
						 *  直接返回论坛列表
						 */
						httputils = new HttpUtils();
						// The GET is asynchronous, and callBack reads identity and class_no again,
						// so the values forwarded are those held when the reply arrives, not
						// necessarily those sent.
						httputils.send(
								HttpRequest.HttpMethod.GET,
								check_class_iden + identity + "&class=" + class_no
										+ "&time=" + StringUtils.getDateLine()
										+ "&versionCode="
										+ BaseApplication.getAppVersionName()
										+ "&source="
										+ BaseApplication.getAppSource()
										+ "&platform=android",
								callBack);
				}
			}
		});
	}

	/**
	 * One instance serves every class button press and handles the forum list reply.
	 */
	RequestCallBack callBack = new RequestCallBack() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(SinaSorientActivity.this, "服务器响应失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String result = (String) responseInfo.result;

			Gson gson=new Gson();
			// Model wraps a status code and a result string; Gson returns null for an empty body,
			// and that case gets the generic response error.
			Model dto=gson.fromJson(result, new TypeToken<Model>() {}.getType());
			if (dto == null) {
				Toast.makeText(SinaSorientActivity.this, getResources().getString(R.string.http_response_error),
						Toast.LENGTH_SHORT).show();
			} else {
				switch (dto.getStatus()) {
					case "9000":
						// The result string is itself JSON and is decoded a second time into the
						// forum list.
						List<ForumVO> list =gson.fromJson(dto.getResult(), new TypeToken<List<ForumVO>>() {}.getType());
						List<String> forumlist=new ArrayList<String>();
						for (ForumVO forum:list){
							forumlist.add(forum.getFid()+"");
						}
						Intent intent = new Intent();
						intent.putExtra("user_name",reg_name);
						intent.putExtra("head_url", head_url);
						intent.putExtra("openid", openid);
						intent.putExtra("user_class", class_no);
						intent.putExtra("user_type", identity);
						intent.putExtra("is_register", "true");
						// Arrays.toString gives a bracketed, comma-separated list, so fids 3 and 7
						// travel as "[3, 7]".
						intent.putExtra("forumlist", Arrays.toString(forumlist.toArray()));
						intent.setClass(SinaSorientActivity.this, SinaDirectionActivity.class);
						startActivity(intent);
						// Finishing removes this screen, which in turn leads to onDestroy and its
						// logout.
						finish();
						break;
					default:
						Toast.makeText(SinaSorientActivity.this, "服务器响应失败", Toast.LENGTH_SHORT).show();
						break;
				}
			}

		}
	};


	@OnClick(R.id.back_ori_image)
	public void back_ori_image(View view) {
		// Opens RegisterActivity without finishing, so this screen stays on the back stack beneath
		// it.
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);

	}

	@OnClick(R.id.ori_text)
	public void ori_text(View view) {
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);

	}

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

	public void back_orient(View view) {
		// The cancel button leaves for LoginActivity and finishes; the confirm button only
		// dismisses the dialog and keeps the user here.
		new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
				.setTitleText("退出")
				.setContentText("您是否放弃注册？")
				.setCancelText(" 确认  ")
				.setConfirmText(" 取消  ")
				.showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						Intent intent = new Intent(SinaSorientActivity.this,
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

	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a press (repeat count 0) opens the exit dialog and is
		// consumed; held repeats and other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
			.setTitleText("退出")
			.setContentText("您是否放弃注册？")
			.setCancelText(" 退出  ")
			.setConfirmText(" 取消  ")
			.showCancelButton(true)
			.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sDialog) {
					Intent intent = new Intent(SinaSorientActivity.this, LoginActivity.class);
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
			// 自定义dialog
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs on every destroy, including after the successful hand-off: it logs out the QQ
		// session and stores sina_shouquan as "false".
		SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(this);
		Map<String, String> map = new HashMap<String, String>();
		QQLoginUtil qqlogin=new QQLoginUtil(this);
		qqlogin.qqLogout();
		map.put("sina_shouquan","false");
		preferencesUtil.add(map);
	}
	
	/**
	 * Left empty; onCreate does the view lookup and listener setup itself.
	 */
	@Override
	protected void findViewById() {
		
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initData() {
		
	}
}
