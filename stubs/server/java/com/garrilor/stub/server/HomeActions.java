// Stand-in for the Garrilor forum server (not to be had): answers the app's requests from in-memory state.
package com.garrilor.stub.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Forum stand-in: the home tab's actions (boards, the thread feed, thread search, recommended articles). */
class HomeActions {
    static final int PAGE = 10;

    static void register(ForumServer s) {
        // the boards (the groups' child forums) with their counts; isfollow for the uid that the request names
        s.on("forum.action", "getForumInfo", (r, st) -> {
            ForumState.User me = st.user(r.i("uid", 0));
            ForumState.User admin = st.users.stream().filter(u -> "管理员".equals(u.group)).findFirst().orElse(null);
            List<Map<String, Object>> l = new ArrayList<>();
            for (ForumState.Forum f : st.forums) {
                if (f.parent == 0) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("fid", f.fid + "");
                m.put("name", f.name);
                m.put("desc", f.description);
                m.put("icon_url", ForumServer.url(f.icon));
                m.put("threads", st.threadCount(f.fid) + "");
                m.put("posts", st.postCount(f.fid) + "");
                m.put("views", st.threadsOf(f.fid).stream().mapToInt(t -> t.views).sum() + "");
                m.put("admin", admin == null ? "" : admin.username);
                m.put("authoricon", admin == null ? "" : ForumServer.url(admin.avatar));
                m.put("isfollow", me != null && me.forums.contains(f.fid) ? "1" : "0");
                l.add(m);
            }
            return Reply.of("9000", l);
        });
        // all forums' threads, sticky (displayorder 3: sticky everywhere) first, then the newest; a page of PAGE
        s.on("post.action", "getThreadListAll", (r, st) -> threads(st, st.threads, r.i("pageno", 1)));
        // threads of all forums whose subject holds the words
        s.on("post.action", "searchAllThread", (r, st) -> threads(st, st.threads.stream()
                .filter(t -> t.subject.contains(r.p("name") == null ? "" : r.p("name"))).collect(Collectors.toList()), r.i("pageno", 1)));
        // the portal's articles, the newest first
        s.on("portalAction.action", "getRecomentArticle", (r, st) -> {
            List<ForumState.Article> all = new ArrayList<>(st.articles);
            all.sort(Comparator.comparingLong((ForumState.Article a) -> a.dateline).reversed());
            List<Map<String, Object>> l = new ArrayList<>();
            for (ForumState.Article a : page(all, r.i("pageno", 1))) {
                ForumState.User u = st.userByName(a.author);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("aid", a.aid + "");
                m.put("title", a.title);
                m.put("summary", a.summary);
                m.put("username", a.author);
                m.put("authoricon", u == null ? "" : ForumServer.url(u.avatar));
                l.add(m);
            }
            return l.isEmpty() ? Reply.of("4000", "") : Reply.of("9000", l);
        });
    }

    /** Page pageno (from 1) of a list, PAGE a page. */
    static <T> List<T> page(List<T> l, int pageno) {
        return PostActions.page(l, pageno, PAGE);
    }

    /** A page of threads as the home feed's items; 4000 when the page is empty. */
    private static Reply threads(ForumState st, List<ForumState.Topic> ts, int pageno) {
        List<ForumState.Topic> all = new ArrayList<>(ts);
        all.sort(Comparator.comparingInt((ForumState.Topic t) -> t.displayorder == 3 ? 1 : 0)
                .thenComparingLong(t -> t.dateline).reversed());
        List<Map<String, Object>> l = new ArrayList<>();
        for (ForumState.Topic t : page(all, pageno)) {
            ForumState.User u = st.user(t.uid);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("tid", t.tid + "");
            m.put("subject", t.subject);
            m.put("resume", t.message.length() > 50 ? t.message.substring(0, 50) : t.message);
            m.put("digest", t.digest ? "1" : "0");
            m.put("displayorder", t.displayorder + "");
            m.put("views", t.views + "");
            m.put("authoricon", u == null ? "" : ForumServer.url(u.avatar));
            l.add(m);
        }
        return l.isEmpty() ? Reply.of("4000", "") : Reply.of("9000", l);
    }
}
