/*
 * Lets the user pick a forum board to post in, then opens PublishThreadActivity with that board's
 * id and title. onCreate requests the board list, and listcallBack parses the reply into mlist and
 * binds it to the list view. A click reads the same mlist: users whose stored group is "禁止发言" only
 * get a toast, and ordinary boards launch the publish screen at once. The board named "帮委会" first
 * fetches the user's personal info, and personalCallBack launches only for listed staff levels.
 * Each successful launch finishes this activity.
 */
package com.garrilor.android.activity.post;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.garrilor.android.R;
import com.garrilor.android.adapter.PlateAdapter;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.vo.Find;
import com.garrilor.android.vo.ForumVO;
import com.garrilor.android.vo.MemberInfo;
import com.garrilor.android.vo.Model;

import java.util.ArrayList;
import java.util.List;

public class PlateActivity extends BaseActivity{
	private List<Find> list;
	private ListView listView_plate;
	private List<ForumVO> mlist;
	private PlateAdapter adapter;
	/**
	 * The uid is appended at request time, followed by the remaining query parameters.
	 */
	private final static String get_forum_list = PropertiesUtil.getServerAddress() + "forum.action?action=getForumList&uid=";//获取论坛版块列表的接口
	private SharedPreferencesUtil preferencesUtil;
	private static String get_personal_info = PropertiesUtil.getServerAddress() + "personal.action?action=getPersonalInfo&uid=";//个人信息接口
	String fid;//版块id
	/**
	 * One HttpUtils instance is reused for both the board-list and personal-info requests.
	 */
	HttpUtils httpUtils;//创建对象
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_plate);
		listView_plate = (ListView) findViewById(R.id.listView_plate);
		preferencesUtil = new SharedPreferencesUtil(this);
		
		// The query carries the stored uid, a timestamp, the app version, the source and the
		// platform, and the reply goes to listcallBack.
		httpUtils = new HttpUtils();
		//取版块列表的接口
		httpUtils.send(HttpRequest.HttpMethod.GET,get_forum_list + preferencesUtil.get("uid")
				+ "&user_type=common" 
				+ "&time=" + StringUtils.getDateLine()
				+ "&versionCode=" + BaseApplication.getAppVersionName()
				+ "&source=" + BaseApplication.getAppSource()
				+ "&platform=android",listcallBack);
		
		// The click position indexes mlist directly, since the adapter was built from that same
		// list in the same order.
		listView_plate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int position,
					long id) {
				//判断是否禁止发言
				if(preferencesUtil.get("group").equals("禁止发言")){
					// The group check comes first, so a banned account gets this toast for every
					// board, the restricted one included.
					Toast.makeText(PlateActivity.this, "此账户已被禁止发言", Toast.LENGTH_SHORT).show();
				// 点击非帮委会版块，跳转
				}else if (!mlist.get(position).getName().equals("帮委会")) {
					// Every board except "帮委会" opens the publish screen without any level check.
					Intent intent = new Intent(PlateActivity.this, PublishThreadActivity.class);
					// The board id is turned into a string by concatenation and also kept in the
					// fid field.
					fid = mlist.get(position).getFid()+"";
					intent.putExtra("fid", fid);
					intent.putExtra("title", mlist.get(position).getName());	
					startActivityForResult(intent, 1);
					// Finishing removes the picker from the back stack, so leaving the publish
					// screen does not return here.
					finish();
				}else if (ActivityUtil.isNetworkAvailable(PlateActivity.this)) { 
					// The restricted board's permission is decided in personalCallBack, and with
					// no network the click does nothing.
					httpUtils.send(HttpRequest.HttpMethod.GET, get_personal_info+ preferencesUtil.get("uid")
							+ "&time=" + StringUtils.getDateLine() 
							+ "&source=" + BaseApplication.getAppSource()
							+ "&platform=android",personalCallBack);
				} 

			}

		});

	}
	
	//取版块列表回调
	RequestCallBack listcallBack = new RequestCallBack() {

		@Override
		public void onSuccess(ResponseInfo arg0) {
			String result = (String) arg0.result;
			Gson gson = new Gson();
			// The reply is first read as a Model envelope, and a null envelope produces the
			// generic response-error toast.
			Model model = gson.fromJson(result, new TypeToken<Model>() {
			}.getType());
			if(model == null){
				Toast.makeText(PlateActivity.this, getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
			}else{
				// Only the status string "9000" counts as success, and the envelope's result holds
				// the board list as JSON.
				if (model.getStatus().equals("9000")) {  //请求成功
					mlist = new ArrayList<ForumVO>();
					mlist = gson.fromJson(model.getResult(), new TypeToken<List<ForumVO>>() {
					}.getType());
					// A fresh adapter is built and set for each successful response.
					adapter = new PlateAdapter(PlateActivity.this, mlist);
					listView_plate.setAdapter(adapter);
				}else{
					Toast.makeText(PlateActivity.this,"没有更多板块",Toast.LENGTH_SHORT).show();
				}
			}
		}

		// A failed board request shows no message and leaves the list unfilled.
		@Override
		public void onFailure(HttpException arg0, String arg1) {
		}
	};
	//请求个人信息回调(为了验证身份是否可以帮委会发帖)
	RequestCallBack personalCallBack = new RequestCallBack() {

		@Override
		public void onSuccess(ResponseInfo arg0) {
			String result = (String) arg0.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(result, new TypeToken<Model>() {
			}.getType());
			if(model == null){
				Toast.makeText(PlateActivity.this, getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
			}else{
				if (model.getStatus().equals("9000")) {// 请求成功
					MemberInfo memberVO = gson.fromJson(model.getResult(), new TypeToken<MemberInfo>() {
					}.getType());
					// The level must exactly match one of the seven staff titles below to allow
					// posting in the restricted board.
					String level = memberVO.getLevel();//获取这个人的等级
					if(level.equals("管理员") || 
							level.equals("超级版主") || 
							level.equals("版主") || 
							level.equals("荣誉版主") || 
							level.equals("运营组") || 
							level.equals("总版主") ||
							level.equals("帮仔") 
							){//判断等级为管理员等
						
						// The banned-group check is repeated here so that staff accounts can still
						// be blocked.
						if (preferencesUtil.get("group").equals("禁止发言")) {
							Toast.makeText(PlateActivity.this, "此账户已被禁止发言", Toast.LENGTH_SHORT).show();
						} else {
							// 跳转
							Intent intent = new Intent(PlateActivity.this, PublishThreadActivity.class);
							// The restricted board is opened with a fixed id and title instead of
							// values read from mlist.
							intent.putExtra("fid", "56");//版块id
							intent.putExtra("title", "帮委会");
							startActivityForResult(intent, 1);
							finish();
						}
					}else{
						// Any level not in the list gets this toast and stays on the picker.
						Toast.makeText(PlateActivity.this, "此版块只有管理员才可以发帖哦", Toast.LENGTH_SHORT).show();
					}
				} else {
					// A non-"9000" status means the user's identity could not be confirmed.
					Toast.makeText(PlateActivity.this, "身份识别错误...", Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(PlateActivity.this, "服务器响应失败", Toast.LENGTH_SHORT).show();
		}
	};
	
	//点击返回
	public void back_plate(View v) {
		// Closes the picker without choosing a board.
		finish();
	}

	/** 通过id查找控件 **/
	protected void findViewById() {
		
	}

	/** 界面初始 **/
	protected void initView() {
	
	}

	/** 初始化数据 **/
	protected void initData() {
		
	}
}
