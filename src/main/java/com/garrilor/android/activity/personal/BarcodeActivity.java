/*
 * Builds a QR code for the current user's download link, saves it as a PNG under external storage
 * and shows it, and offers a bottom popup to share that link. onCreate must run initData first,
 * because it sets the logo, the WeChat API, the file name and the QR contents from the stored uid.
 * Only after that can the image file be created and the worker thread render into it. The share
 * popup routes each icon tap through shareClickListener to WeChat (chat or timeline), the Weibo
 * share activity or QQ, then closes.
 */
package com.garrilor.android.activity.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garrilor.android.R;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.sina.WBShareActivity;
import com.garrilor.android.tencent.QQShareInfo;
import com.garrilor.android.tencent.QQShareUtil;
import com.garrilor.android.utils.QRCodeUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.IOException;

public class BarcodeActivity extends BaseActivity {
	private SharedPreferencesUtil preferencesUtil;
	@ViewInject(R.id.barcode_personal_image)
	private ImageView barcode_personal_image;

	private static final int IMAGE_HALFWIDTH = 60;
	/**
	 * Used both as the centre image of the QR code and as the WeChat thumbnail.
	 */
	private Bitmap logo;// 二维码中心的Logo图标
	private String filePath; // 文件路径
	private String barcode_filename;
	/**
	 * Built from the uid in initData; it is the QR payload and the link sent by the WeChat and QQ
	 * shares.
	 */
	private String contents;//二维码扫描跳转到的url

	private PopupWindow popupWindow;//下方分享的弹窗
	private IWXAPI iwxapi; //微信分享的接口api
	private static final int THUMB_SIZE = 150;

	//友盟推送
	private PushAgent mPushAgent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_barcode);
		setNeedBackGesture(true); // 设置需要手势滑动返回
		ViewUtils.inject(this); // 注入view和事件

		// Must precede createImageFile, which reads barcode_filename, and the worker thread, which
		// reads contents and logo.
		initData();

		try {
			// Concatenating with "" turns the File into its path string.
			filePath = "" + createImageFile();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Rendering an 800 by 800 image and writing it to filePath happens off the
					// main thread. The bitmap is decoded and shown on the UI thread only when the
					// write reports success.
					boolean b = QRCodeUtil.createQRImage(contents, 800, 800, logo, filePath);
					if (b) {
						BarcodeActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								barcode_personal_image.setImageBitmap(BitmapFactory.decodeFile(filePath));
							}
						});
					}
				}
			}).start();// 子线程生成二维码图片并展示
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 弹出底部分享窗口
	 */
	public void shareBarcode(View view) {
		// Each call inflates a fresh share layout and replaces popupWindow, which the listeners
		// below dismiss.
		View v = getLayoutInflater().inflate(R.layout.activity_share, null);
		TextView btn = (TextView) v.findViewById(R.id.share_btn_cancel);
		ImageView weixin = (ImageView) v.findViewById(R.id.share_weixin);
		ImageView weixin_friend = (ImageView) v.findViewById(R.id.share_weixin_friend);
		ImageView sina = (ImageView) v.findViewById(R.id.share_sina);
		ImageView qq = (ImageView) v.findViewById(R.id.share_qq);

		// The last argument makes the popup focusable, so it takes back presses and touches.
		popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true); // 使其聚集
		popupWindow.setOutsideTouchable(true); // 设置允许在外点击消失
		// A non-null background is what lets setOutsideTouchable close the popup on older platform
		// versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置背景
		popupWindow.setAnimationStyle(R.style.pop_in_style); //动画效果
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0); //设置layout在PopupWindow中显示的位置
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
				Toast.makeText(BarcodeActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
			}
		});
		weixin.setOnClickListener(shareClickListener);
		weixin_friend.setOnClickListener(shareClickListener);
		sina.setOnClickListener(shareClickListener);
		qq.setOnClickListener(shareClickListener);
	}

	/**
	 * Dispatches on the tapped view's id. The four ids differ, so at most one branch runs, and
	 * each branch sends its share and then closes the popup.
	 */
	View.OnClickListener shareClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.share_weixin) {
				wechatShare(0);
				popupWindow.dismiss();
			}
			if (v.getId() == R.id.share_weixin_friend) {
				wechatShare(1);
				popupWindow.dismiss();
			}
			if (v.getId() == R.id.share_sina) {
				sinaShare();
				popupWindow.dismiss();
			}
			if (v.getId() == R.id.share_qq) {
				qqShare();
				popupWindow.dismiss();
			}
		}
	};

	/**
	 * 微信分享，Flag为0代表发送给朋友，其他值代表朋友圈
	 */
	private void wechatShare(final int flag) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				//WXWebpageObject主要是包含链接消息，分享链接
				WXWebpageObject webPage = new WXWebpageObject();
				webPage.webpageUrl = contents;
				//用WXMediaMessage对象的对应属性来初始化对象
				WXMediaMessage mediaMessage = new WXMediaMessage(webPage);
				//分享时显示的缩略图和描述文字
				mediaMessage.title = "留学圈里的人都聚在这里，还不快来?";
				mediaMessage.description = "我在留学帮，快来加我为好友吧";
				mediaMessage.setThumbImage(logo);
				//构造一个Req
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// transaction字段用于唯一标识一个请求
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = mediaMessage;

				req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
				iwxapi.sendReq(req);
			}
		}).start();
	}

	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
	}

	private void sinaShare(){
		// Only a fixed text goes to the Weibo activity under the "contents" extra; request code 1
		// marks the result.
		Intent intent = new Intent(BarcodeActivity.this, WBShareActivity.class);
		intent.putExtra("contents", "留学圈里的人都聚在这里，还不快来？");
		startActivityForResult(intent,1);
	}

	/**
	 * 用于QQ空间和手机QQ的图文分享
	 */
	protected void qqShare() {
		// Shares contents as the target link together with a fixed remote logo image.
		QQShareUtil qqShareUtil = new QQShareUtil(this);
		QQShareInfo shareInfo = new QQShareInfo();
		shareInfo.setTitle("留学圈里的人都聚在这里，还不快来？");
		shareInfo.setSummary("我在留学帮，快来加我为好友吧");
		shareInfo.setTarget_url(contents);
		shareInfo.setImage_url("http://www.studyhub.example/uc_server/images/app_logo.png");
		qqShareUtil.shareToQQ(shareInfo);
	}

	/**
	 * 创建存放二维码的文件
	 */
	private File createImageFile() {
		// The name comes from the uid, so uid "42" gives barcode_42_image.png in garrilor/images
		// on external storage. An existing file is reused, a missing one is created empty, and on
		// IOException the File is still returned.
		String filepath = Environment.getExternalStorageDirectory() + "/garrilor/images/"; //文件路径
		String filename = barcode_filename; //文件名
		makeRootDirectory(filepath);
		File f = new File(filepath, filename);
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return f;
	}

	//创建SD卡文件夹
	public static void makeRootDirectory(String filePath) {
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	public void back_barcode(View view) {
		finish();
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
		logo = BitmapFactory.decodeResource(super.getResources(), R.drawable.lxb_wenxin_logo);
		// The API object is created and registered with the same app id before any sendReq in
		// wechatShare.
		iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		iwxapi.registerApp("YOUR_WECHAT_APP_ID");
		preferencesUtil = getPreferencesUtil(this);
		// Concatenation turns a null uid into the text "null" in both the file name and the link.
		final String uid = preferencesUtil.get("uid");
		barcode_filename = "barcode_" + uid + "_image.png";
		// The user's uid is passed as the userid query parameter of the download page.
		contents = "http://www.studyhub.example/appupdate/download.html?userid=" + uid;
	}

}
