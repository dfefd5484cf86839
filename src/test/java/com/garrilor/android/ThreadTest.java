/*
 * Robolectric tests for a board's thread list and a single thread's page. Each test builds the
 * activity from an intent carrying fid or tid extras and, when a member is needed, logs in by
 * writing a uid to preferences. Each then polls Host.waitFor until the asynchronous replies reach
 * the views, and checks both the views and ForumServer's state. The server starts once per class
 * and is reset before each test.
 */
package com.garrilor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garrilor.android.activity.ForumPostActivity;
import com.garrilor.android.activity.ForumThreadActivity;
import com.garrilor.android.activity.JubaoActivity;
import com.garrilor.android.sina.WBShareActivity;
import com.garrilor.android.test.ImagePagerActivity;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.vo.ThreadVONew;
import com.garrilor.android.vo.Topic;
import com.garrilor.host.Host;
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

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ThreadTest {

	@BeforeClass
	public static void server() {
		ForumServer.start();
	}

	@Before
	public void reset() {
		ForumServer.reset();
	}

	/**
	 * Stores only the uid, which stands as the logged-in member for the screens built afterwards.
	 */
	private static void login(String uid) {
		new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).add(Collections.singletonMap("uid", uid));
	}

	/**
	 * Every thread opened through this helper uses forum id 2.
	 */
	private static ForumPostActivity openThread(String tid) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ForumPostActivity.class);
		i.putExtra("tid", tid);
		i.putExtra("fid", "2");
		return Robolectric.buildActivity(ForumPostActivity.class, i).setup().get();
	}

	private static View row(Activity a, int listId, int position) {
		ListView lv = (ListView) a.findViewById(listId);
		// Builds a fresh row from the adapter with no recycled view, so its child views can be
		// clicked without a layout pass.
		return lv.getAdapter().getView(position, null, lv);
	}

	// 版块帖子列表(美国留学: 置顶1帖, 另11帖): 置顶帖在上, 第一页10帖, 加载更多取第二页; 点帖子打开帖子页
	@Test
	public void listShowsThreadsAndLoadsNextPage() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ForumThreadActivity.class);
		i.putExtra("fid", "2").putExtra("comment", "1").putExtra("title", "美国留学");
		ForumThreadActivity a = Robolectric.buildActivity(ForumThreadActivity.class, i).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.post_listview);
		// the sticky list sits in the list's header, laid out with the rows
		assertTrue(Host.waitFor(() -> rows(list) == 10 && a.findViewById(R.id.post_stick_listview) != null, 10));
		final ListView stick = (ListView) a.findViewById(R.id.post_stick_listview);
		assertEquals(1, stick.getAdapter().getCount());
		assertEquals("版规：发帖前必读", ((ThreadVONew) stick.getAdapter().getItem(0)).getSubject());
		// 最新回复在前: F1签证面签经验
		assertEquals("F1签证面签经验", ((ThreadVONew) list.getAdapter().getItem(list.getHeaderViewsCount())).getSubject());

		// Calling onLoadMore directly fetches the second page, and the one remaining ordinary
		// thread takes the row count from 10 to 11.
		a.onLoadMore();
		assertTrue(Host.waitFor(() -> rows(list) == 11, 10));

		// The position is offset by the header count because the sticky list sits in a header, so
		// this clicks the first ordinary thread.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ForumPostActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("tid"));
		assertEquals("2", next.getStringExtra("fid"));

		// 再按精华帖排序: 从第一页起, 只列精华帖
		a.findViewById(R.id.rightTop).performClick();
		// The sort menu is a PopupWindow; the latest one shown on the application is taken to
		// click the digest option.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.jinghuatie).performClick();
		// Sorting starts again from page one, so the list shrinks to the single digest thread.
		assertTrue(Host.waitFor(() -> rows(list) == 1, 10));
		assertEquals("纽约租房经验分享", ((ThreadVONew) list.getAdapter().getItem(list.getHeaderViewsCount())).getSubject());
	}

	// 关注版块后再点一次即取消关注(关闭版块)
	@Test
	public void followThenUnfollowABoard() {
		login("2");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ForumThreadActivity.class);
		i.putExtra("fid", "42").putExtra("comment", "2").putExtra("title", "纽约");
		ForumThreadActivity a = Robolectric.buildActivity(ForumThreadActivity.class, i).setup().get();
		ForumState.User u = ForumServer.state().user(2);
		// The follow button only exists once the board page has loaded, so wait for it before
		// clicking.
		assertTrue(Host.waitFor(() -> a.findViewById(R.id.zhuti_mycollect) != null, 10));
		a.findViewById(R.id.zhuti_mycollect).performClick();
		// the app's own answer, not just the server's state: the second tap reads what it set
		assertTrue(Host.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()), 10));
		assertTrue(u.forums.contains(42));
		a.findViewById(R.id.zhuti_mycollect).performClick();
		// The second tap unfollows and closes the activity, so waiting for isFinishing covers the
		// reply.
		assertTrue(Host.waitFor(a::isFinishing, 10));
		assertFalse(u.forums.contains(42));
	}

	private static int rows(ListView list) {
		ListAdapter ad = list.getAdapter();
		// Returns -1 while no adapter is set; otherwise header and footer views are subtracted,
		// leaving only thread rows.
		return ad == null ? -1 : ad.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	// 投票帖: 选一项投票, 票数只记一次, 投过后不能再投
	@Test
	public void voteIsCountedOnce() {
		login("3");
		ForumPostActivity a = openThread("3");
		final ListView poll = (ListView) a.findViewById(R.id.poll_listview);
		assertTrue(Host.waitFor(() -> poll.getAdapter() != null, 10));
		assertTrue(poll.isShown());
		// A real row view is passed so the item-click handler sees the option row it expects.
		poll.performItemClick(row(a, R.id.poll_listview, 0), 0, 0);
		final TextView button = (TextView) a.findViewById(R.id.poll_image);
		button.performClick();
		ForumState.Poll p = ForumServer.state().poll(3);
		assertTrue(Host.waitFor(() -> button.getVisibility() == View.GONE, 10));
		assertEquals(Collections.singletonList(3), p.options.get(0).voters);
		// The total of 2 is the new vote on option 0 plus the earlier voter on option 1, whose
		// count the last assertion checks stays at 1.
		assertTrue(((TextView) a.findViewById(R.id.poll_text)).getText().toString().contains("共有2人参与投票"));
		// 再投一次(如旧页面的按钮): 不再计票
		poll.performItemClick(row(a, R.id.poll_listview, 1), 1, 0);
		button.performClick();
		// A condition that never holds just runs out the limit of 2, giving a refused second vote
		// time to arrive before the count is checked.
		Host.waitFor(() -> false, 2);
		assertEquals(1, p.options.get(1).voters.size());
	}

	// 投票帖也能分享(到微博: 带上帖子)、从页码栏回复楼主; 取不到投票列表又没有缓存时提示出错
	@Test
	public void aPollThreadIsSharedAndRepliedTo() {
		ForumPostActivity a = openThread("3");
		final ListView poll = (ListView) a.findViewById(R.id.poll_listview);
		assertTrue(Host.waitFor(() -> poll.getAdapter() != null, 10));
		// Calls the share handler directly with its view, which opens the share popup.
		a.post_fenxiang_image(a.findViewById(R.id.post_fenxiang_image));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_sina).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(WBShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("英国读研选哪所学校？", ((Topic) share.getSerializableExtra("topic")).getTitle());
		a.findViewById(R.id.imageView_container).performClick();
		// The page bar's popup holds the reply item, which starts a reply addressed to the
		// thread's author.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.page_show_post_bottom_edit).performClick();
		assertEquals("lihua", shadowOf(a).getNextStartedActivity().getStringExtra("reply_author"));

		// A null poll list with nothing cached must show the HTTP error toast.
		a.initForumListPoll(null);
		assertEquals(a.getString(R.string.http_response_error), ShadowToast.getTextOfLatestToast());
	}

	// 关闭帖子页后它不再收听投票广播
	@Test
	public void aClosedThreadStopsListening() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ForumPostActivity.class).putExtra("tid", "2").putExtra("fid", "2");
		// The broadcast action the thread page listens on for poll updates; after destroy, no
		// receiver may match it.
		Intent poll = new Intent("com.garrilor.android.poll.receiver");
		Robolectric.buildActivity(ForumPostActivity.class, i).setup().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(poll).isEmpty());
	}

	// 点赞与取消, 收藏与取消收藏; 打开帖子不收藏
	@Test
	public void praiseAndFavouriteToggle() {
		login("2");
		ForumPostActivity a = openThread("2");
		final TextView zan = (TextView) a.findViewById(R.id.post_text_zan);
		final TextView title = (TextView) a.findViewById(R.id.post_text_title);
		// Waiting for both zero praises and a filled-in title makes sure the thread has loaded
		// before clicking.
		assertTrue(Host.waitFor(() -> zan.getText().toString().equals("0") && title.getText().length() > 0, 10));
		ForumState st = ForumServer.state();
		a.findViewById(R.id.post_zan_image).performClick();
		assertTrue(Host.waitFor(() -> zan.getText().toString().equals("1"), 10));
		// praises maps thread 2 to the uids that praised it, here only uid 2.
		assertEquals(Collections.singletonList(2), st.praises.get(2));
		a.findViewById(R.id.post_zan_image).performClick();
		assertTrue(Host.waitFor(() -> zan.getText().toString().equals("0") && st.praises.get(2).isEmpty(), 10));

		// Opening the thread by itself must not add a favourite.
		assertFalse(favourite(st));
		a.findViewById(R.id.post_shoucang_image).performClick();
		assertTrue(Host.waitFor(() -> favourite(st), 10));
		a.findViewById(R.id.post_shoucang_image).performClick();
		assertTrue(Host.waitFor(() -> !favourite(st), 10));
	}

	private static boolean favourite(ForumState st) {
		// A favourite of thread 2 by uid 2 is a record with uid 2, target 2 and type "thread".
		return st.favorites.stream().anyMatch(f -> f.uid == 2 && f.targetid == 2 && "thread".equals(f.type));
	}

	// 举报回复: 复用的回复行举报的是它现在的楼层(admin的2楼, 帖子3), 版块id随之传过去, 举报到达服务器
	@Test
	public void reportArrives() {
		login("2");
		ForumPostActivity a = openThread("2");
		final ListView replies = (ListView) a.findViewById(R.id.reply_post_listview1);
		assertTrue(Host.waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 2, 10));
		View recycled = replies.getAdapter().getView(1, null, replies);
		// Rebinds row 1's view to position 0, as ListView recycling would, so its report button
		// must report the row it now shows.
		replies.getAdapter().getView(0, recycled, replies);
		recycled.findViewById(R.id.replt_post_jubao1).performClick();
		Intent report = shadowOf(a).getNextStartedActivity();
		assertEquals("admin", report.getStringExtra("username"));

		JubaoActivity j = Robolectric.buildActivity(JubaoActivity.class, report).setup().get();
		j.findViewById(R.id.guanggaolaji).performClick();
		ForumState st = ForumServer.state();
		// Waits until exactly one report has reached the server before reading it.
		assertTrue(Host.waitFor(() -> st.reports.size() == 1, 10));
		ForumState.Report r = st.reports.get(0);
		assertEquals("广告垃圾", r.message);
		assertEquals("admin", r.username);
		assertEquals(3, r.pid);
		assertEquals(2, r.fid);
	}

	// 帖子里的图片: 点击全屏查看, 带上全部图片地址
	@Test
	public void imageOpensPager() {
		// Puts text and two [img] tags into the message, after which the content list must count 5
		// rows.
		ForumServer.state().posts.get(1).message = "看图[img]pic/a.png[/img]和[img]pic/b.png[/img]";
		ForumPostActivity a = openThread("2");
		final ListView content = (ListView) a.findViewById(R.id.textview_list_post);
		assertTrue(Host.waitFor(() -> content.getAdapter() != null && content.getAdapter().getCount() == 5, 10));
		// Row 3 holds the second image, so the pager opens at index 1 of the 2 URLs.
		View image = row(a, R.id.textview_list_post, 3);
		image.findViewById(R.id.list_item_imgage).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("image_index", -1));
		assertEquals(2, next.getStringArrayListExtra("image_urls").size());
	}
}
