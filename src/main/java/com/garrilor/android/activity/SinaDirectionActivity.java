/*
 * Lets a user who arrived through a Sina sign-in choose forums, then registers the account and
 * opens the home screen. On creation it reads registration data and already owned forum ids from
 * the launching intent and fetches all forum groups with a GET request. The reply fills two grids,
 * one from the group with fid 1 and one from the group with fid 41, and adapter listeners collect
 * checked ids in a shared list. The submit button posts that list with the registration data, and
 * a successful reply is saved to preferences before HomeActivity starts. Both doBackLogin and the
 * Back key ask for confirmation before returning to LoginActivity.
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
import java.util.List;
import java.util.Map;

public class SinaDirectionActivity extends BaseActivity {

  /**
   * Built once in the static block below, so the server address, app source and version name are
   * read when the class loads, not for each request.
   */
  private static String getAllForumList;

  @ViewInject(R.id.studyabroad_exam_text)
  private TextView studyabroad_exam_text;

  @ViewInject(R.id.studyabroad_city_text)
  private TextView studyabroad_city_text;

  @ViewInject(R.id.choose_forum_exam_GridView)
  private OtherGridView exam_gridView;

  @ViewInject(R.id.choose_forum_city_GridView)
  private OtherGridView city_gridView;

  @ViewInject(R.id.choose_forum_multiStateView)
  private MultiStateView mMultiStateView;

  /**
   * Most of these come from intent extras in initData; studyabroad_exam and studyabroad_city
   * instead take the group names from the forum reply and become the grid titles.
   */
  private String register_name,
            studyabroad_city,
            studyabroad_exam,
            user_type,
            user_class,
            is_register,
            reg_name,
            forum_list,
            head_url,
            openid,
            uid,
            pass;

  private List < ForumVONew > all_list;

  public List < ChannelItem > exam_channelList;

  public List < ChannelItem > city_channelList;

  /**
   * list holds the forum ids checked on this screen as strings such as "12" and is what submitBtn
   * sends; own_list holds ids parsed from the "forumlist" extra and is read only when the grid
   * items are built.
   */
  private List < String > list,
  own_list;

  private SweetAlertDialog sweetDialog;

  private  Gson gson;

  private  HttpUtils httpUtils;

  private SharedPreferencesUtil preferencesUtil;

  private SinaDirectionActivity activity;

  private ChooseForumAdapter examAdapter, cityAdapter;

  /**
   * Gson needs the full generic type to build ForumVONew elements, because a List class object
   * alone carries no element type at runtime.
   */
  private Type  typeToken;


   static {


   getAllForumList = PropertiesUtil.getServerAddress() + "forum.action?" + "action=getAllForumListNew&source=" +
    BaseApplication.getAppSource() + "&versionCode=" + BaseApplication.getAppVersionName() + "&platform=android";
   }

  /**
   * Registration endpoint, also fixed when the class loads.
   */
  private static final String check_reg = PropertiesUtil.getServerAddress() + "register.action";

  protected void onCreate(Bundle savedInstanceState) {

   super.onCreate(savedInstanceState);

   setContentView(R.layout.activity_choose_forum);
   activity = this;
   preferencesUtil = getPreferencesUtil(this);
   // Injection has to follow setContentView so the @ViewInject fields find their views, and has to
   // come before initData because the request callbacks use mMultiStateView.
   ViewUtils.inject(activity);
   initData();
  }

  protected void findViewById() {
  }

  /**
   * Uses examAdapter and cityAdapter, so it can run only after getForumList has created both. Each
   * listener maps a grid position to the id of the same position in its channel list, as a string.
   */
  protected void initView() {
  examAdapter.setOnItemCheckedListener(new ChooseForumAdapter.onGridViewItemCheckedListener() {

          public void onGridViewItemUnChecked(int position) {
         // Removing by the String object drops the matching id, e.g. position 2 holding id 12
         // removes "12"; an id that is not in list leaves it unchanged.
         list.remove(exam_channelList.get(position).getId() + "");

                }

                public void onGridViewItemChecked(int position) {
            // The contains check keeps each id in list at most once even if the same item is
            // checked again.
            if (!list.contains(exam_channelList.get(position).getId() + "")) {
             list.add(exam_channelList.get(position).getId() + "");
                        }

                }

       });
   cityAdapter.setOnItemCheckedListener(new ChooseForumAdapter.onGridViewItemCheckedListener() {

          public void onGridViewItemUnChecked(int position) {
         list.remove(city_channelList.get(position).getId() + "");

                }

                public void onGridViewItemChecked(int position) {
            if (!list.contains(city_channelList.get(position).getId() + "")) {
             list.add( city_channelList.get(position).getId() + "");
            }

       }    });
  }

  protected void initData() {
   Intent intent = getIntent();
                 // 注册所需数据
   user_type = intent.getStringExtra("user_type");
   user_class = intent.getStringExtra("user_class");
   is_register = intent.getStringExtra("is_register");
   reg_name = intent.getStringExtra("user_name");
   head_url = intent.getStringExtra("head_url");
   openid = intent.getStringExtra("openid");
                 // 所选版块
   forum_list = intent.getStringExtra("forumlist");
   // own_list has to exist before the reply arrives, since getForumList looks up every child forum
   // id in it.
   own_list = StringUtils.parseString(forum_list);

   httpUtils = new HttpUtils();
   gson = new Gson();
   exam_channelList = new ArrayList<ChannelItem>();
   city_channelList = new ArrayList<ChannelItem>();
   typeToken = new TypeToken < List < ForumVONew > > () { }.getType();

                // 选中版块后存入list数组中
   list = new ArrayList < String > ();
   uid = preferencesUtil.get("uid");

   // 发送获取所有版块网络请求
   httpUtils.send(HttpRequest.HttpMethod.GET, getAllForumList, allForumListCallBack);

  }

    // 获取所有版块请求返回
    RequestCallBack < String > allForumListCallBack=new RequestCallBack<String>(){

   public void onFailure(HttpException e, String json) {
               // 显示错误页面
     mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
   }

   public void onSuccess(ResponseInfo < String > json) {
     String result = json.result;
     // CONTENT is set before parsing, so getForumList can still switch the view to ERROR or EMPTY.
     mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
     getForumList(result);
   }  };

  /**
   * Status "9000" means success, and its result field is itself a JSON string holding the list of
   * top-level forums. A null model or any other status shows ERROR, and an empty list shows EMPTY.
   * Only groups with fid 1 and 41 are read; other top-level forums are skipped.
   */
  public void getForumList(String result){
    Model model_forum_list = gson.fromJson(result,new TypeToken<Model>() {}.getType());
    if(model_forum_list==null){
     mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
     return;
      }
    if (model_forum_list.getStatus().equals("9000")) {
     // 获取各个板块列表
     all_list = (List < ForumVONew > ) gson.fromJson(model_forum_list.getResult(), typeToken);
    // 判断all_list数组是否大于0
     if (all_list.size() > 0) {
     for (ForumVONew forumvo: all_list) {
      // 留学考试
      if (forumvo.getFid() == 1) {
              studyabroad_exam = forumvo.getName();
       for (ForumVONew item: forumvo.getForumVONews()) {
        ChannelItem channelItem;
        // A child forum gets last argument 1 when its id string, e.g. "7", is in own_list, and 0
        // otherwise; the city loop below follows the same rule.
        if (own_list.contains(item.getFid() + "")) {
               channelItem = new ChannelItem(item.getFid(),item.getName(), item.getDisplayorder(), 1);
              }else {
               channelItem = new ChannelItem(item.getFid(),item.getName(), item.getDisplayorder(), 0);
       }
       exam_channelList.add(channelItem);
              }
       }    //留学城市
       if (forumvo.getFid() == 41) {
                  studyabroad_city = forumvo.getName();
                  for (ForumVONew item: forumvo.getForumVONews()) {
        ChannelItem channelItem;
        if(own_list.contains(item.getFid() + "")){
               channelItem = new ChannelItem(item.getFid(),item.getName(), item.getDisplayorder(), 1);
              }else {
                channelItem = new ChannelItem(item.getFid(),item.getName(), item.getDisplayorder(), 0);
       }
       city_channelList.add(channelItem);
              }
       }   }
         //创建adapter并注册监听
      examAdapter = new ChooseForumAdapter(activity, exam_channelList);
      // Adapters are created only after both loops finish, so each one receives its complete
      // channel list.
      cityAdapter = new ChooseForumAdapter(activity, city_channelList);

      city_gridView.setAdapter(cityAdapter);
      exam_gridView.setAdapter(examAdapter);

       studyabroad_city_text.setText(studyabroad_city);
       studyabroad_exam_text.setText(studyabroad_exam);

       // Listeners are registered last, once the adapters they attach to exist.
       initView();
        }
             else {
       mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
       } }
            else {

       mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
    }
    }

     @OnClick(R.id.submit_forum_choose_btn)
     public void submitBtn(View v){
       // At least one checked forum is required; with an empty list only a toast is shown and no
       // request is sent.
       if(list.size() == 0){
           Toast.makeText(activity, "至少选择一个留学版块", Toast.LENGTH_LONG).show();
       }   else{
                 // 判断是否注册
      if(is_register.equals("true")){
        // The request is built only when is_register is "true"; the parameters go in a POST body
        // encoded as utf-8.
        RequestParams params = new RequestParams("utf-8");
        params.addBodyParameter("openId",openid);
        params.addBodyParameter("action", "register");
        params.addBodyParameter("register_type","sina");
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
        // Arrays.toString gives bracketed, comma-separated text, e.g. ids "3" and "7" become "[3,
        // 7]".
        params.addBodyParameter("forum_list", Arrays.toString(list.toArray()));
        params.addBodyParameter("is_bind", "android_weibo");
               // 发送请求
        httpUtils.send(HttpRequest.HttpMethod.POST,check_reg,params , callBack);
      }
       } }

 // 反馈信息处理
  RequestCallBack < String > callBack = new RequestCallBack < String > () {
     // Runs before the POST starts, so sweetDialog is already set when onFailure or onSuccess
     // dismisses it.
     public void onStart() {
     //创建sweet弹窗
    sweetDialog = new SweetAlertDialog(SinaDirectionActivity.this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("加载中...");
    sweetDialog.show();
    sweetDialog.setCancelable(true);
    sweetDialog.getProgressHelper().setBarColor(SinaDirectionActivity.this.getResources().getColor(R.color.blue_btn_bg_color));
     }
     public void onFailure(HttpException e, String json) {
          sweetDialog.dismiss(); Toast.makeText(SinaDirectionActivity.this, getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
                }
           // The dialog is dismissed first on every reply; a status other than "9000" does nothing
           // more.
           public void onSuccess(ResponseInfo < String > json) {
    sweetDialog.dismiss();
    // 定义返回json
    String result = json.result;
    Gson gson = new Gson();
        // 解析返回json
    Model model = gson.fromJson(result, new TypeToken < Model > () { }.getType());
    if (model == null) {
     Toast.makeText(SinaDirectionActivity.this, getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
    }else{

    // 根据返回信息处理
    if(model.getStatus().equals("9000")) {
        // The nested result is parsed again as AuthorInfo; its fields and the fixed login flags
        // are written to preferences together in one add call before HomeActivity starts.
        AuthorInfo authorinfo = gson.fromJson(model.getResult(), new TypeToken < AuthorInfo > () { }.getType());
        Intent intent = new Intent();
        Map < String, String > map = new HashMap < String, String > ();
        map.put("uid", authorinfo.getUid());
        map.put("icon", authorinfo.getIcon());
        map.put("author", authorinfo.getAuthor());
        map.put("forumlist", authorinfo.getForumlist());
        map.put("login_flag", "sociallogin");
        map.put("islogin", "true");
        map.put("flag", "sina");
        preferencesUtil.add(map);
        intent.setClass(SinaDirectionActivity.this, HomeActivity.class);
        startActivity(intent);
        // finish removes this screen from the back stack, so Back from HomeActivity does not
        // return to forum selection.
        finish();    }
   }
    }
   };

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // The slide animation is set after super so it applies to the transition that closes this
    // screen.
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  }
  @Override
  protected void onDestroy() {
    super.onDestroy();
          // QQ退出
   SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(this);

        Map < String, String > map = new HashMap < String, String > ();
      QQLoginUtil qqlogin = new QQLoginUtil(this);
    qqlogin.qqLogout();
    map.put("sina_shouquan", "false");
    preferencesUtil.add(map);
        }
  /**
   *  返回登录页面 */
  public void doBackLogin(View v) {
    // The cancel button carries the exit label and returns to LoginActivity, closing this screen;
    // the confirm button carries the cancel label and only closes the dialog.
    SweetAlertDialog exitDialog = new SweetAlertDialog(SinaDirectionActivity.this, SweetAlertDialog.WARNING_TYPE);
    exitDialog.setTitleText("退出").setContentText("您是否退出注册？").setCancelText(" 退出  ").setConfirmText(" 取消  ").
    showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
     public void onClick(SweetAlertDialog sDialog) {
      Intent intent = new Intent(SinaDirectionActivity.this, LoginActivity.class);
      startActivity(intent);
      finish();
     }
    }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
     public void onClick(SweetAlertDialog sDialog) {
      sDialog.dismiss();
        }
    }).show();
        }
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
         //按下的如果是BACK，同时没有重复
   if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
    // Checking for repeat count 0 limits the dialog to the first Back press, not the repeats sent
    // while the key is held; the buttons behave as in doBackLogin.
    SweetAlertDialog exitDialog = new SweetAlertDialog(SinaDirectionActivity.this, SweetAlertDialog.WARNING_TYPE);
    exitDialog.setTitleText("退出").setContentText("您是否退出注册？").setCancelText(" 退出  ").setConfirmText(" 取消  ").
    	showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
     public void onClick(SweetAlertDialog sDialog) {
      Intent intent = new Intent(SinaDirectionActivity.this, LoginActivity.class);
      startActivity(intent);
      finish();
     }
    }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
     public void onClick(SweetAlertDialog sDialog) {
      sDialog.dismiss();
     }
    }).show();

             }else{
    // Keys other than a first Back press get the default handling.
    return super.onKeyDown(keyCode, event);
       }
   // Returning true marks the first Back press as handled here, so it only opens the dialog.
   return true;
  }
 }
