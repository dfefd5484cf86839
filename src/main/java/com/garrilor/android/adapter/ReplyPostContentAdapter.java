/*
 * A list adapter binds the content items of a reply post, where each Content's type picks one of
 * three row layouts: "0" for text, "2" for an image and "1" for an attachment. Text rows run
 * through HTMLSpirit, line joining, ExpressionUtil1 and Html.fromHtml, and their link spans are
 * replaced so taps open GarrilorWebViewActivity. Image rows load through BitmapUtils and open
 * ImagePagerActivity over the urls list that initUrls builds from the current list. Attachment
 * rows either start DownloadManager directly or send an HTTP request whose get_callBack parses a
 * Model, then an AttachVO, before downloading.
 */
package com.garrilor.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

public class ReplyPostContentAdapter extends BaseAdapter {
	/**
	 * Built once when the class loads; the click handler on yulan_image appends tid, aid and
	 * versionCode to it.
	 */
	private static final String yulan = PropertiesUtil.getServerAddress()
			+ "post.action?action=getAttachAddress&tid=";
	private int screen_width;
	private LayoutInflater mInflater;
	private List<Content> list;
	/**
	 * Image URLs in list order, passed whole to ImagePagerActivity, so an image's index here must
	 * match its index in the pager.
	 */
	private ArrayList<String> urls = new ArrayList<String>();
	private Context context;
	HttpUtils httpUtils;
	String tid;
	private List<AttachVO> list_attach;
	SharedPreferencesUtil preferencesUtil;
	private SweetAlertDialog sweetDialog;
	
	AttachVO attachVO;
	/**
	 * Starts with an empty list, so initUrls leaves urls empty until setList supplies items.
	 */
	public ReplyPostContentAdapter(Context context, String tid, int screen_width) {
		mInflater = LayoutInflater.from(context);
		list = new ArrayList<Content>();
		this.tid = tid;
		this.screen_width = screen_width;
		this.context = context;
		initUrls();
		preferencesUtil = new SharedPreferencesUtil(context);
	}

	/**
	 * Stores the caller's list reference and rebuilds urls so image indices match the new items;
	 * it does not call notifyDataSetChanged itself.
	 */
	public void setList(List<Content> list) {
		this.list = list;
		initUrls();
	}

	/**
	 * init images path
	 */
	private void initUrls() {
		// Clearing first keeps repeated setList calls from adding the same URLs again.
		urls.clear();
		for (int i = 0; i < list.size(); ++i) {

			// For example, with item types 0, 2, 1, 2 the two images land at urls indices 0 and 1.
			if (list.get(i).getType().equals("2")) {
				urls.add(list.get(i).getUrl());
			}
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Content getItem(int position) {
		return list.get(position);
	}

	public void clear() {
		list.clear();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 文字、附件、图片三种条目各用各的布局
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Each type string must parse to 0, 1 or 2, because ListView requires view types below
		// getViewTypeCount.
		return Integer.parseInt(list.get(position).getType());
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Content content = list.get(position);
		ViewHolder  holder = null;
		// Views are inflated only when none is recycled; a recycled view always has the same type
		// as this item, so its tagged holder has the matching fields.
		if (convertView == null) {
	
			if (content.getType().equals("0")) {
				convertView = mInflater.inflate(R.layout.list_item_layout_1,
						null);
				holder = new ViewHolder();
				holder.txt1 = (TextView) convertView
						.findViewById(R.id.list_item_text22222);
				convertView.setTag(holder);
			} else if (content.getType().equals("2")) {
				convertView = mInflater.inflate(R.layout.list_item_layout_2,
						null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.list_item_imgage);
				convertView.setTag(holder);
				// The listener reads imageHolder.position at click time, and each bind updates it,
				// so a recycled image view opens the item it currently shows.
				final ViewHolder imageHolder = holder;
				
				holder.image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								ImagePagerActivity.class);
						int image_index = 0;
						System.out.println(content.getUrl());
						// The loop does not stop at the first match, so with duplicate URLs the
						// last matching index is used.
						for (int i = 0; i < urls.size(); ++i) {
							if (list.get(imageHolder.position).getUrl().equals(urls.get(i))) {
								image_index = i;
							}
						}
						intent.putExtra("image_index", image_index);
						intent.putStringArrayListExtra("image_urls", urls);
						context.startActivity(intent);
					}

				});
			} else if (content.getType().equals("1")) {
				convertView = mInflater.inflate(R.layout.list_item_layout_3,
						null);
				holder = new ViewHolder();
				holder.download_image = (ImageView) convertView.findViewById(R.id.download_image);
				holder.yulan_image = (ImageView) convertView.findViewById(R.id.yulan_image);
				holder.txt2 = (TextView) convertView
						.findViewById(R.id.list_item_file_name1);
				holder.txt3 = (TextView) convertView
						.findViewById(R.id.list_item_file_size1);
				holder.attach_file_bg = (ImageView) convertView.findViewById(R.id.attach_file_bg);
				convertView.setTag(holder);
			}
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Binding runs for both new and recycled views, so every type branch sets its content
		// again.
		if (content.getType().equals("0")) {
			String result = HTMLSpirit.parseString(content.getInfo());
			try {
				String zhengze = "f0[0-9]{2}|f10[0-7]"; // 正则表达式，用来判断消息内是否有表情
				Html.ImageGetter imageGetter = new Html.ImageGetter() {// source 为 drawable 资源 id
					@Override
					public Drawable getDrawable(String source) {
						// Each source in the HTML is treated as a drawable resource id, and every
						// such image is drawn at a fixed 80 by 60 pixels.
						int id = Integer.parseInt(source);
						Drawable d = context.getResources().getDrawable(id);
						d.setBounds(0, 0, 80, 60);
						return d;
					}
				};
				// Only text holding "[url" goes through parseHrefString and gets its links made
				// clickable; other text is shown without link handling.
				if (result.contains("[url")) {
					InputStream is = StringUtils
							.getStringStream(HTMLSpirit
									.parseHrefString(result));
					BufferedReader br = new BufferedReader(
							new InputStreamReader(is));
					StringBuilder sb = new StringBuilder();
					try {
						for (String line = br.readLine(); line != null; line = br
								.readLine()) {
							// Appending "<br/>" keeps line breaks after Html.fromHtml. The
							// substring below removes the last five characters, which are the
							// final "<br/>". Empty input makes the end index negative, and the
							// resulting exception is caught and printed by the outer catch.
							sb.append(line + "<br/>");
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					String spannableString = ExpressionUtil1
							.getExpressionString(
									context,
									sb.toString().substring(0,
											sb.toString().length() - 5),
									zhengze);
					holder.txt1.setText(Html.fromHtml(spannableString,
							imageGetter, null));
					
					
					// Without LinkMovementMethod the ClickableSpans set below would not receive
					// taps.
					holder.txt1
							.setMovementMethod(LinkMovementMethod.getInstance());
					CharSequence text = holder.txt1.getText();
					// 让TextView内容中的网址可以点击
					if (text instanceof Spannable) {
						int end = text.length();

						Spannable sp = (Spannable) holder.txt1.getText();
						URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
						SpannableStringBuilder style = new SpannableStringBuilder(
								text);
						for (URLSpan url : urls) {
							style.removeSpan(url);// remove the old url span
							MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
							style.setSpan(myURLSpan, sp.getSpanStart(url),
									sp.getSpanEnd(url),
									Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						}
						holder.txt1.setText(style);
					}
				}else {
					// Null or empty text skips setText entirely.
					if (result != null && !result.equals("")) {
						InputStream is = StringUtils.getStringStream(result);
						
						BufferedReader br = new BufferedReader(
								new InputStreamReader(is));
						StringBuilder sb = new StringBuilder();
						try {
							for (String line = br.readLine(); line != null; line = br
									.readLine()) {
								sb.append(line + "<br/>");
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						String spannableString = ExpressionUtil1
								.getExpressionString(
										context,
										sb.toString().substring(0,
												sb.toString().length() - 5),
										zhengze);
						holder.txt1.setText(Html.fromHtml(spannableString,
								imageGetter, null));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
		} else if (content.getType().equals("2")) {
			
			// Stored for the image click listener, which looks up this position at click time.
			holder.position = position;
			if (content.getUrl() == null || content.getUrl().equals("")) {
				holder.image.setImageResource(R.drawable.logo);
			} else {
				// The height limit is ten times the screen width, so tall images are allowed but
				// capped.
				holder.image.setMaxWidth(screen_width);
				holder.image.setMaxHeight(screen_width * 10);
				BitmapUtils bitmapUtils = BaseApplication.getBitmapUtils();
				bitmapUtils.display(holder.image, content.getUrl());
			}
		} else if (content.getType().equals("1")) {
			// The info string is split on "&". Index 0 is used as the file name, index 1 as the
			// size and index 2 as the aid, so at least two parts must be present. The text "null"
			// in either of the first two parts hides the file icon and sets no listeners.
			String[] arr = content.getInfo().split("&");
			if (arr[1].equals("null") || arr[0].equals("null")) {
				holder.attach_file_bg.setVisibility(View.GONE);
			}else {
				holder.txt2.setText(arr[0]);
				holder.txt3.setText(FileUtils.formatFileSize(Long.parseLong(arr[1])));
				int id = AttachFileIconUtil.getAttachFileBackground(arr[0]);
				holder.attach_file_bg.setImageResource(id);
				
				 final String  download_url = content.getUrl();
				 final String[] filename = content.getInfo().split("&");
				 // Listeners are set again on each bind so they capture this item's URL and name
				 // rather than those of an earlier item that used the recycled view.
				 holder.download_image.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A "guest" flag shows a login prompt. Its cancel-side button starts
						// LoginActivity and its confirm-side button only dismisses the dialog.
						if (preferencesUtil.get("flag").equals("guest")) {
							new SweetAlertDialog(context,
									SweetAlertDialog.WARNING_TYPE).setTitleText("登录")
							.setContentText("是否登录？").setCancelText("登录")
							.setConfirmText("取消")
							.showCancelButton(true)
							.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
										@Override
										public void onClick(SweetAlertDialog sDialog) {
											SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(
													context);
											Map<String, String> map = new HashMap<String, String>();
											map.put("islogin", "flase");
											preferencesUtil.add(map);
											Intent intent = new Intent(context,
													LoginActivity.class);
											context.startActivity(intent);
										}
									})
							.setConfirmClickListener(
											new SweetAlertDialog.OnSweetClickListener() {
												@Override
												public void onClick(SweetAlertDialog sDialog) {
													sDialog.dismiss();
												}
											}).show();
						}else {
							new SweetAlertDialog(context,
									SweetAlertDialog.WARNING_TYPE)
							.setTitleText("下载提示")
							.setContentText("是否要下载该附件?")
							.setCancelText("确 认")
							.setConfirmText("取 消")
							.showCancelButton(true)
							.setCancelClickListener(
									new SweetAlertDialog.OnSweetClickListener() {
										@Override
										public void onClick(SweetAlertDialog sDialog) {
											sDialog.cancel();
											sDialog.dismiss();
											// In the download dialog the cancel-side button starts
											// the download, and filename[0] is passed as the file
											// name.
											new DownloadManager(context,download_url,filename[0]).showDownloadDialog("2");;
										}
									})
							.setConfirmClickListener(
											new SweetAlertDialog.OnSweetClickListener() {
												@Override
												public void onClick(SweetAlertDialog sDialog) {
													sDialog.dismiss();
												}
											}).show();
						}
					}
				});
				 
				 final String[] name = content.getInfo().split("&");
				 final String Url1 = content.getUrl();
				 holder.yulan_image.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Names ending in ".pdf" go straight to DownloadManager. Any other file
						// asks the server for an address using name[2] as the aid, and
						// get_callBack handles the reply.
						if (name[0].endsWith(".pdf")) {
							new DownloadManager(context,Url1,name[0]).showDownloadDialog1("4");
						}else {
							 // A new HttpUtils is created on each click and kept in the field.
							 httpUtils=new HttpUtils();
							 httpUtils.send(HttpRequest.HttpMethod.GET,
									 yulan+tid+"&aid="+name[2]+"&versionCode="+BaseApplication.getAppVersionName(), get_callBack);
							 System.out.println(name[2]);
						}
					}
				});
			}
		}

		return convertView;
	}

	/**
	 * Only the fields for the row's own type are assigned; the others stay null.
	 */
	static class ViewHolder {
		TextView txt1, txt2, txt3;
		ImageView image, yulan_image, download_image;
		ImageView attach_file_bg;
		int position;
	}

	

	/**
	 * One callback is shared by all preview requests. onStart keeps the progress dialog in
	 * sweetDialog, which onFailure and onSuccess then dismiss.
	 */
	RequestCallBack get_callBack = new RequestCallBack() {

		@Override
		public void onStart() {
			sweetDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE).setTitleText("加载中...");
			sweetDialog.show();
			sweetDialog.setCancelable(true);
		}

		@Override
		public void onFailure(HttpException exception, String arg1) {
			Toast.makeText(context, "服务器响应失败...", Toast.LENGTH_SHORT).show();
			sweetDialog.dismiss();
		}

		@Override
		public void onSuccess(ResponseInfo arg0) {
			String result = (String) arg0.result;
			Gson gson =new Gson();
			// Gson yields null for an empty body, which is handled by the null branch below.
			Model model = gson.fromJson(result, new TypeToken<Model>(){}.getType());
			sweetDialog.dismiss();
			if(model==null){
				Toast.makeText(context, "请求服务器失败...", Toast.LENGTH_SHORT).show();
			}else if(model.getStatus().equals("9000")){
				 attachVO = gson.fromJson(model.getResult(), new TypeToken<AttachVO>(){}.getType());
				 String filename = attachVO.getFilename();
				 String Url = attachVO.getUrl();
				 new DownloadManager(context,Url,filename).showDownloadDialog1("4");
				 sweetDialog.dismiss();
				
			}else {
				Toast.makeText(context, "该文件格式不正确...", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
	
	/**
	 * Keeps the original span's URL and opens it in GarrilorWebViewActivity under the "url" extra
	 * instead of the default link handling.
	 */
	private class MyURLSpan extends ClickableSpan {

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
