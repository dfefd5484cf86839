/*
 * Hosts a two-page message screen: a ViewPager holding a notification fragment and a
 * private-message fragment, two header labels that switch pages, and a cursor image that slides
 * under the selected tab. onCreate injects the views, then initView builds the pager and places
 * the cursor, and findViewById wires the label clicks. The page listener tracks currIndex and
 * animates the cursor between the two half-screen slots. Back presses use a static flag and a
 * delayed handler message so that a second press within two seconds stops a service and ends the
 * process.
 */
package com.garrilor.android.activity.message;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garrilor.android.R;
import com.garrilor.android.adapter.PagerAdapter;
import com.garrilor.android.base.AppManager;

public class MessageFragmentActivity extends FragmentActivity {
    /**
     * Static, so it is shared across instances; the first back press sets it and mHandler clears
     * it two seconds later.
     */
    private static boolean isExit = false;
	/** ******************** VIEWS *************************************** */
	@ViewInject(R.id.message_text_notification)
	private TextView message_text_notification;
    @ViewInject(R.id.message_text_privatemessage)
    private TextView message_text_privatemessage;
	/** ******************** VARIABLES *********************************** */
	private Bitmap bitmap;
	/**
	 * Left margin that centres the cursor bitmap within the first half of the screen.
	 */
	private int offset = 0;
	private int bitmap_width;
	private int currIndex = 0;
	/**
	 * Distance between the two cursor slots, recomputed on every page selection.
	 */
	private int one;

	private ImageView cursor;
	private ViewPager mviewpager;
    private PagerAdapter madapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_message_new);
		// Fills the @ViewInject fields; this must run before findViewById, which dereferences
		// them.
		ViewUtils.inject(this);

		// Creates mviewpager before the click listeners in findViewById can call setCurrentItem on
		// it.
		initView();

		findViewById();
	}

	/**
	 * 初始化游标
	 */
	private void initImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.viewpager_direct);
		bitmap_width = bitmap.getWidth();// 获取图片的宽度
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度

		// Example: a 1080 px wide screen and a 140 px bitmap give (540 - 140) / 2 = 200.
		offset = (screenW / 2 - bitmap_width) / 2;

		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		// Shifts the cursor image right by offset so it starts under the first tab.
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * Overloads the platform's findViewById name with no arguments; it only attaches listeners
	 * that map each header label to its page index.
	 */
	protected void findViewById() {
		message_text_notification.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mviewpager.setCurrentItem(0);
			}
		});

		message_text_privatemessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mviewpager.setCurrentItem(1);
			}
		});
	}

	protected void initView() {
		mviewpager = (ViewPager) findViewById(R.id.message_viewpager);
		madapter = new PagerAdapter(this);
		mviewpager.setAdapter(madapter);

		// Tab order fixes the page indices: notifications are 0 and private messages are 1.
		madapter.addTab(MessageNotificationFragment.class, null);
		madapter.addTab(MessagePrivateFragment.class, null);

		mviewpager.setOnPageChangeListener(changeListener);
		// 初始化游标
		initImageView();

	}

	// 当前被选中的item
	public int getCurrentIndex() {
		return currIndex;
	}

	/**
	 * ViewPager的监听器 当ViewPager中页面的状态发生改变时调用
	 */
	ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageSelected(int arg0) {

			// With the numbers above, one = 200 * 2 + 140 = 540, exactly half the screen, so the
			// cursor moves from the first half to the second.
			one = offset * 2 + bitmap_width;// 移动一页的偏移量
			Animation animation = null;
			switch (arg0) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);

				}
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);

				}
				break;
			}
			// Recorded so that the next selection compares against this page.
			currIndex = arg0;
			// 动画结束后保持最终位置
			animation.setFillAfter(true);
			// 动画时间为300毫秒
			animation.setDuration(300);
			cursor.startAnimation(animation);

		}
	};

	/**
	 * 捕获返回事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handled = true;
		// Back is consumed here: exit() runs and false is returned instead of passing the key to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * 退出方法
	 */
	private void exit() {
		// The first press only sets the flag, shows a toast and schedules the reset; a second
		// press within the 2000 ms window takes the else branch.
		if (!isExit) {
			isExit = true;
			Toast.makeText(MessageFragmentActivity.this, "再点一次退出留学帮", Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {

			// Stops the service registered under this action string and finishes this activity,
			// then AppManager.AppExit runs before the process is terminated.
			Intent intent = new Intent("com.garrilor.android.service.HEARTSERVICE");
			stopService(intent);
			MessageFragmentActivity.this.finish();
			AppManager appManager = new AppManager();
			appManager.AppExit(MessageFragmentActivity.this);
			System.exit(0);
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Clears the exit flag, so a later back press starts a new two-second window.
			isExit = false;
		}
	};
}
