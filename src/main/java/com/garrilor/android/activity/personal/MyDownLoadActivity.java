/*
 * Lists the files a logged-in user has downloaded under a per-user folder on external storage and
 * lets the user open or delete them. onCreate builds the folder from the static base path plus the
 * stored uid; if it exists, getFiles walks it recursively, filling three parallel lists (full
 * path, name, size) that must stay index-aligned, then findViewById binds them to the adapter and
 * click handlers, and initView adds long-press deletion. PDFs open in FileReadActivity; other
 * types go through a dialog and an ACTION_VIEW intent chosen by extension. The static name and the
 * position field carry the chosen item from a click into the later dialog callback.
 */
package com.garrilor.android.activity.personal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.garrilor.android.R;
import com.garrilor.android.adapter.DownLoadAdapter;
import com.garrilor.android.base.BaseActivity;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;

public class MyDownLoadActivity extends BaseActivity {

    /**
     * Base download folder, set once in the static block when the class loads; each user's files
     * sit in a subfolder named by their uid.
     */
    public static String path;
    private ListView download_listview;
    private SharedPreferencesUtil preferencesUtil;// 获取登录后的信息
    private static DownLoadAdapter adapter;// 下载资料的
    private RelativeLayout meiyouxiazai_image;
    /**
     * Full path of every found file; the same index in all_files2 (file name) and all_files3 (size
     * in bytes as text) describes the same file.
     */
    private ArrayList<String> all_files;
    private PushAgent mPushAgent;

    static {
        // Built from the external storage root, so the path ends with "/garrilor/files/" and a uid
        // plus "/" can be appended directly.
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        path = sdcardPath + "/garrilor/files/";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉Activity自带的Title
        setContentView(R.layout.activity_my_down_load);
        setNeedBackGesture(true);// 允许手势关闭本页面
        preferencesUtil = new SharedPreferencesUtil(MyDownLoadActivity.this);
        // The uid stored at login picks the subfolder, so each user sees only their own downloads.
        File file = new File(path + preferencesUtil.get("uid") + "/");// 先判断目录存不存在
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();

        download_listview = (ListView) findViewById(R.id.download_listview);
        meiyouxiazai_image = (RelativeLayout) findViewById(R.id.none_notice_down);
        all_files = new ArrayList<String>();
        // When the folder is missing, no adapter or listeners are set up and only the empty notice
        // is shown.
        if (!file.exists()) { // 目录不存在时显示无下载提示
            meiyouxiazai_image.setVisibility(View.VISIBLE);
        } else {
            // getFiles must run before initView, since the long-press handler indexes the lists
            // that getFiles fills.
            getFiles(file);
            initView();
        }

    }

    /**
     * Parallel to all_files: names shown in the list and passed to the adapter.
     */
    ArrayList<String> all_files2 = new ArrayList<String>();
    ArrayList<String> all_files3 = new ArrayList<String>();

    // 取出文件夹里所有文件
    private ArrayList<String> getFiles(File file2) {
        // Files are added in the order listFiles returns them, and a subfolder's files are
        // inserted at the point where that subfolder is met.
        File[] files = file2.listFiles();
        for (File f : files) {
            if (f.isFile()) {
                all_files.add(f + "");
                all_files2.add(f.getName());
                all_files3.add(f.length() + "");

            } else if (f.isDirectory()) { // 获得文件夹（即当前路径）中的目录
                // Unreadable subfolders are skipped rather than descended into.
                if (f.canRead()) {
                    getFiles(f);
                    // 递归，层层深入直到找到文档文件
                }
            }

        }

        // Runs at the end of every call, recursive ones included, so the adapter is rebuilt once
        // per folder; the outermost call finishes last, leaving the adapter bound to the complete
        // lists.
        findViewById();
        return all_files;

    }

    // 返回键
    public void back_download(View view) {
        finish();
    }

    // 文件夹里文件的单击事件
    @Override
    protected void findViewById() {
        // The adapter gets the name and size lists, while clicks look up the full path in
        // all_files by the same position.
        adapter = new DownLoadAdapter(all_files2, MyDownLoadActivity.this, all_files3);
        download_listview.setAdapter(adapter);

        // 列表项点击
        adapter.setAdapterItemClickListener(new DownLoadAdapter.OnAdapterItemClickListener() {
            @Override
            public void onItemClick(final int position) {

                // Stored in the static field so the dialog callback, which runs later, can still
                // reach the chosen path.
                name = all_files.get(position);
                // Strips the user folder prefix; with uid 42, ".../garrilor/files/42/sub/a.pdf"
                // becomes "sub/a.pdf", the relative name FileReadActivity receives.
                String aa = name.replace(path + preferencesUtil.get("uid") + "/", "");
                // Only PDFs are previewed inside the app; every other extension goes through the
                // dialog below.
                if (aa.endsWith(".pdf")) {
                    Intent intent = new Intent(MyDownLoadActivity.this, FileReadActivity.class);
                    intent.putExtra("name", aa);
                    startActivity(intent);
                } else {
                    // The open action is wired to the dialog's cancel button, and the confirm
                    // button only dismisses it.
                    new SweetAlertDialog(MyDownLoadActivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText("查看").setContentText("此文件无法预览，请使用其他工具打开...")
                            .setCancelText(" 确认  ").setConfirmText(" 取消  ").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            File filepath = new File(name);
                            // The extension picks the MIME type; .doc and .docx share the Word
                            // type, .xls and .xlsx the Excel type, .ppt and .pptx the PowerPoint
                            // type.
                            if (aa.endsWith(".png")) { // 图片
                                intent.setDataAndType(Uri.fromFile(filepath), "image/*");
                            } else if (aa.endsWith(".doc")) { // doc
                                intent.setDataAndType(Uri.fromFile(filepath), "application/msword");
                            } else if (aa.endsWith(".docx")) {// docx
                                intent.setDataAndType(Uri.fromFile(filepath), "application/msword");
                            } else if (aa.endsWith(".xls")) { // Excel
                                intent.setDataAndType(Uri.fromFile(filepath), "application/vnd.ms-excel");
                            } else if (aa.endsWith(".xlsx")) { // Excel
                                intent.setDataAndType(Uri.fromFile(filepath), "application/vnd.ms-excel");
                            } else if (aa.endsWith(".ppt")) { // ppt
                                intent.setDataAndType(Uri.fromFile(filepath), "application/vnd.ms-powerpoint");
                            } else if (aa.endsWith(".pptx")) { // ppt
                                intent.setDataAndType(Uri.fromFile(filepath), "application/vnd.ms-powerpoint");
                            } else {
                                // Unknown extensions show a toast and return before startActivity,
                                // so no intent is sent.
                                Toast.makeText(MyDownLoadActivity.this, "文件格式不识别...", 1000).show();
                                return;
                            }
                            startActivity(intent);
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

        // item
        download_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int postion, long id) {
                // Same handling as the adapter's item listener above, here for taps delivered by
                // the ListView itself.
                name = all_files.get(postion);
                String aa = name.replace(path + preferencesUtil.get("uid") + "/", "");
                if (aa.endsWith(".pdf")) {
                    Intent intent = new Intent(MyDownLoadActivity.this, FileReadActivity.class);
                    intent.putExtra("name", aa);
                    startActivity(intent);
                } else {
                    new SweetAlertDialog(MyDownLoadActivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText("查看").setContentText("此文件无法预览，请使用其他工具打开...")
                            .setCancelText(" 确认  ").setConfirmText(" 取消  ").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            File filepath = new File(name);
                            if (aa.endsWith(".png")) { // 图片
                                intent.setDataAndType(Uri.fromFile(filepath), "image/*");
                            } else if (aa.endsWith(".doc")) { // doc
                                intent.setDataAndType(Uri.fromFile(filepath), "application/msword");
                            } else if (aa.endsWith(".docx")) {// docx
                                intent.setDataAndType(Uri.fromFile(filepath), "application/msword");
                            } else if (aa.endsWith(".xls")) { // Excel
                                intent.setDataAndType(Uri.fromFile(filepath), "application/vnd.ms-excel");
                            } else if (aa.endsWith(".xlsx")) { // Excel
                                intent.setDataAndType(Uri.fromFile(filepath), "application/vnd.ms-excel");
                            } else if (aa.endsWith(".ppt")) { // ppt
                                intent.setDataAndType(Uri.fromFile(filepath), "application/vnd.ms-powerpoint");
                            } else if (aa.endsWith(".pptx")) { // ppt
                                intent.setDataAndType(Uri.fromFile(filepath), "application/vnd.ms-powerpoint");
                            } else {
                                Toast.makeText(MyDownLoadActivity.this, "文件格式不识别...", 1000).show();
                                return;
                            }
                            startActivity(intent);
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

    }

    // 文件夹里文件的长按事件
    @Override
    protected void initView() {
        // 长按删除本地文件
        download_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved to a field because the delete dialog's callback runs after this method has
                // returned.
                MyDownLoadActivity.this.position = position;
                name = all_files.get(position);
                new SweetAlertDialog(MyDownLoadActivity.this).setTitleText("删除？").setContentText("您确定要删除该附件...").setCancelText("删 除")
                        .setConfirmText("取 消").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        // The same index is removed from all three lists so they stay aligned with
                        // each other and with the adapter's rows.
                        all_files.remove(MyDownLoadActivity.this.position);
                        all_files2.remove(MyDownLoadActivity.this.position);
                        all_files3.remove(MyDownLoadActivity.this.position);
                        // name still holds the path chosen on this long press, since the dialog is
                        // modal until dismissed.
                        delFile(name);
                        adapter.notifyDataSetChanged();
                        // Once the last item is deleted, the empty notice is shown again.
                        if (all_files2.size() == 0) {
                            meiyouxiazai_image.setVisibility(View.VISIBLE);
                        }
                    }
                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                    }
                }).show();
                // Returning true consumes the long press so a normal item click does not also
                // fire.
                return true;
            }
        });

    }

    @Override
    protected void initData() {

    }

    /**
     * Row index of the item being deleted, shared between the long-press handler and its dialog
     * callback.
     */
    private int position;
    File currentFile = null;

    /**
     * Builds a VIEW intent for a local file typed as a Word document; FLAG_ACTIVITY_NEW_TASK lets
     * it be started from a context that is not an Activity.
     */
    public static Intent getWordFileIntent(String param) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(param));
        intent.setDataAndType(uri, "application/msword");
        return intent;

    }

    /**
     * Static, so it is shared by every instance of this activity; it holds the full path of the
     * item last clicked or long-pressed.
     */
    static String name;

    // 删除文件
    public static void delFile(String fileName) {
        File file = new File(fileName);
        // Only regular files are deleted; a directory path leaves the file system unchanged.
        if (file.isFile()) {
            file.delete();
        }
        file.exists();
    }

    /** 友盟统计 */
    @Override
    public void onResume() {
        super.onResume();
        // Reports the page to Umeng analytics; it is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 手势关闭页面
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slides the page out to the right after it closes, matching the back-gesture close.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
