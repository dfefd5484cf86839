/*
 * Shows the signed-in user's reply notifications as a paged pull-to-refresh list fetched from the
 * server, and on tap marks an entry read and opens either a forum post or a message detail screen.
 * Every page request goes through callBack into initForumList, and the shared isFirst flag there
 * decides whether the parsed page replaces list_notice and builds a new adapter or is appended to
 * the existing one. pageno, list_notice and noticeAdapter are shared by the load, refresh and
 * load-more paths. Fields set on tap (note_id, From_id, pid and others) are read later by the
 * asynchronous callbacks.
 */
package com.garrilor.android.activity.personal.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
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
import com.garrilor.android.activity.ForumPostActivity;
import com.garrilor.android.adapter.SystemMessageAdapter;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.cachehelp.ACache;
import com.garrilor.android.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.view.XListView1;
import com.garrilor.android.view.XListView1.IXListViewListener;
import com.garrilor.android.vo.Model;
import com.garrilor.android.vo.NoticeVO;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的通知里面的回复通知
 */
public class ReplyNotificationActivity extends BaseActivity implements
		IXListViewListener {
	private XListView1 listView;
	private PushAgent mPushAgent;
	/**
	 * Base URL for the notification list; it ends in "&uid=", so the user id must be appended
	 * first and the remaining query parameters after it.
	 */
	private static final String get_reply_notification_list = PropertiesUtil
			.getServerAddress()
			+ "personal.action?action=getNotificationListNewNew" + "&uid=";
	/**
	 * Base URL that marks one notification read; uid and then "&noti_id=" are appended to it.
	 */
	private static final String check_message_weidu = PropertiesUtil
			.getServerAddress() + "personal.action?action=updateMessage"
			+ "&uid=";
	/**
	 * Page requested next; reset to 1 by refresh and by a successful mark-read, and incremented by
	 * load-more.
	 */
	int pageno = 1;
	private SharedPreferencesUtil preferencesUtil;
	private SystemMessageAdapter noticeAdapter;
	HttpUtils httpUtils;
	private List<NoticeVO> list_notice;
	private SweetAlertDialog sweetDialog;
	private RelativeLayout meirenhuifu;
	/**
	 * When true, the next parsed page replaces the list and a failed request falls back to the
	 * cache; when false, the page is appended.
	 */
	private boolean isFirst = true;
	private ACache aCache;
	String uid, id, note_id, moderate, note, From_id, pid;
	boolean flag = false;
	String from;
	/**
	 * Shared callback for every list page request, used by initData, onRefresh, onLoadMore and the
	 * mark-read reload.
	 */
	RequestCallBack callBack = new RequestCallBack() {

		@Override
		public void onStart() {
			sweetDialog = new SweetAlertDialog(ReplyNotificationActivity.this,
					SweetAlertDialog.PROGRESS_TYPE).setTitleText("加载中...");

			sweetDialog.show();
			sweetDialog.setCancelable(true);
			sweetDialog.getProgressHelper().setBarColor(
					getResources().getColor(R.color.blue_btn_bg_color));
		}

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			sweetDialog.dismiss();
			list_notice1 = new ArrayList<NoticeVO>();
			String result = (String) responseInfo.result;
			// Caches the raw response under "replyList" with time argument 172800 (60*60*48);
			// onFailure reads the same key.
			aCache.put("replyList", result, 60 * 60 * 48);
			initForumList(result);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			sweetDialog.dismiss();
			list_notice1 = new ArrayList<NoticeVO>();
			// The cache fallback applies only to a first-page load; a failed load-more leaves the
			// current list as it is.
			if (isFirst) {
				String result = aCache.getAsString("replyList");
				initForumList(result);
			}
		}
	};
	/**
	 * Handles the mark-read response; it always follows the tap handler's request to
	 * check_message_weidu.
	 */
	RequestCallBack callBack_message = new RequestCallBack() {

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String result = (String) responseInfo.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(result, new TypeToken<Model>() {
			}.getType());
			if (model == null) {
				Toast.makeText(
						ReplyNotificationActivity.this,
						ReplyNotificationActivity.this.getResources()
								.getString(R.string.http_response_error),
						Toast.LENGTH_SHORT).show();
			} else if (model.getStatus().equals("9000")) {
				Intent intent = new Intent();
				intent.setAction("com.garrilor.android.message.receiver");
				sendBroadcast(intent);
				pageno = 1;
				httpUtils = new HttpUtils();
				httpUtils.send(HttpMethod.GET, get_reply_notification_list
						+ uid + "&notificationtype=" + 1 + "&pageno=" + pageno
						+ "&source=" + BaseApplication.getAppSource()
						+ "&time=" + StringUtils.getDateLine()
						+ "&versionCode=" + BaseApplication.getAppVersionName()
						+ "&platform=android", callBack);
				isFirst = true;
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Toast.makeText(
					ReplyNotificationActivity.this,
					ReplyNotificationActivity.this.getResources().getString(
							R.string.http_request_error), Toast.LENGTH_SHORT)
					.show();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_notice);
		setNeedBackGesture(true);
		aCache = ACache.get(this);
		// Views must be looked up before initView attaches listeners and before initData's
		// response reaches initForumList, which uses listView and meirenhuifu.
		findViewById();
		initView();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(ReplyNotificationActivity.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(ReplyNotificationActivity.this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void findViewById() {
		// Overrides the base activity's lookup hook; it also starts the push agent before the
		// views are resolved.
		mPushAgent = PushAgent.getInstance(ReplyNotificationActivity.this);
		/** 友盟统计开启应用统计 */
		mPushAgent.onAppStart();
		meirenhuifu = (RelativeLayout) findViewById(R.id.none_notice_reply1);
		listView = (XListView1) findViewById(R.id.notice_listView);
	}

	@Override
	protected void initView() {
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each field is read from list_notice at position - 1, so the tapped row maps one
				// index lower in the data list; these fields are stored for the callbacks that run
				// after the requests return.
				note_id = list_notice.get(position - 1).getId();
				moderate = list_notice.get(position - 1).getFrom_type();
				From_id = list_notice.get(position - 1).getFrom_id();
				pid = list_notice.get(position - 1).getPid();
				note = list_notice.get(position - 1).getNote();
				// "post" and "quote" entries open the thread: the mark-read request runs when
				// online, and a second request then fetches the thread's forum id, with the post
				// opened in callBack_huode_fid.
				if (moderate.equals("post") || moderate.equals("quote")) {
					final HttpUtils httpUtils = new HttpUtils();
					if (ActivityUtil.isNetworkAvailable(ReplyNotificationActivity.this)) {
						httpUtils.send(HttpMethod.GET, check_message_weidu
								+ uid + "&noti_id=" + note_id + "&source="
								+ BaseApplication.getAppSource() + "&time="
								+ StringUtils.getDateLine() + "&versionCode="
								+ BaseApplication.getAppVersionName(), callBack_message);
					} else {
						Toast.makeText(ReplyNotificationActivity.this, "请连接网络",
								Toast.LENGTH_SHORT).show();
					}
					// Looks up the forum id using the entry's from_id as tid; this request is sent
					// whatever the network check above returned.
					httpUtils.send(
							HttpMethod.GET,
							huode_fid
									+ list_notice.get(position - 1).getFrom_id()
									+ "&source=" + BaseApplication.getAppSource()
									+ "&time=" + StringUtils.getDateLine() + "&versionCode="
									+ BaseApplication.getAppVersionName(),
							callBack_huode_fid);
				} else {
					if (ActivityUtil.isNetworkAvailable(ReplyNotificationActivity.this)) {
						// Uses the shared httpUtils field created in initData, unlike the local
						// instance in the branch above.
						httpUtils.send(HttpMethod.GET, check_message_weidu
								+ uid + "&noti_id=" + note_id + "&source="
								+ BaseApplication.getAppSource() + "&time="
								+ StringUtils.getDateLine() + "&versionCode="
								+ BaseApplication.getAppVersionName(), callBack_message);
					} else {
						Toast.makeText(ReplyNotificationActivity.this, "请连接网络",
								Toast.LENGTH_SHORT).show();
					}
					Intent intent = new Intent();
					intent.putExtra("type", moderate);
					intent.putExtra("note", note);
					intent.setClass(ReplyNotificationActivity.this, ReplyNotificationMessageActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void initData() {
		preferencesUtil = new SharedPreferencesUtil(this);
		// uid comes from shared preferences and is appended to every request URL.
		uid = preferencesUtil.get("uid");
		httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.GET, get_reply_notification_list + uid
				+ "&notificationtype=" + 1 + "&pageno=" + pageno + "&source="
				+ BaseApplication.getAppSource() + "&time="
				+ StringUtils.getDateLine() + "&versionCode="
				+ BaseApplication.getAppVersionName() + "&platform=android", callBack);
		// list_notice is created only after the request is sent; callBack later replaces it when
		// isFirst is true.
		list_notice = new ArrayList<NoticeVO>();
	}

	public void back_notice(View view) {
		finish();
	}

	@Override
	public void onRefresh() {

		// Runs two seconds later on handler, so the refresh header stays visible for at least that
		// long.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				pageno = 1;
				// Clears the visible list before the request so that page 1 starts from an empty
				// list.
				list_notice = new ArrayList<NoticeVO>();
				if (noticeAdapter != null) {
					noticeAdapter.setList(list_notice);
					noticeAdapter.notifyDataSetChanged();
				}
				if (ActivityUtil.isNetworkAvailable(ReplyNotificationActivity.this)) {
					httpUtils.send(HttpMethod.GET,
							get_reply_notification_list + uid
									+ "&notificationtype=" + 1 + "&pageno="
									+ pageno + "&source="
									+ BaseApplication.getAppSource() + "&time="
									+ StringUtils.getDateLine()
									+ "&versionCode="
									+ BaseApplication.getAppVersionName()
									+ "&platform=android",
							callBack);
					// onLoad stops the header right after the request is sent, not when the
					// response arrives.
					onLoad();
					isFirst = true;
				} else {
					Toast.makeText(ReplyNotificationActivity.this, "请连接网络",
							Toast.LENGTH_SHORT).show();
				}
			}
		}, 2000);

	}

	@Override
	public void onLoadMore() {

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (ActivityUtil.isNetworkAvailable(ReplyNotificationActivity.this)) {
					// pageno is incremented only when the network is available, so an offline
					// attempt does not skip a page.
					pageno++;
					httpUtils.send(HttpMethod.GET,
							get_reply_notification_list + uid
									+ "&notificationtype=" + 1 + "&pageno="
									+ pageno + "&source="
									+ BaseApplication.getAppSource() + "&time="
									+ StringUtils.getDateLine()
									+ "&versionCode="
									+ BaseApplication.getAppVersionName()
									+ "&platform=android",
							callBack);
					// Setting isFirst to false makes initForumList append the page instead of
					// replacing the list.
					isFirst = false;
					onLoad();
				} else {
					Toast.makeText(ReplyNotificationActivity.this, "请连接网络",
							Toast.LENGTH_SHORT).show();
				}
			}
		}, 2000);
	}

	/**
	 * Resets both the header and footer indicators and stamps the refresh time; shared by refresh
	 * and load-more.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(StringUtils.getCurrentDate());
	}

	/**
	 * Created during activity construction on the main thread, so the posted refresh and load-more
	 * runnables run on the UI thread.
	 */
	Handler handler = new Handler() {
	};

	/**
	 * Parses the outer Model first, then parses its result string a second time as a list of
	 * NoticeVO.
	 */
	public void initForumList(String result) {
		Gson gson = new Gson();
		Model model = gson.fromJson(result, new TypeToken<Model>() {
		}.getType());
		if (model == null) {
			Toast.makeText(
					ReplyNotificationActivity.this,
					ReplyNotificationActivity.this.getResources().getString(
							R.string.http_response_error), Toast.LENGTH_SHORT)
					.show();
		} else if (model.getStatus().equals("9000")) {
			meirenhuifu.setVisibility(View.GONE);
			// The append path expects noticeAdapter to already exist from an earlier first-page
			// parse.
			if (!isFirst) {
				List<NoticeVO> list_notice1 = gson.fromJson(model.getResult(),
						new TypeToken<List<NoticeVO>>() {
						}.getType());
				list_notice.addAll(list_notice1);
				noticeAdapter.setList(list_notice);
				noticeAdapter.notifyDataSetChanged();
			} else {
				list_notice = gson.fromJson(model.getResult(),
						new TypeToken<List<NoticeVO>>() {
						}.getType());
				// An empty first page shows the placeholder layout, which was hidden just above
				// for every status-9000 response.
				if (list_notice.size() == 0) {
					meirenhuifu.setVisibility(View.VISIBLE);
				}
				// The list view is given noticeAdapter itself; the animation wrapper is only
				// linked to the list view.
				noticeAdapter = new SystemMessageAdapter(list_notice,ReplyNotificationActivity.this);
				@SuppressWarnings("deprecation")
				SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
						noticeAdapter);
				swingBottomInAnimationAdapter.setListView(listView);
				listView.setAdapter(noticeAdapter);
			}

		} else if (!isFirst) {
			meirenhuifu.setVisibility(View.GONE);
			Toast.makeText(ReplyNotificationActivity.this, "还没有回帖通知哦~",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取fid
	 */
	private static final String huode_fid = PropertiesUtil.getServerAddress()
			+ "setting.action?action=getThreadComeFrom&tid=";
	List<NoticeVO> list_notice1;
	/**
	 * Runs after the forum-id lookup from the tap handler and reads pid and From_id as the tap set
	 * them.
	 */
	RequestCallBack callBack_huode_fid = new RequestCallBack() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(ReplyNotificationActivity.this, getResources().getString(R.string.http_request_error),
					Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String result = (String) responseInfo.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(result, new TypeToken<Model>() {
			}.getType());
			if (model == null) {
				Toast.makeText(ReplyNotificationActivity.this, getResources().getString(R.string.http_response_error),
						Toast.LENGTH_SHORT).show();
			} else if (model.getStatus().equals("9000")) {
				System.out.println(model.getResult());
				// Maps the returned forum id string to a section title for the next screen; a
				// value not listed leaves from with the title from an earlier match, or null if
				// none matched yet.
				if (model.getResult().equals("2")) {
					from = "托福";
				}
				if (model.getResult().equals("36")) {
					from = "雅思";
				}
				if (model.getResult().equals("37")) {
					from = "ACT";
				}
				if (model.getResult().equals("38")) {
					from = "SAT";
				}
				if (model.getResult().equals("39")) {
					from = "GRE";
				}
				if (model.getResult().equals("40")) {
					from = "GMAT";
				}
				if (model.getResult().equals("42")) {
					from = "美国留学";
				}
				if (model.getResult().equals("43")) {
					from = "加拿大留学";
				}
				if (model.getResult().equals("44")) {
					from = "英澳留学";
				}
				if (model.getResult().equals("45")) {
					from = "欧亚留学";
				}
				if (model.getResult().equals("51")) {
					from = "家长汇";
				}
				if (model.getResult().equals("52")) {
					from = "学生汇";
				}
				if (model.getResult().equals("84")) {
					from = "闲聊吧";
				}
				if (model.getResult().equals("56")) {
					from = "帮委会";
				}
				// pid holds two parts joined by "&"; for example "3&12" gives extra yeshu "3" and
				// extra loucengshu "12".
				arr = pid.split("&");
				System.out.println(arr[0]);
				System.out.println(arr[1]);
				Intent intent = new Intent();
				intent.putExtra("yeshu", arr[0]);
				intent.putExtra("loucengshu", arr[1]);
				// The post screen starts at page "1" and gets the tapped entry's from_id as tid
				// plus the raw forum id as fid.
				intent.putExtra("tid", From_id);
				intent.putExtra("page", "1");
				intent.putExtra("title", from);
				intent.putExtra("fid", model.getResult());
				intent.setClass(ReplyNotificationActivity.this, ForumPostActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(ReplyNotificationActivity.this, getResources().getString(R.string.http_response_error),
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	private String[] arr;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Overrides the transition after the default back handling so the screen slides out to the
		// right.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

}
