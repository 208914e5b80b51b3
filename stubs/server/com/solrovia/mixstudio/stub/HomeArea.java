// Part of the stand-in for the studio's server (stubs/server): the start, home and login endpoints.
package com.solrovia.mixstudio.stub;

import com.google.gson.JsonObject;

import java.time.Instant;

/**
 * The start/home/login part of the API:
 * <ul>
 * <li>GET api/photographerApp.php?android=true&amp;g=GUID&amp;language=xx - {"data": profile} (GetPhotographerTask);
 *     another g answers {"error": ...} without "data".</li>
 * <li>POST api/user.php?android=true&amp;sapakID=ID&amp;language=xx (form username=NAME, password=CODE) - login
 *     (GetUserInfoTask), refused (405) as a GET: the code alone picks the user, the name is only recorded in "logins";
 *     {"data": user} or, for an unknown code, {"data": {"id": 0}}.</li>
 * <li>GET api/store/index.php?method=getPrivacyPolicy&amp;sapakguid=GUID&amp;language=xx - {"data": html}
 *     (GetPrivacyPolicyTask).</li>
 * <li>POST api/addUserNotify.php (form sapakID, clientID optional, deviceID, device) - keeps the
 *     device token per (sapakID, clientID) in "pushRegistrations"; an empty deviceID clears it;
 *     {"result": "ok"} (RegisterPushTokenTask).</li>
 * </ul>
 * The texts are English whatever language the app asks for (the profile says "language": "en").
 */
final class HomeArea {
    private HomeArea() {
    }

    static void register(Router router, StubData data) {
        router.register("api/photographerApp.php", null, HomeArea::photographer);
        router.register("api/user.php", null, HomeArea::login);
        router.register("api/store/index.php", "getPrivacyPolicy", HomeArea::privacyPolicy);
        router.register("api/addUserNotify.php", null, HomeArea::addUserNotify);
    }

    static Object photographer(Request r) {
        StubData data = r.data();
        String g = r.param("g", "");
        if (!g.equals(data.supplierGuid())) return error("Unknown studio: " + g);
        return wrap(StubData.publicView(data.photographer()));
    }

    static Object login(Request r) {
        if (!r.method.equals("POST")) throw new StubError(405, "The login's name and code go in a POST body");
        StubData data = r.data();
        String name = r.param("username", "").trim();
        String code = r.param("password", "").trim();
        JsonObject user = code.isEmpty() ? null : data.userByCode(code);

        JsonObject attempt = new JsonObject();
        attempt.addProperty("username", name);
        attempt.addProperty("code", code);
        attempt.addProperty("sapakID", r.param("sapakID", ""));
        attempt.addProperty("userGUID", user == null ? "" : StubData.str(user, "GUID"));
        attempt.addProperty("time", Instant.now().toString());
        data.list("logins").add(attempt);

        if (user == null) {
            JsonObject refused = new JsonObject();
            refused.addProperty("id", 0);
            return wrap(refused);
        }
        return wrap(StubData.publicView(user));
    }

    static Object privacyPolicy(Request r) {
        StubData data = r.data();
        String guid = r.param("sapakguid", "");
        if (!guid.equals(data.supplierGuid())) return error("Unknown studio: " + guid);
        JsonObject o = new JsonObject();
        o.addProperty("data", StubData.str(data.root(), "privacyPolicy"));
        return o;
    }

    static Object addUserNotify(Request r) {
        StubData data = r.data();
        long sapakId = r.longParam("sapakID", 0);
        if (sapakId != data.photographerId()) return result("error", "Unknown studio: " + r.param("sapakID"));
        long clientId = Math.max(0, r.longParam("clientID", 0));
        String deviceId = r.param("deviceID", "").trim();
        if (deviceId.equals("null")) deviceId = ""; // the app sends a missing token as the text "null"
        String key = sapakId + ":" + clientId;
        JsonObject regs = data.section("pushRegistrations");
        if (deviceId.isEmpty()) {
            regs.remove(key);
        } else {
            JsonObject reg = new JsonObject();
            reg.addProperty("sapakID", sapakId);
            reg.addProperty("clientID", clientId);
            reg.addProperty("deviceID", deviceId);
            reg.addProperty("device", r.param("device", ""));
            reg.addProperty("time", Instant.now().toString());
            regs.add(key, reg);
        }
        return result("ok", null);
    }

    private static JsonObject wrap(JsonObject o) {
        JsonObject w = new JsonObject();
        w.add("data", o);
        return w;
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private static JsonObject result(String result, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        if (message != null) o.addProperty("message", message);
        return o;
    }
}
