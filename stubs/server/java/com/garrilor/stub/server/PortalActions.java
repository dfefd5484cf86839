// Stand-in for the Garrilor forum server (not to be had): answers the app's requests from in-memory state.
package com.garrilor.stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Forum stand-in: portalAction.action (news home, lists, search, articles, favourites, comments), computed from ForumState. */
class PortalActions {
    static final int PAGE = 10, HOME = 5, PREVIEW = 6;

    static void register(ForumServer s) {
        s.on("portalAction.action", "getIndexList", (r, st) -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("bannerVO", st.banners.stream().map(PortalActions::banner).collect(Collectors.toList()));
            m.put("authorVO", author(st.user(r.i("uid", 0))));
            m.put("todayNews", news(st, "today", "").stream().limit(HOME).collect(Collectors.toList()));
            m.put("hotTopic", hot(st, "").stream().limit(HOME).collect(Collectors.toList()));
            m.put("schoolyCyclopedia", news(st, "encyclopedia", "").stream().limit(HOME).collect(Collectors.toList()));
            return Reply.of("9000", m);
        });
        // the three "more" lists, a page of PAGE items; an empty page is 4000 (no more data)
        s.on("portalAction.action", "todayNewForMore", (r, st) -> page(news(st, "today", ""), r));
        s.on("portalAction.action", "hotTopicsForMore", (r, st) -> page(hot(st, ""), r));
        s.on("portalAction.action", "schoolyCyclopediasForMore", (r, st) -> page(news(st, "encyclopedia", ""), r));
        // search by title: the first PREVIEW hits of each kind, then all hits of one kind
        s.on("portalAction.action", "searchForThree", (r, st) -> {
            String q = r.p("title");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("todayNews", news(st, "today", q).stream().limit(PREVIEW).collect(Collectors.toList()));
            m.put("hotTopic", hot(st, q).stream().limit(PREVIEW).collect(Collectors.toList()));
            m.put("schoolyCyclopedia", news(st, "encyclopedia", q).stream().limit(PREVIEW).collect(Collectors.toList()));
            return Reply.of("9000", m);
        });
        s.on("portalAction.action", "searchTodayNewForMore", (r, st) -> Reply.of("9000", news(st, "today", r.p("title"))));
        s.on("portalAction.action", "searchHotTopicsForMore", (r, st) -> Reply.of("9000", hot(st, r.p("title"))));
        s.on("portalAction.action", "searchSchoolyCyclopediasForMore",
                (r, st) -> Reply.of("9000", news(st, "encyclopedia", r.p("title"))));
        s.on("portalAction.action", "getPortalArticleInfo", (r, st) -> {
            ForumState.Article a = article(st, r.i("aid", 0));
            if (a == null) return Reply.of("4000", "文章不存在");
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("content", a.content);
            c.put("aid", String.valueOf(a.aid));
            c.put("id", String.valueOf(a.aid));
            c.put("idtype", "aid");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("title", a.title);
            m.put("dateline", String.valueOf(a.dateline));
            m.put("commentnum", String.valueOf(comments(st, "aid", a.aid).size()));
            m.put("is_fav", favorite(st, r.i("uid", 0), a.aid) == null ? "0" : "1");
            m.put("contentVO", c);
            return Reply.of("9000", m);
        });
        s.on("portalAction.action", "addArticleFavorite", (r, st) -> {
            int uid = r.i("uid", 0), aid = r.i("aid", 0);
            if (st.user(uid) == null || article(st, aid) == null || favorite(st, uid, aid) != null) return Reply.of("4000", "收藏失败");
            ForumState.Favorite f = new ForumState.Favorite();
            f.id = st.next("favid");
            f.uid = uid;
            f.type = "article";
            f.targetid = aid;
            f.title = article(st, aid).title;
            f.dateline = System.currentTimeMillis() / 1000;
            st.favorites.add(f);
            return Reply.of("9000", "收藏成功");
        });
        s.on("portalAction.action", "cancelArticleFavorite", (r, st) ->
                st.favorites.remove(favorite(st, r.i("uid", 0), r.i("aid", 0))) ? Reply.of("9000", "取消收藏成功") : Reply.of("4000", "未收藏"));
        // comments of an article (idtype aid) or a thread (idtype tid); none is 4000
        s.on("portalAction.action", "getPortalArticleComment", (r, st) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (ForumState.Comment c : comments(st, r.p("idtype"), r.i("aid", 0))) {
                ForumState.User u = st.user(c.uid);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("icon", ForumServer.url(u.avatar));
                m.put("cid", String.valueOf(c.cid));
                m.put("uid", String.valueOf(c.uid));
                m.put("username", u.username);
                m.put("message", c.message);
                m.put("dateline", String.valueOf(c.dateline));
                list.add(m);
            }
            return list.isEmpty() ? Reply.of("4000", "暂无评论") : Reply.of("9000", list);
        });
        // a member's comment; an empty one is refused
        s.on("portalAction.action", "commentPortalArticle", (r, st) -> {
            String msg = r.p("message") == null ? "" : r.p("message").trim();
            int id = r.i("aid", 0);
            boolean known = "tid".equals(r.p("idtype")) ? st.thread(id) != null : article(st, id) != null;
            if (st.user(r.i("uid", 0)) == null || !known || msg.isEmpty()) return Reply.of("4000", "评论失败");
            ForumState.Comment c = new ForumState.Comment();
            c.cid = st.next("cid");
            c.uid = r.i("uid", 0);
            c.idtype = r.p("idtype");
            c.id = id;
            c.message = msg;
            c.dateline = System.currentTimeMillis() / 1000;
            st.comments.add(c);
            return Reply.of("9000", "评论成功");
        });
    }

    static ForumState.Article article(ForumState st, int aid) {
        return st.articles.stream().filter(a -> a.aid == aid).findFirst().orElse(null);
    }

    static ForumState.Favorite favorite(ForumState st, int uid, int aid) {
        return st.favorites.stream().filter(f -> f.uid == uid && f.targetid == aid && "article".equals(f.type)).findFirst().orElse(null);
    }

    static List<ForumState.Comment> comments(ForumState st, String idtype, int id) {
        return st.comments.stream().filter(c -> c.id == id && c.idtype.equals(idtype)).collect(Collectors.toList());
    }

    static Reply page(List<?> all, Req r) {
        List<?> rows = PostActions.page(all, r.i("pageno", 1), PAGE);
        return rows.isEmpty() ? Reply.of("4000", "没有更多数据") : Reply.of("9000", rows);
    }

    /** Articles of a kind whose title holds q, newest first (with q: most similar first). */
    static List<Map<String, Object>> news(ForumState st, String kind, String q) {
        return st.articles.stream().filter(a -> kind.equals(a.kind) && a.title.contains(q))
                .sorted(Comparator.comparingLong((ForumState.Article a) -> -a.dateline))
                .map(a -> {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("aid", String.valueOf(a.aid));
                    m.put("title", a.title);
                    m.put("from", a.author);
                    m.put("date", date(a.dateline));
                    m.put("idtype", "aid");
                    m.put("id", String.valueOf(a.aid));
                    m.put("similarity", similarity(q, a.title));
                    return m;
                }).sorted(Comparator.comparingDouble(m -> -(double) m.get("similarity"))).collect(Collectors.toList());
    }

    /** Threads whose subject holds q, most replied first. */
    static List<Map<String, Object>> hot(ForumState st, String q) {
        return st.threads.stream().filter(t -> t.subject.contains(q))
                .sorted(Comparator.comparingInt((ForumState.Topic t) -> -t.replies).thenComparingLong(t -> -t.dateline))
                .map(t -> {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("fid", String.valueOf(t.fid));
                    m.put("tid", String.valueOf(t.tid));
                    m.put("title", t.subject);
                    m.put("author", st.user(t.uid) == null ? "" : st.user(t.uid).username);
                    m.put("date", date(t.dateline));
                    m.put("similarity", similarity(q, t.subject));
                    return m;
                }).sorted(Comparator.comparingDouble(m -> -(double) m.get("similarity"))).collect(Collectors.toList());
    }

    static double similarity(String q, String title) { return q.isEmpty() ? 1 : (double) q.length() / title.length(); }

    static String date(long t) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t * 1000)); }

    static Map<String, Object> banner(ForumState.Banner b) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(b.id));
        m.put("tid", String.valueOf(b.tid));
        m.put("fid", String.valueOf(b.fid));
        m.put("imageurl", ForumServer.url(b.image));
        m.put("comefrom", b.title);
        m.put("type", "web".equals(b.type) ? "url" : b.type); // the app opens type "url" in a web view
        m.put("url", ForumServer.url(b.url));
        return m;
    }

    /** The news home's card of the member (empty for a guest). */
    static Map<String, Object> author(ForumState.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("username", u == null ? "" : u.username);
        m.put("icon", u == null ? "" : ForumServer.url(u.avatar));
        m.put("level", u == null ? "0" : String.valueOf(u.level));
        m.put("exam", "");
        m.put("destination", "");
        return m;
    }
}
