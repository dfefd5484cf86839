/*
 * Shows the user's system notifications (type 3, first page) fetched from the server, caching the
 * raw response for two days and falling back to that cache when a request fails. onCreate sends
 * the list request with callBack, whose onSuccess caches the JSON and hands it to initForumList,
 * which parses it and fills the ListView through SystemMessageAdapter. Tapping a row sends an
 * update request handled by callBack_message and opens the detail screen with that notice's note.
 * When the update succeeds, a broadcast is sent and the list is reloaded. Pull-to-refresh re-sends
 * the same list request.
 */
package com.garrilor.android.activity.personal.message;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.garrilor.android.R;
import com.garrilor.android.adapter.SystemMessageAdapter;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.cachehelp.ACache;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.CustomScrollView;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.vo.Model;
import com.garrilor.android.vo.NoticeVO;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description: 系统消息
 *
 */
public class SystemMessageActivity extends BaseActivity {
	
	/**
	 * Base URL for the notice list; uid is appended directly, so callers continue the query with
	 * further "&" parameters after the uid value.
	 */
	private static final String check_notice = PropertiesUtil.getServerAddress() + "personal.action?action=getNotificationListNew&uid=";
	/**
	 * Base URL for the update request sent on a row tap; callers append uid and noti_id.
	 */
	private static final String check_message_weidu = PropertiesUtil.getServerAddress() + "personal.action?action=updateMessage&uid=";
	
	private ListView listView;
	/**
	 * Backing list read by the click handler by row position; initForumList either refills it in
	 * place or replaces it with the parsed list.
	 */
	private List<NoticeVO> list_notice;
	List<NoticeVO> list;
	HttpUtils httpUtils;
	String uid;
	private SystemMessageAdapter noticeAdapter; 
	private SweetAlertDialog sweetDialog;
	private CustomScrollView scrollView = null;
	int page = 1;
	private SharedPreferencesUtil preferencesUtil;
	/**
	 * Stays true until the first row tap; while true, initForumList builds a new adapter on every
	 * load, afterwards it updates the existing adapter.
	 */
	private boolean is_first = true;
	private PushAgent mPushAgent;
	private ACache aCache;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_propelling);
		
		setNeedBackGesture(true);
		aCache = ACache.get(this);
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		scrollView = (CustomScrollView) findViewById(R.id.CustomScrollView);
		listView = (ListView) findViewById(R.id.propelling_listview);
		preferencesUtil = new SharedPreferencesUtil(this);
		uid = preferencesUtil.get("uid");
		httpUtils = new HttpUtils();
		// Initial load of notification type 3, page 1, also sending source, time, version and
		// platform; the response goes to callBack, which shows a progress dialog first.
		httpUtils.send(HttpMethod.GET,check_notice + uid+"&notificationtype=" + 3 + "&pageno="+1 +"&source="+BaseApplication.getAppSource()+"&time="+StringUtils.getDateLine()+"&versionCode="+BaseApplication.getAppVersionName()+"&platform="+"android", callBack);
		// Must exist before initForumList runs, since its first-load branch clears and refills
		// this list.
		list_notice = new ArrayList<NoticeVO>();
		// initData only installs the pull-to-refresh listener.
		initData();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Leaves first-load mode so the reload that follows a successful update reuses the
				// current adapter.
				is_first = false;
				// arg2 indexes list_notice directly, so the list must stay in step with the rows
				// the adapter shows.
				String note_id = list_notice.get(arg2).getId();
				HttpUtils httpUtils = new HttpUtils();
				// The update request is sent only when the network is available; the detail screen
				// opens in either case.
				if (ActivityUtil.isNetworkAvailable(SystemMessageActivity.this)) {
					httpUtils.send(HttpMethod.GET,SystemMessageActivity.check_message_weidu + uid +"&noti_id="+note_id+"&time="+StringUtils.getDateLine()+"&source="+BaseApplication.getAppSource()+"&versionCode="+BaseApplication.getAppVersionName(), callBack_message);
		        } else {
			        Toast.makeText(SystemMessageActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
		        }
				// The note text is passed to SystemMessageInfoActivity under the key "note".
				String note = list_notice.get(arg2).getNote();
				Intent intent = new Intent();
				intent.putExtra("note", note);
				intent.setClass(SystemMessageActivity.this, SystemMessageInfoActivity.class);
				startActivity(intent);
	       }
		});	
	}
	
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
	
	@Override
	protected void findViewById() {
		
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initData() {
		scrollView.setOnRefreshListener(new CustomScrollView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						try {
							// The one-second pause runs off the main thread; onPostExecute then
							// ends the refresh indicator once the request is issued, not when its
							// response arrives.
							Thread.sleep(1000);
							httpUtils.send(HttpMethod.GET,check_notice + uid+"&notificationtype=" + 3+"&source="+BaseApplication.getAppSource()+"&pageno="+1 +"&time="+StringUtils.getDateLine()+"&versionCode="+BaseApplication.getAppVersionName()+"&platform="+"android", callBack);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						scrollView.onRefreshComplete();
					}
				}.execute();
			}
		});
	}
	
	public void back_prope(View view)
	{
		finish();
	}
	
	/**
	 * Shared by the initial load, pull-to-refresh and the reload after a successful update.
	 */
	RequestCallBack callBack = new RequestCallBack<String>() {
		@Override
		public void onStart() {
			sweetDialog = new SweetAlertDialog(SystemMessageActivity.this, SweetAlertDialog.PROGRESS_TYPE);
			sweetDialog.setTitleText("加载中...");
			sweetDialog.show();
			sweetDialog.setCancelable(true);
			sweetDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
		}
		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			sweetDialog.dismiss();
			list = new ArrayList<NoticeVO>();
			String result = (String) responseInfo.result;
			
			// 172800 seconds is 2 × 24 × 3600, two days; onFailure reads this "systemList" entry
			// back.
			aCache.put("systemList",result,172800);  //缓存设置为2天
			
			initForumList(result);
		}
		@Override
		public void onFailure(HttpException error, String msg) {
			sweetDialog.dismiss();
			list = new ArrayList<NoticeVO>();
			
			//获取缓存
			String result = aCache.getAsString("systemList");
			initForumList(result);
		}
	};
	
	RequestCallBack callBack_message = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String result = (String) responseInfo.result;
			Gson gsonMessage = new Gson();
			Model model = gsonMessage.fromJson(result, new TypeToken<Model>(){}.getType());
			
			if (model == null) {
				Toast.makeText(SystemMessageActivity.this, getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
			} else {
				// "9000" is the success status checked here and in initForumList; on it a
				// broadcast with this action is sent, then the list is fetched again so the change
				// shows.
				if (model.getStatus().equals("9000")) {
					Intent intent = new Intent();
					intent.setAction("com.garrilor.android.message.receiver");
					sendBroadcast(intent);
					if (ActivityUtil.isNetworkAvailable(SystemMessageActivity.this)) {
						httpUtils.send(HttpMethod.GET,check_notice + uid+"&notificationtype=" + 3+"&source="+BaseApplication.getAppSource()+"&pageno="+1+"&time="+StringUtils.getDateLine()+"&versionCode="+BaseApplication.getAppVersionName()+"&platform="+"android", callBack);
			        } else {
				        Toast.makeText(SystemMessageActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
			        }
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// A failed update only shows a toast; the detail screen has already been opened.
			Toast.makeText(SystemMessageActivity.this, "服务器响应失败", Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * 解析并显示通知列表
	 *@param result  
	 */
	public void initForumList(String result){
		Gson gson = new Gson();
		// Parses in two steps: the outer Model envelope first, then its result field as a JSON
		// array of NoticeVO.
		Model model = gson.fromJson(result, new TypeToken<Model>(){}.getType());
		if (model != null) {
			if (model.getStatus().equals("9000")) {
				List<NoticeVO> list = gson.fromJson(model.getResult(), new TypeToken<List<NoticeVO>>(){}.getType());
				// First-load mode copies the items into list_notice and sets a new adapter;
				// otherwise list_notice is replaced by the parsed list and the adapter gets that
				// same list, so click positions match the rows.
				if (is_first) {
					list_notice.clear();
					list_notice.addAll(list);
					noticeAdapter = new SystemMessageAdapter(list_notice,SystemMessageActivity.this);
					listView.setAdapter(noticeAdapter);
				} else {
					list_notice = list;
					noticeAdapter.setList(list);
					noticeAdapter.notifyDataSetChanged();
				}
			} else {
				// Any status other than "9000" shows this toast and leaves the current list
				// unchanged.
				Toast.makeText(SystemMessageActivity.this, "你还没有新的消息哦~", Toast.LENGTH_SHORT).show();
			}
		}
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Slide animations play when leaving by the back key.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

}
