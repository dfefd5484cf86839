// Stand-in for the Garrilor forum server (not to be had): answers the app's requests from in-memory state.
package com.garrilor.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** An answer of the forum stand-in: the envelope, plain text or bytes. */
public class Reply {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final String type;
    public final byte[] body;

    private Reply(String type, byte[] body) {
        this.type = type;
        this.body = body;
    }

    /** The envelope {"status":..,"result":"<string>"}; a result other than a String goes in as JSON text. */
    public static Reply of(String status, Object result) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("result", result == null || result instanceof String ? (String) result : GSON.toJson(result));
        return text(GSON.toJson(m));
    }

    public static Reply text(String s) {
        return new Reply("text/plain; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply raw(String contentType, byte[] body) { return new Reply(contentType, body); }
}
