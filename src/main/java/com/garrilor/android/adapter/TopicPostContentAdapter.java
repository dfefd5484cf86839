/*
 * Renders the ordered blocks of one post, each with its own layout: type "0" is text, "1" is an
 * attachment and "2" is an image. Image URLs are gathered in list order so that tapping an image
 * opens ImagePagerActivity at that image's index. Text blocks have their HTML stripped, line
 * breaks turned into <br/>, expression tags turned into drawables and links swapped for MyURLSpan,
 * which opens GarrilorWebViewActivity. Attachment rows split their info on "&" and offer download
 * and preview buttons. Guests are asked to log in first. Otherwise the block goes to
 * DownloadManager, or for a non-PDF preview, a server lookup is answered by get_callBack.
 */
package com.garrilor.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.garrilor.android.R;
import com.garrilor.android.activity.LoginActivity;
import com.garrilor.android.activity.GarrilorWebViewActivity;
import com.garrilor.android.base.BaseApplication;
import com.garrilor.android.test.ImagePagerActivity;
import com.garrilor.android.utils.AttachFileIconUtil;
import com.garrilor.android.utils.DownloadManager;
import com.garrilor.android.utils.ExpressionUtil1;
import com.garrilor.android.utils.FileUtils;
import com.garrilor.android.utils.HTMLSpirit;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.vo.AttachVO;
import com.garrilor.android.vo.Content;
import com.garrilor.android.vo.Model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicPostContentAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Content> list;
	private int screen_width;
	private Context context;
	/**
	 * Every getView call overwrites this field. The image click handler picks its index using the
	 * captured position, not this field.
	 */
	private Content content;
	/**
	 * Overwritten on every attachment bind; it holds the "&"-split info of the row bound last.
	 */
	private String[] arr;
	/**
	 * Holds the URLs of type "2" blocks in list order. Pager indices count positions in this list,
	 * not adapter positions.
	 */
	private ArrayList<String> urls = new ArrayList<>();
	String tid;
	SharedPreferencesUtil preferencesUtil;
	/**
	 * Captured once in the constructor. The download prompt's network label reflects the state at
	 * construction time, not at the moment of the tap.
	 */
	NetworkInfo networkInfo;
	String vv;
	AttachVO attachVO;

	public TopicPostContentAdapter(List<Content> list, Context context,
			String tid, int screen_width) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.tid = tid;
		this.screen_width = screen_width;
		this.context = context;
		// initUrls needs list to be assigned first, and judgeConnection needs context.
		initUrls();
		judgeConnection();
		preferencesUtil = new SharedPreferencesUtil(context);
	}

	/**
	 * Example: block types "0","2","1","2" give two URLs, at indices 0 and 1, for adapter
	 * positions 1 and 3.
	 */
	private void initUrls() { // 取出所有的图片的url地址，并装入集合中
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getType().equals("2")) {
				urls.add(list.get(i).getUrl());
			}
		}
	}

	public void setList(List<Content> list) {
		this.list = list;
		// The collection is cleared before rebuilding so URLs from the old list are not kept
		// alongside the new ones.
		urls.clear();
		initUrls();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	public void clear() {
		// Empties the caller's list object in place, since the adapter holds the same reference.
		list.clear();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 文字、附件、图片三种条目各用各的布局
	@Override
	public int getViewTypeCount() {
		// getItemViewType returns the parsed block type, so types must lie in 0..2 to fit this
		// count.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// The type must be a numeric string, or parseInt throws here.
		return Integer.parseInt(list.get(position).getType());
	}

	private void judgeConnection() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		networkInfo = cm.getActiveNetworkInfo();
		// A null active network only triggers a toast; construction still completes.
		if (networkInfo == null) {
			Toast.makeText(context, "网络连接不可用，请尝试刷新", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated for every type-0/1/2 call, replacing any recycled convertView.
		content = list.get(position);
		if (content.getType().equals("0")) {
			convertView = mInflater.inflate(R.layout.list_item_layout_1, null);
			ViewHolder holder = new ViewHolder();
			holder.txt1 = (TextView) convertView.findViewById(R.id.list_item_text22222);
			convertView.setTag(holder);
		} else if (content.getType().equals("2")) {
			convertView = mInflater.inflate(R.layout.list_item_layout_2, null);
			ViewHolder holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.list_item_imgage);
			convertView.setTag(holder);
			holder.image.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("unchecked")
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,ImagePagerActivity.class);
					int image_index = 0;
					System.out.println(content.getUrl());
					// Scans for the clicked block's URL; if one URL appears twice, the last match
					// gives the index.
					for (int i = 0; i < urls.size(); i++) {
						if (list.get(position).getUrl().equals(urls.get(i))) {
							image_index = i;
						}
					}
					intent.putExtra("image_index", image_index);
					// The whole URL list is passed so the pager can move between every image in
					// the post.
					intent.putStringArrayListExtra("image_urls", urls);
					context.startActivity(intent);
				}
			});
		} else if (content.getType().equals("1")) {
			convertView = mInflater.inflate(R.layout.list_item_layout_3, null);
			ViewHolder holder = new ViewHolder();
			holder.txt2 = (TextView) convertView
					.findViewById(R.id.list_item_file_name1);
			holder.download_image = (ImageView) convertView
					.findViewById(R.id.download_image);
			holder.yulan_image = (ImageView) convertView
					.findViewById(R.id.yulan_image);
			holder.txt3 = (TextView) convertView
					.findViewById(R.id.list_item_file_size1);
			holder.attach_file_bg = (ImageView) convertView
					.findViewById(R.id.attach_file_bg);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (content.getType().equals("0")) {
			String result = HTMLSpirit.parseString(content.getInfo()); // 去掉html标签
			// 判断此段文字是否含有[url]标签，主要作用是用来成取链接地址与文字内容
			try {
				// Matches "f0" plus two digits (f000–f099) or f100–f107, the tag forms passed to
				// ExpressionUtil1.
				String zhengze = "f0[0-9]{2}|f10[0-7]";
				Html.ImageGetter imageGetter = new Html.ImageGetter() {
					@Override
					public Drawable getDrawable(String source) {
						// Each img source is treated as a numeric drawable resource id and drawn
						// at fixed 80×60 bounds.
						int id = Integer.parseInt(source);
						Drawable d = context.getResources().getDrawable(id);
						d.setBounds(0, 0, 80, 60);
						return d;
					}
				};
				// Text containing "[url" goes through parseHrefString first, then the same line
				// handling as plain text.
				if (result.contains("[url")) {
					String ss = HTMLSpirit.parseHrefString(result);
					InputStream is = StringUtils.getStringStream(ss);
					BufferedReader br = new BufferedReader(new InputStreamReader(
							is));
					StringBuilder sb = new StringBuilder();
					try {
						String line = null;
						// Every line gets "<br/>" appended, and the substring below trims the
						// final five characters. Example: "a\nb" becomes "a<br/>b<br/>", then
						// "a<br/>b". Empty text makes substring throw; the outer catch handles it
						// and leaves txt1 unset.
						while ((line = br.readLine()) != null) {
							sb.append(line + "<br/>");
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					String spannableString = ExpressionUtil1.getExpressionString(
							context, sb.toString().substring(0, sb.toString().length() - 5),
							zhengze);// 将表情标签转化成emoji表情，返回一个字符串
					holder.txt1.setText(Html.fromHtml(spannableString, imageGetter,
							null));
					// 使textview里面的链接可以点击
					holder.txt1.setMovementMethod(LinkMovementMethod.getInstance());
					CharSequence text = holder.txt1.getText();
					if (text instanceof Spannable) {
						int end = text.length();
						Spannable sp = (Spannable) holder.txt1.getText();
						URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
						SpannableStringBuilder style = new SpannableStringBuilder(
								text);
						// Each URLSpan is replaced over the same range by a MyURLSpan, so a tap
						// opens the in-app web view instead of the default handler.
						for (URLSpan url : urls) {
							style.removeSpan(url);// remove the old url span
							MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
							style.setSpan(myURLSpan, sp.getSpanStart(url),
									sp.getSpanEnd(url),
									Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
						}
						holder.txt1.setText(style);
					}
				} else {
					InputStream is = StringUtils.getStringStream(result);
					BufferedReader br = new BufferedReader(new InputStreamReader(
							is));
					StringBuilder sb = new StringBuilder();
					try {
						String line = null;
						while ((line = br.readLine()) != null) {
							sb.append(line + "<br/>");
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					String spannableString = ExpressionUtil1.getExpressionString(
							context, sb.toString().substring(0, sb.toString().length() - 5),
							zhengze);// 将表情标签转化成emoji表情，返回一个字符串
					holder.txt1.setText(Html.fromHtml(spannableString, imageGetter, null));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (content.getType().equals("2")) {
			// A null or empty URL shows the logo instead of loading anything.
			if (content.getUrl() == null || content.getUrl().equals("")) {
				holder.image.setImageResource(R.drawable.logo);
			} else {
				// The width is capped at the screen width and the height at ten times that width.
				holder.image.setMaxWidth(screen_width);
				holder.image.setMaxHeight(screen_width * 10);
				BitmapUtils bitmapUtils = BaseApplication.getBitmapUtils();
				bitmapUtils.display(holder.image, content.getUrl());

			}
		} else if (content.getType().equals("1")) {
			// 将附件个数分割成数组，其中数组中0位附件名，1位附件大小，2位aid，用于下载
			if (content.getInfo() != null) {
				// Info is "name&size&aid". For example "a.pdf&2048&17" gives the name "a.pdf", a
				// size formatted from 2048 bytes, and aid "17". The size must parse as a long.
				arr = content.getInfo().split("&");
				holder.txt2.setText(arr[0]);
				holder.txt3.setText(FileUtils.formatFileSize(Long
						.parseLong(arr[1])));
				int id = AttachFileIconUtil.getAttachFileBackground(arr[0]);
				holder.attach_file_bg.setImageResource(id);
			} else {
				// With no info, the row is returned with no text or button listeners bound.
				return convertView;
			}

			final String Url = content.getUrl();
			final String filename[] = content.getInfo().split("&");
			holder.download_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// For a guest, the dialog's cancel button, labelled 登录, stores the islogin
					// flag and starts LoginActivity, while confirm only dismisses.
					if (preferencesUtil.get("flag").equals("guest")) {
						new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
								.setTitleText("登录").setContentText("是否登录？")
								.setCancelText("登录").setConfirmText("取消")
								.showCancelButton(true)
								.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sDialog) {
										SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(
												context);
										Map<String, String> map = new HashMap<>();
										map.put("islogin", "flase");
										preferencesUtil.add(map);
										Intent intent = new Intent(context,
												LoginActivity.class);
										context.startActivity(intent);
									}
								}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sDialog) {
										sDialog.dismiss();

									}
								}).show();
					} else {
						// Only a type name of "WIFI" counts as WIFI; any other value, or no
						// network, is labelled mobile data.
						if (networkInfo != null && networkInfo.getTypeName().equals("WIFI")) {
							vv = "WIFI";
						} else {
							vv = "手机流量";
						}
						new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
								.setTitleText("下载提示(当前网络为:" + vv + ")")
								.setContentText("是否要下载该附件?").setCancelText("确 认")
								.setConfirmText("取 消").showCancelButton(true)
								.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sDialog) {
										sDialog.cancel();
										sDialog.dismiss();
										// On confirmation, the URL and file name captured at bind
										// time go to DownloadManager.
										DownloadManager manager = new DownloadManager(
												context, Url, filename[0]);
										manager.showDownloadDialog("2");
									}
								}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sDialog) {
										sDialog.dismiss();

									}
								}).show();
					}
				}
			});
			final String name[] = content.getInfo().split("&");
			final String Url1 = content.getUrl();
			holder.yulan_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (preferencesUtil.get("flag").equals("guest")) {
						new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
								.setTitleText("登录").setContentText("是否登录？")
								.setCancelText("登录").setConfirmText("取消")
								.showCancelButton(true)
								.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sDialog) {
										SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(
												context);
										Map<String, String> map = new HashMap<>();
										map.put("islogin", "flase");
										preferencesUtil.add(map);
										Intent intent = new Intent(context,
												LoginActivity.class);
										context.startActivity(intent);
									}
								}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sDialog) {
										sDialog.dismiss();
									}
								}).show();
					} else {
						// A PDF is opened directly by DownloadManager; any other type first asks
						// the server for its address.
						if (name[0].endsWith(".pdf")) {
							DownloadManager manager = new DownloadManager(
									context, Url1, name[0]);
							manager.showDownloadDialog1("4"); // pdf显示格式
						} else {
							httpUtils = new HttpUtils();
							// The request is yulan + tid + "&aid=" + aid + "&versionCode=" +
							// version name, so info needs at least three parts.
							httpUtils.send(HttpRequest.HttpMethod.GET, yulan + tid + "&aid="
									+ name[2] + "&versionCode="
									+ BaseApplication.getAppVersionName(),
									get_callBack);
							System.out.println(name[2]);
						}
					}
				}
			});
		}
		return convertView;
	}

	private String filename;
	private SweetAlertDialog sweetDialog;
	/**
	 * Built once, when the class loads, from the server address in PropertiesUtil.
	 */
	private final static String yulan = PropertiesUtil.getServerAddress()
			+ "post.action?action=getAttachAddress&tid=";

	HttpUtils httpUtils;
	/**
	 * One callback serves every row. The progress dialog created in onStart is kept in sweetDialog
	 * so that onFailure and onSuccess can dismiss it.
	 */
	RequestCallBack get_callBack = new RequestCallBack() {

		@Override
		public void onStart() {
			sweetDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
			sweetDialog.setTitleText("正在打开...");
			sweetDialog.show();
			sweetDialog.setCancelable(true);

		}

		@Override
		public void onFailure(HttpException exception, String msg) {
			Toast.makeText(context, "服务器响应失败...", Toast.LENGTH_SHORT).show();
			sweetDialog.dismiss();
		}

		@Override
		public void onSuccess(ResponseInfo responseInfo) {
			String result = (String) responseInfo.result;
			Gson gson = new Gson();
			// A null result from Gson, such as from an empty body, is reported with a toast before
			// status is read.
			Model model = gson.fromJson(result, new TypeToken<Model>() {
			}.getType());
			sweetDialog.dismiss();
			if (model == null) {
				Toast.makeText(context, "请求服务器失败...", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// Status "9000" is taken as success; result then holds AttachVO JSON whose filename
			// and URL go to DownloadManager. Any other status shows a toast.
			if (model.getStatus().equals("9000")) {

				attachVO = gson.fromJson(model.getResult(),
						new TypeToken<AttachVO>() {
						}.getType());
				String filename = attachVO.getFilename();
				String Url = attachVO.getUrl();
				DownloadManager manager = new DownloadManager(context, Url,
						filename);
				manager.showDownloadDialog1("4");
				sweetDialog.dismiss();
			} else {
				Toast.makeText(context, "该文件格式不正确...", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Only the fields used by the row's type get assigned; the others stay null.
	 */
	static class ViewHolder {
		TextView txt1, txt2, txt3;
		ImageView image, download_image, yulan_image, attach_file_bg;
	}

	// 自定义类实现点击“url”,跳转到内置网页
	private class MyURLSpan extends ClickableSpan {
		/**
		 * The link target is captured when the span is created; a tap passes it as the "url" extra
		 * to GarrilorWebViewActivity.
		 */
		private String mUrl;

		public MyURLSpan(String url) {
			mUrl = url;
		}

		@Override
		public void onClick(View widget) {
			Intent intent = new Intent(context, GarrilorWebViewActivity.class);
			intent.putExtra("url", mUrl);
			context.startActivity(intent);
		}
	}

}
