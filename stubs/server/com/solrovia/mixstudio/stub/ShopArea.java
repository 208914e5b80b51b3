// Part of the stand-in for the studio's server (stubs/server): the shop's groups, categories, products and add-to-cart.
package com.solrovia.mixstudio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop, on api/store/index.php by "method". Its state is the seed's "shop" section: "groups"
 * (GroupInfo's fields, "_categories": category ids), "categories" (CategoryInfo's) and "products"
 * (Product's fields with "_category", "_options" (OptionInfo's), "_prices" (OptionPriceInfo's),
 * "_colors", "_frames" (frame image URLs), "_quickAlbum"; minImages/maxImages default 1).
 * <ul>
 * <li>getProductGroupsByGuidAndroid (clientguid), getProductCategoriesByGuidAndroidByGroup (groupID),
 *     getProductCategoriesByGuidAndroid (allProducts: all, else those with one-photo products),
 *     getProductCategoriesQuickAlbom (imagesSelected: those with quick-album products for that many
 *     photos) - {"data": [...]};</li>
 * <li>getProductsAndroid (uguid, categoryID, allProducts: all of the category, else those made from
 *     one photo) - {"data": [Product]}; without categoryID, the carousel: products with a cropping
 *     option and prices, one variant per price (price, croppingProperty, acceptedFields), their
 *     frameOptions; getClientsProductsWithFilter (imagesSelected, categoryID, clientguid);</li>
 * <li>getProduct (id) - {"data": {options, prices, colors: {values: [{value}]}, price}};</li>
 * <li>saveProductInCart, saveProductAndPicInCart (uguid; JSON body productID, options, picture or
 *     pictures "{[...]}", croppingData, frame) - adds the product to the user's cart (CartArea.addItem) at
 *     the price of its options, as the app reckons it; the second takes the user's quick album as
 *     the photos and empties it. {"result": "ok", "item": ...}.</li>
 * </ul>
 * An unknown user answers {"error": ...}.
 */
final class ShopArea {
    private static final String PATH = "api/store/index.php";

    private ShopArea() {
    }

    static void register(Router router, StubData data) {
        router.register(PATH, "getProductGroupsByGuidAndroid", r -> {
            user(r, "clientguid");
            JsonArray out = new JsonArray();
            for (JsonElement g : shop(r).getAsJsonArray("groups")) out.add(StubData.publicView(g));
            return data(out);
        });
        router.register(PATH, "getProductCategoriesByGuidAndroidByGroup", r -> {
            user(r, "clientguid");
            JsonArray out = new JsonArray();
            for (JsonElement g : shop(r).getAsJsonArray("groups")) {
                if (g.getAsJsonObject().get("id").getAsLong() != r.longParam("groupID", 0)) continue;
                for (JsonElement id : g.getAsJsonObject().getAsJsonArray("_categories")) out.add(category(r, id.getAsLong()));
            }
            return data(out);
        });
        router.register(PATH, "getProductCategoriesByGuidAndroid", r -> {
            user(r, "clientguid");
            return categoriesWith(r, p -> r.param("allProducts", "").equals("true") || onePhoto(p));
        });
        router.register(PATH, "getProductCategoriesQuickAlbom", r -> {
            user(r, "clientguid");
            int n = r.intParam("imagesSelected", 0);
            return categoriesWith(r, p -> forQuickAlbum(p, n));
        });
        router.register(PATH, "getProductsAndroid", r -> {
            user(r, "uguid");
            if (!r.has("categoryID")) return carousel(r);
            boolean all = r.param("allProducts", "").equals("true");
            return products(r, r.longParam("categoryID", 0), p -> all || onePhoto(p));
        });
        router.register(PATH, "getClientsProductsWithFilter", r -> {
            user(r, "clientguid");
            int n = r.intParam("imagesSelected", 0);
            return products(r, r.longParam("categoryID", 0), p -> forQuickAlbum(p, n));
        });
        router.register(PATH, "getProduct", r -> {
            JsonObject p = product(r, r.longParam("id", 0));
            JsonObject colors = new JsonObject();
            JsonArray values = new JsonArray();
            for (JsonElement c : list(p, "_colors")) {
                JsonObject v = new JsonObject();
                v.add("value", c);
                values.add(v);
            }
            colors.add("values", values);
            JsonObject o = new JsonObject();
            o.add("options", list(p, "_options"));
            o.add("prices", list(p, "_prices"));
            o.add("colors", colors);
            o.add("price", p.get("price"));
            JsonObject w = new JsonObject();
            w.add("data", o);
            return w;
        });
        router.register(PATH, "saveProductInCart", r -> saveInCart(r, false));
        router.register(PATH, "saveProductAndPicInCart", r -> saveInCart(r, true));
    }

    private interface Filter {
        boolean accepts(JsonObject product);
    }

    // ---- the state ----

    private static JsonObject shop(Request r) {
        return r.data().section("shop");
    }

    private static JsonObject user(Request r, String param) {
        JsonObject u = r.data().userByGuid(r.value(param));
        if (u == null) throw StubError.badRequest("Unknown user: " + r.value(param));
        return u;
    }

    private static JsonObject category(Request r, long id) {
        for (JsonElement c : shop(r).getAsJsonArray("categories")) {
            if (c.getAsJsonObject().get("id").getAsLong() == id) return c.getAsJsonObject();
        }
        throw StubError.notFound("No category " + id);
    }

    private static JsonObject product(Request r, long id) {
        for (JsonElement p : shop(r).getAsJsonArray("products")) {
            if (p.getAsJsonObject().get("id").getAsLong() == id) return p.getAsJsonObject();
        }
        throw StubError.notFound("No product " + id);
    }

    private static JsonArray list(JsonObject o, String field) {
        return o.has(field) ? o.getAsJsonArray(field) : new JsonArray();
    }

    private static int images(JsonObject p, String field) {
        return p.has(field) ? p.get(field).getAsInt() : 1;
    }

    private static boolean onePhoto(JsonObject p) {
        return images(p, "maxImages") <= 1;
    }

    private static boolean forQuickAlbum(JsonObject p, int n) {
        return p.has("_quickAlbum") && p.get("_quickAlbum").getAsBoolean()
                && images(p, "minImages") <= n && n <= images(p, "maxImages");
    }

    /** The option of the product's cropping field, or null. */
    private static JsonObject croppingOption(JsonObject p) {
        for (JsonElement o : list(p, "_options")) {
            if (StubData.str(o.getAsJsonObject(), "name").equals(StubData.str(p, "croppingFieldProperty"))) return o.getAsJsonObject();
        }
        return null;
    }

    // ---- answers ----

    private static JsonObject data(JsonArray a) {
        JsonObject o = new JsonObject();
        o.add("data", a);
        return o;
    }

    private static JsonObject categoriesWith(Request r, Filter f) {
        JsonArray out = new JsonArray();
        for (JsonElement c : shop(r).getAsJsonArray("categories")) {
            long id = c.getAsJsonObject().get("id").getAsLong();
            for (JsonElement p : shop(r).getAsJsonArray("products")) {
                JsonObject product = p.getAsJsonObject();
                if (product.get("_category").getAsLong() == id && f.accepts(product)) {
                    out.add(c.deepCopy());
                    break;
                }
            }
        }
        return data(out);
    }

    /** A product as the app reads it: its public fields with optionsCount and croppingSizes. */
    private static JsonObject publicProduct(JsonObject p) {
        JsonObject o = StubData.publicView(p);
        o.addProperty("optionsCount", list(p, "_options").size());
        JsonArray sizes = new JsonArray();
        JsonObject cropping = croppingOption(p);
        if (cropping != null) {
            for (JsonElement v : cropping.getAsJsonArray("values")) sizes.add(StubData.str(v.getAsJsonObject(), "croppingProperty"));
        }
        o.add("croppingSizes", sizes);
        return o;
    }

    private static JsonObject products(Request r, long categoryId, Filter f) {
        JsonArray out = new JsonArray();
        for (JsonElement e : shop(r).getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("_category").getAsLong() == categoryId && f.accepts(p)) out.add(publicProduct(p));
        }
        return data(out);
    }

    private static JsonObject carousel(Request r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : shop(r).getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject cropping = croppingOption(p);
            if (cropping == null || list(p, "_prices").size() == 0) continue;
            JsonObject c = new JsonObject();
            c.add("id", p.get("id"));
            c.add("name", p.get("name"));
            c.add("image", list(p, "imageGallery").size() > 0 ? list(p, "imageGallery").get(0) : null);
            JsonArray frames = new JsonArray();
            for (JsonElement f : list(p, "_frames")) {
                JsonObject frame = new JsonObject();
                frame.add("image", f);
                frames.add(frame);
            }
            c.add("frameOptions", frames);
            JsonArray variants = new JsonArray();
            for (JsonElement rule : list(p, "_prices")) {
                JsonObject options = new JsonObject();
                JsonArray fields = rule.getAsJsonObject().getAsJsonArray("combinedInfos");
                for (JsonElement f : fields) options.add(StubData.str(f.getAsJsonObject(), "first"), f.getAsJsonObject().get("second"));
                JsonObject v = new JsonObject();
                v.addProperty("price", price(p, options));
                v.addProperty("croppingProperty", "");
                for (JsonElement value : cropping.getAsJsonArray("values")) {
                    if (StubData.str(value.getAsJsonObject(), "title").equals(StubData.str(options, StubData.str(cropping, "name")))) {
                        v.add("croppingProperty", value.getAsJsonObject().get("croppingProperty"));
                    }
                }
                v.add("acceptedFields", fields);
                variants.add(v);
            }
            c.add("variants", variants);
            out.add(c);
        }
        return data(out);
    }

    /**
     * The price of a product with these options, as the app reckons it: the first price whose
     * values are all chosen (else the product's price), plus every positive fixedPrice of a chosen
     * value (values are matched by title).
     */
    static double price(JsonObject p, JsonObject options) {
        List<String> chosen = new ArrayList<>();
        for (String name : options.keySet()) chosen.add(StubData.str(options, name));
        double price = p.get("price").getAsDouble();
        for (JsonElement rule : list(p, "_prices")) {
            boolean all = true;
            for (JsonElement f : rule.getAsJsonObject().getAsJsonArray("combinedInfos")) {
                all &= chosen.contains(StubData.str(f.getAsJsonObject(), "second"));
            }
            if (all) {
                price = rule.getAsJsonObject().get("price").getAsDouble();
                break;
            }
        }
        for (JsonElement o : list(p, "_options")) {
            for (JsonElement v : list(o.getAsJsonObject(), "values")) {
                JsonObject value = v.getAsJsonObject();
                double delta = value.has("fixedPrice") ? value.get("fixedPrice").getAsDouble() : 0;
                if (delta > 0 && chosen.contains(StubData.str(value, "title"))) price += delta;
            }
        }
        return price;
    }

    private static Object saveInCart(Request r, boolean quickAlbum) {
        JsonObject u = user(r, "uguid");
        JsonObject body = r.jsonObject();
        if (body == null) throw StubError.badRequest("The cart request is sent as JSON");
        JsonObject p = product(r, r.longParam("productID", 0));
        JsonObject options = body.has("options") && body.get("options").isJsonObject() ? body.getAsJsonObject("options") : new JsonObject();

        List<String> pictures = new ArrayList<>();
        if (quickAlbum) {
            for (JsonElement f : list(u, "filesInQuickAlbum")) pictures.add(StubData.str(u, "baseUrl") + f.getAsString());
            u.add("filesInQuickAlbum", new JsonArray());
            u.addProperty("numberOfImagesQuickAlbum", 0);
        } else if (body.has("pictures")) {
            // sent as the text "{[...]}"
            String text = body.get("pictures").getAsString();
            for (JsonElement f : JsonParser.parseString(text.substring(1, text.length() - 1)).getAsJsonArray()) pictures.add(f.getAsString());
        } else if (body.has("picture") && !body.get("picture").isJsonNull()) {
            pictures.add(body.get("picture").getAsString());
        }

        List<String> size = new ArrayList<>();
        if (pictures.size() > 1) size.add(pictures.size() + " photos");
        for (String name : options.keySet()) {
            if (!StubData.str(options, name).isEmpty()) size.add(StubData.str(options, name));
        }
        JsonObject item = new JsonObject();
        item.addProperty("count", 1);
        item.addProperty("price", price(p, options));
        item.add("discountPrice", p.get("discountPrice"));
        item.add("discountText", p.get("discountText"));
        item.add("name", p.get("name"));
        item.addProperty("picture", pictures.isEmpty() ? "" : pictures.get(0));
        item.addProperty("size", String.join(", ", size));
        item.addProperty("previewType", quickAlbum ? 2 : body.has("croppingData") ? 1 : 0);
        item.add("options", options.deepCopy());
        if (body.has("croppingData")) item.add("_croppingData", body.get("croppingData"));
        if (body.has("frame")) item.add("_frame", body.get("frame"));
        JsonArray all = new JsonArray();
        for (String pic : pictures) all.add(pic);
        item.add("_pictures", all);

        JsonObject o = new JsonObject();
        o.addProperty("result", "ok");
        o.add("item", StubData.publicView(CartArea.addItem(r.data(), StubData.str(u, "GUID"), item)));
        return o;
    }
}
