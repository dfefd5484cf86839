/*
 * Shows the home thread feed: a scrolling list whose header holds a post button, a search box and
 * a non-scrolling list of pinned threads. Page 1 is fetched over GET when the view is created, and
 * every response goes through homeThreadcallBack into the string parser. The parser splits a first
 * page into pinned and common threads and appends later pages to the common list. The shared
 * fields isFirst and pageno are set by the refresh and load-more handlers and read by the parser,
 * and they decide whether a response replaces or extends the lists. Successful responses are
 * cached, so a failed first load can fall back to the last saved copy.
 */
package com.garrilor.android.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.garrilor.android.activity.post.PlateActivity;
import com.garrilor.android.adapter.HomeCommonThreadAdapter;
import com.garrilor.android.adapter.HomeStickThreadAdapter;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.cachehelp.ACache;
import com.garrilor.android.utils.NoScrollListView;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.view.XListView1;
import com.garrilor.android.vo.HomeThreadInfoVO;
import com.garrilor.android.vo.Model;

import java.util.ArrayList;
import java.util.List;

public class HomeThreadFragment  extends Fragment implements XListView1.IXListViewListener {
	
	private View viewFragment;
	private XListView1 home_thread_listview;
	private View home_thread_top_view;
	private ImageView home_thread_top_post_btn;
	private EditText home_thread_top_search_edit;
	private NoScrollListView home_thread_top_stick_listview ;
	private HomeStickThreadAdapter homeStickThreadAdapter;
	private HomeCommonThreadAdapter homeCommonThreadAdapter;
	/**
	 * Only the action is fixed here. Each request appends &pageno= and the shared parameters from
	 * BaseApplication, so page 3 ends in &pageno=3 followed by those parameters.
	 */
	private String url_home_thread = PropertiesUtil.getServerAddress()+"post.action?action=getThreadListAll";
	private HttpUtils httpUtils;
	/**
	 * 1-based page counter: load-more increments it and refresh resets it to 1.
	 */
	private int pageno = 1;
	private ACache aCache;
	/**
	 * True while the next response should rebuild both lists and adapters, false when it should be
	 * appended to the common list.
	 */
	private boolean isFirst = true;
	private Activity activity;
	/**
	 * list_thread_all holds the parsed first page. The stick and common lists hold its split and
	 * are the lists the two adapters show.
	 */
	private List<HomeThreadInfoVO> list_thread_all ;
	private List<HomeThreadInfoVO> list_thread_stick;
	private List<HomeThreadInfoVO> list_thread_common ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewFragment = inflater.inflate(
				R.layout.activity_home_thread_fragment, null);
		activity = getActivity() ;
		aCache = ACache.get(activity);
		// Inflated separately because the post button, search box and pinned list live in it, and
		// it is then added to the main list as a header row.
		home_thread_top_view = LayoutInflater.from(activity).inflate(R.layout.activity_home_thread_top, null) ;
		
		home_thread_listview = (XListView1) viewFragment.findViewById(R.id.home_thread_listview);
		home_thread_listview.setXListViewListener(this);
		home_thread_listview.setPullLoadEnable(true);
		home_thread_listview.setPullRefreshEnable(true);
		// Adding this header shifts the main list's positions, which is why the item click handler
		// subtracts an offset.
		home_thread_listview.addHeaderView(home_thread_top_view, null, true);
		home_thread_top_post_btn=(ImageView) home_thread_top_view.findViewById(R.id.home_thread_top_post_btn);
		home_thread_top_search_edit=(EditText) home_thread_top_view.findViewById(R.id.home_thread_top_search_edit);
		home_thread_top_search_edit.setOnEditorActionListener(editorActionListener);
		home_thread_top_stick_listview = (NoScrollListView) home_thread_top_view.findViewById(R.id.home_thread_top_listview);
		list_thread_stick = new ArrayList<HomeThreadInfoVO>() ;
		list_thread_common = new ArrayList<HomeThreadInfoVO>() ;
		list_thread_all = new ArrayList<HomeThreadInfoVO>() ;
		// The lists must exist before the request is sent, since the parser adds into them.
		// initData only wires listeners and can run while the request is in flight.
		initHomeThreadList();
		initData();
		return viewFragment;
	}

	RequestCallBack homeThreadcallBack = new RequestCallBack() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// Only a first-page failure falls back to the cache; a failed load-more shows nothing.
			// If nothing is cached, the null string parses to a null Model and the error toast is
			// shown.
			if (isFirst) {
				String result = aCache.getAsString("home_thread_list") ;
				initHomeThreadList(result);
			}
		}

		@Override
		public void onSuccess(ResponseInfo arg0) {
			String result = (String) arg0.result ;
			// Kept for 3600*24*2 = 172800 seconds, two days, under one key whatever the page.
			aCache.put("home_thread_list", result, 3600*24*2);
			initHomeThreadList(result);
		}

	};
	
	private void initData(){
		home_thread_top_post_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, PlateActivity.class);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		
		home_thread_top_stick_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// The pinned list has no header, so the tapped position is the index into
				// list_thread_stick.
				Intent intent = new Intent() ;
				intent.setClass(activity, ForumPostActivity.class);
				intent.putExtra("tid", list_thread_stick.get(arg2).getTid()) ;
				startActivity(intent);
			}
		});
		
		home_thread_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions 0 and 1 are not data rows. Position 2 maps to list_thread_common index
				// 0, and position 5 to index 3.
				if (arg2 < 2) {
					return;
				}
				Intent intent = new Intent() ;
				intent.setClass(activity, ForumPostActivity.class);
				// 减去列表头部视图占用的位置
				intent.putExtra("tid", list_thread_common.get(arg2-2).getTid()) ;
				startActivity(intent);
			}
		});
	}

	private void initHomeThreadList() {
		// The HttpUtils created here is kept and reused by onRefresh and onLoadMore, so this must
		// run before either of them.
		httpUtils = new HttpUtils();
		String url = url_home_thread+"&pageno="+pageno+BaseApplication.getRequestParameters();
		httpUtils.send(HttpRequest.HttpMethod.GET, url,homeThreadcallBack);
	}
	
	private void initHomeThreadList(String result ){
		Gson gson = new Gson();
		Model model = gson.fromJson(result,
				new TypeToken<Model>() {
		}.getType());
		// Gson returns null for null input, which is what a failed request with no cached copy
		// passes in.
		if(model==null){
			Toast.makeText(activity,
					getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT)
					.show();
		}
		else if (model.getStatus().equals("9000")) {
			// On a first page, items whose displayorder is "3" become pinned and all others
			// common; orders 3, 0, 3 give two pinned threads and one common one.
			if (isFirst) {
				list_thread_all = gson.fromJson(model.getResult(),
						new TypeToken<List<HomeThreadInfoVO>>() {
						}.getType());
				for (HomeThreadInfoVO threadInfoVO : list_thread_all) {
					if(threadInfoVO.getDisplayorder().equals("3")){
						list_thread_stick.add(threadInfoVO);
					}
					else{
						list_thread_common.add(threadInfoVO);
					}
				}
				// New adapters are built for each first page, after refresh has emptied the lists.
				homeStickThreadAdapter = new HomeStickThreadAdapter(list_thread_stick, activity);
				home_thread_top_stick_listview.setAdapter(homeStickThreadAdapter);
				homeCommonThreadAdapter = new HomeCommonThreadAdapter(activity, list_thread_common);
				home_thread_listview.setAdapter(homeCommonThreadAdapter);
				
				
			} else {
				List<HomeThreadInfoVO> list = gson.fromJson(model.getResult(),
						new TypeToken<List<HomeThreadInfoVO>>() {
						}.getType());
				// Later pages go only to the common list, without the displayorder split.
				list_thread_common.addAll(list);
				homeCommonThreadAdapter.setList(list_thread_common);
				homeCommonThreadAdapter.notifyDataSetChanged();
			}

		} else {
			// Any status other than 9000 is treated as the end of the data, so the toast says
			// there is no more.
			Toast.makeText(activity, "没有更多数据", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Empty Handler bound to the thread that builds the fragment. It is used only to delay refresh
	 * and load-more by 2000 ms.
	 */
	Handler handler = new Handler() {

	};

	@Override
	public void onRefresh() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Returns to page 1 and empties all three lists, so the coming response is parsed
				// as a first page.
				pageno = 1 ;
				list_thread_all.clear();
				list_thread_stick.clear();
				list_thread_common.clear();
				httpUtils.send(HttpRequest.HttpMethod.GET, url_home_thread+"&pageno="+pageno+BaseApplication.getRequestParameters(),homeThreadcallBack);
				// The request is asynchronous, so isFirst is already set when its callback parses
				// the response.
				isFirst = true;
				// onLoad runs right after sending, so the pull indicator stops before the data
				// arrives.
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Requests the next page. isFirst set to false below makes the parser append it to
				// the common list.
				pageno = pageno + 1;
				httpUtils.send(HttpRequest.HttpMethod.GET, url_home_thread+"&pageno="+pageno+BaseApplication.getRequestParameters(),homeThreadcallBack);
				isFirst = false;
				onLoad();
			}
		}, 2000);
	}

	/**
	 * Stops both pull indicators and stamps the current time, whichever action called it.
	 */
	private void onLoad() {
		home_thread_listview.stopRefresh();
		home_thread_listview.stopLoadMore();
		home_thread_listview.setRefreshTime(StringUtils.getCurrentDate());
	}
	
		/**
		 * Opens the search screen with the typed text under "msg", then clears the box; empty text
		 * only shows a toast. It returns true for every action, so the keyboard action is always
		 * consumed.
		 */
		TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				/*判断是否是回车或搜索键*/
				if (i == EditorInfo.IME_ACTION_UNSPECIFIED || i == EditorInfo.IME_ACTION_SEARCH) {
					String str = home_thread_top_search_edit.getText().toString();
					// Both checks test for an empty string, so whitespace-only text still passes.
					if(str.equals("")||str.length()==0){
						Toast.makeText(activity, "搜索内容不能为空...", Toast.LENGTH_LONG).show();
					}
					else{
						Intent intent = new Intent(getActivity(),HomeThreadSearchActivity.class);
						intent.putExtra("msg", str);
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						home_thread_top_search_edit.setText("");
					}
					return true;
				}
				return true;
			}
		};

		
	
}
