// Stand-in for the Garrilor forum server (not to be had): answers the app's requests from in-memory state.
package com.garrilor.stub.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Forum stand-in: the Found tab's actions (its entries, recommended threads, the latest hot and digest threads). */
class FoundActions {
    static void register(ForumServer s) {
        // the Found page's entries; a web entry's page on the stand-in
        s.on("personal.action", "getFoundInfo", (r, st) -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (ForumState.FoundEntry e : st.found) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("title", e.title);
                m.put("urlto", ForumServer.url(e.urlto));
                l.add(m);
            }
            return Reply.of("9000", l);
        });
        // recommended threads: the most replied first
        s.on("found.action", "getRecommendNew", (r, st) -> threads(st, st.threads.stream()
                .sorted(Comparator.comparingInt((ForumState.Topic t) -> -t.replies)).collect(Collectors.toList()), r.i("pageno", 1), "comefrom"));
        // type=heats: the most viewed; type=digest: the digest threads, the newest first
        ForumServer.Handler last = (r, st) -> threads(st, "digest".equals(r.p("type"))
                ? st.threads.stream().filter(t -> t.digest).sorted(Comparator.comparingLong((ForumState.Topic t) -> -t.dateline)).collect(Collectors.toList())
                : st.threads.stream().sorted(Comparator.comparingInt((ForumState.Topic t) -> -t.views)).collect(Collectors.toList()),
                r.i("pageno", 1), "forumname");
        s.on("found.action", "getLastThreadNew", last);
        s.on("found.action", "getLastThread", last);
    }

    /** A page of threads with their forum's name under the key given; 4000 when the page is empty. */
    private static Reply threads(ForumState st, List<ForumState.Topic> all, int pageno, String forumKey) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (ForumState.Topic t : HomeActions.page(all, pageno)) {
            ForumState.User u = st.user(t.uid);
            ForumState.Forum f = st.forum(t.fid);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("tid", t.tid + "");
            m.put("fid", t.fid + "");
            m.put(forumKey, f == null ? "" : f.name);
            m.put("subject", t.subject);
            m.put("author", u == null ? "" : u.username);
            m.put("dateline", t.dateline + "");
            l.add(m);
        }
        return l.isEmpty() ? Reply.of("4000", "") : Reply.of("9000", l);
    }
}
