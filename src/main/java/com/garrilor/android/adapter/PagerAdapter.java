/*
 * Supplies fragments to a support ViewPager from two parallel lists, fragment classes and their
 * argument bundles, which addTab keeps at equal length.
 */
package com.garrilor.android.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/*
 * 标签页的Fragment适配器：addTab 依次加入页面
 */
public class PagerAdapter extends FragmentPagerAdapter {

	private FragmentActivity mActivity;
	private List<Class<? extends Fragment>> classes = new ArrayList<Class<? extends Fragment>>();
	private List<Bundle> args = new ArrayList<Bundle>();

	public PagerAdapter(FragmentActivity activity) {
		super(activity.getSupportFragmentManager());
		this.mActivity = activity;
	}

	public void addTab(Class<? extends Fragment> cls, Bundle arg) {
		classes.add(cls);
		args.add(arg);
		// Notifying makes the pager re-read getCount, so the added tab appears.
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		// A fresh fragment is built by class name with the bundle at the same index;
		// FragmentPagerAdapter calls this only when its fragment manager holds no fragment for
		// that position.
		return Fragment.instantiate(mActivity, classes.get(position).getName(), args.get(position));
	}

	@Override
	public int getCount() {
		return classes.size();
	}
}
