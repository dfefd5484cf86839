/*
 * Lets the user type feedback and posts it to the server's setting.action endpoint with action
 * adviceQuestion, along with the app version name, platform and source. onCreate sets up the
 * window and push agent, then findViewById binds the two views before initView attaches the send
 * listener that reads them. The shared callBack field turns the JSON reply into a Model: status
 * "9000" shows success and closes the screen, while any other status or a null parse shows an
 * error toast. Umeng analytics is resumed and paused along with the activity.
 */
package com.garrilor.android.activity.personal.settings;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.garrilor.android.R;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.vo.Model;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

@SuppressWarnings("deprecation")
public class FeedbackActivity extends BaseActivity {

	private EditText feedback_editview;// 反馈内容编辑框
	private TextView send_advise_text;// 发送文本
	HttpUtils httputils;// 创建对象
	/**
	 * Built once per instance from the configured server address; OpinionActivity posts to the
	 * same endpoint and picks its operation with the action body parameter.
	 */
	private final String check_feedback = PropertiesUtil.getServerAddress()
			+ "setting.action";// 反馈接口
	private PushAgent mPushAgent;// 友盟推送

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window already has its content and the no-title
		// feature can no longer be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);
		this.setNeedBackGesture(true);
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		// Has to run before initView, which attaches a listener to send_advise_text and would hit
		// a null view otherwise.
		findViewById();
		initView();

	}

	/** 通过id查找控件 **/
	protected void findViewById() {
		feedback_editview = (EditText) findViewById(R.id.feedback_editview);
		send_advise_text = (TextView) findViewById(R.id.send_advise_text);
	}

	/** 界面初始 **/
	protected void initView() {
		// 发送意见
		send_advise_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Without a connection no request is built, so an empty or filled box gives the
				// same toast.
				if (ActivityUtil.isNetworkAvailable(FeedbackActivity.this)) { // 判断网络情况

					// A fresh HttpUtils is stored on every click; each tap sends its own request,
					// even while an earlier one is still pending.
					httputils = new HttpUtils();
					RequestParams params = new RequestParams("utf-8");
					params.addBodyParameter("action", "adviceQuestion");
					// The text is sent as typed, so an empty box still posts an empty content
					// value.
					params.addBodyParameter("content", feedback_editview
							.getText().toString());
					params.addBodyParameter("versionCode",
							BaseApplication.getAppVersionName());
					params.addBodyParameter("platform", "android");
					params.addBodyParameter("source",
							BaseApplication.getAppSource());
					httputils.send(HttpRequest.HttpMethod.POST, check_feedback, params,
							callBack);
				} else {
					Toast.makeText(FeedbackActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	/** 初始化数据 **/
	protected void initData() {

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 友盟统计
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 友盟统计
	}

	/** 点击返回 **/
	public void back_feedback(View v) {
		// Closes the screen directly and does not go through onBackPressed, so the slide animation
		// there is not applied.
		finish();
	}

	/** 重写返回事件 **/
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed has finished the activity, so the slide-in-left and
		// slide-out-right animation replaces the default exit transition.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/** 请求反馈信息 **/
	RequestCallBack callBack = new RequestCallBack() {

		@Override
		public void onSuccess(ResponseInfo arg0) {
			String result = (String) arg0.result;
			Gson gson = new Gson();
			// Gson returns null for an empty body, which is the case the null branch below
			// reports.
			Model m = gson.fromJson(result, new TypeToken<Model>() {
			}.getType());
			if (m == null) {
				Toast.makeText(
						FeedbackActivity.this,
						getResources().getString(R.string.http_response_error),
						Toast.LENGTH_SHORT).show();
			} else {
				if (m.getStatus().equals("9000")) {
					Toast.makeText(FeedbackActivity.this, "发送成功...",
							Toast.LENGTH_SHORT).show();
					// The screen closes only on status "9000"; on any other status it stays open
					// so the text can be sent again.
					finish();
				} else {
					Toast.makeText(FeedbackActivity.this, "发送失败...",
							Toast.LENGTH_SHORT).show();

				}
			}
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(FeedbackActivity.this, "请求失败...", Toast.LENGTH_SHORT)
					.show();
		}
	};

}
