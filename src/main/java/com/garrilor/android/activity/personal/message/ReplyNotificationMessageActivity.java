/*
 * Shows one reply or moderation notification. onCreate reads the "type" and "note" extras from the
 * launching intent, picks an icon from type and shows note as text. It also starts the push
 * agent's app-start statistics, and pairs MobclickAgent resume and pause calls with the activity
 * lifecycle. Leaving via the back key plays a slide-right exit animation.
 */
package com.garrilor.android.activity.personal.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilor.android.R;
import com.garrilor.android.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 回复通知信息二级界面
 * */
public class ReplyNotificationMessageActivity extends BaseActivity {
	private PushAgent mPushAgent;
	private ImageView thread_notification_icon;
	private TextView thread_digest_notification_textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reply_notificationmessage);
		setNeedBackGesture(true);
		mPushAgent = PushAgent.getInstance(ReplyNotificationMessageActivity.this);
		/** 友盟统计开启应用统计 */
		mPushAgent.onAppStart();
		thread_notification_icon = (ImageView) findViewById(R.id.thread_notification_icon);
		thread_digest_notification_textview = (TextView) findViewById(R.id.thread_digest_notification_textview);
		Intent intent = getIntent();
		String type = intent.getStringExtra("type");
		String note = intent.getStringExtra("note");

		// Only the icon depends on type; every branch sets the same note text.
		if (type.equals("moderate_删除")) {
			thread_notification_icon
					.setImageResource(R.drawable.thread_delete_notification_icon);
			thread_digest_notification_textview.setText(note);
		} else if (type.equals("moderate_BNP")) {
			thread_notification_icon
					.setImageResource(R.drawable.thread_pingbi_notification_icon);
			thread_digest_notification_textview.setText(note);
		} else {
			thread_notification_icon
					.setImageResource(R.drawable.thread_digest_notification_icon);
			thread_digest_notification_textview.setText(note);
		}
	}

	/**
	 * These base-class hooks stay empty because onCreate does the view lookup and data binding
	 * itself.
	 */
	@Override
	protected void findViewById() {
	
		
	}

	@Override
	protected void initView() {
	
		
	}

	/**
	 * Unlike onBackPressed, this finishes without overriding the transition, so the default exit
	 * animation plays.
	 */
	public void back_notification(View v) {
		finish();
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Must stay paired with the onPause call below so each analytics session is opened and
		// closed.
		MobclickAgent.onResume(ReplyNotificationMessageActivity.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(ReplyNotificationMessageActivity.this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super.onBackPressed has finished the activity, so the slide animations
		// replace the default exit transition.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

}
