/*
 * Shows the options of a poll thread, each with its number, text, vote count and share of all
 * voters, and submits the chosen options when the given vote button is tapped. Selection state
 * lives in the static isSelected map keyed by row position. getView reads the map to set each
 * checkbox, and poll reads it to build the request. A vote is posted to the server and its outcome
 * is shown in a toast.
 */
package com.garrilor.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.utils.SystemConstant;
import com.garrilor.android.vo.Model;
import com.garrilor.android.vo.PollOptionVO;

import java.util.HashMap;
import java.util.List;

/**
 * 投票帖子的选项列表, 点击投票按钮提交所选的选项
 */
public class PollAdadpter extends BaseAdapter {

	// 每个选项是否选中
	public static HashMap<Integer, Boolean> isSelected;

	/**
	 * Vote requests go to post.action on the server address from PropertiesUtil, with
	 * action=votePoll in the body.
	 */
	private static final String vote = PropertiesUtil.getServerAddress() + "post.action";

	private List<PollOptionVO> list;
	private Context context;
	private LayoutInflater inflater;
	private String voters;
	private String flag; // 0: 还未投票
	private String expiration; // 0: 投票已结束
	private int maxchoices;

	public PollAdadpter(List<PollOptionVO> list, Context context, String voters, String flag,
			TextView poll_image, final String tid, String expiration, String maxchoices) {
		this.list = list;
		this.context = context;
		this.voters = voters;
		this.flag = flag;
		this.expiration = expiration;
		// maxchoices arrives as text and is parsed once here; a non-numeric value throws
		// NumberFormatException from the constructor.
		this.maxchoices = Integer.parseInt(maxchoices);
		inflater = LayoutInflater.from(context);
		// The map is static, so each new adapter replaces the one any earlier instance used; every
		// position starts unselected.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
		// The button is wired here, so tapping it before any selection reaches the count check in
		// poll.
		poll_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				poll(tid);
			}
		});
	}

	// 投票
	private void poll(String tid) {
		StringBuilder answers = new StringBuilder();
		int n = 0;
		// Selected option ids are joined with commas in list order: if rows 0 and 2 are chosen and
		// their ids are 11 and 13, answers is "11,13" and n is 2.
		for (int i = 0; i < list.size(); i++) {
			if (isSelected.get(i)) {
				answers.append(n++ == 0 ? "" : ",").append(list.get(i).getPolloptionid());
			}
		}
		// The request is sent only for 1 to maxchoices selections; with maxchoices 2, choosing
		// three options shows the toast and returns.
		if (n == 0 || n > maxchoices) {
			Toast.makeText(context, "请选择1至" + maxchoices + "项", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams("utf-8");
		params.addBodyParameter("action", "votePoll");
		params.addBodyParameter("uid", new SharedPreferencesUtil(context).get("uid"));
		params.addBodyParameter("tid", tid);
		params.addBodyParameter("polloptionid", answers.toString());
		params.addBodyParameter("versionCode", BaseApplication.getAppVersionName());
		params.addBodyParameter("platform", "android");
		params.addBodyParameter("source", BaseApplication.getAppSource());
		new HttpUtils().send(HttpRequest.HttpMethod.POST, vote, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Model model = new Gson().fromJson(response.result, new TypeToken<Model>() {
				}.getType());
				// Status "9000" counts as success; otherwise the toast shows the server's result
				// text, or a generic failure message when the body did not parse.
				if (model != null && model.getStatus().equals("9000")) {
					Toast.makeText(context, "投票成功", Toast.LENGTH_SHORT).show();
					// 通知帖子页面刷新投票结果
					context.sendBroadcast(new Intent(SystemConstant.GARRILOR_POLL_RECEIVER));
				} else {
					Toast.makeText(context, model == null ? "投票失败" : model.getResult(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(context, "服务器响应失败...", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_poll, null);
			holder = new ViewHolder();
			holder.poll_box = (CheckBox) convertView.findViewById(R.id.checkBox_poll);
			holder.poll_id = (TextView) convertView.findViewById(R.id.poll_id);
			holder.poll_count = (TextView) convertView.findViewById(R.id.poll_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PollOptionVO option = list.get(position);
		holder.poll_id.setText((position + 1) + ". " + option.getPolloption());
		int all = Integer.parseInt(voters);
		int votes = Integer.parseInt(option.getVotes());
		// The percent uses integer division on the total voter count: 3 votes of 7 gives 300/7 =
		// 42%, and zero voters shows 0% instead of dividing by zero.
		holder.poll_count.setText(votes + "票 (" + (all == 0 ? 0 : votes * 100 / all) + "%)");
		// 已投过票或投票结束时不能再选
		holder.poll_box.setVisibility(flag.equals("0") && !expiration.equals("0") ? View.VISIBLE : View.GONE);
		// Restoring the check from isSelected keeps a recycled checkbox from showing another row's
		// state.
		holder.poll_box.setChecked(isSelected.get(position));
		return convertView;
	}

	public static class ViewHolder {
		public CheckBox poll_box;
		TextView poll_id;
		TextView poll_count;
	}
}
