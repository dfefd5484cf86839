package com.garrilor.stub.server;

import java.util.UUID;

/** Forum stand-in: the actions of this area, computed from ForumState. */
class PersonalActions {
    static void register(ForumServer s) {
        // registration
        // a new password (MD5 from the app): type=mobile after the mobile's SMS code was checked, type=common with the old one
        s.on("personal.action", "updateUserPassword", (r, st) -> {
            ForumState.User u = "mobile".equals(r.p("type")) ? st.userByName(r.p("mobile")) : st.user(r.i("uid", 0));
            if (u == null) return Reply.of("4000", "用户不存在");
            if ("mobile".equals(r.p("type")) ? !st.smsChecked.remove(u.mobile) : !r.p("old_password").equals(u.password))
                return Reply.of("4000", "mobile".equals(r.p("type")) ? "请先验证手机" : "原密码错误");
            u.password = r.p("password");
            return Reply.of("9000", "");
        });
        // the stand-in "sends" the reset mail by printing it
        s.on("personal.action", "sendEmail", (r, st) -> {
            ForumState.User u = st.userByName(r.p("email"));
            if (u == null || !r.p("email").equals(u.email)) return Reply.of("4000", "该邮箱未注册");
            ForumServer.log("mail to " + u.email + ": " + u.username + "，您好！请打开链接重置密码："
                    + ForumServer.address() + "resetPassword?uid=" + u.uid + "&token=" + UUID.randomUUID());
            return Reply.of("9000", "");
        });
        // my identity, education and followed forums
        s.on("personal.action", "updateUserType", (r, st) -> {
            ForumState.User u = st.user(r.i("uid", 0));
            if (u == null) return Reply.of("4000", "用户不存在");
            u.forums.clear();
            u.forums.addAll(RegisterActions.forumIds(st, r.p("forum_list")));
            st.userTypes.put(u.uid, new String[] {r.p("user_type"), r.p("user_class")});
            return Reply.of("9000", "");
        });
    }
}
