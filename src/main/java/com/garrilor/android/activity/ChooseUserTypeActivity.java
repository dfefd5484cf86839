/*
 * Lets the user pick an identity and one or more of three checkbox options, then sends both to the
 * server. The identity is chosen with two image views that set identity to "0" or "1". The
 * checkboxes are folded into a digit string in class_no. Submitting sends a GET request whose
 * shared callback shows a progress dialog and parses the JSON reply. On status "9000" it opens
 * ChooseForumActivity with class_no and identity and closes this screen. The callback reads the
 * identity and class_no fields as they are when the response arrives.
 */
package com.garrilor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import cn.pedant.SweetAlert.ProgressHelper;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.garrilor.android.R;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.vo.Model;
import com.garrilor.android.vo.Principal;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class ChooseUserTypeActivity extends BaseActivity {

	/**
	 * The URL ends in "type=", so the identity digit is appended directly, followed by "&class="
	 * and the version name.
	 */
	private static final String check_class_iden = PropertiesUtil.getServerAddress()+"register.action?action=getForumList&type=";
	
	/**
	 * Stays empty until a submit with at least one box checked assigns it.
	 */
	private String class_no = "";
	// 身份定义
	private String identity = "0";
	// 身份设定
	Boolean identityToggle = true;
	// 提交按钮
	private ImageView id_class_button;

	private String name, status, threads;

	private String rank;

	private String type, posts, todayposts, yesterdayposts,
			fid, fup, displayorder;

	private CheckBox c1;
	private CheckBox c2;
	private CheckBox c3;
	
	private ImageView id_jiazhang, id_student;

	private SweetAlertDialog sweetDialog;
	
	private PushAgent mPushAgent;

	private HttpUtils httputils;
	
	/**
	 * Filled from the "result" part of a successful response.
	 */
	private ArrayList<Principal> list;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_orient);
		ViewUtils.inject(this);
		
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		// 组件
		id_jiazhang = (ImageView) findViewById(R.id.id_jiazhang);
		id_student = (ImageView) findViewById(R.id.id_Student);

		id_class_button = (ImageView) findViewById(R.id.id_class_button);

		c1 = (CheckBox) findViewById(R.id.ori_gaozhong);
		c2 = (CheckBox) findViewById(R.id.ori_benke);
		c3 = (CheckBox) findViewById(R.id.ori_yanjiusheng);

		id_jiazhang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guarded by identityToggle, so this branch runs only when the toggle is true.
				if (identityToggle) {
					id_jiazhang.setImageResource(R.drawable.shenfen_click);
					id_student.setImageResource(R.drawable.shenfen);
					identity = "0";
					identityToggle = false;
				}
			}
		});

		id_student.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				id_jiazhang.setImageResource(R.drawable.shenfen);
				id_student.setImageResource(R.drawable.shenfen_click);
				identity = "1";
				identityToggle = true;
			}
		});

		// 提交选择
		id_class_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 不为空时执行判断
				if (c1.isChecked() || c2.isChecked() || c3.isChecked()) {
					
					// Order matters: the three-box case and the pairs containing c1 must be tested
					// before c1 alone, or "012" would collapse to "0". Digits are box indices in
					// ascending order; for example, c2 and c3 checked fail every c1 test and yield
					// "12".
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
					//发送网络请求
					if (ActivityUtil.isNetworkAvailable(ChooseUserTypeActivity.this)) {
						httputils = new HttpUtils();
						// Example query tail with the student image and boxes 1 and 3 checked:
						// type=1&class=02&versionCode=<version name>.
						httputils.send(HttpMethod.GET, check_class_iden+ identity + "&class=" + class_no+"&versionCode=" + BaseApplication.getAppVersionName(), callBack);
					} else {
						Toast.makeText(ChooseUserTypeActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ChooseUserTypeActivity.this, "请选择学历(必选)", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initData() {

	}

	/**
	 * 网络请求回调类
	 */
	RequestCallBack callBack = new RequestCallBack() {

		@Override
		public void onStart() {
			// Created here and dismissed in both onFailure and onSuccess; setCancelable(true) lets
			// the user close it with back while waiting.
			sweetDialog = new SweetAlertDialog(ChooseUserTypeActivity.this, SweetAlertDialog.PROGRESS_TYPE)
					.setTitleText("修改中...");
			sweetDialog.show();
			sweetDialog.setCancelable(true);
			ProgressHelper helper = sweetDialog.getProgressHelper();
			helper.setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			sweetDialog.dismiss();
			Toast.makeText(ChooseUserTypeActivity.this, "请求服务器失败...", Toast.LENGTH_SHORT).show();
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(ResponseInfo response) {
			sweetDialog.dismiss();
			// The callback is a raw RequestCallBack, so the body must be cast to String.
			String result_json = (String) response.result;
			Gson gson = new Gson();
			Model mo = gson.fromJson(result_json, new TypeToken<Model>() {}.getType());//要转成javabean对象
			// 响应数据为空
			if (mo == null) {
				Toast.makeText(ChooseUserTypeActivity.this, getResources().getString(R.string.http_response_error),Toast.LENGTH_SHORT).show();
			} else {
				// "9000" is the only status treated as success; any other value shows the generic
				// failure toast.
				if (mo.getStatus().equals("9000")) {
					
					//解析principal数据
					list = gson.fromJson(mo.getResult(), new TypeToken<List<Principal>>(){}.getType());
					//成功跳转至选择板块界面
					Intent jump = new Intent();
					jump.putExtra("user_class", class_no);
					jump.putExtra("user_type", identity);
					// Marks the forum screen as opened from this flow with the value "update"
					// instead of from registration.
					jump.putExtra("is_register", "update");
					jump.setClass(ChooseUserTypeActivity.this, ChooseForumActivity.class);
					startActivity(jump);
					// Finishing removes this screen from the back stack, so back from the forum
					// list does not return here.
					finish();
					
				} else {
					Toast.makeText(ChooseUserTypeActivity.this, "请求服务器失败...", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics needs matching onResume/onPause calls to time the session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Takes a View so it can serve as a click handler; it closes the screen without sending
	 * anything.
	 */
	public void back_orient(View v) {
		finish();
	}

}
