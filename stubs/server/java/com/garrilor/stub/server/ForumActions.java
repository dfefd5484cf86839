package com.garrilor.stub.server;

/** Forum stand-in: the actions of this area, computed from ForumState. */
class ForumActions {
    static void register(ForumServer s) {
        // threads: follow (add) or unfollow (cancel) a forum; answers the user's followed forums, "[2, 42]"
        s.on("forum.action", "attentionForum", (r, st) -> {
            ForumState.User u = st.user(r.i("uid", 0));
            Integer fid = r.i("fid", 0);
            if (u == null || st.forum(fid) == null) return Reply.of("4000", "关注失败");
            u.forums.remove(fid);
            if ("add".equals(r.p("operation"))) u.forums.add(fid);
            return Reply.of("9000", u.forums.toString());
        });
    }
}
