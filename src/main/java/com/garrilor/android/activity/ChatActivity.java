package com.garrilor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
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
import com.garrilor.android.adapter.ChatAdapter;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.vo.Model;
import com.garrilor.android.vo.PrivateMessageInfoVO;

import java.util.List;

/*
 * 私信聊天: 与一个会员的往来私信, 发送私信
 */
public class ChatActivity extends BaseActivity {
	private static final String url_message = PropertiesUtil.getServerAddress() + "personal.action";
	@ViewInject(R.id.text_back_reg)
	private TextView title_text;
	@ViewInject(R.id.listview)
	private ListView listView;
	@ViewInject(R.id.et_sendmessage1)
	private EditText send_edit;
	private List<PrivateMessageInfoVO> list;
	private ChatAdapter adapter;
	private HttpUtils httpUtils;
	String uid, otherid, pmusername, plid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chat);
		ViewUtils.inject(this);
		findViewById();
		initView();
		initData();
	}

	@Override
	protected void findViewById() {
		httpUtils = new HttpUtils();
	}

	@Override
	protected void initView() {
		preferencesUtil = getPreferencesUtil(this);
		uid = preferencesUtil.get("uid");
		Intent intent = getIntent();
		otherid = intent.getStringExtra("otherid");
		pmusername = intent.getStringExtra("pmusername");
		plid = intent.getStringExtra("plid");
		title_text.setText(pmusername);
	}

	// 取两人之间的私信
	@Override
	protected void initData() {
		httpUtils.send(HttpRequest.HttpMethod.GET, url_message + "?action=privateMessageInfo" + BaseApplication.getRequestParameters()
				+ "&platform=android&uid=" + uid + "&otheruid=" + otherid + "&plid=" + plid + "&time=" + StringUtils.getDateLine(), listCallBack);
	}

	RequestCallBack listCallBack = new RequestCallBack() {
		@Override
		public void onSuccess(ResponseInfo arg0) {
			Gson gson = new Gson();
			Model model = gson.fromJson((String) arg0.result, Model.class);
			if (model == null) {
				Toast.makeText(ChatActivity.this, getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
			} else if (model.getStatus().equals("9000")) {
				list = gson.fromJson(model.getResult(), new TypeToken<List<PrivateMessageInfoVO>>() {
				}.getType());
				adapter = new ChatAdapter(ChatActivity.this, list);
				adapter.setAdapterItemClickListener(new ChatAdapter.OnAdapterItemClickListener() {
					@Override
					public void onItemClick(int position) {
						// 点头像看资料
						String userid = list.get(position).getAuthorid();
						Intent intent = new Intent(ChatActivity.this, FriendInfoActivity.class);
						intent.putExtra("userid", userid);
						intent.putExtra("username", userid.equals(uid) ? preferencesUtil.get("author") : pmusername);
						startActivity(intent);
					}
				});
				listView.setAdapter(adapter);
				listView.setSelection(list.size() - 1);
			} else {
				Toast.makeText(ChatActivity.this, model.getResult(), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(ChatActivity.this, getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
		}
	};

	// 发送私信
	@OnClick(R.id.btn_send)
	public void send(View view) {
		String message = send_edit.getText().toString();
		if (message.trim().length() == 0) {
			Toast.makeText(this, "私信内容不可为空", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams("utf-8");
		params.addBodyParameter("action", "sendPrivateMessage");
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("touid", otherid);
		params.addBodyParameter("message", message);
		params.addBodyParameter("versionCode", BaseApplication.getAppVersionName());
		params.addBodyParameter("platform", "android");
		params.addBodyParameter("source", BaseApplication.getAppSource());
		httpUtils.send(HttpRequest.HttpMethod.POST, url_message, params, new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo arg0) {
				Model model = new Gson().fromJson((String) arg0.result, Model.class);
				if (model != null && model.getStatus().equals("9000")) {
					send_edit.setText("");
					initData();
				} else {
					Toast.makeText(ChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(ChatActivity.this, getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void back_reg(View view) {
		finish();
	}
}
