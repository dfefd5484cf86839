/*
 * Shows a pull-to-refresh, paged list of digest threads fetched as JSON over HTTP, and opens a
 * thread screen when a row is tapped. onCreateView inflates the layout and calls initViews, which
 * wires the list listeners and starts the first page request through getThreadData. onRefresh and
 * onLoadMore change pageno and isFirst, then send the same URL pattern to the shared
 * callBackDigest. When a response arrives, the callback reads isFirst to decide whether to build a
 * new adapter or append to the existing one.
 */
package com.garrilor.android.activity.found;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.garrilor.android.activity.ForumPostActivity;
import com.garrilor.android.adapter.DigestAdapter;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.view.XListView1;
import com.garrilor.android.vo.LastThreadVO;
import com.garrilor.android.vo.Model;

import java.util.ArrayList;
import java.util.List;

public class LasterDigestThreadFragment extends Fragment implements XListView1.IXListViewListener {
	private XListView1 xListView = null;
	private View viewFragment;
	/**
	 * One-based page number sent to the server; refresh resets it to 1 and each load-more adds 1.
	 */
	private int pageno = 1;
	/**
	 * Read by callBackDigest when a response arrives: true replaces the list and adapter, false
	 * appends to list_digest.
	 */
	private boolean isFirst = true;
	/**
	 * The page number and version code are appended per request, e.g. page 2 gives
	 * "...&pageno=2&versionCode=" plus the app version name.
	 */
	private String get_digest_thread = PropertiesUtil.getServerAddress()
			+ "found.action?action=getLastThreadNew&type=digest&pageno=";
	private List<LastThreadVO> list_digest;
	private HttpUtils httpUtils;
	private DigestAdapter digestAdapter;
	private int currentIndex = 0;
	private SharedPreferencesUtil preferencesUtil;
	String fid;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewFragment = inflater.inflate(R.layout.found_digest_layout, null);
		preferencesUtil = new SharedPreferencesUtil(getActivity());
		initViews();
		return viewFragment;
	}

	private void initViews() {
		xListView = (XListView1) viewFragment.findViewById(R.id.found_digest_listview);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions are offset by one against list_digest, so tapping position 1 opens
				// the first thread.
				String tid = list_digest.get(position - 1).getTid();
				
				String from = list_digest.get(position - 1).getForumname();
				// Maps the row's forum name to a fid; if no name matches, fid keeps the value from
				// the previous tap, or stays null on the first tap.
				if (from.equals("托福")){
					fid = "2";
				}
				if (from.equals("雅思")){
					fid = "36";
				}
				if (from.equals("ACT")){
					fid = "37";
				}
				if (from.equals("SAT")){
					fid = "38";
				}
				if (from.equals("GRE")){
					fid = "39";
				}
				if (from.equals("GMAT")){
					fid = "40";
				}
				if (from.equals("美国留学")){
					fid = "42";
				}
				if (from.equals("加拿大留学")){
					fid = "43";
				}
				if (from.equals("英澳留学")){
					fid = "44";
				}
				if (from.equals("欧亚留学")){
					fid = "45";
				}
				if (from.equals("家长汇")){
					fid = "51";
				}
				if (from.equals("学生汇")){
					fid = "52";
				}
				if (from.equals("闲聊吧")){
					fid = "84";
				}
				if (from.equals("帮委会")){
					fid = "56";
				} 
				
				Intent intent1 = new Intent();
				intent1.putExtra("tid", tid);
				intent1.putExtra("fid", fid);
				intent1.putExtra("uid",preferencesUtil.get("uid"));
				// Passes the page last requested by this list, not the page the tapped row came
				// from.
				intent1.putExtra("page", pageno);
				intent1.putExtra("title", list_digest.get(position - 1).getForumname());
				intent1.setClass(getActivity(), ForumPostActivity.class);
				startActivity(intent1);
			}
		});
		getThreadData();
	}

	Handler handler = new Handler() {

	};

	@Override
	public void onRefresh() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Resets paging so the callback's replace branch reloads from the first page.
				pageno = 1;
				if (list_digest == null) {
					list_digest = new ArrayList<LastThreadVO>();
				}
				if (ActivityUtil.isNetworkAvailable(getActivity())) {
					httpUtils.send(HttpRequest.HttpMethod.GET,
							get_digest_thread + pageno + "&versionCode="+BaseApplication.getAppVersionName(), callBackDigest);
					// Stops the refresh indicator right after the request is sent, not when the
					// response arrives.
					onLoad();
					// Set after send, but it takes effect because the callback only reads it
					// later, when the response is handled.
					isFirst = true;
				} else {
					Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Log.d("ddd", pageno + "----");
				if (ActivityUtil.isNetworkAvailable(getActivity())) {
					// The page is only advanced when a request is actually sent, so an offline
					// attempt does not skip a page.
					pageno = pageno + 1;
					httpUtils.send(HttpRequest.HttpMethod.GET,
							get_digest_thread + pageno + "&versionCode="+BaseApplication.getAppVersionName(), callBackDigest);
					isFirst = false;
					onLoad();
				} else {
					Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}, 2000);

	}

	private void getThreadData() {
		// httpUtils is created here, so onRefresh and onLoadMore depend on initViews having run
		// first.
		httpUtils = new HttpUtils();
		if (ActivityUtil.isNetworkAvailable(getActivity())) {
			// The first request is delayed by two seconds and goes out with isFirst still true, so
			// its response builds the adapter.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					httpUtils.send(HttpRequest.HttpMethod.GET,
							get_digest_thread +pageno + "&versionCode="+BaseApplication.getAppVersionName(), callBackDigest);
				}
			}, 2000);
		} else {
			Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
		}
	}

	RequestCallBack callBackDigest = new RequestCallBack() {

		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String result = (String) responseInfo.result;
			Gson gson = new Gson();
			// A null model means the body parsed to nothing; the error toast is shown instead of
			// touching the list.
			Model model = gson.fromJson(result, new TypeToken<Model>() {
			}.getType());
			if (model==null){
				Toast.makeText(getActivity(), getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
			}else if (model.getStatus().equals("9000")) {
				if (!isFirst) {
					Log.d("ddd", "loadmore....." + get_digest_thread);
					List<LastThreadVO> list = gson.fromJson(model.getResult(),
							new TypeToken<List<LastThreadVO>>() {
							}.getType());
					// Appends the new page to the existing rows and hands the same list back to
					// the adapter before redrawing.
					list_digest.addAll(list);
					digestAdapter.setList(list_digest);
					digestAdapter.notifyDataSetChanged();
				} else {
					Log.d("ddd", "diyici.....");
					list_digest = gson.fromJson(model.getResult(),
							new TypeToken<List<LastThreadVO>>() {
							}.getType());
					// A fresh adapter is wrapped in the swing-in animation adapter, which needs
					// the list view set before it is attached.
					digestAdapter = new DigestAdapter(list_digest,getActivity());
					SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(digestAdapter);
					swingBottomInAnimationAdapter.setListView(xListView);
					xListView.setAdapter(swingBottomInAnimationAdapter);
				}
			} else {
				Toast.makeText(getActivity(), "没有更多数据...", Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Network failures only show a toast; pageno is not rolled back after a failed
			// load-more.
			Toast.makeText(getActivity(), getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
		}

	};

	/**
	 * Ends both the refresh and load-more indicators and stamps the header with the current date.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(StringUtils.getCurrentDate());
	}
}
