// Stand-in for the Garrilor forum server (not to be had): answers the app's requests from in-memory state.
package com.garrilor.stub.server;

import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** The forum stand-in's state, seeded from forum-seed.json (test resource); public fields, changed by the actions. */
public class ForumState {

    public static class User {
        public int uid;
        public String username, email, mobile, password /* md5, lower-case hex */, avatar, group, register_type;
        public int level, credits;
        public List<Integer> forums = new ArrayList<>(); // followed forum ids
    }

    public static class Forum {
        public int fid, parent; // parent: the group's fid (1 or 41), 0 for a group
        public String name, description, icon;
    }

    public static class Topic {
        public int tid, fid, uid, views, replies, displayorder; // displayorder > 0: sticky
        public String subject, message;
        public long dateline; // epoch seconds
        public boolean digest, poll;
        public String type; // category: 原创, 分享, 求助, 讨论 (post)
    }

    public static class Post {
        public int pid, tid, uid, position; // position: floor, 1 for the first post
        public String message;
        public long dateline;
        public boolean first;
    }

    public static class Article {
        public int aid;
        public String title, summary, content, author, pic, kind; // kind: today, hot, encyclopedia
        public long dateline;
    }

    public static class Banner {
        public int id, tid, fid;
        public String image, type, url, title;
    }

    /** The app version that the stand-in offers (compared with the request's versionCode). */
    public int version;
    public String apk;

    public List<User> users = new ArrayList<>();
    public List<Forum> forums = new ArrayList<>();
    public List<Topic> threads = new ArrayList<>();
    public List<Post> posts = new ArrayList<>();
    public List<Article> articles = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();

    // ---- collections added by the areas (favourites, follows, messages, notifications, praises, polls, comments...) ----

    // me
    public static class Favorite {
        public int id, uid, targetid;
        public String type, title; // type: "thread" or "article"
        public long dateline;
    }
    public static class Follow { public int uid, followuid; } // uid follows followuid
    public List<Favorite> favorites = new ArrayList<>();
    public List<Follow> follows = new ArrayList<>();
    public Map<Integer, byte[]> avatarImages = new HashMap<>(); // uploaded avatars (JPEG) by uid
    public List<String> advices = new ArrayList<>(); // feedback received

    // portal: comments on articles (favourites: see me)
    public static class Comment {
        public int cid, uid, id; // id: the article's aid (idtype aid) or the thread's tid (idtype tid)
        public String idtype, message;
        public long dateline;
    }

    public List<Comment> comments = new ArrayList<>();
    // message: notifications (type: post, quote, follow, sendnotice, welcomemsg, moderate_...) and private messages
    public static class Notification {
        public int id, uid, fromuid, tid, pid; // uid: the member notified; pid: the post it is about, 0 if none
        public String type, note;
        public long dateline;
        public boolean isnew;
    }

    public static class Message {
        public int id, plid, fromuid, touid; // plid: the conversation of the two members
        public String message;
        public long dateline;
        public boolean isnew;
    }

    public List<Notification> notifications = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    // thread: praises of threads (favourites: see me), polls and their votes, reports, attachments
    public Map<Integer, List<Integer>> praises = new HashMap<>();   // tid -> uids who praised it
    public List<Poll> polls = new ArrayList<>();
    public List<Report> reports = new ArrayList<>();
    public List<Attachment> attachments = new ArrayList<>();

    public static class Poll {
        public int tid, maxchoices;
        public boolean multiple, closed;
        public List<PollOption> options = new ArrayList<>();
    }

    public static class PollOption {
        public int id;
        public String text;
        public List<Integer> voters = new ArrayList<>(); // uids
    }

    public static class Report {
        public int pid, fid, uid;
        public String username, message;
        public long dateline;
    }

    /** A file attached to a post; its content is a PDF of `pages` pages made on download. */
    public static class Attachment {
        public int aid, tid, pid, pages;
        public String filename;
    }

    public Poll poll(int tid) { return polls.stream().filter(p -> p.tid == tid).findFirst().orElse(null); }
    // registration
    /** Forums recommended at registration for each education class ("0" high school, "1" undergraduate, "2" graduate). */
    public Map<String, List<Integer>> classForums = new HashMap<>(Map.of("0", List.of(2), "1", List.of(2, 3), "2", List.of(3, 42)));
    /** uid -> {user_type, user_class}: identity (0 parent, 1 student) and education chosen at registration or later. */
    public Map<Integer, String[]> userTypes = new HashMap<>();
    /** SMS codes sent, by mobile; mobiles whose code was checked (a mobile password reset takes one). */
    public Map<String, String> smsCodes = new HashMap<>();
    public java.util.Set<String> smsChecked = new java.util.HashSet<>();
    // sign-in
    public Map<String, Integer> socials = new HashMap<>(); // Weibo uid, QQ or WeChat openid -> uid
    public Map<Integer, long[]> loginFailures = new HashMap<>(); // uid -> {wrong passwords in a row, epoch seconds of the last}
    public Map<Integer, Long> online = new HashMap<>(); // uid -> epoch seconds of the last heartbeat; logout removes
    public Map<String, Integer> actionNums = new HashMap<>(); // uaction of setting.action saveActionNum -> times

    // post: uploaded images of new threads and replies (name -> bytes, served at upload/image/<name>)
    public Map<String, byte[]> uploads = new HashMap<>();
    // home: the Found page's entries (urlto: a page on the stand-in, "" for an entry that the app opens itself)
    public static class FoundEntry { public String title, urlto; }
    public List<FoundEntry> found = new ArrayList<>();

    // ---- end of the areas' collections ----

    private final Map<String, Integer> counters = new HashMap<>();

    public static ForumState seed() {
        try (InputStreamReader in = new InputStreamReader(
                ForumState.class.getClassLoader().getResourceAsStream("forum-seed.json"), StandardCharsets.UTF_8)) {
            ForumState s = Reply.GSON.fromJson(in, ForumState.class);
            s.users.forEach(u -> s.seen("uid", u.uid));
            s.forums.forEach(f -> s.seen("fid", f.fid));
            s.threads.forEach(t -> s.seen("tid", t.tid));
            s.posts.forEach(p -> s.seen("pid", p.pid));
            s.articles.forEach(a -> s.seen("aid", a.aid));
            s.favorites.forEach(f -> s.seen("favid", f.id));
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("forum-seed.json", e);
        }
    }

    private void seen(String kind, int id) { counters.merge(kind, id, Math::max); }

    /** The next id of a kind ("uid", "fid", "tid", "pid", "aid", or any other name, starting at 1). */
    public synchronized int next(String kind) { return counters.merge(kind, 1, Integer::sum); }

    public User user(int uid) { return users.stream().filter(u -> u.uid == uid).findFirst().orElse(null); }

    public User userByName(String name) {
        return users.stream().filter(u -> name != null && (name.equals(u.username) || name.equals(u.email)
                || name.equals(u.mobile))).findFirst().orElse(null);
    }

    public Forum forum(int fid) { return forums.stream().filter(f -> f.fid == fid).findFirst().orElse(null); }

    public Topic thread(int tid) { return threads.stream().filter(t -> t.tid == tid).findFirst().orElse(null); }

    public List<Topic> threadsOf(int fid) { return threads.stream().filter(t -> t.fid == fid).collect(Collectors.toList()); }

    public List<Post> postsOf(int tid) { return posts.stream().filter(p -> p.tid == tid).collect(Collectors.toList()); }

    /** Threads of a forum, or of all forums of a group. */
    public int threadCount(int fid) {
        return (int) threads.stream().filter(t -> t.fid == fid || forum(t.fid) != null && forum(t.fid).parent == fid).count();
    }

    /** Posts (first posts and replies) of a forum, or of all forums of a group. */
    public int postCount(int fid) {
        return (int) posts.stream().map(p -> thread(p.tid))
                .filter(t -> t != null && (t.fid == fid || forum(t.fid) != null && forum(t.fid).parent == fid)).count();
    }

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
