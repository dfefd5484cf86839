/*
 * Robolectric tests of notifications, private messages, the message centre and the message-tab
 * badge against the forum server. Each test resets the server and signs in as uid 2. The first
 * test switches user by rewriting the uid in the garrilor preferences: it replies as uid 3, then
 * reads the resulting notification as uid 2. Activities started by clicks are captured and rebuilt
 * from their intents, results are handed back by hand, and HeartService is driven through a
 * ServiceController to check the badge.
 */
package com.garrilor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrilor.android.activity.ForumPostActivity;
import com.garrilor.android.activity.HomeActivity;
import com.garrilor.android.activity.message.MessageFragmentActivity;
import com.garrilor.android.activity.personal.MyMessageActivity;
import com.garrilor.android.activity.post.ReplyedActivity;
import com.garrilor.android.service.HeartService;
import com.garrilor.android.vo.NoticeVO;
import com.garrilor.android.vo.ReplyVO;
import com.garrilor.host.Host;
import com.garrilor.stub.server.ForumServer;
import com.garrilor.stub.server.ForumState;
import com.garrilor.stub.server.MessageActions;
import com.garrilor.stub.server.Reply;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** Messages tab: notifications, private conversations, the message centre and the tab badge. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @BeforeClass
    public static void server() {
        ForumServer.start();
    }

    @Before
    public void signedIn() {
        ForumServer.reset();
        signIn("2");
    }

    private static void signIn(String uid) {
        // commit writes synchronously, so the next activity built reads the new uid.
        RuntimeEnvironment.getApplication().getSharedPreferences("garrilor", Context.MODE_PRIVATE).edit()
                .putString("uid", uid).commit();
    }

    @Test
    public void aReplyShowsAtOnceAndNotifiesTheThreadsAuthorWhoseNotificationOpensItsFloor() {
        ForumState s = ForumServer.state();
        signIn("3"); // lihua replies to xiaoming's thread, which has no replies yet
        // Opens thread 4 as uid 3; the title is awaited before replying so that the thread has
        // loaded.
        ForumPostActivity thread = Robolectric.buildActivity(ForumPostActivity.class,
                new Intent().putExtra("tid", "4").putExtra("fid", "42")).setup().get();
        TextView title = thread.findViewById(R.id.post_text_title);
        assertTrue(Host.waitFor(() -> "出一台二手显示器".contentEquals(title.getText()), 10));
        thread.findViewById(R.id.textView2_huifu).performClick();
        Intent toReply = shadowOf(thread).getNextStartedActivity();
        Activity reply = Robolectric.buildActivity(ReplyedActivity.class, toReply).setup().get();
        ((EditText) reply.findViewById(R.id.post_edit)).setText("显示器还在吗？周末可以看货");
        reply.findViewById(R.id.reply_forum_post_text).performClick();
        assertTrue(Host.waitFor(reply::isFinishing, 10));
        // Robolectric does not pass results between activities built separately, so the reply
        // screen's result code is delivered to the thread by hand. That delivery must make the
        // thread reload its floors.
        shadowOf(thread).receiveResult(toReply, shadowOf(reply).getResultCode(), null);
        ListView floors = thread.findViewById(R.id.reply_post_listview1);
        assertTrue(Host.waitFor(() -> floors.getAdapter() != null && floors.getAdapter().getCount() == 1, 10));

        signIn("2");
        Activity a = Robolectric.buildActivity(MessageFragmentActivity.class).setup().get();
        ListView list = a.findViewById(R.id.message_notification_listview);
        assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2, 10));
        // Position 1, under the header, is the newest notification, the one the reply just
        // created.
        View row = list.getAdapter().getView(1, null, list); // the newest, under the pull header
        assertEquals("lihua 回复了您的帖子 出一台二手显示器", ((TextView) row.findViewById(R.id.txt2_system)).getText());
        assertEquals(View.VISIBLE, row.findViewById(R.id.message_weidu).getVisibility());
        list.performItemClick(row, 1, 1);
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(ForumPostActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("4", opened.getStringExtra("tid"));
        // The thread had only its first post, so the reply is floor 2 and the notification must
        // open at that floor.
        assertEquals("2", opened.getStringExtra("loucengshu"));
        // Opening the notification must mark the last entry in the server's list, the newest one,
        // as read; this happens asynchronously, hence the wait.
        assertTrue(Host.waitFor(() -> !s.notifications.get(s.notifications.size() - 1).isnew, 10));
    }

    @Test
    public void aNotificationOnAThreadsSecondPageOpensThatPage() {
        ForumState s = ForumServer.state(); // F1签证面签经验 (tid 2) holds floors 1 to 3; lihua adds 4 to 22
        // Floors 4 to 22 are added as uid 3, each with a fresh pid from the state's counter; only
        // floors 21 and 22 raise notifications.
        for (int floor = 4; floor <= 22; floor++) {
            ForumState.Post p = new ForumState.Post();
            p.pid = s.next("pid");
            p.tid = 2;
            p.uid = 3;
            p.position = floor;
            p.message = floor + "楼";
            s.posts.add(p);
            if (floor >= 21) MessageActions.notify(s, 2, "post", 3, 2, p.pid, null);
        }
        Activity a = Robolectric.buildActivity(MessageFragmentActivity.class).setup().get();
        ListView list = a.findViewById(R.id.message_notification_listview);
        assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3, 10));
        // The notification's pid holds page and floor joined by &, so floor 21 lands on page 1 and
        // floor 22 on page 2; the newer one comes first.
        assertEquals("2&22", ((NoticeVO) list.getAdapter().getItem(1)).getPid()); // page 2 starts at floor 22
        assertEquals("1&21", ((NoticeVO) list.getAdapter().getItem(2)).getPid());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ForumPostActivity thread = Robolectric.buildActivity(ForumPostActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        ListView floors = thread.findViewById(R.id.reply_post_listview1);
        // Opening the floor-22 notification loads page 2, which holds that floor alone.
        assertTrue(Host.waitFor(() -> floors.getAdapter() != null && floors.getAdapter().getCount() == 1, 10));
        assertEquals("22楼", ((ReplyVO) floors.getAdapter().getItem(0)).getReply_content().get(0).getInfo());
    }

    @Test
    public void conversationListsAndDeletesByLongPress() {
        Activity a = Robolectric.buildActivity(MessageFragmentActivity.class).setup().get();
        ListView list = a.findViewById(R.id.message_private_listview);
        assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2, 10));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("admin", ((TextView) row.findViewById(R.id.private_name)).getText());
        assertEquals("置顶需要申请。", ((TextView) row.findViewById(R.id.private_lastmsgcon)).getText());
        // Long-presses position 1 with the real row view, then taps the delete entry through tap
        // by its text.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 1);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删 除");
        // Both the server's message list and the adapter must shrink: the count falls back to 2
        // once the only conversation is gone.
        assertTrue(Host.waitFor(() -> ForumServer.state().messages.isEmpty() && list.getAdapter().getCount() == 2, 10));
    }

    @Test
    public void centreShowsUnreadCountsInItsOrder() {
        Activity a = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        ListView list = a.findViewById(R.id.message_listview);
        assertTrue(Host.waitFor(() -> list.getAdapter() != null, 10));
        // Each category is expected in this fixed order, each with one unread item.
        String[][] want = {{"回帖通知", "1"}, {"系统通知", "1"}, {"我的私信", "1"}};
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(want[i][0], ((TextView) row.findViewById(R.id.personal_message_title)).getText());
            assertEquals(want[i][1], ((TextView) row.findViewById(R.id.mess_count)).getText());
        }
    }

    @Test
    public void badgeShowsOnTheMessageTabAndClears() {
        View dot = Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.home_tab_message_dot);
        // The dot starts hidden before any poll has run.
        assertFalse(dot.getVisibility() == View.VISIBLE);
        Intent start = new Intent().putExtra("uid", "2");
        ServiceController<HeartService> heart = Robolectric.buildService(HeartService.class, start).create();
        // startCommand with start id 1 runs one poll for uid 2, which must show the dot once
        // unread items are found.
        heart.startCommand(0, 1);
        assertTrue(Host.waitFor(() -> dot.getVisibility() == View.VISIBLE, 10));
        // Marking every notification and message read on the server makes the next poll find
        // nothing unread.
        ForumServer.state().notifications.forEach(n -> n.isnew = false);
        ForumServer.state().messages.forEach(m -> m.isnew = false);
        // withIntent resends the same uid intent with start id 2, and the dot must then hide.
        heart.withIntent(start).startCommand(0, 2); // the next poll
        assertTrue(Host.waitFor(() -> dot.getVisibility() != View.VISIBLE, 10));
    }

    private static boolean tap(View v, String text) {
        // Matches any TextView, Buttons included, by exact text and returns performClick's result.
        // A match with no click listener therefore gives false, and the search continues.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (tap(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
