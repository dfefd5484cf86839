// Stand-in for the Garrilor forum server (not to be had): answers the app's requests from in-memory state.
package com.garrilor.stub.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/** Forum stand-in: the actions of this area, computed from ForumState. */
class PostActions {
    static void register(ForumServer s) {
        threads(s);
        post(s);
    }

    // threads: thread lists, reading a thread, polls, praises, reports, attachments
    static final int THREADS_PER_PAGE = 10, POSTS_PER_PAGE = 20;
    static final Pattern IMG = Pattern.compile("\\[img\\](.*?)\\[/img\\]");
    static final Pattern QUOTE = Pattern.compile("^\\s*\\[quote\\](.*?)\\[/quote\\]", Pattern.DOTALL);

    static void threads(ForumServer s) {
        // type 1: by last reply, 2: by posting time, 3: digest only; sticky threads (displayorder > 0) come on page 1
        s.on("post.action", "getThreadList", (r, st) -> {
            int fid = r.i("fid", 0), page = r.i("pageno", 1), type = r.i("type", 1);
            Comparator<ForumState.Topic> order = Comparator.comparingLong(t -> type == 1 ? lastpost(st, t) : t.dateline);
            List<ForumState.Topic> all = st.threadsOf(fid).stream().filter(t -> type != 3 || t.digest)
                    .sorted(order.reversed()).collect(Collectors.toList());
            List<ForumState.Topic> out = page == 1
                    ? all.stream().filter(t -> t.displayorder > 0).collect(Collectors.toList()) : new ArrayList<>();
            out.addAll(page(all.stream().filter(t -> t.displayorder == 0).collect(Collectors.toList()), page, THREADS_PER_PAGE));
            return Reply.of("9000", out.stream().map(t -> threadVO(st, t)).collect(Collectors.toList()));
        });
        s.on("post.action", "getIsPollThread", (r, st) -> {
            ForumState.Topic t = st.thread(r.i("tid", 0));
            return t != null && t.poll ? Reply.of("9000", "投票帖子") : Reply.of("4000", "不是投票帖子");
        });
        s.on("post.action", "getPostList", (r, st) -> postList(r, st, false));
        s.on("post.action", "getPollPostList", (r, st) -> postList(r, st, true));
        s.on("post.action", "votePoll", (r, st) -> {
            ForumState.User u = st.user(r.i("uid", 0));
            ForumState.Poll p = st.poll(r.i("tid", 0));
            if (u == null) return Reply.of("4000", "请先登录");
            if (p == null || p.closed) return Reply.of("4000", "投票已结束");
            if (p.options.stream().anyMatch(o -> o.voters.contains(u.uid))) return Reply.of("4000", "您已经投过票了");
            List<ForumState.PollOption> chosen = new ArrayList<>();
            for (String id : (r.p("polloptionid") == null ? "" : r.p("polloptionid")).split(","))
                p.options.stream().filter(o -> String.valueOf(o.id).equals(id.trim()) && !chosen.contains(o)).forEach(chosen::add);
            if (chosen.isEmpty() || chosen.size() > p.maxchoices) return Reply.of("4000", "最多可选" + p.maxchoices + "项");
            chosen.forEach(o -> o.voters.add(u.uid));
            return Reply.of("9000", "投票成功");
        });
        s.on("post.action", "report", (r, st) -> {
            ForumState.Post post = st.posts.stream().filter(x -> x.pid == r.i("pid", 0)).findFirst().orElse(null);
            if (post == null) return Reply.of("4000", "该帖子不存在...");
            ForumState.Report rep = new ForumState.Report();
            rep.pid = post.pid;
            rep.fid = r.i("fid", 0);
            rep.uid = r.i("uid", 0);
            rep.username = r.p("username");
            rep.message = r.p("message");
            rep.dateline = System.currentTimeMillis() / 1000;
            st.reports.add(rep);
            ForumServer.log("report of post " + rep.pid + " by " + rep.username + ": " + rep.message);
            return Reply.of("9000", "举报成功");
        });
        s.on("post.action", "getAttachAddress", (r, st) -> {
            ForumState.Attachment a = st.attachments.stream().filter(x -> x.aid == r.i("aid", 0)).findFirst().orElse(null);
            if (a == null) return Reply.of("4000", "附件不存在");
            Map<String, String> m = new LinkedHashMap<>();
            m.put("filename", a.filename);
            m.put("url", ForumServer.url("attachment/" + a.aid));
            return Reply.of("9000", m);
        });
        // praises: 9000 / 4000 with the thread's praise count
        s.on("common.action", "findPraiseThread", (r, st) -> {
            List<Integer> p = praises(st, r);
            return Reply.of(p.contains(r.i("uid", 0)) ? "9000" : "4000", String.valueOf(p.size()));
        });
        s.on("common.action", "addPraiseThread", (r, st) -> {
            List<Integer> p = praises(st, r);
            if (st.user(r.i("uid", 0)) == null || p.contains(r.i("uid", 0))) return Reply.of("4000", String.valueOf(p.size()));
            p.add(r.i("uid", 0));
            return Reply.of("9000", String.valueOf(p.size()));
        });
        s.on("common.action", "cancelPraiseThread", (r, st) -> {
            List<Integer> p = praises(st, r);
            return p.remove(Integer.valueOf(r.i("uid", 0))) ? Reply.of("9000", String.valueOf(p.size()))
                    : Reply.of("4000", String.valueOf(p.size()));
        });
        // the attachment's file: a PDF with its number of pages
        s.raw("attachment/", (r, st) -> {
            ForumState.Attachment a = st.attachments.stream().filter(x -> r.path.equals("attachment/" + x.aid)).findFirst().orElse(null);
            if (a == null) return null;
            StringBuilder pdf = new StringBuilder("%PDF-1.4\n1 0 obj << /Type /Pages /Count " + a.pages + " >> endobj\n");
            for (int i = 0; i < a.pages; i++) pdf.append(i + 2).append(" 0 obj << /Type /Page /Parent 1 0 R >> endobj\n");
            return Reply.raw("application/pdf", pdf.append("%%EOF\n").toString().getBytes(StandardCharsets.ISO_8859_1));
        });
    }

    static List<Integer> praises(ForumState st, Req r) {
        return st.praises.computeIfAbsent(r.i("tid", 0), k -> new ArrayList<>());
    }

    /** Page page (from 1; 0 is the first too) of a list, size a page; empty past the end. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int first = Math.max(1, page);
        return all.subList(Math.min(all.size(), (first - 1) * size), Math.min(all.size(), first * size));
    }

    static long lastpost(ForumState st, ForumState.Topic t) {
        return st.postsOf(t.tid).stream().mapToLong(p -> p.dateline).max().orElse(t.dateline);
    }

    static Map<String, String> threadVO(ForumState st, ForumState.Topic t) {
        ForumState.User u = st.user(t.uid);
        List<ForumState.Post> posts = st.postsOf(t.tid);
        Map<String, String> m = new LinkedHashMap<>();
        m.put("tid", String.valueOf(t.tid));
        m.put("subject", t.subject);
        m.put("author", u == null ? "" : u.username);
        m.put("authoricon", u == null ? "" : ForumServer.url(u.avatar));
        m.put("type", t.type == null ? "" : t.type);
        m.put("special", t.poll ? "1" : "0");
        m.put("displayorder", String.valueOf(t.displayorder));
        m.put("digest", t.digest ? "1" : "0");
        boolean img = posts.stream().anyMatch(p -> IMG.matcher(p.message).find());
        m.put("attachment", img ? "2" : st.attachments.stream().anyMatch(a -> a.tid == t.tid) ? "1" : "0");
        m.put("replies", String.valueOf(posts.stream().filter(p -> !p.first).count()));
        m.put("praisecount", String.valueOf(st.praises.getOrDefault(t.tid, new ArrayList<>()).size()));
        m.put("heats", String.valueOf(t.views / 100));
        m.put("lastpost", String.valueOf(lastpost(st, t)));
        return m;
    }

    /** A thread's first post and one page of replies (posttype 2: the author's replies only). */
    static Reply postList(Req r, ForumState st, boolean poll) {
        ForumState.Topic t = st.thread(r.i("tid", 0));
        if (t == null) return Reply.of("4000", "该帖子不存在...");
        List<ForumState.Post> posts = st.postsOf(t.tid);
        ForumState.Post first = posts.stream().filter(p -> p.first).findFirst().orElse(null);
        List<ForumState.Post> replies = posts.stream().filter(p -> !p.first && (r.i("posttype", 1) != 2 || p.uid == t.uid))
                .sorted(Comparator.comparingInt(p -> p.position)).collect(Collectors.toList());
        int page = r.i("pageno", 1), pages = Math.max(1, (replies.size() + POSTS_PER_PAGE - 1) / POSTS_PER_PAGE);
        if (page > pages) return Reply.of("4000", "该帖子不存在...");
        if (page == 1) t.views++;
        ForumState.User u = st.user(t.uid);
        Map<String, Object> topic = new LinkedHashMap<>();
        topic.put("topicid", String.valueOf(t.tid));
        topic.put("title", t.subject);
        topic.put("userid", String.valueOf(t.uid));
        topic.put("username", u == null ? "" : u.username);
        topic.put("usericon", u == null ? "" : ForumServer.url(u.avatar));
        topic.put("userlevel", u == null ? "" : "Lv." + u.level);
        topic.put("createdate", String.valueOf(t.dateline));
        topic.put("replies", String.valueOf(replies.size()));
        topic.put("reply_posts_id", first == null ? "" : String.valueOf(first.pid));
        topic.put("content", first == null ? new ArrayList<>() : content(st, first, first.message));
        if (poll && st.poll(t.tid) != null) topic.put("pollVO", pollVO(st.poll(t.tid), r.i("uid", 0)));
        List<Map<String, Object>> list = new ArrayList<>();
        for (ForumState.Post p : page(replies, page, POSTS_PER_PAGE)) {
            ForumState.User a = st.user(p.uid);
            Matcher q = QUOTE.matcher(p.message);
            boolean quote = q.find();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("reply_id", String.valueOf(p.pid));
            m.put("reply_content", content(st, p, quote ? p.message.substring(q.end()) : p.message));
            m.put("reply_type", "0");
            m.put("reply_author", a == null ? "" : a.username);
            m.put("reply_authorid", String.valueOf(p.uid));
            m.put("reply_posts_id", String.valueOf(p.pid));
            m.put("position", String.valueOf(p.position));
            m.put("posts_date", String.valueOf(p.dateline));
            m.put("icon", a == null ? "" : ForumServer.url(a.avatar));
            m.put("level", a == null ? "" : "Lv." + a.level);
            m.put("is_quote", quote ? "1" : "0");
            Matcher qp = Pattern.compile("pid=(\\d+)").matcher(quote ? q.group(1) : "");
            m.put("quote_pid", qp.find() ? qp.group(1) : "");
            m.put("quote_content", quote ? q.group(1).replaceAll("\\[/?[a-z]+(=[^\\]]*)?\\]", "").trim() : "");
            list.add(m);
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("topic", topic);
        model.put("total_num", replies.size());
        model.put("has_next", page < pages ? "1" : "0");
        model.put("list", list);
        return Reply.of("9000", model);
    }

    /** A post's message as content pieces: text (type 0), [img]url[/img] images (type 2), attachments (type 1: name&size&aid). */
    static List<Map<String, String>> content(ForumState st, ForumState.Post p, String message) {
        List<Map<String, String>> out = new ArrayList<>();
        Matcher m = IMG.matcher(message);
        int at = 0;
        while (m.find()) {
            piece(out, "0", message.substring(at, m.start()), "");
            piece(out, "2", "", m.group(1).startsWith("http") ? m.group(1) : ForumServer.url(m.group(1)));
            at = m.end();
        }
        piece(out, "0", message.substring(at), "");
        for (ForumState.Attachment a : st.attachments)
            if (a.pid == p.pid) piece(out, "1", a.filename + "&" + (a.pages * 60 + 80) + "&" + a.aid, ForumServer.url("attachment/" + a.aid));
        return out;
    }

    static void piece(List<Map<String, String>> out, String type, String info, String url) {
        if (type.equals("0") && info.trim().isEmpty()) return;
        Map<String, String> c = new LinkedHashMap<>();
        c.put("type", type);
        c.put("info", info);
        c.put("url", url);
        out.add(c);
    }

    /** flag "0": the user may still vote; expiration "0": the poll is over. */
    static Map<String, Object> pollVO(ForumState.Poll p, int uid) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("multiple", p.multiple ? "1" : "0");
        m.put("maxchoices", String.valueOf(p.maxchoices));
        m.put("expiration", p.closed ? "0" : "1");
        m.put("voters", String.valueOf(p.options.stream().flatMap(o -> o.voters.stream()).distinct().count()));
        List<Map<String, String>> list = new ArrayList<>();
        for (ForumState.PollOption o : p.options) {
            Map<String, String> om = new LinkedHashMap<>();
            om.put("polloptionid", String.valueOf(o.id));
            om.put("polloption", o.text);
            om.put("votes", String.valueOf(o.voters.size()));
            list.add(om);
        }
        m.put("list", list);
        m.put("flag", p.options.stream().anyMatch(o -> o.voters.contains(uid)) ? "1" : "0");
        return m;
    }
    // post: new threads and replies (multipart; the images come in "imagefile" parts named in [attach]name[/attach],
    // kept in uploads and served at upload/image/<name>; the stored message shows them as [img]url[/img])
    static void post(ForumServer s) {
        s.raw("publishThread.action", (r, st) -> {
            if (st.forum(r.i("fid", 0)) == null || blank(r.p("subject")) || blank(r.p("message")))
                return Reply.of("4000", "发帖失败");
            ForumState.Topic t = new ForumState.Topic();
            t.tid = st.next("tid");
            t.fid = r.i("fid", 0);
            t.uid = r.i("authorid", 0);
            t.subject = r.p("subject");
            t.type = r.p("type") == null ? "" : r.p("type").trim();
            t.dateline = System.currentTimeMillis() / 1000;
            st.threads.add(t);
            t.message = addPost(r, st, t).message;
            return Reply.of("9000", String.valueOf(t.tid));
        });
        s.raw("publishReply.action", (r, st) -> {
            ForumState.Topic t = st.thread(r.i("tid", 0));
            if (t == null || blank(r.p("message"))) return Reply.of("4000", "回复失败");
            t.replies++;
            ForumState.Post p = addPost(r, st, t);
            MessageActions.notify(st, t.uid, "post", p.uid, t.tid, p.pid, null); // the thread's author, not of his own reply
            return Reply.of("9000", String.valueOf(p.pid));
        });
        s.raw("upload/image/", (r, st) -> {
            byte[] b = st.uploads.get(r.path.substring("upload/image/".length()));
            return b == null ? null : Reply.raw("image/jpeg", b);
        });
        s.on("post.action", "searchThreadListNew", (r, st) -> {
            String name = r.p("name") == null ? "" : r.p("name");
            return Reply.of("9000", page(st.threadsOf(r.i("fid", 0)).stream().filter(t -> t.subject.contains(name))
                    .sorted((a, b) -> Long.compare(b.dateline, a.dateline)).collect(Collectors.toList()), r.i("pageno", 1), THREADS_PER_PAGE)
                    .stream().map(t -> threadVO(st, t)).collect(Collectors.toList()));
        });
    }

    static boolean blank(String v) { return v == null || v.trim().isEmpty(); }

    /** Stores a post of r's author in t; the images it names are kept and shown as [img]. */
    static ForumState.Post addPost(Req r, ForumState st, ForumState.Topic t) {
        ForumState.Post p = new ForumState.Post();
        p.pid = st.next("pid");
        p.tid = t.tid;
        p.uid = r.i("authorid", 0);
        StringBuffer msg = new StringBuffer();
        Matcher m = Pattern.compile("\\[attach\\](.+?)\\[/attach\\]").matcher(r.p("message"));
        while (m.find()) {
            if (r.file(m.group(1)) != null) st.uploads.put(m.group(1), r.file(m.group(1)));
            m.appendReplacement(msg, Matcher.quoteReplacement("[img]upload/image/" + m.group(1) + "[/img]"));
        }
        p.message = m.appendTail(msg).toString();
        p.dateline = System.currentTimeMillis() / 1000;
        p.position = st.postsOf(t.tid).stream().mapToInt(x -> x.position).max().orElse(0) + 1;
        p.first = p.position == 1;
        st.posts.add(p);
        return p;
    }
    // end post
}
