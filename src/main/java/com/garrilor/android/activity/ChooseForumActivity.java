/*
 * Shows two grids of forums the user can check, then sends the checked forum ids either with a new
 * account's registration or as an update to an existing user's settings. initData reads the intent
 * extras, finds the forum ids the user already has (from the extras or from stored preferences)
 * and fetches the full forum tree. getForumList splits that tree into an exam grid and a city
 * grid, marks owned entries as checked, builds the adapters and only then calls initView to attach
 * the check listeners. Those listeners keep the shared list of selected ids in step with the
 * grids, and submitBtn posts that list. A registration is followed by an automatic login that
 * stores the user data, while an update stores the new list; both paths then open HomeActivity.
 */
package com.garrilor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garrilor.android.R;
import com.garrilor.android.activity.channel.ChannelItem;
import com.garrilor.android.activity.channel.OtherGridView;
import com.garrilor.android.adapter.ChooseForumAdapter;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.Md5;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.view.MultiStateView;
import com.garrilor.android.vo.AuthorInfo;
import com.garrilor.android.vo.ForumVONew;
import com.garrilor.android.vo.Model;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseForumActivity extends BaseActivity {
	
	/**
	 * Set to this instance in onCreate so the anonymous callbacks can pass it as the Context.
	 */
	private ChooseForumActivity activity;
	
	private SharedPreferencesUtil preferencesUtil;
	
	/**
	 * Set to ERROR, CONTENT or EMPTY by the forum-list request and by the parsing in getForumList.
	 */
	@ViewInject(R.id.choose_forum_multiStateView) private MultiStateView mMultiStateView;
	
	// 设置控件
	@ViewInject(R.id.studyabroad_exam_text) private TextView studyabroad_exam_text;
	@ViewInject(R.id.studyabroad_city_text) private TextView studyabroad_city_text;
	
	/**
	 * Filled with the children of the top-level forum whose fid is 1; its adapter is created in
	 * getForumList.
	 */
	@ViewInject(R.id.choose_forum_exam_GridView) private OtherGridView exam_gridView; // 留学考试
	/**
	 * Filled with the children of the top-level forum whose fid is 41.
	 */
	@ViewInject(R.id.choose_forum_city_GridView) private OtherGridView city_gridView; // 留学城市
		
	//http请求
	private HttpUtils httpUtils;
	//Gson
	private Gson gson;
	// 接受头部传递的参数
	private String user_type,user_class,forum_list,is_register,register_name,pass,username,uid;
	
	/**
	 * Names of the two parent forums, shown above the grids once the list has loaded.
	 */
	private String studyabroad_exam,studyabroad_city;
	// gridview 适配器
	private ChooseForumAdapter examAdapter,cityAdapter;
	/**
	 * Rows behind the two adapters; a position passed to a check listener indexes the list of that
	 * listener's own grid.
	 */
	public List<ChannelItem> exam_channelList,city_channelList;
	/**
	 * Gson type for List<ForumVONew>, built once in initData and used to parse the result field of
	 * the forum-list response.
	 */
	private Type typeToken;
	
	/**
	 * Set only on the registration path. type picks the body parameter name for register_name, and
	 * is_bind is sent as it is.
	 */
	private String mobile,email,is_bind,type;
	/**
	 * Ids, as strings, of forums the user already has; a grid entry whose fid is in this list
	 * starts checked.
	 */
	private List<String> own_list;
	private List<ForumVONew> all_list;
	
	/**
	 * Ids of the checked forums, as strings. It is created empty in initData and changes only
	 * through the grid check listeners.
	 */
	private List<String> list; // 存储当前选择的留学版块
	private String password;
	// 获取所有版块信息
	private static String getAllForumList = PropertiesUtil.getServerAddress() + "forum.action?action=getAllForumListNew&source="
			+ BaseApplication.getAppSource() + "&versionCode=" + BaseApplication.getAppVersionName() + "&platform=android";
	// 用户选择留学版块的注册
	private static final String check_reg = PropertiesUtil.getServerAddress() + "register.action";
	private String phone;
	// 修改用户留学信息的url
	private static String updateUserInfoUrl = PropertiesUtil.getServerAddress() + "personal.action";
	// 授权登陆
	private static final String check_login = PropertiesUtil.getServerAddress() +"login.action"; 
	private String class_no;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_forum);
		
		activity = this;
			
		preferencesUtil = getPreferencesUtil(this);
				
		// Fills the @ViewInject fields; the request started in initData later writes to these
		// views.
		ViewUtils.inject(activity);
		
		// initView is not called here because the adapters it uses exist only after the forum list
		// is parsed, so getForumList calls it.
		initData();
	}
	
	@Override
	protected void findViewById() {
		
	}
	
	@Override
	protected void initView() {
		// 试题gridview点击事件
		examAdapter.setOnItemCheckedListener(new ChooseForumAdapter.onGridViewItemCheckedListener() {
			
			@Override
			public void onGridViewItemUnChecked(int pos) {
				
				// remove(Object) matches by equality, so the id string is removed, e.g., id 12
				// removes "12"; an id that is absent leaves the list unchanged.
				list.remove(exam_channelList.get(pos).getId() + "");
			}
			
			@Override
			public void onGridViewItemChecked(int pos) {
				
				// The contains test keeps each id at most once, e.g., checking id 12 twice still
				// leaves a single "12".
				if(!list.contains(exam_channelList.get(pos).getId() + ""))
					list.add(exam_channelList.get(pos).getId() + "");
				
			}
		});
		
		
		// 城市gridview点击事件
		cityAdapter.setOnItemCheckedListener(new ChooseForumAdapter.onGridViewItemCheckedListener() {
			
			@Override
			public void onGridViewItemUnChecked(int pos) {
				// Same handling as the exam grid, but positions index city_channelList; both grids
				// feed the one shared list.
				list.remove(city_channelList.get(pos).getId() + "");
			}
			
			@Override
			public void onGridViewItemChecked(int pos) {
				if(!list.contains(city_channelList.get(pos).getId() + ""))
					list.add(city_channelList.get(pos).getId() + "");
				
			}
		});
		
	}
	
	@Override
	protected void initData() {
		// 创建HttpUtils
		httpUtils = new HttpUtils();		
		
		gson = new Gson();
		
		exam_channelList = new ArrayList<ChannelItem>();
		city_channelList = new ArrayList<ChannelItem>();
		
		// 创建泛型，典型用法
		typeToken = new TypeToken<List<ForumVONew>>() {}.getType();
		// 存储当前选择的留学版块
		list = new ArrayList<String>();
		
		// register 跳转
		Intent intent = getIntent();
		// The registration screen passes these three extras; is_register selects which branch
		// below runs.
		user_type = intent.getStringExtra("user_type");
		user_class = intent.getStringExtra("user_class");
		is_register = intent.getStringExtra("is_register");
		
		//注册时为true
		if(is_register.equals("true")){
			//如果是注册，接受如下数据
			register_name = intent.getStringExtra("register_name");
			username = intent.getStringExtra("username");
			pass = intent.getStringExtra("pass");
			forum_list = intent.getStringExtra("forumlist");
			
			// A register_name that ActivityUtil.isEmail accepts fills email and leaves mobile
			// empty. Any other value is taken as a mobile number, e.g., a string of digits gives
			// type "mobile" and is_bind "android_mobile".
			if(ActivityUtil.isEmail(register_name)){
				email = register_name;
				mobile = "";
				is_bind = "android_email";
				type = "email";
			}else{
				type = "mobile";
				mobile = register_name;
				email = "";
				is_bind = "android_mobile";
			}
		}
		
		
		
		//修改用户留学信息
		if(is_register.equals("update")){
			// On the update path, uid and the owned forums come from preferences, e.g., the
			// "forumlist" value written by callBackLogin or updateCallBack.
			uid = preferencesUtil.get("uid");
			forum_list = preferencesUtil.get("forumlist");
			System.out.println(forum_list);
			
		}
		
		// forum_list must have been set by one of the two branches above. Spaces are ignored in
		// the blank check, so "  " gives an empty own_list instead of being parsed.
		if(!forum_list.replaceAll(" ", "").equals("")){
			// 将已选择的留学版块转化成List
			own_list = StringUtils.parseString(forum_list);
		}else{
			own_list = new ArrayList<String>();
		}
		// 发送请求
		httpUtils.send(HttpRequest.HttpMethod.GET, getAllForumList, allForumListCallBack);
		
	}
	
	RequestCallBack allForumListCallBack = new RequestCallBack() {

		@Override
		public void onFailure(HttpException error, String msg) {
			mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
		}

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String json = (String) responseInfo.result;
			
			// CONTENT is shown before parsing, and getForumList may switch it to ERROR or EMPTY
			// afterwards.
			mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
			getForumList(json);
			
		}
	};
	
	
	/**
	 * Parses the response wrapper, then the forum list held as JSON text in its result field. Only
	 * status "9000" leads on to the grids. A null model or any other status shows ERROR, and an
	 * empty list shows EMPTY.
	 */
	public void getForumList(String json){
		Model model = gson.fromJson(json,
				new TypeToken<Model>(){}.getType());
		if(model == null){
			mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
			return;
		}
		if(model.getStatus().equals("9000")){
			all_list = gson.fromJson(model.getResult(),typeToken);
			if(all_list.size() > 0){//如果数据不为空
				// Only the top-level entries with fid 1 and 41 are used, and their children become
				// grid items; other entries are ignored. If neither entry appears, both grids stay
				// empty.
				for(ForumVONew vo : all_list)
				{
					// 获取留学考试版块
					if(vo.getFid() == 1)
					{
						studyabroad_exam = vo.getName();
						for(ForumVONew vo2 : vo.getForumVONews())
						{
							System.out.println(own_list.size()+"==="+own_list.contains("" + vo2.getFid()));
							ChannelItem item;
							// The last ChannelItem argument is the starting check state, 1 or 0,
							// e.g., with own_list ["3","45"] the child whose fid is 3 gets 1.
							if(own_list.contains("" + vo2.getFid())){
								item = new ChannelItem(
										vo2.getFid(),vo2.getName(),vo2.getDisplayorder(),1);
							}else {
								item = new ChannelItem(
									vo2.getFid(),vo2.getName(),vo2.getDisplayorder(),0);
							}
							exam_channelList.add(item);
						}
					}
					
					// 获取留学城市版块
					if(vo.getFid() == 41)
					{
						studyabroad_city = vo.getName();
						for(ForumVONew vo2 : vo.getForumVONews())
						{
							ChannelItem item;
							// Same check-state rule as the exam grid above.
							if(own_list.contains("" + vo2.getFid())){
								item = new ChannelItem(
										vo2.getFid(),vo2.getName(),vo2.getDisplayorder(),1);
							}else {
								item = new ChannelItem(
									vo2.getFid(),vo2.getName(),vo2.getDisplayorder(),0);
							}
							city_channelList.add(item);
						}
					}
				}	
				
				// 适配器
				examAdapter = new ChooseForumAdapter(activity, exam_channelList);
				cityAdapter = new ChooseForumAdapter(activity, city_channelList);
				// 绑定适配器
				city_gridView.setAdapter(cityAdapter);
				exam_gridView.setAdapter(examAdapter);
				// 赋值
				studyabroad_city_text.setText(studyabroad_city);
				studyabroad_exam_text.setText(studyabroad_exam);
				
				// Listeners are attached only now, once both adapters exist.
				initView();
				
			}else {
				mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
			}
		}else {
			mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
		}
	}
	
	
	
	// 选择按钮
	@OnClick(R.id.imageTip_btn)
	public void submitBtn(View v){
		if(list.size() == 0){
			Toast.makeText(activity, "至少选择一个留学版块", Toast.LENGTH_LONG).show();
			return;
		}
		if(is_register.equals("true")){
			// 注册用户
			RequestParams params = new RequestParams("utf-8");
			if(type=="mobile"){
				params.addBodyParameter("mobile", register_name);
			}else{
				params.addBodyParameter("email", register_name);
			}
			params.addBodyParameter("action", "register");
			params.addBodyParameter("register_type", type);
			params.addBodyParameter("username", username);
			params.addBodyParameter("password", pass);
			params.addBodyParameter("user_type", user_type);
			params.addBodyParameter("user_class", user_class);
			params.addBodyParameter("time", StringUtils.getDateLine());
			params.addBodyParameter("versionCode", BaseApplication.getAppVersionName());
			params.addBodyParameter("uid", preferencesUtil.get("uid"));
			params.addBodyParameter("platform", "android");
			params.addBodyParameter("source", BaseApplication.getAppSource());
			params.addBodyParameter("forum_list", Arrays.toString(list.toArray()));
			params.addBodyParameter("is_bind", is_bind);
			
			// The response goes to callBack, which logs in with the same username and pass when
			// the registration succeeds.
			httpUtils.send(HttpRequest.HttpMethod.POST, check_reg, params, callBack);
		}else{
			//修改用户注册信息
			RequestParams params = new RequestParams("utf-8");
			params.addBodyParameter("action", "updateUserType");
			params.addBodyParameter("user_type", user_type);
			params.addBodyParameter("user_class", user_class);
			params.addBodyParameter("forum_list", Arrays.toString(list.toArray()));
			// uid was read from preferences in initData only when is_register is "update", yet
			// every value other than "true" reaches this branch.
			params.addBodyParameter("uid", uid);
			params.addBodyParameter("type", "common");
			params.addBodyParameter("source", BaseApplication.getAppSource());
			params.addBodyParameter("platform", "android");
			params.addBodyParameter("versionCode", BaseApplication.getAppVersionName());
			System.out.println("修改....." + Arrays.toString(list.toArray()));
			httpUtils.send(HttpRequest.HttpMethod.POST, updateUserInfoUrl, params, updateCallBack);
		}
	}
	
	/**
	 * Handles the registration response. Status "9000" or "9001" sends a broadcast and starts an
	 * automatic login, any other status shows a failure toast, and a null model shows the
	 * response-error text.
	 */
	RequestCallBack callBack = new RequestCallBack() {

		@Override
		public void onFailure(HttpException error, String msg) {
			Toast.makeText(ChooseForumActivity.this, getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String json = (String) responseInfo.result;
			Gson gson = new Gson();
			// 封装信息
			Model model = gson.fromJson(json,
					new TypeToken<Model>(){}.getType());
			if (model == null) {
				Toast.makeText(ChooseForumActivity.this, getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
			}else {
				if (model.getStatus().equals("9000") || model.getStatus().equals("9001")) {
					
					//orientation 广播
					Intent intent_reg = new Intent("com.garrilor.android.orient.receiver");
					intent_reg.putExtra("register_flag", "success");
					sendBroadcast(intent_reg);
					
					// 用户注册成功以后，自动登陆
					RequestParams params = new RequestParams("utf-8");
					// The login reuses username and pass from the intent extras, so they must
					// still hold the values used for registration.
					params.addBodyParameter("action", "commonLogin");
					params.addBodyParameter("login_name", username);
					params.addBodyParameter("login_type", "username");
					params.addBodyParameter("password", pass);
					params.addBodyParameter("time", StringUtils.getDateLine());
					params.addBodyParameter("versionCode", BaseApplication.getAppVersionName());
					params.addBodyParameter("uid", preferencesUtil.get("uid"));
					params.addBodyParameter("platform", "android");
					String macAddress = ActivityUtil.getMacAddress(ChooseForumActivity.this);
					params.addBodyParameter("MacAddress", macAddress);
					params.addBodyParameter("source", BaseApplication.getAppSource());
					httpUtils.send(HttpRequest.HttpMethod.POST, check_login, params,
							callBackLogin);
				}else {
					Toast.makeText(ChooseForumActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
				}										
			}
		}
		
	};
	
	/**
	 * On status "9000", sends a broadcast, parses AuthorInfo from the result field, stores the
	 * user data and opens HomeActivity with it; any other status shows a login-failure toast.
	 */
	RequestCallBack callBackLogin = new RequestCallBack() {

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String json = (String) responseInfo.result;
			Gson gson = new Gson();
			// 封装信息
			Model model = gson.fromJson(json,
					new TypeToken<Model>(){}.getType());
			if (model == null) {
				Toast.makeText(activity, getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
			}else {
				if (model.getStatus().equals("9000")) {
					//register 广播
					Intent intent_reg = new Intent("com.garrilor.android.register.receiver");
					intent_reg.putExtra("register_flag", "success");
					sendBroadcast(intent_reg);
					
					//授权后封装数据
					AuthorInfo result = gson.fromJson(model.getResult(), 
							new TypeToken<AuthorInfo>(){}.getType());
					Intent intent = new Intent();
					intent.setClass(activity, HomeActivity.class);
					intent.putExtra("userinfo", result);
					
					// 存储到SharedPreferences
					Map<String, String> m = new HashMap<String, String>();
					m.put("uid", result.getUid());
					m.put("icon", result.getIcon());
					m.put("author", result.getAuthor());
					m.put("accessToken", result.getAccessToken());
					m.put("username", username);
					m.put("userpass", new Md5().secString(pass));
					m.put("islogin", "true");
					m.put("flag", "");
					// Spaces are stripped from the stored list, e.g., "3, 45" is saved as "3,45".
					m.put("forumlist", result.getForumlist().replace(" ", ""));
					
					preferencesUtil.add(m);
					
					startActivity(intent);
					
					// Finishing removes this screen, so going back from HomeActivity does not
					// return to it.
					finish();
					
				}else {
					Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
				}										
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Toast.makeText(activity, getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * On status "9000", saves the new selection and opens HomeActivity. Unlike the login path,
	 * this activity is not finished.
	 */
	RequestCallBack updateCallBack = new RequestCallBack() {
		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String result = (String) responseInfo.result;
			System.out.println(result);
			Model updateUsermodel = gson.fromJson(result, new TypeToken<Model>(){}.getType());
			if (updateUsermodel == null) {
				Toast.makeText(activity, getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
			}else {
				if (updateUsermodel.getStatus().equals("9000")) {
					// 存储到SharedPreferences
					Map<String, String> m = new HashMap<String, String>();
					m.put("is_update_usertype","true");
					// Saved in Arrays.toString form, spaces included, e.g., "[3, 45]"; initData
					// reads this key back when is_register is "update".
					m.put("forumlist", java.util.Arrays.toString(list.toArray()));
					preferencesUtil.add(m);
					
					Intent intent = new Intent(ChooseForumActivity.this,HomeActivity.class);
					startActivity(intent);
				}else {
					Toast.makeText(activity, "修改失败，请重试", Toast.LENGTH_LONG).show();
				}
			}
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			Toast.makeText(activity, getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
		}
	};
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the default back handling and sets the transition played as the screen
		// closes.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
}
