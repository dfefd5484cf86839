/*
 * Shows a share preview and posts it to the Sina Weibo client. onCreate injects the annotated
 * views, fills title, description and link from the launching intent through initViews, and
 * creates the share API. A click on the share button checks the client, registers the app and
 * calls sendMessage, which picks a multi-message or single-message request from the client's
 * reported API level. Both request builders take their text from getTextObj and their bitmap from
 * the thumbnail ImageView, so the intent extras that drive the preview also drive the posted text.
 * Weibo's reply comes back through onNewIntent, or through onCreate after a recreate, and lands in
 * onResponse, which closes the activity.
 */
package com.garrilor.android.sina;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garrilor.android.R;
import com.garrilor.android.utils.HTMLSpirit;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.vo.Content;
import com.garrilor.android.vo.Topic;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.exception.WeiboShareException;

public class WBShareActivity extends Activity implements View.OnClickListener,IWeiboHandler.Response{
		private static final String TAG = "WBShareActivity";

		/** 微博微博分享接口实例  */
		private IWeiboShareAPI  mWeiboShareAPI = null;

		private TextView mSharedBtn;
		private ImageView mImageView;
		/**
		 * The three text views below are filled by ViewUtils.inject and then written by initViews.
		 */
		@ViewInject(R.id.item_share_title_view)
		private TextView item_share_title_view;
		@ViewInject(R.id.item_share_desc_view)
		private TextView item_share_desc_view;
		@ViewInject(R.id.item_share_url_view)
		private TextView item_share_url_view;
		/**
		 * These are read once from the intent in initViews and read again by getTextObj when
		 * sharing. flag takes priority over contents, and topic is only set when both are null.
		 */
		private Topic topic;
		private String contents;
		private String flag;
		private String msg;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_share_sina);

			// Injection must come before initViews, otherwise the @ViewInject fields are still
			// null when initViews sets their text.
			ViewUtils.inject(this);
			initViews();

			// 创建微博分享接口实例
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");

			// 未安装微博客户端时，监听下载取消
			if (!mWeiboShareAPI.isWeiboAppInstalled()) {
				mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
					@Override
					public void onCancel() {
						Toast.makeText(WBShareActivity.this,
								"下载取消" , Toast.LENGTH_SHORT).show();
					}
				});
			}

			// 当 Activity 被重新初始化时（该 Activity 处于后台时，可能会由于内存不足被杀掉了），
			// 需要调用 {@link IWeiboShareAPI#handleWeiboResponse} 来接收微博客户端返回的数据。
			if (savedInstanceState != null) {
				mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
			}
		}

		@Override
		protected void onNewIntent(Intent intent) {
			super.onNewIntent(intent);

			// 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
			// 来接收微博客户端返回的数据
			mWeiboShareAPI.handleWeiboResponse(intent, this);
		}

		@Override
		public void onResponse(BaseResponse baseResp) {
			// Any code other than 0, 1 or 2 leaves the activity open and shows no message.
			switch (baseResp.errCode) {
			case 0: // 成功
				 this.finish();
				Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
				break;
			case 1: // 取消
				 this.finish();
				Toast.makeText(this, "分享取消", Toast.LENGTH_SHORT).show();
				break;
			case 2: // 失败
				 this.finish();
				Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}

		@Override
		public void onClick(View v) {
			// initViews registers only the share button with this listener, so clicks on other
			// views do nothing here.
			if (R.id.share_to_sina_btn == v.getId()) {
				try {
					// 检查微博客户端环境是否正常，如果未安装微博，弹出对话框询问用户下载微博客户端
					if (mWeiboShareAPI.checkEnvironment(true)) {
						// 注册微博分享到微博客户端
						mWeiboShareAPI.registerApp();
						// 初始化微博的分享消息, 用于传递数据给微博客户端
						sendMessage();
					}
				} catch (WeiboShareException e) {
					// When the environment check throws, the SDK's message is shown as a long
					// toast and nothing is sent.
					e.printStackTrace();
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG)
							.show();
				}
			}
		}

		/**
		 * 初始化界面数据
		 *
		 */
		private void initViews() {
			mSharedBtn = (TextView) findViewById(R.id.share_to_sina_btn);
			mSharedBtn.setOnClickListener(this);

			mImageView = (ImageView) findViewById(R.id.item_thumb_image_btn);
			// Picks one of three preview modes from the extras. If flag is present, msg fills
			// title and description and flag is shown as the link. If flag and contents are both
			// absent, a serialized Topic supplies the title, description and share URL. Otherwise
			// fixed invite texts are shown, with contents as the link.
			Intent intent = getIntent();
			contents=intent.getStringExtra("contents");
			flag = intent.getStringExtra("flag");
			if(flag!=null){
				msg =intent.getStringExtra("msg");
				item_share_title_view.setText(msg);
				item_share_desc_view.setText(msg);
				item_share_url_view.setText(flag);
			}else{
				if(contents==null){
					// Precondition: the intent carries a Topic under "topic" whenever flag and
					// contents are both absent, since its getters are called directly.
					topic = (Topic)intent.getSerializableExtra("topic");
					item_share_title_view.setText(topic.getTitle());
					String temp="";
					// Each content item of type "0" overwrites temp, so the description comes from
					// the last such item after HTMLSpirit.parseString. With no such item, temp
					// stays empty.
					for(Content c:topic.getContent()){
						if(c.getType().equals("0")){
							temp=HTMLSpirit.parseString(c.getInfo());
						}
					}
					// Texts longer than 30 characters are cut to characters 0–29 plus "......".
					// For example, a 45-character text shows its first 30, while a text of exactly
					// 30 is shown whole.
					if(temp.length()>30){
						item_share_desc_view.setText(temp.substring(0,30)+"......");
					}else{
						item_share_desc_view.setText(temp);
					}
					item_share_url_view.setText(StringUtils.getShareUrl(topic.getTopicid()));
				}else{
					item_share_title_view.setText("留学圈里的人都聚在这里，还不快来？");
					item_share_desc_view.setText("我在留学帮，快来加我为好友吧");
					item_share_url_view.setText(contents);
				}
			}
		}
		/**
		 * 分享消息到微博客户端
		 *
		 */
		private void sendMessage() {
			if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
				int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
				// A reported support level of 10351 or above sends text and image together in one
				// multi-message; lower levels use the single-message request.
				if (supportApi >= 10351) {
					sendMultiMessage();
				} else {
					sendSingleMessage();
				}
			} else {
				Toast.makeText(this, "不支持", Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * 发送图文微博
		 *
		 */
		private void sendMultiMessage() {
			// 微博分享消息体，同时分享多种媒体类型时使用
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			weiboMessage.textObject = getTextObj();
			weiboMessage.mediaObject = getImageObj();
			// 初始化微博分享消息
			// 用 transaction 唯一标识一个请求
			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;
			// 发送请求消息到微博，唤起微博分享界面
			mWeiboShareAPI.sendRequest(request);
			// Result code 2 is returned to the caller, and the activity closes right after sending
			// instead of staying open for onResponse on this path.
			setResult(2);
			finish();
			Log.w("ddd", "sendMultiMessage......");

		}

		/**
		 * 发送一般消息到微博，唤起微博分享界面。
		 *
		 */
		private void sendSingleMessage() {
			WeiboMessage weiboMessage = new WeiboMessage();
			weiboMessage.mediaObject = getTextObj();
			weiboMessage.mediaObject = getImageObj();
			SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
			// 用 transaction 唯一标识一个请求
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.message = weiboMessage;
			// This path does not finish, so the activity stays open to receive the reply through
			// onNewIntent and onResponse.
			mWeiboShareAPI.sendRequest(request);
		}

		/**
		 * 获取分享的图片
		 *
		 * @return 分享的Image
		 */
		private ImageObject getImageObj() {
			ImageObject imageObject = new ImageObject();
			// Shares whatever bitmap the thumbnail view currently holds. The cast requires that
			// drawable to be a BitmapDrawable.
			BitmapDrawable drawable = (BitmapDrawable) mImageView.getDrawable();
			imageObject.setImageObject(drawable.getBitmap());
			return imageObject;
		}

		/**
		 * 获取分享的文本
		 *
		 * @return 分享的文本
		 */
		private TextObject getTextObj() {
			TextObject textObject = new TextObject();
			// Follows the same three cases as initViews so the posted text matches the preview.
			// With flag, the text is msg, a space, flag and a source tag. A topic gives its title
			// followed by its share URL. Otherwise an invite line wraps contents.
			if(flag!=null){
				textObject.text = msg+" "+flag+"来自：留学帮";
			}else{
				if(contents==null){
					textObject.text = topic.getTitle()+StringUtils.getShareUrl(topic.getTopicid())+" 分享自 留学帮";
				}else{
					textObject.text = "我在使用留学帮，赶快来加入吧"+contents+"来自：留学帮";
				}
			}
			return textObject;
		}
}
