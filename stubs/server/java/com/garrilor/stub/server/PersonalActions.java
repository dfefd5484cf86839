// Stand-in for the Garrilor forum server (not to be had): answers the app's requests from in-memory state.
package com.garrilor.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.UUID;

/** Forum stand-in: the actions of this area, computed from ForumState. */
class PersonalActions {
    static void register(ForumServer s) {
        // sign-in: heartbeat: the member's unread counts by message type, in the order 1 (replies), 3 (system), 2 (private)
        s.on("personal.action", "getNewMessageNum", (r, st) -> Reply.of("9000", MessageActions.unreadCounts(st, r.i("uid", 0))));
        // end of sign-in
        // me
        // the profile of the Me tab: counts of follows, fans, threads and favourites; level progress from the credits
        s.on("personal.action", "getMemberInfo", (r, st) -> {
            ForumState.User u = st.user(r.i("uid", 0));
            if (u == null) return Reply.of("4000", "");
            Map<String, String> m = member(st, u);
            m.put("leveltitle", u.group);
            m.put("percent", String.valueOf((u.credits % 100) / 100.0));
            m.put("isvip", "0");
            return Reply.of("9000", m);
        });
        s.on("personal.action", "getPersonalInfoNew", (r, st) -> {
            ForumState.User u = st.user(r.i("uid", 0));
            return u == null ? Reply.of("4000", "") : Reply.of("9000", member(st, u));
        });
        // a member's threads, newest first, 10 a page
        s.on("personal.action", "getPersonalThreadNew", (r, st) -> {
            int uid = r.i("uid", 0), page = r.i("pageno", 1);
            List<Map<String, String>> l = st.threads.stream().filter(t -> t.uid == uid)
                    .sorted((a, b) -> Long.compare(b.dateline, a.dateline)).skip((page - 1) * 10L).limit(10)
                    .map(t -> row("tid", t.tid, "fid", t.fid, "subject", t.subject,
                            "forumname", st.forum(t.fid) == null ? "" : st.forum(t.fid).name))
                    .collect(Collectors.toList());
            return l.isEmpty() ? Reply.of("4000", "") : Reply.of("9000", l);
        });
        s.on("personal.action", "getFavoriteList", (r, st) -> {
            int uid = r.i("uid", 0);
            List<Map<String, String>> l = new ArrayList<>();
            for (ForumState.Favorite f : st.favorites) {
                if (f.uid != uid) continue;
                boolean thread = "thread".equals(f.type);
                ForumState.Topic t = thread ? st.thread(f.targetid) : null;
                ForumState.Forum fo = t == null ? null : st.forum(t.fid);
                l.add(row("favid", f.id, "tid", f.targetid, "subject", f.title, "idtype", thread ? "tid" : "aid",
                        "fid", t == null ? "" : t.fid, "forumname", fo == null ? f.title : fo.name,
                        "dateline", t == null ? "" : t.dateline, "favdateline", f.dateline));
            }
            return l.isEmpty() ? Reply.of("4000", "") : Reply.of("9000", l);
        });
        // favid: "[id,id...]"
        s.on("personal.action", "deleteFavoriteThread", (r, st) -> {
            int uid = r.i("uid", 0);
            List<Integer> ids = new ArrayList<>();
            for (String id : r.p("favid").replaceAll("[\\[\\] ]", "").split(","))
                if (!id.isEmpty()) ids.add(Integer.parseInt(id));
            return st.favorites.removeIf(f -> f.uid == uid && ids.contains(f.id)) ? Reply.of("9000", "") : Reply.of("4000", "");
        });
        s.on("personal.action", "fansList", (r, st) -> {
            int uid = r.i("uid", 0);
            List<Map<String, String>> l = st.follows.stream().filter(f -> f.followuid == uid).map(f -> st.user(f.uid))
                    .map(u -> row("fansUid", u.uid, "fansUsername", u.username, "fansAvatar", ForumServer.url(u.avatar),
                            "fansLevel", u.level, "lastThreadTitle", lastTitle(st, u.uid)))
                    .collect(Collectors.toList());
            return l.isEmpty() ? Reply.of("4000", "") : Reply.of("9000", l);
        });
        s.on("personal.action", "followList", (r, st) -> {
            int uid = r.i("uid", 0);
            List<Map<String, String>> l = st.follows.stream().filter(f -> f.uid == uid).map(f -> st.user(f.followuid))
                    .map(u -> row("followuid", u.uid, "fusername", u.username, "fuserAvatar", ForumServer.url(u.avatar),
                            "level", u.level, "thread_title", lastTitle(st, u.uid)))
                    .collect(Collectors.toList());
            return l.isEmpty() ? Reply.of("4000", "") : Reply.of("9000", l);
        });
        // 9000: no mobile bound yet; else the bound mobile
        s.on("personal.action", "checkMobileIsBind", (r, st) -> {
            ForumState.User u = st.user(r.i("uid", 0));
            return u == null || u.mobile == null || u.mobile.isEmpty() ? Reply.of("9000", "") : Reply.of("4000", u.mobile);
        });
        s.on("personal.action", "bindMobile", (r, st) -> {
            ForumState.User u = st.user(r.i("uid", 0)), other = st.userByName(r.p("mobile"));
            if (u == null || other != null && other != u) return Reply.of("4000", "");
            u.mobile = r.p("mobile");
            return Reply.of("9000", "");
        });
        // the avatar comes as the JPEG bytes in an ISO-8859-1 form field; it is served at the URL answered
        s.on("updateAvatar.action", null, (r, st) -> {
            ForumState.User u = st.user(r.i("uid", 0));
            byte[] b = r.bytes("content");
            if (u == null || b == null || b.length < 2 || (b[0] & 0xff) != 0xFF || (b[1] & 0xff) != 0xD8) return Reply.of("4000", "");
            st.avatarImages.put(u.uid, b);
            u.avatar = "upload/avatar/" + u.uid + ".jpg";
            return Reply.of("9000", ForumServer.url(u.avatar));
        });
        s.raw("upload/avatar/", (r, st) -> {
            byte[] b = st.avatarImages.get(Integer.parseInt(r.path.replaceAll("\\D", "")));
            return b == null ? null : Reply.raw("image/jpeg", b);
        });
        // sent by HeartService when it stops
        s.on("common.action", "logout", (r, st) -> {
            ForumState.User u = st.user(r.i("uid", 0));
            if (u != null) ForumServer.log("logout " + u.username);
            return Reply.of(u == null ? "4000" : "9000", "");
        });
        // threads: favourite a thread or take it back; without a title only tells the state (4000 = a favourite)
        s.on("personal.action", "addFavoriteThread", (r, st) -> {
            int uid = r.i("uid", 0), tid = r.i("tid", 0);
            if (st.user(uid) == null) return Reply.of("4001", "请先登录");
            ForumState.Favorite fav = st.favorites.stream()
                    .filter(f -> f.uid == uid && f.targetid == tid && "thread".equals(f.type)).findFirst().orElse(null);
            if (r.p("title") == null || r.p("title").isEmpty()) return fav != null ? Reply.of("4000", "已收藏") : Reply.of("9000", "未收藏");
            if (st.favorites.remove(fav)) return Reply.of("9000", "取消收藏成功");
            fav = new ForumState.Favorite();
            fav.id = st.next("favid");
            fav.uid = uid;
            fav.targetid = tid;
            fav.type = "thread";
            fav.title = r.p("title");
            fav.dateline = System.currentTimeMillis() / 1000;
            st.favorites.add(fav);
            return Reply.of("9000", "收藏成功");
        });
        // registration
        // a new password (MD5 from the app): type=mobile after the mobile's SMS code was checked, type=common with the old one
        s.on("personal.action", "updateUserPassword", (r, st) -> {
            ForumState.User u = "mobile".equals(r.p("type")) ? st.userByName(r.p("mobile")) : st.user(r.i("uid", 0));
            if (u == null) return Reply.of("4000", "用户不存在");
            if ("mobile".equals(r.p("type")) ? !st.smsChecked.remove(u.mobile) : !r.p("old_password").equals(u.password))
                return Reply.of("4000", "mobile".equals(r.p("type")) ? "请先验证手机" : "原密码错误");
            u.password = r.p("password");
            return Reply.of("9000", "");
        });
        // the stand-in "sends" the reset mail by printing it
        s.on("personal.action", "sendEmail", (r, st) -> {
            ForumState.User u = st.userByName(r.p("email"));
            if (u == null || !r.p("email").equals(u.email)) return Reply.of("4000", "该邮箱未注册");
            ForumServer.log("mail to " + u.email + ": " + u.username + "，您好！请打开链接重置密码："
                    + ForumServer.address() + "resetPassword?uid=" + u.uid + "&token=" + UUID.randomUUID());
            return Reply.of("9000", "");
        });
        // my identity, education and followed forums
        s.on("personal.action", "updateUserType", (r, st) -> {
            ForumState.User u = st.user(r.i("uid", 0));
            if (u == null) return Reply.of("4000", "用户不存在");
            u.forums.clear();
            u.forums.addAll(RegisterActions.forumIds(st, r.p("forum_list")));
            st.userTypes.put(u.uid, new String[] {r.p("user_type"), r.p("user_class")});
            return Reply.of("9000", "");
        });
        post(s);
    }

    private static Map<String, String> member(ForumState st, ForumState.User u) {
        Map<String, String> m = row("uid", u.uid, "name", u.username, "level", u.level, "icon", ForumServer.url(u.avatar),
                "threads", st.threads.stream().filter(t -> t.uid == u.uid).count(), "extcredits", u.credits,
                "followNum", st.follows.stream().filter(f -> f.uid == u.uid).count(),
                "fansNum", st.follows.stream().filter(f -> f.followuid == u.uid).count(),
                "favnum", st.favorites.stream().filter(f -> f.uid == u.uid).count());
        return m;
    }

    private static String lastTitle(ForumState st, int uid) {
        return st.threads.stream().filter(t -> t.uid == uid).max((a, b) -> Long.compare(a.dateline, b.dateline))
                .map(t -> t.subject).orElse("");
    }

    /** A JSON object of string values from name, value pairs. */
    private static Map<String, String> row(Object... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], String.valueOf(kv[i + 1]));
        return m;
    }

    // post: a member's profile and threads, follows, a conversation of private messages
    static void post(ForumServer s) {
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
            ForumState.Message m = new ForumState.Message();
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
    }

    static ForumState.Follow follow(ForumState st, int uid, int fuid) {
        return st.follows.stream().filter(f -> f.uid == uid && f.followuid == fuid).findFirst().orElse(null);
    }
    // end post
}
