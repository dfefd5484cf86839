/*
 * Shows another member's profile page: a header with their post count, score text, name, avatar
 * and level icon, a list of their threads, a follow/unfollow toggle and a button that opens a
 * chat. onCreate must run initView before findViewById, because initView reads the "userid" extra
 * that the later profile request puts into its URL. Four HTTP callbacks write the results into the
 * shared fields and views: profile data, the first page of threads, the follow status and the
 * follow or unfollow outcome. The flags isFirst and bb decide how the thread response is shown and
 * which action the follow button sends next.
 */
package com.garrilor.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garrilor.android.R;
import com.garrilor.android.adapter.PersonalFriendThreadAdapter;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.AuthorLevelUtil;
import com.garrilor.android.utils.CircleImageView;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.vo.MemberInfo;
import com.garrilor.android.vo.Model;
import com.garrilor.android.vo.LastThreadVO;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class FriendInfoActivity extends BaseActivity {
	HttpUtils httpUtils;
	@ViewInject(R.id.friend_listView1)
	private ListView friend_listView;
	private TextView friend_zhuti;
	private TextView friend_bangicon;
	private TextView user_name_friend;
	CircleImageView friend_image;
	/**
	 * Chooses how callBack handles a thread response: while true, it adds the header and builds a
	 * new adapter; when false, it appends to mlist.
	 */
	private boolean isFirst = true;
	/**
	 * Direction of the follow toggle: true means the next tap sends addFollow, false means
	 * cancelFollow. callBack_shifou sets it from the server, and each tap flips it.
	 */
	private boolean bb = true;
	/**
	 * Backing list shared by the adapter and the item-click handler, which reads tid, forum name
	 * and fid from it by row index.
	 */
	private List<LastThreadVO> mlist;
	private PersonalFriendThreadAdapter personalThreadAdapter;
	private SsoHandler mSsoHandler;
	private SweetAlertDialog  sweetDialog;
	private ImageView friend_meiyoutiezi;
	/**
	 * The query strings end in "uid=", so callers append the uid value straight after the prefix.
	 */
	private static String get_personal_info = PropertiesUtil.getServerAddress()
			+ "personal.action?action=getPersonalInfo&uid=";
	private static final String get_personal_post = PropertiesUtil
			.getServerAddress() + "personal.action?action=getPersonalThreadNew&uid=";
	private static final String jiaguanzhu = PropertiesUtil.getServerAddress()
			+ "personal.action";
	private static final String shifou = PropertiesUtil.getServerAddress()
			+ "personal.action?action=isFollow&uid=";
	/**
	 * Page number put into the thread request and passed to ForumPostActivity. Nothing shown here
	 * changes it, so requests ask for page 1.
	 */
	private int pageno = 1;
	String userid;
	String fid;
	String username;
	String icon;
	private ImageView friend_guanzhu;
	private PushAgent mPushAgent;
	private ImageView friend_lv_image;
	EditText send_edit;
	private ImageView chat_btn;
	/**
	 * Static cache written by getAppVersionName. It is shared across all instances and holds ""
	 * until that method succeeds.
	 */
	static String versionName = "";
	static PackageInfo pi;
	static PackageManager pm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_friend_info);
		// Fills the @ViewInject fields such as friend_listView. This has to happen before
		// initView, which sets a listener on that list.
		ViewUtils.inject(this);
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		httpUtils = new HttpUtils();
		initView();
		findViewById();
		initData();
	}

	@Override
	protected void findViewById() {
		  // Refreshes the static versionName so the URL below carries it.
		  getAppVersionName(this);
		if (ActivityUtil.isNetworkAvailable(this))
			httpUtils.send(
					HttpRequest.HttpMethod.GET,
					get_personal_info + userid + "&versionCode=" + versionName
					+ "&time=" + StringUtils.getDateLine()+"&versionCode="+BaseApplication.getAppVersionName()+"&source="+BaseApplication.getAppSource() + "&platform=android",
					personalCallBack);
		else
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
	}

	private View top_view;
	private BitmapUtils bitmapUtils;

	@Override
	protected void initView() {
		// Inflated with no parent. The header is added to the list later, in callBack, once the
		// first thread response arrives.
		top_view = LayoutInflater.from(this).inflate(R.layout.activity_friend_info_top, null);
		friend_zhuti = (TextView) top_view.findViewById(R.id.zhuti);
		friend_bangicon = (TextView) top_view.findViewById(R.id.bangicon);
		user_name_friend = (TextView) top_view.findViewById(R.id.user_name_personal);
		friend_image = (CircleImageView) top_view.findViewById(R.id.imageView111);
		friend_meiyoutiezi = (ImageView) top_view.findViewById(R.id.friend_meiyoutiezi);
		friend_guanzhu = (ImageView) top_view.findViewById(R.id.friend_jiaguanzhu);
		chat_btn = (ImageView) top_view.findViewById(R.id.friend_fasixin);
		friend_lv_image = (ImageView) top_view.findViewById(R.id.user_lv_image);
		preferencesUtil = new SharedPreferencesUtil(FriendInfoActivity.this);
		Intent intent = getIntent();
		userid = intent.getStringExtra("userid");
		// The intent must carry a "userid" extra, because equals is called on it. When the profile
		// belongs to the logged-in user, following and chatting make no sense, so both buttons are
		// hidden.
		if(userid.equals(preferencesUtil.get("uid"))){
			friend_guanzhu.setVisibility(View.GONE);
			chat_btn.setVisibility(View.GONE);
		}
		username = intent.getStringExtra("username");
		bitmapUtils = BaseApplication.getBitmapUtilsNoCache();
		getAppVersionName(FriendInfoActivity.this);
		httpUtils = new HttpUtils();
		// Asks the server whether the current user ("uid" from preferences) already follows this
		// one ("fuid"). The answer sets the button image and bb in callBack_shifou.
		httpUtils.send(
				HttpRequest.HttpMethod.GET,
				shifou + preferencesUtil.get("uid")
				+ "&fuid=" + userid +"&versionCode=" + versionName
				+ "&time=" + StringUtils.getDateLine() + "&source="+BaseApplication.getAppSource()+"&platform=android",
				callBack_shifou);
		if (ActivityUtil.isNetworkAvailable(this)) {
			// A fresh HttpUtils for each request. findViewById later sends its request through
			// whichever instance the field holds at that point.
			httpUtils = new HttpUtils();
			httpUtils.send(
					HttpRequest.HttpMethod.GET,
					get_personal_post + userid
							+ "&pageno=" + pageno + "&time=" + StringUtils.getDateLine()+"&versionCode="+BaseApplication.getAppVersionName()+"&source="+BaseApplication.getAppSource() + "&platform=android", callBack);
		} else
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			friend_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// the list has a header view at index 0
						position = position - 1;
						// Example: tapping the first thread row gives position 1, which becomes
						// index 0 into mlist. Tapping the header gives position 0, which becomes
						// -1 and is ignored.
						if(position != -1){
							Intent intent = new Intent();
							String tid = mlist.get(position).getTid();
							String title = mlist.get(position).getForumname();
							intent.putExtra("tid", tid);
							intent.putExtra("uid", preferencesUtil.get("uid"));
							intent.putExtra("fid", mlist.get(position).getFid());
							// Passes pageno under the "page" key, next to the thread id and forum
							// id.
							intent.putExtra("page", pageno);
							intent.putExtra("title",title);
							intent.setClass(FriendInfoActivity.this, ForumPostActivity.class);
							startActivity(intent);
						}

			}
		});
	}

	@Override
	protected void initData() {
		friend_guanzhu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The image and bb change at once, before the server replies. A failed request
				// leaves the button showing the new state, and only a toast reports the failure.
				if (bb) {
					friend_guanzhu.setImageResource(R.drawable.grzx_btn_ygz);
					HttpUtils httputils = new HttpUtils();
					RequestParams params = new RequestParams("utf-8");
					params.addBodyParameter("action", "addFollow");
					params.addBodyParameter("uid", preferencesUtil.get("uid"));
					// The follow request sends both user names. The cancel request in the else
					// branch sends only the two uids.
					params.addBodyParameter("username", preferencesUtil.get("author"));
					params.addBodyParameter("fuid", userid);
					params.addBodyParameter("fusername", username);
					params.addBodyParameter("versionCode", BaseApplication.getAppVersionName());
					params.addBodyParameter("time", StringUtils.getDateLine());
					params.addBodyParameter("platform", "android");
					params.addBodyParameter("source", BaseApplication.getAppSource());
					httputils.send(HttpRequest.HttpMethod.POST, jiaguanzhu, params,
							callBack_jiaguanzhu);
					bb = false;
				} else {
					friend_guanzhu.setImageResource(R.drawable.grzx_btn_jgz);
					HttpUtils httputils = new HttpUtils();
					RequestParams params = new RequestParams("utf-8");
					params.addBodyParameter("action", "cancelFollow");
					params.addBodyParameter("uid", preferencesUtil.get("uid"));
					params.addBodyParameter("fuid", userid);
					params.addBodyParameter("platform", "android");
					params.addBodyParameter("source", BaseApplication.getAppSource());
					params.addBodyParameter("versionCode", BaseApplication.getAppVersionName());
					params.addBodyParameter("time", StringUtils.getDateLine());
					httputils.send(HttpRequest.HttpMethod.POST, jiaguanzhu, params,
							callBack_quxiaoguanzhu);
					bb = true;
				}
			}
		});
		chat_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chat screen gets this profile's uid and name. username may already have been
				// replaced by the name from the profile response.
				String otherid = userid;
				String pmusername = username;
				Intent intent = new Intent(FriendInfoActivity.this, ChatActivity.class);
				intent.putExtra("otherid", otherid);
				intent.putExtra("pmusername", pmusername);
				startActivity(intent);
			}
		});
	}
	/**
	 * Handles the profile response: it parses the outer Model, then parses its result string again
	 * as MemberInfo.
	 */
	RequestCallBack personalCallBack = new RequestCallBack() {

		@Override
		public void onSuccess(ResponseInfo arg0) {
			String string = (String) arg0.result;

			Gson gson = new Gson();
			Model model = gson.fromJson(string, new TypeToken<Model>() {
			}.getType());
			if (model == null) {
				Toast.makeText(FriendInfoActivity.this, getResources().getString(R.string.http_response_error),
						Toast.LENGTH_SHORT).show();
			} else {
				// Only status "9000" is treated as success. Any other status shows a toast, and
				// the header keeps its layout defaults.
				if (model.getStatus().equals("9000")) {
					MemberInfo memberVO = gson.fromJson(model.getResult(),
							new TypeToken<MemberInfo>() {
							}.getType());
					// Replaces the intent's username with the server's, so later follow requests
					// and chat use this value.
					username = memberVO.getName();
					String userlevel = memberVO.getLevel();
					// Stored so the thread adapter can show the avatar. If this response comes
					// after the thread response, that adapter was given the earlier icon value,
					// null.
					icon = memberVO.getIcon();
					String tread = memberVO.getThreads();
					String bang = memberVO.getExtcredits();
					friend_zhuti.setText(tread);
					friend_bangicon.setText(bang);
					user_name_friend.setText(username);
					bitmapUtils.display(friend_image, icon);
					// AuthorLevelUtil maps the level string to a drawable id.
					friend_lv_image.setImageResource(AuthorLevelUtil.getUserLevelIcon(userlevel));
				} else {
					Toast.makeText(FriendInfoActivity.this, "个人信息获取失败", Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(FriendInfoActivity.this, "服务器响应失败", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Loads a page of the member's threads and shows a cancelable progress dialog while the
	 * request runs.
	 */
	RequestCallBack callBack = new RequestCallBack() {
		@Override
		public void onStart() {
			 // 设置dialog 样式
        sweetDialog = new SweetAlertDialog(FriendInfoActivity.this, SweetAlertDialog.PROGRESS_TYPE)
            .setTitleText("加载中...");
        
        sweetDialog.show();
        sweetDialog.setCancelable(true);
        sweetDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
		}
		@Override
		public void onSuccess(ResponseInfo arg0) {
			// The dialog is dismissed first in both outcomes, so it never stays open after a
			// response.
			sweetDialog.dismiss();
			String string = (String) arg0.result;
					Gson gson = new Gson();
					Model model = gson.fromJson(string,
							new TypeToken<Model>() {
							}.getType());
					if (model == null) {
						Toast.makeText(FriendInfoActivity.this, getResources().getString(R.string.http_response_error),
								Toast.LENGTH_SHORT).show();
					} else {
						if (model.getStatus().equals("9000")) {
							if (isFirst) {
								// addHeaderView runs before setAdapter in both first-load
								// branches. The header takes row 0, which is why the click handler
								// subtracts one.
								friend_listView.addHeaderView(top_view);
								mlist = gson.fromJson(model.getResult(),
										new TypeToken<List<LastThreadVO>>() {
										}.getType());
								personalThreadAdapter = new PersonalFriendThreadAdapter(
										mlist, FriendInfoActivity.this, username, icon);
								// Wraps the thread adapter so that rows animate in from the
								// bottom. The wrapper needs the list view reference passed in on
								// the next line.
								SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
										personalThreadAdapter);
								swingBottomInAnimationAdapter.setListView(friend_listView);
								friend_listView
										.setAdapter(swingBottomInAnimationAdapter);
							} else {
								List<LastThreadVO> list = gson.fromJson(
										model.getResult(),
										new TypeToken<List<LastThreadVO>>() {
										}.getType());
								// Appends to the same list object the adapter holds, then tells
								// the adapter to redraw.
								mlist.addAll(list);
								personalThreadAdapter.setList(mlist);
								personalThreadAdapter.notifyDataSetChanged();
							}
						} else {
							// A non-"9000" status on first load means the member has no threads:
							// the header still appears, its "no posts" image is made visible, and
							// the adapter gets an empty list. Later pages with such a status only
							// show a toast.
							if(isFirst){
								ImageView imageView = new ImageView(FriendInfoActivity.this);
								
								imageView.setImageResource(R.drawable.friend_meiyoutiezi);
								friend_listView.addHeaderView(top_view);
								friend_meiyoutiezi.setVisibility(View.VISIBLE);
								mlist = new ArrayList<LastThreadVO>();
								personalThreadAdapter = new PersonalFriendThreadAdapter(
										mlist, FriendInfoActivity.this,username,icon);
								SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
										personalThreadAdapter);
								swingBottomInAnimationAdapter
										.setListView(friend_listView);
								friend_listView
										.setAdapter(swingBottomInAnimationAdapter);
							}else{
								Toast.makeText(FriendInfoActivity.this, "没有更多数据...", Toast.LENGTH_SHORT).show();}
						}
					}
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			sweetDialog.dismiss();
			Toast.makeText(FriendInfoActivity.this, getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Reports the addFollow result as a toast. It does not change bb or the button image, which
	 * the click already set.
	 */
	RequestCallBack callBack_jiaguanzhu = new RequestCallBack() {

		@Override
		public void onSuccess(ResponseInfo arg0) {
			String string = (String) arg0.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(string,
					new TypeToken<Model>() {
					}.getType());
			if (model == null) {
				Toast.makeText(FriendInfoActivity.this, getResources().getString(R.string.http_response_error),
						Toast.LENGTH_SHORT).show();
			} else {
				if (model.getStatus().equals("9000")) {
					Toast.makeText(FriendInfoActivity.this, "加关注成功", 1000)
							.show();
				} else {
					Toast.makeText(FriendInfoActivity.this, "个人信息获取失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(FriendInfoActivity.this, "服务器响应失败", Toast.LENGTH_SHORT)
					.show();
		}
	};
	/**
	 * Reports the cancelFollow result as a toast and, like the follow callback, leaves bb and the
	 * image as the click set them.
	 */
	RequestCallBack callBack_quxiaoguanzhu = new RequestCallBack() {
		@Override
		public void onSuccess(ResponseInfo arg0) {
			String string = (String) arg0.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(string,
					new TypeToken<Model>() {
					}.getType());
			if (model == null) {
				Toast.makeText(FriendInfoActivity.this, getResources().getString(R.string.http_response_error),
						Toast.LENGTH_SHORT).show();
			} else {
				if (model.getStatus().equals("9000")) {
					Toast.makeText(FriendInfoActivity.this, "关注已取消", 1000)
							.show();
				} else {
					Toast.makeText(FriendInfoActivity.this, "取消关注失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(FriendInfoActivity.this, "服务器响应失败", Toast.LENGTH_SHORT)
					.show();
		}
	};
	/**
	 * Sets the initial follow state: status "9000" shows the followed image and sets bb false, so
	 * the first tap unfollows. Any other status shows the follow image and sets bb true. A null
	 * Model or a failed request leaves bb at its default, true.
	 */
	RequestCallBack callBack_shifou = new RequestCallBack() {
		@Override
		public void onSuccess(ResponseInfo arg0) {
			String string = (String) arg0.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(string,
					new TypeToken<Model>() {
					}.getType());
			if (model == null) {
				Toast.makeText(FriendInfoActivity.this, getResources().getString(R.string.http_response_error),
						Toast.LENGTH_SHORT).show();
			} else {
				if (model.getStatus().equals("9000")) {
					friend_guanzhu.setImageResource(R.drawable.grzx_btn_ygz);
					bb = false;
				} else {
					friend_guanzhu.setImageResource(R.drawable.grzx_btn_jgz);
					bb = true;
				}
			}
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(FriendInfoActivity.this, "服务器响应失败", Toast.LENGTH_SHORT)
					.show();
		}
	};

	/**
	 * Has the View-argument signature that Android needs for a layout onClick handler, and closes
	 * the screen.
	 */
	public void back_follow(View v) {
		FriendInfoActivity  .this.finish();
	}
	/**
	 * Reads versionName from the package manager into the static fields. If the name is null or
	 * empty it returns "", but the field keeps the value it just read. On an exception it logs and
	 * returns whatever versionName held before.
	 */
	public static String getAppVersionName(Context context) {
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionName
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
	public void onResume() {
		super.onResume();
		// Reports the page resume and pause to Umeng analytics so session time is counted for this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * A second onClick-style handler that finishes the activity, in the same way as back_follow.
	 */
	public void back_friend_info(View v) {
		FriendInfoActivity.this.finish();
	}
}
