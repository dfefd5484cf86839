/*
 * Shows the signed-in user's favorites in a list. initData reads the uid from shared preferences
 * and requests the list from the server. callBack caches the raw reply for two days and passes it,
 * or the cached copy when the request fails, to initForumList, which parses it with Gson and binds
 * an animated adapter. Tapping a row opens an article or a forum thread depending on its idtype.
 * Long-pressing asks for confirmation and sends a delete request; callBack_delete then removes the
 * row at the remembered position. The fields list, position and sweetDialog are shared by the
 * listeners and both callbacks, so deleting assumes the list has already loaded.
 */
package com.garrilor.android.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garrilor.android.R;
import com.garrilor.android.activity.ArticleDetailActivity;
import com.garrilor.android.activity.ForumPostActivity;
import com.garrilor.android.adapter.MyFavoriteAdapter;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.cachehelp.ACache;
import com.garrilor.android.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.vo.FavoriteVO;
import com.garrilor.android.vo.Model;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class MyFavoriteActivity extends BaseActivity {
    /**
     * Request URL prefix ends with uid= so initData can append the user id directly, followed by
     * the time, source, version and platform query parameters.
     */
    private static final String get_myfavorite_thread = PropertiesUtil.getServerAddress() + "personal.action?action=getFavoriteList&uid=";
    String uid;
    private SharedPreferencesUtil preferencesUtil;
    HttpUtils httpUtils;
    private List<FavoriteVO> list;
    private SweetAlertDialog sweetDialog;
    private ListView lvList;
    MyFavoriteAdapter.ViewHolder holder;
    private MyFavoriteAdapter adapter;
    Boolean flag = true;
    /**
     * Row index saved by the long-press listener and read later by the delete dialog and
     * callBack_delete; a second long press before the reply arrives overwrites it.
     */
    private int position;
    /**
     * Empty-state layout, injected by ViewUtils.inject in onCreate; shown when the server status
     * is not 9000 or when the last favorite is deleted.
     */
    @ViewInject(R.id.none_notice_shoucang)
    private RelativeLayout nothings_comment;
    String fid;
    private PushAgent mPushAgent;
    /**
     * Delete URL prefix; favid is appended wrapped in square brackets, so a favid of 12 gives
     * &favid=[12].
     */
    private static final String delete_collect = PropertiesUtil.getServerAddress() + "personal.action?action=deleteFavoriteThread&uid=";
    // 缓存
    private ACache aCache;
    private String favid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉Activity自带的Title
        setContentView(R.layout.activity_my_commect);
        setNeedBackGesture(true);// 允许手势关闭本页面
        // Must run after setContentView so the annotated nothings_comment field can be found, and
        // before initData, whose callbacks use it.
        ViewUtils.inject(this);
        aCache = ACache.get(this);
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();

        // initView must come before initData, because the load callback binds its adapter to
        // lvList, which is only assigned in initView.
        initView();// 初始化View
        initData();// 初始化数据

    }

    /**
     * 获得所有的view
     */
    @Override
    protected void findViewById() {

    }

    /**
     * 初始化view
     */
    @Override
    protected void initView() {
        lvList = (ListView) findViewById(R.id.lv_list);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored in the field as well, but the lookups below mix the field and the
                // parameter; both hold the same index here.
                clickedIndex = position;
                // Rows with idtype aid are articles and go to ArticleDetailActivity with the aid;
                // every other row is treated as a forum thread and goes to ForumPostActivity
                // starting on page 1.
                if (list.get(position).getIdtype().equals("aid")) {
                    String aid = list.get(clickedIndex).getTid();

                    Intent intent = new Intent();
                    intent.putExtra("idtype", list.get(position).getIdtype());
                    intent.putExtra("title", "文章信息");
                    intent.putExtra("aid", aid);
                    intent.setClass(MyFavoriteActivity.this, ArticleDetailActivity.class);
                    startActivity(intent);

                } else {
                    System.out.println("tid");
                    String tid = list.get(clickedIndex).getTid();
                    Intent intent = new Intent();
                    intent.putExtra("tid", tid);
                    intent.putExtra("page", "1");
                    intent.putExtra("fid", list.get(clickedIndex).getFid());
                    intent.putExtra("title", list.get(clickedIndex).getForumname());
                    intent.setClass(MyFavoriteActivity.this, ForumPostActivity.class);
                    startActivity(intent);

                }

            }
        });

        // 长按删除
        lvList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Saves the pressed row so the dialog and the delete callback, which run later,
                // know which item to remove.
                MyFavoriteActivity.this.position = position;

                // The button labelled delete is wired as the cancel button and the one labelled
                // cancel as the confirm button, so the deletion runs in setCancelClickListener.
                new SweetAlertDialog(MyFavoriteActivity.this).setTitleText("删除？").setContentText("您确定要删除该收藏...").setCancelText("删 除")
                        .setConfirmText("取 消").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {

                        favid = list.get(MyFavoriteActivity.this.position).getFavid();
                        boolean isNet = ActivityUtil.isNetworkAvailable(MyFavoriteActivity.this);
                        // Without a network the dialog stays open and only a toast is shown; with
                        // one, the dialog is dismissed right after the request is sent.
                        if (isNet) {
                            HttpUtils httpUtils = new HttpUtils();
                            httpUtils.send(HttpRequest.HttpMethod.GET, delete_collect + uid + "&favid=" + "[" + favid + "]" + "&time="
                                    + StringUtils.getRandomCode() + "&source=" + BaseApplication.getAppSource() + "&versionCode="
                                    + BaseApplication.getAppVersionName() + "&platform=android", callBack_delete);
                            sDialog.dismiss();
                        } else {
                            Toast.makeText(MyFavoriteActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
                        }
                    }

                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                    }
                }).show();

                // Returning true consumes the long press so the normal item click does not also
                // fire.
                return true;
            }
        });

    }

    /**
     * 初始化收藏数据
     */
    @Override
    protected void initData() {
        preferencesUtil = new SharedPreferencesUtil(MyFavoriteActivity.this);
        // 首次使用 提示信息
        String showDialog = (String) preferencesUtil.get("delete");
        // Any stored value other than 1 under the key delete triggers the first-use tip dialog.
        if (!showDialog.equals("1")) {
            initTipDialog();

        }
        // 获取收藏列表
        uid = preferencesUtil.get("uid");
        httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, get_myfavorite_thread + uid + "&time=" + StringUtils.getRandomCode() + "&source="
                + BaseApplication.getAppSource() + "&versionCode=" + BaseApplication.getAppVersionName() + "&platform=android", callBack);

    }

    /**
     * httpUtils 回调
     */
    RequestCallBack callBack = (new RequestCallBack() {

        @Override
        public void onStart() {
            sweetDialog = new SweetAlertDialog(MyFavoriteActivity.this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("加载中...");
            sweetDialog.show();
            sweetDialog.setCancelable(true);
            sweetDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color)); // 设置进度条的颜色
        }

        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            sweetDialog.dismiss();
            // Reset before parsing, so if the status is not 9000 the list stays empty rather than
            // holding older rows.
            list = new ArrayList<FavoriteVO>();
            String result = (String) responseInfo.result;
            // The raw JSON is cached under favoriteList for 172800 seconds, which is 2 × 24 ×
            // 3600, or two days; onFailure reads the same key.
            aCache.put("favoriteList", result, 172800); // 缓存两天
            initForumList(result);

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // 请求失败时读取缓存
            sweetDialog.dismiss();
            list = new ArrayList<FavoriteVO>();
            // Falls back to the last cached reply; when nothing is cached, Gson returns null for a
            // null string and initForumList then changes nothing on screen.
            String cache = aCache.getAsString("favoriteList");
            initForumList(cache);
        }
    });

    private void initTipDialog() {


    }

    // 返回键
    public void back_comment(View view) {
        finish();
    }

    /** 收藏列表 */
    public void initForumList(String result) {
    	  Gson gson = new Gson();
          // The reply is parsed in two stages: first into Model, whose result field holds nested
          // JSON that is then parsed as a FavoriteVO list.
          Model model = gson.fromJson(result, new TypeToken<Model>() {
          }.getType());
        if (model != null) {
            // Status 9000 is the success code checked throughout this class; any other status
            // shows the empty-state view instead of a list.
            if (model.getStatus().equals("9000")) {
                nothings_comment.setVisibility(View.GONE);
            	
                list = gson.fromJson(model.getResult(), new TypeToken<List<FavoriteVO>>() {
              }.getType());
                
                // A new adapter wraps the freshly parsed list on each load, and the swing-in
                // wrapper is given the ListView before it is attached.
                adapter = new MyFavoriteAdapter(MyFavoriteActivity.this,list);
                SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
                swingBottomInAnimationAdapter.setListView(lvList);
                lvList.setAdapter(swingBottomInAnimationAdapter);
			
            } else {
                nothings_comment.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 接收返回信息的回调接口
     */
    RequestCallBack callBack_delete = new RequestCallBack() {

        @Override
        public void onStart() {
            sweetDialog = new SweetAlertDialog(MyFavoriteActivity.this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("加载中...");
            sweetDialog.show();
            sweetDialog.setCancelable(true);
            sweetDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color)); // 设置进度条的颜色
        }

        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            sweetDialog.dismiss();
            String result = (String) responseInfo.result;
            Gson gson = new Gson();
            Model model = gson.fromJson(result, new TypeToken<Model>() {
            }.getType());
            // A null model means the reply could not be parsed, so only an error toast is shown
            // and the list is left untouched.
            if (model == null) {
                // 数据无法解析
                Toast.makeText(MyFavoriteActivity.this, getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
            } else {

                if (model.getStatus().equals("9000")) {
                    // Removes the row saved by the long press from the shared list, then refreshes
                    // the adapter built in initForumList.
                    list.remove(position);
                    adapter.notifyDataSetChanged();
                    new SweetAlertDialog(MyFavoriteActivity.this, SweetAlertDialog.SUCCESS_TYPE).setTitleText("成功!").setContentText("成功删除了该收藏...").show();
                    Toast.makeText(MyFavoriteActivity.this, "删除收藏成功...", Toast.LENGTH_SHORT).show();
                } else {
                    new SweetAlertDialog(MyFavoriteActivity.this, SweetAlertDialog.ERROR_TYPE).setTitleText("失败！").setContentText("删除收藏失败...!").show();
                }
                // Runs after both success and error statuses, so the empty-state view follows the
                // current list size either way.
                if (list.size() == 0) {
                    nothings_comment.setVisibility(View.VISIBLE);
                } else {
                    nothings_comment.setVisibility(View.GONE);
                }

            }

        }

        @Override
        public void onFailure(HttpException arg0, String arg1) {
            // A failed request leaves the list unchanged and only shows the request-error toast.
            sweetDialog.dismiss();
            Toast.makeText(MyFavoriteActivity.this, getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
        }
    };
    int clickedIndex;

    /** 友盟统计 */
    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics library can track time spent on
        // this page.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 手势关闭页面
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-in-left and slide-out-right transition as the page closes after the
        // default back handling.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
