package com.garrilor.stub.server;

/** Forum stand-in: the actions of this area, computed from ForumState. */
class RegisterActions {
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
    }
}
