// Part of the stand-in for the studio's server (stubs/server): sharing, the Facebook share stack and the uploads.
package com.solrovia.mixstudio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

/**
 * The share part of the API; its state is the seed's "share" section:
 * <ul>
 * <li>POST api/share/putImageWhatsup.php (id, source, sumimages) - the share report, kept in
 *     "reports"; {"result": "ok", "total": the images the user has shared so far}.</li>
 * <li>POST api/store/index.php?method=setDynamoLink (JSON "pic_names" as "/gallery/a.jpg", uguid) -
 *     the shop link of those pictures, kept per user in "links";
 *     {"result": "ok", "link": "?u=GUID&amp;pics=a.jpg,b.jpg"} (added to basePathPrint).</li>
 * <li>api/api-for-facebook-php/api.php (form "request", uguid) - the user's Facebook share stack in
 *     "stacks" (facebookAlbumKey, images, posted): shareImages (token, images "a,b") posts the
 *     stack and those images and empties the stack; RemoveFromStack (image); reset. Answers
 *     {"message", "total": images left in the stack}.</li>
 * <li>POST api/share/putImage.php (token, path, facebookAlbumKey, uguid) - puts an image on the
 *     stack; {"result", "facebookAlbumKey", "message", "total"}. Without a token nothing changes
 *     and result / message name the error.</li>
 * <li>Uploads: a storage PUT to the user's uploadBucket under uploadKeyPrefix + "/" is served as
 *     photos/NAME and added to the user's "uploadFolder" folder (seen at the next login).</li>
 * </ul>
 */
final class ShareArea {
    private static final String FACEBOOK = "api/api-for-facebook-php/api.php";

    private ShareArea() {
    }

    static void register(Router router, StubData data) {
        router.register("api/share/putImageWhatsup.php", null, ShareArea::report);
        router.register("api/store/index.php", "setDynamoLink", ShareArea::link);
        router.register("api/share/putImage.php", null, ShareArea::putImage);
        router.register(FACEBOOK, "shareImages", ShareArea::shareImages);
        router.register(FACEBOOK, "RemoveFromStack", r -> {
            JsonArray images = stack(r).getAsJsonArray("images");
            boolean removed = images.remove(new JsonPrimitive(r.require("image")));
            return answer(removed ? "The photo was taken off the stack." : "The photo is not on the stack.", images);
        });
        router.register(FACEBOOK, "reset", r -> {
            JsonArray images = stack(r).getAsJsonArray("images");
            while (images.size() > 0) images.remove(0);
            return answer("The stack is empty.", images);
        });
        data.addUploadListener(ShareArea::uploaded);
    }

    static Object report(Request r) {
        JsonObject user = r.data().userById(r.longParam("id", 0));
        if (user == null) throw StubError.badRequest("Unknown user " + r.param("id"));
        JsonObject report = new JsonObject();
        report.addProperty("user_id", user.get("id").getAsLong());
        report.addProperty("source", r.param("source", ""));
        report.addProperty("sumimages", r.intParam("sumimages", 0));
        report.addProperty("time", Instant.now().toString());
        JsonArray reports = r.data().section("share").getAsJsonArray("reports");
        reports.add(report);
        int total = 0;
        for (JsonElement e : reports) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("user_id").equals(report.get("user_id"))) total += o.get("sumimages").getAsInt();
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", "ok");
        o.addProperty("total", total);
        return o;
    }

    static Object link(Request r) {
        String guid = r.require("uguid");
        JsonObject user = r.data().userByGuid(guid);
        if (user == null) throw StubError.badRequest("Unknown user " + guid);
        JsonObject body = r.jsonObject();
        if (body == null || !body.has("pic_names")) throw StubError.badRequest("Missing pic_names");
        List<String> names = new ArrayList<>();
        for (JsonElement e : body.getAsJsonArray("pic_names")) {
            String n = e.getAsString().replaceFirst("^/gallery", "").replaceFirst("^/", "");
            if (!n.isEmpty()) names.add(n);
        }
        if (names.isEmpty()) throw StubError.badRequest("No picture names");
        String link = "?u=" + guid + "&pics=" + String.join(",", names);
        JsonObject links = r.data().section("share").getAsJsonObject("links");
        if (!links.has(guid)) links.add(guid, new JsonArray());
        if (!links.getAsJsonArray(guid).contains(new JsonPrimitive(link))) links.getAsJsonArray(guid).add(link);
        JsonObject o = new JsonObject();
        o.addProperty("result", "ok");
        o.addProperty("link", link);
        return o;
    }

    static Object putImage(Request r) {
        JsonObject stack = stack(r);
        JsonArray images = stack.getAsJsonArray("images");
        JsonObject o;
        if (r.param("token", "").trim().isEmpty()) {
            o = answer("error: no Facebook access token", images);
            o.addProperty("result", "error");
        } else {
            if (!images.contains(new JsonPrimitive(r.require("path")))) images.add(r.require("path"));
            o = answer("The photo is on the stack (" + images.size() + ").", images);
            o.addProperty("result", "ok");
        }
        o.add("facebookAlbumKey", stack.get("facebookAlbumKey"));
        return o;
    }

    static Object shareImages(Request r) {
        JsonObject stack = stack(r);
        JsonArray images = stack.getAsJsonArray("images");
        if (r.param("token", "").trim().isEmpty()) return answer("error: no Facebook access token", images);
        for (String image : r.param("images", "").split(",")) {
            if (!image.trim().isEmpty() && !images.contains(new JsonPrimitive(image.trim()))) images.add(image.trim());
        }
        if (images.size() == 0) return answer("error: no photos to share", images);
        int count = images.size();
        stack.getAsJsonArray("posted").addAll(images);
        while (images.size() > 0) images.remove(0);
        return answer(count + " photos were posted to your Facebook album.", images);
    }

    /** The user's stack (of uguid), made on first use with its album key. */
    private static JsonObject stack(Request r) {
        String guid = r.require("uguid");
        if (r.data().userByGuid(guid) == null) throw StubError.badRequest("Unknown user " + guid);
        JsonObject stacks = r.data().section("share").getAsJsonObject("stacks");
        if (!stacks.has(guid)) {
            JsonObject s = new JsonObject();
            s.addProperty("facebookAlbumKey", "album-" + r.data().nextId("facebookAlbum"));
            s.add("images", new JsonArray());
            s.add("posted", new JsonArray());
            stacks.add(guid, s);
        }
        return stacks.getAsJsonObject(guid);
    }

    private static JsonObject answer(String message, JsonArray images) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        o.addProperty("total", images.size());
        return o;
    }

    /** An upload under a user's uploadKeyPrefix in the user's uploadBucket joins the user's gallery. */
    private static void uploaded(StubData data, String bucket, String key, byte[] bytes, String type) {
        JsonObject user = data.userByUploadKey(key);
        if (user == null || !bucket.equals(StubData.str(user, "uploadBucket"))) return;
        String name = key.substring(StubData.str(user, "uploadKeyPrefix").length() + 1);
        data.putPhoto(name, bytes);
        data.addUserPhoto(user, StubData.str(data.section("share"), "uploadFolder"), name);
    }
}
