/*
 * Runs the news home screen. onCreate posts one form request to the portal endpoint. Its callback
 * unwraps a Model envelope into an IndexVO, then fills the user header and three lists and builds
 * a banner ViewPager with dot indicators. handlerB rotates the banner every five seconds, starting
 * from onStart, and any touch on the pager skips one rotation. The back key needs two presses
 * within two seconds: the static isExit flag marks the first press and mHandler clears it.
 */
package com.garrilor.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.ScrollView;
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
import com.garrilor.android.activity.post.PlateActivity;
import com.garrilor.android.adapter.HotAdapter;
import com.garrilor.android.adapter.SchoolyAdapter;
import com.garrilor.android.adapter.TodayAdapter;
import com.garrilor.android.base.AppManager;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.AuthorLevelUtil;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.view.MultiStateView;
import com.garrilor.android.view.RoundedImageView;
import com.garrilor.android.vo.BannerVO;
import com.garrilor.android.vo.IndexVO;
import com.garrilor.android.vo.Model;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻主页面
 */
public class NewsActivity extends BaseActivity {
	/**
	 * Static, so it is shared by every instance. It is true for the two seconds after a first back
	 * press, until mHandler clears it.
	 */
	private static boolean isExit = false;
	/**
	 * Ends with "tid=" so that the hot-topic click can append a thread id and then
	 * "&versionCode=".
	 */
	private static final String get_poll = PropertiesUtil.getServerAddress()+"post.action?action=getIsPollThread&tid=";
	private static String get_all = PropertiesUtil.getServerAddress()+ "portalAction.action" ;
	/**
	 * Created in initData and reused later by the hot-topic click for the poll query, so initData
	 * must run before any list can be clicked.
	 */
	HttpUtils httputils;
	private TodayAdapter adaptertoday;
	private HotAdapter adapterhot;
	private SchoolyAdapter adapterschooly;
	private ViewPager viewPager;// 展示listImg的ViewPager
	/**
	 * Index of the banner page on screen. handlerB advances it modulo the image count,
	 * onPageSelected overwrites it, and banner clicks use it to pick the BannerVO from list.
	 */
	private int currentItem = 0;// 当前图片的索引号
	private MyAdapter pageAdapter;
	boolean nowAction = false;// 判断ViewPager是否正在被拖动
	private List<ImageView> imageViews;// 滑动的图片集合
	/**
	 * Banner entries in the same order as imageUrls and imageViews, so index i in all three lists
	 * refers to the same banner.
	 */
	private List<BannerVO> list;
	private List<String> imageUrls;// 图片的URL
	/**
	 * Holds at least two dots and at most five, so it can be shorter than the banner list.
	 */
	private List<View> dots; // 图片指示点
	/**
	 * Cleared by any touch on the pager. The next timer tick then skips advancing and sets it back
	 * to true, so a touch delays rotation by one cycle.
	 */
	private boolean canMove = true;
	private SharedPreferencesUtil preferencesUtil;
	@ViewInject(R.id.multiStateView)
	private MultiStateView mMultiStateView;
	@ViewInject(R.id.news_user_lv)
	private ImageView news_user_lv;
	@ViewInject(R.id.exam)
	private TextView exam;
	@ViewInject(R.id.abroad)
	private TextView abroad;
	@ViewInject(R.id.jrtt_more)
	private TextView jrtt_more;
	@ViewInject(R.id.ryht_more)
	private TextView ryht_more;
	@ViewInject(R.id.yxbk_more)
	private TextView yxbk_more;
	// 今日头条、热议话题、院校百科的listview
	@ViewInject(R.id.jinritoutiao_listView)
	private ListView jinritoutiao_listView;
	@ViewInject(R.id.reyihuati_listView)
	private ListView reyihuati_listView;
	@ViewInject(R.id.yuanxiaobaike_listView)
	private ListView yuanxiaobaike_listView;
	@ViewInject(R.id.news_head_imageview)
	private RoundedImageView news_head_imageview;
	@ViewInject(R.id.news_username)
	private TextView news_username;
	@ViewInject(R.id.scrollView)
	private ScrollView scrollView;
	@ViewInject(R.id.editText)
	private ImageView editText;
	@ViewInject(R.id.update_imageview)
	private ImageView update_imageview;
	@ViewInject(R.id.pul_post_button)
	private ImageView pul_post_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_news);
		// Injection has to follow setContentView so that the annotated view ids exist in the
		// inflated layout.
		ViewUtils.inject(this);
		// Created before initData, which reads "uid" from it for the request body.
		preferencesUtil = new SharedPreferencesUtil(this);
		initData();
		initView();
	}

	/**
	 * Left empty because the views are bound by annotation injection instead.
	 */
	@Override
	protected void findViewById() {


	}

	/**
	 * Each of the six handlers opens another screen with the same slide transition. None of them
	 * depends on the network data, so they work even if the index request fails.
	 */
	@Override
	protected void initView() {
		jrtt_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsActivity.this,
						TodayMoreActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
		ryht_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsActivity.this,
						RyhtMoreActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
		yxbk_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsActivity.this,
						YxbkMoreActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
		update_imageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsActivity.this,
						ChooseUserTypeActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});

		editText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsActivity.this,
						SerachNewsActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
		pul_post_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsActivity.this, PlateActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
	}

	/**
	 * Sends a UTF-8 form POST. The reply arrives asynchronously in callBack, so nothing that
	 * depends on IndexVO exists when this returns.
	 */
	@Override
	protected void initData() {
		httputils = new HttpUtils();
		RequestParams params = new RequestParams("utf-8");
		params.addBodyParameter("action", "getIndexList");
		// 当前版本号
		params.addBodyParameter("versionCode", BaseApplication.getAppVersionName());
		params.addBodyParameter("platform","android");
		params.addBodyParameter("uid",preferencesUtil.get("uid"));
		params.addBodyParameter("MacAddress", ActivityUtil.getMacAddress(this));
		params.addBodyParameter("source", BaseApplication.getAppSource());
		httputils.send(HttpRequest.HttpMethod.POST, get_all, params, callBack);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super stops the default back behaviour (finishing the
		// activity), which leaves exit() to decide.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * On the first press it sets the flag, shows a toast and queues a message 2000 ms later that
	 * clears the flag. A second press inside that window stops the heart service by its action
	 * string, finishes, runs AppManager.AppExit and kills the process. Example: presses at 0 s and
	 * 1.5 s exit; presses at 0 s and 2.5 s only show the toast twice.
	 */
	private void exit() {
		if (isExit == false) {
			isExit = true;
			Toast.makeText(this, "再点一次退出留学帮", Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			Intent heartIntent = new Intent(
					"com.garrilor.android.service.HEARTSERVICE");
			stopService(heartIntent);
			finish();
			AppManager appManager = new AppManager();
			appManager.AppExit(this);
			System.exit(0);
		}
	}

	/**
	 * Any message resets isExit. The only one ever sent is the delayed what=0 from exit().
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};


	@Override
	protected void onStart() {
		super.onStart();
		if (ActivityUtil.isNetworkAvailable(this)) {
			// Clearing pending 101 messages first keeps repeated onStart calls from stacking
			// timers, which would make the banner advance several times per period.
			handlerB.removeMessages(101);
			handlerB.sendEmptyMessageDelayed(101, 5000);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Maps pages one to one onto imageViews, so the page count equals the number of banners.
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {

			View view;

			if (position % imageViews.size() < 0) {
				view = imageViews.get(imageViews.size() + position);
			} else {
				// For non-negative positions the modulo keeps the index inside imageViews.
				// Example: 3 images and position 4 give view 1.
				view = imageViews.get(position % imageViews.size());
			}
			// A View can have only one parent, and addView throws IllegalStateException on a view
			// still attached elsewhere. Detaching first lets a page be added again when it is
			// revisited.
			ViewParent vp = view.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(view);
			}
			((ViewPager) container).addView(view);
			// The view itself serves as the page key, which isViewFromObject then matches by
			// identity.
			return view;

		}

		/**
		 * Pages are never removed here. Revisited pages are handled by the detach step in
		 * instantiateItem.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 */
	private class MyPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {

			// The parameter named position actually carries the scroll state constant.
			if (position == ViewPager.SCROLL_STATE_IDLE) {
				nowAction = false;
			}
			if (position == ViewPager.SCROLL_STATE_DRAGGING) {
				nowAction = true;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			// The modulo keeps the value within the banner count before dots are updated.
			changeDotsBg(currentItem % imageViews.size());
		}

		/**
		 * Resets every dot to normal, then highlights one. The bounds check matters because there
		 * are at most five dots: with six banners, index 5 highlights none.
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
	 * Each 101 tick advances the page by one with wraparound, then re-posts itself after 5000 ms.
	 * Example: 3 images and currentItem 2 give (2+1)%3 = 0, back to the first. If imageViews is
	 * still null or empty when a tick fires, nothing is re-posted, so rotation only resumes after
	 * a later onStart.
	 */
	private Handler handlerB = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (imageViews != null && imageViews.size() > 0) {
				if (msg.what == 101) {
					if (canMove) {
						currentItem = (currentItem + 1) % imageViews.size();
						viewPager.setCurrentItem(currentItem);
					} else {
						canMove = true;
					}
					handlerB.sendEmptyMessageDelayed(101, 5000);
				}
			}
		}
	};
	/**
	 * The reply is a Model envelope whose result field is itself a JSON string, parsed a second
	 * time into IndexVO. Only status "9000" shows content; any other status leaves the view state
	 * unchanged.
	 */
	RequestCallBack callBack = new RequestCallBack() {
		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String result = (String) responseInfo.result;
			Gson gson = new Gson();
			Model model = null;
			model = gson.fromJson(result, new TypeToken<Model>() {
			}.getType());
			if (model != null) {
				if (model.getStatus().equals("9000")) {
					mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
					// result 的信息
					final IndexVO indexvo = gson.fromJson(model.getResult(), new TypeToken<IndexVO>() {
					}.getType());
					exam.setText("考试:"+indexvo.getAuthorVO().getExam());
					abroad.setText("留学国家:"+indexvo.getAuthorVO().getDestination());
					news_username.setText(indexvo.getAuthorVO().getUsername());
					ImageLoader headImageLoader = ImageLoader.getInstance();
					headImageLoader.displayImage(indexvo.getAuthorVO().getIcon(), news_head_imageview);
					// AuthorLevelUtil turns the author's level into a drawable id for the badge.
					news_user_lv.setImageResource(AuthorLevelUtil.getUserLevelIcon(indexvo.getAuthorVO().getLevel()));
					// 今日头条
					adaptertoday = new TodayAdapter(NewsActivity.this,
							indexvo.getTodayNews());
					jinritoutiao_listView.setAdapter(adaptertoday);
					// 热议话题
					adapterhot = new HotAdapter(NewsActivity.this,
							indexvo.getHotTopic());
					reyihuati_listView.setAdapter(adapterhot);
					// 院校百科
					adapterschooly = new SchoolyAdapter(NewsActivity.this,
							indexvo.getSchoolyCyclopedia());
					yuanxiaobaike_listView.setAdapter(adapterschooly);

					// 今日头条跳转
					jinritoutiao_listView
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
														View view, int position, long id) {
									Intent intent = new Intent(NewsActivity.this,
											ArticleDetailActivity.class);
									intent.putExtra("title", "今日头条");
									// Reads the item at the clicked position from the same
									// todayNews list the adapter shows, so list positions and data
									// line up.
									intent.putExtra("aid", indexvo
											.getTodayNews().get(position).getAid());
									intent.putExtra("id", indexvo
											.getTodayNews().get(position).getAidtid());
									intent.putExtra("idtype", indexvo
											.getTodayNews().get(position).getIdtype());
									startActivity(intent);
									overridePendingTransition(
											R.anim.slide_in_right,
											R.anim.slide_out_left);

								}
							});
					// 热议话题跳转
					reyihuati_listView
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
														View arg1, int position, long arg3) {

									// The poll query runs asynchronously, and callBack_get_poll
									// writes its answer into the poll field. The intent built
									// below copies whatever poll and authorid hold at the moment
									// it is built.
									httputils.send(
											HttpRequest.HttpMethod.GET,
											get_poll
													+ indexvo
													.getHotTopic()
													.get(position)
													.getTid()
													+ "&versionCode="+BaseApplication.getAppVersionName(), callBack_get_poll);
									Intent intent = new Intent();
									intent.putExtra("tid", indexvo.getHotTopic()
											.get(position).getTid());
									intent.putExtra("uid", preferencesUtil.get("uid"));
									intent.putExtra("fid", indexvo.getHotTopic()
											.get(position).getFid());
									intent.putExtra("page","1");
									intent.putExtra("title", indexvo.getHotTopic()
											.get(position).getTitle());
									intent.putExtra("author", indexvo.getHotTopic()
											.get(position).getAuthor());
									intent.putExtra("authorid", authorid);
									intent.putExtra("poll", poll);
									intent.setClass(NewsActivity.this,
											ForumPostActivity.class);
									startActivity(intent);
									overridePendingTransition(
											R.anim.slide_in_right,
											R.anim.slide_out_left);

								}
							});
					// 院校百科 跳转
					yuanxiaobaike_listView
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
														View arg1, int position, long arg3) {
									Intent intent = new Intent(NewsActivity.this,
											ArticleDetailActivity.class);
									intent.putExtra("title", "院校·百科");
									// Carries the same extras as the headline list, but is read
									// from schoolyCyclopedia and titled for the encyclopedia
									// section.
									intent.putExtra(
											"aid",
											indexvo.getSchoolyCyclopedia()
													.get(position).getAid());
									intent.putExtra(
											"id",
											indexvo.getSchoolyCyclopedia()
													.get(position).getAidtid());
									intent.putExtra(
											"idtype",
											indexvo.getSchoolyCyclopedia()
													.get(position).getIdtype());
									startActivity(intent);
									overridePendingTransition(
											R.anim.slide_in_right,
											R.anim.slide_out_left);

								}
							});

					// The URLs are collected in banner order so that imageUrls.get(i) matches
					// list.get(i) in the loop below.
					imageUrls = new ArrayList<String>();
					list = indexvo.getBannerVO();
					for (BannerVO vo : list) {
						imageUrls.add(vo.getImageurl());
					}

					// 添加新闻显示
					imageViews = new ArrayList<ImageView>();
					BaseApplication.getBitmapUtils();
					ImageLoader imageLoader = ImageLoader.getInstance();
					for (int i = 0; i < list.size(); i++) {
						ImageView iv2 = new ImageView(NewsActivity.this);
						imageLoader.displayImage(imageUrls.get(i),iv2);
						iv2.setScaleType(ScaleType.CENTER_CROP);
						imageViews.add(iv2);
						// The handler uses currentItem rather than the loop index i, so it acts on
						// the banner currently shown. Type "url" opens the web view; any other
						// type opens a forum post using tid and fid.
						iv2.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								BannerVO vo = list.get(currentItem);
								if(vo!=null){
									if(vo.getType().equals("url")){
										Intent inte = new Intent(NewsActivity.this,WebViewActivity.class);
										inte.putExtra("url", vo.getUrl());
										startActivity(inte);
									}else{
										Intent intent = new Intent();
										intent.putExtra("tid", list.get(currentItem).getTid());
										intent.putExtra("uid", preferencesUtil.get("uid"));
										intent.putExtra("fid", list.get(currentItem).getFid());
										intent.putExtra("page","1");
										intent.putExtra("title", list.get(currentItem).getComefrom());
										intent.setClass(NewsActivity.this,
												ForumPostActivity.class);
										startActivity(intent);
										overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
									}
								}
							}
						});
					}

					// Dots 0 and 1 are always collected. Dots 2 to 4 are made visible and
					// collected only once the banner count reaches 3, 4 and 5. Example: 4 banners
					// give visible dots 0 to 3.
					dots = new ArrayList<View>();
					dots.add(findViewById(R.id.v_dot0));
					dots.add(findViewById(R.id.v_dot1));

					// 每张图片对应一个指示点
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

					// The pager is looked up only here, after the first successful reply.
					// handlerB's imageViews check keeps the timer from reaching it earlier.
					viewPager = (ViewPager) findViewById(R.id.vp);
					viewPager.setFocusable(true);
					viewPager.setFocusableInTouchMode(true);
					viewPager.requestFocus();

					pageAdapter = new MyAdapter();
					viewPager.setAdapter(pageAdapter);
					viewPager.setCurrentItem(0);
					// Wires dot updates and the nowAction flag to page changes.
					viewPager.setOnPageChangeListener(new MyPageChangeListener());
					// 设置触摸监听，让ViewPager与ScrollView的子控件不再交互
					viewPager.setOnTouchListener(new OnTouchListener() {
						@SuppressLint("ClickableViewAccessibility")
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// 让scrollview不要拦截触摸
							switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
									break;
								case MotionEvent.ACTION_MOVE:
									scrollView
											.requestDisallowInterceptTouchEvent(true);
									break;
								case MotionEvent.ACTION_CANCEL:
								case MotionEvent.ACTION_UP:
									scrollView
											.requestDisallowInterceptTouchEvent(false);
									break;
							}
							canMove = false;
							return false;
						}
					});
				}
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Switches to the error state and shows a toast; no retry is scheduled here.
			mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
			Toast.makeText(NewsActivity.this,
					getResources().getString(R.string.http_request_error),
					Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onStart() {
		}
	};
	String authorid;
	/**
	 * Holds "0" or "1" as set by callBack_get_poll, and is passed on as the "poll" extra for forum
	 * posts.
	 */
	String poll;
	/**
	 * Compares the result text with the fixed message meaning "not a poll thread": a match gives
	 * "0", any other text gives "1". A failed request leaves poll unchanged.
	 */
	RequestCallBack callBack_get_poll = new RequestCallBack() {

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String result = (String) responseInfo.result;
			Gson gson = new Gson();
			Model model = null;
			model = gson.fromJson(result, new TypeToken<Model>() {
			}.getType());
			if(model.getResult().equals("不是投票帖子")){
				poll = "0";
			}else{
				poll = "1";
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}
	};

}
