/*
 * Shows the signed-in member's profile screen: name, avatar, level icon, follower, favourite,
 * thread, credit and download counts, plus links to the sub-screens. onCreate first sets up the
 * shared context and preferences, then counts files under the member's local download folder, then
 * asks the server for profile data (cached JSON is shown first, fresh JSON is cached for two days)
 * and posts a version check that shows or hides a notice badge. Changing the avatar runs picker
 * dialog, camera or gallery, crop, onActivityResult, then setPicToView, which uploads the JPEG
 * bytes. The back key needs two presses within two seconds to exit, tracked by a static flag that
 * a delayed handler message resets.
 */
package com.garrilor.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.garrilor.android.R;
import com.garrilor.android.activity.personal.BangbiActivity;
import com.garrilor.android.activity.personal.BarcodeActivity;
import com.garrilor.android.activity.personal.MyDownLoadActivity;
import com.garrilor.android.activity.personal.MyFavoriteActivity;
import com.garrilor.android.activity.personal.MyPostActivity;
import com.garrilor.android.activity.personal.SystemSettingActivity;
import com.garrilor.android.activity.personal.UpdateInfoActivity;
import com.garrilor.android.base.AppManager;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.cachehelp.ACache;
import com.garrilor.android.sina.SinaUtil;
import com.garrilor.android.tencent.QQLoginUtil;
import com.garrilor.android.utils.ActivityUtil;
import com.garrilor.android.utils.AuthorLevelUtil;
import com.garrilor.android.utils.CircleImageView;
import com.garrilor.android.utils.FileUtils;
import com.garrilor.android.utils.ImageTools;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.vo.MemberInfo;
import com.garrilor.android.vo.Model;
import com.garrilor.android.vo.MyMessageVO;
import com.garrilor.android.vo.NoticeMessage;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalActivity extends BaseActivity {

	
	/**
	 * Request codes 0 and 1 also match the item indexes of the picker dialog ("拍照" is 0, "相册" is
	 * 1), so showPicturePicker switches on the tapped index with these same constants.
	 */
	private static final int CAMERA_REQUEST_CODE = 0;
	private static final int IMAGE_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	private static final int SELECT_PIC_KITKAT = 3;
	private static final int SCALE = 5;
	
	private ACache aCache;
	
	/**
	 * Filled in by getAppVersionName; versionName is then appended to the profile request URL in
	 * initView.
	 */
	static PackageInfo pi = null;
	static PackageManager pm;
	static String versionName = "";
	
	MemberInfo memberVO;
	String name;
	String level;
	String icon;
	String shoucang;
	String threads;
	String extcredits;
	String uid1;
	
	/**
	 * Holds the absolute path of every file found under path + uid + "/"; getFiles only appends to
	 * it, and its size is shown as the download count.
	 */
	private ArrayList<String> all_files=new ArrayList<String>();

	private Context context;

	private PushAgent mPushAgent;

	private List<NoticeMessage> mlist;

	@ViewInject(R.id.shoucang)
	private TextView shoucang_text;

	@ViewInject(R.id.fans_count)
	private TextView fans_count;
	@ViewInject(R.id.friend_count)
	private TextView friend_count;

	@ViewInject(R.id.user_name_personal)
	private TextView user_name_personal;

	private String uid;
	@ViewInject(R.id.lin4)
	private LinearLayout my_ziliao;// 个人资料
	@ViewInject(R.id.personal_zhuti)
	private RelativeLayout my_post;

	@ViewInject(R.id.personal_shoucang)
	private RelativeLayout my_collect;
	@ViewInject(R.id.personal_download)
	private RelativeLayout my_download;
	@ViewInject(R.id.bangbi)
	private RelativeLayout bangbi;

	@ViewInject(R.id.bangicon)
	private TextView bangicon1;

	@ViewInject(R.id.download)
	private TextView download;

	@ViewInject(R.id.personal_barcode)
	private LinearLayout personal_barcode;

	// 系统设置
	@ViewInject(R.id.lin5)
	private LinearLayout my_setting;

	@ViewInject(R.id.lin6)
	private LinearLayout my_close;// 退出
	// 静止反复点击退出按钮直接退出程序
	private static boolean isExit = false;
	
	private SweetAlertDialog sweetDialog;

	/**
	 * Its only job is to reset isExit when the delayed message posted by exit() arrives.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};
	@ViewInject(R.id.zhuti)
	private TextView zhuti;

	private SharedPreferencesUtil preferencesUtil;
	
	
	@ViewInject(R.id.user_lv_image)
	private ImageView user_level_image;

	private BitmapUtils bitmapUtils;

	// 访问后台获取个人信息的网址
	private static String check_message = PropertiesUtil.getServerAddress()+"personal.action?action=getNewMessageNum&uid=";
	/**
	 * The URL ends with "versionCode=", so whatever is appended next (versionName in initView)
	 * becomes that parameter's value.
	 */
	private static String get_personal_info =PropertiesUtil.getServerAddress()+"personal.action?action=getPersonalInfoNew&platform=android&versionCode=";

	String digestposts;
	String posts;
	List<MyMessageVO> list;
	HttpUtils httputils;
	HttpUtils httpUtils;
	HttpUtils httpUtilstick;
	// 本地文件存储位置

	public 	static	String path =  Environment.getExternalStorageDirectory().getAbsolutePath()+ "/garrilor/files/";
	
	
	@ViewInject(R.id.person_quan_round_notice)
	private TextView person_quan_round_notice;
	
	/**
	 * Set to "avatar_<uid>_image.jpg". The camera writes to this name and the camera branch of
	 * onActivityResult reads it back; if it is null by then, it is rebuilt from the uid so the
	 * same file is found.
	 */
	private String avatarfilename;

	/**
	 * The rounded preview built in setPicToView; it is put into iv_image only after the server
	 * reports success.
	 */
	private Drawable drawable;
	private final String check_banben = PropertiesUtil.getServerAddress()+"setting.action";
	private CircleImageView iv_image = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏  
		setContentView(R.layout.activity_personal);
		ViewUtils.inject(this);
		aCache=ACache.get(this);
		// initData must run first: it sets context and preferencesUtil, which the folder scan and
		// initView both use.
		initData();
		
		// 初始化我的下载中的文件列表
		File file=new File(path+preferencesUtil.get("uid") + "/");
		// The scan runs before initView so that all_files is already filled when initPersonalInfo
		// shows its size as the download count.
		getFiles(file);

		initView();
		// 初始化控件
		findViewById();
		// The badge starts visible if either the "versionCode" or the "gnjs" preference is the
		// string "true"; callBack1 may change this once the version check answers.
		if(preferencesUtil.get("versionCode").equals("true")||preferencesUtil.get("gnjs").equals("true")){
			person_quan_round_notice.setVisibility(View.VISIBLE);
		}else{
			person_quan_round_notice.setVisibility(View.GONE);
		}
		httputils = new HttpUtils();
		RequestParams params = new RequestParams("utf-8");
		params.addBodyParameter("action", "getAppVersion");
		params.addBodyParameter("versionCode",BaseApplication.getAppVersionName());
		params.addBodyParameter("uid", preferencesUtil.get("uid"));
		params.addBodyParameter("platform", "android");
		params.addBodyParameter("MacAddress", ActivityUtil.getMacAddress(this)); 
		params.addBodyParameter("source",BaseApplication.getAppSource()); 
		// Posts the version check with app version, uid, platform, MAC address and source;
		// callBack1 handles the reply.
		httputils.send(HttpRequest.HttpMethod.POST,check_banben, params,callBack1);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initView() {
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		
		
				httpUtils = new HttpUtils();
				
				// uid is kept in a field because the click handlers below pass it to the
				// sub-screens.
				uid = preferencesUtil.get("uid");
				preferencesUtil.get("flag");
					// Called before the URL is built, because it fills the static versionName that
					// the URL uses.
					getAppVersionName(context); 
					// 获取个人信息
					httpUtils.send(HttpRequest.HttpMethod.GET, get_personal_info+versionName+"&uid="+uid+"&time="+StringUtils.getDateLine()
					+"&versionCode="+BaseApplication.getAppVersionName()
					+"&source="+BaseApplication.getAppSource()
					+"&platform="+"android",personalCallBack);
		
		
		// 我的帖子监听
		my_post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("uid", uid);
				intent.setClass(PersonalActivity.this, MyPostActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		// 我的收藏监听
		my_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				preferencesUtil.get("flag");
					Intent intent = new Intent();
					intent.putExtra("uid", uid);
					intent.setClass(PersonalActivity.this, MyFavoriteActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		// 二维码监听
		 personal_barcode.setOnClickListener(new View.OnClickListener(){
			 public void onClick(View v){
				 Intent intent = new Intent();
					intent.putExtra("uid", uid);
					intent.setClass(PersonalActivity.this, BarcodeActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			 }
		 });
		// 个人资料监听事件
		my_ziliao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalActivity.this,UpdateInfoActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});

		// 系统设置监听
		my_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				person_quan_round_notice.setVisibility(View.GONE);
				Intent intent = new Intent(PersonalActivity.this,SystemSettingActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		
		// 下载监听
		my_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PersonalActivity.this, MyDownLoadActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		// 邦币监听
		bangbi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// 传递放拟各种币币
				intent.setClass(PersonalActivity.this, BangbiActivity.class);
				// Passes the credit count loaded by initPersonalInfo; it is still null if no
				// profile data has been parsed yet.
				intent.putExtra("bangbi", extcredits);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		// 关闭底部按钮监听
		my_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cancel button means log out and stay in the app; the confirm button means
				// close the whole app.
				new SweetAlertDialog(PersonalActivity.this)
				.setTitleText("退出")
				.setContentText("是否确定退出？")
				.setCancelText("退出登录")
				.setConfirmText("退出应用")
				.showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						// This local helper shadows the field; the map written through it below
						// updates the same preference keys.
						SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(
								PersonalActivity.this);
						Intent intent2 = new Intent(
								"com.garrilor.android.service.HEARTSERVICE");
						
						// Stops the background heartbeat service by its action name before the
						// session data is wiped.
						stopService(intent2);
						
						Map<String, String> map = new HashMap<String, String>();
						// The QQ and Weibo sessions are revoked only if their authorisation flag
						// is "true", and each flag is then reset to "false".
						if(preferencesUtil.get("qq_shouquan").equals("true")){
							QQLoginUtil qqlogin = new QQLoginUtil(PersonalActivity.this);
							qqlogin.qqLogout();
							map.put("qq_shouquan", "false");
						}
						if(preferencesUtil.get("sina_shouquan").equals("true")){
							SinaUtil sinaUtil = new SinaUtil(PersonalActivity.this);
							sinaUtil.weiboLogout();
							map.put("sina_shouquan", "false");
						}
						// Session keys are overwritten, with "false" or a single space, instead of
						// being removed; preferencesUtil.add writes the whole map in one call.
						map.put("islogin", "false");
						map.put("login_flag", " ");
						map.put("uid", " ");
						map.put("author", " ");
						map.put("accessToken", " ");
						map.put("forumlist", " ");
						map.put("flag", " ");
						map.put("group", " ");
						preferencesUtil.add(map);
						// The login screen gets intent_flag "common_logout", and finish() takes
						// this screen off the back stack.
						Intent intent = new Intent(PersonalActivity.this,LoginActivity.class);
						intent.putExtra("intent_flag", "common_logout");
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						finish();
					 }
				})
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
					   sDialog.dismiss();
					   Intent intent2 = new Intent(
								"com.garrilor.android.service.HEARTSERVICE");
						
						stopService(intent2);
						AppManager appManager=new AppManager();
						// AppExit is given the activity context stored by initData.
						appManager.AppExit(context);
					}
				}).show();
				
			}
		});
	}

	public void findViewByIdaa() {
	}
	
	/**
	 * 初始化控件
	 */
   protected void findViewById() {
		// 点击好友操作
		friend_count.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PersonalActivity.this,
						FollowActivity.class);
				startActivity(intent);
			}
		});
		fans_count.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PersonalActivity.this,
						FansActivity.class);
				startActivity(intent);
			}
		});
		iv_image = (CircleImageView) this.findViewById(R.id.imageView111);
		iv_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the round avatar starts the change-avatar flow.
				showPicturePicker(PersonalActivity.this);
			}
		});
   }
   

    protected void initData() {
    	context = this;
		bitmapUtils = BaseApplication.getBitmapUtilsNoCache();
		preferencesUtil = new SharedPreferencesUtil(this);
	
	}
    
    
    

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results fall through and do nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA_REQUEST_CODE:
				// The camera has already written the photo to the file set through EXTRA_OUTPUT,
				// so only that file on external storage is needed, not the intent data.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					if (avatarfilename == null) {
						avatarfilename ="avatar_"+ preferencesUtil.get("uid")+"_image.jpg";
					}
					File file = new File(Environment.getExternalStorageDirectory() + "/garrilor/images/",  avatarfilename);
					startPhotoZoom(Uri.fromFile(file));
				} else {
					Toast.makeText(this, "sdcard不可用...", Toast.LENGTH_SHORT).show();
				}
				break;
			// Gallery picks return a content uri in data; both gallery request codes go straight
			// to cropping.
			case IMAGE_REQUEST_CODE:
				startPhotoZoom(data.getData());
				break;
			case RESULT_REQUEST_CODE:
				// The crop screen returns the bitmap in its extras because return-data was true.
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

	public void showPicturePicker(Context context) {
		// The file name is set here so that createImageFile, run for the camera choice, has a name
		// to use.
		avatarfilename ="avatar_"+ preferencesUtil.get("uid")+"_image.jpg";
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("图片来源");
		builder.setNegativeButton("取消", null);
		builder.setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				
				case CAMERA_REQUEST_CODE:
					Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					File file = createImageFile();
					Uri imageUri = Uri.fromFile(file);
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(openCameraIntent, CAMERA_REQUEST_CODE);
					break;
				case IMAGE_REQUEST_CODE:
					Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
					openAlbumIntent.setType("image/*");
					// On API 19 and later the gallery result comes back under SELECT_PIC_KITKAT;
					// startPhotoZoom does its own version check on the uri.
					if (Build.VERSION.SDK_INT>=19){
						startActivityForResult(openAlbumIntent, SELECT_PIC_KITKAT);
					}else{
						startActivityForResult(openAlbumIntent, IMAGE_REQUEST_CODE);
					}
					break;
				}
			}
		});
		builder.create().show();
	}

	/**
	 * Makes sure the images folder and an empty target file exist before the camera writes to it.
	 * An IOException is only printed, and the File is returned anyway.
	 */
	private File createImageFile() {
		String path = Environment.getExternalStorageDirectory() + "/garrilor/images/";
		String fileName = avatarfilename;
		makeRootDirectory(path);
		File f = new File(path, fileName);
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
	 * mkdirs also creates any missing parent folders; exceptions are printed rather than thrown.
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

	public void startPhotoZoom(Uri uri) {
		// A null uri is only logged, and no crop screen is started.
		if (uri == null) {
			Log.i("tag", "The uri is not exist.");
		}else{
			Intent intent = new Intent("com.android.camera.action.CROP");
			if (Build.VERSION.SDK_INT >= 19) {
				// On API 19 and later the uri is turned into a file path by FileUtils.getPath,
				// then wrapped again as a file uri for the crop intent.
				String url = FileUtils.getPath(context, uri);
				intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
			}else{
				intent.setDataAndType(uri, "image/*");
			}
			// The crop is square (aspect 1:1) with a 120×120 output, and return-data puts the
			// bitmap under the "data" extra that setPicToView reads.
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 120);
			intent.putExtra("outputY", 120);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, RESULT_REQUEST_CODE);
		}
	}

	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// The 15-pixel rounded-corner copy is used only for display; the upload uses the plain
			// photo.
			Bitmap bitmap = ImageTools.getRoundedCornerBitmap(photo,15f);
			drawable = new BitmapDrawable(bitmap);
			
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// The photo is compressed as JPEG at quality 60 into memory.
			photo.compress(Bitmap.CompressFormat.JPEG, 60, stream);

			byte[] b = stream.toByteArray();
			String tp = "";
			try {
				// ISO-8859-1 maps each byte 0–255 to exactly one char, so the bytes pass through a
				// String unchanged; for example byte 0xFF becomes U+00FF. The request below uses
				// the same charset so it encodes back to the same bytes.
				tp = new String(b,"iso-8859-1");
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams("iso-8859-1");
			params.addBodyParameter("uid", preferencesUtil.get("uid"));
			params.addBodyParameter("content", tp);
			params.addBodyParameter("versionCode",BaseApplication.getAppVersionName()); 
			String url = PropertiesUtil.getServerAddress() + "updateAvatar.action";
			httpUtils.send(HttpRequest.HttpMethod.POST, url ,params,updateAvatar);
		}
	}
	

	
	RequestCallBack updateAvatar = new RequestCallBack(){
		@Override
		public void onStart(){
			// The progress dialog made here is the one that onFailure and onSuccess dismiss.
			sweetDialog = new SweetAlertDialog(PersonalActivity.this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("更新中...");
			sweetDialog.show();
			sweetDialog.setCancelable(true);
			sweetDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));   
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			sweetDialog.dismiss();
			Toast.makeText(PersonalActivity.this, getResources().getString(R.string.http_request_error), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(ResponseInfo paramResponseInfo) {
			sweetDialog.dismiss();
			String result = (String) paramResponseInfo.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(result, new TypeToken<Model>() {}.getType());
			if (model == null) {
				Toast.makeText(PersonalActivity.this, getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
			}else{
				// Status "9000" is the only success case; it clears the app's avatar cache before
				// showing the new image.
				if(model.getStatus().equals("9000")){
					BaseApplication.clearAvatarCache();
					Toast.makeText(PersonalActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
					iv_image.setImageDrawable(drawable);
				}else{
					Toast.makeText(PersonalActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * 退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The back key is handled by exit() and never reaches super.onKeyDown; other keys keep
		// their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void exit() {
		// Example: a press at 0 s sets the flag and shows the toast, and a second press at 1.5 s
		// exits. If the second press comes at 2.5 s, the handler has already cleared the flag, so
		// the toast appears again.
		if (!isExit) {
			isExit = true;
			// 显示Toast消息
			Toast.makeText(this, "再点一次退出留学帮", Toast.LENGTH_SHORT).show();
			// 2秒之内按返回键后退出程序
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			// Stops the heartbeat service, finishes this screen, and then AppExit closes the rest
			// of the app.
			Intent intent2 = new Intent("com.garrilor.android.service.HEARTSERVICE");
			stopService(intent2);
			// 退出程序 杀掉
			finish();
			AppManager appManager=new AppManager();
			appManager.AppExit(context);
		}
   }
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics agent can track this screen's session.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * A static method that writes the static pm, pi and versionName fields. It returns "" for a
	 * null or empty name; on an exception it logs and returns whatever versionName held before,
	 * which starts as "".
	 */
	public static String getAppVersionName(Context context) {
		try {
			pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	// 取得用户下载的本地文件列表
	private ArrayList<String> getFiles(File f) {
		// listFiles returns null for a missing folder or a path that is not a folder, and then
		// nothing is added.
		File[] files=f.listFiles();// 列出所有文件
		if(files!=null){
			for(File file:files){
				if(file.isFile()){
					all_files.add(""+file);
				}else{
					// Only readable subfolders are searched, recursively; the result counts files
					// at every depth.
					if (file.isDirectory() && file.canRead()) {
						getFiles(file);
					}
				}
			}
		}
		return all_files;
	}
	RequestCallBack personalCallBack = new RequestCallBack<String>() {
		@Override
		public void onStart() {
			// The cached profile JSON is shown as soon as the request starts, so the screen fills
			// in before the network answers.
			String result = aCache.getAsString("member");
			initPersonalInfo(result);
		}
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			memberVO = new MemberInfo();
			String result = responseInfo.result;
			//将查到的个人信息缓存两天
			aCache.put("member",result,1*60*60*48);
			initPersonalInfo(result);
		}
		@Override
		public void onFailure(HttpException error, String msg) {
			memberVO = new MemberInfo();
			// On failure the cached copy is shown instead; if there is no cache, initPersonalInfo
			// gets null.
			String result = aCache.getAsString("member");
			initPersonalInfo(result);
		}
	};
	
	
	public void initPersonalInfo(String result){
		Gson gson = new Gson();
		// Gson returns null for a null input, so a missing cache leaves the screen unchanged.
		Model model = gson.fromJson(result,new TypeToken<Model>() {}.getType());
		if (model != null) {
			if (model.getStatus().equals("9000")) {
				// The member data is a second JSON string inside the outer model's result field,
				// so it is parsed in a second step.
				MemberInfo memberVO = gson.fromJson(model.getResult(),new TypeToken<MemberInfo>() {}.getType());
				uid1 = memberVO.getUid();
				name = memberVO.getName();
				level = memberVO.getLevel();
				icon=memberVO.getIcon();
				threads = memberVO.getThreads();
				extcredits= memberVO.getExtcredits(); 
				shoucang = memberVO.getFavnum();
				String follow = memberVO.getFollowNum();
				String fansNum = memberVO.getFansNum();
				fans_count.setText("我的粉丝：" + fansNum);
				friend_count.setText("我的关注：" + follow);
				shoucang_text.setText(shoucang);
				zhuti.setText(threads);
				bangicon1.setText(extcredits);  
				// The download count comes from the local folder scan, not from the server reply.
				download.setText(all_files.size()+"");
				user_name_personal.setText(name);
				bitmapUtils.display(iv_image, icon);
				// The level string is mapped to a drawable resource by AuthorLevelUtil.
				user_level_image.setImageResource(AuthorLevelUtil.getUserLevelIcon(level));
			}else{
				Toast.makeText(this, "个人信息获取失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Adds the slide animation to the default back behaviour.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	RequestCallBack callBack1 = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			Gson gson = new Gson();
			Model model = gson.fromJson(result,new TypeToken<Model>(){}.getType());
			if(model!=null){
				// Status "9000" always shows the badge. With "4000" the badge is hidden only if
				// the "gnjs" preference is "false". Any other status, or a failed request, leaves
				// the badge as onCreate set it.
				if (model.getStatus().equals("9000")) {
					person_quan_round_notice.setVisibility(View.VISIBLE);
				}else if(model.getStatus().equals("4000")){
					if(preferencesUtil.get("gnjs").equals("false")){
						person_quan_round_notice.setVisibility(View.GONE);
					}else{
						person_quan_round_notice.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			
		}
	};
}
