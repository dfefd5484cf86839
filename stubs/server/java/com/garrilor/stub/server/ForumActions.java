package com.garrilor.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
        // registration
        // the forum tree: groups (fid 1, 41, ...) with their forums, as vo.ForumVONew
        s.on("forum.action", "getAllForumListNew", (r, st) -> Reply.of("9000", forumTree(st, 0)));
    }

    static List<Map<String, Object>> forumTree(ForumState st, int parent) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (ForumState.Forum f : st.forums) {
            if (f.parent != parent) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("fid", f.fid);
            m.put("name", f.name);
            m.put("displayorder", list.size());
            m.put("forumVONews", parent == 0 ? forumTree(st, f.fid) : List.of());
            list.add(m);
        }
        return list;
    }
}
