// Stand-in for the Garrilor forum server (not to be had): answers the app's requests from in-memory state.
package com.garrilor.stub.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Forum stand-in: the messages area (notifications, private conversations, unread counts), computed from ForumState.
 * Notification kinds: "1" replies (post, quote, follow), "3" system notices (sendnotice, welcomemsg, moderate_...);
 * "2" counts unread private messages.
 */
public class MessageActions {
    static final int PAGE = 10;   // rows of a list page

    static void register(ForumServer s) {
        s.on("personal.action", "getNotificationListInfo", (r, st) -> page(notices(st, r.i("uid", 0), null), r));
        s.on("personal.action", "getNotificationListNewNew",
                (r, st) -> page(notices(st, r.i("uid", 0), r.p("notificationtype")), r));
        s.on("personal.action", "getNotificationListNew",
                (r, st) -> page(notices(st, r.i("uid", 0), r.p("notificationtype")), r));
        s.on("personal.action", "updateMessage", (r, st) -> {
            int uid = r.i("uid", 0), id = r.i("noti_id", 0);
            for (ForumState.Notification n : st.notifications)
                if (n.id == id && n.uid == uid) {
                    n.isnew = false;
                    return Reply.of("9000", "操作成功");
                }
            return Reply.of("9001", "通知不存在");
        });
        s.on("personal.action", "privateMessageList", (r, st) -> page(conversations(st, r.i("uid", 0)), r));
        s.on("personal.action", "deleteMessageList", (r, st) -> {
            int uid = r.i("uid", 0), other = r.i("otheruid", 0);
            boolean gone = st.messages.removeIf(m -> m.fromuid == uid && m.touid == other
                    || m.fromuid == other && m.touid == uid);
            return gone ? Reply.of("9000", "删除成功") : Reply.of("9001", "没有该私信");
        });
    }

    /** Notifies a member (not of his own doing); note null: the text is made from the type. */
    public static void notify(ForumState s, int uid, String type, int fromuid, int tid, int pid, String note) {
        if (uid == fromuid) return;
        ForumState.Notification n = new ForumState.Notification();
        n.id = s.notifications.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        n.uid = uid;
        n.type = type;
        n.fromuid = fromuid;
        n.tid = tid;
        n.pid = pid;
        n.dateline = System.currentTimeMillis() / 1000;
        n.isnew = true;
        ForumState.User from = s.user(fromuid);
        ForumState.Topic t = s.thread(tid);
        String who = from == null ? "" : from.username, subject = t == null ? "" : t.subject;
        n.note = note != null ? note : type.equals("post") ? who + " 回复了您的帖子 " + subject
                : type.equals("quote") ? who + " 引用了您在 " + subject + " 的回复" : who + " 关注了您";
        s.notifications.add(n);
    }

    /** Unread counts for the message centre and the heartbeat (personal.action getNewMessageNum): types 1, 3, 2. */
    public static List<Map<String, String>> unreadCounts(ForumState s, int uid) {
        List<Map<String, String>> l = new ArrayList<>();
        for (String k : new String[] {"1", "3"})
            l.add(count(k, s.notifications.stream().filter(n -> n.uid == uid && n.isnew && kind(n).equals(k)).count()));
        l.add(count("2", s.messages.stream().filter(m -> m.touid == uid && m.isnew).count()));
        return l;
    }

    private static Map<String, String> count(String type, long num) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("num", String.valueOf(num));
        return m;
    }

    static String kind(ForumState.Notification n) {
        return n.type.equals("sendnotice") || n.type.equals("welcomemsg") || n.type.startsWith("moderate_") ? "3" : "1";
    }

    /** A member's notifications of a kind (all if null), newest first, as NoticeVO. */
    private static List<Object> notices(ForumState s, int uid, String kind) {
        return s.notifications.stream().filter(n -> n.uid == uid && (kind == null || kind(n).equals(kind)))
                .sorted(Comparator.comparingLong((ForumState.Notification n) -> n.dateline).thenComparingInt(n -> n.id)
                        .reversed())
                .map(n -> {
                    ForumState.Post p = s.posts.stream().filter(x -> x.pid == n.pid).findFirst().orElse(null);
                    Map<String, String> m = new LinkedHashMap<>();
                    m.put("id", String.valueOf(n.id));
                    m.put("note", n.note);
                    m.put("from_id", String.valueOf(n.type.equals("follow") ? n.fromuid : n.tid));
                    m.put("from_type", n.type);
                    // 页数&楼层, on the post list's pages (a page's replies start at floor 2)
                    m.put("pid", p == null ? "0&0" : ((p.position - 2) / PostActions.POSTS_PER_PAGE + 1) + "&" + p.position);
                    m.put("dateline", String.valueOf(n.dateline));
                    m.put("isNew", n.isnew ? "1" : "0");
                    return (Object) m;
                }).collect(Collectors.toList());
    }

    /** A member's conversations, the latest first, as PrivateMessageVO. */
    private static List<Object> conversations(ForumState s, int uid) {
        Map<Integer, List<ForumState.Message>> byPlid = s.messages.stream()
                .filter(m -> m.fromuid == uid || m.touid == uid)
                .collect(Collectors.groupingBy(m -> m.plid, LinkedHashMap::new, Collectors.toList()));
        Comparator<ForumState.Message> order = Comparator.comparingLong((ForumState.Message m) -> m.dateline)
                .thenComparingInt(m -> m.id);
        return byPlid.values().stream().map(l -> l.stream().max(order).get()).sorted(order.reversed()).map(last -> {
            int other = last.fromuid == uid ? last.touid : last.fromuid;
            ForumState.User u = s.user(other);
            Map<String, String> m = new LinkedHashMap<>();
            m.put("plid", String.valueOf(last.plid));
            m.put("pmuid", String.valueOf(other));
            m.put("pmusername", u == null ? "" : u.username);
            m.put("pmavatar", u == null ? "" : ForumServer.url(u.avatar));
            m.put("pmlevel", u == null ? "0" : String.valueOf(u.level));
            m.put("dateline", String.valueOf(last.dateline));
            m.put("lastmsgcon", last.message);
            m.put("isnew", byPlid.get(last.plid).stream().anyMatch(x -> x.touid == uid && x.isnew) ? "1" : "0");
            return (Object) m;
        }).collect(Collectors.toList());
    }

    /** Page pageno of a list: 9000 and its rows, 9001 when there are none. */
    private static Reply page(List<Object> all, Req r) {
        List<Object> rows = r.i("pageno", 1) < 1 ? List.of() : PostActions.page(all, r.i("pageno", 1), PAGE);
        return rows.isEmpty() ? Reply.of("9001", "没有更多数据") : Reply.of("9000", rows);
    }
}
