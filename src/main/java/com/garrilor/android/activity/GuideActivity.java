package com.garrilor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garrilor.android.R;
import com.garrilor.android.base.BaseActivity;

/**
 * 引导页:滑动查看引导图,点击进入登录页
 */
public class GuideActivity extends BaseActivity {

	@ViewInject(R.id.guide_pager)
	private ViewPager guide_pager;

	private int[] guides = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3, R.drawable.guide_4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
		ViewUtils.inject(this);
		initView();
	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void initView() {
		guide_pager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return guides.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(GuideActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				image.setImageResource(guides[position]);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	@Override
	protected void initData() {

	}

	/** 进入登录页 **/
	@OnClick(R.id.guide_start)
	public void guide_start(View view) {
		startActivity(new Intent(GuideActivity.this, LoginActivity.class));
		finish();
	}
}
