// Stand-in for the Garrilor forum server (not to be had): answers the app's requests from in-memory state.
package com.garrilor.stub.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Forum stand-in: setting.action (app version, ...) and the APK download. */
class SettingActions {
    static void register(ForumServer s) {
        // 9000 and the APK's URL when the stand-in's version is newer than the request's versionCode, 4000 when not
        s.on("setting.action", "getAppVersion", (r, st) -> st.version > (int) Double.parseDouble(java.util.Objects.toString(r.p("versionCode"), "0"))
                ? Reply.of("9000", ForumServer.url("download/" + st.apk)) : Reply.of("4000", ""));
        // the APK of the current version: a zip with a manifest entry
        s.raw("download/", (r, st) -> {
            if (!r.path.equals("download/" + st.apk)) return null;
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(b)) {
                z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                z.write(("versionCode=" + st.version).getBytes(StandardCharsets.UTF_8));
            }
            return Reply.raw("application/vnd.android.package-archive", b.toByteArray());
        });
        // me
        // feedback from the settings; an empty message is refused
        s.on("setting.action", "adviceQuestion", (r, st) -> {
            String c = r.p("content");
            if (c == null || c.trim().isEmpty()) return Reply.of("4000", "");
            st.advices.add(c);
            return Reply.of("9000", "");
        });
        // the app's download address, as plain text
        s.on("setting.action", "getAppPath", (r, st) -> Reply.text(ForumServer.url("download/" + st.apk)));
        // portal: the board of a thread that a web page links to
        s.on("setting.action", "getThreadComeFrom", (r, st) -> st.thread(r.i("tid", 0)) == null
                ? Reply.of("4000", "帖子不存在") : Reply.of("9000", String.valueOf(st.thread(r.i("tid", 0)).fid)));
        // sign-in: counts what the app reports doing (uaction 2: opened while signed in)
        s.on("setting.action", "saveActionNum", (r, st) -> {
            st.actionNums.merge(r.p("uaction"), 1, Integer::sum);
            return Reply.of("9000", "");
        });
    }
}
