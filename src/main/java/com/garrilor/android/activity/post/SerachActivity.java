/*
 * Runs a forum thread search screen: a local history of search terms from Db is shown in lv,
 * queries are POSTed to post.action with action searchThreadListNew, and results fill
 * threadlistview. onCreate runs initData (binds views, wires the buttons, loads history), then
 * initView (reads uid, fid and title, wires the scroll listeners), and only then binds
 * autoCompleteTextView. A new search always requests page 1 through callBack, which replaces
 * threadlist. Scrolling to the end requests the next page through callBack2, which appends to
 * threadlist. Tapping a result opens ForumPostActivity and closes this screen.
 */
package com.garrilor.android.activity.post;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.garrilor.android.activity.ForumPostActivity;
import com.garrilor.android.adapter.SqliteAdapter;
import com.garrilor.android.adapter.ThreadAdapter;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.dao.Db;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.CustomScrollView;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.vo.Model;
import com.garrilor.android.vo.SQLite_Vo;
import com.garrilor.android.vo.ThreadVONew;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class SerachActivity extends BaseActivity {
	/**
	 * Built once, when the class loads, from the configured server address.
	 */
	private static final String Serach = PropertiesUtil.getServerAddress()
			+ "post.action";

	SqliteAdapter adapter;
	private Context context;
	@ViewInject(R.id.wenzi)
	private TextView wenzi;
	Button del;
	HttpUtils httpUtils;
	EditText name;
	Button show;
	String fid, title, author, authorid;
	/**
	 * Assigned in initData; initView registers listeners on it, so initData must run first.
	 */
	private CustomScrollView scrollView1 = null;
	/**
	 * History rows loaded once in initData; the search handlers compare the typed text against
	 * list.get(p).
	 */
	List<SQLite_Vo> list;
	public static ListView lv;
	@ViewInject(R.id.serach_listview)
	private ListView threadlistview;
	/**
	 * Current results: replaced by callBack, appended by callBack2, and indexed by position in the
	 * result click listener.
	 */
	private ArrayList<ThreadVONew> threadlist;
	private ArrayList<ThreadVONew> threadlist1;
	private ThreadAdapter madapter;
	private SharedPreferencesUtil preferencesUtil;
	/**
	 * Index of the last tapped history row; stays 0 until a row is tapped.
	 */
	int p;
	String uid;
	@ViewInject(R.id.qurey_btn)
	private TextView qurey_btn;
	SharedPreferences sp;
	@ViewInject(R.id.nothings_image_rel)
	private RelativeLayout nothings_image;
	/**
	 * Last result page requested; callBack sets it to 1 and onLoad increments it before each
	 * further request.
	 */
	int page=1;
	
	/**
	 * Handles the first-page response of a new search.
	 */
	RequestCallBack callBack = new RequestCallBack() {
		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String result = (String) responseInfo.result;
			Gson gson = new Gson();
			TypeToken<Model> token = new TypeToken<Model>() {
			};

			// The envelope's result field is itself a JSON array string, which is parsed a second
			// time below.
			Model model = gson.fromJson(result, token.getType());
			if (model == null) {
				Toast.makeText(
						SerachActivity.this,
						SerachActivity.this.getResources().getString(
								R.string.http_response_error),
						Toast.LENGTH_SHORT).show();
			} else {
				if (model.getStatus().equals("9000")) {
					// Uses the edit text's window token; that field is set at the end of onCreate,
					// before any response can arrive.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							autoCompleteTextView.getWindowToken(), 0);

					threadlist = gson.fromJson(
							model.getResult(),
							new TypeToken<List<ThreadVONew>>() {
							}.getType());
					
					page = 1;// 新的搜索从第一页翻起
					// A fresh adapter over the new list discards the previous search's rows
					// instead of appending.
					madapter = new ThreadAdapter(threadlist, context);
					threadlistview.setAdapter(madapter);
					madapter.notifyDataSetChanged();
					threadlistview.setOnItemClickListener(listener);
					// The placeholder depends on the raw string: exactly "[]" shows it, and any
					// other result string hides it.
					if (model.getResult().equals("[]")) {
						nothings_image.setVisibility(View.VISIBLE);
					}
					if (!model.getResult().equals("[]")) {
						nothings_image.setVisibility(View.GONE);
					}
				} else {
					// Any status other than 9000 only shows an error toast and leaves the old
					// results in place.
					Toast.makeText(SerachActivity.this, "错误", 1000).show();
				}

			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Toast.makeText(SerachActivity.this, "服务器连接失败", 1000).show();
		}

	};

	/**
	 * Position indexes threadlist, the same list the current ThreadAdapter was built from.
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {

			Intent intent = new Intent();
			String tid11 = threadlist.get(position).getTid();
			String poll = threadlist.get(position).getSpecial();
			intent.putExtra("tid", tid11);
			intent.putExtra("uid", uid);
			intent.putExtra("fid", fid);
			// Sends the last requested result page, e.g. 3 after two load-more requests.
			intent.putExtra("page", page);
			intent.putExtra("title",title);
			intent.putExtra("poll", poll);
			intent.setClass(SerachActivity.this, ForumPostActivity.class);
			SerachActivity.this.startActivity(intent);
			// Finishing removes the search screen, so going back from the thread does not return
			// here.
			SerachActivity.this.finish();
		}

	};

	private PushAgent mPushAgent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature request has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_serach);
		// Fills the @ViewInject fields; initData uses qurey_btn and wenzi, so injection must come
		// before it.
		ViewUtils.inject(this);
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		initData();
		initView();
		autoCompleteTextView = (EditText) findViewById(R.id.auto);
	}

	/**
	 * Left empty because views are bound by injection, in initData and in onCreate.
	 */
	@Override
	protected void findViewById() {
	}

	@Override
	protected void initView() {
		// Uses context, which initData sets, so this relies on initData having run.
		preferencesUtil = new SharedPreferencesUtil(context);
		uid = preferencesUtil.get("uid");
		uid = preferencesUtil.get("uid");
		Intent intent = getIntent();
		fid = intent.getStringExtra("fid");
		title = intent.getStringExtra("title");
		System.out.println(title+author+authorid);
		// Pull-to-refresh only waits one second off the UI thread, then ends the refresh
		// animation; it reloads no data.
		scrollView1.setOnRefreshListener(new CustomScrollView.OnRefreshListener() {

			@Override
			public void onRefresh() {

				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}


						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						scrollView1.onRefreshComplete();
					}
				}.execute();
			}

		});

		// Load-more resends the last query with the next page number; the response goes to
		// callBack2, which appends it.
		scrollView1.setOnLoadListener(new CustomScrollView.OnLoadListener() {

			@Override
			public void onLoad() {

				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						try {
							page++;
							Thread.sleep(1000);
							if (ActivityUtil.isNetworkAvailable(context)) {
								httpUtils = new HttpUtils();
								RequestParams params1 = new RequestParams(
										"utf-8");
								params1.addBodyParameter("action",
										"searchThreadListNew");
								// Serach_text holds the last submitted search text and is null if
								// no search has been made yet.
								params1.addBodyParameter("name", Serach_text);
								params1.addBodyParameter("fid", fid);
								params1.addBodyParameter("versionCode", BaseApplication.getAppVersionName());
								params1.addBodyParameter("platform", "android");
								params1.addBodyParameter("source",
										BaseApplication.getAppSource());
								params1.addBodyParameter("pageno", String.valueOf(page));
								
								httpUtils.send(HttpRequest.HttpMethod.POST, Serach,
										params1, callBack2);
							} else {
								Toast.makeText(SerachActivity.this, "请连接网络",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// xUtils send returns once the request is queued, so the loading indicator
						// ends before the response arrives.
						scrollView1.onLoadComplete();

					}
				}.execute();
			}
		});
	}

	@Override
	protected void initData() {
		// Set first because initView and both callbacks build adapters and check the network with
		// it.
		context = this;
		scrollView1 = (CustomScrollView) findViewById(R.id.scrollView_post);
		lv = (ListView) findViewById(R.id.listView2);

		del = (Button) findViewById(R.id.del_btn);
		// Does the same work as serach_btn: hides the history, may record the term, then requests
		// page 1.
		qurey_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lv.setVisibility(View.GONE);
				del.setVisibility(View.GONE);
				wenzi.setVisibility(View.GONE);
				Serach_text = autoCompleteTextView.getText().toString();
				// A term is saved when the history is empty or when it differs from row p.
				// Example: history [a, b], tap "b" (p = 1), search "b": equal, so nothing is
				// inserted; search "c" instead and it is inserted.
				if (!Serach_text.equals("")) {
					if (list.size() == 0) {
						Db db = new Db(SerachActivity.this);
						SQLite_Vo user = new SQLite_Vo(0, Serach_text, uid);
						db.insert(user);
					} else if (!list.get(p).getName().equals(Serach_text)) {
						Db db = new Db(SerachActivity.this);
						SQLite_Vo user = new SQLite_Vo(0, Serach_text, uid);
						db.insert(user);

					}

				} else {
					Toast.makeText(getApplicationContext(), "查找为空，系统自动为你推荐",
							Toast.LENGTH_SHORT).show();
				}
				if (ActivityUtil.isNetworkAvailable(context)) {
					httpUtils = new HttpUtils();
					RequestParams params1 = new RequestParams("utf-8");
					params1.addBodyParameter("action", "searchThreadListNew");
					params1.addBodyParameter("name", Serach_text);
					params1.addBodyParameter("fid", fid);
					params1.addBodyParameter("versionCode", BaseApplication.getAppVersionName());
					params1.addBodyParameter("platform", "android");
					params1.addBodyParameter("source", BaseApplication.getAppSource());
					// Always page 1 here; callBack then resets page to 1 to match.
					params1.addBodyParameter("pageno", "1");
					httpUtils.send(HttpRequest.HttpMethod.POST, Serach, params1, callBack);
				} else {
					Toast.makeText(SerachActivity.this, "请连接网络",
							Toast.LENGTH_SHORT).show();
				}
			}

		});
		// The history is read only here; terms inserted later do not appear in lv until the
		// activity is created again.
		Db db = new Db(this);
		list = db.selectall();
		adapter = new SqliteAdapter(this, list);
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// With no history, the clear button and its label are hidden.
		if (list.size() == 0) {
			del.setVisibility(View.GONE);
			wenzi.setVisibility(View.GONE);
		}
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Passes the current uid to Db.delete, then reloads all rows. The local list and
				// adapter shadow the fields, so the field list keeps the rows loaded in initData.
				String id = uid;
				Db db = new Db(SerachActivity.this);
				db.delete(id);
				List<SQLite_Vo> list = db.selectall();
				SqliteAdapter adapter = new SqliteAdapter(SerachActivity.this,
						list);
				lv.setAdapter(adapter);
				adapter.notifyDataSetChanged();

				del.setVisibility(View.GONE);
				wenzi.setVisibility(View.GONE);

			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// Records the row so the next search compares its text with this entry.
				p = position;
				// Fills the edit box with the chosen history term.
				autoCompleteTextView.setText(list.get(position).getName()); // 把选择的选项内容显示在编辑框内
				lv.setVisibility(View.GONE);
				del.setVisibility(View.GONE);
				wenzi.setVisibility(View.GONE);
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

	public void serach_back(View view) {
		this.finish();
	}

	private EditText autoCompleteTextView;
	String Serach_text;

	/**
	 * Public View handler that repeats the qurey_btn listener's steps.
	 */
	public void serach_btn(View view) {
		lv.setVisibility(View.GONE);
		del.setVisibility(View.GONE);
		wenzi.setVisibility(View.GONE);
		Serach_text = autoCompleteTextView.getText().toString();
		if (!Serach_text.equals("")) {
			if (list.size() == 0) {
				Db db = new Db(SerachActivity.this);
				SQLite_Vo user = new SQLite_Vo(0, Serach_text, uid);
				db.insert(user);
			} else if (!list.get(p).getName().equals(Serach_text)) {
				Db db = new Db(SerachActivity.this);
				SQLite_Vo user = new SQLite_Vo(0, Serach_text, uid);
				db.insert(user);

			}

		} else {
			Toast.makeText(getApplicationContext(), "查找为空，系统自动为你推荐",
					Toast.LENGTH_SHORT).show();

		}
		if (ActivityUtil.isNetworkAvailable(context)) {
			httpUtils = new HttpUtils();
			RequestParams params1 = new RequestParams("utf-8");
			params1.addBodyParameter("action", "searchThreadListNew");
			params1.addBodyParameter("name", Serach_text);
			params1.addBodyParameter("fid", fid);
			params1.addBodyParameter("versionCode", BaseApplication.getAppVersionName());
			params1.addBodyParameter("platform", "android");
			params1.addBodyParameter("source", BaseApplication.getAppSource());
			params1.addBodyParameter("pageno", "1");
			httpUtils.send(HttpRequest.HttpMethod.POST, Serach, params1, callBack);
		} else {
			Toast.makeText(SerachActivity.this, "请连接网络", Toast.LENGTH_SHORT)
					.show();
		}

	}
	
	
	/**
	 * Handles the responses to load-more requests.
	 */
	RequestCallBack callBack2 = new RequestCallBack() {
		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String result = (String) responseInfo.result;
			Gson gson = new Gson();
			TypeToken<Model> token = new TypeToken<Model>() {
			};
			Model model = gson.fromJson(result, token.getType());

			
			// The null checks come first so the following equals calls cannot run on a null
			// result.
			if (model == null || model.getResult() == null) {
				Toast.makeText(SerachActivity.this, "请求服务器失败...", Toast.LENGTH_SHORT).show();
			}
			else if (model.getResult().equals("[]")) {
				Toast.makeText(SerachActivity.this, "没有更多数据...", Toast.LENGTH_SHORT).show();
			}
			else if ("9000".equals(model.getStatus())) {
				threadlist1 = gson.fromJson(model.getResult(),
						new TypeToken<List<ThreadVONew>>() {
						}.getType());

				// threadlist is null when no first-page search has succeeded yet.
				if (threadlist == null) {
					threadlist = new ArrayList<ThreadVONew>();
				}
				threadlist.addAll(threadlist1);
				// The adapter is rebuilt over the whole combined list rather than notified of the
				// added rows.
				madapter= new ThreadAdapter(threadlist, context);
				threadlistview.setAdapter(madapter);
				madapter.notifyDataSetChanged();
				threadlistview.setOnItemClickListener(listener);
			}  else {
				Toast.makeText(SerachActivity.this, "请求服务器失败...", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// A network failure shows the same "no more data" toast as an empty page.
			Toast.makeText(SerachActivity.this, "没有更多数据...", Toast.LENGTH_SHORT).show();
			
		}
	};
}
