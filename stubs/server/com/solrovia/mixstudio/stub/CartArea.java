// Part of the stand-in for the studio's server (stubs/server): the cart, checkout and payment endpoints.
package com.solrovia.mixstudio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Locale;

/**
 * The cart, checkout and payment part of the API. Its state is the seed's "cart" section:
 * "carts" (user GUID -> lines with exactly the fields of the app's entity/CartItem: id, count,
 * price, discountPrice, discountText, name, picture, size, previewType, options), "countries"
 * (id, name, code = phone prefix), "states" (country id -> states), "shipMethods" (ShipMethodInfo's
 * fields, plus the server's "_countryID" and "_days" to delivery), "addresses" (user GUID -> saved
 * addresses, the last one last) and "orders". On api/store/index.php by "method":
 * <ul>
 * <li>getCart (uguid) - {"data": [lines]}; getCountCart (uguid) - {"data": units};
 *     updateCartNumItems (id, form count &gt;= 1) and deleteProductFromCart (JSON id, uguid) -
 *     {"result": "ok"} or {"result": "error", "message"}.</li>
 * <li>getCountriesWithShippingMethodAndroid - {"data": countries that have a courier};
 *     getStates (countryID) - {"data": states}; getShipmentPricingByCountryAndroid (countryID) -
 *     {"data": couriers}; getShipmentPricingAndTotalByUguidAndroid (shipmentPricingID, uguid) -
 *     {"det": {"price", "total"}} with the user's currency label; estimateShipmentDate
 *     (shippingPriceId) - {"det": {"message", "date"}} (today + the courier's days).</li>
 * <li>getLastShippingAddress (uguid) - {"det": address or null}; saveShippingAddress (JSON
 *     address + uguid) - {"det": the address kept, with its new id}.</li>
 * <li>getPaymentIframe (JSON uguid, shipmentPricingID, shippingAddressID) - {"iframe": URL of
 *     api/store/credit-card.php, the card page: it shows the amount, takes no card and links to
 *     payment-cancel.php}; saveOrder (JSON uguid...) - keeps an unpaid order, {"result": "ok", "det"}.</li>
 * </ul>
 * api/store/payment-success.php?paymentType=free&amp;uguid=GUID$$$none$$$none$$$TOKEN places the cart
 * as a free order (only for a FREE user with a saved address) and empties it: {"result": "success"};
 * api/braintree/gettoekn.php - a client token (text); api/braintree/trans.php (token = nonce) -
 * charges only a nonce a test issued by __stub/braintree-nonce ({"nonce"}), once, placing the
 * cart as a paid order and emptying it ({"result": "success"}); it refuses every other nonce, as
 * the billing stand-in never issues one; albums/shopping-cart-item
 * (uguid, id) - an HTML preview of a line; api/store/crop_prev.php (shoppingCartID) - its picture.
 */
public final class CartArea {
    private static final String STORE = "api/store/index.php";

    private CartArea() {
    }

    static void register(Router router, StubData data) {
        router.register(STORE, "getCart", r -> wrap("data", cart(r.data(), user(r))));
        router.register(STORE, "getCountCart", r -> {
            int units = 0;
            for (JsonElement e : cart(r.data(), user(r))) units += e.getAsJsonObject().get("count").getAsInt();
            return wrap("data", new JsonPrimitive(units));
        });
        router.register(STORE, "updateCartNumItems", CartArea::updateCount);
        router.register(STORE, "deleteProductFromCart", CartArea::delete);
        router.register(STORE, "getCountriesWithShippingMethodAndroid", CartArea::countries);
        router.register(STORE, "getStates", r -> {
            JsonElement states = section(r.data(), "states").getAsJsonObject().get(r.param("countryID", ""));
            return wrap("data", states == null ? new JsonArray() : states);
        });
        router.register(STORE, "getShipmentPricingByCountryAndroid", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : section(r.data(), "shipMethods").getAsJsonArray()) {
                if (e.getAsJsonObject().get("_countryID").getAsLong() == r.longParam("countryID", 0)) out.add(StubData.publicView(e));
            }
            return wrap("data", out);
        });
        router.register(STORE, "getShipmentPricingAndTotalByUguidAndroid", CartArea::priceAndTotal);
        router.register(STORE, "estimateShipmentDate", r -> {
            JsonObject method = shipMethod(r.data(), r.longParam("shippingPriceId", 0));
            JsonObject det = new JsonObject();
            det.addProperty("message", "Estimated delivery by " + StubData.str(method, "shippingMethodName"));
            det.addProperty("date", LocalDate.now().plusDays(method.get("_days").getAsLong()).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
            return wrap("det", det);
        });
        router.register(STORE, "getLastShippingAddress", r -> {
            JsonArray saved = addresses(r.data(), StubData.str(user(r), "GUID"));
            return wrap("det", saved.size() == 0 ? null : saved.get(saved.size() - 1));
        });
        router.register(STORE, "saveShippingAddress", CartArea::saveAddress);
        router.register(STORE, "getPaymentIframe", r -> {
            JsonObject u = user(r);
            JsonObject o = new JsonObject();
            o.addProperty("iframe", r.data().url("api/store/credit-card.php") + "?uguid=" + StubData.str(u, "GUID")
                    + "&shipmentPricingID=" + r.longParam("shipmentPricingID", 0) + "&shippingAddressID=" + r.longParam("shippingAddressID", 0));
            return o;
        });
        router.register("api/store/credit-card.php", null, CartArea::cardPage);
        router.register(STORE, "saveOrder", r -> {
            JsonObject order = order(r.data(), user(r), "unpaid");
            order.add("request", r.jsonObject());
            return result("ok", null, order);
        });
        router.register("api/store/payment-success.php", null, CartArea::paymentSuccess);
        router.register("api/braintree/gettoekn.php", null, r -> Response.text(200, "text/plain",
                Base64.getEncoder().encodeToString(("{\"authorizationFingerprint\":\"stand-in-" + r.data().nextId("braintreeToken")
                        + "\",\"environment\":\"sandbox\"}").getBytes())));
        router.register("__stub/braintree-nonce", null, r -> {
            String nonce = "stand-in-nonce-" + r.data().nextId("braintreeNonce");
            section(r.data(), "issuedNonces").getAsJsonObject().addProperty(nonce, true);
            return wrap("nonce", new JsonPrimitive(nonce));
        });
        router.register("api/braintree/trans.php", null, r -> {
            JsonObject u = user(r);
            String nonce = r.param("token", "");
            JsonObject issued = section(r.data(), "issuedNonces").getAsJsonObject();
            if (issued.has(nonce)) {
                Object placed = place(r.data(), u, "paid");
                issued.remove(nonce);
                return placed;
            }
            return result("failure", nonce.isEmpty() ? "No payment method nonce." : "The payment method nonce " + nonce
                    + " was not issued by the payment provider; " + r.param("amount", "0") + " not charged.", null);
        });
        router.register("albums/shopping-cart-item", null, r -> {
            JsonObject line = line(r.data(), cart(r.data(), user(r)), r.longParam("id", 0));
            return Response.html("<html><body><h3>" + StubData.str(line, "name") + " - " + StubData.str(line, "size")
                    + "</h3><img src=\"" + StubData.str(line, "picture") + "\" width=\"100%\"></body></html>");
        });
        router.register("api/store/crop_prev.php", null, r -> {
            JsonObject line = null;
            for (JsonElement c : section(r.data(), "carts").getAsJsonObject().asMap().values()) {
                for (JsonElement l : c.getAsJsonArray()) {
                    if (l.getAsJsonObject().get("id").getAsLong() == r.longParam("shoppingCartID", 0)) line = l.getAsJsonObject();
                }
            }
            if (line == null) throw StubError.notFound("No cart line " + r.param("shoppingCartID"));
            String picture = StubData.str(line, "picture");
            return Photos.serve(Request.of("GET", picture.substring(picture.indexOf("photos/")), null, null));
        });
    }

    /** The cart of a user GUID (live; created empty). */
    public static JsonArray cart(StubData data, String uguid) {
        JsonObject carts = section(data, "carts").getAsJsonObject();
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

    private static JsonArray cart(StubData data, JsonObject user) {
        return cart(data, StubData.str(user, "GUID"));
    }

    /** A part of the "cart" section (created as an object when missing). */
    private static JsonElement section(StubData data, String name) {
        JsonObject cart = data.section("cart");
        if (!cart.has(name)) cart.add(name, new JsonObject());
        return cart.get(name);
    }

    /** The user of the request's uguid (query, form or JSON), else 400/404. */
    private static JsonObject user(Request r) {
        String guid = r.value("uguid");
        if (guid != null && guid.contains("$$$")) guid = guid.substring(0, guid.indexOf("$$$"));
        JsonObject u = r.data().userByGuid(guid == null ? "" : guid);
        if (u == null) throw StubError.notFound("Unknown client: " + guid);
        return u;
    }

    private static JsonObject line(StubData data, JsonArray cart, long id) {
        for (JsonElement e : cart) if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        throw StubError.notFound("No cart line " + id);
    }

    private static Object updateCount(Request r) {
        int count = r.intParam("count", 0);
        if (count < 1) return result("error", "The quantity must be at least 1.", null);
        for (JsonElement cart : section(r.data(), "carts").getAsJsonObject().asMap().values()) {
            for (JsonElement e : cart.getAsJsonArray()) {
                if (e.getAsJsonObject().get("id").getAsLong() == r.longParam("id", 0)) {
                    e.getAsJsonObject().addProperty("count", count);
                    return result("ok", null, null);
                }
            }
        }
        return result("error", "No cart line " + r.param("id"), null);
    }

    private static Object delete(Request r) {
        JsonArray cart = cart(r.data(), user(r));
        JsonObject line = line(r.data(), cart, r.longParam("id", 0));
        cart.remove(line);
        return result("ok", null, null);
    }

    private static Object countries(Request r) {
        user(r);
        JsonArray out = new JsonArray();
        for (JsonElement c : section(r.data(), "countries").getAsJsonArray()) {
            for (JsonElement m : section(r.data(), "shipMethods").getAsJsonArray()) {
                if (m.getAsJsonObject().get("_countryID").equals(c.getAsJsonObject().get("id"))) {
                    out.add(c);
                    break;
                }
            }
        }
        return wrap("data", out);
    }

    private static JsonObject shipMethod(StubData data, long id) {
        for (JsonElement e : section(data, "shipMethods").getAsJsonArray()) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        throw StubError.notFound("No shipment pricing " + id);
    }

    /** The cart's sum: a positive discountPrice replaces the price, times the count. */
    private static double subtotal(JsonArray cart) {
        double sum = 0;
        for (JsonElement e : cart) {
            JsonObject l = e.getAsJsonObject();
            double discount = l.get("discountPrice").getAsDouble();
            sum += (discount > 0 ? discount : l.get("price").getAsDouble()) * l.get("count").getAsInt();
        }
        return sum;
    }

    private static Object priceAndTotal(Request r) {
        JsonObject u = user(r);
        double price = shipMethod(r.data(), r.longParam("shipmentPricingID", 0)).get("price").getAsDouble();
        String currency = StubData.str(u, "txtCurrencyUser");
        JsonObject det = new JsonObject();
        det.addProperty("price", String.format(Locale.US, "%.2f%s", price, currency));
        det.addProperty("total", String.format(Locale.US, "%.2f%s", price + subtotal(cart(r.data(), u)), currency));
        return wrap("det", det);
    }

    private static JsonArray addresses(StubData data, String uguid) {
        JsonObject all = section(data, "addresses").getAsJsonObject();
        if (!all.has(uguid)) all.add(uguid, new JsonArray());
        return all.getAsJsonArray(uguid);
    }

    private static Object saveAddress(Request r) {
        JsonObject u = user(r);
        JsonObject address = r.jsonObject().deepCopy();
        address.remove("uguid");
        for (String f : new String[]{"firstName", "phone", "email", "city", "address1"}) {
            if (StubData.str(address, f).trim().isEmpty()) throw StubError.badRequest("Missing " + f);
        }
        address.addProperty("id", r.data().nextId("shipAddress"));
        address.addProperty("clientID", u.get("id").getAsLong());
        addresses(r.data(), StubData.str(u, "GUID")).add(address);
        return wrap("det", address);
    }

    private static Object cardPage(Request r) {
        JsonObject u = user(r);
        double total = shipMethod(r.data(), r.longParam("shipmentPricingID", 0)).get("price").getAsDouble() + subtotal(cart(r.data(), u));
        return Response.html("<html><body><h3>" + StubData.str(u, "name") + String.format(Locale.US, ": %.2f%s", total,
                StubData.str(u, "txtCurrencyUser")) + "</h3><p>Card payments are not taken by this stand-in.</p><a href=\""
                + r.data().url("api/store/payment-cancel.php") + "\">Cancel</a></body></html>");
    }

    /** A new order from the user's cart and last address, kept in "orders". */
    private static JsonObject order(StubData data, JsonObject user, String status) {
        JsonArray cart = cart(data, user);
        if (cart.size() == 0) throw StubError.badRequest("The cart is empty");
        JsonArray saved = addresses(data, StubData.str(user, "GUID"));
        if (saved.size() == 0) throw StubError.badRequest("No shipping address");
        JsonObject order = new JsonObject();
        order.addProperty("orderID", data.nextId("order"));
        order.addProperty("uguid", StubData.str(user, "GUID"));
        order.addProperty("status", status);
        order.add("items", cart.deepCopy());
        order.add("address", saved.get(saved.size() - 1).deepCopy());
        order.addProperty("total", subtotal(cart));
        section(data, "orders").getAsJsonArray().add(order);
        return order;
    }

    private static Object paymentSuccess(Request r) {
        JsonObject u = user(r);
        if (!"free".equals(r.param("paymentType")) || !"FREE".equals(StubData.str(u, "paymentType"))) {
            return result("error", "The payment was not confirmed.", null);
        }
        return place(r.data(), u, "free");
    }

    /** Places the user's cart as an order of this status and empties it: {"result": "success", "det": order}. */
    private static Object place(StubData data, JsonObject user, String status) {
        JsonObject order = order(data, user, status);
        cart(data, user).asList().clear();
        return result("success", null, order);
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject result(String result, String message, JsonObject det) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        if (message != null) o.addProperty("message", message);
        if (det != null) o.add("det", det);
        return o;
    }
}
