/*
 * Shows a list of discovery entries from the server and falls back to a cached copy when the
 * request fails. onCreate injects the views, sets up the cache and HTTP client, then initView
 * sends a GET whose callback parses the JSON into the list that feeds the ListView. A tap on an
 * item opens either the recommendation screen or a web view. The list field links the parse step
 * to the click handler. Pressing back twice within two seconds exits the app.
 */
package com.garrilor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garrilor.android.R;
import com.garrilor.android.activity.found.RecommendationActivity;
import com.garrilor.android.adapter.FoundAdapter;
import com.garrilor.android.base.AppManager;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.cachehelp.ACache;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.vo.FoundVO;
import com.garrilor.android.vo.Model;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;

public class FoundActivity extends BaseActivity {

	@ViewInject(R.id.found_listview)
	private ListView found_listview;

	private SharedPreferencesUtil preferencesUtil;

	private HttpUtils httpUtils;
	
	private FoundAdapter adapter;

	private List<FoundVO> list;

	/**
	 * Built once when the field is set; initView appends the shared request parameters before each
	 * send.
	 */
	private String url_get_foundinfo=PropertiesUtil.getServerAddress()+"personal.action?action=getFoundInfo";
	private ACache aCache;
	private String uid;
	private PushAgent mPushAgent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题  
		setContentView(R.layout.activity_found);
		
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		
		// Must run before initView, which uses found_listview; without injection that field stays
		// null.
		ViewUtils.inject(this);
		
		aCache = ACache.get(this);
		
		httpUtils = new HttpUtils();

		initView();
		
		uid = getPreferencesUtil(this).get("uid");
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void initView() {
		String url=url_get_foundinfo+BaseApplication.getRequestParameters();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, callBack);
		
		found_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter is built from this same list, so a row position always indexes a
				// valid entry once the list is showing.
				FoundVO foundVO=list.get(position);
				if(foundVO.getTitle().equals("私人推荐")){
					Intent  main = new Intent();
		            main.setClass(FoundActivity.this, RecommendationActivity.class) ;
		             startActivity(main);
				}else{
					Intent intent=new Intent(FoundActivity.this,WebViewActivity.class);
					// The stored uid is appended as a query parameter so the web page knows the
					// user.
					intent.putExtra("url", foundVO.getUrlto()+"?uid="+uid);
					System.out.println(foundVO.getUrlto()+"?uid="+uid);
					startActivity(intent);
				}
				
				// Applied after either startActivity, so both destinations get the same slide
				// animation.
				FoundActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
	}
	
	
	 RequestCallBack callBack=new RequestCallBack() {
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// The cached string is null if nothing was stored or the entry has expired; Gson then
			// returns a null model and the error toast is shown.
			String result=aCache.getAsString("found_listview");
			initFoundList(result);
		}
		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String result=(String) responseInfo.result;
			// Kept for 86400*2 seconds, which is two days. It is stored before parsing, so a
			// response with a status other than "9000" is cached too.
			aCache.put("found_listview", result,86400*2);
			initFoundList(result);
		}
	};
	
	private void initFoundList(String result){
		Gson gson = new Gson();
		Model model;
		try {
			// Malformed JSON takes the same null path as a missing response.
			model=gson.fromJson(result, new TypeToken<Model>(){}.getType());
		} catch (JsonSyntaxException e) {
			model=null;
		}
		if(model==null){
			Toast.makeText(FoundActivity.this, getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
		}else{
				// Only status "9000" carries data. Its result is itself a JSON string and is
				// parsed a second time into FoundVO entries.
				if(model.getStatus().equals("9000")){
					list=gson.fromJson(model.getResult(), new TypeToken<List<FoundVO>>(){}.getType());
					adapter=new FoundAdapter(this,list);
					found_listview.setAdapter(adapter);
				}else{
					Toast.makeText(FoundActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
				}
		}
	}

	@Override
	protected void initData() {
	}

	
	// 友盟统计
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
	 * Static, so the flag is shared by every instance of this screen.
	 */
	private static boolean isExit = false;
	// 声明一个Handler，用来处理计时器发送过来的信息
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The only message sent is the delayed one from exit, so the first back press stays
			// armed for 2000 ms.
			isExit = false;
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 退出操作
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再点一次退出留学帮",
					Toast.LENGTH_SHORT).show();
			// 利用Handler发送一条信息，让isExit标识在2秒后变为false
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			// On a second press within the window, the heart service is stopped by its action
			// string before the activity and app close.
			Intent intent = new Intent(
					"com.garrilor.android.service.HEARTSERVICE");
			stopService(intent);
			finish();
			AppManager am = new AppManager();
			am.AppExit(this);
		}
	}
	
	
}
