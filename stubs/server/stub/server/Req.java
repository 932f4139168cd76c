// Part of the stand-in forum server (see ForumServer.java), for tests and local runs.
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One API request: query and body parameters merged (body last, so it wins for single values),
 * array keys {@code k[]} and {@code k[0]} folded into {@code k}, and multipart files.
 */
final class Req {

    static final class Upload {
        final String name;
        final String type;
        final byte[] data;

        Upload(String name, String type, byte[] data) {
            this.name = name;
            this.type = type;
            this.data = data;
        }
    }

    final Map<String, List<String>> params = new LinkedHashMap<>();
    final Map<String, Upload> files = new LinkedHashMap<>();
    Store.Session session;
    /** Message sent with a successful reply. */
    String msg = "";

    Req(String rawQuery, String contentType, InputStream body) throws IOException {
        parseForm(rawQuery);
        byte[] data = readAll(body);
        String ct = contentType == null ? "" : contentType;
        if (ct.startsWith("multipart/form-data")) {
            int b = ct.indexOf("boundary=");
            if (b >= 0) {
                parseMultipart(data, ct.substring(b + 9).replace("\"", "").split(";")[0].trim());
            }
        } else if (data.length > 0) {
            parseForm(new String(data, StandardCharsets.UTF_8));
        }
    }

    String get(String key) {
        List<String> v = params.get(key);
        return v == null || v.isEmpty() ? "" : v.get(v.size() - 1);
    }

    String trimmed(String key) {
        return get(key).trim();
    }

    boolean has(String key) {
        return params.containsKey(key);
    }

    /** A submit-style flag: present with any value other than empty, 0 or false. */
    boolean flag(String key) {
        String v = trimmed(key);
        return !v.isEmpty() && !v.equals("0") && !v.equalsIgnoreCase("false");
    }

    int num(String key, int def) {
        try {
            return Integer.parseInt(trimmed(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    List<String> list(String key) {
        List<String> v = params.get(key);
        return v == null ? Collections.<String>emptyList() : v;
    }

    int uid() {
        return session.uid;
    }

    private void put(String key, String value) {
        int br = key.indexOf('[');
        if (br > 0 && key.endsWith("]")) {
            key = key.substring(0, br);
        }
        params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    private void parseForm(String s) {
        if (s == null) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            put(decode(k), decode(v));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                return;
            }
            start += 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                return;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = headerParam(head, "name");
            String filename = headerParam(head, "filename");
            if (name != null) {
                if (filename != null) {
                    String type = "application/octet-stream";
                    for (String line : head.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) {
                            type = line.substring(13).trim();
                        }
                    }
                    files.put(name, new Upload(filename, type, content));
                } else {
                    put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        String token = " " + key + "=\"";
        int i = head.indexOf(token);
        if (i < 0) {
            token = ";" + key + "=\"";
            i = head.indexOf(token);
        }
        if (i < 0) {
            return null;
        }
        int s = i + token.length();
        int e = head.indexOf('"', s);
        return e < 0 ? null : head.substring(s, e);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
