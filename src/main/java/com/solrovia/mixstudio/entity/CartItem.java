package com.solrovia.mixstudio.entity;

import org.json.JSONObject;

/**
 * One line of the user's cart as the server's getCart lists it (GetCartTask reads it by hand):
 * previewType 1 opens OrderReviewEditDlg, 2 the quick-album preview; options maps option names to
 * the chosen values.
 */
public class CartItem {
    public long id;
    public int count;
    public double price, discountPrice;
    public String discountText = "", name = "", picture = "", size = "";
    public int previewType;
    public JSONObject options = new JSONObject();

    /**
     * Leaves every field at its default: zeros, empty strings and empty options.
     */
    public CartItem() {
    }

    public CartItem(JSONObject o) {
        id = o.optLong("id");
        count = o.optInt("count");
        // A missing field gives 0 or an empty string rather than an error.
        price = o.optDouble("price", 0);
        discountPrice = o.optDouble("discountPrice", 0);
        discountText = o.optString("discountText");
        name = o.optString("name");
        picture = o.optString("picture");
        size = o.optString("size");
        previewType = o.optInt("previewType");
        JSONObject opts = o.optJSONObject("options");
        // The empty options object stays when the field is missing or not an object.
        if (opts != null) options = opts;
    }
}
