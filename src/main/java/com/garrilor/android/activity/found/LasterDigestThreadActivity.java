/*
 * Shows a paged list of digest threads from the server, with pull-to-refresh and load-more on an
 * XListView1. onCreate calls initViews, which wires row taps and requests page 1 through
 * getThreadData. onRefresh and onLoadMore each post a delayed runnable that sets pageno and
 * isFirst and resends through the shared callBackDigest. That callback shows a progress dialog,
 * saves the raw response in ACache and hands it to initForumList. initForumList either builds a
 * new adapter (isFirst true) or appends to list_digest. A failed first-page request replays the
 * last cached response.
 */
package com.garrilor.android.activity.found;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.garrilor.android.R;
import com.garrilor.android.activity.ForumPostActivity;
import com.garrilor.android.adapter.DigestAdapter;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.cachehelp.ACache;
import com.garrilor.android.cachehelp.CacheUtils;
import com.garrilor.android.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.view.XListView1;
import com.garrilor.android.vo.LastThreadVO;
import com.garrilor.android.vo.Model;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class LasterDigestThreadActivity extends BaseActivity implements XListView1.IXListViewListener {
	private XListView1 xListView = null;
	private DigestAdapter digestAdapter;
	private SweetAlertDialog sweetDialog;
	/**
	 * Page number appended to the request URL; starts at 1, is reset to 1 on refresh and is
	 * incremented before each load-more request.
	 */
	private int pageno = 1;
	/**
	 * Read by initForumList when a response arrives: true replaces list_digest and builds a new
	 * adapter, false appends to list_digest and reuses digestAdapter, which must already exist by
	 * then.
	 */
	private boolean isFirst = true;
	private HttpUtils httpUtils;
	private SharedPreferencesUtil preferencesUtil;
	private List<LastThreadVO> list_digest;
	/**
	 * Each request appends the page and version to this prefix, e.g. page 2 ends in
	 * "&pageno=2&versionCode=" plus the app version name.
	 */
	private String get_heats_thread = PropertiesUtil.getServerAddress()
			+ "found.action?action=getLastThreadNew&type=digest&pageno=";
	List<LastThreadVO> list;
	private ACache aCache;
	String fid;
	private PushAgent mPushAgent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_b);
		this.setNeedBackGesture(true);
		aCache=ACache.get(this);
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		preferencesUtil=new SharedPreferencesUtil(this);
		initViews();
	}

	private void initViews() {
		xListView = (XListView1) findViewById(R.id.found_digest_listview);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Data rows sit one below the list view position, so position 1 reads list_digest
				// element 0.
				String tid = list_digest.get(position - 1).getTid();
				String fid = list_digest.get(position - 1).getFid();
				Intent intent = new Intent();
				intent.putExtra("tid", tid);
				intent.putExtra("fid", fid);
				intent.putExtra("uid",preferencesUtil.get("uid"));
				// This is the last page requested for this list, not the page the tapped thread
				// came from.
				intent.putExtra("page", pageno);
				intent.putExtra("title", list_digest.get(position - 1).getForumname());
				intent.setClass(LasterDigestThreadActivity.this, ForumPostActivity.class);
				startActivity(intent);
			}
		});
		// 加载完成之行加载
		getThreadData();
	}


	// 每次触发之行加载
	@Override
	public void onRefresh() {
		// The request starts 2000 ms after the pull; handler was created with the activity on the
		// main thread, so the runnable runs there.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				pageno = 1;
				// A fresh empty list is shown at once, so the old rows disappear while the page-1
				// request is in flight.
				list_digest = new ArrayList<LastThreadVO>();
				if (digestAdapter != null) {
					digestAdapter.setList(list_digest);
					digestAdapter.notifyDataSetChanged();
				}
				if (ActivityUtil.isNetworkAvailable(LasterDigestThreadActivity.this)) {
					// httpUtils is created only in getThreadData, which runs from onCreate, so it
					// exists before any pull gesture.
					httpUtils.send(HttpRequest.HttpMethod.GET, get_heats_thread + pageno +"&versionCode="
							+BaseApplication.getAppVersionName(), callBackDigest);
					onLoad();
					isFirst = true;
				} else {
					Toast.makeText(LasterDigestThreadActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				}
			}
		}, 2000);
	}

	// 每次加载之行加载
	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (ActivityUtil.isNetworkAvailable(LasterDigestThreadActivity.this)) {
					// pageno advances only when the network is available, so an offline attempt
					// does not skip a page.
					pageno += 1;
					httpUtils.send(HttpRequest.HttpMethod.GET, get_heats_thread + pageno +"&versionCode="
							+BaseApplication.getAppVersionName(), callBackDigest);
					isFirst = false;
					onLoad();
				} else {
					Toast.makeText(LasterDigestThreadActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				}
			}
		}, 2000);
	}

	private void getThreadData() {
		 httpUtils = new HttpUtils();
		 httpUtils.send(HttpRequest.HttpMethod.GET, get_heats_thread + pageno +"&versionCode="
				 +BaseApplication.getAppVersionName(), callBackDigest);
	}
	Handler handler = new Handler() {

	};
	/**
	 * Ends both the refresh and the load-more indicators and stamps the header with the current
	 * date.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(StringUtils.getCurrentDate());
	}
	public void back_B(View view){
		finish();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause so analytics can time how long this screen is shown.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Only status "9000" leads to parsing a thread list; any other status shows the no-more-data
	 * toast. Gson returns null for null or empty input, which leads to the generic error toast.
	 */
	public void initForumList(String result) {
		Gson gson = new Gson();
		Model modelBgs = gson.fromJson(result, new TypeToken<Model>() {}.getType());
		if (modelBgs == null) {
			Toast.makeText(this,getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
		} else {
			if (modelBgs.getStatus().equals("9000")) {
				if (!isFirst) {
					Log.d("ddd", "loadmore....." + get_heats_thread);
					List<LastThreadVO> listNews = gson.fromJson(modelBgs.getResult(),new TypeToken<List<LastThreadVO>>() {}.getType());
					CacheUtils.getObjectCache().add("digest", list_digest);
					list_digest.addAll(listNews);
					digestAdapter.setList(list_digest);
					digestAdapter.notifyDataSetChanged();
				} else {
					Log.d("ddd", "diyici.....");
					list_digest = gson.fromJson(modelBgs.getResult(),new TypeToken<List<LastThreadVO>>() {}.getType());
					CacheUtils.getObjectCache().add("digest", list_digest);
					// The adapter is wrapped in a bottom-in animation adapter bound to xListView;
					// digestAdapter keeps the inner reference that later appends update.
					digestAdapter = new DigestAdapter(list_digest,this);
					SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(digestAdapter);
					swingBottomInAnimationAdapter.setListView(xListView);
					xListView.setAdapter(swingBottomInAnimationAdapter);
				}
			} else {
				Toast.makeText(this, "没有更多数据...", Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed has finished the activity, so the closing uses the slide
		// transition.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	RequestCallBack callBackDigest=new  RequestCallBack(){

		@Override
		public void onStart() {
			// A new progress dialog is built for each request and kept in sweetDialog so that
			// onFailure or onSuccess can dismiss it.
			sweetDialog=new SweetAlertDialog(LasterDigestThreadActivity.this, SweetAlertDialog.PROGRESS_TYPE);
			sweetDialog.setTitleText("加载中...");
			sweetDialog.show();
			sweetDialog.setCancelable(true);
			sweetDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			sweetDialog.dismiss();
			list= new ArrayList<LastThreadVO>();
			// Only a first-page request falls back to the response last saved under "digestList";
			// a failed load-more leaves the list unchanged even though pageno has already
			// advanced.
			if (isFirst) {
				String result=aCache.getAsString("digestList");
				initForumList(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo paramObject) {
			sweetDialog.dismiss();
			list= new ArrayList<LastThreadVO>();
			String result=(String)paramObject.result;
			// cache for two days
			aCache.put("digestList", result,172800);
			initForumList(result);
		}};
		/**
		 * Left empty; view lookup and the first load happen in onCreate through initViews.
		 */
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
