/*
 * Registration step where the user picks an identity with two image toggles and one or more
 * education levels with three check boxes, then fetches the matching forum list from the server. A
 * click on the class button turns the checked boxes into class_no and sends a GET carrying
 * identity, class, time, platform and version. The shared callBack shows a progress dialog, parses
 * the JSON into a Model and then into a Principal list, and saves the forum ids to shared
 * preferences. It then forwards the registration extras to ChooseForumActivity. The back key and
 * back_orient both ask for confirmation before returning to LoginActivity, and a receiver
 * registered in initData closes this screen when a broadcast carries register_flag "success".
 */
package com.garrilor.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.vo.Model;
import com.garrilor.android.vo.Principal;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrientActivity extends BaseActivity {
	private ImageView id_jiazhang, id_student, id_class_button;
	private CheckBox c1, c2, c3;
	/**
	 * Holds the digits of the checked education levels in ascending order; it is empty until the
	 * class button is clicked with at least one box checked.
	 */
	private String class_no = "";
	/**
	 * Copied from the launching intent in findViewById and passed on unchanged to the next screen;
	 * each may be null if the extra was absent.
	 */
	private String reg_name,  reg_pass,register_name;
	int selected;
	/**
	 * Starts as "0", which matches the jiazhang image; the student image sets "1". The value is
	 * appended straight after "type=" in the request.
	 */
	private String identity = "0";
	/**
	 * Built once when the class loads, so the server address is read a single time.
	 */
	private static final String check_class_iden = PropertiesUtil.getServerAddress()+ "register.action?action=getForumList&type=";
	private HttpUtils httputils;
	/**
	 * Gates the jiazhang click: that handler runs only while b is true and then sets it to false,
	 * and the student click sets it back to true.
	 */
	Boolean b = true;
	private PushAgent mPushAgent;
	private OrientReceiver receiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_orient);
		// Order matters: views are injected and looked up before initView attaches listeners to
		// them, and initData registers the receiver last.
		ViewUtils.inject(this);
		findViewById();
		initView();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * In the dialog, the cancel button is labelled "确认" and performs the exit to LoginActivity,
	 * while the confirm button is labelled "取消" and only dismisses the dialog.
	 */
	public void back_orient(View view) {
		SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(OrientActivity.this,
				SweetAlertDialog.WARNING_TYPE)
				.setTitleText("退出")
				.setContentText("您是否放弃注册？")
				.setCancelText(" 确认  ")
				.setConfirmText(" 取消  ")
				.showCancelButton(true)
				.setCancelClickListener(
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
									Intent intent = new Intent(OrientActivity.this,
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
						});
		sweetAlertDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isOnKeyDown = false;
		// Only the first back press opens the dialog; repeated key events and other keys fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(OrientActivity.this,
					SweetAlertDialog.WARNING_TYPE)
					.setTitleText("退出")
					.setContentText("您是否退出注册？")
					.setCancelText(" 退出  ")
					.setConfirmText(" 取消  ")
					.showCancelButton(true)
					.setCancelClickListener(
							new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
										Intent intent = new Intent(OrientActivity.this,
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
							});
			sweetAlertDialog.show();
			// Returning true consumes the back key, so the default handling does not also finish
			// the activity.
			isOnKeyDown = true;
		}else{
			isOnKeyDown = super.onKeyDown(keyCode, event);
		}
		return isOnKeyDown;
	}

	@Override
	protected void findViewById() {
		// Starts the Umeng push agent for this screen before the views are looked up.
		mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
		id_jiazhang = (ImageView) findViewById(R.id.id_jiazhang);
		id_student = (ImageView) findViewById(R.id.id_Student);
		id_class_button = (ImageView) findViewById(R.id.id_class_button);
		c1 = (CheckBox) findViewById(R.id.ori_gaozhong);
		c2 = (CheckBox) findViewById(R.id.ori_benke);
		c3 = (CheckBox) findViewById(R.id.ori_yanjiusheng);
		Intent intent = getIntent();
		reg_name = intent.getStringExtra("username");
		reg_pass = intent.getStringExtra("pass");
		register_name = intent.getStringExtra("register_name");
	}

	@Override
	protected void initView() {
		id_jiazhang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (b) {
					id_jiazhang.setImageResource(R.drawable.shenfen_click);
					id_student.setImageResource(R.drawable.shenfen);
					identity = "0";
					b = false;
				}
			}
		});
		id_student.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				id_jiazhang.setImageResource(R.drawable.shenfen);
				id_student.setImageResource(R.drawable.shenfen_click);
				identity = "1";
				b = true;
			}
		});
		id_class_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 学历筛选 0 - 高中 1 - 本科 2 - 研究生
				if(c1.isChecked() == false && c2.isChecked() == false && c3.isChecked() == false){
					Toast.makeText(OrientActivity.this, "请选择学历(必选)", Toast.LENGTH_SHORT).show();
				}else{
					// The pairs that include c1 are tested before c1 alone, so all seven non-empty
					// combinations are covered. For example, c1 and c3 give "02", and c2 alone
					// gives "1".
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
					// A new HttpUtils is created on each click. With identity "1" and c2 and c3
					// checked, the URL contains "type=1&class=12".
					httputils = new HttpUtils();
					httputils.send(HttpRequest.HttpMethod.GET,
							check_class_iden + identity + "&class=" + class_no + "&time=" +StringUtils.getDateLine() + "&platform=android&versionCode="+BaseApplication.getAppVersionName(),
							callBack);
				}
			}
		});
	}

	@Override
	protected void initData() {
		// receive_flag makes sure the receiver is registered at most once for this instance.
		if (receive_flag) {
			IntentFilter filter = new IntentFilter("com.garrilor.android.orient.receiver");
			receiver = new OrientReceiver();
			registerReceiver(receiver, filter);
			receive_flag = false;
		}
	}
	class OrientReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String flag = intent.getStringExtra("register_flag");
			// Only "success" closes the screen; any other value is ignored.
			if (flag.equals("success")) {
				finish();
			}
		}
	}
	RequestCallBack callBack = new RequestCallBack() {

		@Override
		public void onStart() {
			// The dialog is stored in the sweetDialog field so that onFailure and onSuccess can
			// dismiss it.
			sweetDialog = new SweetAlertDialog(OrientActivity.this, SweetAlertDialog.PROGRESS_TYPE)
					.setTitleText("请稍等...");
			sweetDialog.show();
			sweetDialog.setCancelable(true);
			sweetDialog.getProgressHelper().setBarColor(
					getResources().getColor(R.color.blue_btn_bg_color));
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			sweetDialog.dismiss();
			Toast.makeText(OrientActivity.this, getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			sweetDialog.dismiss();
			String resultData = (String) responseInfo.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(resultData, new TypeToken<Model>(){  }.getType());
			// A null parse result is reported as a response error rather than a request error.
			if(model == null){
				Toast.makeText(OrientActivity.this, getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT)
				.show();
			}else{
				// Only status "9000" counts as success; any other status shows the request-error
				// toast.
				if(model.getStatus().equals("9000")){
					// The result payload is parsed a second time, this time into the Principal
					// list kept in the list field.
					list = gson.fromJson(model.getResult(), new TypeToken<List<Principal>>(){  }.getType());
					List<String> forum_list = new ArrayList<String>();
					for (Principal pri : list) {
						forum_list.add(pri.getFid()+"");
					}
					SharedPreferencesUtil sp_util = new SharedPreferencesUtil(OrientActivity.this);
					Map<String,String> map = new HashMap<String,String>();
					// Arrays.toString formats fids 3, 7 and 12 as "[3, 7, 12]". The same string is
					// stored under "forumlist" and also sent as an extra.
					map.put("forumlist", Arrays.toString(forum_list.toArray()));
					sp_util.add(map);
					Intent chooseForum = new Intent();
					chooseForum.putExtra("register_name", register_name);
					chooseForum.putExtra("username", reg_name);
					chooseForum.putExtra("pass", reg_pass);
					// The next screen receives the same class_no and identity values that were
					// sent to the server.
					chooseForum.putExtra("user_class", class_no);
					chooseForum.putExtra("user_type",identity);
					chooseForum.putExtra("is_register", "true");
					chooseForum.putExtra("forumlist", Arrays.toString(forum_list.toArray()));
					chooseForum.setClass(OrientActivity.this, ChooseForumActivity.class);
					startActivity(chooseForum);
					// Finishing removes this screen from the back stack, so leaving
					// ChooseForumActivity does not return here.
					finish();
				}else{
					Toast.makeText(OrientActivity.this, getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT)
					.show();
				}
			}
		}
	};
	/**
	 * Filled in onSuccess from the server's forum list.
	 */
	private ArrayList<Principal> list;
	private String fid;
	private String type;
	private String status;
	private String name;
	private String rank;
	private String threads;
	private String posts;
	private String todayposts;
	private String yesterdayposts;
	private String fup;
	private String displayorder;
	/**
	 * Shared by the request callbacks: onStart creates it, and both onFailure and onSuccess
	 * dismiss it.
	 */
	private SweetAlertDialog sweetDialog;
	/**
	 * Set to false in initData once the receiver is registered.
	 */
	private boolean receive_flag = true;
}
