package com.garrilor.stub.server;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/** Forum stand-in: the actions of this area, computed from ForumState. */
class PostActions {
    static void register(ForumServer s) {
        // post: new threads and replies (multipart, images in "imagefile" parts named in [attach]...[/attach])
        s.raw("publishThread.action", (r, st) -> {
            if (st.forum(r.i("fid", 0)) == null || blank(r.p("subject")) || blank(r.p("message")))
                return Reply.of("4000", "发帖失败");
            ForumState.Topic t = new ForumState.Topic();
            t.tid = st.next("tid");
            t.fid = r.i("fid", 0);
            t.uid = r.i("authorid", 0);
            t.subject = r.p("subject");
            t.message = r.p("message");
            t.type = r.p("type") == null ? "" : r.p("type").trim();
            t.dateline = System.currentTimeMillis() / 1000;
            st.threads.add(t);
            addPost(r, st, t);
            return Reply.of("9000", String.valueOf(t.tid));
        });
        s.raw("publishReply.action", (r, st) -> {
            ForumState.Topic t = st.thread(r.i("tid", 0));
            if (t == null || blank(r.p("message"))) return Reply.of("4000", "回复失败");
            t.replies++;
            return Reply.of("9000", String.valueOf(addPost(r, st, t).pid));
        });
        s.raw("attachment/", (r, st) -> {
            byte[] b = st.uploads.get(r.path.substring("attachment/".length()));
            return b == null ? null : Reply.raw("image/jpeg", b);
        });
        s.on("post.action", "searchThreadListNew", (r, st) -> {
            String name = r.p("name") == null ? "" : r.p("name");
            int page = r.i("pageno", 1);
            return Reply.of("9000", st.threadsOf(r.i("fid", 0)).stream().filter(t -> t.subject.contains(name))
                    .sorted(Comparator.comparingLong((ForumState.Topic t) -> -t.dateline))
                    .skip((page - 1) * 10L).limit(10).map(t -> threadVO(st, t)).collect(Collectors.toList()));
        });
        // end post
    }

    // post
    static boolean blank(String v) { return v == null || v.trim().isEmpty(); }

    /** Stores a post of r's author in t and keeps the images it names. */
    static ForumState.Post addPost(Req r, ForumState st, ForumState.Topic t) {
        ForumState.Post p = new ForumState.Post();
        p.pid = st.next("pid");
        p.tid = t.tid;
        p.uid = r.i("authorid", 0);
        p.message = r.p("message");
        p.dateline = System.currentTimeMillis() / 1000;
        p.position = st.postsOf(t.tid).stream().mapToInt(x -> x.position).max().orElse(0) + 1;
        p.first = p.position == 1;
        st.posts.add(p);
        Matcher m = Pattern.compile("\\[attach\\](.+?)\\[/attach\\]").matcher(p.message);
        while (m.find()) if (r.file(m.group(1)) != null) st.uploads.put(m.group(1), r.file(m.group(1)));
        return p;
    }

    /** A thread as vo.ThreadVONew. */
    static Map<String, String> threadVO(ForumState st, ForumState.Topic t) {
        ForumState.User u = st.user(t.uid);
        Map<String, String> m = new LinkedHashMap<>();
        m.put("tid", "" + t.tid);
        m.put("subject", t.subject);
        m.put("author", u == null ? "" : u.username);
        m.put("authoricon", u == null ? "" : ForumServer.url(u.avatar));
        m.put("type", t.type == null ? "" : t.type);
        m.put("special", t.poll ? "1" : "0");
        m.put("displayorder", "" + t.displayorder);
        m.put("digest", t.digest ? "1" : "0");
        m.put("attachment", t.message != null && t.message.contains("[attach]") ? "2" : "0");
        m.put("replies", "" + t.replies);
        m.put("praisecount", "0"); // praises are kept by the thread area
        m.put("heats", "" + t.views / 100);
        m.put("lastpost", "" + st.postsOf(t.tid).stream().mapToLong(p -> p.dateline).max().orElse(t.dateline));
        return m;
    }
    // end post
}
