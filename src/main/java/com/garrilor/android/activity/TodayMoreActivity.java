/*
 * Paged list of news items fetched from the portal endpoint, shown in a pull-to-refresh list.
 * onCreate runs initData, which POSTs page 1 through callBack. Pull-to-refresh and load-more wait
 * two seconds and then GET a page through callBack1. Both callbacks hand the "result" JSON to
 * parseJson, which uses isFirst to decide between replacing the list with a new adapter and
 * appending to it. Tapping an item opens ArticleDetailActivity for that entry.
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
import com.garrilor.android.adapter.TodayAdapter;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.view.XListView1;
import com.garrilor.android.vo.Model;
import com.garrilor.android.vo.TodayNews;

import java.util.ArrayList;
import java.util.List;

public class TodayMoreActivity extends BaseActivity implements XListView1.IXListViewListener{
	/**
	 * Static, so this view, the adapter, the list and the context are shared by every instance of
	 * the activity.
	 */
	@ViewInject(R.id.listView_today_more)
	private static XListView1 listView_today_more;
	/**
	 * Current page: reset to 1 on refresh and raised by one on each load-more.
	 */
	private int pageno = 1;
	static TodayAdapter adaptertodaymore;//适配器  
	static List<TodayNews> mlist;
	private static Context mCon;
	static TodayNews news;
	private SweetAlertDialog sweetDialog;
	/**
	 * POST target for the first load; the action is sent as a body parameter.
	 */
	private static final String get_today_more = PropertiesUtil.getServerAddress() +"portalAction.action";
	/**
	 * GET target for refresh and load-more; the uid is appended directly after "uid=".
	 */
	private static final String get_today_more1 = PropertiesUtil.getServerAddress()+"portalAction.action?action=todayNewForMore&uid=";
	private SharedPreferencesUtil preferencesUtil;
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {    
		
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_toaday_more);
		ViewUtils.inject(this);
		preferencesUtil = new SharedPreferencesUtil(this);
		mCon = TodayMoreActivity.this;
		 setNeedBackGesture(true);
		// Registers this activity for the list's refresh and load-more callbacks.
		listView_today_more.setXListViewListener(this);
		listView_today_more.setPullRefreshEnable(true);
		listView_today_more.setPullLoadEnable(true);
		initData();
		initView();
		
	}
	 public void parseJson(String mJson){
		 Gson gson = new Gson();
		// Appends only when isFirst is false and an adapter already exists; otherwise it replaces
		// mlist and builds a new adapter wrapped in the slide-in animation adapter.
		if(isFirst==false && adaptertodaymore != null){
//			更多数据
			List<TodayNews> list1 = gson.fromJson(mJson, new TypeToken<List<TodayNews>>(){}.getType());
			// mlist and the adapter share the list; setList and notifyDataSetChanged redraw the
			// rows with the added page.
			mlist.addAll(list1);
			adaptertodaymore.setList(mlist);
			adaptertodaymore.notifyDataSetChanged();
		}else{
//			第一次数据
			mlist = gson.fromJson(mJson, new TypeToken<List<TodayNews>>(){}.getType());
			adaptertodaymore = new TodayAdapter(mCon, mlist);  
			SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adaptertodaymore);
			swingBottomInAnimationAdapter.setListView(listView_today_more);
			listView_today_more.setAdapter(swingBottomInAnimationAdapter);
		}
		
	}
	  /**
	   * Created on the UI thread while the activity is constructed, so the delayed refresh and
	   * load-more runnables run there.
	   */
	  private Handler handler = new Handler() {
	  		
	  	};
	@Override
	protected void findViewById() {
		
	}

	@Override
	protected void initView() {
		listView_today_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The list position is shifted down by one before indexing mlist, so position 1
				// maps to mlist.get(0).
				Intent intent = new Intent(mCon, ArticleDetailActivity.class);
				intent.putExtra("title", "今日头条");
				intent.putExtra("aid", mlist.get(arg2-1).getAid());
				intent.putExtra("id", mlist.get(arg2-1).getAidtid());
				intent.putExtra("idtype", mlist.get(arg2-1).getIdtype());
				mCon.startActivity(intent);
			}
		}
			
		);
		
	}
	private HttpUtils httputils;
	
	@Override
	protected void initData() {
		httputils= new HttpUtils();
		// Request body encoded as UTF-8; pageno is fixed at "1" for this first load.
		RequestParams params = new RequestParams("utf-8");
		params.addBodyParameter("action", "todayNewForMore");
		params.addBodyParameter("versionCode", BaseApplication.getAppVersionName());
		params.addBodyParameter("platform", "android");
		params.addBodyParameter("pageno", "1");
		params.addBodyParameter("uid", preferencesUtil.get("uid"));
		params.addBodyParameter("MacAddress", ActivityUtil.getMacAddress(this));
		params.addBodyParameter("source", BaseApplication.getAppSource());
		httputils.send(HttpRequest.HttpMethod.POST,
				get_today_more, params,
				callBack);

		
		
	}
	/**
	 * Callback for the first load; a non-"9000" status only prints to stdout, and a null model is
	 * ignored.
	 */
	RequestCallBack callBack = new RequestCallBack() {

		@Override
		public void onStart() {
			sweetDialog = new SweetAlertDialog(TodayMoreActivity.this,
					SweetAlertDialog.PROGRESS_TYPE).setTitleText("加载中...");
			sweetDialog.show();
			sweetDialog.setCancelable(true);
			sweetDialog.getProgressHelper().setBarColor(
					getResources().getColor(R.color.blue_btn_bg_color));
		}

		@Override
		public void onSuccess(ResponseInfo arg0) {
			sweetDialog.dismiss();
			String jResult = (String) arg0.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(jResult, new TypeToken<Model>(){}.getType());
			if(model != null){
				if(model.getStatus().equals("9000")){
					parseJson(model.getResult());
				}else{
					System.out.println("失败");
				}
			}
			
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			sweetDialog.dismiss();
			Toast.makeText(TodayMoreActivity.this,
					getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT)
					.show();
		}

	};
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	@Override
	public void onRefresh() {
		// After a two-second delay it requests page 1 again with isFirst set, so parseJson
		// replaces the current list.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				isFirst = true;
				if (mlist == null) {
					mlist = new ArrayList<TodayNews>();
				}
				pageno = 1;
				httputils.send(HttpRequest.HttpMethod.GET,
						get_today_more1+preferencesUtil.get("uid")+"&versionCode="+BaseApplication.getAppVersionName()+"&platform="+"android"+"&uid="+"&source="+BaseApplication.getAppSource()+"&pageno="+pageno,
						callBack1);
				// Called right after the request is issued, not in the callback, so the header and
				// footer indicators stop before the data arrives.
				onLoad();
			}
		}, 2000);
		
	}
	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// With isFirst false, the returned page is appended; e.g. after two load-mores
				// pageno is 3.
				isFirst = false;
				pageno +=1;
				httputils.send(HttpRequest.HttpMethod.GET,
						get_today_more1+preferencesUtil.get("uid")+"&versionCode="+BaseApplication.getAppVersionName()+"&platform="+"android"+"&uid="+"&source="+BaseApplication.getAppSource()+"&pageno="+pageno,
						callBack1);
				onLoad();
			}
		}, 2000);
		
	}
	/**
	 * Ends both the refresh and the load-more indicator and shows the current date as the refresh
	 * time.
	 */
	private void onLoad() {
		listView_today_more.stopRefresh();
		listView_today_more.stopLoadMore();
		listView_today_more.setRefreshTime(StringUtils.getCurrentDate());
	}
	/**
	 * Starts true so that any response arriving before a load-more builds the adapter.
	 */
	private boolean isFirst = true;
	RequestCallBack callBack1 = new RequestCallBack() {

		@Override
		public void onStart() {
			sweetDialog = new SweetAlertDialog(TodayMoreActivity.this,
					SweetAlertDialog.PROGRESS_TYPE).setTitleText("加载中...");
			sweetDialog.show();
			sweetDialog.setCancelable(true);
			sweetDialog.getProgressHelper().setBarColor(
					getResources().getColor(R.color.blue_btn_bg_color));
		}

		@Override
		public void onSuccess(ResponseInfo arg0) {
			sweetDialog.dismiss();
			String jResult = (String) arg0.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(jResult, new TypeToken<Model>(){}.getType());
			if(model != null){
				if(model.getStatus().equals("9000")){
					parseJson(model.getResult());
				}else{
					// Any non-"9000" status is shown as "no more data", whether the request came
					// from a refresh or a load-more.
					Toast.makeText(TodayMoreActivity.mCon, "没有更多数据...", 1000).show();
				}
			}
			
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			sweetDialog.dismiss();
			Toast.makeText(TodayMoreActivity.this,
					getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT)
					.show();
		}

	};
}
