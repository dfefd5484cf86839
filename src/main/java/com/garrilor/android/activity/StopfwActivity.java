package com.garrilor.android.activity;

import android.os.Bundle;
import android.view.Window;

import com.garrilor.android.R;
import com.garrilor.android.base.BaseActivity;

/**
 * 帐号被禁止访问的提示页
 */
public class StopfwActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_stopfw);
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
}
