/*
 * Shows a web page from the launching intent's "url" extra, but treats forum thread links
 * specially: it strips the thread id from the link, asks the server which forum owns that thread,
 * and on status "9000" opens ForumPostActivity with "tid" and "fid" and closes itself. If the
 * lookup fails or returns another status, loadThreadInWebView shows the thread link in the WebView
 * instead. onCreate calls ViewUtils.inject before initView, so webview and progressBar are set
 * before they are used. MyWebChromeClient drives the progress bar, and the back key steps back
 * through WebView history before leaving.
 */
package com.garrilor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garrilor.android.R;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.vo.Model;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class GarrilorWebViewActivity extends BaseActivity {
	private PushAgent mPushAgent;
	@ViewInject(R.id.garrilor_webview)
	private WebView webview;
	/**
	 * Base address of the forum lookup; initView appends the thread id and the query parameters.
	 */
	private static final String huode_fid = PropertiesUtil.getServerAddress()
			+ "setting.action?action=getThreadComeFrom&tid=";
	@ViewInject(R.id.pb)
	private ProgressBar progressBar;
	String url;
	HttpUtils httpUtils;
	/**
	 * Thread id taken from the thread link, sent in the lookup and later passed on as "tid".
	 */
	String dd;
	String fid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_webview);
		ViewUtils.inject(this);
		findViewById();
		initView();
		initData();
	}

	/**
	 * 看帖子时进行统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 后台运行是进行统计
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 返回上一页面
	 */
	public void back_webview(View v) {
		this.finish();
	}

	@Override
	protected void findViewById() {
		// Only gets the push agent and reports app start; views are bound by ViewUtils.inject in
		// onCreate.
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}

	@Override
	protected void initView() {
		Intent intent = getIntent();
		// The launching intent must carry a "url" extra, because url is dereferenced on the next
		// line.
		url = intent.getStringExtra("url");
		// Thread links lose their prefix and the "-1-1.html" suffix, so a link ending in
		// "thread-123-1-1.html" yields dd = "123".
		if (url.contains("http://www.forum-site.example/thread-")) {
			// 帖子链接：取出帖子id，查询所属版块后打开帖子页面
			dd = url.replaceAll("http://www.forum-site.example/thread-", "")
					.replaceAll("-1-1.html", "");
			httpUtils = new HttpUtils();
			StringBuffer urlBuffer = new StringBuffer(huode_fid);
			urlBuffer.append(dd).append("&time=")
					.append(StringUtils.getDateLine()).append("&versionCode=")
					.append(BaseApplication.getAppVersionName())
					.append("&source=").append(BaseApplication.getAppSource())
					.append("&platform=").append("android");
			// The request is asynchronous; callBack_huode_fid chooses between ForumPostActivity
			// and the WebView once it answers.
			httpUtils.send(HttpRequest.HttpMethod.GET, urlBuffer.toString(),
					callBack_huode_fid);

		} else {
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}
			// 启用websetting 在web页面中运行JavaScript
			WebSettings settings = webview.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			// 加载需要Web显示的页面
			webview.loadUrl(url);
			// 在应用程序中消费掉这个事件，而不去请求手机中的浏览器
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Tapped links are loaded in this WebView rather than handed to another app.
					view.loadUrl(url);
					return super.shouldOverrideUrlLoading(view, url);

				}
			});
			// 申明WebChromeClient对象
			webview.setWebChromeClient(new MyWebChromeClient());
		}
	}

	@Override
	protected void initData() {

	}

	// 无法取得版块时，直接在Web页面中打开帖子链接
	private void loadThreadInWebView() {
		// Sets up the WebView from scratch because the thread branch of initView skips that setup;
		// url still holds the full thread link here.
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webview.setWebViewClient(new WebViewClient());
		webview.setWebChromeClient(new MyWebChromeClient());
		webview.loadUrl(url);
	}

	// 覆盖默认的WebChromeClient，用于显示页面加载进度
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// 设置当前进度
			progressBar.setProgress(newProgress);
			// 进度达到100时，显示消失
			if (newProgress == 100) {
				// The bar is hidden at 100 and nothing in this class shows it again, so later page
				// loads show no progress.
				progressBar.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	/**
	 * 重写OnKeyDown()方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 如果当前具有浏览记录
		// 按下返回键是后退一个浏览记录，而不是退出页面
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			// Back is consumed while history exists; otherwise the key goes to the superclass
			// handling.
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	RequestCallBack callBack_huode_fid = new RequestCallBack() {

		@Override
		public void onFailure(HttpException error, String msg) {
			loadThreadInWebView();
		}

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			// The callback is raw-typed, so the body has to be cast to String.
			String huode_fid_results = (String) responseInfo.result;
			Gson gson = new Gson();
			Model modelfid = gson.fromJson(huode_fid_results,
					new TypeToken<Model>() {
					}.getType());
			if (modelfid != null) {
				// "9000" marks a successful lookup, with the forum id in the result field.
				if (modelfid.getStatus().equals("9000")) {
					fid = modelfid.getResult();
					Intent intent = new Intent(GarrilorWebViewActivity.this,
							ForumPostActivity.class);
					intent.putExtra("tid", dd);
					intent.putExtra("fid", fid);
					startActivity(intent);
					// finish removes this activity so it is not left on the back stack behind the
					// forum post screen.
					finish();
				} else {
					loadThreadInWebView();
				}
			}

		}

	};
}
