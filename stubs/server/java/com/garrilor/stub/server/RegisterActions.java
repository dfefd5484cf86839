// Stand-in for the Garrilor forum server (not to be had): answers the app's requests from in-memory state.
package com.garrilor.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;

/** Forum stand-in: the actions of this area, computed from ForumState. */
class RegisterActions {
    private static final Random RANDOM = new Random();

    static void register(ForumServer s) {
        // sign-in: 9000 when no member has the account (type email, mobile or username), 4000 when one has
        s.on("register.action", "validate", (r, st) -> {
            String v = r.p("value"), type = r.p("type");
            boolean taken = st.users.stream().anyMatch(u -> v != null && v.equals(
                    "email".equals(type) ? u.email : "mobile".equals(type) ? u.mobile : u.username));
            return Reply.of(taken ? "4000" : "9000", "");
        });
        // sign-in: 9000 when no member signs in with this Weibo/QQ/WeChat id, else 4000 and the member as at login
        s.on("register.action", "checkSocialMember", (r, st) -> {
            ForumState.User u = st.user(st.socials.getOrDefault(r.p("openId"), 0));
            return u == null ? Reply.of("9000", "") : Reply.of("4000", LoginActions.author(u));
        });
        // end of sign-in
        // registration
        // forums recommended for the education classes chosen ("012", "1", ...): [{fid, name}]
        s.on("register.action", "getForumList", (r, st) -> {
            TreeSet<Integer> fids = new TreeSet<>();
            for (char c : String.valueOf(r.p("class")).toCharArray())
                fids.addAll(st.classForums.getOrDefault(String.valueOf(c), List.of()));
            List<Map<String, Object>> list = new ArrayList<>();
            for (int fid : fids) list.add(Map.of("fid", String.valueOf(fid), "name", st.forum(fid).name));
            return Reply.of("9000", list);
        });
        // a new member by e-mail, mobile, or Weibo/QQ/WeChat open id; 9000 and its AuthorInfo, 4000 when taken
        s.on("register.action", "register", (r, st) -> {
            String type = r.p("register_type"), openId = r.p("openId"), email = r.p("email"), mobile = r.p("mobile");
            if (st.userByName(r.p("username")) != null || notEmpty(email) && st.userByName(email) != null
                    || notEmpty(mobile) && st.userByName(mobile) != null || notEmpty(openId) && st.socials.containsKey(openId))
                return Reply.of("4000", "该用户已存在");
            ForumState.User u = new ForumState.User();
            u.uid = st.next("uid");
            u.username = r.p("username");
            u.email = email;
            u.mobile = mobile;
            u.password = ForumState.md5(String.valueOf(r.p("password")));
            u.avatar = r.p("head_url");
            u.level = 1;
            u.group = "新手上路";
            u.register_type = type;
            u.forums.addAll(forumIds(st, r.p("forum_list")));
            st.users.add(u);
            st.userTypes.put(u.uid, new String[] {r.p("user_type"), r.p("user_class")});
            if (notEmpty(openId)) st.socials.put(openId, u.uid);
            return Reply.of("9000", LoginActions.author(u));
        });
        // the stand-in "sends" the SMS by printing it
        s.on("register.action", "getSmsCode", (r, st) -> {
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            st.smsCodes.put(r.p("mobile"), code);
            ForumServer.log("SMS to " + r.p("mobile") + ": 您的验证码是" + code + "，请勿告诉他人。");
            return Reply.of("9000", "");
        });
        s.on("register.action", "checkSmsCode", (r, st) -> {
            String mobile = r.p("mobile");
            if (mobile == null || !String.valueOf(r.p("validateCode")).equals(st.smsCodes.get(mobile)))
                return Reply.of("4000", "验证码错误");
            st.smsCodes.remove(mobile);
            st.smsChecked.add(mobile);
            return Reply.of("9000", "");
        });
    }

    /** The forums of a list like "[2, 3]" that the stand-in has. */
    static List<Integer> forumIds(ForumState st, String list) {
        List<Integer> ids = new ArrayList<>();
        for (String f : String.valueOf(list).replaceAll("[\\[\\] ]", "").split(","))
            if (f.matches("\\d+") && st.forum(Integer.parseInt(f)) != null) ids.add(Integer.parseInt(f));
        return ids;
    }

    static boolean notEmpty(String s) { return s != null && !s.isEmpty(); }
}
