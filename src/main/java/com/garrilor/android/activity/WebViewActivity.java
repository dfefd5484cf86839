/*
 * Displays a web page whose address comes from the starting intent, and offers to share that page
 * to WeChat, Weibo or QQ. For forum thread links, initView first asks the server which forum the
 * thread belongs to. If the reply's status is "9000", the callback opens ForumPostActivity with
 * the thread and forum ids and closes this screen; otherwise the link is loaded in the WebView.
 * The url and msg fields are shared: the page title captured by MyWebChromeClient becomes msg, and
 * every share channel sends url with msg as its text. The back key steps through WebView history
 * before leaving the activity.
 */
package com.garrilor.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garrilor.android.R;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.sina.WBShareActivity;
import com.garrilor.android.tencent.QQShareInfo;
import com.garrilor.android.tencent.QQShareUtil;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.vo.Model;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class WebViewActivity extends BaseActivity
{
	@ViewInject(R.id.garrilor_webview)
	private WebView webview;

	//网页加载进度
	@ViewInject(R.id.pb)
	private ProgressBar progressBar;

	private IWXAPI iwxapi;

	private String url;
	/**
	 * Last page title reported by onReceivedTitle; it stays null until a title arrives, so sharing
	 * earlier sends no text.
	 */
	String msg;
	/**
	 * Decoded at the end of onCreate and used only as the WeChat thumbnail.
	 */
	private Bitmap logo;
	private PopupWindow popupWindow;

	private PushAgent mPushAgent;
	
	/**
	 * Ends with "tid=" so initView can append the thread id directly.
	 */
	private static final String huode_fid = PropertiesUtil.getServerAddress() + "setting.action?action=getThreadComeFrom&tid=";
	HttpUtils httpUtils;
	String dd;
	String fid;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview_banner);
		ViewUtils.inject(this);

		// The WeChat API object must exist before any wechatShare call, since the share thread
		// uses it.
		iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		iwxapi.registerApp("YOUR_WX_APP_ID");

		// findViewById starts the push agent, and initView then reads the intent and either loads
		// the page or sends the forum lookup.
		findViewById();
		initView();
		initData();
		logo = BitmapFactory.decodeResource(super.getResources(), R.drawable.lxb_wenxin_logo);
	}

	@SuppressWarnings("deprecation")
	public void shareWebView(View v)
	{
		View contentView = getLayoutInflater().inflate(R.layout.activity_share, null);
		TextView cancel = (TextView) contentView.findViewById(R.id.share_btn_cancel);
		ImageView weixin = (ImageView) contentView.findViewById(R.id.share_weixin);
		ImageView weixin_friend = (ImageView) contentView.findViewById(R.id.share_weixin_friend);
		ImageView sina = (ImageView) contentView.findViewById(R.id.share_sina);
		ImageView qq = (ImageView) contentView.findViewById(R.id.share_qq);
		// Full-screen and focusable so the share panel takes input; a background drawable is set
		// because PopupWindow needs one for outside touches to dismiss it.
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.pop_in_style);

		// 在底部显示
		popupWindow.showAtLocation(v,
				Gravity.BOTTOM, 0, 0);

		cancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss();
				Toast.makeText(WebViewActivity.this, "取消分享", Toast.LENGTH_SHORT).show();;
			}
		});
		// All four icons share listener l, which tells them apart by view id.
		weixin.setOnClickListener(l);
		weixin_friend.setOnClickListener(l);
		sina.setOnClickListener(l);
		qq.setOnClickListener(l);
	}

	/**
	 * Each branch starts its share and then dismisses the panel; the ids differ, so only one
	 * branch matches a click.
	 */
	OnClickListener l = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			if(v.getId() == R.id.share_weixin)
			{
				wechatShare(0);
				popupWindow.dismiss();
			}
			if(v.getId() == R.id.share_weixin_friend)
			{
				wechatShare(1);
				popupWindow.dismiss();
			}
			if(v.getId() == R.id.share_sina)
			{
				sinaShare();
				popupWindow.dismiss();
			}
			if(v.getId() == R.id.share_qq)
			{
				qqShare();
				popupWindow.dismiss();
			}

		}
	};

	/**
	 * A flag of 0 sends to a chat session and any other value sends to the timeline; the request
	 * is built and sent on a new background thread.
	 */
	private void wechatShare(final int flag)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				WXWebpageObject web = new WXWebpageObject();
				web.webpageUrl = url;
				WXMediaMessage msgs = new WXMediaMessage(web);
				msgs.title = msg;
				msgs.description = msg;
				msgs.setThumbImage(logo);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The current time in milliseconds makes each request's transaction id distinct.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msgs;
				req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
						: SendMessageToWX.Req.WXSceneTimeline;
				iwxapi.sendReq(req);
			}

		}).start();

	}

	private String buildTransaction(final String type)
	{
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	private void sinaShare()
	{
		// The page address travels under the key "flag" and the title under "msg".
		Intent intent1 = new Intent(this, WBShareActivity.class);
		intent1.putExtra("flag", url);
		intent1.putExtra("msg", msg);
		startActivityForResult(intent1, 1);
	}

	/**
	 * QQ分享
	 */
	protected void qqShare()
	{
		QQShareUtil qqShareUtil = new QQShareUtil(this);

		QQShareInfo info = new QQShareInfo();
		info.setTitle(msg);
		info.setSummary(msg);
		info.setTarget_url(url);
		// QQ gets a fixed remote logo URL as its thumbnail instead of the bundled bitmap.
		info.setImage_url("http://www.forum.example/uc_server/images/site_logo.png");//缩略图url

		qqShareUtil.shareToQQ(info);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		//友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		//友盟统计
		MobclickAgent.onPause(this);
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void back_webview(View view)
	{
		finish();
	}

	@Override
	protected void findViewById()
	{
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();

	}

	@Override
	protected void initView()
	{
		//获取传递过来的url
		url = getIntent().getStringExtra("url");
		// For thread links the WebView stays empty until the forum lookup answers.
		if(url.contains("http://www.forum.example/thread-"))
		{
			dd = url.replaceAll("http://www.forum.example/thread-", "").replaceAll("-1-1.html", "");
			
			httpUtils = new HttpUtils();
			// The query carries the thread id, a timestamp, the app version, the source and the
			// platform, and callBack_huode_fid handles the reply asynchronously.
			httpUtils.send(HttpMethod.GET, huode_fid + dd + "&time=" + StringUtils.getDateLine() + "&versionCode=" + BaseApplication.getAppVersionName() + "&source=" + BaseApplication.getAppSource()+"&platform=android", callBack_huode_fid);
			
		}else{
			if(!url.startsWith("http://") && !url.startsWith("https://")){
				url = "http://" + url;
			}
			//通过获取WebSettings加载网页相关的设置
			WebSettings webSettings = webview.getSettings();
			//必须设置支持JavaSctip打开
			webSettings.setJavaScriptEnabled(true);
			// 使用宽视口
			webSettings.setUseWideViewPort(true);
			// 以概览模式加载页面
			webSettings.setLoadWithOverviewMode(true);

			//传递过来的url地址
			webview.loadUrl(url);
			//设置webview可以打开网页链接
			webview.setWebViewClient(new WebViewClient()
			{
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					view.loadUrl(url);
					return super.shouldOverrideUrlLoading(view, url);
				}
			});
			// Drives the progress bar and captures the page title used for sharing.
			webview.setWebChromeClient(new MyWebChromeClient());
		}
	}

	@Override
	protected void initData()
	{

	}
	
	RequestCallBack callBack_huode_fid = new RequestCallBack()
	{
		@Override
		public void onSuccess(ResponseInfo arg0)
		{
			// The response body is read as a JSON string and parsed into Model.
			String json = (String)arg0.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(json, new TypeToken<Model>()
			{
			}.getType());
			// Status "9000" counts as success and the result holds the forum id. Any other reply
			// loads the original thread link in the WebView instead.
			if(model != null && model.getStatus().equals("9000")){
				fid = model.getResult();
				Intent intent = new Intent(WebViewActivity.this,ForumPostActivity.class);
				intent.putExtra("tid", dd);
				intent.putExtra("fid", fid);
				
				startActivity(intent);
				// Finishing here lets the native post screen replace this one.
				finish();
			}else{
				// 无法取得版块时，直接在Web页面中打开帖子链接
				webview.loadUrl(url);
			}
	}
		@Override
		public void onFailure(HttpException arg0, String arg1)
		{
			// A failed request falls back to showing the thread link in the WebView, the same as
			// an unsuccessful reply.
			webview.loadUrl(url);
		}

	};


	/**
	 *  显示网页的进度
	 */
	private class MyWebChromeClient extends WebChromeClient
	{

		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			progressBar.setProgress(newProgress);
			//当网页的进度等于100时，就会消失
			if (newProgress == 100)
			{
				// Once hidden at 100 percent, the bar is never shown again by this class.
				progressBar.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title)
		{
			super.onReceivedTitle(view, title);
			msg = title;
		}
	}
	
	/*
	* 网页可后退时返回上一页面
	*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag = false;
		// 监听到返回按钮点击事件
		if (keyCode == KeyEvent.KEYCODE_BACK&& webview.canGoBack())
		{
			webview.goBack();// 返回上一页面
			flag = true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		
		return flag;
	}
}
