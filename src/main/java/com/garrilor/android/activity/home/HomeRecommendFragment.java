/*
 * Shows a paged list of recommended articles under a header that holds an image carousel which
 * advances on its own. onCreateView builds the list and the carousel header, starts a 5-second
 * timer on handlerB, and sends two requests: one for banners and one for page 1 of articles. Each
 * successful response's raw JSON is cached for 172800 seconds (48 hours) and read back when a
 * request fails. Pull-to-refresh and load-more reuse one article callback, and isFirst decides
 * whether parsed articles replace the list or are appended. currentItem is shared by the timer,
 * the page listener and the tap handler, so all three agree on which banner is showing.
 */
package com.garrilor.android.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.garrilor.android.R;
import com.garrilor.android.activity.ArticleDetailActivity;
import com.garrilor.android.activity.ForumPostActivity;
import com.garrilor.android.activity.WebViewActivity;
import com.garrilor.android.adapter.HomeRecommendAdapter;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.cachehelp.ACache;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.view.ChildViewPager;
import com.garrilor.android.view.MultiStateView;
import com.garrilor.android.view.XListView1;
import com.garrilor.android.vo.BannerVO;
import com.garrilor.android.vo.HomeRecomentArticleVO;
import com.garrilor.android.vo.Model;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommendFragment extends Fragment implements XListView1.IXListViewListener {

	private View viewFragment;
	private Activity activity;
	private MultiStateView recommend_article_multiStateView;
	private XListView1 listView;
	private HttpUtils httpUtils;
	private View recommend_top_view;
	private ChildViewPager viewPager;
	private MyAdapter pageAdapter;
	private int currentItem = 0;
	/**
	 * Set true while the user drags the pager and false once it settles.
	 */
	boolean nowAction = false;
	private List<View> dots;
	private List<String> imageUrls;
	private List<ImageView> imageViews;
	private List<BannerVO> list;
	/**
	 * A banner tap clears this so the next timer tick skips one advance, and that tick sets it
	 * back to true.
	 */
	private boolean canMove = true;
	/**
	 * Page sent with each article request; refresh resets it to 1 and load-more adds 1 before
	 * sending.
	 */
	private int pageno = 1;
	private List<HomeRecomentArticleVO> recomentArticleList = new ArrayList<HomeRecomentArticleVO>();
	private String url_recommend_article = PropertiesUtil.getServerAddress()+"portalAction.action?action=getRecomentArticle";
	private HomeRecommendAdapter homeRecommendAdapter;
	private ACache aCache;
	
	/**
	 * True means the next article response replaces the list and builds a new adapter; false means
	 * it appends. It also limits the cache fallback on failure to first loads and refreshes.
	 */
	private boolean isFirst = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewFragment = inflater.inflate(
				R.layout.activity_home_recommend_fragment, null);
		activity = getActivity();
		recommend_article_multiStateView = (MultiStateView) viewFragment
				.findViewById(R.id.recommend_article_multiStateView);
		listView = (XListView1) viewFragment
				.findViewById(R.id.recommend_article_list);
		listView.setXListViewListener(HomeRecommendFragment.this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		// 加个headerView
		recommend_top_view = LayoutInflater.from(activity).inflate(
				R.layout.activity_home_recommend_top, null);
		listView.addHeaderView(recommend_top_view);

		aCache = ACache.get(activity);
		
		// Removing any pending 101 first keeps a single tick chain when the view is created again
		// while this fragment and its handler live on.
		handlerB.removeMessages(101);
		handlerB.sendEmptyMessageDelayed(101, 5000);

		// 初始化轮播图
		initBannerList();

		// 推荐文章数据
		initArticleList();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表前有两个headerView，位置需减2
				Intent intent = new Intent(activity, ArticleDetailActivity.class);
				intent.putExtra("title", "推荐文章");
				// The first article row arrives as position 2, so it reads index 0.
				intent.putExtra("aid", recomentArticleList.get(position - 2).getAid());
				intent.putExtra("authoricon", recomentArticleList.get(position - 2).getAuthoricon());
				intent.putExtra("authorname", recomentArticleList.get(position - 2).getUsername());
				intent.putExtra("aid", recomentArticleList.get(position - 2).getAid());
		        startActivity(intent);
				activity.overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				
			}
		});

		return viewFragment;
	}

	private void initArticleList() {
		// httpUtils is created here and reused by onRefresh and onLoadMore, so this must run
		// before either of them.
		String url = url_recommend_article + "&pageno="+pageno+"" + BaseApplication.getRequestParameters();
		httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url,
				getRecommendArticleCallBack);
	}

	/**
	 * 获取推荐文章列表回调
	 */
	RequestCallBack getRecommendArticleCallBack = new RequestCallBack() {
		// The list is shown even on failure; a failed load-more keeps the current rows, while a
		// first load or refresh falls back to the cached page.
		public void onFailure(HttpException arg0, String arg1) {
			recommend_article_multiStateView
					.setViewState(MultiStateView.ViewState.CONTENT);
			if (isFirst) {
				String recommentArticleStr = aCache.getAsString("recomment_article");
				initRecommendArticle(recommentArticleStr);
			}
		}

		public void onSuccess(ResponseInfo responseInfo) {
			recommend_article_multiStateView
					.setViewState(MultiStateView.ViewState.CONTENT);
			String recommentArticleStr = (String) responseInfo.result;
			// Every page overwrites the same key, so the cache holds whichever page succeeded
			// last, not only page 1.
			aCache.put("recomment_article", recommentArticleStr, 172800);
			initRecommendArticle(recommentArticleStr);
		}
	};
	
	/**
	 * Status "9000" means the result field holds a JSON array of articles. A null model shows an
	 * error toast, and any other status is treated as no more data.
	 */
	private void initRecommendArticle(String recommentArticleStr) {
		Gson gson = new Gson();
		Model model = gson.fromJson(recommentArticleStr,
				new TypeToken<Model>() {
				}.getType());
		if (model == null) {
			Toast.makeText(activity,
					getResources().getString(R.string.http_response_error),
					Toast.LENGTH_SHORT).show();
			
		} else if (model.getStatus().equals("9000")) {
			// Appending also needs an adapter; if none exists yet, the else branch builds one from
			// this page.
			if(!isFirst && homeRecommendAdapter != null) {
				List<HomeRecomentArticleVO> tempList = gson.fromJson(model.getResult(),
						new TypeToken<List<HomeRecomentArticleVO>>() {
						}.getType());
				recomentArticleList.addAll(tempList);
				homeRecommendAdapter.setList(recomentArticleList);
				homeRecommendAdapter.notifyDataSetChanged();
			} else {
				// This swaps in a new list object, and the new adapter holds that object, so later
				// appends go to the list the adapter shows.
				recomentArticleList = gson.fromJson(model.getResult(),
					new TypeToken<List<HomeRecomentArticleVO>>() {
					}.getType());
				homeRecommendAdapter = new HomeRecommendAdapter(getActivity(),
						recomentArticleList);
				listView.setAdapter(homeRecommendAdapter);
			}
		} else {
			Toast.makeText(activity, "没有更多数据", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onRefresh() {
		// The request is sent 2000 ms after the pull; onLoad hides the indicator as soon as the
		// request is sent, not when the reply arrives.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 刷新数据
				pageno = 1;
				// The old rows are cleared before the reply comes, and isFirst makes the reply
				// rebuild the list from page 1.
				recomentArticleList.clear();
				httpUtils.send(HttpRequest.HttpMethod.GET, url_recommend_article+"&pageno="+pageno+"" 
					   + BaseApplication.getRequestParameters(), getRecommendArticleCallBack);
				isFirst = true;

				onLoad();
			}
		}, 2000);

	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 加载更多
				pageno=pageno+1;
				// pageno stays increased even if this request fails, so the next load-more asks
				// for the page after it.
				httpUtils.send(HttpRequest.HttpMethod.GET, url_recommend_article+"&pageno="+pageno+"" 
						   + BaseApplication.getRequestParameters(),getRecommendArticleCallBack);
				isFirst = false;

				onLoad();
			}
		}, 2000);

	}

	/**
	 * Ends both pull states together, since either action may have started them, and stamps the
	 * current date as the refresh time.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(StringUtils.getCurrentDate());
	}

	/**
	 * Has no message handling; it only delays the pull actions.
	 */
	Handler handler = new Handler() {
	};

	/**
	 * 论坛图片轮播
	 */
	private void initBannerList() {
		HttpUtils httpUtils = new HttpUtils();
		// Banners are always asked for as page 1, with the app version and platform added.
		String url = PropertiesUtil.getServerAddress() + "forum.action?action=getBannerList";
		httpUtils.send(HttpRequest.HttpMethod.GET, url + "&versionCode="
				+ BaseApplication.getAppVersionName()
				+ "&platform=android&page=1", bannerListCallBack);
	}

	RequestCallBack<String> bannerListCallBack = new RequestCallBack<String>() {

		// Unlike the article callback, a banner failure always falls back to the cache.
		public void onFailure(HttpException arg0, String arg1) {
			// 网络错误，或其他错误时，读取缓存
			String jsonStr = aCache
					.getAsString("bannerList");
			initForumBannerList(jsonStr);
		}

		public void onSuccess(ResponseInfo<String> responseInfo) {
			String jsonStr = responseInfo.result;
			aCache.put("bannerList", jsonStr, 172800);
			initForumBannerList(jsonStr);
		}
	};

	/**
	 * If the status is not "9000", list keeps its earlier value, so a banner list already loaded
	 * is built again from the old data.
	 */
	public void initForumBannerList(String jsonStr) {
		Gson gson = new Gson();
		Model model = gson.fromJson(jsonStr, new TypeToken<Model>() {
		}.getType());

		if (model == null) {
			return;
		} else if (model.getStatus().equals("9000")) {
			list = gson.fromJson(model.getResult(),
					new TypeToken<List<BannerVO>>() {
					}.getType());
		}

		if (list == null) {
			return;
		}

		imageUrls = new ArrayList<String>();
		for (BannerVO bannerVo : list) {
			imageUrls.add(bannerVo.getImageurl());
		}

		imageViews = new ArrayList<ImageView>();
		// 初始化图片资源
		for (int i = 0; i < list.size(); i++) {
			ImageView imageView = new ImageView(activity);
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(imageUrls.get(i), imageView);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(imageView);
		}

		// 小圆点
		dots = new ArrayList<View>();
		// Two dots are always used, and dots three to five are shown only when there are enough
		// banners. For example, 4 banners give v_dot0 to v_dot3; more than 5 banners still give
		// only five dots.
		dots.add(recommend_top_view.findViewById(R.id.v_dot0));
		dots.add(recommend_top_view.findViewById(R.id.v_dot1));
		if (list.size() >= 3) {
			recommend_top_view.findViewById(R.id.v_dot2).setVisibility(
					View.VISIBLE);
			dots.add(recommend_top_view.findViewById(R.id.v_dot2));
		}
		if (list.size() >= 4) {
			recommend_top_view.findViewById(R.id.v_dot3).setVisibility(
					View.VISIBLE);
			dots.add(recommend_top_view.findViewById(R.id.v_dot3));
		}
		if (list.size() >= 5) {
			recommend_top_view.findViewById(R.id.v_dot4).setVisibility(
					View.VISIBLE);
			dots.add(recommend_top_view.findViewById(R.id.v_dot4));
		}

		viewPager = (ChildViewPager) recommend_top_view.findViewById(R.id.vp);
		viewPager.setFocusable(true);
		viewPager.setFocusableInTouchMode(true);
		viewPager.requestFocus();
		pageAdapter = new MyAdapter();
		viewPager.setAdapter(pageAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		// A tap opens the banner at currentItem: type "url" opens a web page, and any other type
		// opens a forum post at page "1".
		viewPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {

			@Override
			public void onSingleTouch() {
				canMove = false;
				// The pager has one page per banner, so its position indexes list directly.
				BannerVO bannerVO = list.get(currentItem);
				if (bannerVO.getType().equals("url")) {
					Intent intent = new Intent(activity,
							WebViewActivity.class);
					intent.putExtra("url", bannerVO.getUrl());
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.putExtra("tid", list.get(currentItem).getTid());
					intent.putExtra("fid", list.get(currentItem).getFid());
					intent.putExtra("page", "1");
					intent.setClass(activity, ForumPostActivity.class);
					activity.startActivity(intent);
				}
			}

		});
	}

	/**
	 * 轮播配置开始
	 */

	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// One page per banner, so swiping does not wrap around from the last to the first.
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Pages are never removed here; the views stay in imageViews and are moved back in by
		 * instantiateItem.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(View container, int position) {

			View imageView;
			// A page index is never below zero, so this gives position % size; with count equal to
			// size, that is just position.
			if (position % imageViews.size() < 0) {
				imageView = imageViews.get(imageViews.size() + position);
			} else {
				imageView = imageViews.get(position % imageViews.size());
			}

			// addView throws if the child already has a parent, so the view is first detached from
			// where it was.
			ViewParent vp = imageView.getParent();

			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(imageView);
			}
			((ViewPager) container).addView(imageView);
			return imageView;
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int pageo) {
			if (pageo == ViewPager.SCROLL_STATE_IDLE) {
				// 停止滚动
				nowAction = false;
			}
			if (pageo == ViewPager.SCROLL_STATE_DRAGGING) {
				// 滚动中
				nowAction = true;
			}
		}

		@Override
		public void onPageScrolled(int pos, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pos) {
			currentItem = pos;

			// The dot index is the page index wrapped by the banner count.
			changeDotsBg(currentItem % imageViews.size());
		}

		private void changeDotsBg(int currentitem) {
			for (int i = 0; i < dots.size(); i++) {
				dots.get(i).setBackgroundResource(R.drawable.dot_normal);
			}

			// With more than five banners, pages past the fifth leave all dots unfocused.
			if (currentitem < dots.size()) {
				dots.get(currentitem).setBackgroundResource(R.drawable.dot_focused);
			}
		}
	}

	Handler handlerB = new Handler() {

		public void handleMessage(Message msg) {
			// Returning here skips the reschedule below, so the tick chain stops if it fires
			// before any banner list has been built.
			if (imageViews == null)
				return;

			if (msg.what == 101) {
				if (imageViews.isEmpty()) {
					// 没有轮播图时不滚动
				} else if (canMove) {
					// With 3 banners, position 2 wraps to 0, so the carousel goes back to the
					// first image.
					currentItem = (currentItem + 1) % imageViews.size();
					viewPager.setCurrentItem(currentItem);
				} else {
					// A tap uses up this tick, so the carousel waits one more 5-second period
					// before moving.
					canMove = true;
				}
				// Each tick schedules the next, keeping the 5-second cycle going.
				handlerB.sendEmptyMessageDelayed(101, 5000);
			}
		};
	};
}
