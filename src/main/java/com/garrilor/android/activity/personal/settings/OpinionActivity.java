/*
 * Asks the server's setting.action endpoint, with action getAppPath, for a page address and shows
 * that page in a WebView. onCreate runs ViewUtils injection before initView sends the request, so
 * the callback can use the injected webview. On success the raw response body is loaded as the
 * URL, with JavaScript and wide-viewport layout turned on, and links that are clicked open in the
 * same view. The back key steps back through the page history first and leaves the activity only
 * when there is no page to go back to.
 */
package com.garrilor.android.activity.personal.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garrilor.android.R;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

@SuppressWarnings("deprecation")
public class OpinionActivity extends BaseActivity {

	// 页面控件
	@ViewInject(R.id.garrilor_webview)
	private WebView webview;
	@ViewInject(R.id.pb)
	private static final String check_address = PropertiesUtil
			.getServerAddress() + "setting.action";// 获取APP路径
	private PushAgent mPushAgent;// 友盟推送

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView for the title bar to be removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_opinion);
		// Fills the @ViewInject fields from the layout that was just set, so it has to follow
		// setContentView.
		ViewUtils.inject(this);
		findViewById();
		initView();
		initData();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 友盟统计
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 友盟统计
	}

	/** 点击返回 **/
	public void back_webview(View v) {
		finish();
	}

	/** 通过id查找控件 **/
	protected void findViewById() {
		// Despite its name, this method looks up no views; it only starts the Umeng push agent.
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();

	}

	/** 界面初始 **/
	protected void initView() {

		// 请求获取APP路径
		if (ActivityUtil.isNetworkAvailable(this)) {
			HttpUtils httputils = new HttpUtils();
			RequestParams params = new RequestParams("utf-8");
			params.addBodyParameter("action", "getAppPath");
			params.addBodyParameter("versionCode",
					BaseApplication.getAppVersionName());
			params.addBodyParameter("time", StringUtils.getDateLine());
			params.addBodyParameter("platform", "android");
			params.addBodyParameter("source", BaseApplication.getAppSource());
			// The reply comes back through callBack; nothing is loaded until then.
			httputils.send(HttpRequest.HttpMethod.POST, check_address, params, callBack);
		} else {
			Toast.makeText(OpinionActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
		}
	}

	/** 初始化数据 **/
	protected void initData() {

	}

	/** 请求APP路径回调 **/
	RequestCallBack callBack = new RequestCallBack() {
		@SuppressLint("SetJavaScriptEnabled")
		@Override
		public void onSuccess(ResponseInfo arg0) {
			// The whole response body is taken as the page address, with no JSON parsing.
			String result = (String) arg0.result;
			// 加载网页
			WebSettings webSettings = webview.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			webview.loadUrl(result); // 网址
			webview.setWebViewClient(new WebViewClient() {
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					// Loads the clicked link in this WebView rather than handing it to an outside
					// browser.
					view.loadUrl(url);
					return super.shouldOverrideUrlLoading(view, url);
				}
			});
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// On failure the toast is shown and the WebView stays empty.
			Toast.makeText(OpinionActivity.this, getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * 监听返回键的点击
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听到用户选择了返回键，并且网页可以后退
		if (keyCode == event.KEYCODE_BACK && webview.canGoBack()) {
			// 返回上个页面
			webview.goBack();
			// Consuming the key keeps the activity open while the page history can still go back.
			return true;
		}
		// With no history left, default handling takes over and the back key closes the activity.
		return super.onKeyDown(keyCode, event);
	}
}
