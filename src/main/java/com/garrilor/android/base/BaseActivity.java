/*
 * Base class for screens: each instance is registered in AppManager.activities for its lifetime
 * and, when enabled, a rightward fling is turned into a back press.
 */
package com.garrilor.android.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.garrilor.android.utils.SharedPreferencesUtil;

/**
 * 所有页面的基类:子类在 {@link #findViewById()} 中取控件, {@link #initView()} 中设置控件, {@link #initData()} 中取数据
 */
public abstract class BaseActivity extends Activity {
	
	protected SharedPreferencesUtil preferencesUtil;
	
	private boolean needBackGesture = false;
	private GestureDetector gestureDetector;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adding here and removing in onDestroy keeps AppExit's list limited to live activities.
		AppManager.activities.add(this);
		// 向右滑动返回
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A fling counts only when it moves more than 200 px to the right with under 100
				// px of vertical drift; e1 can be null, so it is checked first.
				if (e1 != null && e2.getX() - e1.getX() > 200 && Math.abs(e2.getY() - e1.getY()) < 100) {
					onBackPressed();
					return true;
				}
				return false;
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		AppManager.activities.remove(this);
		super.onDestroy();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (needBackGesture) {
			// The detector only observes; the event still goes to super, so child views receive
			// every touch.
			gestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
	
	protected abstract void findViewById();
	
	protected abstract void initView();
	
	protected abstract void initData();
	
	protected SharedPreferencesUtil getPreferencesUtil(Context context) {
		return new SharedPreferencesUtil(context);
	}
	
	/*
	 * 是否开启向右滑动返回
	 */
	public void setNeedBackGesture(boolean needBackGesture) {
		this.needBackGesture = needBackGesture;
	}

}
