/*
 * Shows the comments on one article or thread and lets the user post a new comment with inline
 * emoticons. onCreate reads which item to show from the launching Intent, builds the input bar and
 * a two-page emoticon panel, then posts a fetch request whose callback parses the returned JSON
 * array into the list. send() rewrites emoticon codes in the typed text into image markup and
 * posts it. When the post callback sees the success status, it clears the field and sends the same
 * fetch request through the list callback, so the list is rebuilt from the server. The list, its
 * adapter and the context are held in static fields because the static parseJson reaches them.
 */
package com.garrilor.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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
import com.garrilor.android.adapter.ScrapReplyAdadpter;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.utils.Expressions1;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.vo.Model;
import com.garrilor.android.vo.ReplyScrapVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复列表页
 *
 */
public class ScrapReplyActivity extends BaseActivity {

	/**
	 * Rebuilt on every successful parse, never reused from one fetch to the next.
	 */
	private static ScrapReplyAdadpter adadpter;
	/**
	 * Bound by ViewUtils.inject in onCreate; parseJson needs it set before any fetch callback
	 * runs.
	 */
	@ViewInject(value = R.id.listView_reply)
	private static ListView listView_reply;
	/**
	 * Replaced by a fresh list on each parse, so a refetch shows only the server's current replies
	 * and nothing left over from earlier loads.
	 */
	private static List<ReplyScrapVO> mlist;
	/**
	 * Set in onCreate and handed to the adapter by the static parseJson, which has no instance of
	 * its own to take a context from.
	 */
	private static Context mContext;
	/**
	 * Holds only the reply most recently built by parseJson; each loop pass adds it to the list
	 * and the next pass overwrites it.
	 */
	static ReplyScrapVO replyScrapVO;

	/**
	 * The fetch and the post go to the same endpoint; the "action" body parameter tells them
	 * apart.
	 */
	private static String get_reply = PropertiesUtil.getServerAddress()
			+ "portalAction.action";
	private static String send_reply = PropertiesUtil.getServerAddress()
			+ "portalAction.action";
	/**
	 * From the Intent extras. When idtype is "aid", the aid value is sent. Otherwise id is sent
	 * under the same "aid" key, with idtype "tid".
	 */
	String aid;
	String id;
	String idtype;
	InputMethodManager imm;
	HttpUtils httputils;
	/**
	 * Shared by both request callbacks. Each onStart creates a new dialog in this field, and the
	 * matching onSuccess or onFailure dismisses whatever the field holds. After a successful post,
	 * its dialog is dismissed before the follow-up fetch opens its own.
	 */
	private SweetAlertDialog sweetDialog;
	/**
	 * Source of the uid and author values sent with each new reply.
	 */
	private SharedPreferencesUtil preferencesUtil;
	/** 添加表情时的弹出框 */
	private ViewPager viewPager; // 左右滑动的表情的容器
	/**
	 * Page indicator dots for the two emoticon pages; GuidePageChangeListener swaps their focused
	 * and unfocused drawables.
	 */
	private ImageView page0; // 圆点
	private ImageView page1;

	/**
	 * gView1 is filled at setup; gView2 has no adapter until page 1 is first selected.
	 */
	private GridView gView1; // 第一屏的表情
	private GridView gView2; // 第二屏的表情
	private EditText mEditTextContent;
	/**
	 * Parallel arrays from Expressions1, where an image and a name at the same index belong
	 * together. The first pair feeds page 0 and the second pair feeds page 1. Each array must hold
	 * at least 15 entries, because both grids read indices 0 to 14.
	 */
	private int[] expressionImages;
	private String[] expressionImageNames;
	private int[] expressionImages1;
	private String[] expressionImageNames1;

	/**
	 * Pages of the ViewPager in order: index 0 is gView1, index 1 is gView2.
	 */
	private ArrayList<GridView> grids;
	/**
	 * Toggled as a pair: biaoqingBtn shows while the panel is closed, biaoqingfocuseBtn while it
	 * is open.
	 */
	private ImageButton biaoqingBtn, biaoqingfocuseBtn;

	private Handler mHandler;

	/**
	 * Row holding page0 and page1; it is hidden and shown together with the ViewPager.
	 */
	private LinearLayout page_select;
	/**
	 * The same activity as mContext, kept as an instance field for drawable lookups and
	 * preferences.
	 */
	private Context mCon;
	private TextView mBtnSend;
	/**
	 * Placeholder shown when a fetch returns a non-success status and hidden after a successful
	 * parse.
	 */
	@ViewInject(value = R.id.nothings_reply)
	private ImageView nothings_reply;

	// 根据资源 id 字符串取得表情图片
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		// Treats the source string as a numeric drawable resource id, so a non-numeric source
		// makes Integer.parseInt throw NumberFormatException. Bounds are fixed at 80 by 80
		// whatever the drawable's own size.
		@Override
		public Drawable getDrawable(String source) {
			int id = Integer.parseInt(source);
			Drawable d = mCon.getResources().getDrawable(id);
			d.setBounds(0, 0, 80, 80);
			return d;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_scrap_reply);
		// Must run before any callback, since it binds listView_reply and nothings_reply.
		ViewUtils.inject(this);
		mContext = this;
		Intent intent = getIntent();
		// idtype is later dereferenced with equals, so the Intent must carry an "idtype" extra.
		aid = intent.getStringExtra("aid");
		id = intent.getStringExtra("id");
		idtype = intent.getStringExtra("idtype");
		// Keeps the keyboard closed when the page opens, so the list is visible first.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// initView loads the emoticon arrays and finds viewPager, both of which initViewPager
		// uses, so these two calls must stay in this order.
		initView();
		initViewPager();
		// 请求服务器，获取最新信息
		httputils = new HttpUtils();
		// The fetch sends client version, source, platform and the item key chosen by the idtype
		// rule.
		RequestParams params = new RequestParams("utf-8");
		params.addBodyParameter("action", "getPortalArticleComment");
		params.addBodyParameter("versionCode",
				BaseApplication.getAppVersionName());
		params.addBodyParameter("source", BaseApplication.getAppSource());
		params.addBodyParameter("platform", "android");
		if (idtype.equals("aid")) {
			params.addBodyParameter("idtype", "aid");
			params.addBodyParameter("aid", aid);
		} else {
			params.addBodyParameter("idtype", "tid");
			params.addBodyParameter("aid", id);
		}
		// callBack handles the response and parses it on success.
		httputils.send(HttpMethod.POST, get_reply, params, callBack);
	}

	// 点击返回按钮
	public void reply_all_back(View view) {
		finish();
	}

	// 请求回复列表
	RequestCallBack callBack = new RequestCallBack() {
		// Callback for the list fetch, used by onCreate and again after a successful post. onStart
		// shows a cancelable progress dialog with a blue bar.
		@Override
		public void onStart() {
			sweetDialog = new SweetAlertDialog(ScrapReplyActivity.this,
					SweetAlertDialog.PROGRESS_TYPE);
			sweetDialog.setTitleText("加载中...");
			sweetDialog.show();
			sweetDialog.setCancelable(true);
			sweetDialog.getProgressHelper().setBarColor(
					getResources().getColor(R.color.blue_btn_bg_color));
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(ResponseInfo arg0) {
			// Dismissed first, so the dialog closes whatever the body turns out to hold.
			sweetDialog.dismiss();
			String json = (String) arg0.result;
			Gson gson = new Gson();
			// The body is read as a Model envelope, and only its status and result string are
			// used. If Gson yields null, for example for an empty body, the view is left
			// unchanged.
			Model t = gson.fromJson(json, new TypeToken<Model>() {
			}.getType());
			if (t != null) {
				// Only status "9000" takes the success path, where result is handed to parseJson
				// as a JSON array string. Any other status shows the placeholder and leaves the
				// list as it was.
				if (t.getStatus().equals("9000")) {
					parseJson(t.getResult());
					nothings_reply.setVisibility(View.GONE);
				} else {
					nothings_reply.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// A network failure only shows a toast; the list and the placeholder keep their state.
			sweetDialog.dismiss();
			Toast.makeText(ScrapReplyActivity.this, getResources()
					.getString(R.string.http_request_error), Toast.LENGTH_SHORT)
					.show();
		}
	};

	// 解析回复列表数据
	public static void parseJson(String str) {
		// Builds a fresh list of ReplyScrapVO from the array and installs a new adapter. Each
		// element must have the six string keys icon, cid, uid, username, message and dateline. A
		// missing key, or a string that is not an array, throws JSONException, which is printed.
		// No adapter is set then, and the list keeps what it showed. Example: "[]" yields an empty
		// list and an empty adapter.
		try {
			JSONArray array = new JSONArray(str);
			mlist = new ArrayList<ReplyScrapVO>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				String icon = object.getString("icon");
				String cid = object.getString("cid");
				String uid = object.getString("uid");
				String username = object.getString("username");
				String message = object.getString("message");
				String dateline = object.getString("dateline");
				replyScrapVO = new ReplyScrapVO(icon, cid, uid, username,
						message, dateline);
				mlist.add(replyScrapVO);
			}
			// A new adapter is created on each parse instead of updating the old one, which
			// matches the fresh mlist.
			adadpter = new ScrapReplyAdadpter(mlist, mContext);
			listView_reply.setAdapter(adadpter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void initView() {
		// Set here because the click handlers and imageGetter resolve drawables through it.
		mCon = this;
		preferencesUtil = new SharedPreferencesUtil(mCon);
		mBtnSend = (TextView) findViewById(R.id.btn_send);
		// 表情
		expressionImages = Expressions1.expressionImgs;
		expressionImageNames = Expressions1.expressionImgNames;
		expressionImages1 = Expressions1.expressionImgs1;
		expressionImageNames1 = Expressions1.expressionImgNames1;

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		page0 = (ImageView) findViewById(R.id.page0_select);
		page1 = (ImageView) findViewById(R.id.page1_select);
		page_select = (LinearLayout) findViewById(R.id.page_select);
		biaoqingBtn = (ImageButton) findViewById(R.id.chatting_biaoqing_btn);
		biaoqingfocuseBtn = (ImageButton) findViewById(R.id.chatting_biaoqing_focuse_btn);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage1);
		// Tapping the text field closes the emoticon panel, so the panel is not left open under
		// the keyboard.
		mEditTextContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				biaoqingBtn.setVisibility(View.VISIBLE);
				biaoqingfocuseBtn.setVisibility(View.GONE);
				viewPager.setVisibility(View.GONE);
				page_select.setVisibility(View.GONE);
			}
		});
		mBtnSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		biaoqingBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View V) {
				biaoqingBtn.setVisibility(View.GONE);
				biaoqingfocuseBtn.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.VISIBLE);
				page_select.setVisibility(View.VISIBLE);
				// Hides the keyboard using the focused view's window token, which needs some view
				// to hold focus when the button is tapped.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						0);
			}
		});
		biaoqingfocuseBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the panel without reopening the keyboard.
				biaoqingBtn.setVisibility(View.VISIBLE);
				biaoqingfocuseBtn.setVisibility(View.GONE);
				viewPager.setVisibility(View.GONE);
				page_select.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void initData() {

	}

	// 发送回复
	private void send() {
		// Only text of 1 to 99 characters goes through the code substitution. Each code from f000
		// to f071 that appears is replaced everywhere by [img]...[/img] markup naming the image
		// file for that code.
		String contString = mEditTextContent.getText().toString();
		if (contString.length() > 0 && contString.length() < 100) {
			// Each code is handled once, in ascending order. Since each inserted markup contains
			// only its own code, no later step rewrites text inserted by an earlier one. Example:
			// "hif003" becomes "hi[img]...f003.png[/img]".
			if (contString.contains("f000")) {
				contString = contString
						.replaceAll("f000",
								"[img]http://www.forum.example/static/image/smiley/emoji/f000.png[/img]");
			}
			if (contString.contains("f001")) {
				contString = contString
						.replaceAll("f001",
								"[img]http://www.forum.example/static/image/smiley/emoji/f001.png[/img]");
			}
			if (contString.contains("f002")) {
				contString = contString
						.replaceAll("f002",
								"[img]http://www.forum.example/static/image/smiley/emoji/f002.png[/img]");
			}
			if (contString.contains("f003")) {
				contString = contString
						.replaceAll("f003",
								"[img]http://www.forum.example/static/image/smiley/emoji/f003.png[/img]");
			}
			if (contString.contains("f004")) {
				contString = contString
						.replaceAll("f004",
								"[img]http://www.forum.example/static/image/smiley/emoji/f004.png[/img]");
			}
			if (contString.contains("f005")) {
				contString = contString
						.replaceAll("f005",
								"[img]http://www.forum.example/static/image/smiley/emoji/f005.png[/img]");
			}
			if (contString.contains("f006")) {
				contString = contString
						.replaceAll("f006",
								"[img]http://www.forum.example/static/image/smiley/emoji/f006.png[/img]");
			}
			if (contString.contains("f007")) {
				contString = contString
						.replaceAll("f007",
								"[img]http://www.forum.example/static/image/smiley/emoji/f007.png[/img]");
			}
			if (contString.contains("f008")) {
				contString = contString
						.replaceAll("f008",
								"[img]http://www.forum.example/static/image/smiley/emoji/f008.png[/img]");
			}
			if (contString.contains("f009")) {
				contString = contString
						.replaceAll("f009",
								"[img]http://www.forum.example/static/image/smiley/emoji/f009.png[/img]");
			}
			if (contString.contains("f010")) {
				contString = contString
						.replaceAll("f010",
								"[img]http://www.forum.example/static/image/smiley/emoji/f010.png[/img]");
			}
			if (contString.contains("f011")) {
				contString = contString
						.replaceAll("f011",
								"[img]http://www.forum.example/static/image/smiley/emoji/f011.png[/img]");
			}
			if (contString.contains("f012")) {
				contString = contString
						.replaceAll("f012",
								"[img]http://www.forum.example/static/image/smiley/emoji/f012.png[/img]");
			}
			if (contString.contains("f013")) {
				contString = contString
						.replaceAll("f013",
								"[img]http://www.forum.example/static/image/smiley/emoji/f013.png[/img]");
			}
			if (contString.contains("f014")) {
				contString = contString
						.replaceAll("f014",
								"[img]http://www.forum.example/static/image/smiley/emoji/f014.png[/img]");
			}
			if (contString.contains("f015")) {
				contString = contString
						.replaceAll("f015",
								"[img]http://www.forum.example/static/image/smiley/emoji/f015.png[/img]");
			}
			if (contString.contains("f016")) {
				contString = contString
						.replaceAll("f016",
								"[img]http://www.forum.example/static/image/smiley/emoji/f016.png[/img]");
			}
			if (contString.contains("f017")) {
				contString = contString
						.replaceAll("f017",
								"[img]http://www.forum.example/static/image/smiley/emoji/f017.png[/img]");
			}
			if (contString.contains("f018")) {
				contString = contString
						.replaceAll("f018",
								"[img]http://www.forum.example/static/image/smiley/emoji/f018.png[/img]");
			}
			if (contString.contains("f019")) {
				contString = contString
						.replaceAll("f019",
								"[img]http://www.forum.example/static/image/smiley/emoji/f019.png[/img]");
			}
			if (contString.contains("f020")) {
				contString = contString
						.replaceAll("f020",
								"[img]http://www.forum.example/static/image/smiley/emoji/f020.png[/img]");
			}
			if (contString.contains("f021")) {
				contString = contString
						.replaceAll("f021",
								"[img]http://www.forum.example/static/image/smiley/emoji/f021.png[/img]");
			}
			if (contString.contains("f022")) {
				contString = contString
						.replaceAll("f022",
								"[img]http://www.forum.example/static/image/smiley/emoji/f022.png[/img]");
			}
			if (contString.contains("f023")) {
				contString = contString
						.replaceAll("f023",
								"[img]http://www.forum.example/static/image/smiley/emoji/f023.png[/img]");
			}
			if (contString.contains("f024")) {
				contString = contString
						.replaceAll("f024",
								"[img]http://www.forum.example/static/image/smiley/emoji/f024.png[/img]");
			}
			if (contString.contains("f025")) {
				contString = contString
						.replaceAll("f025",
								"[img]http://www.forum.example/static/image/smiley/emoji/f025.png[/img]");
			}
			if (contString.contains("f026")) {
				contString = contString
						.replaceAll("f026",
								"[img]http://www.forum.example/static/image/smiley/emoji/f026.png[/img]");
			}
			if (contString.contains("f027")) {
				contString = contString
						.replaceAll("f027",
								"[img]http://www.forum.example/static/image/smiley/emoji/f027.png[/img]");
			}
			if (contString.contains("f028")) {
				contString = contString
						.replaceAll("f028",
								"[img]http://www.forum.example/static/image/smiley/emoji/f028.png[/img]");
			}
			if (contString.contains("f029")) {
				contString = contString
						.replaceAll("f029",
								"[img]http://www.forum.example/static/image/smiley/emoji/f029.png[/img]");
			}
			// replaceAll takes a regular expression, but these codes hold only letters and digits,
			// so they match literally.
			if (contString.contains("f030")) {
				contString = contString
						.replaceAll("f030",
								"[img]http://www.forum.example/static/image/smiley/emoji/f030.png[/img]");
			}
			if (contString.contains("f031")) {
				contString = contString
						.replaceAll("f031",
								"[img]http://www.forum.example/static/image/smiley/emoji/f031.png[/img]");
			}
			if (contString.contains("f032")) {
				contString = contString
						.replaceAll("f032",
								"[img]http://www.forum.example/static/image/smiley/emoji/f032.png[/img]");
			}
			if (contString.contains("f033")) {
				contString = contString
						.replaceAll("f033",
								"[img]http://www.forum.example/static/image/smiley/emoji/f033.png[/img]");
			}
			if (contString.contains("f034")) {
				contString = contString
						.replaceAll("f034",
								"[img]http://www.forum.example/static/image/smiley/emoji/f034.png[/img]");
			}
			if (contString.contains("f035")) {
				contString = contString
						.replaceAll("f035",
								"[img]http://www.forum.example/static/image/smiley/emoji/f035.png[/img]");
			}
			if (contString.contains("f036")) {
				contString = contString
						.replaceAll("f036",
								"[img]http://www.forum.example/static/image/smiley/emoji/f036.png[/img]");
			}
			if (contString.contains("f037")) {
				contString = contString
						.replaceAll("f037",
								"[img]http://www.forum.example/static/image/smiley/emoji/f037.png[/img]");
			}
			if (contString.contains("f038")) {
				contString = contString
						.replaceAll("f038",
								"[img]http://www.forum.example/static/image/smiley/emoji/f038.png[/img]");
			}
			if (contString.contains("f039")) {
				contString = contString
						.replaceAll("f039",
								"[img]http://www.forum.example/static/image/smiley/emoji/f039.png[/img]");
			}
			if (contString.contains("f040")) {
				contString = contString
						.replaceAll("f040",
								"[img]http://www.forum.example/static/image/smiley/emoji/f040.png[/img]");
			}
			if (contString.contains("f041")) {
				contString = contString
						.replaceAll("f041",
								"[img]http://www.forum.example/static/image/smiley/emoji/f041.png[/img]");
			}
			if (contString.contains("f042")) {
				contString = contString
						.replaceAll("f042",
								"[img]http://www.forum.example/static/image/smiley/emoji/f042.png[/img]");
			}
			if (contString.contains("f043")) {
				contString = contString
						.replaceAll("f043",
								"[img]http://www.forum.example/static/image/smiley/emoji/f043.png[/img]");
			}
			if (contString.contains("f044")) {
				contString = contString
						.replaceAll("f044",
								"[img]http://www.forum.example/static/image/smiley/emoji/f044.png[/img]");
			}
			if (contString.contains("f045")) {
				contString = contString
						.replaceAll("f045",
								"[img]http://www.forum.example/static/image/smiley/emoji/f045.png[/img]");
			}
			if (contString.contains("f046")) {
				contString = contString
						.replaceAll("f046",
								"[img]http://www.forum.example/static/image/smiley/emoji/f046.png[/img]");
			}
			if (contString.contains("f047")) {
				contString = contString
						.replaceAll("f047",
								"[img]http://www.forum.example/static/image/smiley/emoji/f047.png[/img]");
			}
			if (contString.contains("f048")) {
				contString = contString
						.replaceAll("f048",
								"[img]http://www.forum.example/static/image/smiley/emoji/f048.png[/img]");
			}
			if (contString.contains("f049")) {
				contString = contString
						.replaceAll("f049",
								"[img]http://www.forum.example/static/image/smiley/emoji/f049.png[/img]");
			}
			if (contString.contains("f050")) {
				contString = contString
						.replaceAll("f050",
								"[img]http://www.forum.example/static/image/smiley/emoji/f050.png[/img]");
			}
			if (contString.contains("f051")) {
				contString = contString
						.replaceAll("f051",
								"[img]http://www.forum.example/static/image/smiley/emoji/f051.png[/img]");
			}
			if (contString.contains("f052")) {
				contString = contString
						.replaceAll("f052",
								"[img]http://www.forum.example/static/image/smiley/emoji/f052.png[/img]");
			}
			if (contString.contains("f053")) {
				contString = contString
						.replaceAll("f053",
								"[img]http://www.forum.example/static/image/smiley/emoji/f053.png[/img]");
			}
			if (contString.contains("f054")) {
				contString = contString
						.replaceAll("f054",
								"[img]http://www.forum.example/static/image/smiley/emoji/f054.png[/img]");
			}
			if (contString.contains("f055")) {
				contString = contString
						.replaceAll("f055",
								"[img]http://www.forum.example/static/image/smiley/emoji/f055.png[/img]");
			}
			if (contString.contains("f056")) {
				contString = contString
						.replaceAll("f056",
								"[img]http://www.forum.example/static/image/smiley/emoji/f056.png[/img]");
			}
			if (contString.contains("f057")) {
				contString = contString
						.replaceAll("f057",
								"[img]http://www.forum.example/static/image/smiley/emoji/f057.png[/img]");
			}
			if (contString.contains("f058")) {
				contString = contString
						.replaceAll("f058",
								"[img]http://www.forum.example/static/image/smiley/emoji/f058.png[/img]");
			}
			if (contString.contains("f059")) {
				contString = contString
						.replaceAll("f059",
								"[img]http://www.forum.example/static/image/smiley/emoji/f059.png[/img]");
			}
			if (contString.contains("f060")) {
				contString = contString
						.replaceAll("f060",
								"[img]http://www.forum.example/static/image/smiley/emoji/f060.png[/img]");
			}
			if (contString.contains("f061")) {
				contString = contString
						.replaceAll("f061",
								"[img]http://www.forum.example/static/image/smiley/emoji/f061.png[/img]");
			}
			if (contString.contains("f062")) {
				contString = contString
						.replaceAll("f062",
								"[img]http://www.forum.example/static/image/smiley/emoji/f062.png[/img]");
			}
			if (contString.contains("f063")) {
				contString = contString
						.replaceAll("f063",
								"[img]http://www.forum.example/static/image/smiley/emoji/f063.png[/img]");
			}
			if (contString.contains("f064")) {
				contString = contString
						.replaceAll("f064",
								"[img]http://www.forum.example/static/image/smiley/emoji/f064.png[/img]");
			}
			if (contString.contains("f065")) {
				contString = contString
						.replaceAll("f065",
								"[img]http://www.forum.example/static/image/smiley/emoji/f065.png[/img]");
			}
			if (contString.contains("f066")) {
				contString = contString
						.replaceAll("f066",
								"[img]http://www.forum.example/static/image/smiley/emoji/f066.png[/img]");
			}
			if (contString.contains("f067")) {
				contString = contString
						.replaceAll("f067",
								"[img]http://www.forum.example/static/image/smiley/emoji/f067.png[/img]");
			}
			if (contString.contains("f068")) {
				contString = contString
						.replaceAll("f068",
								"[img]http://www.forum.example/static/image/smiley/emoji/f068.png[/img]");
			}
			if (contString.contains("f069")) {
				contString = contString
						.replaceAll("f069",
								"[img]http://www.forum.example/static/image/smiley/emoji/f069.png[/img]");
			}
			if (contString.contains("f070")) {
				contString = contString
						.replaceAll("f070",
								"[img]http://www.forum.example/static/image/smiley/emoji/f070.png[/img]");
			}
			// f071 is the last code handled; any higher-numbered code stays as plain text.
			if (contString.contains("f071")) {
				contString = contString
						.replaceAll("f071",
								"[img]http://www.forum.example/static/image/smiley/emoji/f071.png[/img]");
			}
		}
		// Whatever text results from the block above is sent as the message parameter.
		httputils = new HttpUtils();
		RequestParams params = new RequestParams("utf-8");
		params.addBodyParameter("action", "commentPortalArticle");
		params.addBodyParameter("versionCode",
				BaseApplication.getAppVersionName());
		params.addBodyParameter("source", BaseApplication.getAppSource());
		params.addBodyParameter("platform", "android");
		// Poster identity is read from SharedPreferencesUtil under the keys "uid" and "author".
		params.addBodyParameter("uid", preferencesUtil.get("uid"));
		params.addBodyParameter("username", preferencesUtil.get("author"));
		// 网络请求的时候传递参数
		params.addBodyParameter("message", contString);
		// Uses the same item key rule as the fetch, so the new reply is attached to the list being
		// shown.
		if (idtype.equals("aid")) {
			params.addBodyParameter("idtype", "aid");
			params.addBodyParameter("aid", aid);
		} else {
			params.addBodyParameter("idtype", "tid");
			params.addBodyParameter("aid", id);
		}
		// callBack_reply handles the outcome.
		httputils.send(HttpMethod.POST, send_reply, params, callBack_reply);
	}

	// 发送回复
	RequestCallBack callBack_reply = new RequestCallBack() {
		// Progress dialog for posting; replaces the reference in sweetDialog.
		@Override
		public void onStart() {
			sweetDialog = new SweetAlertDialog(ScrapReplyActivity.this,
					SweetAlertDialog.PROGRESS_TYPE);
			sweetDialog.setTitleText("发送中...");
			sweetDialog.show();
			sweetDialog.setCancelable(true);
			sweetDialog.getProgressHelper().setBarColor(
					getResources().getColor(R.color.blue_btn_bg_color));
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(ResponseInfo arg0) {
			sweetDialog.dismiss();
			String json = (String) arg0.result;
			Gson gson = new Gson();
			Model t = gson.fromJson(json, new TypeToken<Model>() {
			}.getType());
			if (t != null) {
				// On success, the field is cleared and the fetch from onCreate is repeated with
				// the same parameters through callBack. The new reply appears once the server
				// returns it in the list.
				if (t.getStatus().equals("9000")) {
					Toast.makeText(ScrapReplyActivity.this, "回复成功", 1000)
							.show();
					mEditTextContent.setText("");
					// 请求服务器，获取最新信息
					httputils = new HttpUtils();
					RequestParams params = new RequestParams("utf-8");
					params.addBodyParameter("action", "getPortalArticleComment");
					params.addBodyParameter("versionCode",
							BaseApplication.getAppVersionName());
					params.addBodyParameter("source",
							BaseApplication.getAppSource());
					params.addBodyParameter("platform", "android");
					if (idtype.equals("aid")) {
						params.addBodyParameter("idtype", "aid");
						params.addBodyParameter("aid", aid);
					} else {
						params.addBodyParameter("idtype", "tid");
						params.addBodyParameter("aid", id);
					}
					httputils.send(HttpMethod.POST, get_reply, params, callBack);
				} else {
					// On a non-success status, the typed text stays in the field.
					Toast.makeText(ScrapReplyActivity.this, "回复失败", 1000)
							.show();
				}
			}
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// Same failure handling as the fetch: the dialog closes, a generic error toast shows,
			// and the input is untouched.
			sweetDialog.dismiss();
			Toast.makeText(ScrapReplyActivity.this, getResources()
					.getString(R.string.http_request_error), Toast.LENGTH_SHORT)
					.show();
		}
	};

	/**
	 * 初始化viewpager
	 */
	private void initViewPager() {
		// Builds the two emoticon pages. Page 0 is filled now from the first 15 entries of
		// expressionImages, through a SimpleAdapter that binds each map's "image" resource id to
		// R.id.image. Page 1 is inflated empty here and filled in onPageSelected.
		LayoutInflater inflater = LayoutInflater.from(this);
		grids = new ArrayList<GridView>();
		gView1 = (GridView) inflater.inflate(R.layout.grid1, null);

		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 15; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", expressionImages[i]);
			listItems.add(listItem);
		}

		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
				R.layout.singleexpression, new String[] { "image" },
				new int[] { R.id.image });

		gView1.setAdapter(simpleAdapter);
		gView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bitmap bitmap = null;
				bitmap = BitmapFactory.decodeResource(getResources(),
						expressionImages[position % expressionImages.length]);

				Drawable d = mCon.getResources().getDrawable(
						expressionImages[position % expressionImages.length]);
				// Inserted emoticons are 80 by 60, while imageGetter uses 80 by 80.
				d.setBounds(0, 0, 80, 60);
				ImageSpan imageSpan = new ImageSpan(d);
				// The inserted text is the name minus its first and last characters, and the span
				// covers exactly that text (length - 2 characters). Example: a 6-character name
				// gives a 4-character string with the image over all 4. Those characters stay in
				// the field and are what send() later scans for codes.
				SpannableString spannableString = new SpannableString(
						expressionImageNames[position].substring(1,
								expressionImageNames[position].length() - 1));
				spannableString.setSpan(imageSpan, 0,
						expressionImageNames[position].length() - 2,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mEditTextContent.append(spannableString);
			}

		});
		grids.add(gView1);
		gView2 = (GridView) inflater.inflate(R.layout.grid2, null);
		grids.add(gView2);

		// Serves the prebuilt grids from grids by position instead of inflating per page.
		// instantiateItem adds the grid and returns it as the page key, isViewFromObject matches
		// that key by identity, and destroyItem removes the same grid. It overrides the older
		// View-container overloads.
		PagerAdapter mPagerAdapter = new PagerAdapter() {
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return grids.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(grids.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(grids.get(position));
				return grids.get(position);
			}
		};
		// 设置Adapter
		viewPager.setAdapter(mPagerAdapter);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	/**
	 * 表情页卡改变的监听器
	 */
	class GuidePageChangeListener implements OnPageChangeListener {

		/**
		 * Only page selection is acted on; the scroll callbacks do nothing.
		 */
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Swaps which dot is focused. Selecting page 1 rebuilds gView2's adapter and click
			// listener every time, from the first 15 entries of expressionImages1. Until page 1 is
			// selected once, it shows an empty grid.
			switch (arg0) {
			case 0:
				page0.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				page1.setImageDrawable(getResources().getDrawable(
						R.drawable.page_unfocused));
				break;
			case 1:
				page1.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				page0.setImageDrawable(getResources().getDrawable(
						R.drawable.page_unfocused));

				// 第二屏
				List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < 15; i++) {
					Map<String, Object> listItem = new HashMap<String, Object>();
					listItem.put("image", expressionImages1[i]);
					listItems.add(listItem);
				}

				SimpleAdapter simpleAdapter = new SimpleAdapter(
						ScrapReplyActivity.this, listItems,
						R.layout.singleexpression, new String[] { "image" },
						new int[] { R.id.image });
				gView2.setAdapter(simpleAdapter);
				gView2
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Page-1 clicks mirror page 0 but read expressionImages1 and
								// expressionImageNames1, so those two arrays must stay
								// index-aligned.
								Bitmap bitmap = null;
								bitmap = BitmapFactory.decodeResource(
										getResources(),
										expressionImages1[position
												% expressionImages1.length]);
								Drawable d = mCon.getResources()
										.getDrawable(
												expressionImages1[position
														% expressionImages1.length]);
								d.setBounds(0, 0, 80, 60);
								ImageSpan imageSpan = new ImageSpan(d);
								SpannableString spannableString = new SpannableString(
										expressionImageNames1[position]
												.substring(
														1,
														expressionImageNames1[position]
																.length() - 1));
								spannableString
										.setSpan(
												imageSpan,
												0,
												expressionImageNames1[position]
														.length() - 2,
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								mEditTextContent.append(spannableString);
							}
						});
				break;
			}
		}
	}
}
