/*
 * Searches threads by the typed text and shows the results in a load-more list. The first query
 * arrives as the "msg" extra from the home screen. initData, load-more and the keyboard search
 * action each build the same POST form and send it to homeThreadSearchCallBack. Responses are
 * cached per query and page, and a failed request falls back to that cache. pageno and isFirst are
 * shared between the senders and the parser: a new search resets both so its response replaces the
 * list, while load-more appends.
 */
package com.garrilor.android.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.text.Spannable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garrilor.android.R;
import com.garrilor.android.activity.ForumPostActivity;
import com.garrilor.android.adapter.HomeCommonThreadAdapter;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.cachehelp.ACache;
import com.garrilor.android.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.view.XListView1;
import com.garrilor.android.vo.HomeThreadInfoVO;
import com.garrilor.android.vo.Model;

import java.util.ArrayList;
import java.util.List;

public class HomeThreadSearchActivity extends BaseActivity implements
		XListView1.IXListViewListener {

	@ViewInject(R.id.home_thread_search_edit)
	private EditText home_thread_search_edit;
	@ViewInject(R.id.home_thread_search_listview)
	private XListView1 home_thread_search_listview;
	private HomeCommonThreadAdapter homeThreadSearchAdapter;
	private List<HomeThreadInfoVO> list_thread_common;
	private HttpUtils httpUtils;
	private int pageno = 1;
	private ACache aCache;
	private boolean isFirst = true;
	/**
	 * The action and all other fields go in the POST body, so this URL is only the endpoint.
	 */
	private String search_thread_url = PropertiesUtil.getServerAddress()
			+ "post.action";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_thread_search);
		// Fills the @ViewInject fields and binds the @OnClick method. initView and initData read
		// those fields, so this must come first.
		ViewUtils.inject(this);
		// 设置返回手势
		setNeedBackGesture(true);
		// 初始化缓存对象
		aCache = ACache.get(this);
		initView();
		initData();
	}

	/**
	 * Closes the screen with a slide animation.
	 */
	@OnClick(value = { R.id.home_thread_search_cancel_text })
	public void onClickCancelText(View v) {
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Left empty because views are found by the ViewUtils injection.
	 */
	@Override
	protected void findViewById() {

	}

	@Override
	protected void initView() {
		// Starts empty so a list exists before any response. The first-page branch of the parser
		// replaces it.
		list_thread_common = new ArrayList<HomeThreadInfoVO>();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(
				home_thread_search_edit.getWindowToken(), 0); // 强制隐藏键盘
		home_thread_search_listview.setXListViewListener(this);
		home_thread_search_listview.setPullLoadEnable(true);
		// Pull-to-refresh is off, which is why onRefresh is empty; only load-more is used.
		home_thread_search_listview.setPullRefreshEnable(false);
		home_thread_search_edit
				.setOnEditorActionListener(editorActionListener);
		home_thread_search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 4 opens list_thread_common index 3.
				Intent intent = new Intent();
				intent.setClass(HomeThreadSearchActivity.this,
						ForumPostActivity.class);
				// 减去列表头部视图占用的位置
				intent.putExtra("tid", list_thread_common.get(arg2 - 1)
						.getTid());
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
	}

	@Override
	protected void initData() {
		// The query passed in by the home screen is shown in the box, and the request reads it
		// back from the box.
		String msg = getIntent().getStringExtra("msg");
		home_thread_search_edit.setText(msg);
		CharSequence text = home_thread_search_edit.getText();
		// Moves the cursor to the end of the prefilled text. The check guards the cast, since only
		// a Spannable can carry a selection.
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
		// This HttpUtils is kept for onLoadMore; a new search replaces it.
		httpUtils = new HttpUtils();
		// The form is encoded as UTF-8, so non-ASCII queries are sent as typed.
		RequestParams params = new RequestParams("utf-8");
		params.addBodyParameter("action", "searchAllThread");
		params.addBodyParameter("versionCode",
				BaseApplication.getAppVersionName());
		params.addBodyParameter("platform", "android");
		params.addBodyParameter("name", home_thread_search_edit.getText()
				.toString());
		params.addBodyParameter("source", BaseApplication.getAppSource());
		params.addBodyParameter("pageno", pageno + "");
		httpUtils.send(HttpRequest.HttpMethod.POST, search_thread_url, params,
				homeThreadSearchCallBack);
	}

	RequestCallBack homeThreadSearchCallBack = new RequestCallBack() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// If this query and page were never cached, result is null, Gson yields a null Model
			// and the error toast is shown.
			String result = aCache.getAsString(searchCacheKey());
			initHomeThreadSearchList(result);
		}

		@Override
		public void onSuccess(ResponseInfo arg0) {
			String result = (String) arg0.result;
			// Cached for two days (172800 seconds) under the key for this query and page.
			aCache.put(searchCacheKey(), result, 3600 * 24 * 2);
			initHomeThreadSearchList(result);
		}

	};

	/**
	 * Built from the box's text at call time, not from the text that was sent. Query "abc" on page
	 * 2 gives home_thread_search_list_abc_2.
	 */
	private String searchCacheKey() {
		return "home_thread_search_list_"
				+ home_thread_search_edit.getText().toString() + "_" + pageno;
	}

	private void initHomeThreadSearchList(String result) {

		Gson gson = new Gson();
		Model model = gson.fromJson(result, new TypeToken<Model>() {
		}.getType());
		if (model == null) {
			Toast.makeText(this,
					getResources().getString(R.string.http_response_error),
					Toast.LENGTH_SHORT).show();
		} else if (model.getStatus().equals("9000")) {

			// Load-more responses are appended and the same adapter is refreshed, so an earlier
			// first-page response must have created that adapter.
			if (!isFirst) {
				List<HomeThreadInfoVO> list = gson.fromJson(model.getResult(),
						new TypeToken<List<HomeThreadInfoVO>>() {
						}.getType());
				list_thread_common.addAll(list);
				homeThreadSearchAdapter.setList(list_thread_common);
				homeThreadSearchAdapter.notifyDataSetChanged();
			} else {
				// A first page replaces the list and builds a new adapter, wrapped in an animation
				// adapter that must be given its list view.
				list_thread_common = gson.fromJson(model.getResult(),
						new TypeToken<List<HomeThreadInfoVO>>() {
						}.getType());
				homeThreadSearchAdapter = new HomeCommonThreadAdapter(this,
						list_thread_common);
				SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
						homeThreadSearchAdapter);
				swingBottomInAnimationAdapter
						.setListView(home_thread_search_listview);
				home_thread_search_listview
						.setAdapter(swingBottomInAnimationAdapter);
			}

		} else {
			// Any non-9000 status is treated as no more results.
			Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Empty Handler on the creating thread's looper, used only for the 2000 ms load-more delay.
	 */
	Handler handler = new Handler() {

	};

	/**
	 * Nothing to do, because pull-to-refresh is disabled in initView.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Next page of the same query. The body matches initData except for pageno, and
				// isFirst set to false makes the parser append.
				pageno = pageno + 1;

				RequestParams params = new RequestParams("utf-8");
				params.addBodyParameter("action", "searchAllThread");
				params.addBodyParameter("versionCode",
						BaseApplication.getAppVersionName());
				params.addBodyParameter("platform", "android");
				params.addBodyParameter("name", home_thread_search_edit
						.getText().toString());
				params.addBodyParameter("source",
						BaseApplication.getAppSource());
				params.addBodyParameter("pageno", pageno + "");
				httpUtils.send(HttpRequest.HttpMethod.POST, search_thread_url, params,
						homeThreadSearchCallBack);
				isFirst = false;
				// Stops the indicator right after sending, before the response arrives.
				onLoad();
			}
		}, 2000);
	}

	private void onLoad() {
		home_thread_search_listview.stopRefresh();
		home_thread_search_listview.stopLoadMore();
		home_thread_search_listview.setRefreshTime(StringUtils.getCurrentDate());
	}

	/**
	 * Starts a fresh search from page 1 with the current text and sets isFirst, so the response
	 * replaces the list. Empty text only shows a toast, and every action returns true.
	 */
	TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

			/* 判断是否是回车或搜索键 */
			if (i == EditorInfo.IME_ACTION_UNSPECIFIED
					|| i == EditorInfo.IME_ACTION_SEARCH) {
				String str = home_thread_search_edit.getText().toString();
				// Whitespace-only text is not rejected by these checks.
				if (str.equals("") || str.length() == 0) {
					Toast.makeText(HomeThreadSearchActivity.this,
							"搜索内容不能为空...", Toast.LENGTH_LONG).show();
				} else {
					pageno =1 ;
					// The new HttpUtils replaces the one that onLoadMore will use next.
					httpUtils = new HttpUtils();
					RequestParams params = new RequestParams("utf-8");
					params.addBodyParameter("action", "searchAllThread");
					params.addBodyParameter("versionCode",
							BaseApplication.getAppVersionName());
					params.addBodyParameter("platform", "android");
					params.addBodyParameter("name", home_thread_search_edit
							.getText().toString());
					params.addBodyParameter("source",
							BaseApplication.getAppSource());
					params.addBodyParameter("pageno", pageno + "");
					httpUtils.send(HttpRequest.HttpMethod.POST, search_thread_url, params,
							homeThreadSearchCallBack);
					isFirst = true;

				}
				return true;
			}
			return true;
		}
	};
	
	
	

}
