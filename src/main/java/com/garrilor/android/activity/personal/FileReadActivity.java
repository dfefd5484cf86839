/*
 * Opens a PDF stored at garrilor/files/<uid>/<name> on external storage, where name is the intent
 * extra "name" and uid is read from shared preferences. The PDF view loads from the first page and
 * calls back when loading finishes, which hides the loading text, and on every page change. Both
 * callbacks write the current page over the page count into pageInfo.
 */
package com.garrilor.android.activity.personal;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.garrilor.android.R;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;

public class FileReadActivity extends Activity {

	public static final String TAG = FileReadActivity.class.getSimpleName();

	PDFView pdf;
	/**
	 * Starting page for loading; afterwards it holds the last page reported by the page-change
	 * callback.
	 */
	int pageNumber = 1;
	TextView pageInfo, Loading;
	String path;
	String name;
	private SharedPreferencesUtil preferencesUtil;

	//友盟推送
	private PushAgent mPushAgent;

	public FileReadActivity() {
		// Computed at construction, before onCreate, as the common root for every user's files.
		path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/garrilor/files/";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_read);

		preferencesUtil = new SharedPreferencesUtil(this);
		//umeng推送初始化
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();

		pdf = (PDFView) findViewById(R.id.pdfView);
		pageInfo = (TextView) findViewById(R.id.pageInfo);
		Loading = (TextView) findViewById(R.id.loading);

		name = getIntent().getStringExtra("name");

		try {
			// For uid "42" and name "a.pdf" this yields the files root followed by 42/a.pdf.
			String filename = path + preferencesUtil.get("uid") + "/" + name;
			System.out.println(filename);
			File file = new File(filename);
			pdf.fromFile(file)
					.onLoad(onLoadCompleteListener)
					.defaultPage(pageNumber)
					.onPageChange(onPageChangeListener)
					.load();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {
		public void onPageChanged(int page, int pageCount) {
			pageNumber = page;
			// File.separator serves as the divider, so page 3 of 10 reads "3/10" on Android.
			pageInfo.setText(String.valueOf(pageNumber) + File.separator + pageCount);
		}
	};

	OnLoadCompleteListener onLoadCompleteListener = new OnLoadCompleteListener() {
				public void loadComplete(int nbPages) {
					Loading.setVisibility(View.GONE);
					// Until the first page change this shows the starting page, 1.
					pageInfo.setText(String.valueOf(pageNumber) + File.separator + nbPages);
				}
			};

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
}
