package com.garrilor.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Forum stand-in: the actions of this area, computed from ForumState. */
class PersonalActions {
    static void register(ForumServer s) {
        // sign-in: heartbeat: the member's unread counts by message type, in the order 1 (replies), 3 (system), 2 (private)
        s.on("personal.action", "getNewMessageNum", (r, st) -> {
            Map<String, Integer> n = st.unread.getOrDefault(r.i("uid", 0), Map.of());
            List<Map<String, String>> list = new ArrayList<>();
            for (String type : new String[] {"1", "3", "2"}) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("type", type);
                m.put("num", String.valueOf(n.getOrDefault(type, 0)));
                list.add(m);
            }
            return Reply.of("9000", list);
        });
        // end of sign-in
    }
}
