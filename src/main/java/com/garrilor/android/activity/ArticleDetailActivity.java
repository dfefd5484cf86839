/*
 * Shows one portal article: onCreate reads the title, article id and author details from the
 * launching Intent, then posts a getPortalArticleInfo request. Its callback fills the header
 * views, renders the article HTML in the WebView, and wires up the reply and favourite buttons.
 * The favourite button reads and flips the shared collect flag and posts an add or cancel request;
 * the matching callback then sets the icon and flag from the server status. After each page load a
 * script routes image taps into JsObject, and the share popup sends the title, content and aid
 * from the response to WeChat, Weibo or QQ helpers.
 */
package com.garrilor.android.activity;

import android.content.Context;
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
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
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
import com.garrilor.android.test.ImagePagerActivity;
import com.garrilor.android.utils.HTMLSpirit;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.view.RoundedImageView;
import com.garrilor.android.vo.Content;
import com.garrilor.android.vo.Model;
import com.garrilor.android.vo.Topic;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetailActivity extends BaseActivity {

	@ViewInject(R.id.webview_scrap)
	private WebView webview_scrap;

	@ViewInject(R.id.tiele_name)
	private TextView tiele_name;

	@ViewInject(R.id.big_title)
	private TextView big_title;

	@ViewInject(R.id.reply_count)
	private TextView reply_count;

	@ViewInject(R.id.time_textview)
	private TextView time_textview;

	@ViewInject(R.id.reply_image)
	private ImageView reply_button;

	@ViewInject(R.id.article_authoricon)
	private RoundedImageView authoricon_image;

	@ViewInject(R.id.article_authorname)
	private TextView authorname_text;

	private PopupWindow popupWindow;

	@ViewInject(R.id.jrrd_collect)
	private ImageView jrrd_collect;

	// 为true时点击添加收藏，否则取消收藏
	Boolean collect;

	/**
	 * Supplies the "uid" that is sent with the article request and with every favourite request.
	 */
	private SharedPreferencesUtil preferencesUtil;

	/**
	 * Starts as the Intent extra and is overwritten by contentVO's aid once the article loads;
	 * favourite requests and share URLs use it.
	 */
	String aid;

	/**
	 * Set only from the article response and passed on to ScrapReplyActivity together with aid and
	 * idtype.
	 */
	String id;

	String idtype;

	/**
	 * Article HTML from the response. It stays null until the response arrives, so WeChat and QQ
	 * sharing do nothing before then.
	 */
	String content;

	/**
	 * Shown from the Intent first, then replaced by the title in the response.
	 */
	String title;

	String authoricon;

	String authorname;

	/**
	 * A new instance is assigned before each favourite request.
	 */
	HttpUtils httputils;

	/**
	 * Both endpoints are the same address; the server tells calls apart by the "action" body
	 * parameter.
	 */
	private static String get_news = PropertiesUtil.getServerAddress()
			+ "portalAction.action";
	
	private static String get_collect = PropertiesUtil.getServerAddress()
			+ "portalAction.action";

	private IWXAPI iwxapi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_detailed);
		ViewUtils.inject(this);
		setNeedBackGesture(true);

		// The app must be registered before wechatShare can call sendReq on this instance.
		iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		iwxapi.registerApp("YOUR_WECHAT_APP_ID");

		preferencesUtil = new SharedPreferencesUtil(ArticleDetailActivity.this);

		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		aid = intent.getStringExtra("aid");
		authoricon = intent.getStringExtra("authoricon");
		authorname = intent.getStringExtra("authorname");

		tiele_name.setText(title);
		
		httputils = new HttpUtils();
		RequestParams params = new RequestParams("utf-8");
		params.addBodyParameter("action", "getPortalArticleInfo");
		params.addBodyParameter("versionCode",
				BaseApplication.getAppVersionName());
		params.addBodyParameter("platform", "android");
		params.addBodyParameter("uid", preferencesUtil.get("uid"));
		params.addBodyParameter("aid", aid);
		params.addBodyParameter("source", BaseApplication.getAppSource());
		
		// The reply is handled asynchronously in callBack. Until it arrives, only the title bar
		// text is set and the reply and favourite buttons have no listeners.
		httputils.send(HttpMethod.POST, get_news, params, callBack);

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

	RequestCallBack<String> callBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The body is a Model envelope. Only status "9000" is handled, and its result field
			// holds a JSON string that is parsed a second time with org.json. A null Model or any
			// other status leaves the screen unchanged and shows no message.
			String jsonString = responseInfo.result;
			
			Gson gson = new Gson();
			Model m = gson.fromJson(jsonString, new TypeToken<Model>() {
			}.getType());
			
			if (m!=null) {
				if (((Model)m).getStatus().equals("9000")) {
					// A missing key throws JSONException at that point. Every later step in this
					// block is then skipped, including the button listeners and the WebView load.
					try {
						JSONObject jsonObject = new JSONObject(((Model)m).getResult());
						
						title = jsonObject.getString("title");
						String dateline = jsonObject.getString("dateline");
						String commentnum = jsonObject.getString("commentnum");
						String is_fav = jsonObject.getString("is_fav");
						
						JSONObject contentVO = jsonObject.getJSONObject("contentVO");
						content = contentVO.getString("content");
						aid = contentVO.getString("aid");
						id = contentVO.getString("id");
						idtype = contentVO.getString("idtype");

						reply_count.setText(commentnum);

						authorname_text.setText(authorname);

						BitmapUtils bitmapUtils = BaseApplication
								.getBitmapUtilsNoCache();
						bitmapUtils.display(authoricon_image, authoricon);

						// An is_fav of "0" means the article is not yet a favourite. The empty
						// icon is shown and collect is set to true, so the next tap sends an add
						// request.
						if (is_fav.equals("0")) {
							jrrd_collect.setImageResource(R.drawable.jrrd_collect_n);
							collect = true;
						} else {
							jrrd_collect.setImageResource(R.drawable.jrrd_collect_s);
							collect = false;
						}

						// These listeners are attached only after a successful load, so id and
						// idtype are already filled in when the reply screen opens.
						reply_button.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(ArticleDetailActivity.this,
										ScrapReplyActivity.class);
								intent.putExtra("aid", aid);
								intent.putExtra("id", id);
								intent.putExtra("idtype", idtype);
								startActivity(intent);
							}
						});

						jrrd_collect.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The flag is flipped as soon as a request is sent, before the
								// server replies. A second quick tap therefore sends the opposite
								// request. Each callback then sets the flag and icon again from
								// the status it receives.
								if (collect) {
									httputils = new HttpUtils();
									RequestParams params = new RequestParams("utf-8");
									params.addBodyParameter("action", "addArticleFavorite");
									params.addBodyParameter("versionCode",
											BaseApplication.getAppVersionName());
									params.addBodyParameter("platform", "android");
									params.addBodyParameter("uid",  preferencesUtil.get("uid"));
									params.addBodyParameter("aid", aid);
									// The literal "aid" is sent here, not the idtype field read
									// from the response.
									params.addBodyParameter("idtype", "aid");
									params.addBodyParameter("title", title);
									params.addBodyParameter("source",
											BaseApplication.getAppSource());
									
									httputils.send(HttpMethod.POST, get_collect, params,
											callBack_collect);
									collect = false;
								} else {
									httputils = new HttpUtils();
									RequestParams params = new RequestParams("utf-8");
									params.addBodyParameter("action",
											"cancelArticleFavorite");
									params.addBodyParameter("versionCode",
											BaseApplication.getAppVersionName());
									params.addBodyParameter("platform", "android");
									params.addBodyParameter("uid",  preferencesUtil.get("uid"));
									params.addBodyParameter("aid", aid);
									params.addBodyParameter("idtype", "aid");
									params.addBodyParameter("title", title);
									params.addBodyParameter("source",
											BaseApplication.getAppSource());
									
									httputils.send(HttpMethod.POST, get_collect, params,
											callBack_collect1);
									collect = true;
								}
							}
						});
						big_title.setText(title);

						// dateline is parsed as a long before StringUtils.parseTime formats it for
						// display.
						long tiem = Long.parseLong(dateline);
						String timestampString = StringUtils.parseTime(tiem);
						time_textview.setText(timestampString);

						WebSettings settings = webview_scrap.getSettings();
						settings.setUseWideViewPort(true);
						settings.setJavaScriptEnabled(true);

						// The content is wrapped in a div whose class the style rule targets,
						// which caps every image at the WebView width. The closing div tag is
						// appended when the page is loaded.
						String css = "<style>.huifu_con img{ max-width:100%;}</style>";
						css += "<div class='huifu_con' >";
						// Relative portal attachment paths are rewritten to absolute addresses on
						// the site's host, because the page is loaded with an empty base URL.
						content = content.replaceAll("data/attachment/portal",
								"http://www.site.example/data/attachment/portal");
						webview_scrap.loadDataWithBaseURL("", css + content
								+ "</div>", "text/html", "UTF-8", "");

						// The name "imagelistner" must match the window.imagelistner object that
						// the injected script calls.
						webview_scrap.addJavascriptInterface(new JsObject(
								ArticleDetailActivity.this), "imagelistner");

						// The onPageFinished method of this client injects the image-click script
						// once the HTML has loaded.
						webview_scrap.setWebViewClient(new MyWebViewClient());

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {			
			// Shows a generic error toast; the request is not retried, so the detail views stay
			// empty.
			Toast.makeText(ArticleDetailActivity.this, getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
		}
	};
	
	RequestCallBack<String> callBack_collect = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String jsonString = responseInfo.result;

			Gson gson = new Gson();
			Model m = gson.fromJson(jsonString, new TypeToken<Model>() {
			}.getType());
			
			if (m!=null) {
				// Status "9000" confirms the add. Any other status restores the not-favourited
				// icon and sets collect back to true, so the next tap tries the add again.
				if (((Model)m).getStatus().equals("9000")) {
					jrrd_collect.setImageResource(R.drawable.jrrd_collect_s);
					Toast.makeText(ArticleDetailActivity.this, "收藏成功",
							1000).show();
					collect = false;
				}else{
					jrrd_collect.setImageResource(R.drawable.jrrd_collect_n);
					collect = true;
				}					
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Toast.makeText(ArticleDetailActivity.this, getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
		}
	};
	
	RequestCallBack<String> callBack_collect1 = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String jsonString = responseInfo.result;

			Gson gson = new Gson();
			Model m = gson.fromJson(jsonString, new TypeToken<Model>() {
			}.getType());
			
			if (m!=null) {
				// Mirrors callBack_collect for cancelling: "9000" shows the empty icon and allows
				// a new add. Any other status keeps the favourited icon and sets collect to false.
				if (((Model)m).getStatus().equals("9000")) {
					jrrd_collect.setImageResource(R.drawable.jrrd_collect_n);
					Toast.makeText(ArticleDetailActivity.this, "取消收藏成功",
							1000).show();
					collect = true;
				}else { 
					jrrd_collect.setImageResource(R.drawable.jrrd_collect_s);
					collect = false;
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Toast.makeText(ArticleDetailActivity.this, getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
		}
	};
	// 注入js函数监听
	private void addImageClickListner() {
		// 这段js函数的功能就是，遍历所有的img节点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
		webview_scrap.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\");"
				+ "for(var i=0;i<objs.length;i++)  " + "{"
				+ "    objs[i].onclick=function()  " + "    {  "
				+ "        window.imagelistner.openImage(this.src);  " + // 通过js代码找到标签为img的代码块，设置点击的监听方法与本地的openImage方法进行连接
				"    }  " + "}" + "})()");
	}

	// js通信接口
	public class JsObject {
		/**
		 * The activity used to start ImagePagerActivity.
		 */
		private Context context;

		public JsObject(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void openImage(String img) {
			ArrayList<String> img1 = new ArrayList<String>();
			Intent intent = new Intent(context, ImagePagerActivity.class);
			img1.add(img);
			intent.putExtra("image_index", 1);
			intent.putStringArrayListExtra("image_urls", img1);
			context.startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through WebView history while there is any; otherwise it falls through
		// to the default handling, which reaches onBackPressed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview_scrap.canGoBack()) {
			webview_scrap.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 自定义web视图客户端
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			// JavaScript is switched on again at both the start and the end of each load, before
			// the script is injected.
			view.getSettings().setJavaScriptEnabled(true);

			super.onPageFinished(view, url);
			// html加载完成之后，添加监听图片的点击js函数
			addImageClickListner();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	/**
	 * Finishes directly, without the slide animation that onBackPressed adds.
	 */
	public void back_detail(View view) {
		finish();
	}

	/**
	 * Opens a full-screen, focusable popup. The empty BitmapDrawable background lets outside
	 * touches and the back key dismiss it.
	 */
	public void post_fenxiang_image_wenzhang(View view) {
		// 分享
		View contentView = getLayoutInflater().inflate(
				R.layout.activity_share, null);

		TextView btn = (TextView) contentView
				.findViewById(R.id.share_btn_cancel);
		ImageView weixin = (ImageView) contentView
				.findViewById(R.id.share_weixin);
		ImageView weixin_friend = (ImageView) contentView
				.findViewById(R.id.share_weixin_friend);
		ImageView sina = (ImageView) contentView.findViewById(R.id.share_sina);
		ImageView qq = (ImageView) contentView.findViewById(R.id.share_qq);

		popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.setAnimationStyle(R.style.pop_in_style);

		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Toast.makeText(ArticleDetailActivity.this, "取消分享",
						Toast.LENGTH_SHORT).show();
				// Only prints the share URL for aid to standard output; nothing is shared.
				System.out.println(StringUtils.getShareUrl1(aid));
			}
		});

		// One listener serves all four share targets and tells them apart by view id.
		weixin.setOnClickListener(l);
		weixin_friend.setOnClickListener(l);
		sina.setOnClickListener(l);
		qq.setOnClickListener(l);
	}

	OnClickListener l = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// wechatShare(0) sends to a WeChat chat, and wechatShare(1) sends to Moments, the
			// timeline.
			if (v.getId() == R.id.share_weixin) {
				wechatShare(0);
				popupWindow.dismiss();
			}
			if (v.getId() == R.id.share_weixin_friend) {
				wechatShare(1);
				popupWindow.dismiss();
			}

			if (v.getId() == R.id.share_sina) {
				sinaShare();
				popupWindow.dismiss();
			}

			if (v.getId() == R.id.share_qq) {
				qqShare();
				popupWindow.dismiss();
			}
		}
	};

	// 微信分享
	private void wechatShare(final int i) {
		// Returns silently if the article response has not filled in content yet.
		if (content == null) {
			return;
		}
		// The summary, the thumbnail decode and sendReq all run on a new thread, off the UI
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				WXWebpageObject localWXWebpageObject = new WXWebpageObject();
				localWXWebpageObject.webpageUrl = StringUtils
						.getShareUrl1(aid);
				WXMediaMessage localWXMediaMessage = new WXMediaMessage(
						localWXWebpageObject);
				localWXMediaMessage.title = title;
				String summary = HTMLSpirit.parseString(content);

				// Example: a 45-character plain-text summary keeps its first 30 characters plus
				// "......", giving 36 characters. A summary of 30 characters or fewer is used as
				// is.
				if (summary.length() > 30) {
					summary = summary.substring(0, 30) + "......";
					localWXMediaMessage.description = summary;
				} else {
					localWXMediaMessage.description = summary;
				}

				localWXMediaMessage
						.setThumbImage(BitmapFactory.decodeResource(
								getResources(), R.drawable.lxb_wenxin_logo));
				SendMessageToWX.Req localReq = new SendMessageToWX.Req();
				// The current time in milliseconds, as a string, identifies this request.
				localReq.transaction = String.valueOf(System
						.currentTimeMillis());
				localReq.message = localWXMediaMessage;
				// Any value other than 0 selects the timeline scene.
				localReq.scene = i == 0 ? SendMessageToWX.Req.WXSceneSession
						: SendMessageToWX.Req.WXSceneTimeline;
				iwxapi.sendReq(localReq);
			}
		}).start();
	}

	// 新浪分享
	private void sinaShare() {
		// Unlike the WeChat and QQ paths, there is no null check here. The Topic carries a single
		// Content with id "0" holding the raw article HTML, and the activity is started with
		// request code 1.
		Intent intent = new Intent(this, WBShareActivity.class);
		intent.putExtra("topic", new Topic(aid, title, Arrays.asList(new Content("0", content))));
		startActivityForResult(intent, 1);
	}

	// QQ分享
	protected void qqShare() {
		if (content == null) {
			return;
		}
		// Sends the same title, the 30-character summary and the aid share URL as wechatShare.
		QQShareUtil qqShare = new QQShareUtil(this);

		QQShareInfo info = new QQShareInfo();

		info.setTitle(title);

		String summary = HTMLSpirit.parseString(content);

		if (summary.length() > 30) {
			summary = summary.substring(0, 30) + "......";
			info.setSummary(summary);
		} else {
			info.setSummary(summary);
		}

		info.setTarget_url(StringUtils.getShareUrl1(aid));
		// A fixed site logo is used as the image in place of any picture from the article.
		info.setImage_url("http://www.site.example/uc_server/images/site_logo.png");
		qqShare.shareToQQ(info);
	}

	@Override
	public void onBackPressed() {
		// The slide animation is set after the default back handling finishes the activity.
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
