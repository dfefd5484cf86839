package com.garrilor.android.activity.personal.settings;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.garrilor.android.R;
import com.garrilor.android.base.BaseActivity;

/**
 * 功能介绍
 */
public class FunctionIntroductionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_function);
		this.setNeedBackGesture(true);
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

	/** 点击返回 **/
	public void back_function(View v) {
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
