/*
 * Robolectric tests of the news portal screens: the home lists, load-more paging, article search,
 * favouriting, comments and thread links inside a web page, all run against ForumServer. Each test
 * builds an activity through start, which passes string extras in key/value pairs. It then polls
 * with Host.waitFor until background loads fill the views, and reads list rows through rows and
 * rowText, which skip header and footer views. Assertions check either the screen or
 * ForumServer.state(). The server starts once for the class, and before every test reset clears it
 * and then writes uid 1 into the "garrilor" preferences.
 */
package com.garrilor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garrilor.android.activity.ArticleDetailActivity;
import com.garrilor.android.activity.ForumPostActivity;
import com.garrilor.android.activity.NewsActivity;
import com.garrilor.android.activity.ScrapReplyActivity;
import com.garrilor.android.activity.SerachNewsActivity;
import com.garrilor.android.activity.TodayMoreActivity;
import com.garrilor.android.activity.WebViewActivity;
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

@RunWith(RobolectricTestRunner.class)
public class PortalTest {

	@BeforeClass
	public static void server() {
		// Runs once before any test, so every test and reset talk to the same running server.
		ForumServer.start();
	}

	@Before
	public void reset() {
		// Must run before the preferences are written, so that each test starts from the server
		// state reset leaves plus a signed-in user.
		ForumServer.reset();
		// 登录为 admin (uid 1)
		RuntimeEnvironment.getApplication().getSharedPreferences("garrilor", Context.MODE_PRIVATE).edit()
				.putString("uid", "1").putString("author", "admin").commit();
	}

	/**
	 * Extras come as alternating key and value, so ("aid", "1") becomes putExtra("aid", "1"); an
	 * odd count throws ArrayIndexOutOfBoundsException when extras[i + 1] is read. setup() drives
	 * the activity through create, start and resume before it is returned.
	 */
	private static <T extends Activity> T start(Class<T> c, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
		for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/**
	 * Counts data rows only: an adapter of 11 items with one footer view gives 10. A list whose
	 * adapter is not set yet counts as 0, so waitFor conditions can poll it before the first load.
	 */
	private static int rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return a == null ? 0 : a.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static String rowText(ListView lv, int row, int id) {
		// Row 0 means the first data row, so the position is shifted past the header views; a null
		// convertView makes the adapter inflate a fresh row.
		View v = lv.getAdapter().getView(row + lv.getHeaderViewsCount(), null, lv);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	// 资讯首页:今日头条、热议话题(回复最多的帖子在前)、院校百科来自服务器
	@Test
	public void newsHomeShowsTheServersItems() {
		NewsActivity a = start(NewsActivity.class);
		ListView today = (ListView) a.findViewById(R.id.jinritoutiao_listView);
		ListView hot = (ListView) a.findViewById(R.id.reyihuati_listView);
		ListView yxbk = (ListView) a.findViewById(R.id.yuanxiaobaike_listView);
		// Only the last list is awaited; the other two are read right after, so the test expects
		// them to be filled no later than it.
		assertTrue(Host.waitFor(() -> rows(yxbk) > 0, 10));
		assertEquals("今日头条：签证新政发布", rowText(today, 0, R.id.today_title));
		assertEquals("F1签证面签经验", rowText(hot, 0, R.id.hot_title_textview));
		assertEquals("院校百科：牛津大学", rowText(yxbk, 0, R.id.today_title));
		assertEquals("admin", ((TextView) a.findViewById(R.id.news_username)).getText().toString());
	}

	// 今日头条更多:点底部加载下一页
	@Test
	public void loadMoreBringsTheNextPage() {
		// The 12 added articles get datelines 1700000000 down to 1699999989, so the last one added
		// is the oldest and should sort to the end of the list.
		ForumState st = ForumServer.state();
		for (int i = 0; i < 12; i++) {
			ForumState.Article art = new ForumState.Article();
			art.aid = st.next("aid");
			art.title = "头条" + art.aid;
			art.kind = "today";
			art.dateline = 1700000000L - i;
			st.articles.add(art);
		}
		TodayMoreActivity a = start(TodayMoreActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.listView_today_more);
		// The first page holds 10 rows even though at least 12 "today" articles exist.
		assertTrue(Host.waitFor(() -> rows(lv) == 10, 10));
		// The last adapter position lies past the data rows, so clicking it taps the bottom view
		// that loads the next page.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		assertTrue(Host.waitFor(() -> rows(lv) == 13, 10));
		// Row 12 is the 13th data row, and it is expected to be the oldest article added above.
		assertEquals("头条" + st.articles.get(st.articles.size() - 1).aid, rowText(lv, 12, R.id.today_title));
	}

	// 搜索资讯:按标题找到院校百科的文章
	@Test
	public void searchFindsAnArticleByTitle() {
		SerachNewsActivity a = start(SerachNewsActivity.class);
		((EditText) a.findViewById(R.id.reply_edit)).setText("牛津");
		a.findViewById(R.id.reply_qurey_btn).performClick();
		ListView yxbk = (ListView) a.findViewById(R.id.yuanxiaobaike_listView_serach);
		assertTrue(Host.waitFor(() -> rows(yxbk) > 0, 10));
		assertEquals(1, rows(yxbk));
		assertEquals("院校百科：牛津大学", rowText(yxbk, 0, R.id.today_title));
	}

	// 文章收藏:点一次收藏,再点取消
	@Test
	public void articleFavouriteToggles() {
		ArticleDetailActivity a = start(ArticleDetailActivity.class, "title", "今日头条", "aid", "1");
		TextView title = (TextView) a.findViewById(R.id.big_title);
		// A non-empty title shows the article has loaded before the favourite button is used.
		assertTrue(Host.waitFor(() -> title.getText().length() > 0, 10));
		a.findViewById(R.id.jrrd_collect).performClick();
		assertTrue(Host.waitFor(() -> favourite(), 10));
		a.findViewById(R.id.jrrd_collect).performClick();
		assertTrue(Host.waitFor(() -> !favourite(), 10));
	}

	private static boolean favourite() {
		// Matches the signed-in uid 1, the aid "1" passed to the activity, and the type "article";
		// a second tap must remove the entry again.
		return ForumServer.state().favorites.stream().anyMatch(f -> f.uid == 1 && f.targetid == 1 && "article".equals(f.type));
	}

	// 评论:发出的评论出现在列表里
	@Test
	public void postedCommentIsListed() {
		ScrapReplyActivity a = start(ScrapReplyActivity.class, "aid", "1", "id", "1", "idtype", "aid");
		// The empty-state view turning visible marks the end of the initial comment load, so the
		// send that follows is not raced by it.
		assertTrue(Host.waitFor(() -> a.findViewById(R.id.nothings_reply).getVisibility() == View.VISIBLE, 10));
		((EditText) a.findViewById(R.id.et_sendmessage1)).setText("写得好");
		a.findViewById(R.id.btn_send).performClick();
		ListView lv = (ListView) a.findViewById(R.id.listView_reply);
		assertTrue(Host.waitFor(() -> rows(lv) == 1, 10));
		assertEquals("写得好", rowText(lv, 0, R.id.srcap_message));
		assertEquals("admin", rowText(lv, 0, R.id.srcap_username));
	}

	// 空评论被拒绝
	@Test
	public void emptyCommentIsRefused() {
		ScrapReplyActivity a = start(ScrapReplyActivity.class, "aid", "1", "id", "1", "idtype", "aid");
		assertTrue(Host.waitFor(() -> a.findViewById(R.id.nothings_reply).getVisibility() == View.VISIBLE, 10));
		a.findViewById(R.id.btn_send).performClick();
		// With no text typed, the app must show this toast and the server must keep no comment.
		assertTrue(Host.waitFor(() -> "回复失败".equals(ShadowToast.getTextOfLatestToast()), 10));
		assertTrue(ForumServer.state().comments.isEmpty());
	}

	// 网页里的帖子链接打开该帖子
	@Test
	public void threadLinkInAWebPageOpensTheThread() {
		// The activity is expected to recognise the thread link, finish itself and open the thread
		// natively instead of showing the page.
		WebViewActivity a = start(WebViewActivity.class, "url", "http://www.forum.example/thread-3-1-1.html");
		assertTrue(Host.waitFor(a::isFinishing, 10));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ForumPostActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("3", next.getStringExtra("tid"));
		assertEquals("3", next.getStringExtra("fid"));
	}
}
