// Part of the stand-in for the studio's server (stubs/server): the invitation and the guests.
package com.solrovia.mixstudio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * The invitation and guest part of the API, all on metronic6/api/server/api.php?request=NAME, for
 * the user of "user_id". The guests are the seed's "guests"."visitors" (_user_id, status 1 responded,
 * 2 waiting, 3 not coming, comming, maybe, postfix); answers carry "message" unless said:
 * <ul>
 * <li>UpdateEvent (CoupleNames, DateWed as M/d/yyyy, Text, Place, Address, CerTime, RecTime,
 *     BrideParent, GroomParent) - the user's inv* fields and dateWed (kept as dd/MM/yyyy).</li>
 * <li>UpdateImage (image: base64) - served as photos/couple_ID_N.(jpg|png), the user's invUserPicUrl.</li>
 * <li>statistics_visitors (GET) - {"data": [{status, count, comming, maybe}]}, status 0 being all guests.</li>
 * <li>ListVisitorsByStatus (status) - {"statistics", "visitors", "baseUrl": the invitation link + "?guest="}.</li>
 * <li>add_visitor (FirstName, Phone) / BulkAddVisitors (JSON "visitors": [{FirstName, Phone}]) - new
 *     waiting guests; also "visitors" (the added) and "baseUrl".</li>
 * <li>update_single_visitors (single_id, FirstName, Phone, comming, maybe, status); delete_visitor (GET del_id).</li>
 * <li>sendBulkSMS (type 1 invite / 2 remind / 3 thanks, phones "a,b,") - kept in "guests"."smsReports".</li>
 * </ul>
 */
final class GuestArea {
    private static final String API = "metronic6/api/server/api.php";

    private GuestArea() {
    }

    static void register(Router router, StubData data) {
        router.register(API, "UpdateEvent", GuestArea::updateEvent);
        router.register(API, "UpdateImage", GuestArea::updateImage);
        router.register(API, "statistics_visitors", r -> {
            JsonArray list = new JsonArray();
            for (int s = 0; s <= 3; s++) list.add(statistics(r, user(r), s));
            JsonObject o = new JsonObject();
            o.add("data", list);
            return o;
        });
        router.register(API, "ListVisitorsByStatus", GuestArea::listByStatus);
        router.register(API, "add_visitor", GuestArea::add);
        router.register(API, "BulkAddVisitors", GuestArea::add);
        router.register(API, "update_single_visitors", GuestArea::save);
        router.register(API, "delete_visitor", r -> {
            JsonObject g = guest(r, user(r), r.longParam("del_id", 0));
            r.data().section("guests").getAsJsonArray("visitors").remove(g);
            return message("The guest was deleted.");
        });
        router.register(API, "sendBulkSMS", r -> {
            JsonObject report = new JsonObject();
            report.addProperty("user_id", user(r).get("id").getAsLong());
            report.addProperty("type", r.intParam("type", 0));
            JsonArray phones = new JsonArray();
            for (String p : r.require("phones").split(",")) if (!p.trim().isEmpty()) phones.add(p.trim());
            report.add("phones", phones);
            report.addProperty("time", Instant.now().toString());
            r.data().section("guests").getAsJsonArray("smsReports").add(report);
            return message("SMS sent to " + phones.size() + " guests.");
        });
    }

    static Object updateEvent(Request r) {
        JsonObject u = user(r);
        String[][] fields = {{"CoupleNames", "invCoupleName"}, {"Text", "invText"}, {"Place", "invPlace"},
                {"Address", "invAddress"}, {"CerTime", "invCerTime"}, {"RecTime", "invRecTime"},
                {"BrideParent", "invBrideParent"}, {"GroomParent", "invGroomParent"}};
        for (String[] f : fields) u.addProperty(f[1], r.param(f[0], ""));
        String[] mdy = r.param("DateWed", "").split("/");
        if (mdy.length == 3) {
            u.addProperty("dateWed", String.format("%02d/%02d/%s", Integer.parseInt(mdy[1]), Integer.parseInt(mdy[0]), mdy[2]));
        }
        return message("The invitation was saved.");
    }

    static Object updateImage(Request r) {
        JsonObject u = user(r);
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(r.require("image"));
        } catch (IllegalArgumentException e) {
            throw StubError.badRequest("The image is not base64");
        }
        if (bytes.length < 4) throw StubError.badRequest("The image is empty");
        boolean jpeg = (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xD8;
        String name = "couple_" + u.get("id").getAsLong() + "_" + r.data().nextId("coupleImage") + (jpeg ? ".jpg" : ".png");
        r.data().putPhoto(name, bytes);
        u.addProperty("invUserPicUrl", r.data().url("photos/" + name));
        return message("The image was uploaded.");
    }

    static Object listByStatus(Request r) {
        JsonObject u = user(r);
        int status = r.intParam("status", -1);
        JsonObject o = new JsonObject();
        o.add("statistics", statistics(r, u, status));
        JsonArray list = new JsonArray();
        for (JsonObject g : guests(r, u)) if (status == 0 || g.get("status").getAsInt() == status) list.add(StubData.publicView(g));
        o.add("visitors", list);
        o.addProperty("baseUrl", StubData.str(u, "invLink") + "?guest=");
        return o;
    }

    static Object add(Request r) {
        JsonObject u = user(r);
        JsonArray in = new JsonArray();
        if (r.selector().equals("add_visitor")) {
            JsonObject one = new JsonObject();
            one.addProperty("FirstName", r.require("FirstName"));
            one.addProperty("Phone", r.require("Phone"));
            in.add(one);
        } else if (r.jsonObject() != null && r.jsonObject().has("visitors")) {
            in = r.jsonObject().getAsJsonArray("visitors");
        }
        JsonArray added = new JsonArray();
        for (JsonElement e : in) {
            JsonObject g = new JsonObject();
            long id = r.data().nextId("guest");
            g.addProperty("id", id);
            g.addProperty("_user_id", u.get("id").getAsLong());
            g.addProperty("name", StubData.str(e.getAsJsonObject(), "FirstName"));
            g.addProperty("phone", StubData.str(e.getAsJsonObject(), "Phone"));
            g.addProperty("status", 2);
            g.addProperty("comming", 0);
            g.addProperty("maybe", 0);
            g.addProperty("postfix", "g" + id);
            r.data().section("guests").getAsJsonArray("visitors").add(g);
            added.add(StubData.publicView(g));
        }
        JsonObject o = message(added.size() + " guests were added.");
        o.add("visitors", added);
        o.addProperty("baseUrl", StubData.str(u, "invLink") + "?guest=");
        return o;
    }

    static Object save(Request r) {
        JsonObject g = guest(r, user(r), r.longParam("single_id", 0));
        g.addProperty("name", r.require("FirstName"));
        g.addProperty("phone", r.param("Phone", ""));
        g.addProperty("comming", r.intParam("comming", 0));
        g.addProperty("maybe", r.intParam("maybe", 0));
        g.addProperty("status", r.intParam("status", g.get("status").getAsInt()));
        return message("The guest was saved.");
    }

    /** Status 0 counts all the user's guests. */
    private static JsonObject statistics(Request r, JsonObject u, int status) {
        int count = 0, comming = 0, maybe = 0;
        for (JsonObject g : guests(r, u)) {
            if (status != 0 && g.get("status").getAsInt() != status) continue;
            count++;
            comming += g.get("comming").getAsInt();
            maybe += g.get("maybe").getAsInt();
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("count", count);
        o.addProperty("comming", comming);
        o.addProperty("maybe", maybe);
        return o;
    }

    private static List<JsonObject> guests(Request r, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        long id = u.get("id").getAsLong();
        for (JsonElement e : r.data().section("guests").getAsJsonArray("visitors")) {
            if (e.getAsJsonObject().get("_user_id").getAsLong() == id) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonObject guest(Request r, JsonObject u, long id) {
        for (JsonObject g : guests(r, u)) if (g.get("id").getAsLong() == id) return g;
        throw StubError.notFound("No guest " + id);
    }

    private static JsonObject user(Request r) {
        JsonObject u = r.data().userById(r.longParam("user_id", 0));
        if (u == null) throw StubError.notFound("Unknown user " + r.value("user_id"));
        return u;
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }
}
