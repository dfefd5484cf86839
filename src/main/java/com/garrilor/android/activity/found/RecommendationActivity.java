/*
 * Shows a paged list of recommended forum posts fetched over HTTP, with pull-to-refresh and
 * load-more. onCreate sets up the list view, sends the first-page request and creates the shared
 * HttpUtils, in that order. Refresh and load-more wait two seconds before resending with a page
 * number. Every response goes through one shared callback into initForumList, where the isFirst
 * flag picks between replacing the list with a new adapter and appending to the current one.
 * Successful responses are cached, and a failed first-page load falls back to the cached copy.
 * Tapping a row opens ForumPostActivity for that post.
 */
package com.garrilor.android.activity.found;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.garrilor.android.R;
import com.garrilor.android.activity.ForumPostActivity;
import com.garrilor.android.adapter.RecommenAdapter;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.cachehelp.ACache;
import com.garrilor.android.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.view.XListView1;
import com.garrilor.android.vo.Model;
import com.garrilor.android.vo.RecommentVO;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class RecommendationActivity extends BaseActivity implements XListView1.IXListViewListener {

	private Context mContext;
	private HttpUtils httpUtils;
	private XListView1 listView1;
	private RecommenAdapter adapter;
	private List<RecommentVO> recommon_list;
	private ACache aCache;
	private PushAgent mPushAgent;
	/**
	 * Each request appends the page and version to this prefix, so page 2 ends in
	 * "pageno=2&versionCode=" plus the app's version name.
	 */
	private static String get_recommendation = PropertiesUtil.getServerAddress() + "found.action?action=getRecommendNew&pageno=";
	/**
	 * Starts at 1, is reset to 1 on refresh, and is incremented before each load-more request.
	 */
	private int pageno = 1;
	String fid;
	String text;
	String display_type;
	String title;
	String time;
	String type;
	String id;
	String tid;
	String after_open;
	String ticker;
	List<RecommentVO> list;
	/**
	 * When true, the next response replaces the list and builds a new adapter, and a failed
	 * request falls back to the cache. When false, parsed items are appended.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recommendation);
		setNeedBackGesture(true);
		aCache = ACache.get(this);
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		// findViewById must run before the first response can arrive, because initForumList binds
		// its adapter to listView1. initData creates the httpUtils field and mContext used later
		// by refresh and load-more.
		findViewById();
		initView();
		initData();

	}

	public void back_reco(View v) {
		this.finish();
	}

	@Override
	protected void findViewById() {
		listView1 = (XListView1) findViewById(R.id.recomment_listview);
		listView1.setPullRefreshEnable(true);
		listView1.setPullLoadEnable(true);
		listView1.setXListViewListener(this);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are offset by one from recommon_list, so a tap at position 3
				// opens recommon_list.get(2).
				String from = recommon_list.get(position - 1).getComefrom();
				String fid = recommon_list.get(position - 1).getFid();
				Intent intent = new Intent();
				intent.putExtra("tid", recommon_list.get(position - 1).getTid());
				intent.putExtra("fid", fid);
				intent.putExtra("page", "1");
				intent.putExtra("posttype", "1");
				intent.putExtra("title", from);
				intent.setClass(RecommendationActivity.this, ForumPostActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initView() {
		// A local HttpUtils is used because the field is only assigned afterwards, in initData.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, get_recommendation + pageno + "&versionCode="
				+ BaseApplication.getAppVersionName(), callBack);
	}

	@Override
	protected void initData() {
		httpUtils = new HttpUtils();
		mContext = RecommendationActivity.this;
	}

	/**
	 * Used only to delay refresh and load-more work by 2000 ms.
	 */
	Handler handler = new Handler() {
	};

	@Override
	public void onRefresh() {
		Log.d("ddd", "onRefresh");
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Refresh goes back to page 1 and empties the shown list until the response
				// rebuilds it.
				pageno = 1;
				recommon_list = new ArrayList<RecommentVO>();
				if (adapter != null) {
					adapter.setList(recommon_list);
					adapter.notifyDataSetChanged();
				}
				if (ActivityUtil.isNetworkAvailable(mContext)) {
					httpUtils.send(
							HttpRequest.HttpMethod.GET,
							get_recommendation + pageno + "&versionCode="
									+ BaseApplication.getAppVersionName(), callBack);
					// The refresh indicators stop as soon as the request is sent, not when its
					// response arrives.
					onLoad();
					isFirst = true;
				} else {
					Toast.makeText(RecommendationActivity.this, "请连接网络",
							Toast.LENGTH_SHORT).show();
				}
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		Log.d("ddd", "onRefresh");
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.d("ddd", pageno + "----");
				if (ActivityUtil.isNetworkAvailable(mContext)) {
					// For the first load-more, this raises pageno from 1 to 2. Without a network
					// it stays unchanged.
					pageno++;
					httpUtils.send(
							HttpRequest.HttpMethod.GET,
							get_recommendation + pageno + "&versionCode="
									+ BaseApplication.getAppVersionName(), callBack);
					// Marks the pending response as an extra page, so initForumList appends it.
					isFirst = false;
					onLoad();
				} else {
					Toast.makeText(RecommendationActivity.this, "请连接网络",
							Toast.LENGTH_SHORT).show();
				}
			}
		}, 2000);
	}

	private void onLoad() {
		listView1.stopRefresh();
		listView1.stopLoadMore();
		listView1.setRefreshTime(StringUtils.getCurrentDate());
	}

	RequestCallBack callBack = new RequestCallBack() {
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			list = new ArrayList<RecommentVO>();
			// Only a first-page load falls back to the cached response. A failed load-more adds
			// nothing.
			if (isFirst) {
				String recomment = aCache.getAsString("recommentList");
				initForumList(recomment);
			}
		}

		@Override
		public void onSuccess(ResponseInfo arg0) {
			list = new ArrayList<RecommentVO>();
			String recomment = (String) arg0.result;
			// Stored under a single key with a lifetime of 60 * 60 * 48 = 172800, which is 48
			// hours in seconds. Each page overwrites the last, so the cache holds the most
			// recently loaded page.
			aCache.put("recommentList", recomment, 60 * 60 * 48);
			initForumList(recomment);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 解析推荐数据并刷新列表
	 */
	public void initForumList(String recomment) {
		Gson gson = new Gson();
		// The outer Model carries a status and a result string, and that result string holds the
		// JSON array of items.
		Model model = gson.fromJson(recomment, new TypeToken<Model>() {
		}.getType());
		// An unparsed response shows an error toast and leaves the current list and adapter
		// untouched.
		if (model == null) {
			Toast.makeText(RecommendationActivity.this,
					RecommendationActivity.this.getResources().getString(R.string.http_response_error),
					Toast.LENGTH_SHORT).show();
			return;
		} else if (model.getStatus().equals("9000")) {
			// The append path relies on recommon_list and adapter already existing from an earlier
			// first-page response.
			if (isFirst != true) {
				List<RecommentVO> list = gson.fromJson(model.getResult(), new TypeToken<List<RecommentVO>>() {
				}.getType());
				recommon_list.addAll(list);
				adapter.setList(recommon_list);
				adapter.notifyDataSetChanged();
			} else {
				// The new adapter is wrapped in the swing-in animation adapter, which must be
				// given listView1 before it is set on the list.
				recommon_list = gson.fromJson(model.getResult(), new TypeToken<List<RecommentVO>>() {
				}.getType());
				adapter = new RecommenAdapter(recommon_list, RecommendationActivity.this);
				SwingBottomInAnimationAdapter animation = new SwingBottomInAnimationAdapter(adapter);
				animation.setListView(listView1);
				listView1.setAdapter(animation);
			}
		} else {
			Toast.makeText(RecommendationActivity.this, "没有更多数据...", Toast.LENGTH_SHORT).show();
		}

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the slide-right animation when leaving this screen.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

}
