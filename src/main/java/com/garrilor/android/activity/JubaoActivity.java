/*
 * Offers five report reasons; tapping one POSTs a "report" action to post.action carrying the post
 * id (from the "quote" extra), the forum id, user id and user name from the launching intent, plus
 * version name, source, the platform "android" and a fixed message text for that reason. All five
 * listeners build the same parameters except the message. Each checks network availability before
 * sending, and all share jubao_CallBack, which closes the screen on status "9000". onCreate calls
 * initView before it reads the intent extras. That order is allowed because the listeners read
 * those fields only when tapped, after onCreate has returned.
 */
package com.garrilor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garrilor.android.R;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.vo.Model;

public class JubaoActivity extends BaseActivity {

	/**
	 * Replaced by a new instance on every tap, so earlier requests keep their own HttpUtils.
	 */
	HttpUtils httputils;
	/**
	 * Endpoint for every report request; it is built once, when the class is loaded.
	 */
	private static final String jubao = PropertiesUtil.getServerAddress()
			+ "post.action";
	String username;
	String userid;
	String fid;
	/**
	 * Holds the id of the reported post; it is sent as the "pid" parameter.
	 */
	String quote;
	@ViewInject(R.id.guanggaolaji)
	private LinearLayout guanggaolaji;
	@ViewInject(R.id.weiguineirong)
	private LinearLayout weiguineirong;
	@ViewInject(R.id.eyiguanshui)
	private LinearLayout eyiguanshui;
	@ViewInject(R.id.chongfufatie)
	private LinearLayout chongfufatie;
	@ViewInject(R.id.qita)
	private LinearLayout qita;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_jubao);
		// Injection must come before initView, or the five LinearLayout fields are still null when
		// listeners are attached.
		ViewUtils.inject(JubaoActivity.this);
		initView();
		// The listeners read these four fields at tap time, so they send whatever values the
		// fields hold then.
		Intent intent = getIntent();
		username = intent.getStringExtra("username");
		userid = intent.getStringExtra("userid");
		fid = intent.getStringExtra("fid");
		quote = intent.getStringExtra("quote");
	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void initView() {
		guanggaolaji.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				httputils = new HttpUtils();
				// Body parameters are encoded as UTF-8, which carries the non-ASCII message text.
				RequestParams params = new RequestParams("utf-8");
				params.addBodyParameter("action", "report");
				params.addBodyParameter("pid", quote);
				params.addBodyParameter("fid", fid);
				params.addBodyParameter("uid", userid);
				params.addBodyParameter("username", username);
				params.addBodyParameter("versionCode",
						BaseApplication.getAppVersionName());
				params.addBodyParameter("platform", "android");
				params.addBodyParameter("source",
						BaseApplication.getAppSource());				
				// The message is the only parameter that tells the five reasons apart.
				params.addBodyParameter("message", "广告垃圾");
				// Without a network only a toast is shown and no request is sent, so the user can
				// tap again once connected.
				if (ActivityUtil.isNetworkAvailable(JubaoActivity.this)) {
					httputils.send(HttpRequest.HttpMethod.POST, jubao, params,
							jubao_CallBack);
				} else {
					Toast.makeText(JubaoActivity.this, "请连接网络",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		// Same request as the first option; only the message text differs.
		weiguineirong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				httputils = new HttpUtils();
				RequestParams params = new RequestParams("utf-8");
				params.addBodyParameter("action", "report");
				params.addBodyParameter("pid", quote);
				params.addBodyParameter("fid", fid);
				params.addBodyParameter("uid", userid);
				params.addBodyParameter("username", username);
				params.addBodyParameter("message", "违规内容");
				params.addBodyParameter("versionCode",
						BaseApplication.getAppVersionName());
				params.addBodyParameter("platform", "android");
				params.addBodyParameter("source",
						BaseApplication.getAppSource());
				if (ActivityUtil.isNetworkAvailable(JubaoActivity.this)) {
					httputils.send(HttpRequest.HttpMethod.POST, jubao, params,
							jubao_CallBack);
				} else {
					Toast.makeText(JubaoActivity.this, "请连接网络",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		// Same request as the first option; only the message text differs.
		eyiguanshui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				httputils = new HttpUtils();
				RequestParams params = new RequestParams("utf-8");
				params.addBodyParameter("action", "report");
				params.addBodyParameter("pid", quote);
				params.addBodyParameter("fid", fid);
				params.addBodyParameter("uid", userid);
				params.addBodyParameter("username", username);
				params.addBodyParameter("message", "恶意灌水");
				params.addBodyParameter("versionCode",
						BaseApplication.getAppVersionName());
				params.addBodyParameter("platform", "android");
				params.addBodyParameter("source",
						BaseApplication.getAppSource());
				if (ActivityUtil.isNetworkAvailable(JubaoActivity.this)) {
					httputils.send(HttpRequest.HttpMethod.POST, jubao, params,
							jubao_CallBack);
				} else {
					Toast.makeText(JubaoActivity.this, "请连接网络",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		// Same request as the first option; only the message text differs.
		chongfufatie.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				httputils = new HttpUtils();
				RequestParams params = new RequestParams("utf-8");
				params.addBodyParameter("action", "report");
				params.addBodyParameter("pid", quote);
				params.addBodyParameter("fid", fid);
				params.addBodyParameter("uid", userid);
				params.addBodyParameter("username", username);
				params.addBodyParameter("message", "重复发贴");
				params.addBodyParameter("versionCode",
						BaseApplication.getAppVersionName());
				params.addBodyParameter("platform", "android");
				params.addBodyParameter("source",
						BaseApplication.getAppSource());
				if (ActivityUtil.isNetworkAvailable(JubaoActivity.this)) {
					httputils.send(HttpRequest.HttpMethod.POST, jubao, params,
							jubao_CallBack);
				} else {
					Toast.makeText(JubaoActivity.this, "请连接网络",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		// Catch-all reason; same request as the others, with its own message text.
		qita.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				httputils = new HttpUtils();
				RequestParams params = new RequestParams("utf-8");
				params.addBodyParameter("action", "report");
				params.addBodyParameter("pid", quote);
				params.addBodyParameter("fid", fid);
				params.addBodyParameter("uid", userid);
				params.addBodyParameter("username", username);
				params.addBodyParameter("message", "其他");
				params.addBodyParameter("versionCode",
						BaseApplication.getAppVersionName());
				params.addBodyParameter("platform", "android");
				params.addBodyParameter("source",
						BaseApplication.getAppSource());
				if (ActivityUtil.isNetworkAvailable(JubaoActivity.this)) {
					httputils.send(HttpRequest.HttpMethod.POST, jubao, params,
							jubao_CallBack);
				} else {
					Toast.makeText(JubaoActivity.this, "请连接网络",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	@Override
	protected void initData() {

	}
	/**
	 * 返回上一页面
	 */
	public void back_jubao(View v) {
		this.finish();
	}

	/**
	 * Shared by all five options; no callback records which reason was sent.
	 */
	RequestCallBack jubao_CallBack = new RequestCallBack() {

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String jubaojson = (String) responseInfo.result;
			Gson gson = new Gson();
			Model model;
			// Parsing is wrapped because Gson reports malformed JSON with JsonSyntaxException, a
			// subclass of JsonParseException; either one leaves model null.
			try {
				model = gson.fromJson(jubaojson,
						new TypeToken<Model>() {
						}.getType());
			} catch (JsonParseException e) {
				model = null;
			}
			// A null model means the body could not be parsed, and the generic response error
			// string is shown.
			if (model == null) {
				Toast.makeText(
						JubaoActivity.this,
						JubaoActivity.this.getResources().getString(
								R.string.http_response_error), 
						Toast.LENGTH_SHORT).show();
			} else {
				// Only "9000" counts as success; it shows a toast and closes the report screen.
				if (model.getStatus().equals("9000")) {
					Toast.makeText(JubaoActivity.this, "举报成功",
							Toast.LENGTH_SHORT).show();
					JubaoActivity.this.finish();
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Runs on network or HTTP errors; the screen stays open so another reason can be
			// chosen.
			Toast.makeText(JubaoActivity.this, "举报失败", Toast.LENGTH_SHORT)
					.show();
		}
	};
}
