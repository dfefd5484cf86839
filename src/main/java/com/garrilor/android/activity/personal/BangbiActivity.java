/*
 * Shows the value passed in the intent extra "bangbi" and, 10 ms after creation, covers the screen
 * with a popup of falling flakes while a shake sound plays. One FlakeView is created in onCreate
 * and shared by the popup and the lifecycle callbacks: onResume and onPause start and stop its
 * animation. showPopWindows puts that view into the popup's container. A worker thread removes it
 * again and closes the popup three seconds later.
 */
package com.garrilor.android.activity.personal;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrilor.android.R;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.utils.FlakeView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class BangbiActivity extends BaseActivity {

	/**
	 * Created once in onCreate, before onResume can call resume on it; it is re-parented into each
	 * popup's container.
	 */
	private FlakeView flakeView;
	private PopupWindow pop;
	private TextView bangbi;

	//友盟推送
	private PushAgent mPushAgent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bangbi);
		setNeedBackGesture(true); // 设置需要手势滑动返回
		bangbi = (TextView) findViewById(R.id.bangbi);

		//umeng推送初始化
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();

		flakeView = new FlakeView(this);

		String bb = getIntent().getStringExtra("bangbi");

		bangbi.setText(bb);

		// 实例化一个Handler对象
		Handler handler = new Handler();
		// Delaying the popup lets onCreate finish so the anchor view is attached to a window,
		// which PopupWindow.showAtLocation needs.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Passing false for show makes the popup close itself after three seconds.
				showPopWindows(bangbi, "2", false);
			}
		}, 10);
	}

	@Override
	protected void onResume() {
		super.onResume();
		flakeView.resume();
		MobclickAgent.onResume(this);
	}


	@Override
	protected void onPause() {
		super.onPause();
		flakeView.pause();
		MobclickAgent.onPause(this);
	}

	@SuppressLint("NewApi")
	private PopupWindow showPopWindows(View v, String type, boolean show) {
		final View view = getLayoutInflater().inflate(R.layout.view_login_reward, null);
		LinearLayout container = (LinearLayout) view.findViewById(R.id.container);

		container.addView(flakeView);
		// The activity window turns black behind the half-transparent popup and stays black after
		// the popup closes.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		flakeView.addFlakes(5);
		flakeView.setLayerType(View.LAYER_TYPE_NONE, null);
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// 需要设置一下此参数，点击外边可消失
		ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.half_color));
		pop.setBackgroundDrawable(dw);
		// 设置点击窗口外边窗口消失
		pop.setOutsideTouchable(true);
		// 设置此参数获得焦点，否则无法点击
		pop.setFocusable(true);

		pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The wait runs on a worker thread so the main thread keeps animating the
					// flakes.
					Thread.sleep(3000);//休眠3000毫秒
					//刷新界面的操作必须放置在主线程中执行
					BangbiActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Detaching the flake view first frees it from this container before
							// the popup goes away.
							container.removeAllViews();
							pop.dismiss();
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		// With show true the thread is built but never started, so the popup stays until an
		// outside touch or back dismisses it.
		if (!show) {
			thread.start();    //开启线程
		}

		// 创建Media实例
		MediaPlayer player = MediaPlayer.create(this, R.raw.shake);
		// 启动音频
		player.start();

		return pop;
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
	 * Closes the screen without the slide animation that onBackPressed adds.
	 */
	public void back_bangbi(View view) {
		this.finish();
	}

	/**
	 * 返回时设置Activity切换的动画
	 */
	public void onBackPressed() {
		super.onBackPressed();
		// Must come right after finish (run by super.onBackPressed) to replace this exit's
		// transition.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
