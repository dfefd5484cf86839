package com.garrilor.android.activity.personal.message;

import android.os.Bundle;

/**
 * 系统通知信息二级界面（显示extra "note"）：与回复通知信息界面相同，通知类型为系统通知
 * */
public class SystemMessageInfoActivity extends ReplyNotificationMessageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("type", "sendnotice");
		super.onCreate(savedInstanceState);
	}
}
