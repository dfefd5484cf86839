/*
 * Shows the forum-board screen, which has a rotating banner carousel, the list of boards the user
 * follows, and an expandable list of other boards that can be followed. onCreate requests the
 * banners, registers the broadcast receiver, reads the uid, and then requests the followed boards.
 * Each response is cached with ACache, and a failed request falls back to the cached JSON. The
 * followed board ids in mlist_fid are shared by the list parser, the "more" list filter and the
 * follow handler, and they are also saved to preferences and sent as push tags. handlerB drives
 * the carousel timer, and handler1 builds the unfollowed list on the main thread.
 */
package com.garrilor.android.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.garrilor.android.adapter.ForumAdapter;
import com.garrilor.android.adapter.ForumOtherAdapter;
import com.garrilor.android.base.AppManager;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.cachehelp.ACache;
import com.garrilor.android.utils.AnimationControllerUtils;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.view.MultiStateView;
import com.garrilor.android.vo.BannerVO;
import com.garrilor.android.vo.ForumVO;
import com.garrilor.android.vo.Model;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.tag.TagManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForumActivity extends BaseActivity {
	@ViewInject(R.id.main_forum_multiStateView) private MultiStateView mMultiStateView;
	@ViewInject(R.id.forum_listview)     private ListView mListView;
	@ViewInject(R.id.load_more) private Button more_btn;
	@ViewInject(R.id.more_list) private ListView more_list;
	@ViewInject(R.id.reg_text) private TextView reg_text;
	private ScrollView scrollView;
	private ForumAdapter mAdapter;
	private ForumOtherAdapter forum_other_Adapter;
	/**
	 * Boards from the all-boards response whose fid is not in mlist_fid; clicks in more_list index
	 * into it.
	 */
	private List<ForumVO>      other_list;
	private List<ForumVO>      list_1;
	private List<ForumVO>    all_list;
	@ViewInject(R.id.viewpager) private List<ForumVO> mlist;
	/**
	 * Fids of followed boards, stored as strings, so every lookup compares against getFid() + "".
	 */
	private List<String> mlist_fid;
	private String fid;
	private String uid;
	private PushAgent mPushAgent;
	private Context context;
	private SharedPreferencesUtil preferencesUtil;
	/**
	 * Callers append the uid directly after this prefix, so it must keep ending in "uid=".
	 */
	private static final String get_forum_list = PropertiesUtil.getServerAddress()+"forum.action?action=getForumList&uid=";
	private static String getAllForumList      = PropertiesUtil.getServerAddress()+"forum.action?action=getAllForumList&source="+BaseApplication.getAppSource()+"&versionCode="+BaseApplication.getAppVersionName()+"&platform=android";
	private static final String add_attention_forum = PropertiesUtil.getServerAddress()+"forum.action?action=attentionForum&";
	private HttpUtils httpUtils;
	private boolean is_first = true;
	private ForumListReceiver receiver;
	/**
	 * Tracks whether more_list is shown; handler1 flips it and the receiver resets it to false.
	 */
	boolean is_visiable = false;
	/**
	 * Guards registerReceiver in initData so this instance registers its receiver only once.
	 */
	private boolean receive_flag = true;
	String title,icon,threads,post,fid2,views;
	int jinri;
	private ACache aCache; 
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forum);
		// Must follow setContentView so the @ViewInject fields resolve against the inflated
		// layout; every later step reads them.
		ViewUtils.inject(this);
		this.preferencesUtil = getPreferencesUtil(this);
		aCache=ACache.get(this);
		//从服务器获取板块列表，用户关注的版块列表，其余的列表use handler 1 to show results;
		initBannerList();
		initData();
		// Loads uid, which initView appends to the followed-list URL, so it must run before
		// initView.
		findViewById();
		initView();	
	}



	
	private void initBannerList(){
		HttpUtils httpUtils = new HttpUtils();
		String url = PropertiesUtil.getServerAddress()+"forum.action?action=getBannerList";
		// Asynchronous; bannerListCallBack receives the result on success and on failure alike.
		httpUtils.send(HttpRequest.HttpMethod.GET,url+"&versionCode="+BaseApplication.getAppVersionName()+"&platform=android&page=2",bannerListCallBack);
	
	
	
	}
	RequestCallBack<String> bannerListCallBack = new RequestCallBack<String>(){

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			/**
			 * 没网络就加载缓存的
			 */
			String json = aCache.getAsString("bannerList");
			// If nothing was cached, json is null; Gson then returns a null model, and no carousel
			// is built.
			initForumBannerList(json);
					
		}

		@Override
		public void onSuccess(ResponseInfo arg0) {
			String json = (String) arg0.result;
			/**
			 * 将banner缓存收藏48小时
			 */
			aCache.put("bannerList", json, 172800);
			// Cached before parsing so an offline start can rebuild the carousel from this
			// response.
			initForumBannerList(json);
		}
		
	};
	/**
	 * Builds the carousel from a Model response; the result is parsed into banners only when the
	 * status is "9000", and one ImageView, with a dot for each of the first five, is built per
	 * banner.
	 */
	public void initForumBannerList(String result) {
		Gson gson = new Gson();
		Model model = gson.fromJson(result, new TypeToken<Model>() {
		}.getType());
		if(model != null){
			if (model.getStatus().equals("9000")) {

				list = gson.fromJson(model.getResult(),
						new TypeToken<List<BannerVO>>() {
						}.getType());

			}
			// With a status other than "9000", list keeps its earlier value, so on a first load it
			// is still null and nothing is built.
			if (list == null) {
				return;
			}
			imageUrls = new ArrayList<String>();
			for (BannerVO banner : list) {
				imageUrls.add(banner.getImageurl());
			}
			imageViews = new ArrayList<ImageView>();
			for (int i = 0; i < list.size(); i++) {
				ImageView iv = new ImageView(this);

				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(imageUrls.get(i), iv);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageViews.add(iv);
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Reads currentItem at click time rather than the loop index;
						// onPageSelected keeps it equal to the page on screen, so the shown banner
						// is the one opened.
						BannerVO bannerVo = list.get(currentItem);
						if (bannerVo.getType().equals("url")) {
							Intent intent = new Intent(ForumActivity.this,
									WebViewActivity.class);
							intent.putExtra("url", bannerVo.getUrl());
							startActivity(intent);

						} else {
							Intent intent = new Intent();
							intent.putExtra("tid", list.get(currentItem)
									.getTid());
							intent.putExtra("uid", uid);
							intent.putExtra("fid", list.get(currentItem)
									.getFid());
							intent.putExtra("page", "1");
							intent.putExtra("title", list.get(currentItem)
									.getComefrom());
							intent.setClass(context, ForumPostActivity.class);
							context.startActivity(intent);
						}

					}
				});

			}
			// Dots 0 and 1 are always used, and dots 2 to 4 are shown as the banner count reaches
			// 3, 4 and 5; with 4 banners, dots 0 to 3 are used, and with more than 5, later pages
			// have no dot.
			dots = new ArrayList<View>();
			dots.add(findViewById(R.id.v_dot0));
			dots.add(findViewById(R.id.v_dot1));

			if (list.size() >= 3) {
				findViewById(R.id.v_dot2).setVisibility(View.VISIBLE);
				dots.add(findViewById(R.id.v_dot2));
			}
			if (list.size() >= 4) {
				findViewById(R.id.v_dot3).setVisibility(View.VISIBLE);
				dots.add(findViewById(R.id.v_dot3));
			}
			if (list.size() >= 5) {
				findViewById(R.id.v_dot4).setVisibility(View.VISIBLE);
				dots.add(findViewById(R.id.v_dot4));
			}

			viewPager = (ViewPager) findViewById(R.id.vp);

			viewPager.setFocusable(true);
			viewPager.setFocusableInTouchMode(true);
			viewPager.requestFocus();
			pageAdapter = new MyAdapter();
			viewPager.setAdapter(pageAdapter);
			viewPager.setCurrentItem(0);
			viewPager.setOnPageChangeListener(new MyPageChangeListener());
			// During a drag, the outer ScrollView is told not to intercept, so horizontal swipes
			// reach the pager; up or cancel hands control back.
			viewPager.setOnTouchListener(new View.OnTouchListener() {

				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					switch (arg1.getAction()) {
					case MotionEvent.ACTION_DOWN:
						break;
					case MotionEvent.ACTION_MOVE:
						scrollView.requestDisallowInterceptTouchEvent(true);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						scrollView.requestDisallowInterceptTouchEvent(false);
						break;
				
					}
					// Every touch clears canMove, so the next timer tick skips one automatic
					// advance; returning false lets the ViewPager still handle the event.
					canMove = false;
					return false;

				}
			});
			
		}
		
	}

	/**
	 * Index i in imageUrls and imageViews matches index i in list.
	 */
	private List<String> imageUrls ;
	private List<ImageView> imageViews ;
	private ViewPager viewPager;
	private MyAdapter pageAdapter;
	/**
	 * Shared by the timer, the page listener and the banner click handler.
	 */
	private int currentItem  = 0;
	/**
	 * True while the pager is being dragged (state 1) and false once it is idle (state 0).
	 */
	boolean nowAction = false;
	private List<View> dots;
	private List<BannerVO> list;
	@SuppressLint({ "HandlerLeak", "HandlerLeak" })
	private Handler handlerB = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// While imageViews is null, a tick is consumed without posting another, so the loop
			// resumes only when onStart posts again.
			if(imageViews!=null){
				switch (msg.what) {
				case 101:
					if(canMove && imageViews.size() > 0){
						currentItem = (currentItem + 1) % imageViews.size();
						viewPager.setCurrentItem(currentItem);
					}else{
						// A blocked tick only re-arms canMove, so the pager moves again on the
						// tick after.
						canMove = true;
					}
					handlerB.sendEmptyMessageDelayed(101, 5000);
					break;

				default:
					break;
				}
			}
		};
	};
	@Override
	protected void onStart() {
		super.onStart();
		// Removing pending ticks first keeps repeated onStart calls from stacking several loops
		// that would each advance the pager.
		handlerB.removeMessages(101);
		handlerB.sendEmptyMessageDelayed(101, 5000);
	}

	@Override
	protected void onStop() {
		super.onStop();
		
	}
	/**
	 * 触摸轮播图后置为false，跳过一次自动翻页。
	 */
	private boolean canMove = true;
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			if (arg0 == 0) {
				nowAction = false;
			}
			if (arg0 == 1) {
				nowAction = true;
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Syncing currentItem lets the timer continue from a page that was swiped by hand.
			currentItem = position;
			changeDotsBg(currentItem % imageViews.size());

		}
		/**
		 * Resets every dot and then highlights the one for this page if it exists; pages past the
		 * fifth leave all dots normal.
		 */
		private void changeDotsBg(int currentitem) {

			for (int i = 0; i < dots.size(); i++) {
				dots.get(i).setBackgroundResource(R.drawable.dot_normal);
			}
			if (currentitem < dots.size()) {
				dots.get(currentitem).setBackgroundResource(R.drawable.dot_focused);
			}
		}

	}
	/**
	 * Pages are the prebuilt ImageViews, so the count equals the banner count; destroyItem does
	 * nothing, so views stay attached between visits.
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {

			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

		@Override
		public Object instantiateItem(View arg0, int position) {
			View view ;
			if(position % imageViews.size()<0){
				view = imageViews.get(imageViews.size()+position);
			}else{
				view = imageViews.get(position % imageViews.size());
			}

			// A View can have only one parent, so it is detached from any earlier parent before it
			// is added again; this covers re-instantiation too, since destroyItem never removes
			// views.
			ViewParent vp = view.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(view);
			}
			((ViewPager) arg0).addView(view);
			return view;
		}

	}

	/**
	 * Handles the followed-boards request from initView and from the receiver; on success it
	 * caches the JSON and parses it, and on failure it parses the cache.
	 */
	RequestCallBack listcallBack = new RequestCallBack() {
		@Override
		public void onSuccess(ResponseInfo arg0) {
			mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
			mlist = new ArrayList<ForumVO>();
			String json = (String) arg0.result;
			aCache.put("forumList", json, 172800);
			initForumList(json);
		}
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			mlist = new ArrayList<ForumVO>();
			/**
			 * 没网络就加载缓存的
			 */
			String json = aCache.getAsString("forumList");
			// With no cache, json is null and initForumList takes its null-model path to the login
			// screen.
			initForumList(json);
		}
	};
	@Override
	protected void findViewById() {
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		uid = preferencesUtil.get("uid");
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					mPushAgent.addAlias(uid, "garrilor");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 indexes mlist, which is the list handed to mAdapter, so the two must stay
				// in step.
				title = mlist.get(arg2).getName();
				jinri = mlist.get(arg2).getTodayposts();
				fid = mlist.get(arg2).getFid() + "";
				icon = mlist.get(arg2).getIcon_url();
				post = mlist.get(arg2).getThreads() + "";
				threads = mlist.get(arg2).getPosts() + "";
				views = mlist.get(arg2).getViews();
				Intent intent = new Intent();
				intent.putExtra("views", views);
				intent.putExtra("post", post);
				intent.putExtra("threads", threads);
				intent.putExtra("jinri", "今日"+jinri);
				intent.putExtra("title", title);
				intent.putExtra("icon", icon);
				// Boards opened from this list send "1" as the comment extra; boards opened from
				// the more list send "2".
				intent.putExtra("comment", "1");
				intent.putExtra("fid", fid);
				intent.setClass(ForumActivity.this, ForumThreadActivity.class);
				ForumActivity.this.startActivity(intent);
				
			}
		});

	}

	/**
	 * Resets the push tags and then adds one tag per fid on a background thread; ["3", "7"] gives
	 * "forum3" and "forum7".
	 */
	private void addForumTags(final List<String> fids) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					TagManager tm = mPushAgent.getTagManager();
					tm.reset();
					for (String tag : fids) {
						tm.add("forum" + tag);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void initView() {
		// The banner touch listener uses scrollView, so it must be set before the user touches the
		// carousel.
		scrollView = (ScrollView) this.findViewById(R.id.ScrollView_zhu);
		list_1     = new ArrayList<ForumVO>();
		httpUtils  = new HttpUtils();
		//向服务器发送请求
		httpUtils.send(
			HttpRequest.HttpMethod.GET,
			get_forum_list + uid + "&user_type=common&time=" +StringUtils.getDateLine() + "&versionCode="+BaseApplication.getAppVersionName()+"&source="+BaseApplication.getAppSource() + "&platform=android",listcallBack);
		is_first = false;
		// Each press fetches all boards again, and handler1 both rebuilds more_list and toggles
		// its visibility, so hiding the list also costs a request.
		more_btn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				//从服务器获取版块列表，所有的版块列表，
				all_list = new ArrayList<ForumVO>();
				new Thread(new Runnable() {

					@Override
					public void run() {
						httpUtils.send(HttpRequest.HttpMethod.GET, getAllForumList,new RequestCallBack() {

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								Toast.makeText(ForumActivity.this, getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(ResponseInfo arg0) {
								String json = (String) arg0.result;
								Gson gson = new Gson();
								Model model = gson.fromJson(json, new TypeToken<Model>() {
								}.getType());
								if (model == null) {
									Toast.makeText(ForumActivity.this,
											getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT)
											.show();
								} else if (model.getStatus().equals("9000")) {
									all_list = gson.fromJson(model.getResult(),
											new TypeToken<List<ForumVO>>() {
											}.getType());
									// 交给handler1显示未关注的版块
									Message message = new Message();
									message.obj = all_list;
									message.what = 2;
									// Handing the list to handler1 keeps the adapter and view work
									// on the thread handler1 was created on, which is the main
									// thread.
									handler1.sendMessage(message);
								} else {
									Toast.makeText(ForumActivity.this, "没有更多板块...",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}).start();

			}
		});

	}

	/**
	 * Keeps only the boards whose fid appears in the forum_list string, stores that string in
	 * preferences, and rebuilds the main adapter.
	 */
	RequestCallBack allForumlistCallBack = new RequestCallBack() {

		@Override
		public void onStart() {
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(ForumActivity.this, getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
			
		}

		@Override
		public void onSuccess(ResponseInfo arg0) {
			String json = (String) arg0.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(json, new TypeToken<Model>() {
			}.getType());
			if (model == null) {
				Toast.makeText(ForumActivity.this,
						getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT)
						.show();
			} else {
				if (model.getStatus().equals("9000")) {
					all_list = gson.fromJson(model.getResult(),
							new TypeToken<List<ForumVO>>() {
							}.getType());

					// Depends on forum_list, which initForumList has already set.
					mlist_fid = StringUtils.parseString(forum_list);
					mlist = new ArrayList<ForumVO>();
					for (ForumVO vo : all_list) {
						if (mlist_fid.contains(vo.getFid() + "")) {
							mlist.add(vo);
						}
					}
					Map<String, String> map1 = new HashMap<String, String>();
					map1.put("forum_list", forum_list);
					preferencesUtil.add(map1);
					mAdapter = new ForumAdapter(mlist, ForumActivity.this);
					mListView.setAdapter(mAdapter);

				} else {
					Toast.makeText(ForumActivity.this, "没有更多...",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * On a null model, shows a toast, opens LoginActivity and finishes this screen; on status
	 * "9000", rebuilds mlist, mlist_fid and the adapter, saves the ids and refreshes the push
	 * tags.
	 */
	@SuppressWarnings({ "rawtypes", "deprecation" })
	public void initForumList(String json) {
		Gson gson = new Gson();
		Model model = gson.fromJson(json, new TypeToken<Model>() {}.getType());
		if (model == null) {
			Toast.makeText(ForumActivity.this,
					getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT)
					.show();
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			finish();

		} else {
			if (model.getStatus().equals("9000")) {
				mlist = new ArrayList<ForumVO>();
				mlist_fid = new ArrayList();
				mlist = gson.fromJson(model.getResult(),
						new TypeToken<List<ForumVO>>() {
						}.getType());
				for (ForumVO vo : mlist) {
					mlist_fid.add(vo.getFid() + "");
				}
				mAdapter = new ForumAdapter(mlist, this);
				mListView.setAdapter(mAdapter);
				// Arrays.toString gives a form such as "[3, 7]" for fids 3 and 7; the same string
				// is saved in preferences.
				forum_list = Arrays.toString(mlist_fid.toArray());
				Map<String, String> map1 = new HashMap<String, String>();
				map1.put("forum_list", Arrays.toString(mlist_fid.toArray()));
				preferencesUtil.add(map1);
				// Passes a copy so the tag thread does not iterate mlist_fid while it changes
				// later.
				addForumTags(new ArrayList<String>(mlist_fid));
			} else {
				Toast.makeText(ForumActivity.this, "没有更多板块",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	String forum_list;
	protected void initData() {
		// The banner click handler starts activities through context.
		context = this;
		// Starting with an empty list lets handler1's contains checks work even if the followed
		// list never loaded.
		mlist_fid = new ArrayList<String>();
		if (receive_flag) {
			IntentFilter filterd = new IntentFilter("com.garrilor.android.forumlist.receiver");
			receiver = new ForumListReceiver();
			ForumActivity.this.registerReceiver(receiver, filterd);
			receive_flag = false;
		}
	}
	/**
	 * Runs on the main thread; message 2 carries all boards in obj and becomes the more list,
	 * minus the followed ones.
	 */
	Handler handler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 2) {
				other_list = new ArrayList<ForumVO>();
				all_list = (List<ForumVO>) msg.obj;
				for (ForumVO mForumVO : all_list) {
					if (!mlist_fid.contains(mForumVO.getFid() + "")) {
						other_list.add(mForumVO);
					}
				}
				forum_other_Adapter = new ForumOtherAdapter(other_list, ForumActivity.this);
				more_list.setAdapter(forum_other_Adapter);
				more_list.setFocusable(true);
				more_list.setFocusableInTouchMode(true);
				more_list.requestFocus();
				more_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						String forum_fid = other_list.get(arg2).getFid()+"";	
						String title     = other_list.get(arg2).getName();
						String icon = other_list.get(arg2).getIcon_url();
						String post = other_list.get(arg2).getThreads()+"";
						String threads = other_list.get(arg2).getPosts()+"";
						String views = other_list.get(arg2).getViews();
						jinri = other_list.get(arg2).getTodayposts();
						Intent intent = new Intent();
						intent.putExtra("views",views);
						intent.putExtra("post", post);
						intent.putExtra("threads", threads);
						intent.putExtra("title", title);
						intent.putExtra("icon", icon);
						intent.putExtra("comment", "2");
						intent.putExtra("jinri","今日"+jinri);
						intent.putExtra("fid", forum_fid);
						intent.setClass(ForumActivity.this,ForumThreadActivity.class);
						startActivity(intent);
					}
				});
				LayoutAnimationController controller = AnimationControllerUtils
						.getAnimationController();
				more_list.setLayoutAnimation(controller);
				// Following a board moves it from the more list to mlist and mlist_fid before the
				// server answers; a failed request only shows a toast, and the local move stays.
				// mAdapter must already exist from initForumList.
				forum_other_Adapter.setAdapterItemClickListener(new ForumOtherAdapter.OnAdapterItemClickListener() {
					
					@Override
					public void onItemClick(int position) {
						list_1 = forum_other_Adapter.getList();
						ForumVO vo = list_1.get(position);
						mlist.add(vo);
						mlist_fid.add(vo.getFid() + "");
						mAdapter.setList(mlist);
						mAdapter.notifyDataSetChanged();
						list_1.remove(vo);
						forum_other_Adapter.setList(list_1);
						forum_other_Adapter.notifyDataSetChanged();
						httpUtils.send(
						HttpRequest.HttpMethod.GET, add_attention_forum + "uid=" + uid + "&fid="+vo.getFid()+"&operation=add" + "&user_type=common&time=" + StringUtils.getDateLine() + "&versionCode="
							+BaseApplication.getAppVersionName()+"&source="+BaseApplication.getAppSource() + "&platform=android",new RequestCallBack() {

									@Override
									public void onStart() {
									}

									@Override
									public void onFailure(
											HttpException arg0, String arg1) {
										Toast.makeText(ForumActivity.this,
												getResources()
														.getString(
																R.string.http_request_error),
												Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onSuccess(
											ResponseInfo arg0) {
										String json = (String) arg0.result;
										Gson gson   = new Gson();
										Model model = gson.fromJson(json, new TypeToken<Model>(){}.getType());
										// The null check comes first so getStatus is never called
										// on a null model.
										if (model != null && model.getStatus().equals("9000")) {
											Toast.makeText(ForumActivity.this,"关注成功",Toast.LENGTH_SHORT).show();
											// On success, the server's result string replaces
											// forum_list in preferences.
											String mForum_list = model.getResult();
											Map<String, String> map1 = new HashMap<String, String>();
											map1.put("forum_list", mForum_list);
											preferencesUtil.add(map1);
										}else{
											Toast.makeText(ForumActivity.this,"关注失败",Toast.LENGTH_SHORT).show();
										} 
									}
						});
					}
				});
					// Each handler1 message flips between hiding and showing more_list and updates
					// the button text to match.
					if (is_visiable) {
						more_btn.setText("显示更多");
						LayoutAnimationController controller1 = AnimationControllerUtils.getAnimationController();
						more_list.setLayoutAnimation(controller1);
						is_visiable = false;
						more_list.setVisibility(View.GONE);
					} else {
						more_btn.setText("隐藏更多");
							// Setting the adapter again before showing the list makes it display
							// the newly built list.
							more_list.setAdapter(forum_other_Adapter);
							is_visiable = true;
							more_list.setVisibility(View.VISIBLE);
						}
			}
		};

	};
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics agent records this screen's sessions.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 从列表退出重新刷新，关注取消广播
	 */
	public class ForumListReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("取消关注......的广播");
			more_btn.setText("显示更多");
			is_visiable = false;
			more_list.setVisibility(View.GONE);
			mlist_fid = new ArrayList<String>();
			httpUtils.send(HttpRequest.HttpMethod.GET, get_forum_list + uid
					+ "&user_type=common&time=" + StringUtils.getDateLine()
					+ "&versionCode="+BaseApplication.getAppVersionName()+"&source="+BaseApplication.getAppSource() + "&platform=android",
					listcallBack);

		}
	}

	/**
	 * back to reg
	 * @param view
	 */
	public void back_reg(View view) {
		// Acts only while reg_text reads "登录"; it then opens the login screen and finishes this
		// one.
		if (reg_text.getText().toString().equals("登录")) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	private void initTipDialog(){
	}
	/**
	 * Static, so it is shared across instances; the first back press sets it, and mHandler clears
	 * it after 2000 ms.
	 */
	private static boolean isExit = false;
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	/**
	 * Sends back to exit() instead of the default finish, so a single press does not close the
	 * screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(ForumActivity.this, "再点一次退出留学帮",
					Toast.LENGTH_SHORT).show();
			// 利用handler延迟发送更改状态信息
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			// A second press within 2 seconds stops the service by action, finishes this screen,
			// runs AppManager's exit, and then ends the process with System.exit.
			Intent intent = new Intent(
					"com.garrilor.android.service.HEARTSERVICE");
			stopService(intent);
			finish();
			AppManager appManager = new AppManager();
			appManager.AppExit(context);
			System.exit(0);
		}

	}
}
