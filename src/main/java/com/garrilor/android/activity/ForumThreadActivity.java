/*
 * Shows one forum board's thread list: a header with the board's title, icon and counts, a list of
 * pinned threads, and a paged list of ordinary threads that can be sorted three ways. onCreate
 * reads the saved sort choice, then calls findViewById, initView and initData in that order, and
 * initData sends the first page request. Each response is parsed from a status/result envelope,
 * where status "9000" means success, and split into pinned and ordinary threads by displayorder.
 * The shared fields pageno, isFirst, flag and thread_flag decide what a response does: cache it
 * and build the list, replace the rows after a pull-to-refresh, or append a further page. The
 * header also lets the user follow or unfollow the board, search it, and open a thread or the
 * new-thread screen.
 */
package com.garrilor.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garrilor.android.R;
import com.garrilor.android.activity.post.PublishThreadActivity;
import com.garrilor.android.activity.post.SerachActivity;
import com.garrilor.android.adapter.StickAdapter;
import com.garrilor.android.adapter.ThreadAdapter;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.cachehelp.ACache;
import com.garrilor.android.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.view.XListView1;
import com.garrilor.android.vo.MemberInfo;
import com.garrilor.android.vo.Model;
import com.garrilor.android.vo.ThreadVONew;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForumThreadActivity extends BaseActivity implements XListView1.IXListViewListener{

	/**
	 * Pull-to-refresh list of ordinary threads. top_view is added to it as a header on the first
	 * successful load, so item positions are offset from threadlist indexes.
	 */
	private XListView1 threadlistview;//主题帖子列表
	
	private View top_view; //帖子列表头部
	
	@ViewInject(R.id.post_stick_listview)
	private ListView sticklistview; //置顶帖子列表
	
	private PushAgent mPushAgent;
	
	private SweetAlertDialog sweetDialog;
	
	private String uid;
	private String fid;
	private String title;
	String icon;
	private ThreadAdapter thread_adapter;
	
	HttpUtils httpUtils;
	private ACache aCache;
	
	HttpUtils httpUtils2;
	
	private StickAdapter adapter;
	
	/**
	 * This field, list1 and list are filled or created in places, but no shown code reads them for
	 * display.
	 */
	private ArrayList<ThreadVONew> threadlist1;
	
	 PopupWindow rightTopWindow;
	 
	 private ImageView yi,er,san; //右上角弹窗中的三个选项
	 
	 private int screen_width;

	 String posts,threads,digestposts,extcredits;
	
	 /**
	  * Follow state passed in the "comment" intent extra. "1" means the board is followed, so the
	  * header button unfollows it; any other value makes the button follow it. callBack_jiaguanzhu
	  * sets it to "1" after a successful follow.
	  */
	 private String comment; //请求服务器接口标识位
	 
	 private String forumlist;//获取本地是否有加关注帖子的列表
	 
	 @ViewInject(R.id.zhuti_mycollect)
	 private ImageView zhuti_mycollect; //首先是加关注按钮是否显示
	 
	 private TextView post_title; //顶部有张图片，是左边图标，以及右边几个TextView
	 @ViewInject(R.id.post_text_people)
	 private TextView post_people;
	 @ViewInject(R.id.post_text_comment)
	 private TextView post_comment;
	 @ViewInject(R.id.bian_text1)
	 private TextView bian_text; //右上角最新回复，最新发帖，精华帖的提示
	 
	 private String stick_button_flag;
	 
	 private List<ThreadVONew> list1;
	 
	 List<ThreadVONew> list;
	 
	 @ViewInject(R.id.xiala_image_sanjiao)
	 private ImageView xiala_image_sanjiao; //导航下拉图标
	 
	 RelativeLayout top;
	
	@ViewInject(R.id.post_image_icon1)
	private ImageView post_image;
	
	private String tid;
	private String author;
	private String authorid;
	
	String level;
	
	/**
	 * Page requested from the server. It is reset to 1 for a refresh, a sort change or after
	 * posting. onLoadMore increments it, and callBack decrements it again if a load-more request
	 * fails.
	 */
	private int pageno = 1;
	/**
	 * True until the first pull-to-refresh. While true, a first-page response builds the adapter
	 * chain and adds the header view; after that a first-page response only swaps the rows. This
	 * keeps top_view from being added to the list twice.
	 */
	private boolean flag = true;
	
	private ArrayList<ThreadVONew> alllist;
	private ArrayList<ThreadVONew> threadlist;
	private ArrayList<ThreadVONew> sticklist;
	
	Boolean b = true;
	
	private int thread_flag = 1; //1：最新回复 2：最新发帖  3：精华帖
	
	//获取个人信息
	private static String get_personal_info = PropertiesUtil.getServerAddress() + "personal.action?action=getPersonalInfo&uid=";
	
	//关注和取消关注
	private static final String check_collect = PropertiesUtil.getServerAddress() + "forum.action?action=attentionForum&fid=";

	
	//获取主题帖子列表
	private static final String check_post = PropertiesUtil.getServerAddress() + "post.action?action=getThreadList&platform=android&fid=";
	
	
	private ThreadVONew post;
	
	private ThreadVONew ss = null;
	

	private Context context;
	
	private Context mContext;
	
	private SharedPreferencesUtil preferencesUtil;
	
	/**
	 * True for first-page loads, false for load-more. callBack only caches responses while it is
	 * true, and initForumList appends instead of replacing when it is false.
	 */
	private boolean isFirst = true;
	
	
	/**
	 * The call order matters. Topwindow must be set before initData reads it. findViewById must
	 * inflate the header views before initData writes text into them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forum_thread);
		preferencesUtil = new SharedPreferencesUtil(this);
		aCache = ACache.get(this);
		setNeedBackGesture(true);

		// A missing or empty saved choice falls back to "1" (newest replies). This means initData
		// always matches one of its three branches.
		if(preferencesUtil.get("Topwindow") == null || preferencesUtil.get("Topwindow").equals("")){
			Topwindow = "1";
		}else{
			Topwindow = preferencesUtil.get("Topwindow");
		}
		
		// Injects the @ViewInject fields. findViewById later reassigns several of them to views
		// inside the inflated top_view, and those are the instances actually shown in the list
		// header.
		ViewUtils.inject(this);
		
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		
		
		findViewById();
		initView();
		initData();
		// Copies the saved choice into thread_flag, which refresh and load-more send as "type".
		// For example, a saved "3" makes later pages come from the essence list.
		if(!Topwindow.equals("")){
			thread_flag = Integer.parseInt(Topwindow);
		}

		
		
	}
	
	
	/**
	 * Saved sort choice as a string "1", "2" or "3", read from preferences in onCreate. The popup
	 * listeners write new choices straight to preferences and do not update this field.
	 */
	private String Topwindow;
	/**
	 * 右上角
	 */
	public void rightTop(View v) {
		// The popup is built only once and reused on later taps. Its initial highlight comes from
		// Topwindow. After that, each option's listener sets the three images itself, so a
		// reopened popup shows the latest choice.
		if (rightTopWindow == null) {
			// 自定义的一个布局文件
			View contentView = getLayoutInflater().inflate(
					R.layout.post_item, null);
			// 设置popUpWindow中的view
			yi = (ImageView) contentView.findViewById(R.id.huifu);
			er = (ImageView) contentView.findViewById(R.id.fatie);
			san = (ImageView) contentView.findViewById(R.id.jinghuatie);
			
			if(Topwindow.equals("1")){
				yi.setImageResource(R.drawable.zuixinhuifu_click_image);
				er.setImageResource(R.drawable.zuixinfatie_image);
				san.setImageResource(R.drawable.jinghuatie_image);
				thread_flag = 1;
			}
			
			if(Topwindow.equals("2")){
				yi.setImageResource(R.drawable.zuixinhuifu_image);
				er.setImageResource(R.drawable.zuixinfatie_click_image);
				san.setImageResource(R.drawable.jinghuatie_image);
				thread_flag = 2;
			}
			
			if(Topwindow.equals("3")){
				yi.setImageResource(R.drawable.zuixinhuifu_image);
				er.setImageResource(R.drawable.zuixinfatie_image);
				san.setImageResource(R.drawable.jinghuatie_click_image);
				thread_flag = 3;
			}
			
			// Each of the three options does the same steps with its own type and callback. It
			// saves the choice so the next launch uses it, sets thread_flag so refresh and
			// load-more keep the sort, restarts at page 1 and requests that page. The popup is
			// dismissed only when the network is available; offline it stays open with a toast.
			yi.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Map<String, String> map = new HashMap<String, String>();
					map.put("Topwindow", "1");
					thread_flag = 1;
					pageno = 1; // 新的排序从第一页起
					preferencesUtil.add(map);
						
					yi.setImageResource(R.drawable.zuixinhuifu_click_image);
					er.setImageResource(R.drawable.zuixinfatie_image);
					san.setImageResource(R.drawable.jinghuatie_image);
					if(ActivityUtil.isNetworkAvailable(context)){
						httpUtils.send(HttpRequest.HttpMethod.GET, check_post+fid+"&uid="+uid+"&pageno="+pageno+"&type="+1+"&code="+BaseApplication.getAppVersionName()+"&time="+StringUtils.getDateLine()+"&source="+BaseApplication.getAppSource()+"&platform=android"+"dsds", callBackhf);
						rightTopWindow.dismiss();
						return;
					}else{
						Toast.makeText(ForumThreadActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
					}
					
				}
			});
			
			er.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						
					Map<String, String> map = new HashMap<String, String>();
					map.put("Topwindow", "2");
					thread_flag = 2;
					pageno = 1; // 新的排序从第一页起
					preferencesUtil.add(map);
					
					yi.setImageResource(R.drawable.zuixinhuifu_image);
					er.setImageResource(R.drawable.zuixinfatie_click_image);
					san.setImageResource(R.drawable.jinghuatie_image);
					if(ActivityUtil.isNetworkAvailable(context)){
						httpUtils.send(HttpRequest.HttpMethod.GET, check_post+fid+"&uid="+uid+"&pageno="+pageno+"&type="+2+"&code="+BaseApplication.getAppVersionName()+"&time="+StringUtils.getDateLine()+"&source="+BaseApplication.getAppSource()+"&platform=android"+"dsds", callBackft);
						rightTopWindow.dismiss();
						return;
					}else{
						Toast.makeText(ForumThreadActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
					}
					
				}
			});
			
			san.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
									
					Map<String, String> map = new HashMap<String, String>();
					map.put("Topwindow", "3");
					thread_flag = 3;
					pageno = 1; // 新的排序从第一页起
					preferencesUtil.add(map);

					yi.setImageResource(R.drawable.zuixinhuifu_image);
					er.setImageResource(R.drawable.zuixinfatie_image);
					san.setImageResource(R.drawable.jinghuatie_click_image);
					if(ActivityUtil.isNetworkAvailable(context)){
						httpUtils.send(HttpRequest.HttpMethod.GET, check_post+fid+"&uid="+uid+"&pageno="+pageno+"&type="+3+"&code="+BaseApplication.getAppVersionName()+"&time="+StringUtils.getDateLine()+"&source="+BaseApplication.getAppSource()+"&platform=android"+"dsds", callBackjht);
						rightTopWindow.dismiss();
						return;
					}else{
						Toast.makeText(ForumThreadActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
					}
					
				}
			});
							
			rightTopWindow = new PopupWindow(contentView,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

			// The window is created at MATCH_PARENT and then narrowed to the screen width measured
			// in findViewById.
			rightTopWindow.setWidth(screen_width);
			rightTopWindow.setFocusable(true);
			rightTopWindow.setOutsideTouchable(true);
			// A non-null background together with outside-touchable lets a tap outside the popup
			// dismiss it.
			rightTopWindow.setBackgroundDrawable(new BitmapDrawable());
			rightTopWindow.update();
		}
		rightTopWindow.showAsDropDown(v,0,0);

	}
	
	/**
	 * Sets context, which the click listeners and callbacks pass to the network check and
	 * ThreadAdapter. It runs after findViewById, but the listeners that read context only fire
	 * later, on user taps.
	 */
	@Override
	protected void initView() {
		
		context = this;
		top = (RelativeLayout) findViewById(R.id.relativeLayout12);
		
	}

	/**
	 * Inflates the list header (top_view) and binds the board info views and the pinned-thread
	 * list inside it. It also sets up the thread list's refresh/load callbacks and the follow
	 * toggle. The header is not attached here; initForumList attaches it on the first successful
	 * load.
	 */
	@Override
	protected void findViewById() {

		list1 = new ArrayList<ThreadVONew>();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screen_width = dm.widthPixels;
		
		top_view = LayoutInflater.from(this).inflate(R.layout.activity_forum_thread_top, null);
		
		
		zhuti_mycollect = (ImageView) top_view.findViewById(R.id.zhuti_mycollect);
		
		post_image = (ImageView) top_view.findViewById(R.id.post_image_icon1);
		post_title = (TextView) top_view.findViewById(R.id.post_text_title);
		post_people = (TextView) top_view.findViewById(R.id.post_text_people);
		post_comment = (TextView) top_view.findViewById(R.id.post_text_comment);
		sticklistview = (ListView) top_view.findViewById(R.id.post_stick_listview);
		post_post = (TextView) top_view.findViewById(R.id.post_text_post);
		
		threadlistview = (XListView1) findViewById(R.id.post_listview);
		
		threadlistview.setPullLoadEnable(true);
		threadlistview.setPullRefreshEnable(true);
		threadlistview.setXListViewListener(this);
		

		
		comment = getIntent().getStringExtra("comment");
		
		// Reads the "comment" extra with no default, so the caller is expected to always pass it.
		if(comment.equals("2")){
			zhuti_mycollect.setImageResource(R.drawable.post_jiaguanzhu);
		}else{
			zhuti_mycollect.setImageResource(R.drawable.post_yiguanzhu);
		}
		
		zhuti_mycollect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {


				
				// The icon switches at once, before the server answers. An unfollow that succeeds
				// broadcasts a change and closes this screen. A follow that succeeds keeps the
				// screen open and flips comment to "1", so the next tap unfollows.
				if(comment.equals("1")){
					preferencesUtil.get("flag");
					if(ActivityUtil.isNetworkAvailable(context)){
						forumlist = preferencesUtil.get("forum_list");
						StringUtils.parseString(forumlist);	
						
						zhuti_mycollect.setImageResource(R.drawable.post_jiaguanzhu);	
						//取消关注
						httpUtils2.send(HttpRequest.HttpMethod.GET, check_collect+fid+"&operation=cancel&uid="+preferencesUtil.get("uid")+"&user_type=common&versionCode="+BaseApplication.getAppVersionName()+"&source="+BaseApplication.getAppSource()+"&platform=android", callBack_quxiao);
					
						
					}else{
						Toast.makeText(ForumThreadActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
					}
					
					
				}else{
					if(ActivityUtil.isNetworkAvailable(context)){
						zhuti_mycollect.setImageResource(R.drawable.post_yiguanzhu);
						
						httpUtils2.send(HttpRequest.HttpMethod.GET, check_collect+fid+"&operation=add&uid="+preferencesUtil.get("uid")+"&user_type=common&versionCode="+BaseApplication.getAppVersionName()+"&source="+BaseApplication.getAppSource()+"&platform=android", callBack_jiaguanzhu);
						
					}else{
						Toast.makeText(ForumThreadActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
					}
			
				}
			}
		});
		
	}
	
	/**
	 * Response handler for the "newest replies" sort option. It rebuilds both lists from the page
	 * and sets threadlistview's adapter directly to a plain ThreadAdapter, without the animation
	 * wrapper. The header added earlier stays in place.
	 */
	RequestCallBack callBackhf = new RequestCallBack() {
		
		@Override
		public void onSuccess(ResponseInfo arg0) {
			
			String result = (String) arg0.result;
			Gson gson = new Gson();
			Model mm = gson.fromJson(result, new TypeToken<Model>(){}.getType());
			if (mm == null) {
					Toast.makeText(ForumThreadActivity.this, getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
			} else {
				if (mm.getStatus().equals("9000")) {
					System.out.println(mm.getResult() + "3");
					bian_text.setText("最新回复");
					
					alllist = gson.fromJson(mm.getResult(), new TypeToken<List<ThreadVONew>>(){}.getType());
					// The full list is reversed before splitting, and only the ordinary list is
					// reversed back afterwards. Example: server order [A pinned, B, C pinned, D]
					// becomes [D, C, B, A]. The split gives pinned [C, A] and ordinary [D, B], and
					// the second reverse restores ordinary to [B, D]. The net result is that
					// pinned threads show in reverse server order.
					Collections.reverse(alllist);
					sticklist = new ArrayList<ThreadVONew>();
					threadlist = new ArrayList<ThreadVONew>();
					
					for (ThreadVONew ss : alllist) {
						// displayorder "1" or "3" marks a pinned thread; every other value goes
						// into the ordinary list.
						if(ss.getDisplayorder().equals("1") || ss.getDisplayorder().equals("3")){
							sticklist.add(ss);
						}else{
							threadlist.add(ss);
						}
					}
					
					stick_button_flag = preferencesUtil.get("stick_button_flag");

					adapter = new StickAdapter(sticklist,ForumThreadActivity.this);
					sticklistview.setAdapter(adapter);
					

					Collections.reverse(threadlist);
					thread_adapter = new ThreadAdapter(threadlist,context);
						
					threadlistview.setAdapter(thread_adapter);
					
				}else{
					Toast.makeText(ForumThreadActivity.this, "没有更多数据...", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(ForumThreadActivity.this, getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
		}
	};
	

	/**
	 * Response handler for the "newest posts" sort option. It is identical to callBackhf apart
	 * from the label text.
	 */
	RequestCallBack callBackft = new RequestCallBack() {
		
		@Override
		public void onSuccess(ResponseInfo arg0) {
			
			String result = (String) arg0.result;
			Gson gson = new Gson();
			Model mm = gson.fromJson(result, new TypeToken<Model>(){}.getType());
			if (mm == null) {
					Toast.makeText(ForumThreadActivity.this, getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
			} else {
				if (mm.getStatus().equals("9000")) {
					System.out.println(mm.getResult() + "3");
					
					bian_text.setText("最新发帖");
					
					alllist = gson.fromJson(mm.getResult(), new TypeToken<List<ThreadVONew>>(){}.getType());
					Collections.reverse(alllist);
					sticklist = new ArrayList<ThreadVONew>();
					threadlist = new ArrayList<ThreadVONew>();
					
					for (ThreadVONew ss : alllist) {
						if(ss.getDisplayorder().equals("1") || ss.getDisplayorder().equals("3")){
							sticklist.add(ss);
						}else{
							threadlist.add(ss);
						}
					}
					
					stick_button_flag = preferencesUtil.get("stick_button_flag");

					adapter = new StickAdapter(sticklist,ForumThreadActivity.this);
					sticklistview.setAdapter(adapter);
					

					Collections.reverse(threadlist);
					thread_adapter = new ThreadAdapter(threadlist,context);
						
					threadlistview.setAdapter(thread_adapter);
				}else{
					Toast.makeText(ForumThreadActivity.this, "没有更多数据...", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(ForumThreadActivity.this, getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
		}
	};

	
	/**
	 * Request code 1 comes from the startActivityForResult calls that open PublishThreadActivity.
	 * Result 1 is treated as published and result 2 as cancelled.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 1 && resultCode == 1){
			if(ActivityUtil.isNetworkAvailable(context)){
					Toast.makeText(this, "发表成功...", Toast.LENGTH_SHORT).show();
	
					pageno = 1;
					// After publishing, the first page is reloaded with type 2 (newest posts)
					// whatever sort is selected. This puts the new thread near the top; the label
					// and thread_flag are left unchanged.
					httpUtils.send(HttpRequest.HttpMethod.GET, check_post+fid+"&uid="+uid+"&pageno="+pageno+"&type="+2+"&code="+BaseApplication.getAppVersionName()+"&time="+StringUtils.getDateLine()+"&source="+BaseApplication.getAppSource()+"&platform=android", callBackRefresh);
		
			}else{
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			}
		}
		if(requestCode == 1 && resultCode == 2){
			Toast.makeText(this, "发表取消...", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Handles the reload after publishing. It splits and orders the threads as the sort callbacks
	 * do. The pinned list's adapter is replaced only when the result is not an empty JSON array,
	 * so an empty page leaves the old pinned rows on screen.
	 */
	RequestCallBack callBackRefresh = new RequestCallBack() {
		
		@Override
		public void onSuccess(ResponseInfo arg0) {
			String result = (String) arg0.result;
			Gson gson = new Gson();
			Model mm = gson.fromJson(result, new TypeToken<Model>(){}.getType());
			if (mm == null) {
					Toast.makeText(ForumThreadActivity.this, getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
			} else {
				if (mm.getStatus().equals("9000")) {
					
					
					alllist = gson.fromJson(mm.getResult(), new TypeToken<List<ThreadVONew>>(){}.getType());
					Collections.reverse(alllist);
					sticklist = new ArrayList<ThreadVONew>();
					threadlist = new ArrayList<ThreadVONew>();
					
					for (ThreadVONew ss : alllist) {
						if(ss.getDisplayorder().equals("1") || ss.getDisplayorder().equals("3")){
							sticklist.add(ss);
						}else{
							threadlist.add(ss);
						}
					}
					

					adapter = new StickAdapter(sticklist,ForumThreadActivity.this);
					
					if(!mm.getResult().equals("[]")){
						adapter = new StickAdapter(sticklist,ForumThreadActivity.this);
						sticklistview.setAdapter(adapter);
					}
					

					Collections.reverse(threadlist);
					thread_adapter = new ThreadAdapter(threadlist,context);
						
					threadlistview.setAdapter(thread_adapter);

					
					
				}else{
					Toast.makeText(ForumThreadActivity.this, "获得帖子失败", Toast.LENGTH_SHORT).show();
				}
			}
			
		}
		
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(ForumThreadActivity.this, getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Response handler for the "essence threads" sort option. It is identical to callBackhf apart
	 * from the label text.
	 */
	RequestCallBack callBackjht = new RequestCallBack() {
		
		@Override
		public void onSuccess(ResponseInfo arg0) {
			
			String result = (String) arg0.result;
			Gson gson = new Gson();
			Model mm = gson.fromJson(result, new TypeToken<Model>(){}.getType());
			if (mm == null) {
					Toast.makeText(ForumThreadActivity.this, getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
			} else {
				if (mm.getStatus().equals("9000")) {
					System.out.println(mm.getResult() + "3");
					
					bian_text.setText("精华帖");
					
					alllist = gson.fromJson(mm.getResult(), new TypeToken<List<ThreadVONew>>(){}.getType());
					Collections.reverse(alllist);
					sticklist = new ArrayList<ThreadVONew>();
					threadlist = new ArrayList<ThreadVONew>();
					
					for (ThreadVONew ss : alllist) {
						if(ss.getDisplayorder().equals("1") || ss.getDisplayorder().equals("3")){
							sticklist.add(ss);
						}else{
							threadlist.add(ss);
						}
					}
					
					stick_button_flag = preferencesUtil.get("stick_button_flag");

					adapter = new StickAdapter(sticklist,ForumThreadActivity.this);
					sticklistview.setAdapter(adapter);
					

					Collections.reverse(threadlist);
					thread_adapter = new ThreadAdapter(threadlist,context);
						
					threadlistview.setAdapter(thread_adapter);
				}else{
					Toast.makeText(ForumThreadActivity.this, "没有更多数据...", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(ForumThreadActivity.this, getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
		}
	};
	
	


	
	/**
	 * Reads the board info from the launching intent and fills the header views inflated by
	 * findViewById. It then sends the first page request for the saved sort. Both item click
	 * listeners are attached here.
	 */
	@Override
	protected void initData() {
		mContext = this;
		Intent i = getIntent();
		
		uid = preferencesUtil.get("uid");
		fid = i.getStringExtra("fid");
		// These are local variables that shadow the posts and threads fields, so those fields stay
		// unset.
		String posts = i.getStringExtra("post");
		String threads = i.getStringExtra("threads");
		title = i.getStringExtra("title"); 
		icon = i.getStringExtra("icon");
		
		String hot = i.getStringExtra("views");

		post_title.setText(title);
		post_title.setFocusable(true);
		post_title.setFocusableInTouchMode(true);
		post_title.requestFocus();
		
		post_people.setText(hot);
		post_post.setText(posts);
		post_comment.setText(threads);

		BitmapUtils bitmapUtils = BaseApplication.getBitmapUtilsNoCache();
			
		bitmapUtils.display(post_image, icon);


		
		
		// httpUtils carries every thread-list request and the personal-info check; httpUtils2
		// carries only the follow/unfollow requests.
		httpUtils = new HttpUtils();
		httpUtils2 = new HttpUtils();
		//type（1：最新回复 2：最新发帖  3：精华帖）
		//根据保存的type加载对应的帖子列表
		
		if(Topwindow.equals("1")){
			bian_text.setText("最新回复");
			httpUtils.send(HttpRequest.HttpMethod.GET, check_post+fid+"&uid="+uid+"&pageno="+pageno+"&type="+1+"&code="+BaseApplication.getAppVersionName()+"&time="+StringUtils.getDateLine()+"&source="+BaseApplication.getAppSource()+"&platform=android", callBack);
		}
		if(Topwindow.equals("2")){
			bian_text.setText("最新发帖");
			httpUtils.send(HttpRequest.HttpMethod.GET, check_post+fid+"&uid="+uid+"&pageno="+pageno+"&type="+2+"&code="+BaseApplication.getAppVersionName()+"&time="+StringUtils.getDateLine()+"&source="+BaseApplication.getAppSource()+"&platform=android", callBack);
		}
		if(Topwindow.equals("3")){
			bian_text.setText("精华帖");
			httpUtils.send(HttpRequest.HttpMethod.GET, check_post+fid+"&uid="+uid+"&pageno="+pageno+"&type="+3+"&code="+BaseApplication.getAppVersionName()+"&time="+StringUtils.getDateLine()+"&source="+BaseApplication.getAppSource()+"&platform=android", callBack);
		}
		
		
				

		sticklistview.setOnItemClickListener(listener2);
		threadlistview.setOnItemClickListener(listener);
		
	}
	
	/**
	 * Shared handler for the initial load, pull-to-refresh and load-more. Only first-page
	 * responses (isFirst true) are cached for 172800 seconds, which is 48 × 3600, or two days. The
	 * key includes fid, so each board has its own cache entry.
	 */
	RequestCallBack callBack = new RequestCallBack() {
		
		@Override
		public void onSuccess(ResponseInfo arg0) {
			list = new ArrayList<ThreadVONew>();
			String result = (String) arg0.result;
			//缓存两天
			if(isFirst){
				aCache.put("foruThreadmList"+fid, result, 172800);
			}
			initForumList(result);
		}
		
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// A failed load-more undoes the page increment, so the next attempt asks for the same
			// page again. A failed first-page load falls back to the cached copy. If that copy
			// yields no model, initForumList shows the response-error toast.
			list = new ArrayList<ThreadVONew>();
			if(!isFirst){
				pageno = pageno - 1;
				Toast.makeText(ForumThreadActivity.this, getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
				return;
			}
			String listString = aCache.getAsString("foruThreadmList"+fid);
			initForumList(listString);
		}
	};
	
	
	//主题帖子的跳转item点击事件
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int arg2,long id) {
			
				Intent intent = new Intent();
				// Subtracts 2 to skip the rows placed before the first thread, one of which is the
				// top_view header. So position 2 maps to threadlist index 0.
				String tid = threadlist.get(arg2-2).getTid();
				String poll = threadlist.get(arg2-2).getSpecial();
				intent.putExtra("tid", tid);
				intent.putExtra("uid", uid);
				intent.putExtra("fid", fid);
				intent.putExtra("page", pageno);
				intent.putExtra("title", title);
				intent.putExtra("author", author);
				intent.putExtra("authorid", authorid);
				intent.putExtra("poll", poll);
				
				
				System.out.println(threadlist.get(arg2-2).getSubject());
				intent.setClass(ForumThreadActivity.this, ForumPostActivity.class);
				startActivity(intent);


				
		}
	};
	
	//置顶帖子的跳转item点击事件
	AdapterView.OnItemClickListener listener2 = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int arg2,long id) {
			Intent intent = new Intent();
			// The pinned list has no header rows, so the click position indexes sticklist
			// directly.
			String poll = sticklist.get(arg2).getSpecial();
			String tid = sticklist.get(arg2).getTid();
			intent.putExtra("tid", tid);
			intent.putExtra("uid", uid);
			intent.putExtra("fid", fid);
			intent.putExtra("page", pageno);
			intent.putExtra("title", title);
			intent.putExtra("author", author);
			intent.putExtra("authorid", authorid);
			intent.putExtra("poll", poll);
			
			intent.setClass(ForumThreadActivity.this, ForumPostActivity.class);
			startActivity(intent);
			
			
		}
	};
	

	
	/**
	 * A successful unfollow sends the "com.garrilor.android.forumlist.receiver" broadcast, so
	 * listeners can refresh their board lists, and then closes this screen.
	 */
	RequestCallBack callBack_quxiao = new RequestCallBack() {
		
		@Override
		public void onSuccess(ResponseInfo arg0) {
			String result = (String) arg0.result;
			Gson gson = new Gson();
			Model mm = gson.fromJson(result, new TypeToken<Model>(){}.getType());
			if (mm == null) {
					Toast.makeText(ForumThreadActivity.this, getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
			} else {
				if (mm.getStatus().equals("9000")) {
					Intent mIntent = new Intent("com.garrilor.android.forumlist.receiver");  
			        sendBroadcast(mIntent);
			        
			        Toast.makeText(ForumThreadActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
					ForumThreadActivity.this.finish();
				}else{
					Toast.makeText(ForumThreadActivity.this, "请求服务器失败...", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(ForumThreadActivity.this, getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
		}
	};
	
	RequestCallBack callBack_jiaguanzhu = new RequestCallBack() {
		
		@Override
		public void onSuccess(ResponseInfo arg0) {
			String result = (String) arg0.result;
			Gson gson = new Gson();
			Model mm = gson.fromJson(result, new TypeToken<Model>(){}.getType());
			if (mm == null) {
					Toast.makeText(ForumThreadActivity.this, getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
			} else {
				if (mm.getStatus().equals("9000")) {

					Intent mIntent = new Intent("com.garrilor.android.forumlist.receiver");  
			        sendBroadcast(mIntent);
			        Toast.makeText(ForumThreadActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
			        comment = "1";
				
				}else{
					Toast.makeText(ForumThreadActivity.this, "请求服务器失败...", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(ForumThreadActivity.this, getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
		}
	};


	/**
	 * Parses one thread-list page and applies it according to the shared flags. With isFirst
	 * false, it appends the page to threadlist and notifies the existing adapter. With isFirst
	 * true and flag true (first load), it builds the lists, attaches the header and wraps the
	 * adapter in the swing-in animation adapter. With isFirst true and flag false (after a
	 * refresh), it swaps the rows into the existing adapter. Unlike the sort callbacks, it does
	 * not reverse either list.
	 */
	public void initForumList(String result){
		
		Gson gson = new Gson();
		Model mm = gson.fromJson(result, new TypeToken<Model>(){}.getType());
		if (mm == null) {
				Toast.makeText(ForumThreadActivity.this, getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
		} else {
			if (mm.getStatus().equals("9000")) {
				
				if(!isFirst){
					System.out.println("加载更多.....");
					List<ThreadVONew> list = gson.fromJson(mm.getResult(), new TypeToken<List<ThreadVONew>>(){}.getType());
					// Appends the new page to the same list the adapter already holds. Example:
					// with 20 rows showing, a 20-row page 2 makes 40, and the list keeps its
					// scroll position.
					threadlist.addAll(list);
					thread_adapter.setList(threadlist);
					thread_adapter.notifyDataSetChanged();
					return;
				}else{
					
					alllist = gson.fromJson(mm.getResult(), new TypeToken<List<ThreadVONew>>(){}.getType());
					sticklist = new ArrayList<ThreadVONew>();
					threadlist = new ArrayList<ThreadVONew>();
					
					for (ThreadVONew ss : alllist) {
						if(ss.getDisplayorder().equals("1") || ss.getDisplayorder().equals("3")){
							sticklist.add(ss);
						}else{
							threadlist.add(ss);
						}
					}
					
					stick_button_flag = preferencesUtil.get("stick_button_flag");

					adapter = new StickAdapter(sticklist,ForumThreadActivity.this);
					sticklistview.setAdapter(adapter);
					
					
					if(flag){
						thread_adapter = new ThreadAdapter(threadlist,mContext);
						
						// The header is added before setAdapter. Older Android versions require
						// this order, and flag being true only once means it is added a single
						// time.
						threadlistview.addHeaderView(top_view);
						
						

						SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(thread_adapter);
						// The animation wrapper is given the list view so it can animate rows as
						// they scroll into view.
						animationAdapter.setListView(threadlistview);
						threadlistview.setAdapter(animationAdapter);
					
						
					}else{
						System.out.println("下拉刷新......");
						thread_adapter.setList(threadlist);
						thread_adapter.notifyDataSetChanged();
						Toast.makeText(ForumThreadActivity.this, "刷新成功...", Toast.LENGTH_SHORT).show();
					}
					return;
				}
				
			}else{
				Toast.makeText(ForumThreadActivity.this, "没有更多数据...", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Click handler for the back button; closes this screen.
	 */
	public void back_post(View v){
		finish();
	}
	
	/**
	 * Forwards the resume to the analytics agent, which pairs it with the onPause call to track
	 * time spent on this screen.
	 */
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
	
	
	@ViewInject(R.id.post_text_post)
	private TextView post_post;
	
	/**
	 * 搜索帖子
	 * @param view
	 */
	public void image_search(View view){
		// Opens the search screen for this board, passing fid and title. author and authorid are
		// passed as well, but no shown code assigns them.
		Intent intent = new Intent();
		intent.putExtra("fid", fid);
		intent.putExtra("title", title);
		intent.putExtra("author", author);
		intent.putExtra("authorid", authorid);
		intent.setClass(this, SerachActivity.class);
		startActivity(intent);
	}
	
	//发帖
	public void image_posted(View view){
		
		// Posting rights depend on the board. For the board whose displayed title is "帮委会", rights
		// are checked with the server first, through personalCallBack. On every other board, only
		// the locally saved "group" value is checked before the publish screen opens.
		if(post_title.getText().toString().equals("帮委会")){
			//帮委专用的发帖权限
			if(ActivityUtil.isNetworkAvailable(context)){
				
				httpUtils.send(HttpRequest.HttpMethod.GET, get_personal_info+uid+"&time="+StringUtils.getDateLine()+"&source="+BaseApplication.getAppSource()+"&platform=android", personalCallBack);
				return;
			}else{
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		if(preferencesUtil.get("group").equals("禁止发言")){
			Toast.makeText(this, "此账户已被禁止发言", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this,PublishThreadActivity.class);
		intent.putExtra("fid", fid);
		intent.putExtra("title", title);
		startActivityForResult(intent, 1);
	}
	
	/**
	 * 帮委专用的发帖权限校验
	 */
	RequestCallBack<String> personalCallBack = new RequestCallBack<String>() {

		// Grants posting only to the seven staff levels listed below. It still checks the local
		// ban before opening the publish screen, so a banned staff member is stopped too.
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(ForumThreadActivity.this, "服务器响应失败",Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			String result = (String) arg0.result;
			Gson gson = new Gson();
			Model mm = gson.fromJson(result,new TypeToken<Model>() {
			}.getType());
			if (mm == null) {
				Toast.makeText(ForumThreadActivity.this, getResources().getString(R.string.http_response_error),Toast.LENGTH_SHORT).show();
			} else {
				if (mm.getStatus().equals("9000")) {
					MemberInfo member = gson.fromJson(mm.getResult(),new TypeToken<MemberInfo>() {
					}.getType());
					String group_check = member.getLevel();

					if (group_check.equals("管理员")||group_check.equals("超级版主")||group_check.equals("版主")
							||group_check.equals("荣誉版主")||group_check.equals("运营组")||group_check.equals("总版主")
							||group_check.equals("帮仔")) {
						if(preferencesUtil.get("group").equals("禁止发言")){
							Toast.makeText(ForumThreadActivity.this, "此账户已被禁止发言", Toast.LENGTH_SHORT).show();
							return;
						}
						Intent intent = new Intent(ForumThreadActivity.this,
								PublishThreadActivity.class);
						intent.putExtra("fid", fid);
						intent.putExtra("title", title);
						startActivityForResult(intent, 1);
					}else{
						Toast.makeText(ForumThreadActivity.this, "此版块只有管理员才可以发帖哦",Toast.LENGTH_SHORT).show();
					}
					
				} else {
					Toast.makeText(ForumThreadActivity.this, "身份识别错误...",Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	
	/**
	 * 添加刷新和加载功能
	 */
	Handler handler = new Handler() {

	};
	
	/**
	 * The request is sent 2000 ms after the pull, on the handler's thread. The spinner is stopped
	 * right away with onLoad rather than when the response arrives. isFirst and flag are set after
	 * sending; callBack reads them only later, when the response comes in, by which point both are
	 * set. The response is then cached and replaces the rows instead of adding the header again.
	 */
	@Override
	public void onRefresh() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageno = 1;
				// An empty list is created in advance, so later code that uses threadlist does not
				// meet a null if no page has loaded yet.
				if (threadlist == null) {
					threadlist = new ArrayList<ThreadVONew>();
				}
				if (!ActivityUtil.isNetworkAvailable(mContext)) {
					Toast.makeText(ForumThreadActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
					onLoad();
					return;
				}
				httpUtils.send(HttpRequest.HttpMethod.GET, check_post+fid+"&uid="+uid+"&pageno="+pageno+"&type="+thread_flag+"&code="+BaseApplication.getAppVersionName()+"&time="+StringUtils.getDateLine()+"&source="+BaseApplication.getAppSource()+"&platform=android", callBack);
				onLoad();
				isFirst = true;
				flag = false;
			}
		}, 2000);
	}

	/**
	 * Also waits 2000 ms, then asks for the next page with the current sort. Unlike onRefresh it
	 * has no network check; an offline failure is handled in callBack.onFailure, which rolls
	 * pageno back.
	 */
	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			public void run() {
				
				pageno = pageno + 1;
				httpUtils.send(HttpRequest.HttpMethod.GET, check_post+fid+"&uid="+uid+"&pageno="+pageno+"&type="+thread_flag+"&code="+BaseApplication.getAppVersionName()+"&time="+StringUtils.getDateLine()+"&source="+BaseApplication.getAppSource()+"&platform=android", callBack);
	
				isFirst = false;
				onLoad(); 
			}

		}, 2000);
	}

	/**
	 * Ends both the refresh and the load-more indicators, since either action may have started the
	 * call. It then stamps the current time as the last refresh time.
	 */
	private void onLoad() {
		threadlistview.stopRefresh();
		threadlistview.stopLoadMore();
		threadlistview.setRefreshTime(StringUtils.getCurrentDate());
	}
	

}
