package com.garrilor.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garrilor.android.R;
import com.garrilor.android.base.BaseActivity;

/**
 * 注册页的服务条款
 */
public class ServiceArticleActivity extends BaseActivity {
	@ViewInject(R.id.webview_fuwu)
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_servicearticle);
		ViewUtils.inject(this);
		initData();
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
		webview.loadDataWithBaseURL(null, getString(R.string.service_article), "text/html", "utf-8", null);
	}

	public void back_fuwu(View v) {
		finish();
	}
}
