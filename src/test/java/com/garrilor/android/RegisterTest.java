/*
 * Robolectric tests that drive the registration, Weibo sign-up and password screens by clicking
 * views and following the intents each screen starts. They then check those intents, the saved
 * preferences and the user records held in ForumServer's state. Most tests begin mid-flow by
 * building an activity from the intent its predecessor would send. Replies arrive asynchronously,
 * so the helpers poll with Host.waitFor before reading views or state.
 */
package com.garrilor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.garrilor.android.activity.ChooseForumActivity;
import com.garrilor.android.activity.CommonUpdatePassActivity;
import com.garrilor.android.activity.HomeActivity;
import com.garrilor.android.activity.MobileActivity;
import com.garrilor.android.activity.OrientActivity;
import com.garrilor.android.activity.RegisterActivity;
import com.garrilor.android.activity.SinaDirectionActivity;
import com.garrilor.android.activity.SinaSorientActivity;
import com.garrilor.android.activity.UpdatePassFourActivity;
import com.garrilor.android.activity.UpdatePassThreeActivity;
import com.garrilor.android.activity.UpdatePassTwoActivity;
import com.garrilor.android.utils.SharedPreferencesUtil;
import com.garrilor.host.Host;
import com.garrilor.stub.server.ForumServer;
import com.garrilor.stub.server.ForumState;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Registration by e-mail, mobile and Weibo, forgotten and changed passwords, against the forum stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * The server starts once for the class, and reset runs before each test, so records changed by
     * one test are not carried into the next.
     */
    @BeforeClass
    public static void startServer() { ForumServer.start(); }

    @Before
    public void reset() { ForumServer.reset(); }

    private static ForumState state() { return ForumServer.state(); }

    /** Waits for the activity to start another one and returns that intent. */
    private static Intent next(Activity a) {
        // A one-element array lets the lambda store the intent it saw, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the polled value is kept
        // instead of being asked for again; if the wait runs out, the result is null.
        Host.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null, 10);
        return next[0];
    }

    private static void type(Activity a, int id, String text) { ((TextView) a.findViewById(id)).setText(text); }

    /** Taps the first unchecked forum of a grid of ChooseForumActivity's layout. */
    private static void checkFirstFree(Activity a, int grid) {
        GridView g = a.findViewById(grid);
        // The grid's rows are added after the forum list loads, so wait for a first child before
        // scanning.
        Host.waitFor(() -> g.getChildCount() > 0, 10);
        for (int i = 0; i < g.getChildCount(); i++) {
            android.widget.CheckBox box = g.getChildAt(i).findViewById(R.id.checkbox_item);
            // Only one box is clicked; if every box is already checked, nothing is clicked and the
            // method just returns.
            if (!box.isChecked()) { box.performClick(); return; }
        }
    }

    private static String sentCode(String mobile) {
        // The code appears in smsCodes only once the send request has been handled, so poll for
        // the mobile number as a key first.
        Host.waitFor(() -> state().smsCodes.containsKey(mobile), 10);
        return state().smsCodes.get(mobile);
    }

    @Test
    public void emailRegistrationLogsInOnHome() {
        // what RegisterActivity sends once the e-mail and user name are free
        Intent toOrient = new Intent().putExtra("register_name", "newbie@garrilor.example")
                .putExtra("username", "newbie").putExtra("pass", "abc12345");
        OrientActivity orient = Robolectric.buildActivity(OrientActivity.class, toOrient).setup().get();
        // ori_benke is the choice whose forums, 2 and 3, the final list assertion expects.
        orient.findViewById(R.id.ori_benke).performClick();
        orient.findViewById(R.id.id_class_button).performClick();
        Intent toChoose = next(orient);
        assertEquals(ChooseForumActivity.class.getName(), toChoose.getComponent().getClassName());

        ChooseForumActivity choose = Robolectric.buildActivity(ChooseForumActivity.class, toChoose).setup().get();
        checkFirstFree(choose, R.id.choose_forum_city_GridView);
        choose.findViewById(R.id.imageTip_btn).performClick();
        assertEquals(HomeActivity.class.getName(), next(choose).getComponent().getClassName());

        ForumState.User u = state().userByName("newbie@garrilor.example");
        assertEquals(ForumState.md5("abc12345"), u.password);
        assertEquals(List.of(2, 3, 42), u.forums); // undergraduate's forums 2 and 3, and the city forum ticked
        // The uid saved in preferences must be the new user's server id, written as a string.
        assertEquals(String.valueOf(u.uid), new SharedPreferencesUtil(choose).get("uid"));
        assertEquals(ForumState.md5("abc12345"), new SharedPreferencesUtil(choose).get("userpass")); // not the password itself
    }

    @Test
    public void aPasswordOfTwentyCharactersAndAFifteenCharacterNameRegister() {
        // Twenty password characters and a fifteen-character name must pass the form's checks and
        // move on to OrientActivity.
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.editnum, "longpass@garrilor.example");
        type(reg, R.id.editname, "fifteencharname");
        type(reg, R.id.editpass1, "abcdefghij1234567890");
        reg.findViewById(R.id.checkBox1).performClick();
        reg.findViewById(R.id.btn_register1).performClick();
        Intent toOrient = next(reg);
        assertEquals(OrientActivity.class.getName(), toOrient.getComponent().getClassName());
        // The password travels in the extra as typed, not hashed.
        assertEquals("abcdefghij1234567890", toOrient.getStringExtra("pass"));
    }

    @Test
    public void aFirstTapOnStudentRegistersAStudent() {
        Intent toOrient = new Intent().putExtra("register_name", "pupil@garrilor.example")
                .putExtra("username", "pupil").putExtra("pass", "abc12345");
        OrientActivity orient = Robolectric.buildActivity(OrientActivity.class, toOrient).setup().get();
        // Student is tapped before the level and before submitting, and the started intent must
        // carry user_type "1".
        orient.findViewById(R.id.id_Student).performClick();
        orient.findViewById(R.id.ori_benke).performClick();
        orient.findViewById(R.id.id_class_button).performClick();
        assertEquals("1", next(orient).getStringExtra("user_type"));
    }

    @Test
    public void changingTheStudyInfoKeepsTheFollowedForums() {
        // as IdActivity starts it, for a member who follows forums 2 and 42
        Map<String, String> login = new HashMap<>();
        // Acts as a logged-in session by storing the uid and the user's forum list in
        // List.toString form, such as [2, 42].
        login.put("uid", "1");
        login.put("forumlist", state().user(1).forums.toString());
        new SharedPreferencesUtil(org.robolectric.RuntimeEnvironment.getApplication()).add(login);
        // is_register set to "update" opens the screen for editing study info rather than for
        // registering.
        ChooseForumActivity choose = Robolectric.buildActivity(ChooseForumActivity.class, new Intent()
                .putExtra("user_type", "1").putExtra("user_class", "1").putExtra("is_register", "update")).setup().get();
        checkFirstFree(choose, R.id.choose_forum_exam_GridView);
        choose.findViewById(R.id.imageTip_btn).performClick();
        // Ticking one exam forum takes the list from two forums to three, and the next check shows
        // the old two are kept.
        assertTrue(Host.waitFor(() -> state().user(1).forums.size() == 3, 10));
        assertTrue(state().user(1).forums.containsAll(List.of(2, 42)));
    }

    @Test
    public void mobileRegistrationChecksTheSmsCode() {
        Intent toMobile = new Intent().putExtra("register_name", "13900000009")
                .putExtra("username", "mobiler").putExtra("pass", "abc12345");
        MobileActivity mobile = Robolectric.buildActivity(MobileActivity.class, toMobile).setup().get();
        mobile.findViewById(R.id.moblie_btn_num).performClick();
        String code = sentCode("13900000009");

        // Types a code that is sure to differ from the one sent: 111111 when the real code is
        // 000000, otherwise 000000.
        type(mobile, R.id.mobile_editnum, code.equals("000000") ? "111111" : "000000");
        mobile.findViewById(R.id.done_btn_next).performClick();
        Host.waitFor(() -> "验证码不对哦".equals(ShadowToast.getTextOfLatestToast()), 10);
        assertEquals("验证码不对哦", ShadowToast.getTextOfLatestToast());
        // No intent was queued, so the wrong code did not move the flow forward.
        assertNull(shadowOf(mobile).getNextStartedActivity());

        // Retyping the real code on the same screen must now lead on to OrientActivity.
        type(mobile, R.id.mobile_editnum, code);
        mobile.findViewById(R.id.done_btn_next).performClick();
        Intent toOrient = next(mobile);
        assertEquals(OrientActivity.class.getName(), toOrient.getComponent().getClassName());
        assertEquals("13900000009", toOrient.getStringExtra("register_name"));
    }

    @Test
    public void newWeiboMemberRegisters() {
        // what SinaCompleteInfoActivity sends once the nickname is free
        Intent toOrient = new Intent().putExtra("username", "weibofan")
                .putExtra("head_url", "http://127.0.0.1/stub/avatar/w.jpg").putExtra("openid", "5718243601");
        // The Weibo path starts from a username, an avatar URL and an openid instead of an e-mail
        // and a password.
        SinaSorientActivity orient = Robolectric.buildActivity(SinaSorientActivity.class, toOrient).setup().get();
        orient.findViewById(R.id.ori_gaozhong).performClick();
        orient.findViewById(R.id.id_class_button).performClick();
        Intent toDirection = next(orient);
        assertEquals(SinaDirectionActivity.class.getName(), toDirection.getComponent().getClassName());

        SinaDirectionActivity direction = Robolectric.buildActivity(SinaDirectionActivity.class, toDirection).setup().get();
        GridView exams = direction.findViewById(R.id.choose_forum_exam_GridView);
        // The exam grid is only waited for and nothing is ticked before submitting, so the user
        // ends up with forum 2 alone.
        Host.waitFor(() -> exams.getChildCount() > 0, 10);
        direction.findViewById(R.id.submit_forum_choose_btn).performClick();
        assertEquals(HomeActivity.class.getName(), next(direction).getComponent().getClassName());

        // socials maps the openid to the new uid, which looks up the created user record.
        ForumState.User u = state().user(state().socials.get("5718243601"));
        assertEquals("weibofan", u.username);
        assertEquals("sina", u.register_type);
        assertEquals(List.of(2), u.forums);
        assertEquals("sociallogin", new SharedPreferencesUtil(direction).get("login_flag"));
    }

    @Test
    public void mobileRecoverySetsTheNewPassword() {
        // what UpdatePassActivity sends for a registered mobile
        UpdatePassTwoActivity two = Robolectric.buildActivity(UpdatePassTwoActivity.class,
                new Intent().putExtra("register_name", "13800000002")).setup().get();
        // The code must be requested first; sentCode then waits for it and types it back.
        two.findViewById(R.id.moblie_btn_num).performClick();
        type(two, R.id.mobile_editnum, sentCode("13800000002"));
        two.findViewById(R.id.btn_next).performClick();
        Intent toThree = next(two);
        assertEquals(UpdatePassThreeActivity.class.getName(), toThree.getComponent().getClassName());

        UpdatePassThreeActivity three = Robolectric.buildActivity(UpdatePassThreeActivity.class, toThree).setup().get();
        type(three, R.id.editpass1, "newpass88");
        type(three, R.id.editpass2, "newpass88");
        three.findViewById(R.id.queren).performClick();
        assertEquals(UpdatePassFourActivity.class.getName(), next(three).getComponent().getClassName());
        // the login compares this MD5: the new password matches, the old 123456 no longer does
        assertEquals(ForumState.md5("newpass88"), state().userByName("xiaoming").password);
    }

    @Test
    public void changingThePasswordChecksTheOldOne() {
        // Logs in as uid 2 by storing only the uid in preferences.
        Map<String, String> login = new HashMap<>();
        login.put("uid", "2");
        new SharedPreferencesUtil(org.robolectric.RuntimeEnvironment.getApplication()).add(login);
        // as UpdateInfoActivity starts it
        CommonUpdatePassActivity change = Robolectric.buildActivity(CommonUpdatePassActivity.class,
                new Intent().putExtra("updatePassflag", "common")).setup().get();
        type(change, R.id.old_password, "wrong999");
        type(change, R.id.new_password, "newpass88");
        type(change, R.id.re_new_password, "newpass88");
        change.findViewById(R.id.queren).performClick();
        // Any toast ends the wait, and the next line checks that it is the wrong-old-password
        // message.
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        // The stored hash is still that of 123456, so the failed attempt changed nothing.
        assertEquals(ForumState.md5("123456"), state().user(2).password);

        // Only the old password is retyped; the new-password fields keep their earlier text for
        // the second submit.
        type(change, R.id.old_password, "123456");
        change.findViewById(R.id.queren).performClick();
        assertEquals(UpdatePassFourActivity.class.getName(), next(change).getComponent().getClassName());
        assertEquals(ForumState.md5("newpass88"), state().user(2).password);
        // After a successful change, the saved islogin flag is the string "false".
        assertTrue(new SharedPreferencesUtil(change).get("islogin").equals("false"));
    }
}
