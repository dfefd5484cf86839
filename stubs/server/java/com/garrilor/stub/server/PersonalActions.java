package com.garrilor.stub.server;

import java.util.ArrayList;
import java.util.List;

/** Forum stand-in: the actions of this area, computed from ForumState. */
class PersonalActions {
    static void register(ForumServer s) {
        // threads: favourite a thread or take it back; without a title only tells the state (4000 = a favourite)
        s.on("personal.action", "addFavoriteThread", (r, st) -> {
            if (st.user(r.i("uid", 0)) == null) return Reply.of("4001", "请先登录");
            List<Integer> fav = st.favorites.computeIfAbsent(r.i("uid", 0), k -> new ArrayList<>());
            Integer tid = r.i("tid", 0);
            if (r.p("title") == null || r.p("title").isEmpty()) return fav.contains(tid) ? Reply.of("4000", "已收藏") : Reply.of("9000", "未收藏");
            if (fav.remove(tid)) return Reply.of("9000", "取消收藏成功");
            fav.add(tid);
            return Reply.of("9000", "收藏成功");
        });
    }
}
