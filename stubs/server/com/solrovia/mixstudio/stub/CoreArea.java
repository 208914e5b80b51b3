// Part of the stand-in for the studio's server (stubs/server): photos, the storage stand-in and the admin endpoints.
package com.solrovia.mixstudio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * photos/NAME (GET: see {@link Photos});
 * storage/BUCKET/KEY... (PUT keeps the bytes and tells StubData's upload listeners; GET gives them
 * back; DELETE drops them) - the cloud storage stand-in uploads here;
 * __stub/state (GET: the whole state), __stub/reset (POST or GET: back to the seed),
 * __stub/routes (GET: the registered endpoints).
 */
final class CoreArea {
    private CoreArea() {
    }

    static void register(Router router, StubData data) {
        router.registerPrefix("photos/", Photos::serve);
        router.registerPrefix("storage/", CoreArea::storage);
        router.register("__stub/state", null, CoreArea::state);
        router.register("__stub/reset", null, r -> {
            r.data().reset();
            StubServer.offline = false;
            JsonObject o = new JsonObject();
            o.addProperty("result", "ok");
            return o;
        });
        router.register("__stub/offline", null, r -> {
            StubServer.offline = true;
            return null;
        });
        router.register("__stub/routes", null, r -> {
            JsonArray a = new JsonArray();
            for (String s : StubServer.router().describe()) a.add(s);
            return a;
        });
    }

    private static Object storage(Request r) {
        String rest = r.subPath("storage/");
        int slash = rest.indexOf('/');
        if (slash <= 0 || slash == rest.length() - 1) throw StubError.badRequest("Use storage/<bucket>/<key>");
        String bucket = rest.substring(0, slash), key = rest.substring(slash + 1);
        StubData data = r.data();
        switch (r.method) {
            case "PUT":
            case "POST": {
                data.store(bucket, key, r.body(), r.contentType().isEmpty() ? null : r.contentType());
                JsonObject o = new JsonObject();
                o.addProperty("result", "ok");
                o.addProperty("bucket", bucket);
                o.addProperty("key", key);
                o.addProperty("size", r.body().length);
                o.addProperty("url", data.url("storage/" + bucket + "/" + key));
                return o;
            }
            case "GET":
            case "HEAD": {
                byte[] bytes = data.stored(bucket, key);
                if (bytes == null) throw StubError.notFound("Nothing stored at " + bucket + "/" + key);
                return Response.bytes(data.storedType(bucket, key), bytes);
            }
            case "DELETE": {
                if (!data.removeStored(bucket, key)) throw StubError.notFound("Nothing stored at " + bucket + "/" + key);
                JsonObject o = new JsonObject();
                o.addProperty("result", "ok");
                return o;
            }
            default:
                throw new StubError(405, "storage/ takes PUT, GET and DELETE");
        }
    }

    private static Object state(Request r) {
        StubData data = r.data();
        JsonObject o = data.root().deepCopy();
        JsonArray keys = new JsonArray();
        for (String k : data.storedKeys()) keys.add(k);
        o.add("_storedFiles", keys);
        return o;
    }
}
