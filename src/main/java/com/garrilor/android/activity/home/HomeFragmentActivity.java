/*
 * Hosts the home screen: a ViewPager with three fragment pages, three tab labels that jump to
 * them, and an image cursor that slides under the selected tab. onCreate injects the annotated
 * views before findViewById wires their clicks, and initView builds the pager before placing the
 * cursor. Page changes drive the cursor animation from offset, one and two, with currIndex holding
 * the last page. The back key goes through a double-press exit whose flag a delayed handler
 * message resets.
 */
package com.garrilor.android.activity.home;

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

public class HomeFragmentActivity extends FragmentActivity{

	private ViewPager mviewpager;
	private PagerAdapter madapter;
	private ImageView cursor;//这是那个指针
	private int offset = 0;
	private int currIndex = 0;
	private int bitmap_width;//每个图标宽度
	private Bitmap bitmap; // 动画图片
	/**
	 * Static, so the pending double-press state is shared by all instances of this activity in the
	 * process.
	 */
	private static boolean isExit = false;
	private int one,two;// 动画图片偏移量
	@ViewInject(R.id.home_text_community)private TextView home_text_community;
	@ViewInject(R.id.home_text_recommend)private TextView home_text_recommend;
	@ViewInject(R.id.home_text_forum)private TextView home_text_forum;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_new);
		// Fills the @ViewInject text views; findViewById below uses them, so it must run after
		// this call.
		ViewUtils.inject(this);
		initView();
		findViewById();
	}
	
	/**
	 * 初始化切换的标签
	 */
	private void initImageView(){
		cursor = (ImageView) findViewById(R.id.cursor);
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.viewpager_direct);//设置指针
		bitmap_width = bitmap.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;		// 获取分辨率宽度
		// Centers the cursor in the first third of the screen: with screenW 1080 and a 60-pixel
		// bitmap, (360 - 60) / 2 = 150.
		offset = (screenW / 3 - bitmap_width) / 2;	// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
		
	}
	
	/**
	 * 设置标签点击切换页面
	 */
	protected void findViewById() {
		home_text_recommend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mviewpager.setCurrentItem(0);
			}
		});

		home_text_forum.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mviewpager.setCurrentItem(1);
			}
		});
		home_text_community.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mviewpager.setCurrentItem(2);
			}
		});
	}


	/**
	 * 初始化ViewPager及其页面
	 */
	protected void initView() {
		mviewpager = (ViewPager)findViewById(R.id.viewpager);
		madapter = new PagerAdapter(this);
		mviewpager.setAdapter(madapter);
		// Pages are indexed in the order added, so the tab clicks and onPageSelected treat 0, 1, 2
		// as recommend, thread, forum.
		madapter.addTab(HomeRecommendFragment.class, null);
		madapter.addTab(HomeThreadFragment.class, null);
		madapter.addTab(HomeForumFragment.class, null);
		mviewpager.setOnPageChangeListener(changeListener);//监听页面切换
		initImageView();
	}
	
	ViewPager.SimpleOnPageChangeListener changeListener = new ViewPager.SimpleOnPageChangeListener(){
		
			@Override
			public void onPageSelected(int arg0) {
				Animation animation = null;
				// one spans a third of the screen: 150 * 2 + 60 = 360 in the example above, so two
				// = 720 reaches the third tab. Each case starts at the x for currIndex and ends at
				// the x for the new page.
				one = offset * 2 + bitmap_width;// 页卡1 -> 页卡2 偏移量
				two = one * 2;// 页卡1 -> 页卡3 偏移量
				switch (arg0) {
				case 0:
					if (currIndex == 1) {
						animation = new TranslateAnimation(one, 0, 0, 0);
					}
					if (currIndex == 2) {
						animation = new TranslateAnimation(two, 0, 0, 0);
					}
					break;
				case 1:
					if (currIndex == 0) {
						animation = new TranslateAnimation(offset, one, 0, 0);
					}
					if (currIndex == 2) {
						animation = new TranslateAnimation(two, one, 0, 0);
					}
					break;
				case 2:
					if (currIndex == 0) {
						animation = new TranslateAnimation(offset, two, 0, 0);
					}
					if (currIndex == 1) {
						animation = new TranslateAnimation(one, two, 0, 0);
					}
					break;
				}
				currIndex = arg0;
				// Fill-after keeps the cursor at its end position once the 300 ms animation stops.
				animation.setFillAfter(true);
				animation.setDuration(300);
				cursor.startAnimation(animation);
			}
	};
	
	public int getCurrentIndex(){
		return currIndex;
	}
	
	/**
	 * 返回键双击退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed to exit(); all other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
				exit();
				return false;   
			}  else {
				return super.onKeyDown(keyCode, event);

			}

		}
	
	
	/**
	 * 重置退出标志
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// exit() sends a message 2000 ms after the first back press, closing the double-press
			// window.
			isExit = false;
		}

	};
	
	/**
	 * 双击退出
	 */
	private void exit(){
		if(!isExit){
			isExit=true;
			Toast.makeText(this, "再点一次退出留学帮", Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		}else{
			// A second back press within the window stops the service by its action name, finishes
			// this activity, calls AppExit and ends the process.
			Intent stopIntentname=new Intent("com.garrilor.android.service.HEARTSERVICE");
			stopService(stopIntentname);
			finish();
			AppManager am=new AppManager();
			am.AppExit(HomeFragmentActivity.this);
			System.exit(0);
		}
	}

}
