// Stand-in for the Garrilor forum server (not to be had): answers the app's requests from in-memory state.
package com.garrilor.stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A request to the forum stand-in: query, url-encoded or multipart fields and files. */
public class Req {
    public final String method;
    /** The path below the context path, e.g. "setting.action". */
    public final String path;
    /** The "action" parameter, or null. */
    public final String action;
    public final Charset charset;
    public final byte[] body;
    private final Map<String, byte[]> fields = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileNames = new HashMap<>();

    Req(HttpExchange ex, String path) throws Exception {
        this.method = ex.getRequestMethod();
        this.path = path;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        Matcher cs = Pattern.compile("charset=\"?([^;\"]+)", Pattern.CASE_INSENSITIVE).matcher(type);
        this.charset = cs.find() ? Charset.forName(cs.group(1).trim()) : StandardCharsets.UTF_8;
        this.body = ex.getRequestBody().readAllBytes();
        form(ex.getRequestURI().getRawQuery());
        if (type.toLowerCase().startsWith("multipart/")) multipart(type);
        else if (body.length > 0) form(new String(body, StandardCharsets.ISO_8859_1));
        this.action = p("action");
    }

    /** A field as text in the request's charset; null if absent. */
    public String p(String name) {
        byte[] b = fields.get(name);
        return b == null ? null : new String(b, charset);
    }

    /** A field's raw (url-decoded) bytes, e.g. the ISO-8859-1 image of updateAvatar.action. */
    public byte[] bytes(String name) { return fields.get(name); }

    /** A multipart file's content; null if absent. */
    public byte[] file(String name) { return files.get(name); }

    public String fileName(String name) { return fileNames.get(name); }

    public int i(String name, int dflt) {
        String v = p(name);
        return v == null || v.isEmpty() ? dflt : Integer.parseInt(v.trim());
    }

    private void form(String s) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = new String(decode(eq < 0 ? pair : pair.substring(0, eq)), charset);
            fields.putIfAbsent(k, decode(eq < 0 ? "" : pair.substring(eq + 1)));
        }
    }

    private static byte[] decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') out.write(' ');
            else if (c == '%' && i + 2 < s.length()) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else out.write(c);
        }
        return out.toByteArray();
    }

    private void multipart(String type) {
        Matcher m = Pattern.compile("boundary=\"?([^;\"]+)").matcher(type);
        if (!m.find()) return;
        byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> at = new ArrayList<>();
        for (int i = indexOf(body, delim, 0); i >= 0; i = indexOf(body, delim, i + delim.length)) at.add(i);
        for (int k = 0; k + 1 < at.size(); k++) {
            int start = at.get(k) + delim.length + 2, end = at.get(k + 1) - 2;
            int sep = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (sep < 0 || sep > end) continue;
            String head = new String(body, start, sep - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, sep + 4, Math.max(sep + 4, end));
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            if (file.find()) {
                files.put(name.group(1), content);
                fileNames.put(name.group(1), file.group(1));
                files.putIfAbsent(file.group(1), content); // also by file name: several files may share a field
            } else fields.put(name.group(1), content);
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
