/*
 * Shows a paged list of hot topics from the server, with pull-to-refresh, load-more and a tap that
 * opens the topic in ForumPostActivity. onCreate runs initView before initData, so the HTTP
 * client, preferences and list listeners exist before the first-page POST goes out. Each response
 * reaches parseJson, which builds a fresh adapter while isFirst is true and otherwise appends to
 * mlist. onRefresh and onLoadMore set pageno and isFirst, then send GET requests to callBack1.
 * Much of the state (list view, list data, adapter, poll flag) sits in static fields shared by all
 * callbacks.
 */
package com.garrilor.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garrilor.android.R;
import com.garrilor.android.adapter.HotAdapter;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.view.XListView1;
import com.garrilor.android.vo.HotTopic;
import com.garrilor.android.vo.Model;

import java.util.ArrayList;
import java.util.List;

public class RyhtMoreActivity extends BaseActivity implements
		XListView1.IXListViewListener {
	/**
	 * Injected by ViewUtils.inject in onCreate; it must run before initView touches this view.
	 */
	@ViewInject(R.id.listView_ryht_more)
	private static XListView1 listView_ryht_more;

	private static SharedPreferencesUtil preferencesUtil;
	private static final String get_today_more = PropertiesUtil.getServerAddress()+"portalAction.action";
	private static final String get_poll = PropertiesUtil.getServerAddress()+"post.action?action=getIsPollThread&tid=";
	private static final String get_today_more1 = PropertiesUtil.getServerAddress()+"portalAction.action?action=hotTopicsForMore&uid=";
	static HttpUtils httputils;
	static HotAdapter adapterryhtmore;
	static List<HotTopic> mlist;
	
	/**
	 * Set to "0" or "1" by callBack_get_poll and read when the next topic intent is built.
	 */
	static String poll;
	static String authorid;
	private static Context mCon;
	static HotTopic news;
	private SweetAlertDialog sweetDialog;
	
	/**
	 * Page index for load-more; reset to 1 on refresh and incremented before each load-more
	 * request.
	 */
	private int pageno=1;
	/**
	 * Chooses parseJson's branch: true rebuilds the adapter from the response, false appends the
	 * response to the current list.
	 */
	private boolean isFirst=true;//判断是否第一次进来
	/**
	 * Parses the poll-check reply into a Model; a result equal to the given text stores "0" in
	 * poll, and any other result stores "1".
	 */
	static RequestCallBack callBack_get_poll = new RequestCallBack() {
		
		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String html = (String) responseInfo.result;
			Gson gs = new Gson();
			Model mo = gs.fromJson(html, new TypeToken<Model>() {
			}.getType());
			if (mo.getResult().equals("不是投票帖子")) {
				poll = "0";
			} else {
				poll = "1";
			}
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			
		}
	};
	
	/**
	 * Handles the first-page POST from initData: the progress dialog shown in onStart is dismissed
	 * on both success and failure.
	 */
	RequestCallBack callBack =new RequestCallBack() {
		
		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			sweetDialog.dismiss();
			String html = (String) responseInfo.result;
			Gson gs = new Gson();
			Model newmo = gs.fromJson(html, new TypeToken<Model>() {
			}.getType());
			if (newmo!=null) {
				// Only status "9000" passes the result text to parseJson; any other status shows
				// the no-more-data toast and leaves the list as it is.
				if (newmo.getStatus().equals("9000")) 
					parseJson(newmo.getResult());
				else{
					Toast.makeText(mCon, "没有更多数据...", 1000).show();
				}
			}
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			sweetDialog.dismiss();
			Toast.makeText(RyhtMoreActivity.this, getResources().getString(R.string.http_request_error),
					Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onStart() {
			sweetDialog=new SweetAlertDialog(RyhtMoreActivity.this,SweetAlertDialog.PROGRESS_TYPE);
			sweetDialog.setTitleText("加载中...");
			sweetDialog.show();
			sweetDialog.setCancelable(true);
			sweetDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
		}
	};

	/**
	 * Used only to delay refresh and load-more work by postDelayed.
	 */
	Handler handler = new Handler() {
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ryht_more);
		ViewUtils.inject(this);
		setNeedBackGesture(true);
		// initData needs preferencesUtil and httputils, which initView creates, so this order must
		// hold.
		initView();
		initData();
	}

	@Override
	protected void findViewById() {

	}
	
	/**
	 * Decodes a JSON array of HotTopic. For example, on load-more with 10 rows shown and 10
	 * returned, mlist grows to 20 and the same adapter is told to redraw.
	 */
	public void parseJson(String mJson){
		 Gson gs=new Gson();
		 if (!isFirst) {
			 List<HotTopic> list=gs.fromJson(mJson, new TypeToken<List<HotTopic>>(){}.getType());
			 mlist.addAll(list);
			 adapterryhtmore.setList(mlist);
			 adapterryhtmore.notifyDataSetChanged();
			 
		}else {
			// First load or refresh: mlist is replaced and a new HotAdapter is wrapped in a bottom
			// swing-in animation adapter, which needs the list view before it is set as adapter.
			mlist=gs.fromJson(mJson, new TypeToken<List<HotTopic>>(){}.getType());
			adapterryhtmore= new HotAdapter(mCon, mlist);
			SwingBottomInAnimationAdapter swing = new SwingBottomInAnimationAdapter(adapterryhtmore);
			swing.setListView(listView_ryht_more);
			listView_ryht_more.setAdapter(swing);
		}
	}

	@Override
	protected void initView() {
		preferencesUtil=new SharedPreferencesUtil(this);
		mCon = this;
		// This activity receives the list view's pull-to-refresh and load-more callbacks.
		listView_ryht_more.setXListViewListener(this);
		listView_ryht_more.setPullRefreshEnable(true);
		listView_ryht_more.setPullLoadEnable(true);
		httputils = new HttpUtils();
		listView_ryht_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				//判断帖子是投票贴还是普通贴
				httputils.send(HttpRequest.HttpMethod.GET, get_poll
						+ mlist.get(arg2-1).getTid()+"&versionCode="
						+ BaseApplication.getAppVersionName(), callBack_get_poll);
				// The intent is built right away, so poll holds whatever the last finished poll
				// check stored, not the answer to the request just sent.
				Intent intent=new Intent();
				intent.putExtra("tid", mlist.get(arg2-1).getTid());
				intent.putExtra("uid", preferencesUtil.get("uid"));
				intent.putExtra("fid", mlist.get(arg2-1).getFid());
				intent.putExtra("page", "1");
				intent.putExtra("title", mlist.get(arg2-1).getTitle());
				intent.putExtra("author", mlist.get(arg2-1).getAuthor());
				intent.putExtra("authorid", authorid);
				intent.putExtra("poll", poll);
				intent.setClass(mCon, ForumPostActivity.class);
				mCon.startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		// The first page is always requested with pageno "1", whatever the pageno field holds.
		RequestParams params=new RequestParams("utf-8");
		params.addBodyParameter("action", "hotTopicsForMore");
		params.addBodyParameter("versionCode", BaseApplication.getAppVersionName());
		params.addBodyParameter("platform", "android");
		params.addBodyParameter("pageno", "1");
		params.addBodyParameter("uid", preferencesUtil.get("uid"));
		params.addBodyParameter("MacAddress", ActivityUtil.getMacAddress(this));
		params.addBodyParameter("source", BaseApplication.getAppSource());
		httputils.send(HttpRequest.HttpMethod.POST, get_today_more, params, callBack);
	}

	@Override
	public void onRefresh() {
		// Work runs 2000 ms after the pull gesture.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageno=1;
				// Clears the list before the new first page arrives, and isFirst is set to true so
				// parseJson rebuilds the adapter when the reply is handled.
				mlist=new ArrayList<HotTopic>();
				httputils.send(HttpRequest.HttpMethod.GET, get_today_more1 + preferencesUtil.get("uid")
						+ "&versionCode="+BaseApplication.getAppVersionName()+"&platform="+"android"+"&uid="+"&source="+BaseApplication.getAppSource()+"&pageno="+pageno, callBack1);
				// The refresh and load-more indicators stop as soon as the request is sent, not
				// when the reply comes back.
				onLoad();
				isFirst=true;
			}
		}, 2000);
	}
	/**
	 * Serves both refresh and load-more. Which parseJson branch runs depends on the isFirst value
	 * the sending runnable left behind.
	 */
	RequestCallBack callBack1=new RequestCallBack() {
		
		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			sweetDialog.dismiss();
			String html = (String) responseInfo.result;
			Gson gs = new Gson();
			Model newmo = gs.fromJson(html, new TypeToken<Model>() {
			}.getType());
			if (newmo!=null) {
				if (newmo.getStatus().equals("9000")) 
					parseJson(newmo.getResult());
				else{
					Toast.makeText(mCon, "没有更多数据...", 1000).show();
				}
			}
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			sweetDialog.dismiss();
			Toast.makeText(RyhtMoreActivity.this, getResources().getString(R.string.http_request_error),
					Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onStart() {
			sweetDialog=new SweetAlertDialog(RyhtMoreActivity.this,SweetAlertDialog.PROGRESS_TYPE);
			sweetDialog.setTitleText("加载中...");
			sweetDialog.show();
			sweetDialog.setCancelable(true);
			sweetDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
		}
	};
	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// From page 1, the first load-more asks for page 2 and the next asks for page 3.
				pageno++;
				httputils.send(HttpRequest.HttpMethod.GET, get_today_more1 + preferencesUtil.get("uid")
						+ "&versionCode="+BaseApplication.getAppVersionName()+"&platform="+"android"+"&uid="+"&source="+BaseApplication.getAppSource()+"&pageno="+pageno, callBack1);
				onLoad();
				// False makes parseJson append the returned page instead of replacing the list.
				isFirst=false;
			}
		}, 2000);
	}

	private void onLoad() {
		listView_ryht_more.stopRefresh();
		listView_ryht_more.stopLoadMore();
		// Stamps the pull header with the current date from StringUtils.
		listView_ryht_more.setRefreshTime(StringUtils.getCurrentDate());
	}
	
	
	public void onBackPressed()
	{
		super.onBackPressed();
		// Plays a slide-right exit animation after the activity finishes.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
