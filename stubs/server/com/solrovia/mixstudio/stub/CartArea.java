// Part of the stand-in for the studio's server (stubs/server): the cart, checkout and payment endpoints.
package com.solrovia.mixstudio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The cart area. Its state is the seed's "cart" section: "carts" (user GUID -> items with exactly
 * the fields of the app's entity/CartItem: id, count, price, discountPrice, discountText, name,
 * picture, size, previewType, options).
 */
public final class CartArea {
    private CartArea() {
    }

    static void register(Router router, StubData data) {
    }

    /** The cart of a user GUID (live; created empty). */
    public static JsonArray cart(StubData data, String uguid) {
        JsonObject carts = data.section("cart").has("carts") ? data.section("cart").getAsJsonObject("carts") : new JsonObject();
        data.section("cart").add("carts", carts);
        if (!carts.has(uguid)) carts.add(uguid, new JsonArray());
        return carts.getAsJsonArray(uguid);
    }

    /**
     * Adds an item (CartItem's fields; id given a new one, count 1 and options {} when missing) to
     * the user's cart and returns it. The shop's add-to-cart endpoints call this.
     */
    public static JsonObject addItem(StubData data, String uguid, JsonObject item) {
        item.addProperty("id", data.nextId("cartItem"));
        if (!item.has("count")) item.addProperty("count", 1);
        if (!item.has("options")) item.add("options", new JsonObject());
        cart(data, uguid).add(item);
        return item;
    }
}
