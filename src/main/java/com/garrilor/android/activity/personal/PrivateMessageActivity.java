/*
 * Shows the signed-in user's private-message conversations in a list, requesting them from the
 * server in onCreate and again in onRestart, and opening ChatActivity when a row is tapped. The
 * list callback caches the raw JSON and hands it to initForumList; if the request fails, the
 * cached copy is parsed instead. A long press stores the row index in the shared position field,
 * asks for confirmation and sends a delete request. The delete callback then removes that same
 * index from private_list and refreshes the adapter. Both request URLs append the static
 * versionName, which getAppVersionName fills before each list request.
 */
package com.garrilor.android.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garrilor.android.R;
import com.garrilor.android.activity.ChatActivity;
import com.garrilor.android.adapter.PrivateMessageAdapter;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.cachehelp.ACache;
import com.garrilor.android.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.vo.Model;
import com.garrilor.android.vo.PrivateMessageVO;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @类说明 私信中心
 */
public class PrivateMessageActivity extends BaseActivity {

	/**
	 * Empty-state view, filled in by ViewUtils.inject. It is shown when a request fails, when the
	 * status is not "9000", or when a delete leaves the list empty.
	 */
	@ViewInject(R.id.none_notice_sixin)
	private RelativeLayout nothings_sixin_image;
	@ViewInject(R.id.sixin_listView)
	private ListView sixin_listView;
	/**
	 * Rows are read by index from this list, so it must hold exactly what the adapter shows. Each
	 * list response replaces it with a new, empty list before parsing.
	 */
	private List<PrivateMessageVO> private_list;
	private PrivateMessageAdapter adapter;
	private SharedPreferencesUtil preferencesUtil;
	/** 友盟消息推送 */
	private PushAgent mPushAgent;
	/** 新浪SSO授权认证 */
	private SsoHandler mSsoHandler;
	/**
	 * Shared by both request callbacks: each onStart replaces it with a new progress dialog, and
	 * the matching success or failure handler dismisses it.
	 */
	private SweetAlertDialog sweetDialog;
	/**
	 * Set by a long press and read twice later: once when delete is confirmed and again when the
	 * delete response arrives. A later long press overwrites it.
	 */
	private int position;
	/** 缓存集合 **/
	private ACache aCache;

	/**
	 * 私信列表请求地址
	 */
	private static String get_private_message = PropertiesUtil
			.getServerAddress() + "personal.action?action=privateMessageList"
			+ "&versionCode=";

	/**
	 * 删除私信/聊天请求地址
	 */
	private static String delete_private_message = PropertiesUtil
			.getServerAddress() + "personal.action?action=deleteMessageList"
			+ "&versionCode=";

	/**
	 * Replaced with a new instance in onRestart before the list is requested again.
	 */
	HttpUtils httpUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_si_xin_message);
		setNeedBackGesture(true);
		// 初始化缓存
		aCache = ACache.get(this);
		// 友盟消息推送
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		// Must run before findViewById(), which attaches listeners to the injected sixin_listView.
		ViewUtils.inject(this);
		findViewById();
		preferencesUtil = new SharedPreferencesUtil(this);
		httpUtils = new HttpUtils();
		// Only the static versionName it sets is used here, to build the URL below; the return
		// value is ignored.
		getAppVersionName(this);
		// 请求私信数据
		httpUtils.send(
				HttpMethod.GET,
				get_private_message + versionName + "&uid="
						+ preferencesUtil.get("uid") + "&time="
						+ StringUtils.getDateLine() + "&source="
						+ BaseApplication.getAppSource()+"&platform=android",
				private_CallBack);
	}

	/** 点击返回 **/
	public void back_sixin(View view) {
		finish();
	}

	/** 手机version版本号 **/
	static PackageManager pm;
	static PackageInfo pi;
	static String versionName = "";

	/**
	 * Caches the PackageManager, PackageInfo and version name in static fields. When the package's
	 * versionName is null or empty it returns "", but the field keeps that raw value. On an
	 * exception it logs and returns whatever versionName already held, which starts as "".
	 */
	@SuppressWarnings("deprecation")
	public static String getAppVersionName(Context context) {
		try {
			// ---get the package info---
			pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	@Override
	protected void findViewById() {
		// A tap passes the row's plid, pmusername and pmuid to ChatActivity as the extras "plid",
		// "pmusername" and "otherid".
		sixin_listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String plid = private_list.get(position).getPlid();
				String pmusername = private_list.get(position).getPmusername();
				String otherid = private_list.get(position).getPmuid();
				Intent intent = new Intent(PrivateMessageActivity.this,
						ChatActivity.class);
				intent.putExtra("plid", plid);
				intent.putExtra("pmusername", pmusername);
				intent.putExtra("otherid", otherid);
				startActivity(intent);
			}
		});
		sixin_listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				position = arg2;
				// The buttons are swapped from their usual roles: the cancel button is labelled
				// for deleting and runs the delete request, while the confirm button only
				// dismisses.
				new SweetAlertDialog(PrivateMessageActivity.this)
						.setTitleText("删除？")
						.setContentText("您确定要删除该私信...")
						.setCancelText("删 除")
						.setConfirmText("取 消")
						.showCancelButton(true)
						.setCancelClickListener(
								new OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sDialog) {
										// The value sent is the row's pmuid, passed to the server
										// as otheruid.
										String plid = private_list
												.get(position).getPmuid();
										// Without a network only a toast appears and the dialog
										// stays open. With a network the request is sent and the
										// dialog is closed at once, before the response arrives.
										if (ActivityUtil.isNetworkAvailable(PrivateMessageActivity.this)) {
											HttpUtils httpUtils = new HttpUtils();
											httpUtils.send(
													HttpMethod.GET,
													delete_private_message
															+ versionName
															+ "&platform="
															+ "android"
															+ "&otheruid="
															+ plid
															+ "&uid="
															+ preferencesUtil
																	.get("uid")
															+ "&time="
															+ StringUtils
																	.getRandomCode()
															+ "&source="
															+ BaseApplication
																	.getAppSource(),
													delete_private_callBack);
											sDialog.dismiss();
										} else {
											Toast.makeText(PrivateMessageActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
										}
									}
								})
						.setConfirmClickListener(
								new OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sDialog) {
										sDialog.dismiss();
									}
								}).show();
				// Returning true consumes the long press, so the tap listener does not also open
				// the chat.
				return true;
			}
		});
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
	}

	/**
	 * MobclickAgent.onResume and onPause are paired so the analytics library can track the
	 * session.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/*** 私信列表请求网络回调函数 **/
	RequestCallBack private_CallBack = new RequestCallBack() {
		@Override
		public void onStart() {
			sweetDialog = new SweetAlertDialog(PrivateMessageActivity.this,
					SweetAlertDialog.PROGRESS_TYPE).setTitleText("加载中...");
			sweetDialog.show();
			sweetDialog.setCancelable(true);
			sweetDialog.getProgressHelper().setBarColor(
					getResources().getColor(R.color.blue_btn_bg_color));
		}

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			sweetDialog.dismiss();
			// The list and adapter are cleared before parsing, so a response that fails to parse
			// leaves an empty list rather than old rows.
			private_list = new ArrayList<PrivateMessageVO>();
			sixin_listView.setAdapter(null);
			// The raw body is cached below under "privatemessageList" for 172800 seconds (48
			// hours). The failure handler reads it back from there.
			String response = (String) responseInfo.result;

			/** 缓存私信列表数据 **/
			aCache.put("privatemessageList", response,
					172800);
			initForumList(response);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			sweetDialog.dismiss();
			// The empty-state view is shown first. initForumList hides it again only if the cached
			// text parses with status "9000". If there is no cache entry, getAsString yields null,
			// Gson returns null for it, and the response-error toast appears.
			nothings_sixin_image.setVisibility(View.VISIBLE);
			private_list = new ArrayList<PrivateMessageVO>();
			sixin_listView.setAdapter(null);
			/** 未联网时候加载缓存数据 **/
			String response = aCache.getAsString("privatemessageList");

			initForumList(response);
		}
	};

	/** 初始化数据 **/
	public void initForumList(String response) {
		// Parses in two steps: first the Model envelope, then its result string as a list of
		// PrivateMessageVO. When the envelope is null, private_list stays as the caller left it.
		Gson gson_inner = new Gson();
		Model model_inner = gson_inner.fromJson(response,
				new TypeToken<Model>() {
				}.getType());
		if (model_inner == null) {
			Toast.makeText(PrivateMessageActivity.this,
					getResources().getString(R.string.http_response_error),
					Toast.LENGTH_SHORT).show();
		} else if (model_inner.getStatus().equals("9000")) {
			nothings_sixin_image.setVisibility(View.GONE);
			private_list = gson_inner.fromJson(model_inner.getResult(),
					new TypeToken<List<PrivateMessageVO>>() {
					}.getType());
			// The plain adapter is kept in the field so the delete callback can call
			// notifyDataSetChanged on it. The ListView ends up showing the animation wrapper set a
			// few lines below.
			adapter = new PrivateMessageAdapter(PrivateMessageActivity.this,
					private_list);
			sixin_listView.setAdapter(adapter);
			/** ListView 动画效果 **/
			SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
					adapter);
			// The wrapper needs the ListView reference before it is installed as the list's
			// adapter.
			swingBottomInAnimationAdapter.setListView(sixin_listView);
			sixin_listView.setAdapter(swingBottomInAnimationAdapter);
		} else {
			nothings_sixin_image.setVisibility(View.VISIBLE);
		}
	}

	/*** 删除私信/聊天请求网络回调函数 **/
	RequestCallBack delete_private_callBack = new RequestCallBack() {
		@Override
		public void onStart() {
			sweetDialog = new SweetAlertDialog(PrivateMessageActivity.this,
					SweetAlertDialog.PROGRESS_TYPE).setTitleText("加载中...");
			sweetDialog.show();
			sweetDialog.setCancelable(true);
			sweetDialog.getProgressHelper().setBarColor(
					getResources().getColor(R.color.blue_btn_bg_color));
		}

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			sweetDialog.dismiss();
			String response = (String) responseInfo.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(response, new TypeToken<Model>() {
			}.getType());
			if (model == null) {
				Toast.makeText(PrivateMessageActivity.this,
						getResources().getString(R.string.http_response_error),
						Toast.LENGTH_SHORT).show();
			} else {
				if (model.getStatus().equals("9000")) {
					// Removes the index recorded by the long press; for example, deleting row 2 of
					// 5 leaves 4 rows, and the inner adapter is told to redraw them.
					private_list.remove(position);
					adapter.notifyDataSetChanged();
					new SweetAlertDialog(PrivateMessageActivity.this,
							SweetAlertDialog.SUCCESS_TYPE).setTitleText("成功!")
							.setContentText("成功删除了该私信...").show();
					Toast.makeText(PrivateMessageActivity.this, "删除私信成功...",
							Toast.LENGTH_SHORT).show();
				} else {
					new SweetAlertDialog(PrivateMessageActivity.this,
							SweetAlertDialog.ERROR_TYPE).setTitleText("失败！")
							.setContentText("删除私信失败...!").show();
				}
				// Runs whether the delete succeeded or not, so the empty-state view always matches
				// the current list size.
				if (private_list.size() == 0) {
					nothings_sixin_image.setVisibility(View.VISIBLE);
				} else {
					nothings_sixin_image.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			sweetDialog.dismiss();
			Toast.makeText(PrivateMessageActivity.this,
					getResources().getString(R.string.http_request_error),
					Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		// onCreate does not run again when the activity restarts, for example after returning from
		// ChatActivity. So the request is repeated here with the same URL, and the list is
		// replaced with fresh data.
		httpUtils = new HttpUtils();
		getAppVersionName(this);
		// 请求私信数据
		httpUtils.send(
				HttpMethod.GET,
				get_private_message + versionName + "&uid="
						+ preferencesUtil.get("uid") + "&time="
						+ StringUtils.getDateLine() + "&source="
						+ BaseApplication.getAppSource()+"&platform=android",
				private_CallBack);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applies a slide-out transition after the default back handling finishes the activity.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
