/*
 * Shows the signed-in member's profile and lets them change the avatar, open related screens, log
 * out or quit. onCreate runs initData, which loads uid, the cache and a count of local download
 * files, before initView, which sends the profile GET; callBack parses the reply into the views,
 * or falls back to the cached copy if the request fails. The avatar change runs as a chain of
 * activity results: picker dialog, camera or gallery, crop, then setPicToView uploads the crop and
 * updateAvatar shows it. The back key needs two presses within two seconds to exit the app.
 */
package com.garrilor.android.activity.personal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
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
import com.garrilor.android.activity.FansActivity;
import com.garrilor.android.activity.FollowActivity;
import com.garrilor.android.activity.LoginActivity;
import com.garrilor.android.base.AppManager;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.cachehelp.ACache;
import com.garrilor.android.sina.SinaUtil;
import com.garrilor.android.tencent.QQLoginUtil;
import com.garrilor.android.utils.FileUtils;
import com.garrilor.android.utils.ImageTools;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.view.RoundedImageView;
import com.garrilor.android.vo.MemberInfo;
import com.garrilor.android.vo.Model;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PersonalInfoActivity extends BaseActivity{
    /**
     * Built once when the class loads; initView appends the uid and the common request parameters
     * to it.
     */
    private static String url_personal_info=PropertiesUtil.getServerAddress()+"personal.action?action=getMemberInfo";
    /**
     * Static, so the double-press state is shared by every instance of this screen and outlives
     * any single one.
     */
    private static boolean isExit=false;
    /**
     * The values 0 and 1 also equal the positions of the camera and album items in the picker
     * dialog, so showPicturePicker switches on the tapped index against them.
     */
    private static final int CAMERA_REQUEST_CODE = 0;
    private static final int IMAGE_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;
    /**
     * Set each time the picker opens and read again in onActivityResult to find the photo the
     * camera wrote, so it must survive until that result arrives.
     */
    private String avatarfilename;
    private static final int SELECT_PIC_KITKAT = 3;
    private SharedPreferencesUtil preferencesUtil;
    /**
     * Root of this user's downloads; initData scans the uid subfolder below it.
     */
    public static String path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/garrilor/files/";
    /**
     * Filled by getFiles during initData; its size is shown as the download count.
     */
    private ArrayList<String> all_files=new ArrayList<>();
    private Context context;
    private HttpUtils httpUtils;
    private ACache aCache;

    private String uid;
    @ViewInject(R.id.person_icon)
    private RoundedImageView person_icon;
    @ViewInject(R.id.person_guanzhu)
    private TextView person_guanzhu;
    @ViewInject(R.id.person_fans)
    private TextView person_fans;
    @ViewInject(R.id.person_postnum)
    private TextView person_postnum;
    @ViewInject(R.id.person_favorite)
    private TextView person_favorite;
    @ViewInject(R.id.person_postdown)
    private TextView person_postdown;
    @ViewInject(R.id.person_level)
    private TextView person_level;
    @ViewInject(R.id.person_username)
    private TextView preson_username;
    @ViewInject(R.id.person_progress)
    private ProgressBar person_progress;
    @ViewInject(R.id.user_vip_image)
    private ImageView user_vip_image;
    /**
     * Set only when a profile reply with status "9000" is parsed.
     */
    private MemberInfo memberInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which is why it comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_personal_new);
        // Binds the @ViewInject fields and the @OnClick methods, so the views exist before any
        // data is written to them.
        ViewUtils.inject(this);
        findViewById();
        // initData must come first: initView needs uid, and the callbacks use context and aCache.
        initData();
        initView();
    }
    @Override
    protected void findViewById() {

    }
 @Override
    protected void initView() {
        httpUtils=new HttpUtils();
        // For example, with uid 42 the query gains "&uid=42" followed by whatever
        // getRequestParameters returns.
        String url=url_personal_info+"&uid="+uid+ BaseApplication.getRequestParameters();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, callBack);
    }

    /**
     * Both branches end in initHomePersonalInfo, so the screen is filled either from the fresh
     * reply or from the last cached one.
     */
    RequestCallBack callBack=new RequestCallBack() {
        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            String result= (String) responseInfo.result;
            // cached for two days
            aCache.put("home_personal_info",result,172800);
            initHomePersonalInfo(result);
        }

        @Override
        public void onFailure(HttpException e, String s) {
            // Reads the copy saved by an earlier success; getAsString gives it back only within
            // its cache lifetime.
            String result=aCache.getAsString("home_personal_info");
            initHomePersonalInfo(result);
        }
    };

    /**
     * Parses the envelope first, then the member data inside its result field; only status "9000"
     * fills the views, and any other status leaves them unchanged with no message.
     */
    private void initHomePersonalInfo(String result){
        Gson gson=new Gson();
        Model model=gson.fromJson(result,new TypeToken<Model>(){}.getType());
        if (model==null){
            Toast.makeText(context,getResources().getString(R.string.http_response_error),Toast.LENGTH_SHORT).show();
        }else {
            if (model.getStatus().equals("9000")){
                memberInfo=gson.fromJson(model.getResult(),new TypeToken<MemberInfo>(){}.getType());
                BitmapUtils bitmapUtils= BaseApplication.getBitmapUtils();
                bitmapUtils.display(person_icon,memberInfo.getIcon());

                preson_username.setText(memberInfo.getName());
                // There is no else branch, so non-VIP members keep the name color and icon
                // visibility from the layout.
                if (memberInfo.getIsvip().equals("1")){
                    preson_username.setTextColor(getResources().getColor(R.color.vip_name));
                    user_vip_image.setVisibility(View.VISIBLE);
                }

                // For example, level 3 with title "Member" shows as "3  Member", with two spaces.
                person_level.setText(memberInfo.getLevel()+"  "+memberInfo.getLeveltitle());

                // percent arrives as a fraction string; "0.35" becomes 35, and the cast drops
                // anything after the decimal point.
                person_progress.setProgress((int)(Double.parseDouble(memberInfo.getPercent())*100));

                person_guanzhu.setText(memberInfo.getFollowNum());
                person_fans.setText(memberInfo.getFansNum());
                person_postnum.setText(memberInfo.getThreads());
                person_favorite.setText(memberInfo.getFavnum());
                // Count of local files found by getFiles, not a server value.
                person_postdown.setText(all_files.size()+"");

            }
        }
    }

    /**
     * Handles the reply to the avatar upload sent by setPicToView.
     */
    RequestCallBack updateAvatar=new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            String result= (String) responseInfo.result;
            Gson gson=new Gson();
            Model model=gson.fromJson(result,new TypeToken<Model>(){}.getType());
            if (model==null){
                Toast.makeText(context,getResources().getString(R.string.http_response_error),Toast.LENGTH_SHORT).show();
            }else{
                if (model.getStatus().equals("9000")){
                    // Clears the application's cached avatar images so other screens load the new
                    // picture.
                    BaseApplication.clearAvatarCache();
                    Toast.makeText(context,"修改成功",Toast.LENGTH_SHORT).show();
                    // drawable is the rounded crop that setPicToView stored before sending the
                    // request.
                    person_icon.setImageDrawable(drawable);
                }else {
                    Toast.makeText(context,"修改失败",Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            Toast.makeText(context,getResources().getString(R.string.http_request_error),Toast.LENGTH_SHORT).show();
        }
    };
    @Override
    protected void initData() {
        context=this;
        aCache=ACache.get(this);
        preferencesUtil=getPreferencesUtil(context);
        uid=preferencesUtil.get("uid");
        // Scans this user's own folder under path, for example ".../garrilor/files/42/" for uid
        // 42.
        File file=new File(path+preferencesUtil.get("uid")+"/");
        getFiles(file);
    }

    @OnClick(R.id.layout_article)
    public void goMyPost(View view){
        Intent intent=new Intent();
        intent.putExtra("uid",uid);
        intent.setClass(context,MyPostActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @OnClick(R.id.layout_favorite)
    public void gofavorite(View view){
        Intent intent=new Intent();
        intent.putExtra("uid",uid);
        intent.setClass(context,MyFavoriteActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    @OnClick(R.id.layout_erweima)
    public void layout_erweima(View view){
        Intent intent=new Intent();
        intent.putExtra("uid",uid);
        intent.setClass(context,BarcodeActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @OnClick(R.id.layout_set)
    public void layout_set(View view){
        Intent intent=new Intent(context,SystemSettingActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @OnClick(R.id.layout_mydownload)
    public void layout_mydownload(View view){
        Intent intent=new Intent();
        intent.setClass(context,MyDownLoadActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @OnClick(R.id.layout_fans)
    public void layout_fans(View view){
        Intent intent=new Intent(context,FansActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    @OnClick(R.id.layout_guanzhu)
    public void layout_guanzhu(View view){
        Intent intent=new Intent(context,FollowActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    @OnClick(R.id.person_update_image)
    public void person_update_image(View view){
        Intent intent=new Intent(context,UpdateInfoActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    @OnClick(R.id.person_icon)
    public void person_icon(View view){
        showPicturePicker(context);
    }
    public void showPicturePicker(Context context) {
        // Fixed per user, so each new photo overwrites the last one, for example
        // "avatar_42_image.jpg".
        avatarfilename="avatar_"+preferencesUtil.get("uid")+"_image.jpg";
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("图片来源");
        builder.setNegativeButton("取消", null);
        builder.setItems(new String[] { "拍照", "相册" },
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case CAMERA_REQUEST_CODE:
                                Intent openCameraIntent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                // The camera writes the full photo into this file through
                                // EXTRA_OUTPUT, so nothing comes back in the result data;
                                // onActivityResult rebuilds the same path from avatarfilename.
                                File file = createImageFile();
                                Uri imageUri = Uri.fromFile(file);
                                openCameraIntent.putExtra(
                                        MediaStore.EXTRA_OUTPUT, imageUri);
                                startActivityForResult(openCameraIntent,
                                        CAMERA_REQUEST_CODE);
                                break;
                            case IMAGE_REQUEST_CODE:
                                Intent openAlbumIntent = new Intent(
                                        Intent.ACTION_GET_CONTENT);
                                openAlbumIntent.setType("image/*");
                                // From API 19 the gallery result gets its own request code;
                                // onActivityResult handles SELECT_PIC_KITKAT just like
                                // IMAGE_REQUEST_CODE.
                                if (Build.VERSION.SDK_INT >= 19) {
                                    startActivityForResult(openAlbumIntent,
                                            SELECT_PIC_KITKAT);
                                } else {
                                    startActivityForResult(openAlbumIntent,
                                            IMAGE_REQUEST_CODE);
                                }
                                break;
                        }
                    }
                });
        builder.create().show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, gallery or crop comes back with another result code and is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        File file = new File(Environment
                                .getExternalStorageDirectory()
                                + "/garrilor/images/", avatarfilename);
                        startPhotoZoom(Uri.fromFile(file));
                    } else {
                        Toast.makeText(context, "sdcard不可用...",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case IMAGE_REQUEST_CODE:
                    // The gallery returns the chosen image's URI in the result data.
                    startPhotoZoom(data.getData());
                    break;
                // The crop screen's result; setPicToView reads the returned bitmap from its
                // extras.
                case RESULT_REQUEST_CODE:
                    if (data != null) {
                        setPicToView(data);
                    }
                    break;
                case SELECT_PIC_KITKAT:
                    startPhotoZoom(data.getData());
                    break;
            }
        }
    }

    /**
     * Makes sure the images folder exists and creates an empty target file if it is missing. An
     * IOException is only printed, and the File is returned anyway.
     */
    private File createImageFile() {
        String dirName = Environment.getExternalStorageDirectory()
                + "/garrilor/images/";
        String fileName = avatarfilename;
        makeRootDirectory(dirName);
        File f = new File(dirName, fileName);
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return f;
    }

    /**
     * mkdirs also creates any missing parent folders; any exception is only printed.
     */
    public static void makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Sends the image to the system crop action with RESULT_REQUEST_CODE. A null uri is only
     * logged, so the chain stops there.
     */
    public void startPhotoZoom(Uri uri) {
        if (uri == null) {
            Log.i("tag", "The uri is not exist.");
        } else {
            Intent intent = new Intent("com.android.camera.action.CROP");
            // From API 19 the URI is turned into a file path with FileUtils.getPath and passed to
            // the crop as a file URI.
            if (Build.VERSION.SDK_INT >= 19) {
                String url = FileUtils.getPath(context, uri);
                intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
            } else {
                intent.setDataAndType(uri, "image/*");
            }
            // crop为true是设置在开启的intent中设置显示的view可以剪裁
            intent.putExtra("crop", "true");
            // aspectX aspectY是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX outputY是裁剪图片宽高
            intent.putExtra("outputX", 120);
            intent.putExtra("outputY", 120);
            // Asks the crop to return the bitmap itself in the result extras under "data", which
            // setPicToView reads.
            intent.putExtra("return-data", true);
            startActivityForResult(intent, RESULT_REQUEST_CODE);
        }
    }
    /**
     * Holds the rounded avatar between the upload and its reply, where updateAvatar shows it.
     */
    private Drawable drawable;
    /**
     * Makes a rounded copy for display but uploads the unrounded crop as JPEG, so only the screen
     * shows rounded corners. Nothing happens if the result has no extras.
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            Bitmap bitmap = ImageTools.getRoundedCornerBitmap(photo, 15.0f);
            drawable = new BitmapDrawable(bitmap);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Quality 60 of 100 keeps the 120x120 upload small.
            photo.compress(Bitmap.CompressFormat.JPEG, 60, out);
            byte[] b = out.toByteArray();
            String tp = "";
            try {
                // ISO-8859-1 maps each byte 0-255 to one char, so the JPEG bytes survive as a
                // String; the iso-8859-1 RequestParams below encodes them back to the same bytes.
                tp = new String(b, "iso-8859-1");
            } catch (IOException e) {
                e.printStackTrace();
            }
            HttpUtils httpUtils=new HttpUtils();
            RequestParams params=new RequestParams("iso-8859-1");
            params.addBodyParameter("uid",preferencesUtil.get("uid"));
            params.addBodyParameter("content",tp);
            // Sends the app version name under the key versionCode.
            params.addBodyParameter("versionCode", BaseApplication.getAppVersionName());
            String url= PropertiesUtil.getServerAddress()+"updateAvatar.action";
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, updateAvatar);
        }
    }

    @OnClick(R.id.layout_logout)
    public void layout_logout(View view){
        SweetAlertDialog sweetAlertDialog=new SweetAlertDialog(context);
        // The cancel button logs the account out and the confirm button quits the whole app.
        sweetAlertDialog.setTitleText("退出").setContentText("是否确定退出？").setCancelText("退出登录").setConfirmText("退出应用").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                SharedPreferencesUtil preferencesUtil=new SharedPreferencesUtil(context);
                Intent intent2 = new Intent("com.garrilor.android.service.HEARTSERVICE");
                // Both choices stop the heartbeat service started elsewhere in the app.
                stopService(intent2);
                Map<String,String> map=new HashMap<>();
                // Third-party sessions are closed only when their flag is "true"; each flag is
                // then set to "false".
                if (preferencesUtil.get("qq_shouquan").equals("true")){
                    QQLoginUtil qqlogin=new QQLoginUtil(context);
                    qqlogin.qqLogout();
                    map.put("qq_shouquan","false");
                }
                if (preferencesUtil.get("sina_shouquan").equals("true")){
                    SinaUtil sinaUtil=new SinaUtil(context);
                    sinaUtil.weiboLogout();
                    map.put("sina_shouquan","false");
                }
                map.put("islogin", "false");
                // Keys are overwritten with a single space, not removed, and saved together by
                // add.
                map.put("login_flag", " ");
                map.put("uid", " ");
                map.put("author", " ");
                map.put("accessToken", " ");
                map.put("forumlist", " ");
                map.put("flag", " ");
                map.put("group", " ");
                preferencesUtil.add(map);
                Intent intent = new Intent(context, LoginActivity.class);
                // common_logout tells LoginActivity why it was opened; finish closes this screen
                // after the login screen starts.
                intent.putExtra("intent_flag","common_logout");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
            }
        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();
                Intent intent2 = new Intent("com.garrilor.android.service.HEARTSERVICE");
                stopService(intent2);
                AppManager appManager=new AppManager();
                appManager.AppExit(context);
            }
        }).show();

    }

    /**
     * Walks the tree depth-first and appends the full path of every file to all_files, skipping
     * unreadable folders. listFiles gives null for a missing folder, so nothing is added then.
     * Each call appends to the same list, so repeated calls add the entries again.
     */
    private ArrayList<String> getFiles(File file){
        File[] files = file.listFiles();
        if(files != null) {
            for (File f : files) {
                if (f.isFile()) { // 判断是文件还是文件夹
                    all_files.add(f + ""); // 添加文件全路径名
                } else if (f.isDirectory()) { // 判断是文件夹
                    if (f.canRead()) {
                        getFiles(f); // 递归调用
                    }
                }
            }
        }
        return all_files;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean falg;

        // The back key goes to exit() and skips super.onKeyDown, so the default back handling does
        // not run here.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            exit();
            falg=false;
        }else{
            falg=super.onKeyDown(keyCode, event);
        }

        return falg;
    }
    /**
     * The first press sets isExit and posts a message that clears it after 2000 ms; a second press
     * inside that window stops the heartbeat service, finishes this screen and asks AppManager to
     * exit.
     */
    private void exit(){
        if(!isExit){
            isExit=true;
            Toast.makeText(context,"再点一次退出留学帮",Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0,2000);
        }else{
            Intent intent2 = new Intent("com.garrilor.android.service.HEARTSERVICE");
            stopService(intent2);
            finish();
            AppManager appManager=new AppManager();
            appManager.AppExit(context);
        }
    }
    /**
     * Created on the main thread, so the delayed reset runs there; the message's what value is
     * ignored.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit=false;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so the analytics agent can time how long this screen is in the
        // foreground.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
