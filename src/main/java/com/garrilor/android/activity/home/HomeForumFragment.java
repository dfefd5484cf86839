/*
 * Shows the forum sections in a list view whose pull-to-refresh and pull-to-load are both turned
 * off. onCreateView sets up the view and cache, then initForumList sends one GET request. The
 * callback either caches the fresh JSON or, on failure, falls back to the cached copy, and both
 * paths end in initHomeForumList, which parses it and binds the adapter. The list field holds the
 * parsed forums and is also what item clicks read to open a forum's thread screen with its details
 * as extras.
 */
package com.garrilor.android.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.garrilor.android.activity.ForumThreadActivity;
import com.garrilor.android.adapter.HomeForumAdapter;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.cachehelp.ACache;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.view.XListView1;
import com.garrilor.android.vo.ForumVO;
import com.garrilor.android.vo.Model;

import java.util.ArrayList;
import java.util.List;

public class HomeForumFragment extends Fragment implements XListView1.IXListViewListener {

	private Activity activity;
	private View viewFragment;
	private List<ForumVO> list;
	private HomeForumAdapter homeForumAdapter;
	private HttpUtils httpUtils;
	private ACache aCache;
	private XListView1 home_forum_listview;
	/**
	 * Base address plus the action query; initForumList appends the app-wide request parameters to
	 * it on each call.
	 */
	private String url_home_forum = PropertiesUtil.getServerAddress()
			+ "forum.action?action=getForumInfo";
	private boolean isFirst = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewFragment = inflater.inflate(
				R.layout.activity_home_forum_fragment, null);
		home_forum_listview = (XListView1) viewFragment
				.findViewById(R.id.home_forum_list);
		home_forum_listview.setXListViewListener(this);
		home_forum_listview.setPullLoadEnable(false);
		home_forum_listview.setPullRefreshEnable(false);
		activity = this.getActivity();
		list = new ArrayList<ForumVO>();
		aCache = ACache.get(activity);
		initForumList();
		return viewFragment;
	}

	/**
	 * 初始化版块
	 */
	private void initForumList() {
		httpUtils = new HttpUtils();
		String url = url_home_forum + BaseApplication.getRequestParameters();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, homeForumcallBack);
		home_forum_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Click positions are offset by one: position 1 reads forum 0, so position 0 would
				// ask for index -1.
				String title = list.get(position-1).getName();
				String fid = list.get(position-1).getFid()+"";
				String icon = list.get(position-1).getIcon_url();
				String post = list.get(position-1).getThreads()+"";
				String threads = list.get(position-1).getPosts()+"";
				String views = list.get(position-1).getViews()+"";
				Intent intent = new Intent();
				intent.putExtra("views", views);
				intent.putExtra("post", post);
				intent.putExtra("threads", threads);
				intent.putExtra("title", title);
				intent.putExtra("icon", icon);
				intent.putExtra("comment", "1");
				intent.putExtra("fid", fid);
				intent.setClass(activity, ForumThreadActivity.class);
				startActivity(intent);
			}
		});
	}

	RequestCallBack homeForumcallBack = new RequestCallBack() {
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// On network failure the last stored response is reused; if nothing usable is cached
			// the parse yields null and the error toast is shown.
			String home_forum_list = aCache.getAsString("home_forum_list");
			initHomeForumList(home_forum_list);
		}

		@Override
		public void onSuccess(ResponseInfo arg0) {
			String home_forum_list = (String) arg0.result;
			// Each successful response overwrites the cache entry with a lifetime of 172800
			// (60*60*48), so the failure path can still fill the list later.
			aCache.put("home_forum_list", home_forum_list,
					60 * 60 * 48);
			initHomeForumList(home_forum_list);
		}
	};

	/**
	 * 解析版块列表数据
	 */
	private void initHomeForumList(String home_forum_list) {
		Gson gson = new Gson();
		Model model = gson.fromJson(home_forum_list, new TypeToken<Model>() {
		}.getType());
		// A null model, from an empty or missing response, shows a generic error and leaves the
		// list as it is.
		if (model == null) {
			Toast.makeText(activity,
					getResources().getString(R.string.http_response_error),
					Toast.LENGTH_SHORT).show();
			return;
		} else if (model.getStatus().equals("9000")) {
			if (isFirst == true) {
				list = gson.fromJson(model.getResult(),
						new TypeToken<List<ForumVO>>() {
						}.getType());
				homeForumAdapter = new HomeForumAdapter(activity, list);
				home_forum_listview.setAdapter(homeForumAdapter);
			}

		} else {
			Toast.makeText(activity, "没有更多数据", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

}
