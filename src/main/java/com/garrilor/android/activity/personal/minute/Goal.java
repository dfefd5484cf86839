/*
 * An Android screen where the user ticks up to ten forum checkboxes and then submits them to
 * update the user's type on the server. The intent extras "class" and "identity" decide which rows
 * are shown and which fixed forum ids are appended. check_list is shared state: it is seeded from
 * the boxes' initial states, then kept in step by one listener per box. The next button requires
 * one of boxes 7 to 10 and sends the list in a GET request. The callback parses the reply and, on
 * status "9000", stores the list and opens HomeActivity.
 */
package com.garrilor.android.activity.personal.minute;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.garrilor.android.R;
import com.garrilor.android.activity.HomeActivity;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.vo.AuthorInfo;
import com.garrilor.android.vo.Model;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Goal extends BaseActivity {
	private LinearLayout lin1, lin2, lin3, lin4, lin5, lin6;
	private CheckBox gaming1, gaming2, gaming3, gaming4, gaming5, gaming6,
			gaming7, gaming8, gaming9, gaming10;
	private TextView text1, text2, text3, text4;
	Context context;
	String class_no;
	private ArrayList<String> mlist;
	private ImageView directions_next_one;
	String email;
	HttpUtils httputils;
	String identity;
	/**
	 * Forum ids as strings, in the order they were ticked; it is created in initView, so it is
	 * null until that has run.
	 */
	private ArrayList<String> check_list;
	Object[] fidArray;
	/**
	 * Serialized ids, e.g. ids 2 and 42 give "[2, 42]" from Arrays.toString, then "[2,42]" once
	 * the click handler strips the spaces.
	 */
	private String forum_list;
	private SharedPreferencesUtil preferencesUtil;
	/**
	 * Ends with "user_type=", so the identity string concatenated after it becomes that
	 * parameter's value.
	 */
	private static final String xiugai = PropertiesUtil.getServerAddress()
			+ "personal.action?action=updateUserType&user_type=";
	private SweetAlertDialog sweetDialog;
	/* Push */
	private PushAgent mPushAgent;
	String uid;
	String mobile, username, register_name, phone, password, forum_list_id,
			type, pass, Str;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_directions);
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		// initData must run first, because findViewById builds the preferences helper from
		// context. findViewById must in turn run before initView, which reads the checkbox states
		// it looked up.
		initData();
		findViewById();
		initView();
		directions_next_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At least one of boxes 7 to 10 must be ticked; otherwise only the hint toast is
				// shown and nothing is sent.
				if (gaming7.isChecked() || gaming8.isChecked()
						|| gaming9.isChecked() || gaming10.isChecked()) {
					// removeAll drops every copy of the four fixed ids, so pressing the button
					// again after a failed request does not stack duplicates.
					check_list.removeAll(Arrays.asList("51", "52", "84", "56"));
					// Only identity "0" gets 51; any other value gets 52. For example, identity
					// "0" with [2, 42] becomes [2, 42, 51, 84, 56].
					if (identity.equals("0")) {
						check_list.add("51");
						check_list.add("84");
						check_list.add("56");

					} else {
						check_list.add("52");
						check_list.add("84");
						check_list.add("56");
					}
					fidArray = check_list.toArray();
					forum_list = Arrays.toString(fidArray);
					forum_list = forum_list.replaceAll(" ", "");
					preferencesUtil.get("flag");
					if (ActivityUtil.isNetworkAvailable(context)) {

						httputils = new HttpUtils();
						// Builds the query with user_type, user_class, forum_list, uid,
						// type=common and versionCode (the app's version name). The bracketed list
						// is inserted as it is, and the reply goes to callBack.
						httputils.send(HttpRequest.HttpMethod.GET, xiugai
								+ identity + "&user_class=" + class_no
								+ "&forum_list=" + forum_list + "&uid=" + uid
								+ "&type=" + "common" + "&versionCode="
								+ BaseApplication.getAppVersionName(),
								callBack);
						System.out.println("1111111111111111111111111111111");
						System.out.println(uid);
					} else {
						Toast.makeText(Goal.this, "请连接网络", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(Goal.this, "想去哪里留学(必选一条)",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void findViewById() {
		// Relies on context already being set by initData.
		preferencesUtil = new SharedPreferencesUtil(context);
		uid = preferencesUtil.get("uid");
		Intent intent = getIntent();
		class_no = intent.getStringExtra("class");
		identity = intent.getStringExtra("identity");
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
		// contains tests for the character anywhere, so class "12" keeps all rows, while "2" hides
		// rows 3 and 4 and unticks boxes 3 and 4. No listener is attached yet, so these unticks do
		// not touch check_list; initforumlist then skips those boxes.
		if (!class_no.contains("1")) {
			lin3.setVisibility(View.GONE);
			lin4.setVisibility(View.GONE);
			gaming3.setChecked(false);
			gaming4.setChecked(false);
		}
		if (!class_no.contains("2")) {
			lin5.setVisibility(View.GONE);
			lin6.setVisibility(View.GONE);
			gaming5.setChecked(false);
			gaming6.setChecked(false);
		}
	}

	@Override
	protected void initView() {
		// Created before initforumlist and the listeners, since both write into it.
		check_list = new ArrayList<String>();
		initforumlist();
		// Each listener adds its id when its box becomes checked and removes one copy of the id
		// when it is unchecked, so the list mirrors the boxes from here on.
		gaming1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (gaming1.isChecked()) {
					check_list.add("2");
					System.out.println("===========" + check_list.size());
				} else {
					check_list.remove("2");
				}
			}
		});
		gaming2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (gaming2.isChecked()) {
					check_list.add("36");
				} else {
					check_list.remove("36");
				}
			}
		});
		gaming3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (gaming3.isChecked()) {
					check_list.add("37");
				} else {
					check_list.remove("37");
				}
			}
		});

		gaming4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (gaming4.isChecked()) {
					check_list.add("38");
				} else {
					check_list.remove("38");
				}
			}
		});

		gaming5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (gaming5.isChecked()) {
					check_list.add("39");
				} else {
					check_list.remove("39");
				}
			}
		});
		gaming6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (gaming6.isChecked()) {
					check_list.add("40");
				} else {
					check_list.remove("40");
				}
			}
		});
		gaming7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (gaming7.isChecked()) {
					check_list.add("42");

				} else {
					check_list.remove("42");
				}
			}
		});
		gaming8.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (gaming8.isChecked()) {
					check_list.add("43");
				} else {
					check_list.remove("43");
				}
			}
		});
		gaming9.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (gaming9.isChecked()) {
					check_list.add("44");
				} else {
					check_list.remove("44");
					System.out.println(check_list + "11111111111111111111");
				}
			}
		});
		gaming10.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (gaming10.isChecked()) {
					check_list.add("45");
				} else {
					check_list.remove("45");
				}
			}
		});
	}

	/**
	 * Captures the boxes already checked when the layout loads. The listeners are registered after
	 * this call, so they only react to later changes.
	 */
	private void initforumlist() {
		if (gaming1.isChecked()) {
			check_list.add("2");
		}
		if (gaming2.isChecked()) {
			check_list.add("36");
		}
		if (gaming3.isChecked()) {
			check_list.add("38");
		}
		if (gaming4.isChecked()) {
			check_list.add("37");
		}
		if (gaming5.isChecked()) {
			check_list.add("39");
		}
		if (gaming6.isChecked()) {
			check_list.add("40");
		}
		if (gaming7.isChecked()) {
			check_list.add("42");
		}
		if (gaming8.isChecked()) {
			check_list.add("43");
		}
		if (gaming9.isChecked()) {
			check_list.add("44");
		}
		if (gaming10.isChecked()) {
			check_list.add("45");
		}
		// These values are recomputed on click; the copy built here keeps the spaces from
		// Arrays.toString.
		fidArray = check_list.toArray();
		forum_list = Arrays.toString(fidArray);
		System.out.println(forum_list + "------+++++++++++++");

	}

	@Override
	protected void initData() {
		context = Goal.this;
		Intent intent = getIntent();
		class_no = intent.getStringExtra("class");
		identity = intent.getStringExtra("identity");
	}

	/**
	 * 修改用户类型请求的回调
	 */
	RequestCallBack callBack = new RequestCallBack() {
		@Override
		public void onStart() {
			// Held in sweetDialog so that onFailure and onSuccess can dismiss it;
			// setCancelable(true) lets the user close it while the request is still running.
			sweetDialog = new SweetAlertDialog(Goal.this,
					SweetAlertDialog.PROGRESS_TYPE)
					.setTitleText("修改中...");
			sweetDialog.show();
			sweetDialog.setCancelable(true);
			sweetDialog.getProgressHelper().setBarColor(
					getResources().getColor(R.color.blue_btn_bg_color));
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(Goal.this, "服务器响应失败", Toast.LENGTH_SHORT).show();
			sweetDialog.dismiss();
		}

		@Override
		public void onSuccess(ResponseInfo arg0) {
			// 去掉启动动画
			sweetDialog.dismiss();
			Gson gson = new Gson();
			Model str = null;
			// The body is read as a String and mapped onto Model; a null Model is reported with
			// the generic response-error string.
			String text = (String) arg0.result;
			str = gson.fromJson(text, new TypeToken<Model>() {
			}.getType());
			/**
			 * status表明服务器响应状态
			 */
			if (str == null) {
				Toast.makeText(Goal.this,
						getResources().getString(R.string.http_response_error),
						Toast.LENGTH_SHORT).show();
			} else {
				// Only status "9000" counts as success; any other status leaves the user on this
				// screen with a failure toast.
				if (str.getStatus().equals("9000")) {
					// Rebuilds the user's info from values already stored in preferences, to pass
					// to HomeActivity as the "userinfo" extra.
					AuthorInfo authorInfoNew = new AuthorInfo(
							preferencesUtil.get("uid"),
							preferencesUtil.get("author"),
							preferencesUtil.get("icon"),
							preferencesUtil.get("accessToken"),
							preferencesUtil.get("flag"),
							preferencesUtil.get("group"),
							preferencesUtil.get("forumlist"), "");
					Intent intent = new Intent();
					intent.setClass(Goal.this, HomeActivity.class);
					intent.putExtra("userinfo", authorInfoNew);
					// Saves the same forum_list string that was sent, under the key "forum_list",
					// before navigating.
					Map<String, String> user = new HashMap<String, String>();
					user.put("forum_list", forum_list);
					preferencesUtil.add(user);
					startActivity(intent);
					// Finishing removes this screen from the back stack, so back from the home
					// screen does not return here.
					finish();

				} else {
					Toast.makeText(Goal.this, "请求服务器失败...", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	};

	/*
	 * 实现返回上一页点击事件
	 */
	public void back_direction(View v) {
		// Closes the screen without sending anything; whatever is in check_list is discarded.
		finish();
	}

	/**
	 * Paired with the analytics call in onPause, so each period the screen is visible is recorded.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 友盟统计模块，调用方法。
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟统计模块，调用方法。
		MobclickAgent.onPause(this);
	}
}
