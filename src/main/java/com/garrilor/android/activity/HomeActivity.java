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

import com.garrilor.android.R;
import com.garrilor.android.activity.home.HomeFragmentActivity;
import com.garrilor.android.activity.message.MessageFragmentActivity;
import com.garrilor.android.activity.personal.PersonalInfoActivity;
import com.garrilor.android.utils.SystemConstant;

/*
 * 主界面：底部四个按钮切换的标签页（首页、发现、消息、我的），消息有新通知时显示红点
 */
public class HomeActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {

	private TabHost tabHost;
	private RadioGroup radioGroup;
	private ImageView messageDot;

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

	@Override
	protected void onDestroy() {
		unregisterReceiver(messageReceiver);
		super.onDestroy();
	}
}
