// Part of the stand-in for the studio's server (stubs/server): the client's gallery endpoints.
package com.solrovia.mixstudio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * The client's gallery: selections, the quick album, favourites, the album cover and finishing
 * the selection. Its state is the seed's users (their "images" folders of photo URLs, "products"
 * with (folder, file) pairs "images" up to "limit", "filesInQuickAlbum", "favouriteImages",
 * "moodboards", "albumCoverTitle", "dateOnCover", "doneGallery"); a photo is named by its file
 * name (the URL's last part). Every change shows in the user's next login.
 * <ul>
 * <li>POST api/galHandlerAlbum.php (uguid, albumID, file, action add|remove) - the product's
 *     photos; a limited user can't add past the limit: {"result": "ok"|"error", "count": n}.</li>
 * <li>POST api/galHandlerAlbumDynamic.php (uguid, file, action) - the quick album:
 *     {"result": "ok", "count": n}.</li>
 * <li>POST api/done.php (uguid, isDone 1|0, moodboardID) - the selection done or reopened, the
 *     album style chosen ("_moodboardID"); api/galHandlerAlbumFinish.php?uguid&amp;albumkey - the
 *     proofing product's selection done: {"result": "ok"}.</li>
 * <li>api/store/index.php: addImageToFavourites / removeImageFromFavourites (uguid, fileName) -
 *     {"result": "ok"} or {"result": "error", "errorCode": 404}; getFavoriteList (uguid) -
 *     {"data": [url...]}; updateDateCover (uguid, JSON albumCoverName, albumCoverDate) - {"result": "ok"}.</li>
 * </ul>
 */
final class GalleryArea {
    private GalleryArea() {
    }

    static void register(Router router, StubData data) {
        router.register("api/galHandlerAlbum.php", null, GalleryArea::product);
        router.register("api/galHandlerAlbumDynamic.php", null, GalleryArea::quickAlbum);
        router.register("api/done.php", null, GalleryArea::done);
        router.register("api/galHandlerAlbumFinish.php", null, GalleryArea::finishProofing);
        router.register("api/store/index.php", "addImageToFavourites", r -> favourite(r, true));
        router.register("api/store/index.php", "removeImageFromFavourites", r -> favourite(r, false));
        router.register("api/store/index.php", "getFavoriteList", GalleryArea::favourites);
        router.register("api/store/index.php", "updateDateCover", GalleryArea::updateDateCover);
    }

    static Object product(Request r) {
        JsonObject user = user(r, "uguid");
        JsonObject product = null;
        for (JsonElement e : user.getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("id").getAsLong() == r.longParam("albumID", 0)) product = e.getAsJsonObject();
        }
        if (product == null) throw StubError.notFound("No product " + r.param("albumID"));
        JsonArray images = product.getAsJsonArray("images");
        JsonObject pair = pairOf(user, r.require("file"));
        boolean add = "add".equals(r.param("action"));
        String result = "ok";
        if (!add) {
            images.remove(pair);
        } else if (!images.contains(pair)) {
            if (user.get("limited").getAsBoolean() && images.size() >= product.get("limit").getAsInt()) result = "error";
            else images.add(pair);
        }
        return answer(result, images.size());
    }

    static Object quickAlbum(Request r) {
        JsonObject user = user(r, "uguid");
        String file = r.require("file");
        pairOf(user, file);
        JsonArray files = user.getAsJsonArray("filesInQuickAlbum");
        files.remove(new JsonPrimitive(file));
        if ("add".equals(r.param("action"))) files.add(file);
        user.addProperty("numberOfImagesQuickAlbum", files.size());
        return answer("ok", files.size());
    }

    static Object done(Request r) {
        JsonObject user = user(r, "uguid");
        user.addProperty("doneGallery", "1".equals(r.param("isDone")) ? 1 : 0);
        user.addProperty("_moodboardID", r.longParam("moodboardID", 0));
        return answer("ok", -1);
    }

    static Object finishProofing(Request r) {
        JsonObject user = user(r, "uguid");
        user.addProperty("doneGallery", 1);
        return answer("ok", -1);
    }

    static Object favourite(Request r, boolean add) {
        JsonObject user = user(r, "uguid");
        JsonObject pair;
        try {
            pair = pairOf(user, r.require("fileName"));
        } catch (StubError e) {
            JsonObject o = new JsonObject();
            o.addProperty("result", "error");
            o.addProperty("errorCode", 404);
            return o;
        }
        JsonArray favourites = user.getAsJsonArray("favouriteImages");
        favourites.remove(pair);
        if (add) favourites.add(pair);
        return answer("ok", -1);
    }

    static Object favourites(Request r) {
        JsonObject user = user(r, "uguid");
        JsonArray urls = new JsonArray();
        for (JsonElement e : user.getAsJsonArray("favouriteImages")) {
            JsonObject p = e.getAsJsonObject();
            urls.add(user.getAsJsonArray("images").get(p.get("first").getAsInt()).getAsJsonObject()
                    .getAsJsonArray("files").get(p.get("second").getAsInt()));
        }
        JsonObject o = new JsonObject();
        o.add("data", urls);
        return o;
    }

    static Object updateDateCover(Request r) {
        JsonObject user = user(r, "uguid");
        JsonObject body = r.jsonObject();
        if (body == null || !body.has("albumCoverName") || !body.has("albumCoverDate")) throw StubError.badRequest("albumCoverName and albumCoverDate");
        user.addProperty("albumCoverTitle", body.get("albumCoverName").getAsString());
        user.addProperty("dateOnCover", body.get("albumCoverDate").getAsString());
        return answer("ok", -1);
    }

    private static JsonObject user(Request r, String param) {
        JsonObject user = r.data().userByGuid(r.param(param));
        if (user == null) throw StubError.notFound("No user " + r.param(param));
        return user;
    }

    /** The (folder, file) pair of the user's photo with this file name. */
    private static JsonObject pairOf(JsonObject user, String fileName) {
        JsonArray folders = user.getAsJsonArray("images");
        for (int i = 0; i < folders.size(); i++) {
            JsonArray files = folders.get(i).getAsJsonObject().getAsJsonArray("files");
            for (int j = 0; j < files.size(); j++) {
                String url = files.get(j).getAsString();
                if (URLDecoder.decode(url.substring(url.lastIndexOf('/') + 1), StandardCharsets.UTF_8).equals(fileName)) {
                    JsonObject pair = new JsonObject();
                    pair.addProperty("first", i);
                    pair.addProperty("second", j);
                    return pair;
                }
            }
        }
        throw StubError.notFound("No photo " + fileName);
    }

    private static JsonObject answer(String result, int count) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        if (count >= 0) o.addProperty("count", count);
        return o;
    }
}
