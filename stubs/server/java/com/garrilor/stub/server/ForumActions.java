// Stand-in for the Garrilor forum server (not to be had): answers the app's requests from in-memory state.
package com.garrilor.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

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
        post(s);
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

    // post: my forums, all forums, banners (the banner list also serves the home tab)
    static void post(ForumServer s) {
        s.on("forum.action", "getForumList", (r, st) -> {
            ForumState.User u = st.user(r.i("uid", 0));
            if (u == null) return Reply.of("4000", "用户不存在");
            return Reply.of("9000", u.forums.stream().map(st::forum).filter(Objects::nonNull)
                    .map(f -> forumVO(st, f)).collect(Collectors.toList()));
        });
        s.on("forum.action", "getAllForumList", (r, st) -> Reply.of("9000", st.forums.stream()
                .filter(f -> f.parent != 0).map(f -> forumVO(st, f)).collect(Collectors.toList())));
        s.on("forum.action", "getBannerList", (r, st) -> Reply.of("9000", st.banners.stream().map(b -> {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("id", "" + b.id);
            m.put("tid", "" + b.tid);
            m.put("fid", "" + b.fid);
            m.put("imageurl", ForumServer.url(b.image));
            m.put("comefrom", st.forum(b.fid) == null ? b.title : st.forum(b.fid).name);
            m.put("type", "web".equals(b.type) ? "url" : b.type);
            m.put("url", ForumServer.url(b.url));
            return m;
        }).collect(Collectors.toList())));
    }

    /** A forum as vo.ForumVO. */
    static Map<String, Object> forumVO(ForumState st, ForumState.Forum f) {
        long today = System.currentTimeMillis() / 1000 - 86400;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("fid", "" + f.fid);
        m.put("name", f.name);
        m.put("icon_url", ForumServer.url(f.icon));
        m.put("desc", f.description);
        m.put("threads", "" + st.threadCount(f.fid));
        m.put("posts", "" + st.postCount(f.fid));
        m.put("views", "" + st.threadsOf(f.fid).stream().mapToInt(t -> t.views).sum());
        m.put("todayposts", st.posts.stream().filter(p -> p.dateline > today && st.thread(p.tid) != null
                && st.thread(p.tid).fid == f.fid).count());
        return m;
    }
    // end post
}
