/*
 * Shows the user's private messages in a pull-to-refresh list backed by a server endpoint. On view
 * creation page 1 is requested, and every list response goes through messageprivatecallBack into
 * initMessageprivateList(String), which parses the Model envelope and either replaces or appends
 * to private_list depending on isFirst. Pull-down resets pageno to 1, pull-up increments it, and
 * both send after a delay posted on handler. A tap opens ChatActivity and reloads page 1; a long
 * press offers deletion, whose response removes the row recorded in position. If a first-page
 * request fails, the cached last response is parsed instead.
 */
package com.garrilor.android.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.garrilor.android.R;
import com.garrilor.android.activity.ChatActivity;
import com.garrilor.android.adapter.PrivateMessageAdapter;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.cachehelp.ACache;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.view.MultiStateView;
import com.garrilor.android.view.XListView1;
import com.garrilor.android.vo.Model;
import com.garrilor.android.vo.PrivateMessageVO;

import java.util.ArrayList;
import java.util.List;

public class MessagePrivateFragment extends Fragment implements XListView1.IXListViewListener{
	private View viewFragment;
	private HttpUtils httpUtils;
	private Activity activity;
	private SharedPreferencesUtil preferencesUtil;
	private String url_message_private;
	private MultiStateView message_private_multiStateView;// 此布局能自动根据加载的数据情况切换状态
	private XListView1 message_private_listview;
	private PrivateMessageAdapter adapter;
	private List<PrivateMessageVO> private_list;
	/**
	 * Page number sent with the next list request; 1 for the first load and refresh, raised by
	 * onLoadMore and lowered again when that page's request fails.
	 */
	private int pageno=1;
	/**
	 * Tells the shared list callback whether the response is a first page (replace the list, build
	 * a new adapter, fall back to cache on failure) or a further page (append, or roll back
	 * pageno).
	 */
	private boolean isFirst =true;
	private ACache aCache;
	private String uid;
	/**
	 * Index into private_list of the long-pressed row, kept because the dialog listener and the
	 * delete callback run later.
	 */
	private int position;
	public MessagePrivateFragment() {
		// Base URL only; common parameters, page, uid and time are appended for each request.
		url_message_private=PropertiesUtil.getServerAddress()+"personal.action?action=privateMessageList";
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewFragment=inflater.inflate(R.layout.activity_message_private_fragment, null);
		message_private_multiStateView=(MultiStateView) viewFragment.findViewById(R.id.message_private_multiStateView);
		message_private_listview=(XListView1) viewFragment.findViewById(R.id.message_private_listview);
		message_private_listview.setXListViewListener(this);
		message_private_listview.setPullLoadEnable(true);
		message_private_listview.setPullRefreshEnable(true);
		activity=getActivity();
		preferencesUtil=new SharedPreferencesUtil(activity);
		// uid is sent with every list and delete request.
		uid=preferencesUtil.get("uid");
		private_list=new ArrayList<PrivateMessageVO>();
		aCache =ACache.get(activity);
		// Must run after private_list and aCache are set, since the callbacks it triggers use
		// both.
		initMessageprivateList();
		return viewFragment;
	}
	
	private void initMessageprivateList(){
		// This instance is reused by refresh, load-more, tap reload and delete, all of which can
		// only fire after this method has run.
		httpUtils=new HttpUtils();
		String url=url_message_private+BaseApplication.getRequestParameters();
		httpUtils.send(HttpRequest.HttpMethod.GET, url+"&pageno="+pageno+"&uid="+uid+"&time="+StringUtils.getDateLine(), messageprivatecallBack);
		message_private_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Position 0 is the pull-to-refresh header, so a tap at position 1 maps to
				// private_list index 0; the header and any footer positions are ignored.
				if(position-1<0||position-1>=private_list.size()){// 列表首项是下拉刷新头部
					return;
				}
				String plid=private_list.get(position-1).getPlid();
				String pmusername=private_list.get(position-1).getPmusername();
				String otherid=private_list.get(position-1).getPmuid();
				
				Intent intent=new Intent(activity, ChatActivity.class);
				intent.putExtra("plid", plid);
				intent.putExtra("pmusername", pmusername);
				intent.putExtra("otherid", otherid);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				
				// Half a second after opening the chat, page 1 is requested again with pageno and
				// isFirst reset, so the response replaces the whole list.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						pageno=1;
				        // A fresh empty list; the first-page branch of initMessageprivateList
				        // reassigns it again from the parsed response.
				        private_list=new ArrayList<PrivateMessageVO>();
				        if(ActivityUtil.isNetworkAvailable(activity)){//判断网络
							String url=url_message_private+BaseApplication.getRequestParameters();
							httpUtils.send(HttpRequest.HttpMethod.GET, url+"&pageno="+pageno+"&uid="+uid+"&time="+StringUtils.getRandomCode(), messageprivatecallBack);
							isFirst=true;
						}else {
							Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
						}
					}
				}, 500);
				//通知未读消息变化通知
				Intent intent2=new Intent();
				intent2.setAction("com.garrilor.android.message.receiver");
				activity.sendBroadcast(intent2);
			}
			
		});
		
		message_private_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				int index=position-1;// 列表首项是下拉刷新头部
				if(index<0||index>=private_list.size()){
					return false;
				}
				// Stored in the field because the dialog's click listener reads it after this
				// method returns.
				MessagePrivateFragment.this.position=index;
				SweetAlertDialog pDialog = new SweetAlertDialog(activity);
				// The dialog's cancel button carries the delete action and its confirm button only
				// dismisses.
				pDialog.setTitleText("删除？")
				.setContentText("您确定要删除该私信...")
				.setCancelText("删 除")
				.setConfirmText("取 消")
				.showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						
						// The other party's pmuid, sent as otheruid, identifies the conversation
						// to delete.
						String plid=private_list.get(MessagePrivateFragment.this.position).getPmuid();
						if(ActivityUtil.isNetworkAvailable(activity)){//判断网络
							String url=url_delete_private_message+BaseApplication.getRequestParameters();
							httpUtils.send(HttpRequest.HttpMethod.GET, url+"&otheruid="+plid+"&uid="+uid+"&time="+StringUtils.getRandomCode(), delete_private_callBack);
							// The dialog closes only when the request was sent; offline it stays
							// open with a toast.
							sDialog.dismiss();
						}else {
							Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
						}	
					}
				})
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();
					}
				}).show();
				return true;
			}
		});
		
	}
	
	private static String url_delete_private_message=PropertiesUtil.getServerAddress()+"personal.action?action=deleteMessageList";
	/**
	 * Handles the delete request; on a success status it removes the stored row locally instead of
	 * reloading the list.
	 */
	RequestCallBack delete_private_callBack=new RequestCallBack() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(activity, getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(ResponseInfo arg0) {
			String s=(String) arg0.result;
			Gson gson=new Gson();
			Model m=gson.fromJson(s, new TypeToken<Model>() {}.getType());
			if(m==null){
				Toast.makeText(activity, getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
			}else{
				// "9000" is the success status, as in the list callback.
				if(m.getStatus().equals("9000")){
					private_list.remove(MessagePrivateFragment.this.position);
					adapter.notifyDataSetChanged();
					Toast.makeText(activity, "删除私信成功...", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(activity, "删除私信失败...", Toast.LENGTH_SHORT).show();
				}
				// Runs after both success and failure statuses, switching to the empty state once
				// the last row is gone.
				if(private_list.size()==0){
					message_private_multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
				}
			}
			
		}
    };
    
    /**
     * Shared by every list request, so its behaviour depends on isFirst as set by whichever
     * request was sent last.
     */
    RequestCallBack messageprivatecallBack=new RequestCallBack() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			message_private_multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
			if (!isFirst) {
				// A failed further page is rolled back, e.g. page 3 fails, pageno returns to 2,
				// and the next pull-up asks for 3 again.
				pageno--;
				Toast.makeText(activity, getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
				return;
			}
			String result=aCache.getAsString("message_private_list");//读缓存
			initMessageprivateList(result);
		}

		@Override
		public void onSuccess(ResponseInfo arg0) {
			message_private_multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
			String result=(String) arg0.result;
			// The raw response is cached before parsing, so any body that arrived, whatever its
			// status, becomes the fallback for a later failed first load.
			aCache.put("message_private_list", result,172800);//存缓存，保存两天
			initMessageprivateList(result);
		}
    };
    
    /**
     * model.getResult() holds the message list as JSON text, parsed in a second pass into
     * PrivateMessageVO items.
     */
    private void initMessageprivateList(String result){
    	Gson gson=new Gson();
		Model model=gson.fromJson(result, new TypeToken<Model>() {}.getType());
		if(model==null){
			Toast.makeText(activity, getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
		}else{
			if(model.getStatus().equals("9000")){
				// Appending relies on adapter having been built by an earlier first-page response.
				if (!isFirst) {
					List<PrivateMessageVO> list=gson.fromJson(model.getResult(),new TypeToken<List<PrivateMessageVO>>() {}.getType());
					private_list.addAll(list);//增加到集合中
					adapter.setList(private_list);
					adapter.notifyDataSetChanged();
				}else {
					private_list.clear();
					private_list=gson.fromJson(model.getResult(),new TypeToken<List<PrivateMessageVO>>() {}.getType());
					adapter=new PrivateMessageAdapter(activity, private_list);
					message_private_listview.setAdapter(adapter);//首次加载数据
				}
			}else{
				// A non-success status on a further page means no more pages; on the first page it
				// shows the empty state.
				if (!isFirst) {
					Toast.makeText(activity, "没有更多数据", Toast.LENGTH_SHORT).show();
				}else {
					message_private_multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
				}
			}
		}
    }
    
    @Override
	public void onRefresh() {
		// After two seconds page 1 is requested and isFirst set, so the response rebuilds the
		// adapter.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				pageno=1;
		        private_list=new ArrayList<PrivateMessageVO>();
		        if(ActivityUtil.isNetworkAvailable(activity)){//判断网络
					String url=url_message_private+BaseApplication.getRequestParameters();
					httpUtils.send(HttpRequest.HttpMethod.GET, url+"&pageno="+pageno+"&uid="+uid+"&time="+StringUtils.getRandomCode(), messageprivatecallBack);
					// The refresh header is closed right after sending, before the response
					// arrives.
					onLoad();
					isFirst=true;
				}else {
					Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
				}
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
		        if(ActivityUtil.isNetworkAvailable(activity)){//判断网络
					// pageno changes only when a request is actually sent, so an offline pull-up
					// leaves it unchanged.
					pageno++;
					String url=url_message_private+BaseApplication.getRequestParameters();
					httpUtils.send(HttpRequest.HttpMethod.GET, url+"&pageno="+pageno+"&uid="+uid+"&time="+StringUtils.getDateLine(), messageprivatecallBack);
					isFirst=false;
					onLoad();
				}else {
					Toast.makeText(activity, "请连接网络", Toast.LENGTH_SHORT).show();
				}
			}
		}, 2000);
	}
	/**
	 * Closes both the refresh header and the load-more footer and stamps the header with the
	 * current time.
	 */
	private void onLoad() {
		message_private_listview.stopRefresh();
		message_private_listview.stopLoadMore();
		message_private_listview.setRefreshTime(StringUtils.getCurrentDate());
	}
	
	/**
	 * Used only to delay refresh, load-more and the post-tap reload.
	 */
	Handler handler = new Handler() {};
}
