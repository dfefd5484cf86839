package com.garrilor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.garrilor.android.activity.GuideActivity;
import com.garrilor.android.activity.HomeActivity;
import com.garrilor.android.activity.LoginActivity;
import com.garrilor.android.activity.SplashActivity;
import com.garrilor.android.service.HeartService;
import com.garrilor.android.utils.Md5;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.android.wxapi.WXEntryActivity;
import com.garrilor.host.Host;
import com.garrilor.stub.server.ForumServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Start and sign-in, from the screens as the app starts them, against the forum stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/**
	 * Started once for the class so the address is known before the first activity is built.
	 */
	@BeforeClass
	public static void server() {
		ForumServer.start();
	}

	@Before
	public void reset() {
		ForumServer.start();
		ForumServer.reset();
	}

	/** The activity that a starts next (waiting for the stand-in), set up as the app would show it. */
	private static Activity next(Activity a) throws Exception {
		// Peeking leaves the intent in place; the next line takes it, so a second call on the same
		// activity sees the following start.
		assertTrue(Host.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 10));
		Intent i = shadowOf(a).getNextStartedActivity();
		// Built with the started intent itself, so its extras reach the new screen as they would
		// on a device.
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i)
				.setup().get();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Only taps the button; the reply comes in the background, so callers wait for its effect.
	 */
	private static LoginActivity login(String account, String password) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_zh)).setText(account);
		((EditText) a.findViewById(R.id.et_mima)).setText(password);
		a.findViewById(R.id.btn_login1).performClick();
		return a;
	}

	private static String pref(String key) {
		return new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).get(key);
	}

	// 启动:版本已是最新,进入引导页,再进入登录页
	@Test
	public void upToDateGoesToGuideThenLogin() throws Exception {
		Activity guide = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		assertEquals(GuideActivity.class, guide.getClass());
		guide.findViewById(R.id.guide_start).performClick();
		assertEquals(LoginActivity.class, next(guide).getClass());
	}

	// 启动:有新版本时弹出更新对话框,点取消继续进入引导页
	@Test
	public void newerVersionShowsUpdateDialogAndCancelGoesOn() throws Exception {
		ForumServer.state().version = 2;
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null, 10));
		// The text must match the button's whole text, space included.
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取 消");
		assertEquals(GuideActivity.class, next(splash).getClass());
	}

	/**
	 * Clicks every matching button in the tree, not only the first.
	 */
	private static void tap(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) v.performClick();
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tap(((ViewGroup) v).getChildAt(i), text);
	}

	// 启动:服务器连不上时提示网络请求失败
	@Test
	public void unreachableServerShowsRequestError() {
		ForumServer.stop();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Read before waiting so each poll compares against the same string.
		String error = splash.getString(R.string.http_request_error);
		assertTrue(Host.waitFor(() -> error.equals(toast()), 10));
	}

	// 登录:帐号密码正确,进入首页并保存 uid
	@Test
	public void passwordLoginLandsOnHomeAndStoresUid() throws Exception {
		assertEquals(HomeActivity.class, next(login("xiaoming@garrilor.example", "123456")).getClass());
		assertEquals("2", pref("uid"));
	}

	// 登录:密码错误和帐号不存在时提示
	@Test
	public void wrongPasswordAndUnknownUserSaySo() {
		login("xiaoming", "654321");
		assertTrue(Host.waitFor(() -> "密码错误，还可以尝试 4次".equals(toast()), 10));
		login("nobody", "123456");
		assertTrue(Host.waitFor(() -> "用户名不存在...".equals(toast()), 10));
	}

	// 启动时用保存的帐号自动登录
	@Test
	public void storedLoginLogsInAtStart() throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("islogin", "true");
		map.put("login_flag", "common");
		map.put("username", "xiaoming");
		// The stored password is the Md5 form, as the app keeps it, not the plain text.
		map.put("userpass", new Md5().secString("123456"));
		new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).add(map);
		assertEquals(HomeActivity.class, next(Robolectric.buildActivity(LoginActivity.class).setup().get()).getClass());
	}

	// 微信登录:已注册的微信用户直接进入首页
	@Test
	public void weixinMemberLandsOnHome() throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.weiXinLogin).performClick();
		Activity entry = next(a);
		assertEquals(WXEntryActivity.class, entry.getClass());
		// The entry screen starts the home screen by itself, with no tap.
		assertEquals(HomeActivity.class, next(entry).getClass());
		assertEquals("3", pref("uid"));
	}

	// 心跳:登录成功后为该会员启动心跳服务,轮询到未读消息时消息标签显示红点
	@Test
	public void heartbeatPollShowsMessageBadge() throws Exception {
		Activity home = next(login("xiaoming", "123456"));
		// Robolectric only records a started service, so the test builds and starts it itself.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(HeartService.class, service).create().startCommand(0, 1);
		View dot = home.findViewById(R.id.home_tab_message_dot);
		assertTrue(Host.waitFor(() -> dot.getVisibility() == View.VISIBLE, 10));
	}

	// 消息:点开私信时首页重新查询未读数显示红点,读完这最后一条未读、回到首页时红点消失
	@Test
	public void readingTheLastUnreadClearsTheBadge() throws Exception {
		ForumServer.state().notifications.forEach(n -> n.isnew = false); // 只剩 admin 的私信未读
		new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).add(Collections.singletonMap("uid", "2"));
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		home.get().findViewById(R.id.home_tab_message).performClick();
		Activity tab = home.get().getCurrentActivity();
		assertTrue(Host.waitFor(() -> tab.findViewById(R.id.message_private_listview) != null, 10));
		ListView list = tab.findViewById(R.id.message_private_listview);
		assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 10));
		View dot = home.get().findViewById(R.id.home_tab_message_dot);
		list.performItemClick(null, 1, 1);
		assertTrue(Host.waitFor(() -> dot.getVisibility() == View.VISIBLE, 10));
		// The chat is started through the TabActivity, so its intent is taken from the home
		// screen, not from the tab.
		next(home.get()); // ChatActivity 读取对话
		assertTrue(Host.waitFor(() -> !ForumServer.state().messages.get(1).isnew, 10));
		// Pausing and resuming stands for coming back to the home screen, where the badge is
		// queried again.
		home.pause().resume();
		assertTrue(Host.waitFor(() -> dot.getVisibility() != View.VISIBLE, 10));
	}
}
