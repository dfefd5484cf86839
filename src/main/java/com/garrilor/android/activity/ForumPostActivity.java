/*
 * Shows one forum thread: the opening post, its paged replies and, for poll threads, the poll,
 * together with praise, favorite, report, reply, page-jump and share actions. Start-up runs
 * onCreate, then initData, then findViewById. The poll check sent from initData answers in
 * callBack_get_poll, which sets poll, calls initView and loads the first page through callBack or
 * callBack_poll; those parse the JSON in initForumList or initForumListPoll. Each later page
 * change (pull to refresh, load more, page jump, return from a reply screen) fetches JSON, takes
 * the reply list out of it and posts it to handler, whose message code picks the scroll position
 * and whether the topic header stays visible. The fields page, d, poll, postModel and postModel1
 * carry state between these paths, and the reply and share screens report back through
 * onActivityResult with request code 1.
 */
package com.garrilor.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garrilor.android.R;
import com.garrilor.android.activity.post.ReplyedActivity;
import com.garrilor.android.adapter.PageControllerListItemAdapter;
import com.garrilor.android.adapter.PollAdadpter;
import com.garrilor.android.adapter.PollAdadpter.ViewHolder;
import com.garrilor.android.adapter.ReplyPostListAdapter;
import com.garrilor.android.adapter.TopicPostContentAdapter;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.cachehelp.ACache;
import com.garrilor.android.sina.WBShareActivity;
import com.garrilor.android.tencent.QQShareInfo;
import com.garrilor.android.tencent.QQShareUtil;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.AuthorLevelUtil;
import com.garrilor.android.utils.CustomScrollView;
import com.garrilor.android.utils.CustomScrollView.OnLoadListener;
import com.garrilor.android.utils.CustomScrollView.OnRefreshListener;
import com.garrilor.android.utils.HTMLSpirit;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.utils.TimesUtils;
import com.garrilor.android.view.CustomListView;
import com.garrilor.android.view.MultiStateView;
import com.garrilor.android.view.PostContentView;
import com.garrilor.android.view.RoundedImageView;
import com.garrilor.android.vo.Content;
import com.garrilor.android.vo.Model;
import com.garrilor.android.vo.PollOptionVO;
import com.garrilor.android.vo.PollVO;
import com.garrilor.android.vo.PostModel;
import com.garrilor.android.vo.ReplyVO;
import com.garrilor.android.vo.Topic;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Overrides the BaseActivity hooks initData, findViewById and initView. onCreate calls the first
 * two directly, while initView is only called once the poll check has answered.
 */
public class ForumPostActivity extends BaseActivity
{
	@ViewInject(R.id.poll_image)
	private TextView poll_image;
	
	@ViewInject(R.id.poll_message)
	private TextView poll_message;

	@ViewInject(R.id.title_linear)
	private LinearLayout title_linear;
	
	@ViewInject(R.id.dianzan_relative)
	private RelativeLayout dianzan_relative;

	/**
	 * Adapter for the poll options. initForumListPoll builds a new one each time poll JSON is
	 * applied, passing it the voter count, flag, expiration and maximum number of choices.
	 */
	PollAdadpter adadpter;

	/**
	 * Disk cache that keeps the last raw JSON of the normal post list under "ForumPostList" and of
	 * the poll list under "ForumpollList". The failure callbacks re-render from it when a request
	 * fails.
	 */
	private ACache aCache;

	/**
	 * Holds "1" for a poll thread and "0" otherwise, and is set only in callBack_get_poll.
	 * initView, sinaShare, the reply buttons and the page popup all read it, so they depend on
	 * that response having arrived first.
	 */
	private String poll;

	@ViewInject(R.id.poll_text)
	private TextView poll_text;

	@ViewInject(R.id.poll_listview)
	private ListView poll_post_listview;

	/**
	 * click_state, click_zan and quxiao_click_zan point to the same endpoint. The "action" body
	 * parameter of each request picks the operation.
	 */
	private static final String click_state = PropertiesUtil.getServerAddress()
			+ "common.action";

	@ViewInject(R.id.post_shoucang_image)
	private ImageView my_collect;

	@ViewInject(R.id.show_post_bottom_text)
	private TextView show_post_bottom_text;

	@ViewInject(R.id.show_post_bottom_edit)
	private TextView show_post_bottom_edit;

	/**
	 * Static list that getList replaces on every call and returns. It is shared by all instances
	 * of this screen.
	 */
	private static List<String> list_reply_count;

	private static final String check_collect = PropertiesUtil
			.getServerAddress() + "personal.action";

	private SharedPreferencesUtil preferencesUtil;

	private static final String click_zan = PropertiesUtil.getServerAddress()
			+ "common.action";

	@ViewInject(R.id.post_zan_image)
	private ImageView post_zan_image;

	@ViewInject(R.id.post_text_zan)
	private TextView post_text_zan;

	@ViewInject(R.id.post_text_title)
	private TextView post_title;
	
	@ViewInject(R.id.post_list_title)
	private LinearLayout post_list_title;
	
	@ViewInject(R.id.post_text_huifu1)
	private TextView post_text_huifu1;
	
	@ViewInject(R.id.post_list_louzhu_layout)
	private LinearLayout post_list_louzhu_layout;

	@ViewInject(R.id.textview_list_post)
	private PostContentView topic_listview_content;

	@ViewInject(R.id.post_create_date)
	TextView create_date;

	@ViewInject(R.id.post_user_level)
	ImageView user_level;

	@ViewInject(R.id.post_username_text)
	TextView username_text;

	@ViewInject(R.id.post_jubao_image)
	private ImageView post_jubao_image;

	private static final String quxiao_click_zan = PropertiesUtil
			.getServerAddress() + "common.action";

	@ViewInject(R.id.post_userurl_image)
	RoundedImageView userurl;

	@ViewInject(R.id.post_text_zan)
	TextView post_text_zan1;

	@ViewInject(R.id.imageView2_huifu)
	ImageView imageView2_huifu1;

	private String uid;

	/**
	 * These two views belong to the page-jump popup and are re-bound each time
	 * showPageControllerView inflates it.
	 */
	private TextView page_show_post_bottom_edit;

	private TextView page_show_post_bottom_text;

	private IWXAPI iwxapi;

	Boolean rel = true;

	private PopupWindow popupWindow;

	/**
	 * Number of pages of replies, computed as ceil(total_num / 20) in initForumList and
	 * initForumListPoll. It is 0 when total_num is 0 and appears as the denominator in the
	 * "page/d" indicator.
	 */
	private String poll_id;

	private PostModel postModel1;

	private CustomListView reply_post_listview;

	private ReplyPostListAdapter listAdapter;

	private List<Content> list_content;

	private List<ReplyVO> list_reply;

	private String fid;

	private PostModel postModel;

	private MultiStateView forum_post_multiStateView;

	private String title;

	private String topicid;

	private String usericon;

	private String userid;

	private String userlevel;

	private String reply_posts_id;

	private Context context;

	private String username;

	private String loucengshu;

	/**
	 * Total page count d, as computed from total_num. It is the denominator of the "page/d"
	 * indicator and the target page of the last-page shortcut.
	 */
	private int d;

	private String replies;

	/**
	 * Post filter sent as the posttype query parameter. It defaults to "1" and is replaced by the
	 * "posttype" intent extra when that extra is present. The only-author option in tieziquanwen
	 * sends 2 in its URL without changing this field.
	 */
	private String posttype = "1";

	private String tid;

	private Intent intent;

	private String yeshu;
	/**
	 * Base URL for one page of a normal thread. The tid is appended directly, and the remaining
	 * parameters follow as &key=value pairs.
	 */
	private static final String check_post_post = PropertiesUtil
			.getServerAddress() + "post.action?action=getPostList&tid=";
	/**
	 * Handles the response to the favorite button. For status 9000 the server's result text is
	 * shown, and the filled icon is set only when that text equals "收藏成功" exactly; any other 9000
	 * text shows the empty icon. Other statuses only show the text, and a null parse shows the
	 * generic error string.
	 */
	RequestCallBack callBack_mycollect = new RequestCallBack()
	{

		@Override
		public void onSuccess(ResponseInfo response)
		{
			String json_result = (String) response.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(json_result,
					new TypeToken<Model>()
					{
					}.getType());
			if (model == null)
			{
				Toast.makeText(ForumPostActivity.this, getResources()
						.getString(R.string.http_response_error),
						Toast.LENGTH_SHORT).show();
			}
			else
			{
				if (model.getStatus().equals("9000"))
				{
					Toast.makeText(ForumPostActivity.this, model.getResult(),
							Toast.LENGTH_SHORT).show();
					if (model.getResult().equals("收藏成功"))
					{
						my_collect.setImageResource(R.drawable.post_cllect_image_true);
					}
					else
					{
						my_collect
								.setImageResource(R.drawable.post_collect_image_false);
					}

				}
				else
				{
					Toast.makeText(ForumPostActivity.this, model.getResult(),
							Toast.LENGTH_SHORT).show();
				}

			}

		}

		@Override
		public void onFailure(HttpException error, String msg)
		{

		}
	};
	/**
	 * Current 1-based page. It comes from the "yeshu" extra, or is 1. Refresh steps it back but
	 * never below 1, load-more steps it forward, and the page list sets it directly; initForumList
	 * reads it to decide between the first-page and later-page layout.
	 */
	private int page;
	/**
	 * Callback for a normal post-list page. A success is stored in the cache for 48 hours (60 * 60
	 * * 48 = 172800 seconds) and then rendered. A failure renders the cached copy. Both paths
	 * switch the state view to CONTENT first so the page is no longer shown as loading.
	 */
	RequestCallBack callBack = new RequestCallBack()
	{

		@Override
		public void onSuccess(ResponseInfo response)
		{
			forum_post_multiStateView
					.setViewState(MultiStateView.ViewState.CONTENT);
			String json_result = (String) response.result;
			aCache.put("ForumPostList", json_result, 60 * 60 * 48);

			initForumList(json_result);

		}

		@Override
		public void onFailure(HttpException error, String msg)
		{
			forum_post_multiStateView
					.setViewState(MultiStateView.ViewState.CONTENT);
			String json_result = aCache.getAsString("ForumPostList");
			initForumList(json_result);
		}

	};

	private String topictype;

	private String type;

	/**
	 * true means the next tap on the praise icon sends addPraiseThread, and false means it sends
	 * cancelPraiseThread. It is first set by the findPraiseThread response in findViewById and
	 * then flipped by each praise response.
	 */
	private Boolean zan;

	protected String url;

	/**
	 * Applies a freshly fetched reply list on the UI thread. msg.obj is always the list: it
	 * replaces list_reply and is re-bound to the list view before the code is looked at. Code 1001
	 * scrolls to the bottom, 1002 hides the topic header and scrolls to the top, 1003 shows the
	 * header and scrolls to the top, and 1005 hides the header and scrolls up. Any other code only
	 * refreshes the list.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			list_reply = (List<ReplyVO>) msg.obj;
			listAdapter.setDataSource(list_reply);
			reply_post_listview.setAdapter(listAdapter);
			if (msg.what == 1001)
			{

				scrollView1.fullScroll(ScrollView.FOCUS_DOWN);
			}
			if (msg.what == 1002)
			{
				invisiableLayout();
				scrollView1.smoothScrollTo(0, 0);
			}
			if (msg.what == 1003)
			{
				visiableLayout();
				scrollView1.smoothScrollTo(0, 0);
			}
			if (msg.what == 1005)
			{
				System.out.println("加载更多.......");
				invisiableLayout();
				scrollView1.fullScroll(ScrollView.FOCUS_UP);
			}
		};
	};

	protected PushAgent mPushAgent;

	/**
	 * Ensures initData registers PollReceiver at most once per instance. onDestroy unregisters it,
	 * so the two calls stay paired.
	 */
	private boolean receive_flag = true;

	@ViewInject(R.id.post_poll_layout)
	private LinearLayout post_poll_layout;

	@ViewInject(R.id.textView1)
	private TextView textView1;

	/**
	 * Popup for the all-posts and only-author choice. tieziquanwen creates it on the first call
	 * and reuses it afterwards.
	 */
	private PopupWindow rightTopWindow;

	ImageView tieziquanwen;

	ImageView zhikanlouzhu;

	private IWeiboShareAPI mWeiboShareAPI = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView; Android throws if a
		// window feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show_post2);
		// Fills every @ViewInject field and binds the @OnClick methods. It has to run after
		// setContentView and before any of those fields is touched.
		ViewUtils.inject(this);

		setNeedBackGesture(true);
		aCache = ACache.get(this);
		preferencesUtil = getPreferencesUtil(this);
		// uid is read before initData because the requests sent there include it.
		uid = preferencesUtil.get("uid");

		// The state view is fetched before the requests start because their callbacks set its
		// state.
		forum_post_multiStateView = (MultiStateView) findViewById(R.id.forum_post_multiStateView);
		// initData has to run before findViewById: it stores the launching intent in the intent
		// field and sets screen_width, and findViewById needs both to read the extras and to build
		// the reply adapter. The server responses arrive only after onCreate returns, so page and
		// posttype are set by the time callBack_get_poll builds its URL.
		initData();
		findViewById();
		// The WeChat API object is created and registered here so that wechatShare can send
		// requests later.
		iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		iwxapi.registerApp("YOUR_WECHAT_APP_ID");

		// Reports an app start to the push SDK each time this screen is created.
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void findViewById()
	{
		// The report screen receives the logged-in user's own name and uid from preferences, the
		// forum id, and the topic's reply_posts_id as the quoted post.
		post_jubao_image.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(ForumPostActivity.this,
						JubaoActivity.class);
				intent.putExtra("username",
						preferencesUtil.get("username"));
				intent.putExtra("userid",
						preferencesUtil.get("uid"));
				intent.putExtra("fid", fid);
				intent.putExtra("quote", reply_posts_id);

				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);

			}
		});
		post_zan_image.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The preference "group" equal to "禁止发言" blocks the action with a toast. The same
				// check guards every reply entry point in this class.
				if (preferencesUtil.get("group")
						.equals("禁止发言"))
				{
					Toast.makeText(ForumPostActivity.this,
							"此账户已被禁止发言",
							Toast.LENGTH_SHORT).show();

				}
				else
				{
					// Chooses between adding and cancelling a praise based on zan. Both requests
					// send the same uid, tid, version, platform and source fields and differ only
					// in the action.
					if (zan.equals("true") || zan)
					{
						// 点赞
						RequestParams params = new RequestParams("utf-8");
						params.addBodyParameter("action", "addPraiseThread");
						params.addBodyParameter("versionCode",
								BaseApplication.getAppVersionName());
						params.addBodyParameter("uid", uid);
						params.addBodyParameter("tid", tid);
						params.addBodyParameter("platform", "android");
						params.addBodyParameter("source",
								BaseApplication.getAppSource());
						httpUtils = new HttpUtils();
						httpUtils.send(HttpMethod.POST, click_zan, params,
								new RequestCallBack()
								{

									@Override
									public void onSuccess(ResponseInfo response)
									{
										String json_result = (String) response.result;
										Gson gson = new Gson();
										Model model = gson
												.fromJson(
														json_result,
														new TypeToken<Model>()
														{
														}.getType());
										if (model == null)
										{
											Toast.makeText(
													ForumPostActivity.this,
													"服务器在休息...",
													Toast.LENGTH_SHORT).show();
										}
										else
										{

											// The shown count is updated locally instead of being
											// fetched again. With count 5, a status 9000 shows 6,
											// sets zan false and switches to the filled icon. Any
											// other status shows 4 and switches to the empty icon,
											// while zan keeps its value.
											if (model.getStatus().equals(
													"9000"))
											{
												zan = false;
												post_text_zan.setText(count + 1
														+ "");
												count++;
												post_zan_image
														.setImageResource(R.drawable.tiezi_zan_s);
											}
											else
											{
												post_text_zan.setText(count - 1
														+ "");
												count--;
												post_zan_image
														.setImageResource(R.drawable.tiezi_zan_n);
											}

										}

									}

									@Override
									public void onFailure(HttpException error,
											String msg)
									{
										Toast.makeText(ForumPostActivity.this,
												"服务器在休息...",
												Toast.LENGTH_SHORT).show();

									}

								});
					}
					else
					{
						// 取消点赞
						RequestParams params = new RequestParams("utf-8");
						params.addBodyParameter("action",
								"cancelPraiseThread");
						params.addBodyParameter("versionCode",
								BaseApplication.getAppVersionName());
						params.addBodyParameter("uid", uid);
						params.addBodyParameter("tid", tid);
						params.addBodyParameter("platform", "android");
						params.addBodyParameter("source",
								BaseApplication.getAppSource());
						httpUtils = new HttpUtils();
						httpUtils.send(HttpMethod.POST, quxiao_click_zan,
								params, new RequestCallBack()
								{

									@Override
									public void onSuccess(ResponseInfo response)
									{
										String json_result = (String) response.result;
										Gson gson = new Gson();
										Model model = gson
												.fromJson(
														json_result,
														new TypeToken<Model>()
														{
														}.getType());
										if (model == null)
										{
											Toast.makeText(
													ForumPostActivity.this,
													"服务器在休息...",
													Toast.LENGTH_SHORT).show();

										}
										else
										{
											// On a successful cancel, count drops by one, for
											// example from 6 to 5, zan becomes true and the empty
											// icon returns. Any other status brings the praised
											// state back by adding one and showing the filled
											// icon.
											if (model.getStatus().equals(
													"9000"))
											{
												zan = true;
												post_text_zan.setText(count - 1
														+ "");
												count--;
												post_zan_image
														.setImageResource(R.drawable.tiezi_zan_n);
											}
											else
											{
												zan = false;
												post_text_zan.setText(count + 1
														+ "");
												count++;
												post_zan_image
														.setImageResource(R.drawable.tiezi_zan_s);
											}

										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg)
									{
										Toast.makeText(ForumPostActivity.this,
												"服务器在休息...",
												Toast.LENGTH_SHORT).show();

									}

								});
					}
				}

			}
		});
		// Opens the profile of the topic's author, using userid and username from the most
		// recently parsed topic.
		userurl.setOnClickListener(new OnClickListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v)
			{

				Intent intent = new Intent(ForumPostActivity.this,
						FriendInfoActivity.class);
				intent.putExtra("userid", userid);
				intent.putExtra("username", username);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);

			}
		});

		// The reply adapter needs screen_width for its layout, and that value was measured in
		// initData, which runs before this method.
		reply_post_listview = (CustomListView) findViewById(R.id.reply_post_listview1);
		listAdapter = new ReplyPostListAdapter(this, tid, screen_width);

		// Replying to a single reply passes the whole ReplyVO as a Serializable quote with flag
		// "2"; replies to the topic itself use flag "1". The position indexes list_reply, which
		// always changes together with the adapter's data source. The result comes back to
		// onActivityResult with request code 1.
		listAdapter
				.setAdapterItemClickListener(new ReplyPostListAdapter.OnAdapterItemClickListener()
				{

					@SuppressWarnings("deprecation")
					@Override
					public void onItemClick(int position)
					{
						if (preferencesUtil.get(
								"group").equals("禁止发言"))
						{
							Toast.makeText(
									ForumPostActivity.this,
									"此账户已被禁止发言",
									Toast.LENGTH_SHORT).show();

						}
						else
						{
							Intent intent = new Intent();
							intent.putExtra("fid", fid);
							intent.putExtra("tid", tid);
							intent.putExtra("quote",
									(Serializable) list_reply.get(position));
							intent.putExtra("flag", "2");
							intent.putExtra("title", title);
							intent.setClass(ForumPostActivity.this,
									ReplyedActivity.class);
							startActivityForResult(intent, 1);
						}
					}
				});

		// Tapping a reply's author opens that author's profile.
		listAdapter
				.setAdapterItemClickListener2(new ReplyPostListAdapter.OnAdapterItemClickListener()
				{
					@SuppressWarnings("deprecation")
					@Override
					public void onItemClick(int position)
					{
						Intent intent = new Intent(ForumPostActivity.this,
								FriendInfoActivity.class);
						intent.putExtra("userid", list_reply.get(position)
								.getReply_authorid());
						intent.putExtra("username", list_reply.get(position)
								.getReply_author());
						startActivity(intent);

					}
				});
		// Reporting a reply passes that reply's author and its reply_posts_id as the quoted post.
		listAdapter
				.setAdapterItemClickListener3(new ReplyPostListAdapter.OnAdapterItemClickListener()
				{
					@SuppressWarnings("deprecation")
					@Override
					public void onItemClick(int position)
					{
						Intent intent = new Intent(ForumPostActivity.this,
								JubaoActivity.class);
						intent.putExtra("username", list_reply.get(position)
								.getReply_author());
						intent.putExtra("userid", list_reply.get(position)
								.getReply_authorid());
						intent.putExtra("fid", fid);
						intent.putExtra("quote", list_reply.get(position)
								.getReply_posts_id());

						startActivity(intent);

					}
				});

		// If the "posttype" extra is missing, the default "1" is kept.
		String aa = intent.getStringExtra("posttype");
		if (aa == null)
		{
			posttype = "1";
		}
		else
		{
			posttype = intent.getStringExtra("posttype");
		}
		tid = intent.getStringExtra("tid");
		yeshu = intent.getStringExtra("yeshu");
		loucengshu = intent.getStringExtra("loucengshu");
		// page comes from the "yeshu" extra. A null, empty or single-space value gives 1, and "3"
		// gives 3. A non-numeric value makes Integer.parseInt throw NumberFormatException during
		// onCreate.
		if (yeshu == null || yeshu.equals("") || yeshu.equals(" "))
		{
			page = 1;
		}
		else
		{
			int aaa = Integer.parseInt(yeshu);
			page = aaa;
		}
		// Loads the initial praise state. Status 4000 means the next tap adds a praise: the count
		// is shown with the empty icon and zan becomes true. Any other status shows the filled
		// icon and sets zan false. In both cases the result text has to be a whole number for
		// parseInt. A failed request leaves zan unset.
		httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("utf-8");
		params.addBodyParameter("action", "findPraiseThread");
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("tid", tid);
		params.addBodyParameter("time", StringUtils.getDateLine());
		params.addBodyParameter("versionCode",
				BaseApplication.getAppVersionName());
		params.addBodyParameter("platform", "android");
		params.addBodyParameter("source", BaseApplication.getAppSource());
		httpUtils.send(HttpMethod.POST, click_state, params,
				new RequestCallBack()
				{

					@Override
					public void onSuccess(ResponseInfo response)
					{
						String json_result = (String) response.result;
						Gson gson = new Gson();
						Model model = gson.fromJson(json_result,
								new TypeToken<Model>()
								{
								}.getType());
						if (model == null)
						{
							Toast.makeText(ForumPostActivity.this, "服务器在休息...",
									Toast.LENGTH_SHORT).show();

						}
						else
						{
							if (model.getStatus().equals("4000"))
							{
								count = Integer.parseInt(model.getResult());
								post_text_zan.setText(count + "");
								post_zan_image
										.setImageResource(R.drawable.tiezi_zan_n);
								zan = true;

							}
							else
							{
								count = Integer.parseInt(model.getResult());
								post_zan_image
										.setImageResource(R.drawable.tiezi_zan_s);
								post_text_zan.setText(count + "");
								zan = false;

							}

						}
					}

					@Override
					public void onFailure(HttpException error, String msg)
					{

					}

				});

	}

	/**
	 * Poll-check URL. The result text of the response tells whether the thread is a poll.
	 */
	private static final String get_poll = PropertiesUtil.getServerAddress()
			+ "post.action?action=getIsPollThread&tid=";
	/**
	 * Screen width in pixels, measured in initData and passed to the content and reply adapters.
	 */
	private int screen_width;
	@Override
	protected void initView()
	{

		// The refresh behaviour is fixed by the value of poll at the moment this runs, which is
		// once, from callBack_get_poll.
		if (poll.equals("1"))
		{
			scrollView1.setOnRefreshListener(new OnRefreshListener()
			{

				@Override
				public void onRefresh()
				{
					// The task sleeps one second on a background thread and then only queues the
					// request. onPostExecute ends the refresh animation as soon as the task
					// returns, and the response reaches its callback later.
					new AsyncTask<Void, Void, Void>()
					{
						@Override
						protected Void doInBackground(Void... params)
						{
							try
							{
								Thread.sleep(1000);
								// page stays at 1 when it is already 1; otherwise it steps back
								// one, for example from 3 to 2.
								if (page == 1)
								{
									page = 1;
								}
								else
								{
									page--;
								}
								// The poll refresh always requests pageno 1. Its result is posted
								// with code 1003, so the header is shown and the view scrolls to
								// the top.
								httpUtils.send(
										HttpMethod.GET,
										check_post_poll + tid + "&uid=" + uid
												+ "&pageno=" + "1" + "&posttype="
												+ posttype + "&time="
												+ StringUtils.getDateLine()
												+ "&versionCode="
												+ BaseApplication.getAppVersionName()
												+ "&source="
												+ BaseApplication.getAppSource()
												+ "&platform=android",
										new RequestCallBack()
										{

											@Override
											public void onSuccess(
													ResponseInfo response)
											{
												String json_result = (String) response.result;
												Gson gson = new Gson();
												Model postModel = gson
														.fromJson(
																json_result,
																new TypeToken<Model>()
																{
																}.getType());
												// Model.result holds a nested JSON string, so a
												// second fromJson pass is needed to turn it into a
												// PostModel.
												postModel1 = gson
														.fromJson(
																postModel
																		.getResult(),
																new TypeToken<PostModel>()
																{
																}.getType());

												list_reply = postModel1
														.getList();
												Message msg = new Message();
												msg.obj = list_reply;
												msg.what = 1003;

												handler.sendMessage(msg);
											}

											@Override
											public void onFailure(
													HttpException error,
													String msg)
											{
												Toast.makeText(
														ForumPostActivity.this,
														"请求服务器失败...",
														Toast.LENGTH_SHORT).show();

											}
										});
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result)
						{
							scrollView1.onRefreshComplete();

						}
					}.execute();

				}
			});
		}
		else
		{
			scrollView1.setOnRefreshListener(new OnRefreshListener()
			{

				@Override
				public void onRefresh()
				{
					new AsyncTask<Void, Void, Void>()
					{
						@Override
						protected Void doInBackground(Void... params)
						{
							try
							{
								Thread.sleep(1000);
								if (page == 1)
								{
									page = 1;
								}
								else
								{
									page--;
								}
								httpUtils.send(
										HttpMethod.GET,
										check_post_post + tid + "&uid=" + uid
												+ "&pageno=" + page + "&posttype="
												+ posttype + "&time="
												+ StringUtils.getDateLine()
												+ "&versionCode="
												+ BaseApplication.getAppVersionName()
												+ "&source="
												+ BaseApplication.getAppSource()
												+ "&platform=android",
										new RequestCallBack()
										{

											@Override
											public void onSuccess(
													ResponseInfo response)
											{

												System.out.println("refresh.........current page=====" + page);
												// The response is cached and rendered through
												// initForumList first, which sets up the header and
												// the page indicator for the current page. It is
												// then parsed again so the reply list can go through
												// handler: page 1 posts 1003 (header shown), and any
												// later page posts 1002 (header hidden).
												String json_result = (String) response.result;
												Gson gson = new Gson();
												Model model = gson
														.fromJson(
																json_result,
																new TypeToken<Model>()
																{
																}.getType());

												String json_result2 = (String) response.result;
												aCache.put("ForumPostList", json_result2, 60 * 60 * 48);
												initForumList(json_result2);
												show_post_bottom_text.setText(page + "/" + d);

												postModel = gson
														.fromJson(
																model
																		.getResult(),
																new TypeToken<PostModel>()
																{
																}.getType());

												list_reply = postModel
														.getList();
												Message msg = new Message();
												msg.obj = list_reply;
												if (page == 1)
												{
													msg.what = 1003;

												}
												else
												{
													msg.what = 1002;

												}
												handler.sendMessage(msg);
											}

											@Override
											public void onFailure(
													HttpException error,
													String msg)
											{
												// On failure the cached list is re-rendered, so the
												// screen shows the last page that was stored.
												String json_result2 = aCache.getAsString("ForumPostList");
												initForumList(json_result2);

											}
										});
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result)
						{
							scrollView1.onRefreshComplete();

						}
					}.execute();

				}
			});
		}

		// Load-more uses the normal post URL whether or not the thread is a poll.
		scrollView1.setOnLoadListener(new OnLoadListener()
		{

			@Override
			public void onLoad()
			{
				new AsyncTask<Void, Void, Void>()
				{
					@Override
					protected Void doInBackground(Void... params)
					{
						try
						{
							// page moves forward before the request, for example from 2 to 3, and
							// that number is sent as pageno.
							page++;
							Thread.sleep(1000);
							httpUtils.send(
									HttpMethod.GET,
									check_post_post + tid + "&uid=" + uid
											+ "&pageno=" + page + "&posttype="
											+ posttype + "&time="
											+ StringUtils.getDateLine()
											+ "&versionCode="
											+ BaseApplication.getAppVersionName()
											+ "&source="
											+ BaseApplication.getAppSource()
											+ "&platform=android",
									new RequestCallBack()
									{

										@Override
										public void onSuccess(
												ResponseInfo response)
										{
											String json_result = (String) response.result;
											Gson gson = new Gson();
											Model postModel = gson
													.fromJson(
															json_result,
															new TypeToken<Model>()
															{
															}.getType());
											// A result text of exactly "该帖子不存在..." is treated as
											// the end of the replies and shows a toast. Any other
											// text is parsed as a PostModel page.
											if (postModel
													.getResult().equals("该帖子不存在..."))
											{
												Toast.makeText(ForumPostActivity.this, "没有更多回复...", Toast.LENGTH_SHORT).show();
											}
											else
											{
												PostModel post = gson
														.fromJson(
																postModel
																		.getResult(),
																new TypeToken<PostModel>()
																{
																}.getType());
												list_reply = post
														.getList();
												
												Message msg = new Message();
												msg.obj = list_reply;
												// Code 1005 hides the topic header and scrolls up,
												// so the new page's replies start at the top of the
												// view.
												msg.what = 1005;
												handler.sendMessage(msg);
												show_post_bottom_text.setText(page + "/"
														+ d);
											}
										}

										@Override
										public void onFailure(
												HttpException error, String msg)
										{
											Toast.makeText(ForumPostActivity.this,
													"请求服务器失败...",
													Toast.LENGTH_SHORT).show();

										}
									});
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result)
					{
						scrollView1.onLoadComplete();

					}
				}.execute();

			}
		});

		poll_post_listview.setAdapter(adapter);
		poll_post_listview.setItemsCanFocus(false);
		// Rows are in multiple-choice mode with item focus turned off, so taps reach the row click
		// listener instead of the checkbox inside each row.
		poll_post_listview
				.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		poll_post_listview
				.setOnItemClickListener(new OnItemClickListener()
				{

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						// The tap flips the row's checkbox through its ViewHolder and stores the
						// new state by position in the static PollAdadpter.isSelected map, where
						// the poll adapter reads it.
						ViewHolder vHollder = (ViewHolder) view.getTag();
						vHollder.poll_box.toggle();
						PollAdadpter.isSelected.put(position,
								vHollder.poll_box.isChecked());

					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 1 is used by the reply screens and by the Weibo share screen. Result code 1
		// reloads the thread.
		if (requestCode == 1 && resultCode == 1)
		{
			// When the preference "is_reply" is "true", the last page d is loaded; with d = 4 the
			// indicator reads "4/4". Code 1001 then scrolls to the bottom of the list. The field
			// page itself keeps its value.
			if (preferencesUtil.get("is_reply").equals("true"))
			{
				show_post_bottom_text.setText(d + "/" + d);

				httpUtils.send(
						HttpMethod.GET,
						check_post_post + tid + "&uid=" + uid + "&pageno=" + d
								+ "&posttype=" + posttype + "&time="
								+ StringUtils.getDateLine() + "&versionCode="
								+ BaseApplication.getAppVersionName()
								+ "&source=" + BaseApplication.getAppSource()
								+ "&platform=android", new RequestCallBack()
						{

							@Override
							public void onSuccess(ResponseInfo response)
							{
								String json_result = (String) response.result;
								Gson gson = new Gson();
								Model postModel = gson
										.fromJson(
												json_result,
												new TypeToken<Model>()
												{
												}.getType());
								PostModel post = gson
										.fromJson(
												postModel.getResult(),
												new TypeToken<PostModel>()
												{
												}.getType());
								Topic topic = post.getTopic();
								topic.getContent();

								list_reply = post.getList();

								Message msg = new Message();
								msg.what = 1001;
								msg.obj = list_reply;

								handler.sendMessage(msg);
								show_post_bottom_text.setText(d + "/" + d);
							}

							@Override
							public void onFailure(HttpException error,
									String msg)
							{
								Toast.makeText(ForumPostActivity.this,
										"请求服务器失败...", Toast.LENGTH_SHORT).show();

							}
						});

			}
			else
			{
				// Otherwise the current page is reloaded through callBack, which caches it and
				// renders it through initForumList.
				httpUtils.send(
						HttpMethod.GET,
						check_post_post + tid + "&uid=" + uid + "&pageno="
								+ page + "&posttype=" + posttype + "&time="
								+ StringUtils.getDateLine() + "&versionCode="
								+ BaseApplication.getAppVersionName()
								+ "&source=" + BaseApplication.getAppSource()
								+ "&platform=android", callBack);
			}

		}

		// Result code 2 closes the popup most recently stored in popupWindow, if there is one.
		if (requestCode == 1 && resultCode == 2 && popupWindow != null)
		{
			popupWindow.dismiss();
		}

	}

	/**
	 * Resets "is_reply" to "false" in preferences and then finishes with a slide animation. The
	 * value is written through a new SharedPreferencesUtil built on the stored context.
	 */
	@SuppressWarnings("deprecation")
	public void back_post(View v)
	{
		preferencesUtil = new SharedPreferencesUtil(context);
		Map<String, String> map = new HashMap<String, String>();
		map.put("is_reply", "false");
		preferencesUtil.add(map);
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag;
		// Only the first back key event (repeat count 0) is handled here: it resets "is_reply" and
		// finishes. Repeats of a held key and all other keys go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0))
		{
			preferencesUtil = new SharedPreferencesUtil(context);
			Map<String, String> map = new HashMap<String, String>();
			map.put("is_reply", "false");
			preferencesUtil.add(map);
			finish();
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			flag = true;
		}
		else
		{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private HttpUtils httpUtils2;

	@Override
	protected void initData()
	{

		// context is kept for the preference helpers in back_post and onKeyDown and for the page
		// list adapter.
		context = this;
		httpUtils_mycollect = new HttpUtils();
		intent = getIntent();

		tid = intent.getStringExtra("tid");
		fid = intent.getStringExtra("fid");
		// The screen width is measured once and reused by both list adapters.
		DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        screen_width = dm.widthPixels;
		httpUtils = new HttpUtils();
		// The poll check is the first request, and its callback drives the rest of the loading. A
		// new HttpUtils instance replaces the shared field before each group of requests.
		httpUtils.send(
				HttpMethod.GET,
				get_poll + tid + "&versionCode="
						+ BaseApplication.getAppVersionName() + "&source="
						+ BaseApplication.getAppSource() + "&platform=android",
				callBack_get_poll);
		// Loads the favorite state by sending addFavoriteThread with an empty title. Status 4000
		// sets bb true and shows the filled icon. Any other status sets bb false and shows the
		// empty icon. A failed request changes nothing.
		httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("utf-8");
		params.addBodyParameter("action", "addFavoriteThread");
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("tid", tid);
		params.addBodyParameter("title", "");
		params.addBodyParameter("time", StringUtils.getDateLine());
		params.addBodyParameter("versionCode",
				BaseApplication.getAppVersionName());
		params.addBodyParameter("platform", "android");
		params.addBodyParameter("source", BaseApplication.getAppSource());
		httpUtils.send(HttpMethod.POST, check_collect, params,
				new RequestCallBack()
				{

					@Override
					public void onSuccess(ResponseInfo response)
					{
						String json_result = (String) response.result;
						Gson gson = new Gson();
						Model model = gson.fromJson(json_result,
								new TypeToken<Model>()
								{
								}.getType());
						if (model != null)
						{
							if (model.getStatus().equals("4000"))
							{
								bb = true;
								my_collect
										.setImageResource(R.drawable.post_cllect_image_true);
							}
							else
							{
								bb = false;
								my_collect
										.setImageResource(R.drawable.post_collect_image_false);
							}

						}

					}

					@Override
					public void onFailure(HttpException error, String msg)
					{

					}
				});

		// Registers PollReceiver for the action "com.garrilor.android.poll.receiver", so that a
		// broadcast with that action reloads the poll.
		if (receive_flag)
		{
			IntentFilter intentFilter = new IntentFilter(
					"com.garrilor.android.poll.receiver");
			receiver = new PollReceiver();
			registerReceiver(receiver, intentFilter);
			receive_flag = false;
		}
	}

	/**
	 * On each broadcast, reloads the poll list for the current page through callBack_poll when the
	 * network is available, and shows a toast otherwise.
	 */
	class PollReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (ActivityUtil.isNetworkAvailable(ForumPostActivity.this))
			{
				httpUtils = new HttpUtils();
				httpUtils.send(HttpMethod.GET,
						check_post_poll + tid + "&uid=" + uid + "&pageno="
								+ page + "&posttype=" + posttype + "&time="
								+ StringUtils.getDateLine() + "&versionCode="
								+ BaseApplication.getAppVersionName()
								+ "&source=" + BaseApplication.getAppSource()
								+ "&platform=android", callBack_poll);
			}
			else
			{
				Toast.makeText(ForumPostActivity.this, "请连接网络", Toast.LENGTH_SHORT)
						.show();
			}

		}

	}

	/**
	 * Builds the WeChat message on a new thread. flag 0 sends it to a chat session and any other
	 * value sends it to the timeline. The description is the HTML-stripped text of the last
	 * content block whose type is "0", cut to 30 characters plus "......"; a 45-character text
	 * keeps its first 30 characters. list_content has to be set by a parse before this runs.
	 */
	private void wechatShare(final int flag)
	{
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = StringUtils.getShareUrl(tid);
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = title;
				String description = "";
				for (Content content : list_content)
				{
					if (content.getType().equals("0"))
					{
						description = HTMLSpirit.parseString(content.getInfo());
					}
				}
				if (description.length() > 30)
				{
					msg.description = description.substring(0, 30) + "......";
				}
				else
				{
					msg.description = description;
				}
				Bitmap thumb = BitmapFactory.decodeResource(getResources(),
						R.drawable.lxb_wenxin_logo);
				msg.setThumbImage(thumb);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The current time in milliseconds serves as the transaction id, so each request
				// gets its own id.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
						: SendMessageToWX.Req.WXSceneTimeline;
				// 调用api接口发送数据到微信
				iwxapi.sendReq(req);

			}
		}).start();
	}

	private void sinaShare()
	{
		Intent intent = new Intent(this, WBShareActivity.class);
		// The topic comes from postModel1 for a poll thread and from postModel otherwise. The
		// result comes back with request code 1.
		Topic topic = (poll.equals("1") ? postModel1 : postModel).topic;
		intent.putExtra("topic", topic);
		startActivityForResult(intent, 1);

	}

	/**
	 * Builds the same 30-character summary as wechatShare and sends it through QQShareUtil. The
	 * target link is built from topicid.
	 */
	protected void qqShare()
	{
		QQShareUtil qqShareUtil = new QQShareUtil(this);
		QQShareInfo shareInfo = new QQShareInfo();

		shareInfo.setTitle(title);
		String description = "";
		for (Content content : list_content)
		{
			if (content.getType().equals("0"))
			{
				description = HTMLSpirit.parseString(content.getInfo());
			}
		}
		if (description.length() > 30)
		{
			description = description.substring(0, 30) + "......";
		}
		shareInfo.setSummary(description);
		shareInfo.setTarget_url(StringUtils.getShareUrl(topicid));
		shareInfo
				.setImage_url("http://www.forum.example/uc_server/images/site_logo.png");
		qqShareUtil.shareToQQ(shareInfo);
	}

	private PollReceiver receiver;

	private int count;

	/**
	 * Favorite button. Sends addFavoriteThread with the current title, and callBack_mycollect
	 * chooses the icon from the server's result text.
	 */
	@SuppressWarnings("deprecation")
	public void post_shoucang_image(View view)
	{
		RequestParams params = new RequestParams("utf-8");
		params.addBodyParameter("action", "addFavoriteThread");
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("tid", tid);
		params.addBodyParameter("title", title);
		params.addBodyParameter("versionCode",
				BaseApplication.getAppVersionName());
		params.addBodyParameter("platform", "android");
		params.addBodyParameter("source", BaseApplication.getAppSource());
		params.addBodyParameter("time", StringUtils.getDateLine());
		httpUtils.send(HttpMethod.POST, check_collect, params,
				callBack_mycollect);

	}

	@SuppressWarnings("deprecation")
	public void post_fenxiang_image(View view)
	{
		View v = getLayoutInflater().inflate(R.layout.activity_share, null);
		TextView btn = (TextView) v.findViewById(R.id.share_btn_cancel);
		ImageView weixin = (ImageView) v.findViewById(R.id.share_weixin);
		ImageView weixin_friend = (ImageView) v
				.findViewById(R.id.share_weixin_friend);
		ImageView sina = (ImageView) v.findViewById(R.id.share_sina);
		ImageView qq = (ImageView) v.findViewById(R.id.share_qq);

		// The popup takes focus and gets a BitmapDrawable background; PopupWindow needs a
		// background for touches outside it to close it.
		popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.setAnimationStyle(R.style.pop_in_style);
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

		btn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss();
				Toast.makeText(ForumPostActivity.this, "取消分享",
						Toast.LENGTH_SHORT).show();

			}
		});

		weixin.setOnClickListener(l);
		weixin_friend.setOnClickListener(l);
		sina.setOnClickListener(l);
		qq.setOnClickListener(l);

	}

	/**
	 * One listener serves all four share buttons and routes by view id. Each branch starts its
	 * share and then closes the popup.
	 */
	OnClickListener l = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			if (v.getId() == R.id.share_weixin)
			{
				wechatShare(0);
				popupWindow.dismiss();

			}
			if (v.getId() == R.id.share_weixin_friend)
			{
				wechatShare(1);
				popupWindow.dismiss();

			}
			if (v.getId() == R.id.share_sina)
			{
				sinaShare();
				popupWindow.dismiss();
			}
			if (v.getId() == R.id.share_qq)
			{
				qqShare();
				popupWindow.dismiss();
			}

		}
	};

	/**
	 * Poll counterpart of callBack. It caches under "ForumpollList" for 48 hours, falls back to
	 * that cache on failure and renders through initForumListPoll.
	 */
	RequestCallBack callBack_poll = new RequestCallBack()
	{

		@Override
		public void onFailure(HttpException error, String msg)
		{
			forum_post_multiStateView
					.setViewState(MultiStateView.ViewState.CONTENT);
			String json_result = aCache.getAsString("ForumpollList");
			initForumListPoll(json_result);

		}

		@Override
		public void onSuccess(final ResponseInfo response)
		{
			forum_post_multiStateView
					.setViewState(MultiStateView.ViewState.CONTENT);
			String json_result = (String) response.result;
			aCache.put("ForumpollList", json_result, 60 * 60 * 48);
			initForumListPoll(json_result);

		}

	};

	private TopicPostContentAdapter adapter;

	private HttpUtils httpUtils_mycollect;

	/**
	 * Favorite state as loaded in initData: true when that response had status 4000.
	 */
	private Boolean bb = false;

	/**
	 * Opens the page-jump popup. It offers a reply button, a list with one entry per page, and
	 * first-page and last-page shortcuts, and it copies the current "page/d" text into the popup.
	 */
	@OnClick(R.id.imageView_container)
	public void showPageControllerView(View view)
	{
		DisplayMetrics dm            = new DisplayMetrics();
		getWindowManager ().getDefaultDisplay ().getMetrics (dm)  ;
		int heightPixels    = dm.heightPixels ;
		
		View v = getLayoutInflater().inflate(R.layout.page_controller_view,
				null);
		page_show_post_bottom_edit = (TextView) v
				.findViewById(R.id.page_show_post_bottom_edit);
		page_show_post_bottom_text = (TextView) v
				.findViewById(R.id.page_show_post_bottom_text);
		page_show_post_bottom_text.setText(show_post_bottom_text.getText()
				.toString());
		page_show_post_bottom_edit.setOnClickListener(new OnClickListener()
		{

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v)
			{
				if (preferencesUtil.get("group").equals("禁止发言"))
				{
					Toast.makeText(ForumPostActivity.this, "此账户已被禁止发言",
							Toast.LENGTH_SHORT).show();
				}
				else
				{
					Intent intent = new Intent();
					intent.putExtra("fid", fid);
					intent.putExtra("tid", tid);
					intent.putExtra("flag", "1");
					intent.putExtra("title", title);
					intent.putExtra("reply_pid", reply_posts_id);
					intent.putExtra("reply_authorid", userid);
					intent.putExtra("reply_author", username);
					intent.setClass(ForumPostActivity.this, ReplyedActivity.class);
					startActivityForResult(intent, 1);
				}
			}
		});
		popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);

		// 设置popupWindow的显示和消失动画
		popupWindow.setAnimationStyle(R.style.pop_in_style);

		int location[] = new int[2];

		v.getLocationOnScreen(location);

		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0],
				location[1] - popupWindow.getHeight());

		ListView listview = (ListView) v
				.findViewById(R.id.controller_listview_page);
		int totalnum;
		// The total reply count comes from the model that matches poll, so the popup needs the
		// first page to have been parsed.
		if (poll.equals("1"))
		{
			totalnum = postModel1.getTotal_num();
		}
		else
		{
			totalnum = postModel.getTotal_num();
		}
		// One list entry per page of 20 replies; a total of 45 gives three entries.
		List<String> list = getList(totalnum);

		PageControllerListItemAdapter adapter = new PageControllerListItemAdapter(
				context, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id)
			{
				// position starts at 0, so entry 0 is page 1. page is set before the request so
				// that later refresh and load-more continue from this page.
				show_post_bottom_text.setText((position + 1) + "/" + d);
				page = position + 1;
				popupWindow.dismiss();
				httpUtils.send(
						HttpMethod.GET,
						check_post_post + tid + "&uid=" + uid + "&pageno="
								+ (position + 1) + "&posttype=" + posttype
								+ "&time=" + StringUtils.getDateLine()
								+ "&versionCode="
								+ BaseApplication.getAppVersionName()
								+ "&source=" + BaseApplication.getAppSource()
								+ "&platform=android", new RequestCallBack()
						{

							@Override
							public void onSuccess(ResponseInfo response)
							{
								String json_result = (String) response.result;
								Gson gson = new Gson();
								Model postModel = gson
										.fromJson(
												json_result,
												new TypeToken<Model>()
												{
												}.getType());

								PostModel post = gson
										.fromJson(
												postModel.getResult(),
												new TypeToken<PostModel>()
												{
												}.getType());

								list_reply = post.getList();

								Message msg = new Message();
								msg.obj = list_reply;
								// Page 1 posts 1003, which shows the topic header. Any other page
								// posts 1002, which hides it. Both scroll to the top.
								if (position == 0)
								{
									msg.what = 1003;

								}
								else
								{
									msg.what = 1002;

								}

								handler.sendMessage(msg);
								show_post_bottom_text.setText((position + 1)
										+ "/" + d);

							}

							@Override
							public void onFailure(HttpException error,
									String msg)
							{
								Toast.makeText(ForumPostActivity.this,
										"请求服务器失败...", Toast.LENGTH_SHORT).show();

							}
						});

			}

		});

		TextView share_title1 = (TextView) v.findViewById(R.id.share_title1);
		TextView share_title2 = (TextView) v.findViewById(R.id.share_title);
		// First-page shortcut: always loads pageno 1 and posts 1003. page is not changed here.
		share_title1.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				show_post_bottom_text.setText("1" + "/" + d);
				popupWindow.dismiss();
				httpUtils.send(
						HttpMethod.GET,
						check_post_post + tid + "&uid=" + uid + "&pageno="
								+ 1 + "&posttype=" + posttype
								+ "&time=" + StringUtils.getDateLine()
								+ "&versionCode="
								+ BaseApplication.getAppVersionName()
								+ "&source=" + BaseApplication.getAppSource()
								+ "&platform=android", new RequestCallBack()
						{

							@Override
							public void onSuccess(ResponseInfo response)
							{
								String json_result = (String) response.result;
								Gson gson = new Gson();
								Model postModel = gson
										.fromJson(
												json_result,
												new TypeToken<Model>()
												{
												}.getType());

								PostModel post = gson
										.fromJson(
												postModel.getResult(),
												new TypeToken<PostModel>()
												{
												}.getType());

								Topic topic = post.getTopic();
								topic.getContent();
								list_reply = post.getList();
								Message msg = new Message();
								msg.obj = list_reply;
								msg.what = 1003;
								handler.sendMessage(msg);
							}

							@Override
							public void onFailure(HttpException error,
									String msg)
							{
								Toast.makeText(ForumPostActivity.this,
										"请求服务器失败...", Toast.LENGTH_SHORT).show();

							}
						});

			}
		});
		share_title2.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Last-page shortcut. A d of 0, meaning no replies were counted, is raised to 1 so
				// that a valid pageno is sent. Code 1002 hides the header.
				if (d == 0)
				{
					d = 1;
				}
				show_post_bottom_text.setText(d + "/" + d);
				popupWindow.dismiss();
				httpUtils.send(
						HttpMethod.GET,
						check_post_post + tid + "&uid=" + uid + "&pageno="
								+ d + "&posttype=" + posttype
								+ "&time=" + StringUtils.getDateLine()
								+ "&versionCode="
								+ BaseApplication.getAppVersionName()
								+ "&source=" + BaseApplication.getAppSource()
								+ "&platform=android", new RequestCallBack()
						{

							@Override
							public void onSuccess(ResponseInfo response)
							{
								String json_result = (String) response.result;
								Gson gson = new Gson();
								Model postModel = gson
										.fromJson(
												json_result,
												new TypeToken<Model>()
												{
												}.getType());

								PostModel post = gson
										.fromJson(
												postModel.getResult(),
												new TypeToken<PostModel>()
												{
												}.getType());

								Topic topic = post.getTopic();
								topic.getContent();
								list_reply = post.getList();
								Message msg = new Message();
								msg.obj = list_reply;
								msg.what = 1002;
								handler.sendMessage(msg);
							}

							@Override
							public void onFailure(HttpException error,
									String msg)
							{
								Toast.makeText(ForumPostActivity.this,
										"请求服务器失败...", Toast.LENGTH_SHORT).show();

							}
						});

			}
		});

	}

	private String createdate;

	private String info;

	private HttpUtils httpUtils;

	/**
	 * Reply to the topic itself. reply_pid and the author are taken from the topic of whichever
	 * model matches poll, and flag "1" marks a topic reply. The result comes back to
	 * onActivityResult with request code 1.
	 */
	@OnClick(R.id.post_text_huifu1)
	public void OnClickPostTextHuifu(View v)
	{

		if (preferencesUtil.get("group").equals("禁止发言"))
		{
			Toast.makeText(ForumPostActivity.this, "此账户已被禁止发言",
					Toast.LENGTH_SHORT).show();

		}
		else
		{
			String reply_pid;
			String reply_authorid;
			String reply_author;
			if (poll.equals("1"))
			{
				reply_pid = postModel1.getTopic().getReply_posts_id();
				reply_authorid = postModel1.getTopic().getUserid();
				reply_author = postModel1.getTopic().getUsername();
			}
			else
			{
				reply_pid = postModel.getTopic().getReply_posts_id();
				reply_authorid = postModel.getTopic().getUserid();
				reply_author = postModel.getTopic().getUsername();
			}
			Intent intent = new Intent();
			intent.putExtra("fid", fid);
			intent.putExtra("tid", tid);
			intent.putExtra("flag", "1");
			intent.putExtra("title", title);
			intent.putExtra("reply_pid", reply_pid);
			intent.putExtra("reply_authorid", reply_authorid);
			intent.putExtra("reply_author", reply_author);
			intent.setClass(ForumPostActivity.this, ReplyedActivity.class);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Second reply button. It builds the same request as OnClickPostTextHuifu.
	 */
	@OnClick(R.id.textView2_huifu)
	public void intentPost(View v)
	{

		if (preferencesUtil.get("group").equals("禁止发言"))
		{
			Toast.makeText(ForumPostActivity.this, "此账户已被禁止发言",
					Toast.LENGTH_SHORT).show();

		}
		else
		{
			String reply_pid;
			String reply_authorid;
			String reply_author;
			if (poll.equals("1"))
			{
				reply_pid = postModel1.getTopic().getReply_posts_id();
				reply_authorid = postModel1.getTopic().getUserid();
				reply_author = postModel1.getTopic().getUsername();
			}
			else
			{
				reply_pid = postModel.getTopic().getReply_posts_id();
				reply_authorid = postModel.getTopic().getUserid();
				reply_author = postModel.getTopic().getUsername();
			}
			Intent intent = new Intent();
			intent.putExtra("fid", fid);
			intent.putExtra("tid", tid);
			intent.putExtra("flag", "1");
			intent.putExtra("title", title);
			intent.putExtra("reply_pid", reply_pid);
			intent.putExtra("reply_authorid", reply_authorid);
			intent.putExtra("reply_author", reply_author);
			intent.setClass(ForumPostActivity.this, ReplyedActivity.class);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Base URL for one page of a poll thread. platform=android is already part of it, so the
	 * appended parameters add it a second time.
	 */
	private static final String check_post_poll = PropertiesUtil
			.getServerAddress()
			+ "post.action?action=getPollPostList&platform=android&tid=";
	/**
	 * Decides the kind of thread and starts the first load. A failed poll check does nothing, so
	 * no page is loaded.
	 */
	RequestCallBack callBack_get_poll = new RequestCallBack()
	{

		@Override
		public void onFailure(HttpException error, String msg)
		{

		}

		@Override
		public void onSuccess(ResponseInfo response)
		{
			String json_result = (String) response.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(json_result, new TypeToken<Model>()
			{
			}.getType());
			// Only the exact result text "不是投票帖子" gives "0"; any other text, errors included,
			// gives "1". initView runs next because the listeners it sets depend on poll.
			if (model.getResult().equals("不是投票帖子"))
			{
				poll = "0";
			}
			else
			{
				poll = "1";
			}
			initView();
			if (poll.equals("1"))
			{
				post_poll_layout.setVisibility(View.VISIBLE);
				httpUtils = new HttpUtils();
				httpUtils
						.send(HttpMethod.GET,
								check_post_poll + tid + "&uid=" + uid
										+ "&pageno=" + page + "&posttype="
										+ posttype + "&time="
										+ StringUtils.getDateLine()
										+ "&versionCode="
										+ BaseApplication.getAppVersionName()
										+ "&source="
										+ BaseApplication.getAppSource()
										+ "&platform=android", callBack_poll);
			}
			else
			{
				httpUtils = new HttpUtils();
				httpUtils.send(HttpMethod.GET, check_post_post + tid + "&uid="
						+ uid + "&pageno=" + page + "&posttype=" + posttype
						+ "&time=" + StringUtils.getDateLine() + "&versionCode="
						+ BaseApplication.getAppVersionName() + "&source="
						+ BaseApplication.getAppSource() + "&platform=android",
						callBack);
			}

		}

	};

	/**
	 * Turns a reply total into page labels, with 20 replies per page. 40 gives 2.0 and two labels,
	 * 41 gives 2.05, which rounds up to three labels, and 0 gives an empty list. The DecimalFormat
	 * "0" turns the whole double into a string for parseInt.
	 */
	public static List<String> getList(double totalnum)
	{
		double num = totalnum / 20;
		double c = Math.ceil(num);
		DecimalFormat d = new DecimalFormat("0");
		int d1 = Integer.parseInt(d.format(c));
		list_reply_count = new ArrayList<String>();
		for (int i = 0; i < d1; i++)
		{
			list_reply_count.add("第" + (i + 1) + "页");
		}
		return list_reply_count;

	}

	/**
	 * Shows the all-posts and only-author dropdown under the tapped view, creating it on the first
	 * call. Both options reload page 1 through callBack; the only-author option sends posttype 2.
	 * The header label is set to the all-posts text each time the dropdown opens.
	 */
	public void tieziquanwen(View view)
	{
		textView1.setText("阅读全文");
		if (rightTopWindow == null)
		{
			View contentView = null;

			contentView = getLayoutInflater().inflate(R.layout.tiezi_item,
					null);
			tieziquanwen = (ImageView) contentView
					.findViewById(R.id.tieziquanwen);
			zhikanlouzhu = (ImageView) contentView
					.findViewById(R.id.zhikanlouzhu);
			tieziquanwen.setImageResource(R.drawable.yuedu_click_image);
			zhikanlouzhu.setImageResource(R.drawable.zhikan_image);
			tieziquanwen.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					textView1.setText("阅读全文");
					tieziquanwen.setImageResource(R.drawable.yuedu_click_image);
					zhikanlouzhu.setImageResource(R.drawable.zhikan_image);
					httpUtils.send(
							HttpMethod.GET,
							check_post_post + tid + "&uid=" + uid + "&pageno="
									+ 1 + "&posttype=" + posttype
									+ "&time=" + StringUtils.getDateLine()
									+ "&versionCode="
									+ BaseApplication.getAppVersionName()
									+ "&source=" + BaseApplication.getAppSource()
									+ "&platform=android", callBack);
					rightTopWindow.dismiss();
				}
			});
			zhikanlouzhu.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					textView1.setText("只看楼主");
					tieziquanwen.setImageResource(R.drawable.yuedu_image);
					zhikanlouzhu.setImageResource(R.drawable.zhikan_click_image);
					httpUtils.send(
							HttpMethod.GET,
							check_post_post + tid + "&uid=" + uid + "&pageno="
									+ 1 + "&posttype=" + 2
									+ "&time=" + StringUtils.getDateLine()
									+ "&versionCode="
									+ BaseApplication.getAppVersionName()
									+ "&source=" + BaseApplication.getAppSource()
									+ "&platform=android", callBack);
					rightTopWindow.dismiss();
				}
			});

			// The popup is built in a local variable with the same name and then stored in the
			// field, so later calls reuse it.
			PopupWindow rightTopWindow = new PopupWindow(contentView,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screen_width = dm.widthPixels;
			rightTopWindow.setWidth(screen_width);
			rightTopWindow.setFocusable(true);
			rightTopWindow.setOutsideTouchable(true);
			rightTopWindow.setBackgroundDrawable(new BitmapDrawable());
			rightTopWindow.update();
			this.rightTopWindow = rightTopWindow;
		}
		rightTopWindow.showAsDropDown(view, 0, 0);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Session tracking for Umeng analytics. Each onResume is paired with the onPause call
		// below.
		MobclickAgent.onResume(ForumPostActivity.this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(ForumPostActivity.this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Undoes the registration made in initData.
		unregisterReceiver(receiver);
	}

	/**
	 * Renders one normal post-list response. Status 9000 fills the topic fields and both lists.
	 * Any other status shows the server's text and finishes the screen. A null parse, which Gson
	 * returns for null input, only shows the generic error string.
	 */
	public void initForumList(String json_result)
	{

		Gson gson = new Gson();
		Model model = gson.fromJson(json_result, new TypeToken<Model>()
		{
		}.getType());
		if (model == null)
		{
			Toast.makeText(this,
					getResources().getString(R.string.http_response_error),
					Toast.LENGTH_SHORT).show();
		}
		else
		{
			if (model.getStatus().equals("9000"))
			{
				postModel = gson.fromJson(model.getResult(),
						new TypeToken<PostModel>()
						{
						}.getType());
				createdate = postModel.topic.getCreatedate();
				userid = postModel.topic.getUserid();
				usericon = postModel.topic.getUsericon();
				username = postModel.topic.getUsername();
				userlevel = postModel.topic.getUserlevel();
				replies = postModel.topic.getReplies();
				title = postModel.topic.getTitle();
				topicid = postModel.topic.getTopicid();
				topictype = postModel.topic.getTopicid();
				reply_posts_id = postModel.topic.getReply_posts_id();
				list_content = postModel.getTopic().getContent();
				// total_num 41 gives 41 / 20 = 2.05, which rounds up to d = 3 and the indicator
				// "1/3". total_num 0 gives d = 0, and the indicator shows "1/1".
				double totalnum = postModel.getTotal_num();

				double num = totalnum / 20;
				double c = Math.ceil(num);
				DecimalFormat df = new DecimalFormat("0");
				d = Integer.parseInt(df.format(c));
				if (d == 0)
				{
					show_post_bottom_text.setText("1/1");
				}
				else
				{
					show_post_bottom_text.setText("1/" + d);
				}

				if (replies == null)
				{
					replies = "0";
				}
				// The avatar is loaded into the rounded image view through the application's
				// BitmapUtils instance.
				BitmapUtils bitmapUtils = BaseApplication
						.getBitmapUtilsNoCache();

				bitmapUtils.display(userurl, usericon);
				user_level.setImageResource(AuthorLevelUtil
						.getUserLevelIcon(userlevel));

				post_title.setText(title);
				username_text.setText(username);
				// createdate is a numeric string that TimesUtils formats. When it is null, the
				// date view keeps its previous text.
				if (createdate != null)
				{
					String display = TimesUtils.parseTime(Long
							.parseLong(createdate));
					create_date.setText(display);
				}
				// Page 1 shows the topic body and the praise and reply widgets. Later pages hide
				// the header, show "page/d" and scroll to the bottom. The reply list is re-bound
				// in both cases.
				if (page == 1)
				{
					post_text_zan1.setVisibility(View.VISIBLE);
					imageView2_huifu1.setVisibility(View.VISIBLE);
					adapter = new TopicPostContentAdapter(list_content, this,
							tid, screen_width);
					topic_listview_content.setAdapter(adapter);
					list_reply = postModel.getList();
					listAdapter.setDataSource(list_reply);
					reply_post_listview.setAdapter(listAdapter);
				}
				else
				{
					invisiableLayout();
					show_post_bottom_text.setText(page + "/" + d);
					scrollView1.fullScroll(ScrollView.FOCUS_DOWN);
					list_reply = postModel.getList();
					listAdapter.setDataSource(list_reply);
					reply_post_listview.setAdapter(listAdapter);
				}

			}
			else
			{
				Toast.makeText(this, model.getResult(),
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}

	}

	@ViewInject(R.id.post_layout_container_scrollview)
	private CustomScrollView scrollView1 = null;

	/**
	 * Hides the topic header widgets on pages after the first. visiableLayout reverses it for the
	 * same seven views, and the handler codes call one or the other.
	 */
	public void invisiableLayout()
	{
		post_jubao_image.setVisibility(View.GONE);
		post_zan_image.setVisibility(View.GONE);
		post_list_louzhu_layout.setVisibility(View.GONE);
		post_text_zan1.setVisibility(View.GONE);
		imageView2_huifu1.setVisibility(View.GONE);
		post_list_title.setVisibility(View.GONE);
		post_text_huifu1.setVisibility(View.GONE);
		
	}
	public void visiableLayout()
	{
		post_jubao_image.setVisibility(View.VISIBLE);
		post_zan_image.setVisibility(View.VISIBLE);
		post_list_louzhu_layout.setVisibility(View.VISIBLE);
		post_text_zan1.setVisibility(View.VISIBLE);
		imageView2_huifu1.setVisibility(View.VISIBLE);
		post_list_title.setVisibility(View.VISIBLE);
		post_text_huifu1.setVisibility(View.VISIBLE);
		
	}
	/**
	 * Renders a poll thread. Unlike initForumList it checks no status: any parsed Model is treated
	 * as a poll page. It also shows the title and praise rows, and always binds the topic content
	 * and the first reply list.
	 */
	public void initForumListPoll(String json_result)
	{

		Gson gson = new Gson();
		Model model = gson.fromJson(json_result, new TypeToken<Model>()
		{
		}.getType());
		if (model == null)
		{
			Toast.makeText(this,
					getResources().getString(R.string.http_response_error),
					Toast.LENGTH_SHORT).show();
			return;
		}

		postModel1 = gson.fromJson(model.getResult(),
				new TypeToken<PostModel>()
				{
				}.getType());

		createdate = postModel1.topic.getCreatedate();
		userid = postModel1.topic.getUserid();
		usericon = postModel1.topic.getUsericon();
		username = postModel1.topic.getUsername();
		userlevel = postModel1.topic.getUserlevel();
		replies = postModel1.topic.getReplies();
		title = postModel1.topic.getTitle();
		topicid = postModel1.topic.getTopicid();
		topictype = postModel1.topic.getTopicid();
		reply_posts_id = postModel1.topic.getReply_posts_id();
		list_content = postModel1.getTopic().getContent();
		title_linear.setVisibility(View.VISIBLE);
		dianzan_relative.setVisibility(View.VISIBLE);
		// Computes the page count the same way as initForumList, for example a total of 41 gives 3
		// pages.
		double totalnum = postModel1.getTotal_num();

		double num1 = totalnum / 20;
		double c1 = Math.ceil(num1);
		DecimalFormat df1 = new DecimalFormat("0");
		d = Integer.parseInt(df1.format(c1));
		if (d == 0)
		{
			show_post_bottom_text.setText("1/1");
		}
		else
		{
			show_post_bottom_text.setText("1/" + d);
		}

		if (replies == null)
		{
			replies = "0";
		}

		Integer.valueOf(replies).intValue();
		if (title != "")
		{
			post_title.setText(title);
			username_text.setText(username);
			// 填充头像
			BitmapUtils bitmapUtils = BaseApplication.getBitmapUtilsNoCache();
			bitmapUtils.display(userurl, usericon);
			user_level.setImageResource(AuthorLevelUtil
					.getUserLevelIcon(userlevel));
			long d2 = Long.parseLong(createdate);
			String display = TimesUtils.parseTime(d2);
			create_date.setText(display);
		}

		adapter = new TopicPostContentAdapter(list_content, this, tid,
				screen_width);
		topic_listview_content.setAdapter(adapter);
		list_reply = postModel1.getList();
		listAdapter.setDataSource(list_reply);
		reply_post_listview.setAdapter(listAdapter);
		Topic topicPoll = postModel1.getTopic();
		PollVO pollVO = topicPoll.getPollVO();
		// An expiration of "0" marks the poll as ended. The options are still bound so the results
		// show, the vote button is hidden and the ended message is displayed. Otherwise a flag of
		// "0" shows the vote button, and any other flag shows the message view with its existing
		// text.
		if (pollVO.getExpiration().equals("0"))
		{
			String votersCount = pollVO.getVoters();
			List<PollOptionVO> optionVO = pollVO.getList();
			StringBuilder sb = new StringBuilder();
			String poll_type = pollVO.getMultiple();
			// getMultiple "1" selects the multiple-choice prefix. With maxchoices 3 and 12 voters,
			// the summary ends in "最多可选3项 , 共有12人参与投票".
			if (poll_type.equals("1"))
			{
				sb.append("多选票项:最多可选");
			}
			else
			{
				sb.append("单选票项:最多可选");
			}
			sb.append(pollVO.getMaxchoices() + "项" + " , " + "共有");
			sb.append(votersCount + "人参与投票");
			poll_text.setText(sb.toString());

			adadpter = new PollAdadpter(optionVO, ForumPostActivity.this,
					votersCount, pollVO.getFlag(), poll_image, tid,
					pollVO.getExpiration(), pollVO.getMaxchoices());
			poll_post_listview.setAdapter(adadpter);
			poll_image.setVisibility(View.GONE);
			poll_message.setVisibility(View.VISIBLE);
			poll_message.setText("投票已结束...");
			scrollView1.scrollTo(0, 0);

		}
		else
		{
			String votersCount = pollVO.getVoters();
			List<PollOptionVO> optionVO = pollVO.getList();
			StringBuilder sb = new StringBuilder();
			String poll_type = pollVO.getMultiple();
			if (poll_type.equals("1"))
			{
				sb.append("多选票项:最多可选");
			}
			else
			{
				sb.append("单选票项:最多可选");
			}
			sb.append(pollVO.getMaxchoices() + "项" + " , " + "共有");
			sb.append(votersCount + "人参与投票");
			poll_text.setText(sb.toString());

			adadpter = new PollAdadpter(optionVO, ForumPostActivity.this,
					votersCount, pollVO.getFlag(), poll_image, tid,
					pollVO.getExpiration(), pollVO.getMaxchoices());
			poll_post_listview.setAdapter(adadpter);
			if (pollVO.getFlag().equals("0"))
			{
				poll_image.setVisibility(View.VISIBLE);
				poll_message.setVisibility(View.GONE);

			}
			else
			{
				poll_image.setVisibility(View.GONE);
				poll_message.setVisibility(View.VISIBLE);

			}
		}

	}

	/**
	 * The superclass finishes the activity, and the slide animation is then set for the exit.
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

}
