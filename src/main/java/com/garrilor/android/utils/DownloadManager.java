/*
 * Downloads a file with xUtils under a progress dialog, choosing the save path and follow-up by a
 * type code. Types "1" and "3" save an APK and offer to install it, "2" saves a file in the user's
 * folder and toasts, and "4" saves it as a PDF and opens FileReadActivity. The two
 * showDownloadDialog methods differ only in title. Each shows the dialog and then calls
 * downloadFile, which stores the HttpHandler that the dialog's cancel button later stops.
 */
package com.garrilor.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.garrilor.android.activity.GuideActivity;
import com.garrilor.android.activity.personal.FileReadActivity;

import java.io.File;
import java.util.Timer;

public class DownloadManager {
	/**
	 * Static, so each new DownloadManager replaces the context that all instances use for dialogs,
	 * toasts and intents.
	 */
	private static Context mContext;
	/* 下载包安装路径 */  
    private static final String savePath = Environment  
                    .getExternalStorageDirectory().getAbsolutePath()  
                    + "/garrilor/files/";   
    
    private ProgressBar mProgress;   
    
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private int progress;//下载进度
    private Thread downLoadThread;
    
	Timer timer = new Timer(); 
	
	private SweetAlertDialog pDialog;
	private String updateMsg = "有最新的软件包哦，亲快下载吧~";
	private boolean interceptFlag = false;

	private String apkUrl;
	private String filename;
	
	private HttpHandler<File> httpHandler;
	private SharedPreferencesUtil preferencesUtil;
	
	/**
	 * Only stores the arguments; nothing is shown or fetched until showDownloadDialog or
	 * showDownloadDialog1 runs.
	 */
	public DownloadManager(Context context,String apkUrl,String filename){
		this.mContext = context;
		this.apkUrl = apkUrl;
		this.filename = filename;
		
	}
	 
	/**
	 * The dialog must exist before downloadFile runs, because the download callbacks update and
	 * dismiss pDialog. Cancel stops the transfer and, for type "3", also opens GuideActivity.
	 */
	public void showDownloadDialog(final String type) {
		pDialog =new SweetAlertDialog(mContext, 6).setTitleText("下载中...")
				.setConfirmText("取 消")
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						httpHandler.cancel();
						pDialog.dismiss();
						if(type.equals("3")){
							Intent intent =new Intent(mContext, GuideActivity.class);
							mContext.startActivity(intent);
						}
						
						
					}
				});
		
		pDialog.show();
		
		downloadFile(type);

	}
	
	
	public void showDownloadDialog1(final String type) {
		pDialog =new SweetAlertDialog(mContext, 6).setTitleText("正在打开...")
				.setConfirmText("取 消")
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						httpHandler.cancel();
						pDialog.dismiss();
						if(type.equals("3")){
							Intent intent =new Intent(mContext, GuideActivity.class);
							mContext.startActivity(intent);
						}
					}
				});
		
		pDialog.show();
		
		downloadFile(type);

	}
	
	
	/**
	 * Each type is checked on its own; a code outside "1" to "4" starts no download.
	 */
	private void downloadFile(final String type) {

		HttpUtils httpUtils = new HttpUtils(); 
		if(type.equals("1")||type.equals("3")){
			// The file name is the URL's last 14 characters, e.g. ".../dl/abcdefghij.apk" is saved
			// as abcdefghij.apk, and a shorter URL throws. installApk rebuilds this same path, so
			// the two must change together.
			httpHandler = httpUtils.download(apkUrl, savePath+apkUrl.substring(apkUrl.length()-14), new RequestCallBack<File>() {  
		        
		    /* 下载完成*/  
		    public void onSuccess(ResponseInfo<File> responseInfo) {  
		    	pDialog.dismiss();
				// The cancel-side button runs installApk and the confirm-side button only
				// dismisses; their labels are set to match those actions.
				new SweetAlertDialog(mContext, 2).setTitleText("成功!")
				.setContentText("下载完成，点击确定开始安装...")
				.setCancelText("确定")
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
						installApk();
						
					}
				})
				.setConfirmText("取消")
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
					}
				}).show();
		    }

		    
			@Override  
			public void onFailure(HttpException error, String msg) {  
				pDialog.dismiss();
				Toast.makeText(mContext, "下载失败...", Toast.LENGTH_SHORT).show();
			}  
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// The percent is computed in long before the cast, e.g. 350000 of 1000000 bytes
				// gives 35, so large byte counts do not overflow int.
				pDialog.setNumberProgressBar((int)(100*current/total));  
			}
		});  
	}
		
		// Read before types "2" and "4", whose paths put the file in a subfolder named by the
		// stored uid.
		preferencesUtil = new SharedPreferencesUtil(mContext);
		
		if(type.equals("2")){
			httpHandler = httpUtils.download(apkUrl, Environment.getExternalStorageDirectory().getAbsolutePath()+ "/garrilor/files/"+preferencesUtil.get("uid")+"/"+filename, new RequestCallBack<File>() {  
		        
			    /* 下载完成*/  
			    public void onSuccess(ResponseInfo<File> responseInfo) {  
			    	pDialog.dismiss();
			    	Toast.makeText(mContext, "文件已保存至我的下载", Toast.LENGTH_SHORT).show();
			    }
	
			    
				@Override  
				public void onFailure(HttpException error, String msg) {  
					pDialog.dismiss();
					Toast.makeText(mContext, "下载失败...", Toast.LENGTH_SHORT).show();
				}  
				
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
					pDialog.setNumberProgressBar((int)(100*current/total));  
				}
			});  
		}
		
		if(type.equals("4")){
			// The name is cut at its first dot and given .pdf, e.g. "notes.v2.docx" becomes
			// notes.pdf; a name with no dot makes substring throw.
			httpHandler = httpUtils.download(apkUrl, Environment.getExternalStorageDirectory().getAbsolutePath()+ "/garrilor/files/"+preferencesUtil.get("uid")+"/"+filename.substring(0,filename.indexOf("."))+".pdf", new RequestCallBack<File>() {  
		        
			    /* 下载完成*/  
			    public void onSuccess(ResponseInfo<File> responseInfo) {  
			    	pDialog.dismiss();
			    	Toast.makeText(mContext, "下载成功..."+responseInfo.result.getPath(), Toast.LENGTH_SHORT).show();
			    	
			    	Intent intent =new Intent(mContext,FileReadActivity.class);
			    	// Carries only the bare name, built the same way as the end of the save path
			    	// above.
			    	intent.putExtra("name", filename.substring(0,filename.indexOf("."))+".pdf");
			    	mContext.startActivity(intent);
			    }
	
			    
				@Override  
				public void onFailure(HttpException error, String msg) {  
					pDialog.dismiss();
					Toast.makeText(mContext, "下载失败...", Toast.LENGTH_SHORT).show();
				}  
				
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
					pDialog.setNumberProgressBar((int)(100*current/total));  
				}
			});  
		}
		
		
	}   

	
	/**
	 * Rebuilds the path used by types "1" and "3" and returns quietly if that file is missing.
	 * Otherwise it asks the system to open the file as an APK package through a file URI.
	 */
	private void installApk() { 
		File apkfile = new File(savePath+apkUrl.substring(apkUrl.length()-14));  
	    if (!apkfile.exists()) {  
	        return;  
	    }  
	    Intent i = new Intent(Intent.ACTION_VIEW);  
	    i.setDataAndType(Uri.parse("file://" + apkfile.toString()),  
	            "application/vnd.android.package-archive");  
	    mContext.startActivity(i);  
	}
	
}
