// Stand-in for the Garrilor forum server (not to be had): answers the app's requests from in-memory state.
package com.garrilor.stub.server;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/** Forum stand-in: login.action (password login) and common.action (heartbeat, logout), computed from ForumState. */
class LoginActions {
    static void register(ForumServer s) {
        // the password comes as md5 (commonLoginNew) or plain (commonLogin, after registering)
        s.on("login.action", "commonLoginNew", (r, st) -> login(st, r.p("login_name"), r.p("password")));
        s.on("login.action", "commonLogin", (r, st) -> login(st, r.p("login_name"), ForumState.md5(r.p("password"))));
        s.on("common.action", "heartBeat", (r, st) -> {
            st.online.put(r.i("uid", 0), System.currentTimeMillis() / 1000);
            return Reply.of("9000", "");
        });
        s.on("common.action", "logout", (r, st) -> Reply.of(st.online.remove(r.i("uid", 0)) != null ? "9000" : "4000", ""));
        // WeChat's API (weixin.api in config.properties): the identity of the WeChat stand-in, for its code and token
        Properties wx = new Properties();
        try (InputStream in = LoginActions.class.getClassLoader().getResourceAsStream("social-identities.properties")) {
            wx.load(in);
        } catch (Exception e) {
            throw new IllegalStateException("social-identities.properties", e);
        }
        s.raw("sns/oauth2/access_token", (r, st) -> Reply.text(!wx.getProperty("weixin.code").equals(r.p("code"))
                ? "{\"errcode\":40029,\"errmsg\":\"invalid code\"}"
                : wechat(wx, "access_token", "openid")));
        s.raw("sns/userinfo", (r, st) -> Reply.text(!wx.getProperty("weixin.access_token").equals(r.p("access_token"))
                || !wx.getProperty("weixin.openid").equals(r.p("openid"))
                ? "{\"errcode\":40001,\"errmsg\":\"invalid credential\"}" : wechat(wx, "openid", "nickname", "headimgurl")));
    }

    /** 9000 and the member; 4001 no such account; 4000 "wrong passwords in a row=epoch seconds of the last", 5 lock 15 minutes. */
    static Reply login(ForumState st, String name, String md5) {
        ForumState.User u = st.userByName(name);
        if (u == null) return Reply.of("4001", "");
        long now = System.currentTimeMillis() / 1000;
        long[] f = st.loginFailures.computeIfAbsent(u.uid, k -> new long[2]);
        if (f[0] >= 5 && now - f[1] >= 15 * 60) f[0] = 0;
        if (f[0] < 5 && u.password.equalsIgnoreCase(md5)) {
            f[0] = 0;
            return Reply.of("9000", author(u));
        }
        if (f[0] < 5) {
            f[0]++;
            f[1] = now;
        }
        return Reply.of("4000", f[0] + "=" + f[1]);
    }

    private static String wechat(Properties wx, String... keys) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, wx.getProperty("weixin." + k));
        return Reply.GSON.toJson(m);
    }

    /** The member as the app's vo.AuthorInfo reads it. */
    static Map<String, String> author(ForumState.User u) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("uid", String.valueOf(u.uid));
        m.put("author", u.username);
        m.put("icon", ForumServer.url(u.avatar));
        m.put("accessToken", ForumState.md5(u.uid + ":" + u.password));
        m.put("flag", "");
        m.put("group", u.group);
        m.put("forumlist", u.forums.toString());
        m.put("info", "");
        return m;
    }
}
