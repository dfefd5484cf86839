package com.garrilor.stub.server;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Forum stand-in: the actions of this area, computed from ForumState. */
class PersonalActions {
    static void register(ForumServer s) {
        // post: a member's profile and threads, follows, a conversation of private messages
        s.on("personal.action", "getPersonalInfo", (r, st) -> {
            ForumState.User u = st.user(r.i("uid", 0));
            if (u == null) return Reply.of("4000", "用户不存在");
            Map<String, String> m = new LinkedHashMap<>();
            m.put("uid", "" + u.uid);
            m.put("name", u.username);
            m.put("level", "管理员".equals(u.group) || u.group.contains("版主") ? u.group : "Lv." + u.level);
            m.put("icon", ForumServer.url(u.avatar));
            m.put("threads", "" + st.threads.stream().filter(t -> t.uid == u.uid).count());
            m.put("extcredits", "" + u.credits);
            return Reply.of("9000", m);
        });
        s.on("personal.action", "getPersonalThreadNew", (r, st) -> {
            int uid = r.i("uid", 0), page = r.i("pageno", 1);
            List<Map<String, String>> list = st.threads.stream().filter(t -> t.uid == uid)
                    .sorted(Comparator.comparingLong((ForumState.Topic t) -> -t.dateline))
                    .skip((page - 1) * 10L).limit(10).map(t -> {
                        Map<String, String> m = new LinkedHashMap<>();
                        m.put("tid", "" + t.tid);
                        m.put("fid", "" + t.fid);
                        m.put("forumname", st.forum(t.fid) == null ? "" : st.forum(t.fid).name);
                        m.put("subject", t.subject);
                        m.put("dateline", "" + t.dateline);
                        m.put("replies", "" + t.replies);
                        m.put("views", "" + t.views);
                        return m;
                    }).collect(Collectors.toList());
            return list.isEmpty() ? Reply.of("4000", "没有更多数据") : Reply.of("9000", list);
        });
        s.on("personal.action", "isFollow", (r, st) ->
                follow(st, r.i("uid", 0), r.i("fuid", 0)) != null ? Reply.of("9000", "已关注") : Reply.of("4000", "未关注"));
        s.on("personal.action", "addFollow", (r, st) -> {
            if (st.user(r.i("uid", 0)) == null || st.user(r.i("fuid", 0)) == null) return Reply.of("4000", "用户不存在");
            if (follow(st, r.i("uid", 0), r.i("fuid", 0)) == null) {
                ForumState.Follow f = new ForumState.Follow();
                f.uid = r.i("uid", 0);
                f.followuid = r.i("fuid", 0);
                st.follows.add(f);
            }
            return Reply.of("9000", "关注成功");
        });
        s.on("personal.action", "cancelFollow", (r, st) -> {
            st.follows.remove(follow(st, r.i("uid", 0), r.i("fuid", 0)));
            return Reply.of("9000", "关注已取消");
        });
        // the messages between uid and otheruid, oldest first; those to uid are read now
        s.on("personal.action", "privateMessageInfo", (r, st) -> {
            int uid = r.i("uid", 0), other = r.i("otheruid", 0);
            return Reply.of("9000", st.messages.stream().filter(m -> m.fromuid == uid && m.touid == other
                    || m.fromuid == other && m.touid == uid).map(m -> {
                        if (m.touid == uid) m.isnew = false;
                        ForumState.User a = st.user(m.fromuid);
                        Map<String, String> vo = new LinkedHashMap<>();
                        vo.put("authorid", "" + m.fromuid);
                        vo.put("message", m.message);
                        vo.put("authoricon", a == null ? "" : ForumServer.url(a.avatar));
                        vo.put("dateline", "" + m.dateline);
                        return vo;
                    }).collect(Collectors.toList()));
        });
        s.on("personal.action", "sendPrivateMessage", (r, st) -> {
            int uid = r.i("uid", 0), to = r.i("touid", 0);
            if (st.user(uid) == null || st.user(to) == null || r.p("message") == null || r.p("message").trim().isEmpty())
                return Reply.of("4000", "发送失败");
            ForumState.PrivateMessage m = new ForumState.PrivateMessage();
            m.plid = st.messages.stream().filter(x -> x.fromuid == uid && x.touid == to || x.fromuid == to && x.touid == uid)
                    .mapToInt(x -> x.plid).findFirst().orElseGet(() -> st.next("plid"));
            m.id = st.next("pmid");
            m.fromuid = uid;
            m.touid = to;
            m.message = r.p("message");
            m.dateline = System.currentTimeMillis() / 1000;
            m.isnew = true;
            st.messages.add(m);
            return Reply.of("9000", String.valueOf(m.plid));
        });
        // end post
    }

    // post
    static ForumState.Follow follow(ForumState st, int uid, int fuid) {
        return st.follows.stream().filter(f -> f.uid == uid && f.followuid == fuid).findFirst().orElse(null);
    }
    // end post
}
