package com.garrilor.android.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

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
import com.garrilor.android.activity.ForumPostActivity;
import com.garrilor.android.adapter.PersonalThreadAdapter;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.cachehelp.ACache;
import com.garrilor.android.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.view.XListView1;
import com.garrilor.android.view.XListView1.IXListViewListener;
import com.garrilor.android.vo.Model;
import com.garrilor.android.vo.LastThreadVO;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class MyPostActivity extends BaseActivity implements IXListViewListener{
	
	private Context context;
	@ViewInject(R.id.listView_comment)
	private XListView1 listView_comment;
	@ViewInject(R.id.none_notice_post)
	private RelativeLayout meiyoutiezi;
	private List<LastThreadVO> mlist ;
	private SharedPreferencesUtil preferencesUtil;
	private static final String get_personal_post = PropertiesUtil.getServerAddress()+"personal.action?action=getPersonalThreadNew&uid=";
    private Context mContext;
    private boolean isFirst = true;
    private int pageno = 1;
    HttpUtils httpUtils;
	List<LastThreadVO> list;
	private SweetAlertDialog sweetDialog;
	private PersonalThreadAdapter personalThreadAdapter;
	private String uid;
	String fid;
	private int position;
	private ACache aCache;
	private PushAgent mPushAgent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_post);
		setNeedBackGesture(true);
		//加载控件
		ViewUtils.inject(this);
		aCache = ACache.get(this);
		mPushAgent=PushAgent.getInstance(MyPostActivity.this);
		mPushAgent.onAppStart();
		initView(); 
		initData();
		findViewById();
	}
	@Override
	protected void findViewById() {
	}
	@Override
	protected void initView() {
		context = this;
		preferencesUtil=new SharedPreferencesUtil(context);
		listView_comment.setXListViewListener(this);
		listView_comment.setPullRefreshEnable(true);
		listView_comment.setPullLoadEnable(true);
		listView_comment.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent=new Intent();
				String tid=mlist.get(arg2-1).getTid();
				String title=mlist.get(arg2-1).getForumname();
				intent.putExtra("tid",tid);
				intent.putExtra("uid", uid);
				intent.putExtra("fid", mlist.get(arg2-1).getFid());
				intent.putExtra("page", pageno);
				intent.putExtra("title", title);
				intent.setClass(MyPostActivity.this, ForumPostActivity.class);
				startActivity(intent);
			}
		});
	}
	@Override
	protected void initData() {
		mContext = this;
		uid=preferencesUtil.get("uid");
		httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, get_personal_post+uid+"&pageno="+pageno+"&time="+StringUtils.getDateLine()+"&versionCode="+BaseApplication.getAppVersionName()+"&source="+BaseApplication.getAppSource()+"&platform=android",callBack);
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
	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	public void back_post(View view)
	{
		MyPostActivity.this.finish();
	}
	
	RequestCallBack callBack=new RequestCallBack() {
		
        @Override
        public void onStart( ) {
            sweetDialog = new SweetAlertDialog(MyPostActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            sweetDialog.setTitleText("加载中...");
            sweetDialog.show();
            sweetDialog.setCancelable(true);
            sweetDialog.getProgressHelper().setBarColor(MyPostActivity.this.getResources().getColor(R.color.blue_btn_bg_color));
        }

        @Override
        public void onSuccess(ResponseInfo arg0) {
        	sweetDialog.dismiss();
        	list=new ArrayList<LastThreadVO>();
        	String result=(String) arg0.result;
        	aCache.put("postList", result, ACache.TIME_DAY*2);
        	initForumList(result);
        }

        @Override
        public void onFailure(HttpException arg0, String arg1) {
        	sweetDialog.dismiss();
        	list=new ArrayList<LastThreadVO>();
			String str = aCache.getAsString("postList");
			if(isFirst){
				initForumList(str);
			}
        }
    };
	
	Handler handler = new Handler(){
		
	};
	@Override
	public void onRefresh() {
		Log.d("ddd", "onRefresh");
		handler.postDelayed(new Runnable() {
			@Override 
			public void run() {
				pageno=1;
                if(ActivityUtil.isNetworkAvailable(mContext)){
                    mlist=new ArrayList<LastThreadVO>();
                    httpUtils.send(HttpRequest.HttpMethod.GET, get_personal_post+uid+"&pageno="+pageno+"&versionCode="+BaseApplication.getAppVersionName(),callBack);
                    onLoad();
                    isFirst = true;	
                }
                else
                {
                	Toast.makeText(MyPostActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
                }
			}
		}, 2000);
	}
	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
                if(ActivityUtil.isNetworkAvailable(mContext)){
                    pageno+=1;
                    httpUtils.send(HttpRequest.HttpMethod.GET, get_personal_post+uid+"&pageno="+pageno+"&versionCode="+BaseApplication.getAppVersionName(),callBack);
                    isFirst = false;
                    onLoad();
                }
                else
                {
                	Toast.makeText(MyPostActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
                }
			}
		}, 2000);
		
	}
	private void onLoad() {
		listView_comment.stopRefresh();
		listView_comment.stopLoadMore();
		listView_comment.setRefreshTime(StringUtils.getCurrentDate());
	}
	
	RequestCallBack callBack_delete=new RequestCallBack() {

        @Override
        public void onSuccess(ResponseInfo arg0) {
			String result=(String) arg0.result;
			Gson gson=new Gson();
			Model model=gson.fromJson(result, new TypeToken<Model>(){}.getType());
			if(model==null){
				Toast.makeText(MyPostActivity.this, getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
			}
			else if(model.getStatus().equals("9000")){
				mlist.remove(position-1);
				personalThreadAdapter.notifyDataSetChanged();
			}
			else{
		        new SweetAlertDialog(MyPostActivity.this, SweetAlertDialog.ERROR_TYPE)
		        .setTitleText("失败！")
		        .setContentText("删除收藏失败...")
		        .show();
			}
        }

        @Override
        public void onFailure(HttpException arg0, String arg1) {
            Toast.makeText(MyPostActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
        }
    };
    public void initForumList(String str){ 
    		Gson gson=new Gson();
			Model model=gson.fromJson(str, new TypeToken<Model>(){}.getType());
			if(model!=null){
				if(model.getStatus().equals("9000")){
					meiyoutiezi.setVisibility(View.GONE);
					if(isFirst==false){
						List<LastThreadVO> mTmpList = gson.fromJson(model.getResult(), new TypeToken<List<LastThreadVO>>(){}.getType());
						mlist.addAll(mTmpList);
						personalThreadAdapter.setList(mlist);
						personalThreadAdapter.notifyDataSetChanged();
						
					}else{
						mlist=gson.fromJson(model.getResult(), new TypeToken<List<LastThreadVO>>(){}.getType());
						personalThreadAdapter=new PersonalThreadAdapter(mlist, MyPostActivity.this);
						SwingBottomInAnimationAdapter adapter = new SwingBottomInAnimationAdapter(personalThreadAdapter);
						adapter.setListView(listView_comment);
						
						listView_comment.setAdapter(adapter);
					}	
				}
				else{
					if(isFirst==false){
						Toast.makeText(MyPostActivity.this, "没有更多", Toast.LENGTH_SHORT).show();
					}
					else{
						meiyoutiezi.setVisibility(View.VISIBLE);
					}
				}
			}
    }
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
