/*
 * Lets a user compose and submit a forum thread made of a title, a body, and a category label
 * picked from four icon buttons. The body can hold camera or gallery pictures and emoticon glyphs,
 * shown as ImageSpans over text. Each picture is rotated by its EXIF tag, downscaled, and saved to
 * the album dir. The saved path text goes into the body with a thumbnail span over it. On send,
 * publishThread checks lengths, wraps emoticon codes in braces, and turns image-path lines into
 * [attach] tags plus FormFiles. It then posts everything on a worker thread, and the Handler
 * reports progress back on the main thread. onCreate's call order matters because later steps read
 * views, arrays and screen sizes set by earlier ones.
 */
package com.garrilor.android.activity.post;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.garrilor.android.R;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.utils.Expressions1;
import com.garrilor.android.utils.FileUtils;
import com.garrilor.android.utils.FormFile;
import com.garrilor.android.utils.KeyboardListenRelativeLayout;
import com.garrilor.android.utils.PictureUtil;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.utils.SocketHttpRequester;
import com.garrilor.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishThreadActivity extends BaseActivity {
	private EditText edittext_title, edit1;
	private TextView send;
	private Context context;
	private SweetAlertDialog sweetDialog;
	PopupWindow rightTopWindow;
	private String[] expressionImageNames;
	private int[] expressionImages;
	private String[] expressionImageNames1;
	private int[] expressionImages1;
    /**
     * Category icons; each click sets bian_text1 and swaps all four images so only the clicked
     * icon shows its _click drawable.
     */
    private ImageView yuanchuang,fenxiang,qiuzhu,taolun;
	private Context mCon;
	private ArrayList<GridView> grids;
	/**
	 * Written by the keyboard state listener (true on state -3, false on -2); no shown code reads
	 * it.
	 */
	private boolean hideAllMenu = false;
	private ImageView page0, page1;
	private GridView gView1, gView2;
	private SharedPreferencesUtil preferencesUtil;
	/**
	 * Category label sent as "type"; the single space means none picked yet, and publishThread
	 * sends a blank type in that case.
	 */
	private String bian_text1=" ";
	private ViewPager viewPager;
	View contentView;
	/**
	 * 底部的页码小圆点
	 */
	private LinearLayout page_select;

	KeyboardListenRelativeLayout relativeLayout;

	private RelativeLayout relativeLayout2;
	private PushAgent mPushAgent;
	/**
	 * Request codes that onActivityResult uses to tell a camera return from a gallery return.
	 */
	private static final int CAMERA_REQUEST_CODE = 0;
	private static final int IMAGE_REQUEST_CODE = 1;
	/**
	 * Absolute path reserved by createImageFile before the camera starts; onActivityResult reads
	 * it to find the photo or delete it on cancel.
	 */
	private String mCurrentPhotoPath;
	/**
	 * Holds the last rotated bitmap built by changeImage.
	 */
	private Bitmap bitmap;
	/**
	 * Screen size in pixels, filled in initData and used by compressBySize to size thumbnails.
	 */
	private int screen_hight, screen_width;
	/**
	 * fid and title come from the launching intent, author and authorid from stored preferences;
	 * all are sent with the post.
	 */
	String authorid, author, fid, textview_classification, tid, title;
	EditText edittext_title1;
	List<String> list;
	/**
	 * Kept in a field so the worker thread started by publishThread can read the title after this
	 * method returns.
	 */
	private String post_title;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_posted);
		mCon = this;
		// These four lookups must run before findViewById(), which attaches click listeners to
		// them and would otherwise hit null.
		yuanchuang=(ImageView)findViewById(R.id.yuanchuang);
		fenxiang=(ImageView)findViewById(R.id.fenxiang);
		qiuzhu=(ImageView)findViewById(R.id.qiuzhu);
		taolun=(ImageView)findViewById(R.id.taolun);
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();


		// Order matters: findViewById loads the expression arrays that initViewPager reads, and
		// initData sets the screen size and context used by later picture handling.
		findViewById();
		initView();
		initData();
		initViewPager();
	}

	@Override
	public void initView() {

	}

	/**
	 * Back without key repeat sets result code 2 and finishes, consuming the key; the success path
	 * in the Handler uses result 1, so the caller can tell the two apart.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			this.setResult(2);
			this.finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Asks the camera to write the full-size photo to a file reserved in the album dir; if that
	 * file can't be created, the intent still starts, just without EXTRA_OUTPUT.
	 */
	public void camera_btn(View view) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File imageFile;
		try {
			imageFile = createImageFile();
			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(imageFile));
		} catch (IOException e) {
			e.printStackTrace();
		}
		startActivityForResult(intent, CAMERA_REQUEST_CODE);
	}

	/**
	 * Opens any app that can return content of any image MIME type; the result comes back under
	 * IMAGE_REQUEST_CODE.
	 */
	public void image_btn(View view) {
		Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
		getImage.setType("image/*");
		startActivityForResult(getImage, IMAGE_REQUEST_CODE);
	}

	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
		// The name takes the form images_<authorid>_<yyyyMMdd_HHmmss>.jpg, so two shots by one
		// user in the same second would get the same name.
		SimpleDateFormat fDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String timeStamp = fDateFormat.format(new Date());
		String imageFileName = "images_" + authorid + "_" + timeStamp + ".jpg";
		File image = new File(PictureUtil.getAlbumDir(), imageFileName);
		// Saved before the camera starts because the result callback only carries the request
		// code, not the output path.
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	/**
	 * 处理拍照和选取图片的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Both branches run the same pipeline: rotate, save a rotate_ copy, shrink it to a small_
		// copy, decode that, scale it for display, and insert its path as an image span.
		super.onActivityResult(requestCode, resultCode, data);

		// Camera branch: the photo is already at mCurrentPhotoPath, so it is first registered with
		// the gallery, then processed.
		if (requestCode == CAMERA_REQUEST_CODE) {

			if (resultCode == RESULT_OK) {

				try {
					File f = new File(mCurrentPhotoPath);
					// 将图片添加到相册，刷新
					PictureUtil.galleryAddPic(this, mCurrentPhotoPath, f.getName());

					// 改变图片方向并且输出图片
					Bitmap tem_bit = changeImage(mCurrentPhotoPath);
					// Names chain, e.g. images_7_X.jpg becomes rotate_images_7_X.jpg and then
					// small_rotate_images_7_X.jpg, all in the album dir.
					FileOutputStream fos = new FileOutputStream(new File(
							PictureUtil.getAlbumDir(), "rotate_" + f.getName()));
					tem_bit.compress(Bitmap.CompressFormat.JPEG, 90, fos);

					// 对一个图片进行处理
					String filePath = PictureUtil.getAlbumDir() + "/rotate_" + f.getName();
					File f1 = new File(filePath);

					// 对处理得到的图片再次进行格式转换，为了得到一个小图
					Bitmap bm = PictureUtil.getSmallBitmap(filePath);
					fos = new FileOutputStream(new File(PictureUtil.getAlbumDir(), "small_"
							+ f1.getName()));
					bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);

					// 得到的压缩后的小图进行进一步压缩，目的为了得到最终高效的图片
					String new_Path = PictureUtil.getAlbumDir() + "/small_" + f1.getName();
					File file = new File(new_Path);
					Bitmap b1 = BitmapFactory.decodeFile(new_Path);
					// b2 is only the on-screen thumbnail; the uploaded file is the small_ JPEG on
					// disk, not this bitmap.
					Bitmap b2 = compressBySize(b1);
					
					// The breaks before and after keep the path on a line of its own, since
					// publishThread inspects the body line by line.
					edit1.append("\r\n");
					insertIntoEditText(getBitmapMimeByPath(b2, new_Path));
					edit1.append("\r\n");

					// Frees intermediate bitmaps; b2 is left alone because the ImageSpan just
					// inserted still draws it.
					if (tem_bit != null) {
						tem_bit.recycle();
						tem_bit = null;
					}
					if (b1 != null) {
						b1.recycle();
						b1 = null;
					}
					if (bm != null) {
						bm.recycle();
						bm = null;
					}

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

			} else {
				// On cancel or failure the reserved photo path is handed to
				// PictureUtil.deleteTempFile.
				PictureUtil.deleteTempFile(mCurrentPhotoPath);
			}

		}

		// Gallery branch: the picked file is only read, and the rotate_ and small_ copies are
		// written to the album dir under the picked file's name.
		if (requestCode == IMAGE_REQUEST_CODE) {
			if (RESULT_OK == resultCode && null != data) {
				try {
					Uri uri = data.getData();
					String path;
					// On API 19 and later the path is resolved through FileUtils.getPath with the
					// context set in initData; older releases read the MediaStore DATA column.
					if (Build.VERSION.SDK_INT >= 19) {
						path = FileUtils.getPath(context, uri);

					} else {
						path = getImagePathByUri(uri);
					}

					File f = new File(path);
					Bitmap tem_bit = changeImage(path);
					FileOutputStream fos = new FileOutputStream(new File(
							PictureUtil.getAlbumDir(), "rotate_" + f.getName()));
					tem_bit.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            
					String filePath = PictureUtil.getAlbumDir() + "/rotate_" + f.getName();
					File f1 = new File(filePath);
					Bitmap bm = PictureUtil.getSmallBitmap(filePath);
					fos = new FileOutputStream(new File(PictureUtil.getAlbumDir(), "small_"
							+ f1.getName()));
					bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
					String new_Path = PictureUtil.getAlbumDir() + "/small_" + f1.getName();
					File file = new File(new_Path);
					Bitmap b1 = BitmapFactory.decodeFile(new_Path);
					Bitmap b2 = compressBySize(b1);
					edit1.append("\r\n");
					insertIntoEditText(getBitmapMimeByPath(b2, new_Path));
					edit1.append("\r\n");
					
					if (tem_bit != null) {
						tem_bit.recycle();
						tem_bit = null;
					}
					if (b1 != null) {
						b1.recycle();
						b1 = null;
					}
					if (bm != null) {
						bm.recycle();
						bm = null;
					}

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取图片的绝对路径
	 * 
	 * @param uri
	 * @return imagePath
	 */
	public String getImagePathByUri(Uri uri) {
		// Reads the DATA column of the first row the URI resolves to; getColumnIndexOrThrow throws
		// IllegalArgumentException if that column is absent. publishThread also uses this to turn
		// media lines back into file paths.
		ContentResolver cr = getContentResolver();
		Cursor cursor = cr.query(uri, null, null, null, null);
		cursor.moveToFirst();
		String imagePath = cursor.getString(cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		return imagePath;
	}

	/**
	 * Same as getBitmapMimeByPath but takes its text from the URI's path component.
	 */
	private SpannableString getBitmapMimeByUri(Bitmap pic, Uri uri) {
		String path = uri.getPath();
		SpannableString ss = new SpannableString(path);
		// A) create a span that will define the image
		ImageSpan span = new ImageSpan(this, pic);
		// B) set the span to the text span
		ss.setSpan(span, 0, path.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/**
	 * The span's text is the file path, so the EditText's plain string keeps the path while the
	 * screen shows the picture; EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside the
	 * span.
	 */
	private SpannableString getBitmapMimeByPath(Bitmap pic, String path) {
		SpannableString ss = new SpannableString(path);
		// A) create a span that will define the image
		ImageSpan span = new ImageSpan(this, pic);
		// B) set the span to the text span
		ss.setSpan(span, 0, path.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/**
	 * Inserts at the cursor rather than appending, then places the cursor just after the inserted
	 * span, e.g. start 10 and a 40-char path give selection 50.
	 */
	private void insertIntoEditText(SpannableString ss) {
		// step 1: get the editable marked up text content entered by user.
		Editable et = edit1.getText();
		// step 2: get the start index of our insertion, so we know at which
		// position we have to insert the selected text
		int start = edit1.getSelectionStart();
		// step 3: now insert the text to the following position.
		et.insert(start, ss);
		// step 4: update the text.
		edit1.setText(et);
		// step 5: update the cursor position in the text edit accordingly.
		edit1.setSelection(start + ss.length());
	}

	/**
	 * Landscape images are scaled to 3/4 of the screen width; others to 3/4 of half the screen
	 * height, keeping the aspect ratio.
	 */
	private Bitmap compressBySize(Bitmap bit) {

		int bmpWidth = bit.getWidth();
		int bmpHeight = bit.getHeight();
		int maxSize;
		int scaleW, scaleH;
		// For example, on a 1080x1920 screen an 800x600 image gives maxSize 1080, scaleH 810, then
		// 810x607 after the 3/4 step. A 600x800 image gives maxSize 960, scaleW 720, then 540x720.
		// Square images take the else branch.
		if (bmpWidth > bmpHeight) {
			maxSize = screen_width;
			scaleH = maxSize * bmpHeight / bmpWidth;
			scaleW = maxSize;
			scaleH = scaleH * 3 / 4;
			scaleW = scaleW * 3 / 4;
		} else {
			maxSize = screen_hight / 2;
			scaleW = maxSize * bmpWidth / bmpHeight;
			scaleH = maxSize;
			scaleW = scaleW * 3 / 4;
			scaleH = scaleH * 3 / 4;
		}
		return Bitmap.createScaledBitmap(bit, scaleW, scaleH, true);

	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void findViewById() {
		edit1 = (EditText) findViewById(R.id.post_edit);
		send = (TextView) findViewById(R.id.publish_forum_post_text);
		edittext_title = (EditText) findViewById(R.id.edit_title);
	
		// Each handler sets the label and resets all four icons, so exactly one icon shows its
		// selected drawable.
		yuanchuang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				bian_text1="原创";
				yuanchuang.setImageResource(R.drawable.post_yuanchuang_click);
				fenxiang.setImageResource(R.drawable.post_share);
				qiuzhu.setImageResource(R.drawable.post_qiuzhu);
				taolun.setImageResource(R.drawable.post_taolun);
				
			}

		});
		fenxiang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				bian_text1="分享";
				yuanchuang.setImageResource(R.drawable.post_yuanchuang);
				fenxiang.setImageResource(R.drawable.post_share_click);
				qiuzhu.setImageResource(R.drawable.post_qiuzhu);
				taolun.setImageResource(R.drawable.post_taolun);
			}

		});
		taolun.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				bian_text1="讨论";
				yuanchuang.setImageResource(R.drawable.post_yuanchuang);
				fenxiang.setImageResource(R.drawable.post_share);
				qiuzhu.setImageResource(R.drawable.post_qiuzhu);
				taolun.setImageResource(R.drawable.post_taolun_click);
			}

		});
		qiuzhu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				bian_text1="求助";
				yuanchuang.setImageResource(R.drawable.post_yuanchuang);
				fenxiang.setImageResource(R.drawable.post_share);
				qiuzhu.setImageResource(R.drawable.post_qiuzhu_click);
				taolun.setImageResource(R.drawable.post_taolun);
			}

		});
		

		// Loaded here because initViewPager, called after this method, indexes these arrays to
		// fill the emoticon grids.
		expressionImages = Expressions1.expressionImgs;
		expressionImageNames = Expressions1.expressionImgNames;
		expressionImages1 = Expressions1.expressionImgs1;
		expressionImageNames1 = Expressions1.expressionImgNames1;
		page0 = (ImageView) findViewById(R.id.page0_select);
		page1 = (ImageView) findViewById(R.id.page1_select);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		page_select = (LinearLayout) findViewById(R.id.page_select);
		relativeLayout = (KeyboardListenRelativeLayout) findViewById(R.id.keyboardRelativeLayout);

		relativeLayout
				.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
					@Override
					public void onKeyboardStateChanged(int state) {
						// Only states -3 and -2 are acted on; -2 brings back the emoticon pager
						// and its page dots, and any other state is ignored.
						switch (state) {
						case -3:

							hideAllMenu = true;
							break;
						case -2:
							viewPager.setVisibility(View.VISIBLE);
							page_select.setVisibility(View.VISIBLE);
							hideAllMenu = false;
							break;
						default:
							break;
						}
					}
				});
		// Starting unfocusable means the first tap reaches the click listener instead of only
		// focusing the field.
		edit1.setFocusable(false);
		edit1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The listener then makes the field focusable, focuses it, opens the keyboard and
				// hides the emoticon pager and dots.
				edit1.setFocusable(true);
				edit1.setFocusableInTouchMode(true);
				edit1.requestFocus();
				edit1.findFocus();

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(edit1, InputMethodManager.SHOW_IMPLICIT);
				viewPager.setVisibility(View.GONE);
				page_select.setVisibility(View.GONE);
			}
		});


		// Same tap-to-focus setup as the body field, so tapping the title also hides the emoticon
		// panel.
		edittext_title.setFocusable(false);
		edittext_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				edittext_title.setFocusable(true);
				edittext_title.setFocusableInTouchMode(true);
				edittext_title.requestFocus();
				edittext_title.findFocus();

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(edittext_title, InputMethodManager.SHOW_IMPLICIT);
				viewPager.setVisibility(View.GONE);
				page_select.setVisibility(View.GONE);
			}
		});
		// Hides the panel whenever either field gains focus by any means, such as moving focus
		// between the two fields.
		edittext_title.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					viewPager.setVisibility(View.GONE);
					page_select.setVisibility(View.GONE);
				}
			}
		});

		edit1.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					viewPager.setVisibility(View.GONE);
					page_select.setVisibility(View.GONE);
				}
			}
		});
	}

	/*
	 * 从前一个页面传递过来的fid，title
	 */
	@Override
	protected void initData() {
		// Must be set before a gallery result arrives, since the API 19+ branch passes it to
		// FileUtils.getPath.
		context = this;
		preferencesUtil = getPreferencesUtil(this);
		Intent intent = getIntent();
		// fid and title come from the caller; publishThread reads title with equals, so it expects
		// a non-null extra.
		fid = intent.getStringExtra("fid");

		author = preferencesUtil.get("author");
		authorid = preferencesUtil.get("uid");
		title = intent.getStringExtra("title");
		System.out.println(fid + title);

		// Attached here rather than in findViewById because the field initializer listener is only
		// guaranteed ready once construction is done.
		send.setOnClickListener(listener);

		// Pixel size of the default display, the reference for thumbnail scaling in
		// compressBySize.
		DisplayMetrics dm = new DisplayMetrics();
		// 取得窗口属性
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 窗口的宽度
		screen_width = dm.widthPixels;
		screen_hight = dm.heightPixels;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session calls; onResume and onPause must stay paired.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/*
	 * 发表主题
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			publishThread();
		}
	};

	/**
	 * Created on the main thread, so messages sent from the upload thread are handled on the UI
	 * thread. Message 1 shows a progress dialog; 2 closes it, sets result 1 and finishes; 3 closes
	 * it and shows a failure toast.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				sweetDialog = new SweetAlertDialog(PublishThreadActivity.this,
						SweetAlertDialog.PROGRESS_TYPE);
				sweetDialog.setTitleText("发表中...");

				sweetDialog.show();
				sweetDialog.setCancelable(true);
				sweetDialog.getProgressHelper().setBarColor(
						getResources().getColor(R.color.blue_btn_bg_color));

			}
			// 2 and 3 use sweetDialog created by message 1; the worker always sends 1 before
			// posting, and the queue keeps that order.
			if (msg.what == 2) {
				sweetDialog.dismiss();
				setResult(1);
				finish();
			}
			if (msg.what == 3) {
				sweetDialog.dismiss();
				Toast.makeText(PublishThreadActivity.this, "失败...", Toast.LENGTH_SHORT).show();

			}

		}
	};
	/**
	 * Treats the HTML image source as a numeric resource id, so any non-numeric source makes
	 * parseInt throw NumberFormatException; drawables are fixed at 80x60.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			int id = Integer.parseInt(source);
			Drawable d = mCon.getResources().getDrawable(id);
			d.setBounds(0, 0, 80, 60);
			return d;
		}
	};

	/**
	 * Closes without setting a result code.
	 */
	public void back_post(View view) {
		finish();
	}

	/**
	 * 发帖：检查标题与内容长度，把表情名包上花括号，把内容中的图片路径换成附件标记并作为文件上传
	 */
	public void publishThread() {

		// Limits are counted in bytes of the platform default charset (UTF-8 on Android), so a CJK
		// character counts as three: 26 such characters pass at 78 bytes, 27 fail at 81.
		post_title = edittext_title.getText().toString();
		if (post_title.getBytes().length < 1
				|| post_title.getBytes().length > 80) {
			Toast.makeText(PublishThreadActivity.this, "标题不可为空,1~80字", Toast.LENGTH_SHORT).show();
		} else if (edit1.getText().toString().getBytes().length < 1
				|| edit1.getText().toString().getBytes().length > 10000) {
			// The body limit of 10000 bytes also counts the path text behind each inserted
			// picture.
			Toast.makeText(PublishThreadActivity.this, "内容不可为空,1~10000字", Toast.LENGTH_SHORT)
					.show();
		} else {
			String content = edit1.getText().toString();

			// Each code from f000 to f071 is wrapped in braces, e.g. "f012" becomes "{f012}"; each
			// code is handled once, so a body already holding "{f012}" ends up with "{{f012}}".
			if (content.contains("f000")) {
				content = content.replaceAll("f000", "{f000}");
			}

			if (content.contains("f001")) {
				content = content.replaceAll("f001", "{f001}");
			}

			if (content.contains("f002")) {
				content = content.replaceAll("f002", "{f002}");
			}

			if (content.contains("f003")) {
				content = content.replaceAll("f003", "{f003}");
			}

			if (content.contains("f004")) {
				content = content.replaceAll("f004", "{f004}");
			}

			if (content.contains("f005")) {
				content = content.replaceAll("f005", "{f005}");
			}

			if (content.contains("f006")) {
				content = content.replaceAll("f006", "{f006}");
			}

			if (content.contains("f007")) {
				content = content.replaceAll("f007", "{f007}");
			}

			if (content.contains("f008")) {
				content = content.replaceAll("f008", "{f008}");
			}

			if (content.contains("f009")) {
				content = content.replaceAll("f009", "{f009}");
			}

			if (content.contains("f010")) {
				content = content.replaceAll("f010", "{f010}");
			}

			if (content.contains("f011")) {
				content = content.replaceAll("f011", "{f011}");
			}

			if (content.contains("f012")) {
				content = content.replaceAll("f012", "{f012}");
			}

			if (content.contains("f013")) {
				content = content.replaceAll("f013", "{f013}");
			}

			if (content.contains("f014")) {
				content = content.replaceAll("f014", "{f014}");
			}

			if (content.contains("f015")) {
				content = content.replaceAll("f015", "{f015}");
			}

			if (content.contains("f016")) {
				content = content.replaceAll("f016", "{f016}");
			}

			if (content.contains("f017")) {
				content = content.replaceAll("f017", "{f017}");
			}

			if (content.contains("f018")) {
				content = content.replaceAll("f018", "{f018}");
			}

			if (content.contains("f019")) {
				content = content.replaceAll("f019", "{f019}");
			}

			if (content.contains("f020")) {
				content = content.replaceAll("f020", "{f020}");
			}

			if (content.contains("f021")) {
				content = content.replaceAll("f021", "{f021}");
			}

			if (content.contains("f022")) {
				content = content.replaceAll("f022", "{f022}");
			}

			if (content.contains("f023")) {
				content = content.replaceAll("f023", "{f023}");
			}

			if (content.contains("f024")) {
				content = content.replaceAll("f024", "{f024}");
			}

			if (content.contains("f025")) {
				content = content.replaceAll("f025", "{f025}");
			}

			if (content.contains("f026")) {
				content = content.replaceAll("f026", "{f026}");
			}

			if (content.contains("f027")) {
				content = content.replaceAll("f027", "{f027}");
			}

			if (content.contains("f028")) {
				content = content.replaceAll("f028", "{f028}");
			}

			if (content.contains("f029")) {
				content = content.replaceAll("f029", "{f029}");
			}

			if (content.contains("f030")) {
				content = content.replaceAll("f030", "{f030}");
			}

			if (content.contains("f031")) {
				content = content.replaceAll("f031", "{f031}");
			}

			if (content.contains("f032")) {
				content = content.replaceAll("f032", "{f032}");
			}

			if (content.contains("f033")) {
				content = content.replaceAll("f033", "{f033}");
			}

			if (content.contains("f034")) {
				content = content.replaceAll("f034", "{f034}");
			}

			if (content.contains("f035")) {
				content = content.replaceAll("f035", "{f035}");
			}

			if (content.contains("f036")) {
				content = content.replaceAll("f036", "{f036}");
			}

			if (content.contains("f037")) {
				content = content.replaceAll("f037", "{f037}");
			}

			if (content.contains("f038")) {
				content = content.replaceAll("f038", "{f038}");
			}

			if (content.contains("f039")) {
				content = content.replaceAll("f039", "{f039}");
			}

			if (content.contains("f040")) {
				content = content.replaceAll("f040", "{f040}");
			}

			if (content.contains("f041")) {
				content = content.replaceAll("f041", "{f041}");
			}

			if (content.contains("f042")) {
				content = content.replaceAll("f042", "{f042}");
			}

			if (content.contains("f043")) {
				content = content.replaceAll("f043", "{f043}");
			}

			if (content.contains("f044")) {
				content = content.replaceAll("f044", "{f044}");
			}

			if (content.contains("f045")) {
				content = content.replaceAll("f045", "{f045}");
			}

			if (content.contains("f046")) {
				content = content.replaceAll("f046", "{f046}");
			}

			if (content.contains("f047")) {
				content = content.replaceAll("f047", "{f047}");
			}

			if (content.contains("f048")) {
				content = content.replaceAll("f048", "{f048}");
			}

			if (content.contains("f049")) {
				content = content.replaceAll("f049", "{f049}");
			}

			if (content.contains("f050")) {
				content = content.replaceAll("f050", "{f050}");
			}

			if (content.contains("f051")) {
				content = content.replaceAll("f051", "{f051}");
			}

			if (content.contains("f052")) {
				content = content.replaceAll("f052", "{f052}");
			}

			if (content.contains("f053")) {
				content = content.replaceAll("f053", "{f053}");
			}

			if (content.contains("f054")) {
				content = content.replaceAll("f054", "{f054}");
			}

			if (content.contains("f055")) {
				content = content.replaceAll("f055", "{f055}");
			}

			if (content.contains("f056")) {
				content = content.replaceAll("f056", "{f056}");
			}

			if (content.contains("f057")) {
				content = content.replaceAll("f057", "{f057}");
			}

			if (content.contains("f058")) {
				content = content.replaceAll("f058", "{f058}");
			}

			if (content.contains("f059")) {
				content = content.replaceAll("f059", "{f059}");
			}

			if (content.contains("f060")) {
				content = content.replaceAll("f060", "{f060}");
			}

			if (content.contains("f061")) {
				content = content.replaceAll("f061", "{f061}");
			}

			if (content.contains("f062")) {
				content = content.replaceAll("f062", "{f062}");
			}

			if (content.contains("f063")) {
				content = content.replaceAll("f063", "{f063}");
			}

			if (content.contains("f064")) {
				content = content.replaceAll("f064", "{f064}");
			}

			if (content.contains("f065")) {
				content = content.replaceAll("f065", "{f065}");
			}

			if (content.contains("f066")) {
				content = content.replaceAll("f066", "{f066}");
			}
			if (content.contains("f067")) {
				content = content.replaceAll("f067", "{f067}");
			}

			if (content.contains("f068")) {
				content = content.replaceAll("f068", "{f068}");
			}

			if (content.contains("f069")) {
				content = content.replaceAll("f069", "{f069}");
			}

			if (content.contains("f070")) {
				content = content.replaceAll("f070", "{f070}");
			}
			if (content.contains("f071")) {
				content = content.replaceAll("f071", "{f071}");
			}
			// The body is re-read line by line so lines holding image paths can be swapped for
			// attachment tags.
			InputStream is = StringUtils.getStringStream(content);
			BufferedReader br = new BufferedReader(new InputStreamReader(is));

			// StringBuilder 保存要发送的帖子内容
			final StringBuilder sb = new StringBuilder();
			try {
				String line = "";
				// 存放图片的list
				final List<FormFile> li = new ArrayList<FormFile>();

				while ((line = br.readLine()) != null) {
					if (line.contains("/external/images/media/")) {
						Uri u = Uri.parse("content://media" + line);

						String p = getImagePathByUri(u);
						Log.d("ddd", p);

						String puffix;
						// The extension is the last 5 chars for .jpeg and the last 4 otherwise,
						// e.g. "/x/a.png" gives ".png"; the upload name is a random code, 16
						// random chars and that extension.
						if (p.endsWith(".jpeg")) {
							puffix = p.substring(p.length() - 5);
						} else {
							puffix = p.substring(p.length() - 4);
						}
						String filename = StringUtils.getRandomCode()
								+ "" + StringUtils.getRandomString(16) + puffix;
							
						
						File file = new File(p);

						FormFile formFile = new FormFile(filename, file,
								"imagefile", "image/jpeg");
						li.add(formFile);

						sb.append("[attach]" + filename + "[/attach] " + "\n");


					}
					// Matches album paths produced by onActivityResult; the line itself is the
					// file path, so no lookup is needed.
					if (line.contains("/garrilor/images/")) {
						// 拍照或从相册选取后生成的本地图片路径，上传时存入formfile中
						String p = line;

						String puffix;
						if (p.endsWith(".jpeg")) {
							puffix = p.substring(p.length() - 5);
						} else {
							puffix = p.substring(p.length() - 4);
						}
						String filename = StringUtils.getRandomCode()
								+ "" + StringUtils.getRandomString(16) + puffix;


						File file = new File(p);
						FormFile formFile;

						// The part name is "imagefile" and the type is image/jpeg whatever the
						// extension is.
						formFile = new FormFile(filename, file, "imagefile",
								"image/jpeg");
						li.add(formFile);
						sb.append("[attach]" + filename + "[/attach] " + "\n");


					} else {
						sb.append(line + "\r\n");
					}
					Log.d("ddd", sb.toString());
				}

				// Network I/O runs off the main thread; sb, li and post_title are read here after
				// the loop has finished filling them.
				new Thread(new Runnable() {

					@Override
					public void run() {

						try {
							String uploadHost = PropertiesUtil.getServerAddress()+"publishThread.action";


							Map<String, String> map = new HashMap<String, String>();
							map.put("fid", fid);
							map.put("author", author);
							map.put("authorid", authorid);

							// Type is blank for the board whose title equals this literal or when
							// no category was picked; otherwise it is the chosen label.
							if (title.equals("帮委会")) {
								map.put("type", " ");
							}else if(bian_text1.equals(" ")){
								map.put("type", " ");
							}else {
								map.put("type", bian_text1);
							}
							map.put("width", "443");
							map.put("subject", post_title);
							// The message is passed through StringUtils.parseURLTag before
							// sending.
							map.put("message",
									StringUtils.parseURLTag(sb.toString()));
							// More than 9 attachments blocks the post; only a toast is shown, on
							// the UI thread since this is the worker thread.
							if (li.size() > 9) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(PublishThreadActivity.this,"最多上传9张图片", Toast.LENGTH_SHORT).show();
									}
								});

							} else {
								// Shows the progress dialog before the blocking upload; the
								// boolean result picks message 2 or 3.
								handler.sendEmptyMessage(1);

								boolean be = SocketHttpRequester.post(
										uploadHost, map, li);
								if (be) {
									handler.sendEmptyMessage(2);
								} else {
									handler.sendEmptyMessage(3);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Same as back_post: closes without setting a result code.
	 */
	public void back_pull(View view) {
		finish();
	}

	/**
	 * Decodes at full size (inSampleSize 1), then rotates by the EXIF angle. The result is stored
	 * in the bitmap field and returned, and callers save it as the rotate_ copy.
	 */
	public Bitmap changeImage(String path) {
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inSampleSize = 1;
		File file = new File(path);
		Bitmap cameraBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(),
				bitmapOptions);
		bitmap = cameraBitmap;
		int degree = readPictureDegree(path);
		bitmap = rotaingImageView(degree, bitmap);
		return bitmap;
	}

	/**
	 * 旋转图片
	 * 
	 * @param angle
	 * @param bitmap
	 * @return Bitmap
	 */
	private static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// With 90 or 270 degrees the output swaps width and height, e.g. 4000x3000 becomes
		// 3000x4000; filtering is on for smoother edges.
		matrix.postRotate(angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	/*
	 * 读取图片的旋转角度
	 */
	private static int readPictureDegree(String path) {
		// Only the three pure rotation tags map to an angle; normal, missing, flipped or
		// unreadable orientation all give 0, and an IOException also leaves 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	// 表情面板：两页gridview放在viewpager中
	private void initViewPager() {
		// Page one is filled right away from the first 15 expressionImages, so that array needs at
		// least 15 entries; page two stays empty until first shown.
		final LayoutInflater inflater = LayoutInflater.from(this);
		grids = new ArrayList<GridView>();
		gView1 = (GridView) inflater.inflate(R.layout.grid1, null);

		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 15; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", expressionImages[i]);
			listItems.add(listItem);
		}

		// 生成适配器的Item和动态数组对应的元素
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
				R.layout.singleexpression, new String[] { "image" },
				new int[] { R.id.image

				});

		gView1.setAdapter(simpleAdapter);
		gView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				BitmapFactory.decodeResource(
						getResources(),
						expressionImages[arg2 % expressionImages.length]);

				// The modulo keeps the index within the image array; the name lookup below uses
				// the raw position, so both arrays must cover every grid position.
				Drawable d = mCon.getResources().getDrawable(
						expressionImages[arg2 % expressionImages.length]);
				d.setBounds(0, 0, 80, 60);
				ImageSpan imageSpan = new ImageSpan(d);
				// The span text is the name without its first and last character, and the span
				// covers all of it, e.g. a 6-char name gives a 4-char text spanned 0 to 4.
				SpannableString spannableString = new SpannableString(
						expressionImageNames[arg2].substring(1,
								expressionImageNames[arg2].length() - 1));
				spannableString.setSpan(imageSpan, 0,
						expressionImageNames[arg2].length() - 2,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Emoticons are appended to the end of the body, not at the cursor the way
				// pictures are.
				edit1.append(spannableString);

			}
		});

		grids.add(gView1);

		gView2 = (GridView) inflater.inflate(R.layout.grid2, null);

		grids.add(gView2);
		// The pager shows the prebuilt grids in list order; instantiateItem returns the view
		// itself, which is why isViewFromObject can compare by identity.
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return grids.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(grids.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(grids.get(position));
				return grids.get(position);
			}
		};
		viewPager.setAdapter(mPagerAdapter);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	/**
	 * Swaps the page-dot drawables and fills the second emoticon grid; the other two callbacks
	 * only log.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			System.out.println("页面滚动" + arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			System.out.println("换页了" + arg0);
		}

		@Override
		public void onPageSelected(int arg0) {
			// Only pages 0 and 1 exist, matching the two grids added in initViewPager.
			switch (arg0) {
			case 0:
				page0.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				page1.setImageDrawable(getResources().getDrawable(
						R.drawable.page_unfocused));
				break;
			case 1:
				page1.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				page0.setImageDrawable(getResources().getDrawable(
						R.drawable.page_unfocused));

				// 第二页表情在首次选中时填充
				List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < 15; i++) {
					Map<String, Object> listItem = new HashMap<String, Object>();
					listItem.put("image", expressionImages1[i]);
					listItems2.add(listItem);
				}

				// 生成适配器的Item和动态数组对应的元素
				SimpleAdapter simpleAdapter = new SimpleAdapter(
						PublishThreadActivity.this, listItems2,
						R.layout.singleexpression, new String[] { "image" },
						new int[] { R.id.image });

				gView2.setAdapter(simpleAdapter);
				gView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						BitmapFactory
								.decodeResource(
										getResources(),
										expressionImages1[arg2
												% expressionImages1.length]);

						Drawable d = mCon.getResources().getDrawable(
								expressionImages1[arg2
										% expressionImages1.length]);
						d.setBounds(0, 0, 80, 60);
						ImageSpan imageSpan = new ImageSpan(d);
						SpannableString spannableString = new SpannableString(
								expressionImageNames1[arg2].substring(1,
										expressionImageNames1[arg2].length() - 1));
						spannableString.setSpan(imageSpan, 0,
								expressionImageNames1[arg2].length() - 2,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// As on page one, the spanned name text is appended to the end of the
						// body.
						edit1.append(spannableString);
						System.out.println("edit的内容 = " + spannableString);

					}
				});
				break;
			}
		}

	}

}
