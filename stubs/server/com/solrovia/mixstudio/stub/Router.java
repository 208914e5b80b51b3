// Part of the stand-in for the studio's server (stubs/server): the registry of endpoints.
package com.solrovia.mixstudio.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints by (path, name). The path is written as in ServerInfo after the base, e.g.
 * "api/user.php", "api/store/index.php", "metronic6/api/server/api.php". The name is the value of
 * the request's "method" or "request" parameter (query, form or top-level JSON field) that picks
 * the endpoint on a shared path, e.g. "getPrivacyPolicy", "add_visitor"; null registers the path
 * itself. A request is routed to (path, its "method"), else (path, its "request"), else
 * (path, null), else the longest registered prefix (e.g. "photos/"); nothing matching answers 404.
 */
public final class Router {
    /** The parameters that pick an endpoint on a shared path, tried in this order. */
    static final String[] SELECTORS = {"method", "request"};

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();

    /** Registers a handler; registering the same (path, name) twice is an error. */
    public Router register(String path, String name, Handler handler) {
        String key = key(normalize(path), name);
        if (routes.containsKey(key)) throw new IllegalStateException("Route registered twice: " + key);
        routes.put(key, handler);
        return this;
    }

    /** Registers a handler for every path under a prefix, e.g. "photos/" or "api/braintree/". */
    public Router registerPrefix(String prefix, Handler handler) {
        String p = normalize(prefix) + "/";
        if (prefixes.containsKey(p)) throw new IllegalStateException("Prefix registered twice: " + p);
        prefixes.put(p, handler);
        return this;
    }

    /** The handler for a request (and its selector set on the request), or null. */
    Handler find(Request r) {
        for (String selectorParam : SELECTORS) {
            String name = r.value(selectorParam);
            if (name == null) continue;
            Handler h = routes.get(key(r.path, name));
            if (h != null) {
                r.selector = name;
                return h;
            }
        }
        Handler h = routes.get(key(r.path, null));
        if (h != null) return h;
        String best = null;
        for (String p : prefixes.keySet()) {
            if ((r.path + "/").startsWith(p) && (best == null || p.length() > best.length())) best = p;
        }
        return best == null ? null : prefixes.get(best);
    }

    /** The registered routes, e.g. "api/store/index.php#getPrivacyPolicy", "photos/*". */
    public List<String> describe() {
        List<String> out = new ArrayList<>(routes.keySet());
        for (String p : prefixes.keySet()) out.add(p + "*");
        return out;
    }

    static String normalize(String path) {
        return Request.normalizePath(path == null ? "" : path);
    }

    private static String key(String path, String name) {
        return name == null ? path : path + "#" + name;
    }
}
