/*
 * Lets a user who signed in through QQ pick study-abroad forum sections and then register. The
 * launching intent supplies the sign-in details, a GET fetches the whole forum tree, and the
 * children of the top-level forums with fid 1 and 41 fill two grids. Check and uncheck events from
 * both grids update one shared list of fid strings, which the confirm button posts to the register
 * endpoint with the QQ details. On a "9000" reply the returned user info is saved to preferences
 * and HomeActivity opens. Destroying the activity logs out of QQ and stores "false" for the QQ
 * authorization flag.
 */
package com.garrilor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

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
import com.garrilor.android.activity.channel.ChannelItem;
import com.garrilor.android.activity.channel.OtherGridView;
import com.garrilor.android.adapter.ChooseForumAdapter;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.tencent.QQLoginUtil;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.view.MultiStateView;
import com.garrilor.android.vo.AuthorInfo;
import com.garrilor.android.vo.ForumVONew;
import com.garrilor.android.vo.Model;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 选择论坛信息
 * 
 */
public class TencentDirectionActivity extends BaseActivity {
    private TencentDirectionActivity activity;
    private Gson gson;
    private HttpUtils httpUtils;
    /**
     * Top-level forums parsed from the forum-list reply; each may carry child forums that become
     * grid items.
     */
    private List<ForumVONew> all_list;
    // 留学考试板块
    public List<ChannelItem> exam_channelList;
    // 留学城市板块
    public List<ChannelItem> city_channelList;
    private ChooseForumAdapter examAdapter;
    private ChooseForumAdapter cityAdapter;
    private Type typeToken;
    @ViewInject(R.id.choose_forum_multiStateView)
    private MultiStateView mMultiStateView;
    @ViewInject(R.id.studyabroad_city_text)
    private TextView studyabroad_city_text;
    @ViewInject(R.id.studyabroad_exam_text)
    private TextView studyabroad_exam_text;
    @ViewInject(R.id.choose_forum_exam_GridView)
    private OtherGridView exam_gridView;
    @ViewInject(R.id.choose_forum_city_GridView)
    private OtherGridView city_gridView;
    private String uid;
    // 城市 留学考试
    private String studyabroad_city;
    private String studyabroad_exam;
    /**
     * Selected forum ids as strings, shared by the exam and city grids; this is what the confirm
     * button posts.
     */
    private List<String> list;
    /**
     * Forum ids parsed from the intent's "forumlist" extra; they decide which grid items start
     * with state 1.
     */
    private List<String> own_list;
    /**
     * Built once, when the class loads, from the server address and the app's source and version.
     */
    private static String getAllForumList = PropertiesUtil.getServerAddress() + "forum.action?"
	    + "action=getAllForumListNew&source=" + BaseApplication.getAppSource() + "&versionCode="
	    + BaseApplication.getAppVersionName() + "&platform=android";
    private static final String check_reg = PropertiesUtil.getServerAddress() + "register.action";
    private String user_type;
    private String user_class;
    private String reg_name;
    private String head_url;
    private String openid;
    private String forum_list;
    private String register_name;
    private SweetAlertDialog sweetDialog;
    private String pass;
    private String is_register;
    private String username;
    private SharedPreferencesUtil preferencesUtil;

    /**
     * {@inheritDoc }
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_choose_forum);
	activity = this;
	preferencesUtil = getPreferencesUtil(this);
	// Injection must come before initData, because the request callbacks started there write to
	// injected views such as mMultiStateView.
	ViewUtils.inject(activity);
	initData();
    }

    /**
     * {@inheritDoc }
     * 
     * @see com.garrilor.android.base.BaseActivity#findViewById()
     */
    @Override
    protected void findViewById() {

    }

    /**
     * {@inheritDoc }
     * 
     * @see com.garrilor.android.base.BaseActivity#initView()
     */
    @Override
    protected void initView() {
	// Only getForumList calls this, after both adapters exist; it attaches listeners to them.
	examAdapter.setOnItemCheckedListener(new ChooseForumAdapter.onGridViewItemCheckedListener() {

	    @Override
	    public void onGridViewItemUnChecked(int position) {
		// Ids are turned into strings with + "" (id 5 becomes "5") so they match the entries added
		// on check.
		list.remove(exam_channelList.get(position).getId() + "");
	    }

	    @Override
	    public void onGridViewItemChecked(int position) {
		// The contains check keeps each id in the list once, even if the same item reports checked
		// twice.
		if (!list.contains(exam_channelList.get(position).getId() + "")) {
		    list.add(exam_channelList.get(position).getId() + "");
		}
	    }

	});
	// The city grid writes to the same list as the exam grid, so the post carries one combined
	// selection.
	cityAdapter.setOnItemCheckedListener(new ChooseForumAdapter.onGridViewItemCheckedListener() {

	    @Override
	    public void onGridViewItemUnChecked(int position) {
		list.remove(city_channelList.get(position).getId() + "");
	    }

	    @Override
	    public void onGridViewItemChecked(int position) {
		if (!list.contains(city_channelList.get(position).getId() + "")) {
		    list.add(city_channelList.get(position).getId() + "");
		}
	    }

	});
    }

    /**
     * {@inheritDoc }
     * 
     * @see com.garrilor.android.base.BaseActivity#initData()
     */
    @Override
    protected void initData() {
	Intent intent = getIntent();
	user_type = intent.getStringExtra("user_type");
	user_class = intent.getStringExtra("user_class");
	is_register = intent.getStringExtra("is_register");
	reg_name = intent.getStringExtra("user_name");
	head_url = intent.getStringExtra("head_url");
	openid = intent.getStringExtra("openid");
	forum_list = intent.getStringExtra("forumlist");
	// An absent "forumlist" extra reaches parseString as null.
	own_list = StringUtils.parseString(forum_list);
	httpUtils = new HttpUtils();
	gson = new Gson();
	exam_channelList = new ArrayList<ChannelItem>();
	city_channelList = new ArrayList<ChannelItem>();
	// Reused in getForumList to parse the result field into forum objects.
	typeToken = new TypeToken<List<ForumVONew>>() {
	}.getType();
	list = new ArrayList<String>();
	uid = preferencesUtil.get("uid");
	// Asynchronous; the reply goes to allForumListCallBack, which hands the body to getForumList.
	httpUtils.send(HttpRequest.HttpMethod.GET, getAllForumList, allForumListCallBack);
    }

    /**
     * 处理论坛列表
     * 
     * @param result
     */
    public void getForumList(String result) {
	// Decision chain: an unparsable body gives ERROR, status "9000" with forums builds the grids,
	// "9000" with an empty list gives EMPTY, and any other status gives ERROR.
	Model model = gson.fromJson(result, new TypeToken<Model>() {
	}.getType());
	if (model == null) {
	    mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
	} else if (model.getStatus().equals("9000")) {
	    all_list = gson.fromJson(model.getResult(), typeToken);
	    if (all_list.size() > 0) {
		for (ForumVONew vo : all_list) {
		    // 留学考试板块
		    if (vo.getFid() == 1) {
			studyabroad_exam = vo.getName();
			for (ForumVONew child : vo.getForumVONews()) {
			    ChannelItem item = null;
			    // The last argument is 1 when the child's fid is already in own_list, else 0; with
			    // own_list ["7"], the child with fid 7 gets 1 and fid 8 gets 0.
			    if (own_list.contains(child.getFid() + "")) {
				item = new ChannelItem(child.getFid(), child.getName(),
					child.getDisplayorder(), 1);
			    } else {
				item = new ChannelItem(child.getFid(), child.getName(),
					child.getDisplayorder(), 0);
			    }

			    exam_channelList.add(item);
			}
		    }
		    // 留学城市板块
		    if (vo.getFid() == 41) {
			studyabroad_city = vo.getName();
			for (ForumVONew child : vo.getForumVONews()) {
			    ChannelItem item = null;
			    if (own_list.contains(child.getFid() + "")) {
				item = new ChannelItem(child.getFid(), child.getName(),
					child.getDisplayorder(), 1);
			    } else {
				item = new ChannelItem(child.getFid(), child.getName(),
					child.getDisplayorder(), 0);
			    }
			    city_channelList.add(item);
			}
		    }
		}
		// Adapters are made only after the loop, so each receives its complete list.
		examAdapter = new ChooseForumAdapter(activity, exam_channelList);
		cityAdapter = new ChooseForumAdapter(activity, city_channelList);
		city_gridView.setAdapter(cityAdapter);
		exam_gridView.setAdapter(examAdapter);
		studyabroad_city_text.setText(studyabroad_city);
		studyabroad_exam_text.setText(studyabroad_exam);
		// Listeners go on only now, when both adapters are non-null.
		initView();
	    } else {
		mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
	    }
	} else {
	    mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
	}
    }

    RequestCallBack allForumListCallBack = new RequestCallBack() {
	@Override
	public void onFailure(HttpException error, String msg) {
	    mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
	}

	@Override
	public void onSuccess(ResponseInfo responseInfo) {
	    String result = (String) responseInfo.result;
	    // CONTENT is set before parsing, and getForumList may then replace it with ERROR or EMPTY.
	    mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
	    getForumList(result);
	}
    };

    @OnClick(R.id.choose_forum_sure_btn)
    public void submitBtn(View v) {
	// At least one section must be selected; otherwise a toast asks for one and nothing is sent.
	if (list.size() == 0) {
	    Toast.makeText(activity, "至少选择一个留学版块", Toast.LENGTH_LONG).show();
	} else {
	    // The request is sent only when the intent's is_register extra equals "true"; any other
	    // value makes the button do nothing.
	    if (is_register.equals("true")) {
		RequestParams params = new RequestParams("utf-8");
		params.addBodyParameter("openId", openid);
		params.addBodyParameter("action", "register");
		params.addBodyParameter("register_type", "tencent");
		params.addBodyParameter("head_url", head_url);
		params.addBodyParameter("username", reg_name);
		params.addBodyParameter("password", pass);
		params.addBodyParameter("user_type", user_type);
		params.addBodyParameter("user_class", user_class);
		params.addBodyParameter("time", StringUtils.getDateLine());
		params.addBodyParameter("versionCode", BaseApplication.getAppVersionName());
		params.addBodyParameter("uid", preferencesUtil.get("uid"));
		params.addBodyParameter("platform", "android");
		params.addBodyParameter("source", BaseApplication.getAppSource());
		// The selection is sent in bracketed form, so ["3", "12"] becomes "[3, 12]".
		params.addBodyParameter("forum_list", Arrays.toString(list.toArray()));
		params.addBodyParameter("is_bind", "android" + "_" + "QQ");
		// The reply is handled by callBack below.
		httpUtils.send(HttpRequest.HttpMethod.POST, check_reg, params, callBack);
	    }

	}
    }

    // 注册绑定QQ账号
    RequestCallBack callBack = new RequestCallBack() {

	@Override
	public void onStart() {
	    // The progress dialog opens when the request starts, and both onFailure and onSuccess
	    // dismiss it.
	    sweetDialog = new SweetAlertDialog(TencentDirectionActivity.this,
		    SweetAlertDialog.PROGRESS_TYPE).setTitleText("加载中...");
	    sweetDialog.show();
	    sweetDialog.setCancelable(true);
	    sweetDialog.getProgressHelper().setBarColor(
		    getResources().getColor(R.color.blue_btn_bg_color));
	}

	@Override
	public void onFailure(HttpException arg0, String arg1) {
	    sweetDialog.dismiss();
	    Toast.makeText(TencentDirectionActivity.this,
		    getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(ResponseInfo responseInfo) {
	    sweetDialog.dismiss();
	    String result = (String) responseInfo.result;
	    Map<String, String> map;
	    Gson gson = new Gson();
	    // A null model gives a response-error toast, and only status "9000" moves on.
	    Model model = gson.fromJson(result, new TypeToken<Model>() {
	    }.getType());
	    if (model == null) {
		Toast.makeText(TencentDirectionActivity.this,
			getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT)
			.show();
	    } else {
		if (model.getStatus().equals("9000")) {
		    Intent intent = new Intent();
		    AuthorInfo authorinfo = gson.fromJson(model.getResult(),
			    new TypeToken<AuthorInfo>() {
			    }.getType());
		    // The returned user info and login flags are written to preferences together.
		    map = new HashMap<String, String>();
		    map.put("uid", authorinfo.getUid());
		    map.put("icon", authorinfo.getIcon());
		    map.put("author", authorinfo.getAuthor());
		    map.put("forumlist", authorinfo.getForumlist());
		    map.put("login_flag", "sociallogin");
		    map.put("islogin", "true");
		    // 标记渠道
		    map.put("flag", "Tencent");
		    // Saved before HomeActivity starts, so that screen can read the new login state.
		    preferencesUtil.add(map);
		    intent.setClass(TencentDirectionActivity.this, HomeActivity.class);
		    startActivity(intent);
		    // Finishing removes this screen, so back from HomeActivity does not return here.
		    finish();
		}
	    }
	}
    };

    @Override
    public void onBackPressed() {
	super.onBackPressed();
	// Applies the slide animation to the transition that closes the activity.
	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Runs on every destroy, including after a successful registration.
	SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(this);
	Map<String, String> map = new HashMap<String, String>();
	QQLoginUtil qq = new QQLoginUtil(this);
	qq.qqLogout();
	map.put("qq_shouquan", "false");
	preferencesUtil.add(map);
    }

    /**
     * Shows the same exit prompt as the back key: the button labelled exit opens LoginActivity and
     * finishes, and the one labelled cancel only closes the dialog.
     */
    public void doBackLogin(View v) {
	new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("退出").setContentText("您是否退出注册？")
		.setCancelText(" 退出  ").setConfirmText(" 取消  ").showCancelButton(true)
		.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
		    @Override
		    public void onClick(SweetAlertDialog sDialog) {
			Intent intent = new Intent(TencentDirectionActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		    }
		}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
		    @Override
		    public void onClick(SweetAlertDialog sDialog) {
			sDialog.dismiss();
		    }
		}).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean isKeyDown = false;
	// Checking for a repeat count of 0 means holding back down opens only one dialog.
	if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
	    new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("退出").setContentText("您是否退出注册？")
		    .setCancelText(" 退出  ").setConfirmText(" 取消  ").showCancelButton(true)
		    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {
			    Intent intent = new Intent(TencentDirectionActivity.this,
				    LoginActivity.class);
			    startActivity(intent);
			    finish();
			}
		    }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {
			    sDialog.dismiss();
			}
		    }).show();
	    // Returning true consumes the key, so onBackPressed does not run for it.
	    isKeyDown = true;
	} else {
	    isKeyDown = super.onKeyDown(keyCode, event);
	}
	return isKeyDown;
    }
}
