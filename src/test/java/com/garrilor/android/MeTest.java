/*
 * Robolectric tests of the signed-in user's screens against the forum server: profile counts,
 * avatar upload, own posts and favourites, downloaded files, the invite QR code, settings and
 * feedback, mobile binding and logout. Before each test the server state is reset and uid 2 is
 * stored in shared preferences, so the screens act as that user. Activities are built with
 * Robolectric and their startActivityForResult requests are answered by hand. Dialog buttons are
 * found by their text and tapped, and each test asserts on both the views and what the server
 * recorded.
 */
package com.garrilor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrilor.android.activity.ForumPostActivity;
import com.garrilor.android.activity.LoginActivity;
import com.garrilor.android.activity.personal.BarcodeActivity;
import com.garrilor.android.activity.personal.FileReadActivity;
import com.garrilor.android.activity.personal.MyDownLoadActivity;
import com.garrilor.android.activity.personal.MyFavoriteActivity;
import com.garrilor.android.activity.personal.MyPostActivity;
import com.garrilor.android.activity.personal.PersonalInfoActivity;
import com.garrilor.android.activity.personal.SystemSettingActivity;
import com.garrilor.android.activity.personal.minute.BindMobileActivity;
import com.garrilor.android.activity.personal.settings.FeedbackActivity;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.host.Host;
import com.garrilor.stub.server.ForumServer;
import com.garrilor.stub.server.ForumState;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/** The Me tab: profile, avatar, my posts, favourites, downloads, QR code, settings, mobile binding, logout. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    @BeforeClass
    public static void startServer() { ForumServer.start(); }

    @Before
    public void signIn() {
        ForumServer.reset();
        // Writes the uid through the app's own SharedPreferencesUtil, the same helper the logout
        // test reads islogin through.
        new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).add(Collections.singletonMap("uid", "2"));
    }

    private static TextView text(Activity a, int id) { return (TextView) a.findViewById(id); }

    /** Taps the button of the latest dialog that shows the text. */
    private static void tapDialog(String label) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails at once if the latest dialog has already been dismissed.
        assertTrue(d.isShowing());
        View b = find(d.getWindow().getDecorView(), label);
        // find returns null when no Button carries exactly this label, spaces included, and the
        // test then ends with a NullPointerException here.
        b.performClick();
        // The condition is always false, so this only lets 0.2 pass before returning, which gives
        // the click's follow-up work time to run; the result is ignored.
        Host.waitFor(() -> false, 0.2);
    }

    private static View find(View v, String label) {
        // Depth-first search of the view tree; only Button instances match, so a plain TextView
        // with the same text is skipped.
        if (v instanceof Button && ((Button) v).getText().toString().equals(label)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        return null;
    }

    @Test
    public void profileShowsTheCounts() {
        Activity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        // Only the username is awaited. The four counts are read straight afterwards, so they must
        // already be set by the time the name shows.
        assertTrue(Host.waitFor(() -> text(a, R.id.person_username).getText().toString().equals("xiaoming"), 10));
        assertEquals("1", text(a, R.id.person_guanzhu).getText().toString()); // follows
        assertEquals("2", text(a, R.id.person_fans).getText().toString());
        assertEquals("2", text(a, R.id.person_postnum).getText().toString());
        assertEquals("2", text(a, R.id.person_favorite).getText().toString());
    }

    @Test
    public void avatarFromTheGalleryIsUploaded() throws Exception {
        PersonalInfoActivity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        a.findViewById(R.id.person_icon).performClick();
        // Item 1 of the picture-source dialog is the gallery choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 相册
        File picked = new File(a.getCacheDir(), "picked.jpg");
        // An empty file is enough, because only its Uri is handed back as the gallery result.
        picked.createNewFile();
        // Answers the pending gallery request by hand, which must make the activity request a crop
        // next.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries a 120x120 bitmap in the data extra; the upload follows
        // asynchronously, so the server side is awaited.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)));
        ForumState st = ForumServer.state();
        assertTrue(Host.waitFor(() -> st.avatarImages.containsKey(2), 10));
        byte[] jpeg = st.avatarImages.get(2);
        // Masks with 0xff because Java bytes are signed. FF D8 is the JPEG start-of-image marker,
        // so the bitmap must have been compressed to JPEG before upload.
        assertTrue((jpeg[0] & 0xff) == 0xFF && (jpeg[1] & 0xff) == 0xD8);
        assertEquals("upload/avatar/2.jpg", st.user(2).avatar);
    }

    @Test
    public void myPostsAndFavouritesListAndDelete() {
        Activity posts = Robolectric.buildActivity(MyPostActivity.class).setup().get();
        ListView pl = (ListView) posts.findViewById(R.id.listView_comment);
        // At least 3 rows rather than an exact count, with the first thread at position 1 after
        // the header.
        assertTrue(Host.waitFor(() -> pl.getAdapter() != null && pl.getAdapter().getCount() >= 3, 10)); // header + 2 threads
        pl.performItemClick(null, 1, 1);
        Intent open = shadowOf(posts).getNextStartedActivity();
        assertEquals(ForumPostActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("4", open.getStringExtra("tid")); // newest first

        Activity favs = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        ListView fl = (ListView) favs.findViewById(R.id.lv_list);
        assertTrue(Host.waitFor(() -> fl.getAdapter() != null && fl.getAdapter().getCount() == 2, 10));
        // Calls the long-click listener directly with a null view, position 0 and id 0, which must
        // open the delete dialog.
        fl.getOnItemLongClickListener().onItemLongClick(fl, null, 0, 0);
        tapDialog("删 除");
        assertTrue(Host.waitFor(() -> fl.getAdapter().getCount() == 1, 10));
        assertEquals(1, ForumServer.state().favorites.size());
        // The remaining favourite has id 2, so the one at position 0 was removed.
        assertEquals(2, ForumServer.state().favorites.get(0).id);
    }

    @Test
    public void downloadListsOpensAndDeletes() throws Exception {
        // Downloads are kept per user under MyDownLoadActivity.path plus the uid, here 2.
        File dir = new File(MyDownLoadActivity.path + "2/");
        dir.mkdirs();
        File f = new File(dir, "guide.pdf");
        // The content holds only two page-dictionary markers, and the reader is expected to count
        // two pages from them and show 1/2.
        try (FileOutputStream out = new FileOutputStream(f)) { out.write("<</Type /Page>> <</Type /Page>>".getBytes()); }
        Activity a = Robolectric.buildActivity(MyDownLoadActivity.class).setup().get();
        ListView l = (ListView) a.findViewById(R.id.download_listview);
        // Checked without waiting, so the listing must already be read from disk when the activity
        // is created.
        assertEquals(1, l.getAdapter().getCount());
        l.performItemClick(null, 0, 0); // the listed file opens, its pages counted
        Activity read = Robolectric.buildActivity(FileReadActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertTrue(Host.waitFor(() -> text(read, R.id.pageInfo).getText().toString().equals("1/2"), 10));
        l.getOnItemLongClickListener().onItemLongClick(l, null, 0, 0);
        tapDialog("删 除");
        // Deletion must remove the file itself as well as the list row.
        assertFalse(f.exists());
        assertEquals(0, l.getAdapter().getCount());
    }

    @Test
    public void qrCodeEncodesTheInviteLink() throws Exception {
        Activity a = Robolectric.buildActivity(BarcodeActivity.class).setup().get();
        ImageView img = (ImageView) a.findViewById(R.id.barcode_personal_image);
        assertTrue(Host.waitFor(() -> img.getDrawable() != null, 10));
        // The PNG is read from the same garrilor/images directory that PictureUtil.getAlbumDir
        // creates, under a name that includes uid 2.
        File png = new File(android.os.Environment.getExternalStorageDirectory() + "/garrilor/images/barcode_2_image.png");
        Bitmap b = BitmapFactory.decodeFile(png.getPath());
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // Converts the pixels to luminance, binarises them and decodes whichever barcode format
        // ZXing recognises, giving the encoded text.
        String link = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        assertEquals("http://www.studyhub.example/appupdate/download.html?userid=2", link);
    }

    @Test
    public void settingsCheckTheVersionAndSendFeedback() {
        // The server is set to report version 2 before the settings screen asks for it.
        ForumServer.state().version = 2;
        Activity s = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        s.findViewById(R.id.relativeLayout3).performClick();
        // Only that a dialog appears is asserted, not its text.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10));

        Activity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // With the field empty, sending must show the failure toast; the second tap then sends the
        // typed text and closes the screen.
        f.findViewById(R.id.send_advise_text).performClick(); // empty: refused
        assertTrue(Host.waitFor(() -> "发送失败...".equals(ShadowToast.getTextOfLatestToast()), 10));
        ((EditText) f.findViewById(R.id.feedback_editview)).setText("希望增加夜间模式");
        f.findViewById(R.id.send_advise_text).performClick();
        assertTrue(Host.waitFor(f::isFinishing, 10));
        // The server must hold exactly one advice entry, equal to the typed text.
        assertEquals(Collections.singletonList("希望增加夜间模式"), ForumServer.state().advices);
    }

    @Test
    public void bindingAMobileRefusesAWrongCode() {
        Activity a = Robolectric.buildActivity(BindMobileActivity.class,
                new Intent().putExtra("register_name", "13900000009")).setup().get();
        a.findViewById(R.id.moblie_btn_num).performClick(); // the stand-in "sends" the code
        ((EditText) a.findViewById(R.id.mobile_editnum)).setText("000000");
        a.findViewById(R.id.register_next_btn).performClick();
        // A code the server rejects must leave the user's stored mobile number unchanged and the
        // activity open.
        assertTrue(Host.waitFor(() -> "验证码验证失败".equals(ShadowToast.getTextOfLatestToast()), 10));
        assertEquals("13800000002", ForumServer.state().user(2).mobile);
        assertFalse(a.isFinishing());
    }

    @Test
    public void logoutReturnsToLoginAndStopsTheHeartbeat() {
        Activity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        a.findViewById(R.id.layout_logout).performClick();
        // Confirms in the logout dialog; everything asserted below must hold once the tap and its
        // short wait return.
        tapDialog("退出登录");
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("common_logout", login.getStringExtra("intent_flag"));
        assertEquals("com.garrilor.android.service.HEARTSERVICE",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getAction());
        // The login flag is stored as the string "false", not as a boolean.
        assertEquals("false", new SharedPreferencesUtil(a).get("islogin"));
        assertTrue(a.isFinishing());
    }
}
