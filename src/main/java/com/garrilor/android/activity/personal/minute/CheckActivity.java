/*
 * Lets the user enter a mobile number, checks its format on the device, then asks the server
 * whether the number is already registered. A tap on the account button checks the number and, if
 * the network is up, sends a GET request. The shared callback shows a progress dialog, parses the
 * JSON reply into a Model and, on status "9000", opens BindMobileActivity with the number. Each
 * edit of the input rebuilds the adapter's suggestion list from a fixed set of mail suffixes and
 * reopens the dropdown. Umeng analytics and push start-up follow the activity lifecycle.
 */
package com.garrilor.android.activity.personal.minute;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garrilor.android.R;
import com.garrilor.android.adapter.AutoTextViewAdapter;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.vo.Model;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class CheckActivity extends Activity implements TextWatcher {
    @ViewInject(R.id.editnum)
    private AutoCompleteTextView editnum;
    private static final String[] AUTO_EMAILS = {
            "", "@163.com", "@sina.com", "@qq.com", "@126.com",
            "@gmail.com", "@apple.com"
    };
    private PushAgent mPushAgent;
    private SweetAlertDialog sweetDialog;
    private AutoTextViewAdapter adapter;
    private HttpUtils httputils;
    /**
     * Built once per instance. register() appends the number, app source, version name and
     * platform to this prefix.
     */
    String check_mobile = PropertiesUtil.getServerAddress() + "register.action?action=validate&type=mobile&value=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_check);
        ViewUtils.inject(this);
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        // The adapter's mList is filled directly by afterTextChanged and autoAddEmails, not
        // through the view.
        adapter = new AutoTextViewAdapter(this);
        editnum.setAdapter(adapter);//AutoCompleteTextView显示自动补全文本提示
        editnum.setThreshold(1);//触发器
        editnum.addTextChangedListener(this);//文本改变监听器
    }


    /*
        * 校验手机号格式，并向服务器确认该手机号是否已注册
        * */
    @OnClick(R.id.acout_button)
    public void register(View view) {
        String phone = editnum.getText().toString();
        // The number must be exactly 11 characters and pass ActivityUtil.isMobileNO. Anything
        // else, including empty input, gets the toast and the vibration.
        if (phone != null && phone != "" && phone.length() > 0 && phone.length() == 11 && ActivityUtil.isMobileNO(editnum.getText().toString())) {
            if (ActivityUtil.isNetworkAvailable(this)) {
                httputils = new HttpUtils();
                // The callback's onStart creates sweetDialog, so the dialog exists before
                // onSuccess or onFailure dismisses it.
                httputils.send(HttpRequest.HttpMethod.GET, check_mobile + editnum.getText().toString() + "&source=" + BaseApplication.getAppSource()
                        + "&versionCode=" + BaseApplication.getAppVersionName() + "&platform=android", callBackmobile);
            } else {
                Toast.makeText(CheckActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(CheckActivity.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
            Vibrator vibrator = (Vibrator) getSystemService(this.VIBRATOR_SERVICE);
            // Pattern {0, 200} means no delay, then 200 ms of vibration. Repeat index -1 plays it
            // once.
            vibrator.vibrate(new long[]{0, 200}, -1);   // 震动
        }
    }

    /**
     * A raw RequestCallBack is used, so onSuccess casts responseInfo.result to String itself.
     */
    RequestCallBack callBackmobile = new RequestCallBack() {
        @Override
        public void onStart() {
            sweetDialog = new SweetAlertDialog(CheckActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            sweetDialog.setTitleText("请稍后...");
            sweetDialog.show();
            // A cancelable dialog lets the user close it with the back key while the request is
            // still pending.
            sweetDialog.setCancelable(true);
            sweetDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
        }

        @Override
        public void onFailure(HttpException e, String s) {
            Toast.makeText(CheckActivity.this, "服务器断开连接", Toast.LENGTH_SHORT).show();
            sweetDialog.dismiss();
        }

        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            sweetDialog.dismiss();
            String result = (String) responseInfo.result;
            Gson gson = new Gson();
            // Gson returns null for an empty body, which the first branch reports as a failed
            // request.
            Model m = gson.fromJson(result, new TypeToken<Model>() {
            }.getType());
            if (m == null) {
                Toast.makeText(CheckActivity.this, "请求服务器失败...", Toast.LENGTH_SHORT).show();
            } else if (m.getStatus().equals("9000")) {
                Intent intent = new Intent();
                intent.putExtra("register_name", editnum.getText().toString());
                intent.setClass(CheckActivity.this, BindMobileActivity.class);
                startActivity(intent);
                CheckActivity.this.finish();
            } else {
                Toast.makeText(CheckActivity.this, "手机号已存在", Toast.LENGTH_SHORT).show();
                sweetDialog.dismiss();
            }
        }
    };


    @OnClick(R.id.title_back_image)
    public void back(View view) {
        this.finish();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String input = s.toString();
        // Clearing first stops suggestions for earlier text from piling up. notifyDataSetChanged
        // then redraws the dropdown with the new list.
        adapter.mList.clear();
        autoAddEmails(input);
        adapter.notifyDataSetChanged();
        editnum.showDropDown();
    }


    /**
     * Adds nothing when the input is empty or has no "@". Otherwise each suffix is tested against
     * the same filter.
     */
    private void autoAddEmails(String input) {
        if (input.length() > 0) {
            for (int i = 0; i < AUTO_EMAILS.length; i++) {
                if (input.contains("@")) {
                    // The filter runs from the first "@" to the end, so any later "@" stays part
                    // of it.
                    String filter = input.substring(input.indexOf("@"), input.length());
                    if (AUTO_EMAILS[i].contains(filter)) {
                        String autoEmail = input.substring(0, input.indexOf("@")) + AUTO_EMAILS[i];
                        adapter.mList.add(autoEmail);
                    }

                }
            }
        } else {
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume paired with the onPause call below.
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
    public void back_bangding(View view) {
        // Takes a View, which is the signature an android:onClick layout attribute needs. It
        // closes the screen the same way back() does.
        CheckActivity.this.finish();
    }

}
