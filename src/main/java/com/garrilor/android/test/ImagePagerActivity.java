/*
 * Full-screen image viewer that reads a list of image URLs and a start index from the launching
 * Intent. It pages through them in a ViewPager and keeps an "n/total" indicator in step with the
 * selected page. Tapping any image finishes the activity.
 */
package com.garrilor.android.test;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilor.android.R;
import com.garrilor.android.base.BaseApplication;

import java.util.ArrayList;

/**
 * 全屏查看帖子中的图片, 左右滑动切换
 */
public class ImagePagerActivity extends Activity {

	private ViewPager mPager;
	private TextView indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or requestWindowFeature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_detail_pager);

		// The adapter and the indicator both dereference urls, so the launching Intent must carry
		// image_urls; image_index falls back to the first page.
		final ArrayList<String> urls = getIntent().getStringArrayListExtra("image_urls");
		int index = getIntent().getIntExtra("image_index", 0);

		mPager = (ViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page is keyed by its own ImageView, which instantiateItem returns as the
				// page object.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Every page builds a fresh ImageView and loads its URL through the application's
				// shared BitmapUtils.
				ImageView image = new ImageView(ImagePagerActivity.this);
				BaseApplication.getBitmapUtils().display(image, urls.get(position));
				// 点击图片关闭
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the view that ViewPager discards once the page leaves its offscreen
				// range.
				container.removeView((View) object);
			}
		});
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indicator.setText((position + 1) + "/" + urls.size());
			}
		});
		// onPageSelected may not fire when index is already the current item, so the indicator is
		// also set by hand; for example, index 2 with 5 URLs shows "3/5".
		mPager.setCurrentItem(index);
		indicator.setText((index + 1) + "/" + urls.size());
	}
}
