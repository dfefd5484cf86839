/*
 * Hosts a two-page ViewPager with a header label and a sliding cursor image under two tab labels.
 * onCreate first builds the pager and injects the annotated views in initView, then wires the tab
 * labels in findViewById. That order matters because the listeners use the injected fields and the
 * pager. Clicking a label or swiping both lead to onPageSelected, which slides the cursor and
 * keeps currIndex in step with the page shown.
 */
package com.garrilor.android.activity.found;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garrilor.android.R;
import com.garrilor.android.adapter.PagerAdapter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class TodayThreadActivity extends FragmentActivity {

	private PagerAdapter madapter;
	@ViewInject(R.id.zuo_text)
	private TextView zuo_text;
	@ViewInject(R.id.you_text)
	private TextView you_text;
	@ViewInject(R.id.tiele_name)
	private TextView tiele_name;
	private ViewPager mviewpager;
	private ImageView cursor;
	/**
	 * Horizontal inset that centres the cursor bitmap within the left half of the screen;
	 * initImageView sets it.
	 */
	private int offset = 0;
	/**
	 * Index of the last selected page, starting on page 0.
	 */
	private int currIndex = 0;
	private int one;
	private int two;
	HttpUtils httpUtils;

	private int bitmap_width;
	private Bitmap bitmap;
	/* Push */
	private PushAgent mPushAgent;
	String subject;
	String views;
	String replies;
	String forumname;
	HttpUtils httpUtilsheats;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_love_post);
		initView();
		findViewById();
	}

	/**
	 * Worked example: on a 1080-pixel-wide screen with a 100-pixel bitmap, offset = (540 - 100) /
	 * 2 = 220, so the cursor starts 220 pixels from the left edge.
	 */
	private void initImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a);
		bitmap_width = bitmap.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		offset = (screenW / 2 - bitmap_width) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}

	/**
	 * Overloads the inherited name but looks up no views; it attaches click listeners that switch
	 * the pager page and header text, and relies on initView having run first.
	 */
	protected void findViewById() {
		zuo_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mviewpager.setCurrentItem(0);
				tiele_name.setText("最新热帖");
			}
		});

		you_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mviewpager.setCurrentItem(1);
				tiele_name.setText("最新精华");
			}
		});

	}

	protected void initView() {
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		// Fills the ViewInject-annotated fields, so it must run before anything touches zuo_text,
		// you_text or tiele_name.
		ViewUtils.inject(this);
		mviewpager = (ViewPager) findViewById(R.id.viewpager);
		madapter = new PagerAdapter(this);
		mviewpager.setAdapter(madapter);
		// Tab order fixes the page indices: page 0 is the hot-thread fragment and page 1 the
		// digest fragment, matching the indices used by the label listeners and onPageSelected.
		madapter.addTab(LasterHeatsThreadFragment.class, null);
		madapter.addTab(LasterDigestThreadFragment.class, null);
		mviewpager.setOnPageChangeListener(changeListener);
		initImageView();
	}

	public void back_love(View v) {
		finish();
	}

	public int getCurrentIndex() {
		return currIndex;
	}

	ViewPager.SimpleOnPageChangeListener changeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			// Distance between the cursor's two positions: with offset 220 and width 100, one =
			// 220 * 2 + 100 = 540, half of a 1080-pixel screen.
			one = offset * 2 + bitmap_width;
			two = one * 2;
			switch (arg0) {

			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
					tiele_name.setText("最新热帖");
				}

				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
					tiele_name.setText("最新精华");
				}

				break;
			}
			// Updated only after the switch, so the cases compare against the previously selected
			// page.
			currIndex = arg0;
			// Keeps the cursor at the animation's end position, since its image matrix is not
			// moved.
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}
	};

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
