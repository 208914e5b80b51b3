// Part of the stand-in for the studio's server (stubs/server): one request as the handlers see it.
package com.solrovia.mixstudio.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A request: its HTTP method, its path (percent-decoded, slashes collapsed, without the leading
 * slash and the base's "studio/" segment, e.g. "api/user.php" for "/studio//api/user.php"), one
 * merged parameter view (query string, then form fields of an application/x-www-form-urlencoded
 * body) and the parsed JSON body when the content type is JSON.
 */
public final class Request {
    public final String method;
    public final String path;
    private final Headers headers;
    private final byte[] body;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final JsonElement json;
    /** The value of "method"/"request" the route was chosen by, or null. Set by the Router. */
    String selector;

    Request(String method, String rawPathAndQuery, Headers headers, byte[] body) {
        this.method = method.toUpperCase();
        this.headers = headers == null ? new Headers() : headers;
        this.body = body == null ? new byte[0] : body;
        String raw = rawPathAndQuery;
        int hash = raw.indexOf('#');
        if (hash >= 0) raw = raw.substring(0, hash);
        String rawQuery = null;
        int q = raw.indexOf('?');
        if (q >= 0) {
            rawQuery = raw.substring(q + 1);
            raw = raw.substring(0, q);
        }
        this.path = stripBasePath(normalizePath(decodePath(stripSchemeAndHost(raw))));
        if (rawQuery != null) parseForm(rawQuery, params);
        String type = contentType().toLowerCase();
        JsonElement parsed = null;
        if (type.contains("application/x-www-form-urlencoded")) {
            parseForm(new String(this.body, StandardCharsets.UTF_8), params);
        } else if (type.contains("json") && this.body.length > 0) {
            try {
                parsed = JsonParser.parseString(new String(this.body, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                throw StubError.badRequest("The JSON body can't be parsed: " + e.getMessage());
            }
        }
        this.json = parsed;
    }

    /** A request built by hand, e.g. for a handler's own test: path may carry a query string. */
    public static Request of(String method, String pathAndQuery, String contentType, String body) {
        Headers h = new Headers();
        if (contentType != null) h.add("Content-Type", contentType);
        return new Request(method, pathAndQuery, h, body == null ? null : body.getBytes(StandardCharsets.UTF_8));
    }

    // ---- the parameter view (query + form) ----

    /** The first value of a query or form parameter, or null. */
    public String param(String name) {
        List<String> v = params.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    public String param(String name, String def) {
        String v = param(name);
        return v == null ? def : v;
    }

    /** All values of a parameter (e.g. "ids[]" sent several times). */
    public List<String> params(String name) {
        List<String> v = params.get(name);
        return v == null ? Collections.emptyList() : Collections.unmodifiableList(v);
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** A parameter that must be there and not blank; otherwise the answer is 400. */
    public String require(String name) {
        String v = value(name);
        if (v == null || v.trim().isEmpty()) throw StubError.badRequest("Missing parameter " + name);
        return v;
    }

    public int intParam(String name, int def) {
        try {
            String v = value(name);
            return v == null ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public long longParam(String name, long def) {
        try {
            String v = value(name);
            return v == null ? def : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** First values of all parameters, in arrival order. */
    public Map<String, String> paramMap() {
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            if (!e.getValue().isEmpty()) m.put(e.getKey(), e.getValue().get(0));
        }
        return m;
    }

    /**
     * A parameter, else a top-level primitive of the JSON body as text (JSON POSTs carry their
     * fields there), else null.
     */
    public String value(String name) {
        String v = param(name);
        if (v != null) return v;
        JsonObject o = jsonObject();
        if (o != null && o.has(name) && o.get(name).isJsonPrimitive()) return o.get(name).getAsString();
        return null;
    }

    // ---- the body ----

    /** The parsed JSON body, or null when the request had none. */
    public JsonElement json() {
        return json;
    }

    /** The JSON body when it is an object, else null. */
    public JsonObject jsonObject() {
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : null;
    }

    public byte[] body() {
        return body;
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    public String contentType() {
        String t = headers.getFirst("Content-Type");
        return t == null ? "" : t;
    }

    // ---- routing and the server ----

    /** The "method"/"request" name the route was chosen by, or null for a path-only route. */
    public String selector() {
        return selector;
    }

    /** The rest of the path after a prefix, e.g. subPath("photos/") of "photos/a.png" is "a.png". */
    public String subPath(String prefix) {
        String p = Router.normalize(prefix) + "/";
        return path.startsWith(p) ? path.substring(p.length()) : path;
    }

    /** The server's state. */
    public StubData data() {
        return StubData.get();
    }

    /** The server's base URL, ending with "/". */
    public String base() {
        return StubData.get().base();
    }

    @Override
    public String toString() {
        return method + " " + path + (selector == null ? "" : " [" + selector + "]") + " " + paramMap();
    }

    // ---- parsing ----

    /** "//api//user.php/" -> "api/user.php". */
    static String normalizePath(String p) {
        String s = p.replaceAll("/{2,}", "/");
        while (s.startsWith("/")) s = s.substring(1);
        while (s.endsWith("/")) s = s.substring(0, s.length() - 1);
        return s;
    }

    /** "studio/api/user.php" -> "api/user.php" (see StubServer.BASE_PATH). */
    private static String stripBasePath(String p) {
        String seg = normalizePath(StubServer.BASE_PATH);
        if (p.equals(seg)) return "";
        return p.startsWith(seg + "/") ? p.substring(seg.length() + 1) : p;
    }

    private static String stripSchemeAndHost(String raw) {
        int scheme = raw.indexOf("://");
        if (scheme > 0 && raw.substring(0, scheme).matches("[A-Za-z][A-Za-z0-9+.-]*")) {
            int slash = raw.indexOf('/', scheme + 3);
            return slash < 0 ? "/" : raw.substring(slash);
        }
        return raw;
    }

    /** Percent-decoding of a path ('+' stays '+'). */
    private static String decodePath(String raw) {
        if (raw.indexOf('%') < 0) return raw;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c == '%' && i + 2 < raw.length()) {
                int hi = Character.digit(raw.charAt(i + 1), 16), lo = Character.digit(raw.charAt(i + 2), 16);
                if (hi >= 0 && lo >= 0) {
                    out.write(hi * 16 + lo);
                    i += 2;
                    continue;
                }
            }
            byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
            out.write(b, 0, b.length);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void parseForm(String text, Map<String, List<String>> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            k = decodeForm(k);
            v = decodeForm(v);
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private static String decodeForm(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // a stray '%' - keep the text as it came
        }
    }
}
