/*
 * Settings screen that shows cache size and app version, clears the cache, opens feedback, the
 * function introduction and an intent from GetUri, checks the server for a newer version, and
 * switches push notifications. onCreate calls findViewById, initView, initData and
 * getAppVersionName in that order. findViewById wires the listeners, sends an automatic version
 * check whose reply only toggles a badge, and reads the stored push flag. initView sets the toggle
 * from that flag, and initData sets context and the cache label. Tapping the version row sends the
 * same request to callBack, which can offer a download.
 */
package com.garrilor.android.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.garrilor.android.R;
import com.garrilor.android.activity.personal.settings.FeedbackActivity;
import com.garrilor.android.activity.personal.settings.FunctionIntroductionActivity;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.common.MethodsCompat;
import com.garrilor.android.common.UIHelper;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.DownloadManager;
import com.garrilor.android.utils.FileUtils;
import com.garrilor.android.utils.GetUri;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.vo.Model;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 系统设置
 */
public class SystemSettingActivity extends BaseActivity {

	private TextView huancun_message;
	private TextView banben_message;
	private RelativeLayout relativeLayout1, relativeLayout2, relativeLayout3, relativeLayout4,relativeLayout5;

	private PushAgent mPushAgent;
	Context context;
	String uid;
	/**
	 * Read from preferences in findViewById and consumed by initView, so findViewById must run
	 * first.
	 */
	String person_recommend_flag;
	String my_message_flag;
	// true is on, false is off
	private ToggleButton message;
	HttpUtils httputils;
	DbUtils dbUtils;

	private SharedPreferencesUtil preferencesUtil;

	/**
	 * Built once when the activity is constructed; every version request in this class is a POST
	 * here with action=getAppVersion.
	 */
	private final String check_banben = PropertiesUtil.getServerAddress()
			+ "setting.action";

	/**
	 * Badge beside the version row, made visible by callBack1 when the server reports status
	 * "9000".
	 */
	private TextView person_banben_round_notice;
	/**
	 * Badge beside the introduction row; it stays hidden once "gnjs" is stored as "false", which
	 * happens on the first tap of that row.
	 */
	private TextView person_jieshao_round_notice;
	/**
	 * Handles a version check the user asked for: the JSON reply becomes a Model, and a null parse
	 * shows the generic HTTP error toast. Status "9000" offers an update, "4000" reports the
	 * current version, and any other status or a network failure shows nothing.
	 */
	RequestCallBack callBack = new RequestCallBack() {

		@Override
		public void onSuccess(ResponseInfo arg0) {
			String str = (String) arg0.result;
			Gson gson = new Gson();
			final Model model = gson.fromJson(str, new TypeToken<Model>() {
			}.getType());
			if (model == null) {
				Toast.makeText(SystemSettingActivity.this, SystemSettingActivity.this.getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
			} else {
				if (model.getStatus().equals("9000")) {
					// The button labelled as cancel carries the update action and the confirm
					// button labelled cancel only dismisses, so the listener wiring must follow
					// the labels, not the method names.
					new SweetAlertDialog(SystemSettingActivity.this)
							.setContentText("检测到新版本，是否更新?")
							.setCancelText("更 新 ")
							.setCancelClickListener(
									new OnSweetClickListener() {

										@Override
										public void onClick(SweetAlertDialog sDialog) {
											sDialog.dismiss();
 										// Hands the download target taken from the "9000" reply's
 										// result to DownloadManager.
 										new DownloadManager(SystemSettingActivity.this, model.getResult(),"").showDownloadDialog("1");
 										}
 								    })
 							.setConfirmText("取 消")
                            .setConfirmClickListener(new OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									sDialog.dismiss();

								}
							}).show();

				} else if (model.getStatus().equals("4000")) {
					// versionName is the static field filled by getAppVersionName at the end of
					// onCreate, so it is set before any click can reach here.
					Toast.makeText(SystemSettingActivity.this, "已是最新版本"+" V"+versionName, Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {

		}
	};

	/**
	 * Handles the automatic check sent from findViewById: it only shows or hides the version
	 * badge, with no dialog. A null parse shows the error toast, and failures are ignored.
	 */
	RequestCallBack callBack1 = new RequestCallBack() {

		@Override
		public void onSuccess(ResponseInfo arg0) {
			String str = (String) arg0.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(str, new TypeToken<Model>() {
			}.getType());
			if (model == null) {
				Toast.makeText(SystemSettingActivity.this, SystemSettingActivity.this.getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
			} else {
				if (model.getStatus().equals("9000")) {
					person_banben_round_notice.setVisibility(View.VISIBLE);
				} else if (model.getStatus().equals("4000")) {
					person_banben_round_notice.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_setting);
		setNeedBackGesture(true);
		ViewUtils.inject(this);

		dbUtils = DbUtils.create(this);
		findViewById();
		initView();
		initData();
		// context is assigned in initData just before, so this call would get a null Context if
		// the order changed.
		getAppVersionName(context);

	}

	@Override
	public void initView() {

		// An empty stored flag counts as on, so a user who has never touched the toggle sees push
		// enabled.
		if (person_recommend_flag.equals("true")
				|| person_recommend_flag.equals("")) {
			message.setChecked(true);
		} else {
			message.setChecked(false);
		}
	}

	@Override
	protected void findViewById() {
		preferencesUtil = new SharedPreferencesUtil(this);
		// Any stored "setting" value other than "1" makes initTipDialog run.
		if (!preferencesUtil.get("setting").equals("1")) {
			initTipDialog();
		}

		person_banben_round_notice = (TextView) findViewById(R.id.person_banben_round_notice);
		person_jieshao_round_notice = (TextView) findViewById(R.id.person_jieshao_round_notice);
		
		if(preferencesUtil.get("gnjs").equals("false"))
		{
			person_jieshao_round_notice.setVisibility(View.GONE);
		}

		huancun_message = (TextView) findViewById(R.id.huancun_message);
		banben_message = (TextView) findViewById(R.id.banben_message);
		// Shows the version name reported by BaseApplication, not the static versionName filled
		// later in onCreate.
		banben_message.setText(BaseApplication.getAppVersionName());
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);
		relativeLayout4 = (RelativeLayout) findViewById(R.id.relativeLayout4);
		relativeLayout5 = (RelativeLayout) findViewById(R.id.relativeLayout5);

		/**
		 * 清除缓存
		 */
		relativeLayout1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new SweetAlertDialog(SystemSettingActivity.this,
						SweetAlertDialog.WARNING_TYPE)
						.setTitleText("清除缓存")
						.setContentText("是否清除缓存？")
						.setCancelText("确认")
						.setConfirmText("取消")
						.showCancelButton(true)
						.setCancelClickListener(
								new OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sDialog) {
										// Sets the label to "0KB" straight away rather than
										// measuring again with initCache.
										UIHelper.clearAppCache(SystemSettingActivity.this);
										huancun_message.setText("0KB");
										sDialog.dismiss();
									}
								})
						.setConfirmClickListener(
								new OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sDialog) {
										sDialog.dismiss();
									}
								}).show();

			}
		});

		/**
		 * 意见反馈
		 */
		relativeLayout2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SystemSettingActivity.this,
						FeedbackActivity.class);
				startActivity(intent);
			}
		});

		// 版本号查询新网址
		httputils = new HttpUtils();
		// Automatic version check on screen load; its reply goes to callBack1, which only updates
		// the badge.
		RequestParams params = new RequestParams("utf-8");
		params.addBodyParameter("action", "getAppVersion");
		params.addBodyParameter("versionCode", BaseApplication
				.getAppVersionName());
		params.addBodyParameter("uid", preferencesUtil.get("uid"));
		params.addBodyParameter("platform", "android");
		params.addBodyParameter("MacAddress", ActivityUtil
				.getMacAddress(SystemSettingActivity.this));
        params.addBodyParameter("source",BaseApplication.getAppSource());
		params.addBodyParameter("source",BaseApplication.getAppSource());
		httputils.send(HttpRequest.HttpMethod.POST, check_banben, params,
				callBack1);

		relativeLayout3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ActivityUtil.isNetworkAvailable(context)) {
					// Either branch posts getAppVersion with the cached versionName and routes the
					// reply to callBack, which may open the update dialog.
					if (preferencesUtil.get("uid").equals("")
							|| preferencesUtil.get("uid") == null) {
						httputils = new HttpUtils();
						RequestParams params = new RequestParams("utf-8");
						params.addBodyParameter("action", "getAppVersion");
						params.addBodyParameter("versionCode", versionName);
						params.addBodyParameter("uid", preferencesUtil
								.get("uid"));
                        params.addBodyParameter("source",BaseApplication.getAppSource());
						params.addBodyParameter("platform", "android");
						params.addBodyParameter("MacAddress", ActivityUtil
								.getMacAddress(SystemSettingActivity.this));
						params.addBodyParameter("source",BaseApplication.getAppSource());
						httputils.send(HttpRequest.HttpMethod.POST,
								check_banben, params, callBack);
					} else {
						httputils = new HttpUtils();
						RequestParams params = new RequestParams("utf-8");
						params.addBodyParameter("action", "getAppVersion");
						params.addBodyParameter("versionCode", versionName);
						params.addBodyParameter("uid", preferencesUtil
								.get("uid"));
						params.addBodyParameter("platform", "android");
						params.addBodyParameter("MacAddress", ActivityUtil
								.getMacAddress(SystemSettingActivity.this));
						params.addBodyParameter("source",BaseApplication.getAppSource());
						httputils.send(HttpRequest.HttpMethod.POST,
								check_banben, params, callBack);
					}
				} else {
					Toast.makeText(SystemSettingActivity.this,"请连接网络" , Toast.LENGTH_SHORT).show();
				}
			}
		});

		relativeLayout4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

                // Stores "gnjs" as "false" before leaving, so this badge stays hidden on later
                // visits, as checked in findViewById.
                Map<String, String> map= new HashMap<String, String>();
                map.put("gnjs", "false");
                preferencesUtil.add(map);
                person_jieshao_round_notice.setVisibility(View.GONE);

				Intent intent = new Intent(SystemSettingActivity.this,
						FunctionIntroductionActivity.class);
				startActivity(intent);
			}
		});

        relativeLayout5.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                final Intent intent = GetUri.getIntent(SystemSettingActivity.this);
                // The intent is started only when GetUri.judge returns false.
                boolean prohibit=GetUri.judge(SystemSettingActivity.this,intent);
                if (prohibit==false){
                    startActivity(intent);
                }
            }
        });

		// 友盟推送
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		person_recommend_flag = preferencesUtil.get("person_recommend_flag");
		my_message_flag = preferencesUtil.get("my_message_flag");
		uid = preferencesUtil.get("uid");
		message = (ToggleButton) findViewById(R.id.recommendNotice_togglebtn);
		// Because the listener is attached here, the later setChecked in initView calls it too
		// whenever that changes the state. That call enables or disables push again and rewrites
		// "person_recommend_flag".
		message.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// 开推送
					mPushAgent.enable();
					
					Map<String, String> map = new HashMap<String, String>();
	                map.put("person_recommend_flag", "true");
	                preferencesUtil.add(map);
				} else {
					// 关推送
					mPushAgent.disable();
					
					Map<String, String> map = new HashMap<String, String>();
	                map.put("person_recommend_flag", "false");
	                preferencesUtil.add(map);
				}
			}
		});
	}

	@Override
	protected void initData() {
		context = this;
		initCache();
	}

	private void initCache() {
		// Sums the sizes of the internal files directory, the cache directory and, when the compat
		// check passes, the external cache directory. The label stays "0KB" unless the total is
		// above zero.
		String cacheSize = "0KB";
		long fileSize = 0;
		File filesDir = getFilesDir();
		File cacheDir = getCacheDir();

		fileSize += FileUtils.getDirSize(filesDir);
		fileSize += FileUtils.getDirSize(cacheDir);
		// 2.2版本才有将应用缓存转移到sd卡的功能
		if (BaseApplication.isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
			File externalCacheDir = MethodsCompat.getExternalCacheDir(this);
			fileSize += FileUtils.getDirSize(externalCacheDir);
		}
		if (fileSize > 0)
			cacheSize = FileUtils.formatFileSize(fileSize);
		huancun_message.setText(cacheSize);
	}

	/**
	 * Scales by 1024 steps and keeps two decimals by padding the float text with "000" and cutting
	 * two characters past the point. For example, 1536 gives 1.5f, whose text "1.5" has its point
	 * at index 1; "1.5000" cut to 4 characters gives "1.50KB". A length under 1024, such as 512,
	 * gives "512B"; negative lengths also fall into that branch.
	 */
	public static String formatFileSize(long length) {// 转换文件大小
		String result = null;
		int sub_string;
		if (length >= 1073741824) {
			sub_string = String.valueOf(length / 1073741824f).indexOf(".");
			result = (String.valueOf(length / 1073741824f) + "000")
					.substring(0, sub_string + 3) + "GB";
		} else if (length >= 1048576) {
			sub_string = String.valueOf(length / 1048576f).indexOf(".");
			result = (String.valueOf(length / 1048576f) + "000")
					.substring(0, sub_string + 3) + "MB";
		} else if (length >= 1024) {
			sub_string = String.valueOf(length / 1024f).indexOf(".");
			result = (String.valueOf(length / 1024f) + "000")
					.substring(0, sub_string + 3) + "KB";
		} else if (length < 1024) {
			result = Long.toString(length) + "B";
		}
		return result;
	}

	/**
	 * Static, so shared by every instance of this activity; versionName keeps its last value
	 * across screens.
	 */
	static PackageManager pm;
	static PackageInfo pi;
	static String versionName = "";

	/**
	 * Looks up this package's PackageInfo and copies its versionName into the static field. It
	 * returns "" when the name is null or empty, and on any lookup exception it logs and returns
	 * the previous static value, "" initially.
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

	private void initTipDialog() {
	}


	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics session for this screen opens and closes with its
		// visibility.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 返回
	 */
	public void back_systemsetting(View v) {
		finish();
	}

	/**
	 * 手机的返回键
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the default back handling finishes the activity, so the slide animation
		// applies to that exit.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
