/*
 * Shows a fading splash image and, when the animation ends, asks the server for the app version
 * status and routes on the answer. onCreate loads preferences and the stored uid, then
 * findViewById starts the animation whose end listener sends the GET, and initData turns push on
 * or off from a stored flag. callBack decodes the reply through parseModel: 9000 offers an
 * optional update, 9001 shows an update-only dialog, and any other status goes to GuideActivity.
 * Request failures and undecodable replies only show a toast and leave the splash open.
 */
package com.garrilor.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.garrilor.android.R;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.utils.DownloadManager;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.ScreenSizeUtils;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.vo.Model;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class SplashActivity extends BaseActivity {

    private ImageView anim_image;
    private HttpUtils httputils;
    private SharedPreferencesUtil preferencesUtil;
    /**
     * Version check endpoint; the BaseApplication request parameters and the uid are appended when
     * the animation finishes.
     */
    private final String check_banben = PropertiesUtil.getServerAddress()
            + "setting.action?action=getAppVersion";
    static String versionName = "";
    static PackageManager pm;
    static PackageInfo pi;
    private PushAgent mPushAgent;
    private String uid;
    Intent localIntent;
    Intent localIntent1, localIntent2;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        // preferencesUtil and uid must be set before findViewById starts the animation, since its
        // end listener reads uid.
        preferencesUtil = getPreferencesUtil(this);
        httputils = new HttpUtils();
        uid = preferencesUtil.get("uid");
        findViewById();
        initData();
        initScreenSize();

    }

    /**
     * Reads the screen height and width in pixels and runs each through ScreenSizeUtils.px2dip.
     */
    private void initScreenSize() {
        int hight = ScreenSizeUtils.getScreenHeight(this);
        int width = ScreenSizeUtils.getScreenWidth(this);
        ScreenSizeUtils.px2dip(getApplicationContext(), width);
        ScreenSizeUtils.px2dip(getApplicationContext(), hight);
    }

    public void animationproperty() {

    }

    // findViewbyid
    @SuppressLint("NewApi")
    @Override
    protected void findViewById() {

        anim_image = (ImageView) findViewById(R.id.anim_im);
        anim_image.setImageBitmap(BaseApplication.readBitMap(this,
                R.drawable.anim_im_image));
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha);
        anim_image.startAnimation(anim);
        // The listener is attached right after startAnimation, and only onAnimationEnd acts.
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A missing, empty or single-space uid is sent as "0", so the URL always carries a
                // uid value.
                if (uid == null || uid.equals("") || uid.equals(" ")) {
                    uid = "0";
                }
                String url = check_banben + BaseApplication.getRequestParameters()
                        + "&uid=" + uid;
                httputils.send(HttpRequest.HttpMethod.GET, url, callBack);
            }
        });
    }

    RequestCallBack callBack = new RequestCallBack() {
        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            String result = (String) responseInfo.result;
            Gson gson = new Gson();
            // parseModel turns malformed JSON into null, so a bad body reaches the toast branch
            // instead of throwing.
            Model dto = parseModel(gson, result);
            if (dto == null) {
                Toast.makeText(
                        SplashActivity.this,
                        SplashActivity.this.getResources().getString(
                                R.string.http_response_error), Toast.LENGTH_SHORT)
                        .show();
            } else {
                if (dto.getStatus().equals("9000")) {
                    // Optional update: the cancel-side button starts DownloadManager with the
                    // reply's result string, and the confirm-side button goes on to GuideActivity
                    // and finishes.
                    new SweetAlertDialog(SplashActivity.this)
                            .setContentText("检测到新版本，是否更新?")
                            .setCancelText("更 新 ")
                            .setCancelClickListener(
                                    new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                            // The listener captures dto and passes on its result
                                            // field when the button is pressed.
                                            new DownloadManager(SplashActivity.this, dto.getResult(), "")
                                                    .showDownloadDialog("3");

                                        }
                                    })
                            .setConfirmText("取 消")
                            .setConfirmClickListener(
                                    new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                            startActivity(localIntent = new Intent(SplashActivity.this, GuideActivity.class));
                                            finish();
                                        }
                                    }).show();

                } else if (dto.getStatus().equals("9001")) {
                    // Update-only: the sole button starts the download, and this dialog never
                    // moves on to GuideActivity.
                    AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this)
                            .setTitle("有新版本啦")
                            .setMessage("系统检测到新的版本，请更新后使用...")
                            .setPositiveButton("更新", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    new DownloadManager(SplashActivity.this, dto.getResult(), "")
                                            .showDownloadDialog("3");

                                }
                            });
                    builder.create().show();
                } else if (dto.getStatus().equals("4000")) {
                    Intent localIntent = new Intent(SplashActivity.this,
                            GuideActivity.class);
                    startActivity(localIntent);
                    finish();
                } else {
                    startActivity(new Intent(SplashActivity.this, GuideActivity.class));
                    finish();
                }
            }

        }

        // A failed request only shows a toast; no navigation follows, so the splash stays on
        // screen.
        @Override
        public void onFailure(HttpException arg0, String arg1) {
            Toast.makeText(SplashActivity.this,
                    SplashActivity.this.getResources().getString(R.string.http_request_error),
                    Toast.LENGTH_SHORT).show();
        }

    };

    /**
     * Returns null on JsonSyntaxException; Gson also returns null for an empty string, so callers
     * need only a null check.
     */
    private Model parseModel(Gson gson, String result) {
        try {
            return gson.fromJson(result, new TypeToken<Model>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        // Replaces the helper assigned in onCreate with a fresh one over the same context.
        preferencesUtil = new SharedPreferencesUtil(this);
        String receiveNotification = preferencesUtil.get("person_recommend_flag");
        // Push stays enabled when person_recommend_flag is unset (empty) or "true"; any other
        // stored value disables it.
        if (receiveNotification.equals("") || receiveNotification.equals("true")) {
            mPushAgent.enable();
        } else {
            mPushAgent.disable();
        }
    }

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

    @Override
    public void onBackPressed() {
        // super finishes the activity, and the slide animation then replaces the default exit
        // transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
