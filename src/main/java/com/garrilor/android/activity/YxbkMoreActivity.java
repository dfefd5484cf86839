/*
 * Shows a school encyclopedia article list with pull-to-refresh and load-more, fetched from
 * portalAction.action. onCreate loads the first batch by POST through callBack. Refresh and
 * load-more each wait two seconds, then GET a page through callBack1 using pageno. Both callbacks
 * unwrap a Model with status "9000" and pass its result to parseJson, which uses isFirst to choose
 * between rebuilding the adapter and appending to mlist. Tapping a row opens ArticleDetailActivity
 * with that item's ids.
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
import com.garrilor.android.adapter.SchoolyAdapter;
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

/**
 * Description :院校百科列表
 * 
 */
public class YxbkMoreActivity extends BaseActivity implements
		XListView1.IXListViewListener {
	private SharedPreferencesUtil preferencesUtil;
	@ViewInject(R.id.listView_yxbk_more)
	private static XListView1 listView_yxbk_more;
	// 院校百科列表适配器
	static SchoolyAdapter adapteryxbkmore;
	/**
	 * Static list shared by parseJson, onRefresh and the item click handler; rows index into it.
	 */
	static List<TodayNews> mlist;
	private static Context mCon;
	HttpUtils httputils;

	/**
	 * Page number used only in the GET requests: reset to 1 on refresh and increased before each
	 * load-more.
	 */
	private int pageno = 1;
	/**
	 * True makes parseJson replace the list and adapter; false makes it append. It starts true, so
	 * the initial POST result builds the adapter.
	 */
	private boolean isFirst = true;

	static TodayNews news;

	private SweetAlertDialog sweetDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yxbk_more);
		ViewUtils.inject(this);
		initView();
		initData();
	}

	@Override
	protected void findViewById() {
	}

	public void back_yxbk_more(View view) {
		finish();
	}

	public void parseJson(String string) {
		System.out.println(string);
		Gson gson = new Gson();
		// Append path: the parsed page is added to the existing mlist, which must already exist
		// from an earlier rebuild.
		if (!isFirst) {// 加载更多时执行
			// 解析
			List<TodayNews> mlist2 = gson.fromJson(string,
					new TypeToken<List<TodayNews>>() {
					}.getType());
			mlist.addAll(mlist2);
			adapteryxbkmore.setList(mlist);
			adapteryxbkmore.notifyDataSetChanged();
		} else {// 初始化和刷新时执行的
			// 解析
			mlist = gson.fromJson(string,
					new TypeToken<List<TodayNews>>() {
					}.getType());
			// The base adapter is wrapped in the swing animation adapter, and the wrapper becomes
			// the list's final adapter. adapteryxbkmore keeps the inner adapter so refresh and
			// append can update it.
			adapteryxbkmore = new SchoolyAdapter(mCon, mlist);
			listView_yxbk_more.setAdapter(adapteryxbkmore);
			// 添加反弹动画
			SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
					adapteryxbkmore);
			swingBottomInAnimationAdapter.setListView(listView_yxbk_more);
			listView_yxbk_more.setAdapter(swingBottomInAnimationAdapter);
		}
	}

	protected void initView() {
		preferencesUtil = new SharedPreferencesUtil(this);
		// mCon is set here, before the click listener or parseJson use it.
		mCon = this;
		// 注册需实现IXListViewListener的接口
		listView_yxbk_more.setXListViewListener(this);
		// 设置可以刷新
		listView_yxbk_more.setPullRefreshEnable(true);
		// Enabling both gestures makes the list call onRefresh and onLoadMore on this listener.
		listView_yxbk_more.setPullLoadEnable(true);
		listView_yxbk_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 获取点击的条目
				Intent intent = new Intent(mCon, ArticleDetailActivity.class);
				intent.putExtra("title", "院校百科");
				// The click position is reduced by one before indexing mlist, so row position 1
				// reads mlist index 0.
				intent.putExtra("aid", mlist.get(arg2 - 1).getAid());
				intent.putExtra("id", mlist.get(arg2 - 1).getAidtid());
				intent.putExtra("idtype", mlist.get(arg2 - 1).getIdtype());
				mCon.startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		httputils = new HttpUtils();
		// The first request is a POST with body parameters and no pageno, answered through
		// callBack rather than callBack1.
		RequestParams params = new RequestParams("utf-8");
		params.addBodyParameter("action", "schoolyCyclopediasForMore");
		params.addBodyParameter("versionCode",
				BaseApplication.getAppVersionName());
		params.addBodyParameter("platform", "android");
		params.addBodyParameter("uid", preferencesUtil.get("uid"));
		params.addBodyParameter("MacAddress",
				ActivityUtil.getMacAddress(this));
		params.addBodyParameter("source", BaseApplication.getAppSource());
		httputils.send(HttpRequest.HttpMethod.POST, get_today_more, params, callBack);

	}

	RequestCallBack callBack = new RequestCallBack() {
		@Override
		public void onStart() {
			sweetDialog = new SweetAlertDialog(YxbkMoreActivity.this,
					SweetAlertDialog.PROGRESS_TYPE);
			sweetDialog.setTitleText("加载中...");
			sweetDialog.show();
			sweetDialog.setCancelable(true);
			sweetDialog.getProgressHelper().setBarColor(
					getResources().getColor(R.color.blue_btn_bg_color));
		}

		@Override
		public void onSuccess(ResponseInfo arg0) {
			sweetDialog.dismiss();
			String result = (String) arg0.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(result, new TypeToken<Model>() {
			}.getType());
			// A null model or a status other than "9000" leaves the list unchanged and only prints
			// a message.
			if (model != null) {
				if (model.getStatus().equals("9000")) {
					parseJson(model.getResult());
				} else {
					System.out.println("失败");
				}

			}
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			sweetDialog.dismiss();
			Toast.makeText(YxbkMoreActivity.this,
					getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT)
					.show();
		}
	};
	private static final String get_today_more = PropertiesUtil
			.getServerAddress() + "portalAction.action";
	/**
	 * GET prefix ending in "uid=", so the uid value must be appended first, followed by the other
	 * parameters.
	 */
	private static final String get_today_more1 = PropertiesUtil
			.getServerAddress()
			+ "portalAction.action?action=schoolyCyclopediasForMore&uid=";
	/**
	 * Used only to delay the refresh and load-more runnables by 2000 ms.
	 */
	Handler handler = new Handler() {

	};

	@Override
	public void onRefresh() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The list and adapter are emptied before the new request, so old rows disappear
				// while page 1 loads.
				mlist = new ArrayList<TodayNews>();
				if (adapteryxbkmore != null) {
					adapteryxbkmore.setList(mlist);
					adapteryxbkmore.notifyDataSetChanged();
				}
				pageno = 1;
				httputils.send(HttpRequest.HttpMethod.GET, get_today_more1
						+ preferencesUtil.get("uid") + "&versionCode="
						+ BaseApplication.getAppVersionName()
						+ "&platform=android" + "&source="
						+ BaseApplication.getAppSource() + "&pageno=" + pageno,
						callBack1);
				// onLoad runs right after sending, so the pull indicators stop before the response
				// arrives. isFirst is assigned after the send, and parseJson reads it when the
				// response is parsed.
				onLoad();
				isFirst = true;
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 添加更多数据项
				pageno += 1;
				httputils.send(HttpRequest.HttpMethod.GET, get_today_more1
						+ preferencesUtil.get("uid") + "&versionCode="
						+ BaseApplication.getAppVersionName()
						+ "&platform=android" + "&source="
						+ BaseApplication.getAppSource() + "&pageno=" + pageno,
						callBack1);
				onLoad();
				isFirst = false;
			}
		}, 2000);
	}

	RequestCallBack callBack1 = new RequestCallBack() {

		@Override
		public void onStart() {
			sweetDialog = new SweetAlertDialog(YxbkMoreActivity.this,
					SweetAlertDialog.PROGRESS_TYPE);
			sweetDialog.setTitleText("加载中...");
			sweetDialog.show();
			sweetDialog.setCancelable(true);
			sweetDialog.getProgressHelper().setBarColor(
					getResources().getColor(R.color.blue_btn_bg_color));
		}

		@Override
		public void onSuccess(ResponseInfo arg0) {
			sweetDialog.dismiss();
			String result = (String) arg0.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(result, new TypeToken<Model>() {
			}.getType());
			if (model != null) {
				if (model.getStatus().equals("9000")) {
					parseJson(model.getResult());
				} else {
					// In the paging callback, a status other than "9000" is shown as having no
					// more data.
					Toast.makeText(mCon, "没有更多数据...", 1000).show();
				}
			}
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			sweetDialog.dismiss();
			Toast.makeText(YxbkMoreActivity.this,
					getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT)
					.show();
		}
	};

	/**
	 * 停止加载并更新刷新时间
	 */
	private void onLoad() {
		// Stops both the refresh and the load-more indicators and stamps the header with the
		// current date from StringUtils.
		listView_yxbk_more.stopRefresh();
		listView_yxbk_more.stopLoadMore();
		listView_yxbk_more.setRefreshTime(StringUtils.getCurrentDate());
	}
}
