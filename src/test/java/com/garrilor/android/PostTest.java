/*
 * Robolectric tests of the writing flows, run as uid 2: replies with a file path, a camera photo
 * or a gallery photo, a new thread chosen through the board list, search with remembered queries,
 * following a member, and private chat. Each test drives activities by tapping views and by
 * handing results back through Robolectric shadows. It waits with Host.waitFor for server round
 * trips, then checks the records in ForumServer.state() and how the rows are drawn again in later
 * screens. reply() builds the intent shared by the reply tests, which target thread 2, a thread
 * that holds 3 posts before any reply.
 */
package com.garrilor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garrilor.android.activity.ChatActivity;
import com.garrilor.android.activity.FollowActivity;
import com.garrilor.android.activity.ForumPostActivity;
import com.garrilor.android.activity.FriendInfoActivity;
import com.garrilor.android.activity.home.HomeFragmentActivity;
import com.garrilor.android.activity.post.PlateActivity;
import com.garrilor.android.activity.post.PublishThreadActivity;
import com.garrilor.android.activity.post.ReplyedActivity;
import com.garrilor.android.activity.post.SerachActivity;
import com.garrilor.android.test.ImagePagerActivity;
import com.garrilor.android.utils.PictureUtil;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.vo.Content;
import com.garrilor.android.vo.LastThreadVO;
import com.garrilor.android.vo.ReplyVO;
import com.garrilor.android.vo.SQLite_Vo;
import com.garrilor.android.vo.ThreadVONew;
import com.garrilor.host.Host;
import com.garrilor.host.Session;
import com.garrilor.stub.server.ForumServer;
import com.garrilor.stub.server.ForumState;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/** Writing: reply, new thread, search, follow a member, chat. Signed in as xiaoming (uid 2). */
@RunWith(RobolectricTestRunner.class)
public class PostTest {

    @BeforeClass
    public static void server() { ForumServer.start(); }

    @Before
    public void signIn() {
        // Called before the uid and author are stored, so each test starts from the state reset
        // leaves and as uid 2.
        ForumServer.reset();
        Map<String, String> m = new HashMap<>();
        m.put("uid", "2");
        m.put("author", "xiaoming");
        new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).add(m);
    }

    private static ForumState state() { return ForumServer.state(); }

    /**
     * Takes extras as key/value pairs, as in the portal tests; an odd count throws when extras[k +
     * 1] is read.
     */
    private static <T extends Activity> T start(Class<T> c, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * flag "1" and the reply_* extras describe replying to post 2 by uid 2 in thread 2 of board 2.
     */
    private static Intent reply() {
        return new Intent().putExtra("flag", "1").putExtra("tid", "2").putExtra("fid", "2").putExtra("title", "F1签证面签经验")
                .putExtra("reply_pid", "2").putExtra("reply_authorid", "2").putExtra("reply_author", "xiaoming");
    }

    @Test
    public void replyWithPhotoIsStoredAndShownInTheThread() throws Exception {
        // A 3-byte file in the album directory stands for a photo; its path on the second line of
        // the text is what the reply must turn into an attachment.
        File photo = new File(PictureUtil.getAlbumDir(), "small_a.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) { out.write(new byte[] {1, 2, 3}); }
        ReplyedActivity a = Robolectric.buildActivity(ReplyedActivity.class, reply()).setup().get();
        ((EditText) a.findViewById(R.id.post_edit)).setText("看图\n" + photo.getPath());
        a.findViewById(R.id.reply_forum_post_text).performClick();
        assertTrue(Host.waitFor(a::isFinishing, 10));
        // The activity finishes with result code 1 after a successful reply.
        assertEquals(1, shadowOf(a).getResultCode());
        ForumState.Post p = state().postsOf(2).get(state().postsOf(2).size() - 1);
        // Thread 2 holds 3 posts before this, so the new reply is the fourth.
        assertEquals(4, p.position);

        ForumPostActivity thread = start(ForumPostActivity.class, "tid", "2", "fid", "2");
        ListView replies = thread.findViewById(R.id.reply_post_listview1);
        // With 4 posts stored, the reply list is expected to hold 3 entries, and item 2 is the new
        // reply.
        assertTrue(Host.waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 3, 10));
        // text and image in one reply, each drawn with its own row
        assertEquals("0", ((ReplyVO) replies.getAdapter().getItem(2)).getReply_content().get(0).getType());
        Content image = ((ReplyVO) replies.getAdapter().getItem(2)).getReply_content().get(1);
        assertEquals("2", image.getType());
        // The condition never holds, so this call only lets its full limit pass, and its result is
        // ignored, before the image URL is fetched.
        Host.waitFor(() -> false, 1);
        try (InputStream in = new URL(image.getUrl()).openStream()) {
            // The served file must be the same 3 bytes written above.
            assertEquals(3, in.readAllBytes().length);
        }
    }

    @Test
    public void replyWithACameraPhotoCarriesItAfterTheText() throws Exception {
        // Registers a provider under the MediaStore authority so that the activity's media-store
        // calls after a capture have something to answer them.
        Robolectric.setupContentProvider(Session.MediaScanner.class, MediaStore.AUTHORITY); // the phone's media scanner
        ReplyedActivity a = Robolectric.buildActivity(ReplyedActivity.class, reply()).setup().get();
        EditText edit = a.findViewById(R.id.post_edit);
        edit.setText("门口排队");
        // The cursor is moved to the end so the photo marker is inserted after the typed text.
        edit.setSelection(edit.length());
        a.findViewById(R.id.camera_btn).performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent; // the camera writes where it is asked
        // The JPEG is written to the EXTRA_OUTPUT path the activity asked for, because the result
        // intent below carries no data.
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers RESULT_OK with null data, which is how a camera reports a photo written to
        // EXTRA_OUTPUT.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        a.findViewById(R.id.reply_forum_post_text).performClick();
        assertTrue(Host.waitFor(a::isFinishing, 10));
        String message = state().postsOf(2).get(state().postsOf(2).size() - 1).message;
        // The message is passed as the failure text so a mismatch shows what was stored.
        assertTrue(message, message.startsWith("门口排队") && message.contains("[img]"));
    }

    @Test
    public void photoOnlyReplyShowsItsPicture() throws Exception {
        // A real 200x150 JPEG is written, since this picture must be decoded and displayed, not
        // just uploaded.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ReplyedActivity a = Robolectric.buildActivity(ReplyedActivity.class, reply()).setup().get();
        a.findViewById(R.id.image_btn).performClick(); // the gallery hands the photo back
        // The gallery result carries the file URI as its data, unlike the camera result.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        a.findViewById(R.id.reply_forum_post_text).performClick();
        assertTrue(Host.waitFor(a::isFinishing, 10));

        ForumPostActivity thread = start(ForumPostActivity.class, "tid", "2", "fid", "2");
        ListView replies = thread.findViewById(R.id.reply_post_listview1);
        // Waits on laid-out children rather than on the adapter, because the check below measures
        // the drawn rows.
        assertTrue(Host.waitFor(() -> replies.getChildCount() == 3, 10));
        ListView content = replies.getChildAt(2).findViewById(R.id.lv_contain);
        // the picture comes after the rows are measured: its row is shown, and the list makes room for it
        assertTrue(Host.waitFor(() -> content.getChildCount() == 1 && content.getHeight() > 1, 10));
        View image = content.getChildAt(0).findViewById(R.id.list_item_imgage);
        // The picture has a real size and its row ends inside the inner list, so no part of it is
        // clipped.
        assertTrue(image.getWidth() > 0 && image.getHeight() > 1 && content.getChildAt(0).getBottom() <= content.getHeight());
        image.performClick();
        // Tapping the picture opens the full-screen pager.
        assertEquals(ImagePagerActivity.class.getName(), shadowOf(thread).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyReplyIsRefused() {
        ReplyedActivity a = Robolectric.buildActivity(ReplyedActivity.class, reply()).setup().get();
        a.findViewById(R.id.reply_forum_post_text).performClick();
        // Read without waiting: the refusal happens on the tap itself, before any request.
        assertEquals("回复内容不可为空", ShadowToast.getTextOfLatestToast());
        // The activity must stay open for the whole limit.
        assertFalse(Host.waitFor(a::isFinishing, 1));
        // Still the 3 seed posts, so nothing reached the server.
        assertEquals(3, state().postsOf(2).size());
    }

    @Test
    public void newThreadInAChosenBoardIsStoredAndListedOnTheAuthorsPage() {
        // Walks the same chain a user takes: home post button, then board list, then the publish
        // screen, passing each started intent on by hand.
        HomeFragmentActivity home = start(HomeFragmentActivity.class);
        home.findViewById(R.id.home_thread_top_post_btn).performClick(); // the home feed's post button
        Intent toPlate = shadowOf(home).getNextStartedActivity();
        assertEquals(PlateActivity.class.getName(), toPlate.getComponent().getClassName());
        PlateActivity plate = Robolectric.buildActivity(PlateActivity.class, toPlate).setup().get();
        ListView boards = plate.findViewById(R.id.listView_plate);
        assertTrue(Host.waitFor(() -> boards.getAdapter() != null, 10));
        // The first board in the list is expected to be board 2.
        shadowOf(boards).performItemClick(0);
        Intent next = shadowOf(plate).getNextStartedActivity();
        assertEquals("2", next.getStringExtra("fid"));
        PublishThreadActivity a = Robolectric.buildActivity(PublishThreadActivity.class, next).setup().get();
        ((EditText) a.findViewById(R.id.edit_title)).setText("求推荐签证中介");
        ((EditText) a.findViewById(R.id.post_edit)).setText("有没有靠谱的？f001");
        // Picks the thread type button whose stored type is "求助".
        a.findViewById(R.id.qiuzhu).performClick();
        a.findViewById(R.id.publish_forum_post_text).performClick();
        assertTrue(Host.waitFor(a::isFinishing, 10));
        ForumState.Topic t = state().threads.get(state().threads.size() - 1);
        assertEquals("求推荐签证中介", t.subject);
        assertEquals("求助", t.type);
        // The token "f001" in the body is stored wrapped in braces; trim drops whitespace the app
        // adds around the message.
        assertEquals("有没有靠谱的？{f001}", t.message.trim());
        assertEquals(2, t.fid);

        FriendInfoActivity me = start(FriendInfoActivity.class, "userid", "2", "username", "xiaoming");
        ListView list = me.findViewById(R.id.friend_listView1);
        // Count above 1 because item 1 is read below as the newest thread.
        assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 10));
        assertEquals("求推荐签证中介", ((LastThreadVO) list.getAdapter().getItem(1)).getSubject());
    }

    @Test
    public void searchFindsByTitleAndRemembersTheQuery() {
        // fid and title name the board being searched; a query must match only board 2's thread
        // titles.
        SerachActivity a = start(SerachActivity.class, "fid", "2", "title", "美国留学");
        ((EditText) a.findViewById(R.id.auto)).setText("签证");
        a.findViewById(R.id.qurey_btn).performClick();
        ListView found = a.findViewById(R.id.serach_listview);
        assertTrue(Host.waitFor(() -> found.getAdapter() != null, 10));
        // Exactly one thread title in board 2 contains the query.
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("F1签证面签经验", ((ThreadVONew) found.getAdapter().getItem(0)).getSubject());

        // A fresh activity shows the earlier query first, so history must outlive the activity
        // that saved it.
        SerachActivity again = start(SerachActivity.class, "fid", "2", "title", "美国留学");
        ListView history = again.findViewById(R.id.listView2);
        assertEquals("签证", ((SQLite_Vo) history.getAdapter().getItem(0)).getName());
        shadowOf(history).performItemClick(0);
        // Tapping a history entry puts its text back in the search box.
        assertEquals("签证", ((EditText) again.findViewById(R.id.auto)).getText().toString());
    }

    @Test
    public void followingAMemberShowsInTheirState() {
        // Opens uid 3's page while signed in as uid 2.
        FriendInfoActivity a = start(FriendInfoActivity.class, "userid", "3", "username", "lihua");
        // the name sits in the list's header, laid out with the rows
        assertTrue(Host.waitFor(() -> a.findViewById(R.id.user_name_personal) != null
                && "lihua".equals(((android.widget.TextView) a.findViewById(R.id.user_name_personal)).getText().toString()), 10));
        // The same button follows on the first tap and unfollows on the second; each step waits
        // for the server record.
        a.findViewById(R.id.friend_jiaguanzhu).performClick();
        assertTrue(Host.waitFor(() -> state().follows.stream().anyMatch(f -> f.uid == 2 && f.followuid == 3), 10));
        a.findViewById(R.id.friend_jiaguanzhu).performClick();
        assertTrue(Host.waitFor(() -> state().follows.stream().noneMatch(f -> f.uid == 2 && f.followuid == 3), 10));
    }

    @Test
    public void theMessageButtonOfAFollowRowOpensTheChat() {
        FollowActivity a = start(FollowActivity.class);
        ListView follows = a.findViewById(R.id.friend_listview);
        // uid 2 follows exactly one member, uid 1, so the list must draw exactly one row.
        assertTrue(Host.waitFor(() -> follows.getChildCount() == 1, 10));
        View button = follows.getChildAt(0).findViewById(R.id.sixin_btn);
        // A height of 0 would mean the button cannot be touched even though performClick still
        // fires.
        assertTrue(button.getHeight() > 0); // something on the screen to touch
        button.performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1", chat.getStringExtra("otherid"));
    }

    @Test
    public void aChatMessageIsDelivered() {
        ChatActivity a = start(ChatActivity.class, "otherid", "3", "pmusername", "lihua");
        ((EditText) a.findViewById(R.id.et_sendmessage1)).setText("你好，请问英国读研的事");
        a.findViewById(R.id.btn_send).performClick();
        ListView list = a.findViewById(R.id.listview);
        // The sent message must appear in the sender's own list.
        assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10));
        ForumState.Message m = state().messages.get(state().messages.size() - 1);
        assertEquals(3, m.touid);
        assertEquals("你好，请问英国读研的事", m.message);
        // Unread until the recipient opens the conversation.
        assertTrue(m.isnew);

        Map<String, String> lihua = new HashMap<>();
        lihua.put("uid", "3");
        // Only uid is replaced, switching the signed-in user to uid 3, the recipient, for the next
        // activity.
        new SharedPreferencesUtil(a).add(lihua);
        // plid links this screen to the conversation just created.
        ChatActivity other = start(ChatActivity.class, "otherid", "2", "pmusername", "xiaoming", "plid", "" + m.plid);
        ListView got = other.findViewById(R.id.listview);
        assertTrue(Host.waitFor(() -> got.getAdapter() != null && got.getAdapter().getCount() == 1, 10));
        // m is not fetched again, so the stored message object itself must be marked read once uid
        // 3 loads the conversation.
        assertFalse(m.isnew);
    }
}
