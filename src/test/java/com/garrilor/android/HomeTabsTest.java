/*
 * Robolectric tests that open the home feed, the board list, thread search, the Found screens and
 * the home screen's tabs. They check the rows these screens load from the forum server and the
 * intents their clicks start. The server starts once per class and its state is reset before each
 * test, so every test begins from the same seed data that the expected titles and ids rely on.
 * Helpers wait for a list to reach an exact row count, render one row to read its text, and click
 * a row to capture the next started activity.
 */
package com.garrilor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrilor.android.activity.FoundActivity;
import com.garrilor.android.activity.HomeActivity;
import com.garrilor.android.activity.found.RecommendationActivity;
import com.garrilor.android.activity.home.HomeFragmentActivity;
import com.garrilor.android.activity.home.HomeThreadSearchActivity;
import com.garrilor.android.view.ChildViewPager;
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

/** The Home and Found tabs against the forum stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    @BeforeClass
    public static void server() { ForumServer.start(); }

    @Before
    public void reset() { ForumServer.reset(); }

    /**
     * Asserts through Host.waitFor, with limit 10, that the adapter exists and holds exactly rows
     * entries, headers and footers included. The wait is needed because the adapter is filled only
     * after the request returns.
     */
    private static ListView list(Activity a, int id, int rows) {
        ListView l = (ListView) a.findViewById(id);
        assertTrue("rows of " + a.getResources().getResourceEntryName(id),
                Host.waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == rows, 10));
        return l;
    }

    private static String row(ListView l, int position, int textId) {
        // Builds a fresh row view with a null convertView, so the text can be read even when the
        // ListView has not laid that row out.
        return ((TextView) l.getAdapter().getView(position, null, l).findViewById(textId)).getText().toString();
    }

    private static Intent click(Activity a, ListView l, int position) {
        // Passes a null view and uses the position as the id. The result is the activity the click
        // started, or null if none was started.
        l.performItemClick(null, position, position);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void homeShowsArticlesAndBannersThatOpenTheirScreens() {
        // Adds three banners with ids 3 to 5; together with those already in the seed, the pager
        // below is expected to show five pages.
        for (int i = 3; i <= 5; i++) { // five banners: a dot each
            ForumState.Banner b = new ForumState.Banner();
            b.id = i; b.type = "thread"; b.tid = 3; b.fid = 3; b.image = "pic/b.png"; b.url = "";
            ForumServer.state().banners.add(b);
        }
        HomeFragmentActivity a = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
        // With the two headers at positions 0 and 1, position 2 is the first article and position
        // 3 the second, whose aid is 2.
        ListView l = list(a, R.id.recommend_article_list, 3 + 3); // pull header, banner header, footer
        assertEquals("院校百科：牛津大学", row(l, 2, R.id.home_recommend_list_item_title));
        Intent article = click(a, l, 3);
        assertEquals("com.garrilor.android.activity.ArticleDetailActivity", article.getComponent().getClassName());
        assertEquals("2", article.getStringExtra("aid"));

        ChildViewPager vp = (ChildViewPager) a.findViewById(R.id.vp);
        assertTrue(Host.waitFor(() -> vp.getAdapter() != null && vp.getAdapter().getCount() == 5, 10));
        vp.setCurrentItem(4);
        assertEquals(View.VISIBLE, a.findViewById(R.id.v_dot4).getVisibility());
        vp.setCurrentItem(0);
        // Page 0 is not one of the banners added above, which all carry tid 3, so the expected tid
        // 2 must come from seed data.
        vp.performClick();
        Intent banner = shadowOf(a).getNextStartedActivity();
        assertEquals("com.garrilor.android.activity.ForumPostActivity", banner.getComponent().getClassName());
        assertEquals("2", banner.getStringExtra("tid"));
    }

    @Test
    public void theFeedShowsStickyThreadsOnTopAndPages() {
        // the seed: 版规 is sticky everywhere (displayorder 3), and 13 other threads
        HomeFragmentActivity a = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
        a.findViewById(R.id.home_text_forum).performClick();
        ListView stick = list(a, R.id.home_thread_top_listview, 1);
        assertEquals("版规：发帖前必读", row(stick, 0, R.id.stick_text_title));
        ListView l = list(a, R.id.home_thread_listview, 9 + 3); // page one: the sticky thread and 9 others
        assertEquals("F1签证面签经验", row(l, 4, R.id.home_thread_list_item_title1));
        // After the footer click, the next call waits for the list to grow from 12 to 13 + 3 = 16
        // rows.
        l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l).performClick(); // the footer loads more
        list(a, R.id.home_thread_listview, 13 + 3);
        assertEquals("4", click(a, l, 2).getStringExtra("tid"));
    }

    @Test
    public void aBoardOpensItsThreads() {
        HomeFragmentActivity a = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
        a.findViewById(R.id.home_text_community).performClick();
        // Three boards plus two extra rows; the click at position 1 must carry that board's fid
        // and name as extras.
        ListView l = list(a, R.id.home_forum_list, 3 + 2);
        Intent board = click(a, l, 1);
        assertEquals("com.garrilor.android.activity.ForumThreadActivity", board.getComponent().getClassName());
        assertEquals("2", board.getStringExtra("fid"));
        assertEquals("美国留学", board.getStringExtra("title"));
    }

    @Test
    public void searchFindsAThread() {
        HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
        home.findViewById(R.id.home_text_forum).performClick();
        EditText edit = (EditText) home.findViewById(R.id.home_thread_top_search_edit);
        edit.setText("签证");
        // Fires the search IME action directly on the field, which must start the search screen.
        // The captured intent is reused to build that screen, so whatever the home screen put into
        // it reaches the search.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = shadowOf(home).getNextStartedActivity();
        HomeThreadSearchActivity a = Robolectric.buildActivity(HomeThreadSearchActivity.class, search).setup().get();
        ListView l = list(a, R.id.home_thread_search_listview, 1 + 2);
        assertEquals("2", click(a, l, 1).getStringExtra("tid"));
    }

    @Test
    public void foundOpensRecommendedThreads() {
        FoundActivity found = Robolectric.buildActivity(FoundActivity.class).setup().get();
        // Found entries have no extra rows, so position 0 is the first entry.
        ListView entries = list(found, R.id.found_listview, 2);
        Intent next = click(found, entries, 0);
        assertEquals(RecommendationActivity.class.getName(), next.getComponent().getClassName());
        RecommendationActivity a = Robolectric.buildActivity(RecommendationActivity.class, next).setup().get();
        ListView l = list(a, R.id.recomment_listview, 10 + 2); // a page of 10
        Intent thread = click(a, l, 1); // the most replied thread first
        assertEquals("2", thread.getStringExtra("tid"));
        assertEquals("美国留学", thread.getStringExtra("title"));
    }

    @Test
    public void theTabsSwitchAndBackTwiceLeavesTheApp() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(home.getCurrentActivity() instanceof HomeFragmentActivity);
        home.findViewById(R.id.home_tab_found).performClick();
        Activity found = home.getCurrentActivity();
        assertTrue(found instanceof FoundActivity);
        for (int i = 0; i < 2; i++) {
            // Each press is a DOWN then UP pair. Only the first press must show the toast; after
            // the second, the activity must be finishing and a stop of the heartbeat service must
            // be recorded on the application.
            found.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            found.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            if (i == 0) assertEquals("再点一次退出留学帮", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(found.isFinishing());
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals("com.garrilor.android.service.HEARTSERVICE", stopped.getAction());
    }
}
