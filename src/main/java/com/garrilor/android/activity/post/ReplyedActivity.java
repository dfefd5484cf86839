/*
 * A reply editor for a forum thread lets the user mix typed text, emoji from a two-page picker and
 * photos from the camera or the gallery, then posts the result. Launch extras pick plain-reply or
 * quote mode, and the logged-in author comes from shared preferences. Each picked photo is
 * rotated, shrunk and saved as a copy, then shown inline as an ImageSpan whose underlying text is
 * the copy's file path. On send, emoji codes are wrapped in braces and image-path lines become
 * attachment tags with files attached. A background thread posts the form, and its outcome goes to
 * the main-thread Handler through messages 1, 2 and 3.
 */
package com.garrilor.android.activity.post;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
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
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garrilor.android.R;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.utils.Expressions1;
import com.garrilor.android.utils.FileUtils;
import com.garrilor.android.utils.FormFile;
import com.garrilor.android.utils.KeyboardListenRelativeLayout;
import com.garrilor.android.utils.KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener;
import com.garrilor.android.utils.PictureUtil;
import com.garrilor.android.utils.PropertiesUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.utils.SocketHttpRequester;
import com.garrilor.android.utils.StringUtils;
import com.garrilor.android.vo.Content;
import com.garrilor.android.vo.ReplyVO;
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

/**
 * Callers open this with the extras flag, title, tid and fid. Flag "1" also needs reply_pid,
 * reply_authorid and reply_author, and flag "2" needs a serializable ReplyVO under "quote".
 */
public class ReplyedActivity extends BaseActivity {

	/**
	 * The leading zeros make these octal literals, so the codes are 0 and 1; onActivityResult
	 * tells the camera and gallery results apart by them.
	 */
	private static final int CAMERA_REQUEST_CODE = 000;
	private static final int IMAGE_REQUEST_CODE = 001;
	// 图片=========================
	private GridView gView1;// 表情
	private GridView gView2;// 表情
	private ArrayList<GridView> grids;
	private int[] expressionImages;// 表情
	private int[] expressionImages1;
	private String[] expressionImageNames;
	private String[] expressionImageNames1;
	private Context mCon;
	private ImageView page0; // /////page=========================
	private ImageView page1;
	private Context context;
	private ViewPager viewPager;
	private ImageView camera;// 拍照
	/**
	 * Set true when the keyboard listener reports state -3 and false on -2.
	 */
	private boolean hideAllMenu = false;
	private LinearLayout page_select;/////// page========================
	private ImageView btn;
	private TextView reply;
	private EditText edit1;
	/**
	 * Absolute path of the file the camera was asked to write. It is set by createImageFile and
	 * read back in onActivityResult, so it only matches the latest capture request.
	 */
	private String mCurrentPhotoPath;
	private PushAgent mPushAgent;
	/**
	 * Holds the last bitmap produced by changeImage, which overwrites it on every call.
	 */
	private Bitmap bitmap;
	/**
	 * Thread ids, author data and the mode flag, filled once by initData and later read by the
	 * upload thread when it builds the form.
	 */
	String tid, pid, fid, title, authorid, author, reply_pid, reply_authorid,
			reply_author, flag, textview_classification;
	EditText edittext_title1;
	private ReplyVO replyVO;
	KeyboardListenRelativeLayout relativeLayout;
	private SharedPreferencesUtil preferencesUtil;
	private SweetAlertDialog sweetDialog;
	/**
	 * Display size in pixels, captured by initView and used by compressBySize to fit inline images
	 * to the screen.
	 */
	private int screen_width, screen_hight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reply_post);
		ViewUtils.inject(this);
		mCon = this;
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		// The order matters: findViewById loads the emoji arrays and views that initViewPager
		// uses. initData sets context and authorid, which gallery picks and photo file names need,
		// and initView must run before any image is scaled.
		findViewById();
		initData();
		initView();
		initViewPager();
	}

	@Override
	public void initView() {
		// The raw display metrics include the full screen width, so scaled images are sized
		// against the whole display, not the editor's own width.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screen_width = dm.widthPixels;
		screen_hight = dm.heightPixels;
	}

	// 打开照相
	public void camera_btn(View view) {
		// If creating the file fails, the intent still starts without EXTRA_OUTPUT, and
		// mCurrentPhotoPath keeps whatever value it had before.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(createImageFile()));
		} catch (IOException e) {
			e.printStackTrace();
		}
		startActivityForResult(intent, CAMERA_REQUEST_CODE);
	}

	// 打开图库
	public void image_btn(View view) {
		// ACTION_GET_CONTENT returns a content Uri in the result data, and onActivityResult turns
		// it into a file path.
		Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
		getImage.setType("image/*");
		startActivityForResult(getImage, IMAGE_REQUEST_CODE);
	}

	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
		// Create an image file name
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		// The name takes the form images_<authorid>_<yyyyMMdd_HHmmss>.jpg, so two captures in the
		// same second by the same user would share a name.
		String timeStamp = dateFormat.format(new Date());
		String imageFileName = "images_" + authorid + "_" + timeStamp + ".jpg";
		File image = new File(PictureUtil.getAlbumDir(), imageFileName);
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	// 获取图片路径 响应startActivityForResult
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches run the same pipeline. The source photo is rotated upright, saved as
		// rotate_<name>, reduced by getSmallBitmap and saved as small_rotate_<name>. That small
		// file is decoded, scaled to the screen and inserted at the cursor with line breaks around
		// it.
		super.onActivityResult(requestCode, resultCode, data);
		// 打开相机
		if (requestCode == CAMERA_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					File f = new File(mCurrentPhotoPath);
					// Registers the full-size capture with the device gallery before the working
					// copies are made.
					PictureUtil.galleryAddPic(this, mCurrentPhotoPath,
							f.getName());
					// changeImage decodes at full size, so this bitmap can be large; it is
					// recycled at the end of the branch.
					Bitmap tem_bit = changeImage(mCurrentPhotoPath);
					FileOutputStream fos = new FileOutputStream(new File(
							PictureUtil.getAlbumDir(), "rotate_" + f.getName()));
					// 在保存到文件
					tem_bit.compress(Bitmap.CompressFormat.JPEG, 90, fos);
					// Rebuilds the path of the file just written, so getSmallBitmap reads the
					// rotated copy, not the raw capture.
					String filePath = PictureUtil.getAlbumDir() + "/rotate_"
							+ f.getName();
					File f2 = new File(filePath);
					Bitmap bm = PictureUtil.getSmallBitmap(filePath);
					FileOutputStream fos1 = new FileOutputStream(new File(
							PictureUtil.getAlbumDir(), "small_" + f2.getName()));
					bm.compress(Bitmap.CompressFormat.JPEG, 90, fos1);

					String new_Path = PictureUtil.getAlbumDir() + "/small_"
							+ f2.getName();
					File small_file = new File(new_Path);
					// The bitmap shown inline comes from the saved small file, and the span's text
					// is that file's path, which replyPost later matches to attach the file.
					Bitmap b1 = BitmapFactory.decodeFile(new_Path);
					Bitmap b2 = compressBySize(b1);
					// The line breaks put the image path on its own line, because replyPost turns
					// a line into an attachment only when the whole line is the path.
					edit1.append("\r\n");// 在前后各插入一个回车符号
					insertIntoEditText(getBitmapMimeByPath(b2, new_Path));
					edit1.append("\r\n");

					// 把内存清理
					if (tem_bit != null) {
						tem_bit.recycle();
					}
					if (b1 != null) {
						b1.recycle();
					}
					if (bm != null) {
						bm.recycle();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				// A cancelled or failed capture leaves an empty or partial file at the requested
				// path, so it is removed.
				PictureUtil.deleteTempFile(mCurrentPhotoPath);
			}
		}

		// 打开图库
		if (requestCode == IMAGE_REQUEST_CODE && Activity.RESULT_OK == resultCode) {
			if (data != null) {
				try {
					Uri uri = data.getData();
					// <-----------------压缩 图片------------------->
					String path = null;
					// On KitKat and later, document-provider Uris have no DATA column to query, so
					// resolution goes through FileUtils.getPath with the Context stored by
					// initData. Older versions query the media store directly.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						path = FileUtils.getPath(context, uri);
					} else {
						path = getImagePathByUri(uri);
					}

					File f = new File(path);
					// From here on the steps match the camera branch, except that the source is
					// the picked file and nothing is added to the gallery.
					Bitmap tem_bit = changeImage(path);
					FileOutputStream fos = new FileOutputStream(new File(
							PictureUtil.getAlbumDir(), "rotate_" + f.getName()));
					// 在保存到文件
					tem_bit.compress(Bitmap.CompressFormat.JPEG, 90, fos);
					String filePath = PictureUtil.getAlbumDir() + "/rotate_"
							+ f.getName();
					File f2 = new File(filePath);

					Bitmap bm = PictureUtil.getSmallBitmap(filePath);
					FileOutputStream fos1 = new FileOutputStream(new File(
							PictureUtil.getAlbumDir(), "small_" + f2.getName()));
					bm.compress(Bitmap.CompressFormat.JPEG, 90, fos1);

					String new_Path = PictureUtil.getAlbumDir() + "/small_"
							+ f2.getName();
					File small_file = new File(new_Path);
					Bitmap b1 = BitmapFactory.decodeFile(new_Path);
					Bitmap b2 = compressBySize(b1);
					// 先把回车\n 符导入EditView中
					edit1.append("\n");
					// Uses bare "\n" separators, unlike the camera branch's "\r\n". Both split
					// into lines the same way when replyPost reads the text back.
					insertIntoEditText(getBitmapMimeByPath(b2, new_Path));
					edit1.append("\n");
					// 导入后在加回车\n 符

					// 把内存清理
					if (tem_bit != null) {
						tem_bit.recycle();
					}
					if (b1 != null) {
						b1.recycle();
					}
					if (bm != null) {
						bm.recycle();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * 通过Uri获取path
	 * 
	 * @param selectedVideoUri
	 * @return String Image path
	 */
	public String getImagePathByUri(Uri selectedVideoUri) {
		// Works only for Uris whose provider exposes MediaStore's DATA column. A null cursor, an
		// empty result or a missing column throws instead of returning null.
		ContentResolver cr = getContentResolver();
		Cursor cursor = cr.query(selectedVideoUri, null, null, null, null);
		// Only the first row is read, since a single-item Uri yields at most one row.
		cursor.moveToFirst();
		return cursor.getString(cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
	}

	// 把一张Bitmap图片转化为Spannable字符串
	private SpannableString getBitmapMimeByUri(Bitmap pic, Uri u) {
		String path = u.getPath();// u 是上下文传过来的Uri
		SpannableString ss = new SpannableString(path);
		ImageSpan span = new ImageSpan(this, pic);
		ss.setSpan(span, 0, path.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	// 把一张Bitmap图片转化为Spannable字符串
	private SpannableString getBitmapMimeByPath(Bitmap pic, String path) {
		// The span covers the whole path, so the field shows the picture while its text, and
		// whatever getText().toString() returns, stays the file path.
		SpannableString ss = new SpannableString(path);
		ImageSpan span = new ImageSpan(this, pic);
		ss.setSpan(span, 0, path.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	// 将字符串添加到EditText中;光标显示在图片的后面
	private void insertIntoEditText(SpannableString ss) {
		Editable et = edit1.getText();// 先获取edittext中的内容
		// Inserting at the selection start puts the image where the cursor is, not at the end of
		// the text.
		int start = edit1.getSelectionStart();
		et.insert(start, ss); // 设置ss要添加的位置
		// Setting the text back resets the cursor, so the next line restores it to just past the
		// inserted span. For example, a start of 10 and a path of 40 characters leave the cursor
		// at 50.
		edit1.setText(et);
		edit1.setSelection(ss.length() + start);
	}

	// 根据屏幕实际宽度来调节图片的大小以适应屏幕
	private Bitmap compressBySize(Bitmap bit) {
		int hight, width;
		// Expects a non-null bitmap with non-zero width and height; a failed decode upstream or a
		// zero dimension makes this throw.
		int bmpWidth = bit.getWidth();
		int bmpHeight = bit.getHeight();
		// Landscape images are scaled to three quarters of the screen width and keep their aspect
		// ratio. On a 1080x1920 screen, an 800x600 bitmap becomes 810 wide and 1080*600/800*3/4 =
		// 607 high, using integer division left to right.
		if (bmpWidth > bmpHeight) {
			hight = screen_width * bmpHeight / bmpWidth * 3 / 4;
			width = screen_width * 3 / 4;
		} else {
			width = screen_hight / 2 * bmpWidth / bmpHeight * 3 / 4;
			hight = screen_hight / 2 * 3 / 4;
		}

		// Portrait or square images use three quarters of half the screen height. On the same
		// screen, a 600x800 bitmap becomes 960*600/800*3/4 = 540 wide and 720 high, and filtering
		// smooths the result.
		Bitmap bitmap = Bitmap.createScaledBitmap(bit, width, hight, true);
		return bitmap;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void findViewById() {
		// The two image and name arrays feed the two picker pages. Each name lines up by index
		// with its image, which the click handlers rely on.
		expressionImages = Expressions1.expressionImgs;
		expressionImageNames = Expressions1.expressionImgNames;

		expressionImages1 = Expressions1.expressionImgs1;
		expressionImageNames1 = Expressions1.expressionImgNames1;
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// 实例化底部page
		page0 = (ImageView) findViewById(R.id.page0_select);
		page1 = (ImageView) findViewById(R.id.page1_select);
		page_select = (LinearLayout) findViewById(R.id.page_select);
		relativeLayout = (KeyboardListenRelativeLayout) findViewById(R.id.keyboardRelativeLayout);
		// State -3 only records that the keyboard is up. State -2 brings the emoji pager and its
		// page dots back, because opening the editor hid them.
		relativeLayout.setOnKeyboardStateChangedListener(new IOnKeyboardStateChangedListener() {
			@Override
			public void onKeyboardStateChanged(int state) {
				switch (state) {
				case -3:
					// 键盘显示
					hideAllMenu = true;
					break;
				case -2:
					// 键盘收起后重新显示表情页
					viewPager.setVisibility(View.VISIBLE);
					page_select.setVisibility(View.VISIBLE);
					hideAllMenu = false;
					break;
				default:
					break;
				}
			}
		});

		btn = (ImageView) findViewById(R.id.image_btn);
		camera = (ImageView) findViewById(R.id.camera_btn);
		reply = (TextView) findViewById(R.id.reply_forum_post_text);
		edit1 = (EditText) findViewById(R.id.post_edit);
		// 一开始设置 edit文本框不获取焦点，防止自动弹出输入法
		edit1.setFocusable(false);
		// The field starts unfocusable, so the first tap arrives here as a click. Focus, the
		// keyboard and hiding the emoji pager are all switched on in one step.
		edit1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 打开文本框 并获取焦点， 开始输入
				edit1.setFocusable(true);
				edit1.setFocusableInTouchMode(true);
				edit1.requestFocus();
				edit1.findFocus();
				// 打开输入法，显示键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(edit1, 0);
				page_select.setVisibility(View.GONE);
				viewPager.setVisibility(View.GONE);
			}
		});
		// 获得焦点时收起表情页
		edit1.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean hasfocus) {
				// Any time the field gains focus the pager is hidden again. getCurrentFocus() is
				// the field itself here, so its window token is the one passed to the input
				// method.
				if (hasfocus) {
					viewPager.setVisibility(View.GONE);
					page_select.setVisibility(View.GONE);

					// 收起输入法键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
				}
			}
		});

	}

	/**
	 * Runs before any photo is taken or sent: authorid names the camera files, and every field
	 * read here goes into the upload form.
	 */
	protected void initData() {
		context = this;
		// 获取登录者的authorid ,author
		preferencesUtil = new SharedPreferencesUtil(context);
		author = preferencesUtil.get("author");
		authorid = preferencesUtil.get("uid");
		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");
		title = intent.getStringExtra("title");
		// Calling equals on flag means a launch without the "flag" extra throws at this point.
		// Only "1" and "2" fill the reply_* fields; any other value leaves them null.
		if (flag.equals("2")) {// 引用
			replyVO = (ReplyVO) intent.getSerializableExtra("quote");
			reply_pid = replyVO.getReply_id();
			reply_authorid = replyVO.getReply_authorid();
			reply_author = replyVO.getReply_author();
		}
		if (flag.equals("1")) {// 回复
			reply_pid = intent.getStringExtra("reply_pid");
			reply_authorid = intent.getStringExtra("reply_authorid");
			reply_author = intent.getStringExtra("reply_author");
		}
		// tid and fid are read in every mode, since the upload form always sends them.
		tid = intent.getStringExtra("tid");
		fid = intent.getStringExtra("fid");
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics calls are paired, so each visible span of this screen is recorded as a
		// session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// =========发表回复============
	@OnClick(R.id.reply_forum_post_text)
	public void replyPost(View view) {
		// Byte length zero is true exactly when the text is empty; a reply of only spaces or line
		// breaks is still sent.
		if (edit1.getText().toString().getBytes().length == 0) {
			Toast.makeText(this, "回复内容不可为空", Toast.LENGTH_SHORT).show();
		} else {// 回复内容不为空
			// Every code f000 through f071 found anywhere in the plain text is wrapped in braces,
			// including codes the user typed by hand. For example, "hif005" becomes "hi{f005}".
			// Because a braced code still contains its bare form, running a replacement twice
			// would double the braces, so each code is replaced only once.
			String content = edit1.getText().toString();
			System.out.println("文本框中的内容...." + content);
			// 对f000等表情编码前后加一个{}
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
			// 按行解析内容，图片路径转为附件
			InputStream is = StringUtils.getStringStream(content);
			// The text is reread line by line. Lines holding an image path become [attach] tags
			// with a FormFile queued, and other lines are copied with a "\r\n" ending.
			BufferedReader br = new BufferedReader(new InputStreamReader(is));// 从字符输入流读取文本
			final StringBuilder sb = new StringBuilder();// 构造字符串builder
			try {
				String line = null;
				final List<FormFile> li = new ArrayList<FormFile>();
				while ((line = br.readLine()) != null) {
					String path = null;
					String puffix = null;
					// This form comes from a media-store Uri path. It is rebuilt into a content
					// Uri and resolved to the real file through the DATA column.
					if (line.contains("/external/images/media/")) {
						Uri u = Uri.parse("content://media" + line);
						path = getImagePathByUri(u);
						// The suffix keeps the extension: the last five characters for ".jpeg",
						// otherwise the last four, as in ".jpg" or ".png". Every file is still
						// sent with the MIME type image/jpeg.
						if (path.endsWith(".jpeg")) {
							puffix = path.substring(path.length() - 5);
						} else {
							puffix = path.substring(path.length() - 4);
						}
						// Each attachment gets a fresh random server-side name. The same name
						// appears in the message tag and in the FormFile, so the server can match
						// the two.
						String filename = StringUtils.getRandomCode()
								+ StringUtils.getRandomString(16) + puffix;
						File file = new File(path);
						FormFile formFile = new FormFile(filename, file,
								"imagefile", "image/jpeg");
						li.add(formFile);
						String it = "[attach]" + filename + "[/attach] \n";
						sb.append(it);
					}
					// Paths of the small copies saved by onActivityResult contain this folder
					// marker, so they are used as-is without a media-store lookup.
					if (line.contains("/garrilor/images/")) {
						path = line;
						if (path.endsWith(".jpeg")) {
							puffix = path.substring(path.length() - 5);
						} else {
							puffix = path.substring(path.length() - 4);
						}
						String filename = StringUtils.getRandomCode()
								+ StringUtils.getRandomString(16) + puffix;
						File file = new File(path);
						FormFile formFile = new FormFile(filename, file,
								"imagefile", "image/jpeg");
						li.add(formFile);
						String it = "[attach]" + filename + "[/attach] \n";
						sb.append(it);
					} else {
						// Text lines regain a "\r\n" ending, since readLine strips the original
						// line break.
						sb.append(line + "\r\n");
					}
				}

				System.out.println("解析后的内容......" + sb.toString());

				// The post runs off the main thread because SocketHttpRequester.post does network
				// I/O. UI changes go through runOnUiThread or the handler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// 图片上传地址
							String uploadHost = PropertiesUtil
									.getServerAddress() + "publishReply.action";
							Map<String, String> map = new HashMap<String, String>();
							map.put("fid", fid);
							map.put("tid", tid);
							map.put("author", author);
							map.put("authorid", authorid);
							map.put("width", "443");
							map.put("reply_pid", reply_pid); // 引用帖的id

							map.put("reply_authorid", reply_authorid); // 引用帖者的id

							map.put("reply_author", reply_author); // 引用帖者的姓名

							map.put("title", title); // 主题帖的标题
							// 拼出规范格式的消息转id回复
							if (!flag.equals("1")) {// 表示引用,拼成显示格式的消息
								// Quote mode builds the quoted excerpt from the ReplyVO's content
								// items and skips those whose type is not "0". Each text item
								// overwrites str, so only the last one is kept.
								List<Content> list = replyVO.getReply_content();
								String str = "";
								for (Content content : list) {
									if (content.getType().equals("0")) {
										// Long quotes are cut using bytes for the test and
										// characters for the cut. For example, 40 Chinese
										// characters are 120 UTF-8 bytes, which is at least 99, so
										// the first 40 characters (fewer than 49) are kept and
										// "......" is added.
										if (content.getInfo().getBytes().length >= 99) {
											str = content.getInfo().substring(0,
													Math.min(49, content.getInfo().length()))
													+ "......";
										} else {
											str = content.getInfo();
										}
									} else {
										continue;
									}
								}

								String time = StringUtils
										.unixTimestamp2normal(replyVO
												.getPosts_date());
								// The quote block puts the quoted author and date on a linked
								// header line, then the excerpt, then the user's own text after
								// parseURLTag.
								String msg = "  [quote][size=2][url=forum.php?mod=redirect&goto=findpost&pid="
										+ replyVO.getReply_id()
										+ "&ptid="
										+ tid
										+ "][color=#999999]"
										+ replyVO.getReply_author()
										+ " 发表于 "
										+ time
										+ "[/color][/url][/size] \n"
										+ str
										+ " [/quote] \r\n "
										+ StringUtils.parseURLTag(sb.toString());
								map.put("message", msg);
							} else
								map.put("message",
										StringUtils.parseURLTag(sb.toString()));
							// More than nine attachments stops the post with only a toast. The
							// text stays in the field, so the user can remove images and try
							// again.
							if (li.size() > 9) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(ReplyedActivity.this,
												"最多上传9张图片", Toast.LENGTH_SHORT)
												.show();
									}
								});
							} else {
								// Message 1 is always sent before 2 or 3, so the progress dialog
								// exists by the time either of them dismisses it.
								handler.sendEmptyMessage(1);// 请求上传web
								boolean be = SocketHttpRequester.post(
										uploadHost, map, li);
								Log.d("ddd", "be-----------" + be);
								if (be) {
									handler.sendEmptyMessage(2);// 上传完成
								} else {
									handler.sendEmptyMessage(3);// 上传失败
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
	 * 读取图片并按拍摄角度旋转
	 * 
	 * @param path
	 * @return
	 */
	public Bitmap changeImage(String path) {
		// A sample size of 1 decodes at full resolution. A path that does not decode yields null,
		// and the rotation step then throws.
		Options bitmapOptions = new Options();
		bitmapOptions.inSampleSize = 1; // 按原尺寸解码
		File file = new File(path);
		Bitmap cameraBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(),
				bitmapOptions);
		bitmap = cameraBitmap;

		// =================================图片旋转处理=starting===========================
		int degree = readPictureDegree(path);
		// Rotating makes a new bitmap, and the result replaces the field value. The unrotated
		// bitmap is not recycled here.
		bitmap = rotaingImageView(degree, bitmap);// 直接生成了旋转处理了的图片
		// =================================图片旋转处理=ending===========================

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
		// A 90 or 270 degree turn swaps the output's width and height, so a 4000x3000 capture
		// comes out 3000x4000.
		matrix.postRotate(angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	private static int readPictureDegree(String path) {
		// Stays 0 when the EXIF data cannot be read or when the orientation is normal, mirrored or
		// unknown, so those images are left unrotated.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three plain rotation tags are mapped. Each one gives the clockwise turn
			// that brings the image upright.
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

	/**
	 * Created as a field on the main thread, so its messages run on the UI thread even when sent
	 * from the upload thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 1 shows a cancelable progress dialog and keeps it in sweetDialog so that
			// messages 2 and 3 can close it.
			if (msg.what == 1) {
				sweetDialog = new SweetAlertDialog(ReplyedActivity.this,
						SweetAlertDialog.PROGRESS_TYPE).setTitleText("回复中...");
				sweetDialog.show();
				sweetDialog.setCancelable(true);
				sweetDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
			}
			// On success the dialog closes and is_reply is saved as "true" in preferences. The
			// caller then receives result code 1 before this screen closes.
			if (msg.what == 2) {
				sweetDialog.dismiss();
				Map<String, String> map = new HashMap<String, String>();
				map.put("is_reply", "true");
				preferencesUtil.add(map);
				setResult(1);// 回复成功，通知上一页刷新
				finish();
			}
			// On failure the screen stays open with the text intact, so the user can send again.
			if (msg.what == 3) {
				sweetDialog.dismiss();
				Toast.makeText(ReplyedActivity.this, "回复失败,请重试",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Reads the source string as a numeric drawable resource id; a non-numeric source throws
	 * NumberFormatException. Every image is drawn at a fixed 80x60.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
	    @Override
	    public Drawable getDrawable(String source) {
	        // Integer.parseInt accepts only decimal digits with an optional sign.
	        int id = Integer.parseInt(source);
	        // 根据id从资源文件中获取图片对象
	        Drawable d = mCon.getResources().getDrawable(id);
	        d.setBounds(0, 0, 80, 60);
	        return d;
	    }
	};

	/**
	 * Closes without setResult, so the caller gets the default cancelled result and does not
	 * refresh.
	 */
	public void back_reply(View view) {
		finish();
	}

	/**
	 * 初始化viewpager,加载两页表情,并初始化监听
	 */
	private void initViewPager() {
		// The first page is filled at once. The second page's adapter is only attached when that
		// page is selected, in GuidePageChangeListener.
		LayoutInflater inflater = LayoutInflater.from(this);
		grids = new ArrayList<GridView>();
		gView1 = (GridView) inflater.inflate(R.layout.grid1, null);
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		// Assumes each expression array has at least 15 entries; a shorter array throws here.
		for (int i = 0; i < 15; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", expressionImages[i]);
			listItems.add(listItem);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
				R.layout.singleexpression, // ImageView， 显示的资源
				new String[] { "image" }, new int[] { R.id.image });
		gView1.setAdapter(simpleAdapter);
		gView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Wrapping the position with modulo keeps the image index inside the array. The
				// name lookup below uses the raw position, so both arrays must be the same length.
				BitmapFactory.decodeResource(getResources(),
						expressionImages[arg2 % expressionImages.length]);
		         Drawable d = mCon.getResources().getDrawable(expressionImages[arg2 % expressionImages.length]);
		         d.setBounds(0, 0, 80, 60);
				ImageSpan imageSpan = new ImageSpan(d);
				// The inserted text is the emoji name without its first and last characters. The
				// span covers that whole shortened text, length minus 2, so the field shows the
				// picture while the underlying text is the code that replyPost wraps in braces.
				SpannableString spannableString = new SpannableString(
						expressionImageNames[arg2].substring(1,
								expressionImageNames[arg2].length() - 1));
				spannableString.setSpan(imageSpan, 0,
						expressionImageNames[arg2].length() - 2,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 名称去掉首尾字符后的长度
				edit1.append(spannableString);
				System.out.println("edit的内容 = " + spannableString);
			}
		});
		grids.add(gView1);

		// The second grid starts with no adapter and shows empty until its page is selected.
		gView2 = (GridView) inflater.inflate(R.layout.grid2, null);
		grids.add(gView2);

		// The two grids are created once and reused. instantiateItem adds the grid and returns it
		// as the page key, and isViewFromObject matches pages by identity.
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
		// 设置适配器
		viewPager.setAdapter(mPagerAdapter);
		// Page changes update the page dots and fill the second grid.
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	/**
	 * The two scroll callbacks only log. Page selection swaps the focused and unfocused dot images
	 * between page0 and page1.
	 */
	class GuidePageChangeListener implements OnPageChangeListener {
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
			switch (arg0) {
			case 0: // 当前页在第一页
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

				// A new adapter and click listener are built each time page 1 is selected, so
				// coming back to it rebuilds the grid with the same 15 items.
				List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < 15; i++) {
					Map<String, Object> listItem = new HashMap<String, Object>();
					listItem.put("image", expressionImages1[i]);
					listItems.add(listItem);
				}
				SimpleAdapter simpleAdapter = new SimpleAdapter(
						ReplyedActivity.this, listItems,
						R.layout.singleexpression, // ImageView， 显示的资源
						new String[] { "image" }, new int[] { R.id.image });
				gView2.setAdapter(simpleAdapter);
				// Works like the first page's handler but reads the second image and name arrays,
				// so those two must also be the same length.
				gView2.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						BitmapFactory
								.decodeResource(
										getResources(),
										expressionImages1[arg2
												% expressionImages1.length]);
				         Drawable d = mCon.getResources().getDrawable(expressionImages1[arg2 % expressionImages1.length]);
				         d.setBounds(0, 0, 80, 60);
						ImageSpan imageSpan = new ImageSpan(d);
						SpannableString spannableString = new SpannableString(
								expressionImageNames1[arg2].substring(1,
										expressionImageNames1[arg2].length() - 1));
						spannableString.setSpan(imageSpan, 0,
								expressionImageNames1[arg2].length() - 2,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 名称去掉首尾字符后的长度
						edit1.append(spannableString);
						System.out.println("edit的内容 = " + spannableString);
					}
				});
				break;
			}
		}

	}
}
