/*
 * Runs a three-part search screen. The query button posts the typed text with action
 * "searchForThree" to the portal endpoint. callBack unwraps a Model envelope, decodes its result
 * into an IndexVO with today news, hot topics and schooly cyclopedia lists, fills three list
 * views, and wires a "more" image for each section. Each "more" tap posts a section-specific
 * action whose callback hands the result to parseJson, parseJson1 or parseJson2; these static
 * methods rebuild that list's adapter and item-click handler. The instance callbacks and the
 * static parse methods share the static views, adapters, mCon, httputils and preferencesUtil, so
 * onCreate must run before any request.
 */
package com.garrilor.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garrilor.android.R;
import com.garrilor.android.adapter.HotAdapter;
import com.garrilor.android.adapter.SchoolyAdapter;
import com.garrilor.android.adapter.TodayAdapter;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.vo.HotTopic;
import com.garrilor.android.vo.IndexVO;
import com.garrilor.android.vo.Model;
import com.garrilor.android.vo.TodayNews;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose annotated view fields are filled by xUtils ViewUtils.inject in onCreate.
 */
public class SerachNewsActivity extends Activity {

	/**
	 * Set visible only when the search returns more than five today-news items; a tap asks the
	 * server for the full today-news result list.
	 */
	@ViewInject(R.id.jrtt_more_image)
	private ImageView jrtt_more_image;

	/**
	 * Set visible only when the search returns at least four hot topics; a tap posts
	 * searchHotTopicsForMore.
	 */
	@ViewInject(R.id.ryht_more_image)
	private ImageView ryht_more_image;

	/**
	 * Hidden when the search returns no schooly entries; a tap posts
	 * searchSchoolyCyclopediasForMore.
	 */
	@ViewInject(R.id.yxbk_more_image)
	private ImageView yxbk_more_image;

	/**
	 * Starts the three-section search from the text in reply_edit.
	 */
	@ViewInject(R.id.reply_qurey_btn)
	private TextView reply_qurey_btn;
	/**
	 * Holds the query; each "more" tap reads it again, so it uses the current text, which may
	 * differ from what was first searched.
	 */
	@ViewInject(R.id.reply_edit)
	private EditText reply_edit;

	/**
	 * Section containers are only ever set VISIBLE in this class and are never hidden again.
	 */
	@ViewInject(R.id.linearLayout1)
	private LinearLayout RelativeLayout1;

	@ViewInject(R.id.linearLayout2)
	private LinearLayout RelativeLayout2;

	@ViewInject(R.id.linearLayout3)
	private LinearLayout RelativeLayout3;

	/**
	 * Static, which lets the static parse methods replace its adapter and click listener.
	 */
	@ViewInject(R.id.jinritoutiao_listView_serach)
	private static ListView jinritoutiao_listView;

	@ViewInject(R.id.reyihuati_listView_serach)
	private static ListView reyihuati_listView;

	@ViewInject(R.id.yuanxiaobaike_listView_serach)
	private static ListView yuanxiaobaike_listView;

	/**
	 * Created anew in callBack.onStart and dismissed in both onSuccess and onFailure.
	 */
	private SweetAlertDialog sweetDialog;
	private SweetAlertDialog alertDialog;
	/**
	 * Replaced by a new HttpUtils on every search or "more" tap; hot-topic item clicks reuse
	 * whichever instance is current.
	 */
	private static HttpUtils httputils;
	/**
	 * Activity context kept so the static parse methods can build adapters and start activities.
	 */
	private static Context mCon;
	/* 今日头条的adapter */
	private static TodayAdapter adaptertoday;
	private static HotAdapter adapterhot;
	private static SchoolyAdapter adapterschooly;
	private static SharedPreferencesUtil preferencesUtil;
	/**
	 * Single endpoint for all four search requests; the "action" body parameter selects the
	 * search.
	 */
	private static String get_Serach = PropertiesUtil.getServerAddress()
			+ "portalAction.action";

	/**
	 * The topic tid is appended directly, followed by versionCode, source and platform query
	 * parameters.
	 */
	private final static String get_poll = PropertiesUtil.getServerAddress()
			+ "post.action?action=getIsPollThread&tid=";
	/**
	 * Holds "0" or "1" from callBack_get_poll; stays null until that callback has succeeded once.
	 */
	static String poll;
	static String authorid;

	/**
	 * Static so the static parseJson1 click handler can pass it; failures are ignored and leave
	 * poll unchanged.
	 */
	static RequestCallBack callBack_get_poll = new RequestCallBack() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {

		}

		@Override
		public void onSuccess(ResponseInfo arg0) {

			String result = (String) arg0.result;
			Gson gson = new Gson();
			/* 解析json */
			Model model = gson.fromJson(result, new TypeToken<Model>() {
			}.getType());
			// Gson returns null for an empty body, so nothing is changed in that case.
			if (model == null) {
				return;
			}

			// An exact match on this fixed result text stores "0"; any other result stores "1".
			if (model.getResult().equals("不是投票帖子")) {
				poll = "0";
			} else {
				poll = "1";
			}

		}
	};
	/**
	 * Handles the three-section search posted by the query button.
	 */
	RequestCallBack callBack = new RequestCallBack() {

		@Override
		public void onStart() {
			// A new progress dialog is built for every request; it is cancelable so the user can
			// close it while waiting.
			sweetDialog = new SweetAlertDialog(SerachNewsActivity.this,
					SweetAlertDialog.PROGRESS_TYPE).setTitleText("加载中...");
			sweetDialog.show();
			sweetDialog.setCancelable(true);
			sweetDialog.getProgressHelper().setBarColor(
					getResources().getColor(R.color.blue_btn_bg_color));

		}

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			sweetDialog.dismiss();
			String result = (String) responseInfo.result;
			Gson gson = new Gson();
			/* 解析json */
			Model model = gson.fromJson(result, new TypeToken<Model>() {
			}.getType());

			// A null envelope only shows a toast; the three lists keep their previous contents.
			if (model == null) {
				Toast.makeText(
						SerachNewsActivity.this,
						getResources().getString(R.string.http_response_error),
						Toast.LENGTH_SHORT).show();

			} else {
				// Only status "9000" is processed; any other status leaves the screen as it was,
				// with the dialog already dismissed.
				if (model.getStatus().equals("9000")) {

					// The envelope's result is itself JSON text, decoded a second time into
					// IndexVO.
					IndexVO iNew = gson.fromJson(model.getResult(),
							new TypeToken<IndexVO>() {
							}.getType());

					// When the list is empty the adapter is not replaced, so entries from an
					// earlier search stay on screen.
					if (iNew.getTodayNews().size() == 0) {
						Toast.makeText(SerachNewsActivity.this, "今日头条搜索为空...",
								Toast.LENGTH_LONG).show();
						jrtt_more_image.setVisibility(View.GONE);

					} else {
						// With 5 items the image stays hidden; with 6 the container and image are
						// shown.
						if (iNew.getTodayNews().size() <= 5) {
							jrtt_more_image.setVisibility(View.GONE);
						} else {
							RelativeLayout1.setVisibility(View.VISIBLE);
							jrtt_more_image.setVisibility(View.VISIBLE);

						}
						adaptertoday = new TodayAdapter(
								SerachNewsActivity.this, iNew.getTodayNews());
						jinritoutiao_listView.setAdapter(adaptertoday);

					}

					// Registered again after each successful search, replacing the previous
					// listener.
					jrtt_more_image.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							String title = reply_edit.getText().toString();
							httputils = new HttpUtils();
							RequestParams param = new RequestParams("utf-8");
							param.addBodyParameter("action",
									"searchTodayNewForMore");
							param.addBodyParameter("versionCode",
									BaseApplication.getAppVersionName());
							param.addBodyParameter("platform", "android");
							// The device MAC address from ActivityUtil is sent with every search
							// request.
							param.addBodyParameter("MacAddress",
									ActivityUtil
											.getMacAddress(SerachNewsActivity.this));
							param.addBodyParameter("source",
									BaseApplication.getAppSource());
							param.addBodyParameter("title", title);
							httputils.send(HttpMethod.POST, get_Serach, param,
									callBack_today_more);
						}
					});

					// The threshold here differs from today news: 3 topics keep the image hidden,
					// 4 show it.
					if (iNew.getHotTopic().size() == 0) {
						Toast.makeText(SerachNewsActivity.this, "热议话题搜索为空...",
								1000).show();
						ryht_more_image.setVisibility(View.GONE);
					} else if (iNew.getHotTopic().size() < 4) {
						ryht_more_image.setVisibility(View.GONE);
						adapterhot = new HotAdapter(SerachNewsActivity.this, iNew.getHotTopic());
						reyihuati_listView.setAdapter(adapterhot);
					} else {
						RelativeLayout2.setVisibility(View.VISIBLE);
						ryht_more_image.setVisibility(View.VISIBLE);
						adapterhot = new HotAdapter(SerachNewsActivity.this,
								iNew.getHotTopic());
						reyihuati_listView.setAdapter(adapterhot);
					}

					ryht_more_image.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							String title = reply_edit.getText().toString();
							httputils = new HttpUtils();
							RequestParams param = new RequestParams("utf-8");
							param.addBodyParameter("action",
									"searchHotTopicsForMore");
							param.addBodyParameter("versionCode",
									BaseApplication.getAppVersionName());
							param.addBodyParameter("platform", "android");
							param.addBodyParameter("MacAddress",
									ActivityUtil
											.getMacAddress(SerachNewsActivity.this));
							param.addBodyParameter("source",
									BaseApplication.getAppSource());
							param.addBodyParameter("title", title);
							httputils.send(HttpMethod.POST, get_Serach, param,
									callBack_ryht_more);
						}
					});

					// The empty case shows a toast and hides the image without replacing the
					// adapter.
					if (iNew.getSchoolyCyclopedia().size() == 0) {
						Toast.makeText(SerachNewsActivity.this, "院校百科搜索为空...",
								1000).show();
						yxbk_more_image.setVisibility(View.GONE);
					} else {
						if (iNew.getSchoolyCyclopedia().size() < 5) {
							yxbk_more_image.setVisibility(View.GONE);
						}
						// The container is shown for any non-empty schooly list.
						RelativeLayout3.setVisibility(View.VISIBLE);

						yxbk_more_image.setVisibility(View.VISIBLE);
						adapterschooly = new SchoolyAdapter(
								SerachNewsActivity.this,
								iNew.getSchoolyCyclopedia());
						yuanxiaobaike_listView.setAdapter(adapterschooly);
					}
					yxbk_more_image.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							String title = reply_edit.getText().toString();
							httputils = new HttpUtils();
							RequestParams param = new RequestParams("utf-8");
							param.addBodyParameter("action",
									"searchSchoolyCyclopediasForMore");
							param.addBodyParameter("versionCode",
									BaseApplication.getAppVersionName());
							param.addBodyParameter("platform", "android");
							param.addBodyParameter("MacAddress",
									ActivityUtil
											.getMacAddress(SerachNewsActivity.this));
							param.addBodyParameter("source",
									BaseApplication.getAppSource());
							param.addBodyParameter("title", title);
							httputils.send(HttpMethod.POST, get_Serach, param,
									callBack_yxbk_more);
						}
					});

					// The click position indexes into the iNew captured from this response, until
					// a "more" result replaces the listener.
					jinritoutiao_listView
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {

									Intent intent = new Intent(
											SerachNewsActivity.this,
											ArticleDetailActivity.class);
									intent.putExtra("title", "今日头条");
									// aid, the id from getAidtid and idtype are what
									// ArticleDetailActivity receives.
									intent.putExtra("aid", iNew.getTodayNews()
											.get(arg2).getAid());
									intent.putExtra("id", iNew.getTodayNews()
											.get(arg2).getAidtid());
									intent.putExtra("idtype",
											iNew.getTodayNews().get(arg2)
													.getIdtype());
									SerachNewsActivity.this
											.startActivity(intent);

								}

							});

					reyihuati_listView
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {

									// Asks the server whether this topic is a poll thread;
									// callBack_get_poll stores the answer in the static poll
									// field.
									httputils
											.send(HttpMethod.GET,
													get_poll
															+ iNew.getHotTopic()
																	.get(arg2)
																	.getTid()
															+ "&versionCode="
															+ BaseApplication
																	.getAppVersionName()
															+ "&source="
															+ BaseApplication
																	.getAppSource()
															+ "&platform="
															+ "android",
													callBack_get_poll);

									Intent intent = new Intent();
									intent.putExtra("tid", iNew.getHotTopic()
											.get(arg2).getTid());
									// The uid comes from shared preferences, not from the search
									// result.
									intent.putExtra("uid",
											preferencesUtil.get("uid"));
									intent.putExtra("fid", iNew.getHotTopic()
											.get(arg2).getFid());
									// The forum post screen always opens at page "1".
									intent.putExtra("page", "1");
									intent.putExtra("title", iNew.getHotTopic()
											.get(arg2).getTitle());
									intent.putExtra("author", iNew
											.getHotTopic().get(arg2)
											.getAuthor());
									intent.putExtra("authorid", authorid);
									// Passes the static poll value as it stands when this intent
									// is built.
									intent.putExtra("poll", poll);
									intent.setClass(SerachNewsActivity.this,
											ForumPostActivity.class);
									SerachNewsActivity.this
											.startActivity(intent);

								}

							});

					// Same article flow as today news, with a different title extra.
					yuanxiaobaike_listView
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {

									Intent intent = new Intent(
											SerachNewsActivity.this,
											ArticleDetailActivity.class);
									intent.putExtra("title", "院校·百科");
									intent.putExtra("aid", iNew
											.getSchoolyCyclopedia().get(arg2)
											.getAid());
									intent.putExtra("id", iNew
											.getSchoolyCyclopedia().get(arg2)
											.getAidtid());
									intent.putExtra("idtype", iNew
											.getSchoolyCyclopedia().get(arg2)
											.getIdtype());
									SerachNewsActivity.this
											.startActivity(intent);

								}

							});
				}

			}

		}

		// On a transport failure the dialog is closed and a toast is shown; the lists are not
		// touched.
		@Override
		public void onFailure(HttpException arg0, String arg1) {

			sweetDialog.dismiss();
			Toast.makeText(SerachNewsActivity.this,
					getResources().getString(R.string.http_request_error),
					Toast.LENGTH_SHORT).show();
		}
	};
	/* 今日头条更多监听 */
	RequestCallBack callBack_today_more = new RequestCallBack() {

		// Unlike callBack, this shows no progress dialog and gives no feedback on failure.
		@Override
		public void onSuccess(ResponseInfo arg0) {

			String result = (String) arg0.result;
			Gson gson = new Gson();
			/* 解析json */
			Model model = gson.fromJson(result, new TypeToken<Model>() {
			}.getType());

			// A null envelope or a status other than "9000" leaves the today list unchanged.
			if (model != null) {
				if (model.getStatus().equals("9000")) {

					// This result is parsed as a JSON array with org.json rather than Gson.
					SerachNewsActivity.parseJson(model.getResult());
				} else {
					System.out.println("失败");
				}
			}

		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
		}
	};
	/* 热议话题更多监听 */
	RequestCallBack callBack_ryht_more = new RequestCallBack() {

		// Mirrors callBack_today_more, but for hot topics.
		@Override
		public void onSuccess(ResponseInfo arg0) {
			String result = (String) arg0.result;
			Gson gson = new Gson();
			/* 解析json */
			Model model = gson.fromJson(result, new TypeToken<Model>() {
			}.getType());

			if (model != null) {
				if (model.getStatus().equals("9000")) {
					// Hands the array text to parseJson1, which rebuilds the hot-topic list.
					SerachNewsActivity.parseJson1(model.getResult());
				} else {
					System.out.println("失败");
				}
			}

		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
		}
	};
	/* 院校百科更多监听 */
	RequestCallBack callBack_yxbk_more = new RequestCallBack() {

		// Mirrors callBack_today_more, but for schooly entries.
		@Override
		public void onSuccess(ResponseInfo arg0) {
			String result = (String) arg0.result;
			Gson gson = new Gson();
			/* 解析json */
			Model model = gson.fromJson(result, new TypeToken<Model>() {
			}.getType());

			if (model != null) {
				if (model.getStatus().equals("9000")) {
					// Hands the array text to parseJson2, which rebuilds the schooly list.
					SerachNewsActivity.parseJson2(model.getResult());
					System.out.println(model.getResult());
				} else {
					System.out.println("失败");
				}
			}

		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
		}
	};

	/**
	 * Order matters: the window feature comes before the content view, injection comes after it,
	 * and mCon and preferencesUtil are set before any request can start.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_serach_news);

		// Injection resolves the annotated ids against the layout set above, so it must follow
		// setContentView.
		ViewUtils.inject(this);
		// Static context used later by the parse methods.
		mCon = this;
		preferencesUtil = new SharedPreferencesUtil(this);
		/* 查找事件监听 */
		reply_qurey_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String title = reply_edit.getText().toString();
				// Only an exactly empty string is rejected; whitespace-only text is still sent.
				if (title.equals("")) {
					Toast.makeText(getApplicationContext(), "查找不可为空...",
							Toast.LENGTH_LONG).show();
				} else {
					httputils = new HttpUtils();
					RequestParams param = new RequestParams("utf-8");
					param.addBodyParameter("action", "searchForThree");
					param.addBodyParameter("versionCode",
							BaseApplication.getAppVersionName());
					param.addBodyParameter("platform", "android");
					param.addBodyParameter("MacAddress",
							ActivityUtil
									.getMacAddress(SerachNewsActivity.this));
					param.addBodyParameter("source",
							BaseApplication.getAppSource());
					param.addBodyParameter("title", title);
					httputils.send(HttpMethod.POST, get_Serach, param, callBack);
				}

			}
		});

	}

	/* 返回 */
	public void serach_reply_back(View view) {
		// Closes the screen and returns to the previous activity.
		finish();
	}

	/* 解析json */
	public static void parseJson(String mJson) {
		// A fresh list is built on every call, so the "more" result replaces the earlier entries
		// rather than adding to them.
		List<TodayNews> mlist = new ArrayList<TodayNews>();
		// A missing key or a non-numeric similarity throws JSONException before the adapter is
		// set, so the previous list stays on screen.
		try {
			JSONArray mArray = new JSONArray(mJson);
			for (int i = 0; i < mArray.length(); i++) {
				JSONObject object = mArray.getJSONObject(i);
				// Every object must carry aid, title, from, date, idtype, id and similarity;
				// getString throws when any is absent.
				String aid = object.getString("aid");
				String title = object.getString("title");
				String from = object.getString("from");
				String date = object.getString("date");
				String idtype = object.getString("idtype");
				String id = object.getString("id");
				double similarity = object.getDouble("similarity");
				// The constructor takes similarity before id, in that order.
				TodayNews news = new TodayNews(aid, title, from, date, idtype,
						similarity, id);
				mlist.add(news);
			}
			// Swaps in the full result list using the shared mCon context.
			adaptertoday = new TodayAdapter(mCon, mlist);
			jinritoutiao_listView.setAdapter(adaptertoday);

			// The new listener reads the mlist captured here, so click positions match the adapter
			// built from the same list.
			jinritoutiao_listView
					.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {

							Intent intent = new Intent(mCon,
									ArticleDetailActivity.class);
							intent.putExtra("title", "今日头条");
							intent.putExtra("aid", mlist.get(arg2).getAid());
							// The "id" extra comes from getAidtid, matching the search callback's
							// handler.
							intent.putExtra("id", mlist.get(arg2).getAidtid());
							intent.putExtra("idtype",
									mlist.get(arg2).getIdtype());
							mCon.startActivity(intent);

						}

					});

		} catch (JSONException e) {
			// A parse failure is only printed; the user sees no message.
			e.printStackTrace();
		}
	}

	/**
	 * Parses a hot-topic array of fid, tid, title, author, date and similarity, then replaces the
	 * hot-topic adapter and its click handler.
	 */
	public static void parseJson1(String mJson) {
		List<HotTopic> mlist = new ArrayList<HotTopic>();
		try {
			JSONArray mArray = new JSONArray(mJson);
			for (int i = 0; i < mArray.length(); i++) {
				JSONObject object = mArray.getJSONObject(i);
				String fid = object.getString("fid");
				String tid = object.getString("tid");
				String title = object.getString("title");
				String author = object.getString("author");
				String date = object.getString("date");
				double similarity = object.getDouble("similarity");
				HotTopic news = new HotTopic(fid, tid, title, author, date,
						similarity);
				mlist.add(news);
			}
			adapterhot = new HotAdapter(mCon, mlist);
			reyihuati_listView.setAdapter(adapterhot);
			reyihuati_listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {

					// Reuses the httputils instance created by the "more" tap that led here.
					httputils
							.send(HttpMethod.GET,
									get_poll
											+ mlist.get(arg2).getTid()
											+ "&versionCode="
											+ BaseApplication
													.getAppVersionName()
											+ "&source="
											+ BaseApplication.getAppSource()
											+ "&platform=" + "android",
									callBack_get_poll);

					Intent intent = new Intent();
					intent.putExtra("tid", mlist.get(arg2).getTid());
					// The uid comes from shared preferences through the static preferencesUtil.
					intent.putExtra("uid", preferencesUtil.get("uid"));
					intent.putExtra("fid", mlist.get(arg2).getFid());
					intent.putExtra("page", "1");
					intent.putExtra("title", mlist.get(arg2).getTitle());
					intent.putExtra("author", mlist.get(arg2).getAuthor());
					intent.putExtra("authorid", authorid);
					intent.putExtra("poll", poll);
					intent.setClass(mCon, ForumPostActivity.class);
					mCon.startActivity(intent);

				}

			});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the same fields as parseJson into TodayNews objects, but shows them through
	 * SchoolyAdapter in the schooly list.
	 */
	public static void parseJson2(String mJson) {
		List<TodayNews> mlist = new ArrayList<TodayNews>();
		try {
			JSONArray mArray = new JSONArray(mJson);
			for (int i = 0; i < mArray.length(); i++) {
				JSONObject object = mArray.getJSONObject(i);
				String aid = object.getString("aid");
				String title = object.getString("title");
				String from = object.getString("from");
				String date = object.getString("date");
				String idtype = object.getString("idtype");
				String id = object.getString("id");
				double similarity = object.getDouble("similarity");
				TodayNews news = new TodayNews(aid, title,
						from, date, idtype, similarity, id);
				mlist.add(news);
			}
			// Replaces the schooly adapter; on a parse error this line is never reached.
			adapterschooly = new SchoolyAdapter(mCon, mlist);
			yuanxiaobaike_listView.setAdapter(adapterschooly);

			yuanxiaobaike_listView
					.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {

							Intent intent = new Intent(mCon,
									ArticleDetailActivity.class);
							// Uses the same title extra as the schooly click handler in callBack.
							intent.putExtra("title", "院校·百科");
							intent.putExtra("aid", mlist.get(arg2).getAid());
							intent.putExtra("id", mlist.get(arg2).getAidtid());
							intent.putExtra("idtype",
									mlist.get(arg2).getIdtype());
							mCon.startActivity(intent);

						}

					});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
