/*
 * Shows the signed-in user's notifications as a paged list loaded over HTTP GET, and opens a
 * detail screen when a row is tapped. Every list response goes through messageNotificationcallBack
 * into initMessageNotificationList(String). That method parses the JSON and either replaces or
 * extends list_notice, depending on the shared isFirst flag. Pull-to-refresh and load-more change
 * pageno and isFirst before the shared callback runs. Tapping a notice or post row first sends a
 * mark-read request. When that request succeeds, page 1 is reloaded and a broadcast is sent.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.garrilor.android.R;
import com.garrilor.android.activity.ForumPostActivity;
import com.garrilor.android.activity.personal.message.ReplyNotificationMessageActivity;
import com.garrilor.android.activity.personal.message.SystemMessageInfoActivity;
import com.garrilor.android.adapter.SystemMessageAdapter;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.cachehelp.ACache;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.view.MultiStateView;
import com.garrilor.android.view.XListView1;
import com.garrilor.android.vo.Model;
import com.garrilor.android.vo.NoticeVO;

import java.util.ArrayList;
import java.util.List;

public class MessageNotificationFragment extends Fragment implements XListView1.IXListViewListener{

	private Activity activity;
    /** ******************** FIELDS *************************************** */
    private View viewFragment;
    
    /** ******************** VIEWS *************************************** */
	private MultiStateView message_notification_multiStateView;
	private XListView1 message_notification_listview;

	/** ******************** VARIABLES *********************************** */
    private List<NoticeVO> list_notice;
    
    /**
     * Page requested next: starts at 1, is reset to 1 by refresh and by a successful mark-read,
     * and goes up by one on each load-more.
     */
    private int pageno = 1;
    /**
     * When true, the next successful response replaces the whole list; when false, it is appended.
     * Callers set it right after sending, and the response arrives later, so the callback sees the
     * new value.
     */
    private boolean isFirst = true;
    
    private SystemMessageAdapter noticeAdapter;
    
    /** ******************** CONSTANTS *********************************** */
    private HttpUtils httpUtils;
    /**
     * Common query parameters, pageno and uid are appended to this on every request.
     */
    private String url_message_notification = PropertiesUtil.getServerAddress()+ "personal.action?action=getNotificationListInfo";
    
    private static final String url_update_message_status = PropertiesUtil.getServerAddress() + "personal.action?action=updateMessage";
    
    /** ******************** OTHERS *************************************** */
    private SharedPreferencesUtil preferencesUtil;
    private String uid;
    
    private ACache aCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        viewFragment = inflater.inflate(R.layout.activity_message_notification_fragment, null);
        message_notification_multiStateView = (MultiStateView) viewFragment.findViewById(R.id.message_notification_multiStateView);
        message_notification_listview = (XListView1) viewFragment.findViewById(R.id.message_notification_listview);
        
        message_notification_listview.setXListViewListener(this);
        message_notification_listview.setPullLoadEnable(true);
        message_notification_listview.setPullRefreshEnable(true);
        
        activity = getActivity();
        
        preferencesUtil = new SharedPreferencesUtil(activity);
        // Sent as uid with every list and mark-read request.
        uid = preferencesUtil.get("uid");
        
        list_notice = new ArrayList<NoticeVO>();
        
        aCache = ACache.get(activity);
        
        // Must run after list_notice and aCache are set, since the response callback uses both.
        initMessageNotificationList();

        return viewFragment;
    }

    private void initMessageNotificationList() {
    	// Created only here; refresh, load-more and the click handler reuse this instance, so they
    	// rely on this having run first.
    	httpUtils = new HttpUtils();
    	String url = url_message_notification + BaseApplication.getRequestParameters();
    	// The time parameter is sent only here and in the reload after a mark-read, not on refresh
    	// or load-more.
    	httpUtils.send(HttpRequest.HttpMethod.GET, url+"&pageno="+pageno+"&uid="+uid+"&time="+StringUtils.getDateLine(), messageNotificationcallBack);
    	
    	message_notification_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The click position is shifted down by one before indexing list_notice, so
				// position 1 reads element 0.
				String form_type = list_notice.get(arg2-1).getFrom_type();
            	String note = list_notice.get(arg2-1).getNote();
            	// Notice and welcome rows open the plain note view, post and quote rows open the
            	// forum thread, and any other type opens the reply view without marking the row
            	// read.
            	if(form_type.equals("sendnotice") || form_type.equals("welcomemsg")){
            		
            		String noti_id = list_notice.get(arg2-1).getId();
        			String From_id = list_notice.get(arg2-1).getFrom_id();
        			
        			String fid = list_notice.get(arg2-1).getPid();
        			
        			String[] arr = fid.split("&");
        			
					String url_update_status = url_update_message_status + BaseApplication.getRequestParameters();
					// Marks this notice read; a success leads updateMessageStatus to reload page
					// 1.
					httpUtils.send(HttpRequest.HttpMethod.GET, url_update_status+"&noti_id="+noti_id+"&uid="+uid, updateMessageStatus);
        			
					Intent intent = new Intent();
					intent.putExtra("note", note);
        			intent.setClass(activity, SystemMessageInfoActivity.class);
	            	startActivity(intent);
            	}else if(form_type.equals("post")||form_type.equals("quote")){
            		String noti_id = list_notice.get(arg2-1).getId();
        			String From_id = list_notice.get(arg2-1).getFrom_id();
        			// pid must contain at least one '&': for "3&12", yeshu gets "3" and loucengshu
        			// gets "12".
        			String[] arr = list_notice.get(arg2-1).getPid().split("&");
        			String url_update_status = url_update_message_status + BaseApplication.getRequestParameters();
					httpUtils.send(HttpRequest.HttpMethod.GET, url_update_status+"&noti_id="+noti_id+"&uid="+uid, updateMessageStatus);
        			Intent intent = new Intent();
        			intent.putExtra("yeshu", arr[0]);
        			intent.putExtra("loucengshu", arr[1]);
        			intent.putExtra("tid", From_id);
        			intent.setClass(activity, ForumPostActivity.class);
	            	startActivity(intent);
            	}else{
            		Intent intent = new Intent();
            		intent.putExtra("type", form_type);
            		intent.putExtra("note", note);
            		intent.setClass(activity, ReplyNotificationMessageActivity.class);
	            	startActivity(intent);
            	}
            	// The slide animation follows whichever screen was started.
            	activity. overridePendingTransition(R.anim.slide_in_right,
    					R.anim.slide_out_left);
			}
		});
	}
    
    /**
	 * 自定义回调实例
	 * */
	RequestCallBack messageNotificationcallBack = new RequestCallBack<String>() {
		
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// Turns off the loading state even on failure. On the first page it falls back to the
			// cached JSON. If no cache is found, Gson returns null for the null string and the
			// parser shows the response-error toast.
			message_notification_multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
			if (isFirst) {
				String message_notification_list = aCache.getAsString("message_notification_list");
				initMessageNotificationList(message_notification_list);
			}
		}
		
		@Override
		public void onSuccess(ResponseInfo arg0) {
			message_notification_multiStateView
					.setViewState(MultiStateView.ViewState.CONTENT);
			
			String json = (String)arg0.result;
			
			// 缓存两天（秒）
			aCache.put("message_notification_list", json, 172800);
			// Only the fresh response is cached, so the fallback always shows the most recent page
			// that loaded.
			initMessageNotificationList(json);
		}
	};
	
	/**
	 * Created on the main thread, so the delayed refresh and load-more runnables run there and can
	 * touch the views.
	 */
	Handler handler =  new Handler(){};
	
    @Override
    public void onRefresh() {
    	handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Starts again from the first page; the response replaces the list because isFirst
				// is set to true below.
				pageno = 1;
				if (list_notice == null) {
					list_notice = new ArrayList<NoticeVO>();
				}
				
				// 执行刷新事件
				if (ActivityUtil.isNetworkAvailable(activity)) {
					String url = url_message_notification + BaseApplication.getRequestParameters();
			    	httpUtils.send(HttpRequest.HttpMethod.GET, url+"&pageno="+pageno+"&uid="+uid, messageNotificationcallBack);
					// The indicator stops as soon as the request is sent, not when the response
					// comes back.
					onLoad();
					isFirst = true;
				} else {
					Toast.makeText(activity, "请连接网络",
							Toast.LENGTH_SHORT).show();
				}
			}

		}, 2000);
    }

    @Override
    public void onLoadMore() {
    	handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 执行加载更多事件
				if (ActivityUtil.isNetworkAvailable(activity)) {
					// pageno only goes up when a request is actually sent, for example from 1 to
					// 2. A failed page is not rolled back, so the next load-more asks for the page
					// after it.
					pageno++;
					String url = url_message_notification + BaseApplication.getRequestParameters();
			    	httpUtils.send(HttpRequest.HttpMethod.GET, url+"&pageno="+pageno+"&uid="+uid, messageNotificationcallBack);
					isFirst = false;
					onLoad();
				} else {
					Toast.makeText(activity, "请连接网络",
							Toast.LENGTH_SHORT).show();
				}
			}
		}, 2000);
    }
    
    /**
     * Stops both pull indicators and stamps the header with the current time.
     */
    private void onLoad() {
    	message_notification_listview.stopRefresh();
    	message_notification_listview.stopLoadMore();
    	message_notification_listview.setRefreshTime(StringUtils.getCurrentDate());
	}
    
    /**
     * Parses the status wrapper first and reads the list from its result field only when the
     * status is "9000". Any other status shows the no-more-data toast and leaves the list as it
     * was.
     */
    private void initMessageNotificationList(String json){
		Gson gson = new Gson();
		Model m = gson.fromJson(json, new TypeToken<Model>() {
		}.getType());
		
		if (m == null) {
			Toast.makeText(activity, getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
		} else {
			
			if (m.getStatus().equals("9000")) {
				
				if(!isFirst){
					// Append path: the new page is added to the existing list. The adapter is
					// created on the first append, and otherwise told to refresh.
					List<NoticeVO> list = gson.fromJson(m.getResult(), new TypeToken<List<NoticeVO>>() {
				    }.getType());
					
					list_notice.addAll(list);
					if (noticeAdapter == null) {
						noticeAdapter = new SystemMessageAdapter(list_notice, activity);
						message_notification_listview.setAdapter(noticeAdapter);
					} else {
						noticeAdapter.setList(list_notice);
						noticeAdapter.notifyDataSetChanged();
					}
				} else{
					list_notice.clear();
					// Replace path: list_notice becomes a new list from Gson and gets a new
					// adapter, so later clicks index this new list.
					list_notice = gson.fromJson(m.getResult(), new TypeToken<List<NoticeVO>>() {
					}.getType());
					noticeAdapter = new SystemMessageAdapter(list_notice, activity);
					message_notification_listview.setAdapter(noticeAdapter);
				}
	        	
			}else{
				Toast.makeText(activity, "没有更多数据", Toast.LENGTH_SHORT).show();
			}
		}
    }
    
    /**
     * Handles the mark-read reply. Any success reloads page 1 in replace mode. A parsed status of
     * "9000" also sends a broadcast so other parts of the app can update their message state.
     */
    RequestCallBack updateMessageStatus =  new RequestCallBack<String>(){

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(activity, getResources().getString(R.string.http_request_error),
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(ResponseInfo arg0) {
			String result = (String) arg0.result;
			System.out.println("updateMessageStatus...."+result);
			// Reloads before parsing the reply, so the list is refreshed whatever status comes
			// back.
			pageno = 1;
			String url = url_message_notification + BaseApplication.getRequestParameters();
	    	httpUtils.send(HttpRequest.HttpMethod.GET, url+"&pageno="+pageno+"&uid="+uid+"&time="+StringUtils.getDateLine(), messageNotificationcallBack);
			
			isFirst = true;
    		
    		Gson gson = new Gson();
    		Model m = gson.fromJson(result, new TypeToken<Model>() {
			}.getType());
    		
    		if(m == null){
    			Toast.makeText(activity, getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
			}else{
				//9000操作成功
				if(m.getStatus().equals("9000")){
					// 发送消息广播
					Intent intent_service = new Intent();
	    			intent_service.setAction("com.garrilor.android.message.receiver");
	    			activity.sendBroadcast(intent_service);
				}
			}
		}
    };
}
