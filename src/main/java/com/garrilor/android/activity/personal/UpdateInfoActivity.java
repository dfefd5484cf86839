/*
 * Personal-info screen listing three rows: study goal, phone number and password change. On
 * creation it sends a GET asking whether the user's mobile is bound. A successful reply is cached
 * under "updateInfo" and parsed, while a failure rebuilds the list from that cached reply.
 * initView must run before initData because it creates the HttpUtils that initData uses to send.
 * initForumList turns the reply into rows and sets the click routing.
 */
package com.garrilor.android.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.garrilor.android.R;
import com.garrilor.android.activity.CommonUpdatePassActivity;
import com.garrilor.android.activity.personal.minute.CheckActivity;
import com.garrilor.android.activity.personal.minute.IdActivity;
import com.garrilor.android.adapter.UpdateInfoAdapter;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.cachehelp.ACache;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.vo.Model;
import com.garrilor.android.vo.Ziliao;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class UpdateInfoActivity extends BaseActivity {

    private Context context;

    private ListView mListView;
    private UpdateInfoAdapter mAdapter;
    private HttpUtils httpUtils;
    private SharedPreferencesUtil preferencesUtil;
    List<Ziliao> list1;
    private ACache aCache;
    /**
     * The uid and the version, source and platform parameters are appended to this prefix in
     * initData.
     */
    private static final String find_user_mobile = PropertiesUtil.getServerAddress()
            + "personal.action?action=checkMobileIsBind&uid=";

    private PushAgent mPushAgent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_updateinfo);
        setNeedBackGesture(true);
        ViewUtils.inject(this);
        aCache=ACache.get(this);
        // 友盟推送
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        findViewById();
        initView();
        initData();

    }


    @Override
    protected void findViewById() {
        mListView = (ListView) findViewById(R.id.list_ziliao);
    }

    @Override
    protected void initView() {
        httpUtils = new HttpUtils();
        context = this;
    }

    @Override
    protected void initData() {
        preferencesUtil=getPreferencesUtil(this);
        String uid=preferencesUtil.get("uid");
        // The uid comes from stored preferences and is appended unencoded to the query string.
        httpUtils.send(HttpRequest.HttpMethod.GET, find_user_mobile+uid+"&versionCode="+BaseApplication.getAppVersionName()+
                "&source="+BaseApplication.getAppSource()+"&platform=android", callBack);
    }

    /**
     * Success and failure both end in initForumList. On failure it uses the last cached reply,
     * which may be absent.
     */
    RequestCallBack callBack = new RequestCallBack() {
        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            list1 = new ArrayList<Ziliao>();
            String str =(String)responseInfo.result;
            // Saves the raw reply under "updateInfo" with a lifetime of 172800 so a later failed
            // request can still fill the list.
            aCache.put("updateInfo",str,172800);
            initForumList(str);
        }

        @Override
        public void onFailure(HttpException e, String s) {
            list1 = new ArrayList<Ziliao>();
            String str =aCache.getAsString("updateInfo");
            initForumList(str);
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

    /**
     * 返回
     */
    public void back_info(View v) {
        finish();
    }


    /**
     * 绑定适配器
     */
    public void initForumList( String str) {
        Gson gson = new Gson();
        List<Ziliao> list= new ArrayList<Ziliao>();
        Ziliao mIncome=new Ziliao("留学目标", "修改 >");

        Model money=gson.fromJson(str,new TypeToken<Model>(){}.getType());
        // 无网络且无缓存时没有数据
        if (money == null) {
            return;
        }
        Ziliao mbMoney = null;
        // "9000" means no bound number, so the row offers binding; any other status shows the
        // reply's result as the phone number.
        if(money.getStatus().equals("9000")) {
            mbMoney = new Ziliao("手机号", "绑定 >");
        }else {
            String moblie = money.getResult();
            mbMoney = new Ziliao("手机号", moblie);
        }
        Ziliao mPassword = new Ziliao("修改密码", "修改 >");
        list.add(mIncome);
        list.add(mbMoney);
        list.add(mPassword);

        mAdapter = new UpdateInfoAdapter(list, this);
        mListView.setAdapter(mAdapter);

        // Replaced each time initForumList runs, so only the latest listener is active.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    Intent intent = new Intent(UpdateInfoActivity.this, IdActivity.class);
                    startActivity(intent);
                }
                if (position == 1) {
                    Intent intent = new Intent(UpdateInfoActivity.this, CheckActivity.class);
                    startActivity(intent);
                }
                if (position == 2) {
                    // Users with "socialloginflag" stored as "true" get a toast instead of the
                    // password screen; others open it with updatePassflag set to "common".
                    if (preferencesUtil.get("socialloginflag").equals("true")) {
                        Toast.makeText(UpdateInfoActivity.this, "您是第三方用户，不需要修改密码...", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(UpdateInfoActivity.this, CommonUpdatePassActivity.class);
                        intent.putExtra("updatePassflag", "common");
                        startActivity(intent);
                    }
                }
            }
        });
    }


    /**
     * 手机的返回键
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
