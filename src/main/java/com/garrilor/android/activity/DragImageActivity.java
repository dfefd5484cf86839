/*
 * Shows one image, loaded from the URL in the "image" intent extra, and lets the user save it to
 * external storage. onCreate runs findViewById first and then initView. findViewById loads the
 * image through the shared BitmapUtils and adds a layout listener that passes the usable screen
 * size to the view once. initView sets up the save text so that it downloads the same URL into
 * download_path. Whether the download succeeds or fails, the user sees a toast and the activity
 * closes.
 */
package com.garrilor.android.activity;

import android.app.ProgressDialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.garrilor.android.R;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.utils.DragImageView;
import com.garrilor.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;

public class DragImageActivity extends BaseActivity {

	private DragImageView dragImageView;   
	private TextView save_image_text;
	/**
	 * 取得状态栏高度
	 */
	private int state_height;   
	private ViewTreeObserver viewTreeObserver;
	private int window_height;
	private int window_width;
	/**
	 * Built once, when the class loads, from the external storage root, so every save in the
	 * process goes to the same folder.
	 */
	private static final String download_path = Environment.getExternalStorageDirectory() + "/garrilor/images/download/";   
	private String image;
	private PushAgent mPushAgent;
	private ProgressDialog mSaveDialog = null;  

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		
		// Both the displayed image and the later download use this URL, so a missing extra affects
		// both.
		image = getIntent().getStringExtra("image");
		
		/**
		 * 取得窗口属性 
		 */
		WindowManager wm1 = this.getWindowManager();
		/**
		 * 窗口的宽度 
		 */
		window_width = wm1.getDefaultDisplay().getWidth();
		/**
		 * 窗口高度
		 */
		window_height = wm1.getDefaultDisplay().getHeight();
		dragImageView = (DragImageView) findViewById(R.id.imageid);
		BitmapUtils bmp=BaseApplication.getBitmapUtils();

		bmp.display(dragImageView, image);
		// The view gets a reference to this activity, which it can use to act on the screen.
		dragImageView.setmActivity(this);
		/**
		 * 测量imageView的大小
		 */
		viewTreeObserver = dragImageView.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Global layout fires on every layout pass, and the zero check lets the
				// measurement run only once; if frame.top comes back 0, as with no status bar, the
				// check passes again on later layouts.
				if(state_height == 0){
					//获取状况栏高度
					Rect frame = new Rect();
					getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
					state_height = frame.top;
					// For example, a display height of 1920 and a status bar ending at 72 give the
					// view 1848 usable pixels.
					dragImageView.setScreen_H(window_height-state_height);
					dragImageView.setScreen_W(window_width);
				}
			 
			}
		});

	}
	@Override
	protected void initView() {
		save_image_text = (TextView) findViewById(R.id.save_image_text);
		save_image_text.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				HttpUtils httpUtils=new HttpUtils();
		        Log.d("ddd", "image---"+image);
				// The file name is the StringUtils.getDateLine() value plus ".jpg", so each save
				// is named by its date line.
				httpUtils.download(image, download_path + StringUtils.getDateLine()+".jpg", new RequestCallBack<File>(){		 
				    @Override
				    public void onSuccess(ResponseInfo<File> response) {
				    	if (mSaveDialog != null) {
				    		mSaveDialog.dismiss();
				    	}
				    	Toast.makeText(DragImageActivity.this, "保存成功..."+response.result.getPath(), Toast.LENGTH_SHORT).show();
				    	// The activity closes after a successful save, so the user goes straight
				    	// back to the previous screen.
				    	finish();
				    }

				    @Override
				    public void onFailure(HttpException error, String msg) {
				    	if (mSaveDialog != null) {
				    		mSaveDialog.dismiss();
				    	}
						Toast.makeText(DragImageActivity.this, "保存失败...", Toast.LENGTH_SHORT).show();
						finish();
				    }
				});
			}
		});
	}

	@Override
	protected void initData() {
		
	}
	@Override
	public void onResume() {
		super.onResume();
		//统计应用启动数据
		MobclickAgent.onResume(this);	
	}

	@Override
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
	}

	/**
	 * Its public void signature with a View parameter is the form used for layout onClick
	 * handlers.
	 */
	public void back_look(View v){
		finish();
	}

}
