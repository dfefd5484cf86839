package com.garrilor.android.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.garrilor.android.R;
import com.garrilor.android.activity.home.HomeFragmentActivity;
import com.garrilor.android.activity.message.MessageFragmentActivity;
import com.garrilor.android.activity.personal.PersonalInfoActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.utils.SystemConstant;
import com.garrilor.android.vo.Model;
import com.garrilor.android.vo.NoticeMessage;

import java.util.List;

/*
 * 主界面：底部四个按钮切换的标签页（首页、发现、消息、我的），消息有新通知时显示红点
 */
public class HomeActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {

	private TabHost tabHost;
	private RadioGroup radioGroup;
	private ImageView messageDot;
	private static String check_message = PropertiesUtil.getServerAddress() + "personal.action?action=getNewMessageNum&uid=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);
		tabHost = getTabHost();
		radioGroup = (RadioGroup) findViewById(R.id.home_radio_button_group);
		messageDot = (ImageView) findViewById(R.id.home_tab_message_dot);
		radioGroup.setOnCheckedChangeListener(this);
		addTab("home", HomeFragmentActivity.class);
		addTab("found", FoundActivity.class);
		addTab("message", MessageFragmentActivity.class);
		addTab("personal", PersonalInfoActivity.class);
		registerReceiver(messageReceiver, new IntentFilter(SystemConstant.GARRILOR_TABHOST_MESSAGE_RECEIVER));
		registerReceiver(readReceiver, new IntentFilter(SystemConstant.GARRILOR_MESSAGE_RECEIVER));
	}

	// 在消息标签上从私信对话等页面回来时，重新查询未读数
	@Override
	protected void onResume() {
		super.onResume();
		if ("message".equals(tabHost.getCurrentTabTag())) {
			sendBroadcast(new Intent(SystemConstant.GARRILOR_MESSAGE_RECEIVER));
		}
	}

	private void addTab(String tag, Class<?> cls) {
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(new View(this))
				.setContent(new Intent(this, cls)));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.home_tab_shequ:
			tabHost.setCurrentTabByTag("home");
			break;
		case R.id.home_tab_found:
			tabHost.setCurrentTabByTag("found");
			break;
		case R.id.home_tab_message:
			tabHost.setCurrentTabByTag("message");
			break;
		case R.id.home_tab_personal:
			tabHost.setCurrentTabByTag("personal");
			break;
		}
	}

	// 心跳服务和消息中心发来的新消息标记：flag 为 "1" 时显示红点，"0" 时清除
	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			messageDot.setVisibility("1".equals(intent.getStringExtra("flag")) ? View.VISIBLE : View.GONE);
		}
	};

	// 消息中心读过消息后发来的广播：重新查询未读数，交给 messageReceiver 显示或清除红点
	private BroadcastReceiver readReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			new HttpUtils().send(HttpRequest.HttpMethod.GET, check_message + new SharedPreferencesUtil(HomeActivity.this).get("uid")
					+ "&time=" + StringUtils.getDateLine() + "&versionCode=" + BaseApplication.getAppVersionName(), checkCallBack);
		}
	};

	private RequestCallBack checkCallBack = new RequestCallBack() {
		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			Gson gson = new Gson();
			Model model = gson.fromJson((String) responseInfo.result, new TypeToken<Model>() {}.getType());
			if (model != null && model.getStatus().equals("9000")) {
				List<NoticeMessage> mlist = gson.fromJson(model.getResult(), new TypeToken<List<NoticeMessage>>() {}.getType());
				int msum = 0;
				for (NoticeMessage vo : mlist) {
					msum += Integer.parseInt(vo.getNum());
				}
				Intent msg_intent = new Intent(SystemConstant.GARRILOR_TABHOST_MESSAGE_RECEIVER);
				msg_intent.putExtra("flag", msum > 0 ? "1" : "0");
				sendBroadcast(msg_intent);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(messageReceiver);
		unregisterReceiver(readReceiver);
		super.onDestroy();
	}
}
