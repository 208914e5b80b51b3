// Part of the stand-in for the studio's server (stubs/server): the push server and the public calls no screen makes.
package com.solrovia.mixstudio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;

/**
 * The push area (seed section "push": the inbox messages of the studio's push app, the album themes):
 * <ul>
 * <li>GET push/inbox/badge?appkey=KEY&amp;device=ID - {"badge": n}, the inbox messages this device has
 *     not clicked (push SDK's checkInboxUpdate); an app key other than the studio's extremepushKey is 404.</li>
 * <li>POST push/action (form appkey, device, id, type, action[, screen]) - kept in "push"."actions"
 *     (pushOpened); {"result": "ok"}.</li>
 * <li>POST api/updateCurrentTheme.php (form cguid, tguid) - sets the user's "currentTheme";
 *     {"result", "message"} (UpdateCurrentThemeTask).</li>
 * <li>GET api/store/index.php?method=getbuyAlbumJsonBuGuid&amp;uguid=GUID - {"buyAlbumJson": [urls]}, the
 *     user's bought quick albums (QuickAlbumSlideshowTask).</li>
 * </ul>
 */
final class PushArea {
    private PushArea() {
    }

    static void register(Router router, StubData data) {
        router.register("push/inbox/badge", null, PushArea::badge);
        router.register("push/action", null, PushArea::action);
        router.register("api/updateCurrentTheme.php", null, PushArea::updateTheme);
        router.register("api/store/index.php", "getbuyAlbumJsonBuGuid", PushArea::boughtAlbums);
    }

    static Object badge(Request r) {
        StubData data = r.data();
        if (!r.param("appkey", "").equals(StubData.str(data.photographer(), "extremepushKey"))) {
            throw StubError.notFound("Unknown app key: " + r.param("appkey"));
        }
        String device = r.param("device", "");
        int badge = 0;
        for (JsonElement m : data.section("push").getAsJsonArray("inbox")) {
            String id = StubData.str(m.getAsJsonObject(), "id");
            boolean clicked = false;
            for (JsonElement a : actions(data)) {
                JsonObject o = a.getAsJsonObject();
                clicked |= device.equals(StubData.str(o, "device")) && id.equals(StubData.str(o, "id"))
                        && "click".equals(StubData.str(o, "action"));
            }
            if (!clicked) badge++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("badge", badge);
        return o;
    }

    static Object action(Request r) {
        JsonObject a = new JsonObject();
        for (String k : new String[]{"appkey", "device", "id", "type", "action", "screen"}) {
            a.addProperty(k, r.param(k, ""));
        }
        a.addProperty("time", Instant.now().toString());
        actions(r.data()).add(a);
        return result("ok", null);
    }

    static Object updateTheme(Request r) {
        StubData data = r.data();
        JsonObject user = data.userByGuid(r.param("cguid"));
        if (user == null) return result("error", "Unknown client.");
        String tguid = r.param("tguid", "");
        JsonObject themes = data.section("push").getAsJsonObject("themes");
        if (!themes.has(tguid)) return result("error", "Unknown theme: " + tguid);
        user.addProperty("currentTheme", tguid);
        return result("ok", "Your album theme is now " + themes.get(tguid).getAsString() + ".");
    }

    static Object boughtAlbums(Request r) {
        JsonObject user = r.data().userByGuid(r.param("uguid"));
        if (user == null) return result("error", "Unknown client.");
        JsonObject o = new JsonObject();
        o.add("buyAlbumJson", user.has("buyAlbumJson") ? user.get("buyAlbumJson").deepCopy() : new JsonArray());
        return o;
    }

    private static JsonArray actions(StubData data) {
        JsonObject push = data.section("push");
        if (!push.has("actions")) push.add("actions", new JsonArray());
        return push.getAsJsonArray("actions");
    }

    private static JsonObject result(String result, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        if (message != null) o.addProperty("message", message);
        return o;
    }
}
