/*
 * Shows an identity choice between two images and three education checkboxes, and submits them to
 * the server. The click listeners store the identity in `identity` and the checkbox combination in
 * `class_no`. The submit button builds a GET request from both fields and the app's source and
 * version. The shared `callBack` shows a progress dialog while the request runs. When the reply
 * has status "9000", it opens ChooseForumActivity with the same two values and closes this screen.
 */
package com.garrilor.android.activity.personal.minute;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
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
import com.garrilor.android.R;
import com.garrilor.android.activity.ChooseForumActivity;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.vo.Model;
import com.garrilor.android.vo.Principal;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class IdActivity extends BaseActivity {
    private ImageView id_jiazhang, id_student, id_class_button;
    /**
     * The URL ends in "type=", so `identity` is appended directly as the type value, and "&class="
     * and the other parameters follow it.
     */
    private static final String check_class_iden = PropertiesUtil.getServerAddress() + "register.action?action=getForumList&type=";
    /**
     * `identity` starts as "0", the value `id_jiazhang` sets, so a submit without touching either
     * image sends "0". `class_no` is rebuilt on every submit click.
     */
    private String class_no = "", status, displayorder, name, identity = "0", yesterdayposts, todayposts, posts, threads, fup, type, fid, rank;
    private CheckBox c1, c2, c3;
    /**
     * Gates the `id_jiazhang` listener. While true, a click selects that image and sets it false,
     * so further clicks return at once until `id_student` sets it true again.
     */
    Boolean b = true;
    private SweetAlertDialog sweetDialog;
    private HttpUtils httputils;
    /**
     * Filled from the reply's result on status "9000", just before this screen finishes.
     */
    private ArrayList<Principal> list;
    private PushAgent mPushAgent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_orient);
        ViewUtils.inject(this);
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        id_jiazhang = (ImageView) this.findViewById(R.id.id_jiazhang);
        id_student = (ImageView) this.findViewById(R.id.id_Student);
        id_class_button = (ImageView) this.findViewById(R.id.id_class_button);
        c1 = (CheckBox) findViewById(R.id.ori_gaozhong);
        c2 = (CheckBox) this.findViewById(R.id.ori_benke);
        c3 = (CheckBox) this.findViewById(R.id.ori_yanjiusheng);


        // Shows `id_jiazhang` as selected and `id_student` as not selected, and sets identity to
        // "0".
        id_jiazhang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (b) {
                    id_jiazhang.setImageResource(R.drawable.shenfen_click);
                    id_student.setImageResource(R.drawable.shenfen);
                    identity = "0";
                    b = false;
                } else {
                    return;
                }
            }
        });

        // Runs on every click, unlike the other image, and re-arms `b` so `id_jiazhang` can be
        // chosen again.
        id_student.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                id_jiazhang.setImageResource(R.drawable.shenfen);
                id_student.setImageResource(R.drawable.shenfen_click);
                identity = "1";
                b = true;
            }
        });

        id_class_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //根据选择的学历不同，去向后台发送所对应的学历代码
                if (c1.isChecked() || c2.isChecked() || c3.isChecked()) {
                    // Each checked box adds its digit in order: c1 gives "0", c2 gives "1" and c3
                    // gives "2". For example, c1 and c3 give "02". The all-three case must be
                    // tested first, or the c1-and-c2 branch would catch it and send "01".
                    if (c1.isChecked() && c2.isChecked() && c3.isChecked()) {
                        class_no = "012";
                    } else if (c1.isChecked() && c2.isChecked()) {
                        class_no = "01";
                    } else if (c1.isChecked() && c3.isChecked()) {
                        class_no = "02";
                    } else if (c1.isChecked()) {
                        class_no = "0";
                    } else if (c2.isChecked() && c3.isChecked()) {
                        class_no = "12";
                    } else if (c2.isChecked()) {
                        class_no = "1";
                    } else if (c3.isChecked()) {
                        class_no = "2";
                    }
                    // The request is sent only if a network is available; otherwise a toast is
                    // shown and nothing is sent.
                    if (ActivityUtil.isNetworkAvailable(IdActivity.this)) {
                        httputils = new HttpUtils();
                        // With the student image and c2 and c3 checked, the query starts
                        // "type=1&class=12&source=". Each click creates a new HttpUtils, and all
                        // clicks report to the same callback.
                        httputils.send(HttpRequest.HttpMethod.GET, check_class_iden + identity + "&class=" + class_no + "&source=" + BaseApplication.getAppSource()
                                + "&versionCode=" + BaseApplication.getAppVersionName() + "&platform=android", callBack);
                    } else {
                        Toast.makeText(IdActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(IdActivity.this, "请选择学历(必选)", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * One callback is shared by every request. onStart builds a new dialog each time, and
     * onFailure and onSuccess dismiss whichever dialog was built last.
     */
    RequestCallBack callBack = new RequestCallBack() {
        @Override
        public void onStart() {
            sweetDialog = new SweetAlertDialog(IdActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            sweetDialog.setTitleText("修改中...");
            sweetDialog.show();
            // Cancelable, so the user can close the progress dialog before the reply arrives.
            sweetDialog.setCancelable(true);
            sweetDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
        }

        @Override
        public void onFailure(HttpException e, String s) {
            sweetDialog.dismiss();
            Toast.makeText(IdActivity.this, "请求服务器失败...", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            sweetDialog.dismiss();
            String result = (String) responseInfo.result;
            Gson gson = new Gson();
            // The response text is parsed into a Model. A null result is handled by the next check
            // before any field is read.
            Model m = gson.fromJson(result, new TypeToken<Model>() {
            }.getType());
            if (m == null) {
                Toast.makeText(IdActivity.this, IdActivity.this.getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
            } else if (m.getStatus().equals("9000")) {
                list = gson.fromJson(m.getResult(), new TypeToken<List<Principal>>() {
                }.getType());
                Intent intent = new Intent();
                // The next screen receives the same `class_no` and `identity` that were sent, plus
                // "is_register" set to "update".
                intent.putExtra("user_class", class_no);
                intent.putExtra("user_type", identity);
                intent.putExtra("is_register", "update");
                intent.setClass(IdActivity.this, ChooseForumActivity.class);
                startActivity(intent);
                // Finishing here means Back on the next screen does not return to this one.
                IdActivity.this.finish();
            } else {
                Toast.makeText(IdActivity.this, "请求服务器失败...", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Left empty: view lookup and listener setup happen in onCreate instead.
     */
    @Override
    protected void findViewById() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with MobclickAgent.onPause so the analytics library can record when this screen is
        // shown.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 返回上一级
     */
    public void back_orient(View view) {
        IdActivity.this.finish();
    }
}
