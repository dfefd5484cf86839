package com.garrilor.stub.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Forum stand-in: setting.action (app version, ...) and the APK download. */
class SettingActions {
    static void register(ForumServer s) {
        // 9000 and the APK's URL when the stand-in's version is newer than the request's versionCode, 4000 when not
        s.on("setting.action", "getAppVersion", (r, st) -> st.version > r.i("versionCode", 0)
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
        // sign-in: counts what the app reports doing (uaction 2: opened while signed in)
        s.on("setting.action", "saveActionNum", (r, st) -> {
            st.actionNums.merge(r.p("uaction"), 1, Integer::sum);
            return Reply.of("9000", "");
        });
    }
}
