/*
 * Shows the current user's list of fans. onCreate reads the app version and sends a GET request.
 * Its callback shows a progress dialog, caches the raw response text for two days on success or
 * reads the cached copy on failure, and passes the text to initForumList. That method parses the
 * JSON envelope and, on status "9000", fills the list through an animated adapter; otherwise it
 * shows the empty-state layout. A row tap opens a profile screen and the adapter's own click
 * callback opens a chat, both indexing fans_list, so that list must match the adapter's data.
 */
package com.garrilor.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garrilor.android.R;
import com.garrilor.android.adapter.FansAdapter;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.cachehelp.ACache;
import com.garrilor.android.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.vo.FansListVo;
import com.garrilor.android.vo.Model;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class FansActivity extends BaseActivity {

	@ViewInject(R.id.none_notice_fans)
	private RelativeLayout nothings_fans_image;
	@ViewInject(R.id.fans_listview)
	private ListView fans_listview;

	private SsoHandler mSsoHandler;

	/**
	 * The URL ends in "uid=", so onCreate appends the uid value first and then the other query
	 * parameters.
	 */
	private static String get_friend = PropertiesUtil.getServerAddress() + "personal.action?action=fansList&uid=";
	private FansAdapter adapter;
	private List<FansListVo> fans_list;
	private SweetAlertDialog sweetDialog;
	private ACache aCache;
	private PushAgent mPushAgent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fans);
		aCache = ACache.get(this);
		
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		
		ViewUtils.inject(this);
		preferencesUtil=new SharedPreferencesUtil(this);
		// The return value is ignored; the call matters because it sets the static versionName
		// that the request URL below reads, so it must run before send.
		getAppVersionName(this);
		httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, get_friend+preferencesUtil.get("uid")+"&versionCode="+versionName+"&time="+StringUtils.getDateLine()+"&source="+BaseApplication.getAppSource()+"&platform=android",get_CallBack);
		// The listener is attached to fans_listview, which is only non-null after ViewUtils.inject
		// has run above.
		findViewById();




	}

	HttpUtils httpUtils;
	private SharedPreferencesUtil preferencesUtil;
	/**
	 * These are static, so every instance shares them and versionName keeps the last value read.
	 */
	static String versionName = "";
	static PackageInfo pi;
	static PackageManager pm;
	/**
	 * Returns "" when the package reports a null or empty version name; if the lookup throws, it
	 * logs and returns whatever versionName already held, initially "".
	 */
	public static String getAppVersionName(Context context) {

		try {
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


	/**
	 * onStart creates the dialog that onFailure and onSuccess dismiss, so both rely on onStart
	 * having run first.
	 */
	RequestCallBack get_CallBack=new RequestCallBack(){
		@Override
		public void onStart() {
			sweetDialog = new SweetAlertDialog(FansActivity.this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("加载中...");
			sweetDialog.show();
			sweetDialog.setCancelable(true);

			sweetDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			sweetDialog.dismiss();
			// The list is reset before parsing, so when the status is not "9000" row taps see an
			// empty list rather than stale rows.
			fans_list=new ArrayList<FansListVo>();
			// With no cached copy, str can be null; Gson returns null for null input, so
			// initForumList shows the error toast instead of a list.
			String str= aCache.getAsString("fansList");
			initForumList(str);
		}


		@Override
		public void onSuccess(ResponseInfo info) {
			sweetDialog.dismiss();
			fans_list=new ArrayList<FansListVo>();
			String str=(String)info.result;
			// cache for two days
			aCache.put("fansList", str,172800);
			initForumList(str);
		}
	};
	public void back_fans(View view) {
		finish();
	}

	@Override
	protected void findViewById() {
		fans_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long rowId) {

				String id = fans_list.get(position).getFansUid();
				String name = fans_list.get(position).getFansUsername();
				Intent intent = new Intent(FansActivity.this,FriendInfoActivity.class);
				intent.putExtra("userid", id);
				intent.putExtra("username", name);
				startActivity(intent);
			}

		});
	}

	@Override
	protected void initView() {


	}

	@Override
	protected void initData() {

	}

	@Override
	public void onResume() {
		super.onResume();
		//统计应用启动数据
		MobclickAgent.onResume(this);	
	}
	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}
	public void initForumList(String str) {

		Gson gson = new Gson();
		Model model = gson.fromJson(str, new TypeToken<Model>() {
		}.getType());

		if (model == null) {
			Toast.makeText(FansActivity.this, getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
		} else {
			// Only "9000" counts as success; any other status leaves the list unfilled and shows
			// the empty-state layout.
			if (model.getStatus().equals("9000")) {

				nothings_fans_image.setVisibility(View.GONE);
				// The envelope's result field is parsed a second time as the list of fans, and the
				// adapter is built from this same list object.
				fans_list = gson.fromJson(model.getResult(), new TypeToken<List<FansListVo>>() {
				}.getType());
				adapter = new FansAdapter(this, fans_list);

				fans_listview.setAdapter(adapter);

				SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(adapter);
				animationAdapter.setListView(fans_listview);
				// This second setAdapter replaces the first, so the ListView shows the animation
				// wrapper, which takes its rows from adapter.
				fans_listview.setAdapter(animationAdapter);
				// The position given here indexes fans_list, which is the list the adapter was
				// built from.
				adapter.setAdapterItemClickListener1(new FansAdapter.OnAdapterItemClickListener() {

					@Override
					public void onItemClick(int position) {
						// 私信
						String otherid = fans_list.get(position).getFansUid();
						String pmusername = fans_list.get(position).getFansUsername();
						Intent intent = new Intent(FansActivity.this,ChatActivity.class);
						intent.putExtra("otherid", otherid);
						intent.putExtra("pmusername", pmusername);
						startActivity(intent);
					}
				});
			} else {
				nothings_fans_image.setVisibility(View.VISIBLE);
			}
		}
	}
}
