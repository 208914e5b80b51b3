package com.solrovia.mixstudio.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.mixstudio.entity.ColorItem;
import com.solrovia.mixstudio.entity.OptionInfo;
import com.solrovia.mixstudio.entity.OptionPriceInfo;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads a product's options, its prices for option combinations, its colours and its base price.
 * The listener is called on failure too, with nothing in the lists and a price of 0.
 */
public class GetPropertiesTask extends RequestTask {
    OnGetPropertieslistener listener;

    public GetPropertiesTask(Context context, long productId, boolean isShowProgress, OnGetPropertieslistener listener) {
        super(context, null, isShowProgress);
        this.listener = listener;
        isPostRequest = false;
        strUrl = String.format(ServerInfo.GET_PRODUCT_PROPERTIES, productId);
    }

    /** The answer's "data" as Gson reads it. */
    static class Properties {
        /**
         * Field names are the JSON keys; fields absent from the answer keep these initial values.
         */
        ArrayList<OptionInfo> options = new ArrayList<>();
        ArrayList<OptionPriceInfo> prices = new ArrayList<>();
        ColorItem colors = new ColorItem();
        /**
         * Stays 0 when the answer has no "price".
         */
        double price;
    }

    @Override
    void sendResult(boolean success, JSONObject result) {
        JSONObject data = success ? result.optJSONObject(ServerInfo.DATA_TAG) : null;
        // A failure or a missing "data" yields the defaults, so the listener always gets non-null
        // lists and colours.
        Properties p = data == null ? new Properties() : new Gson().fromJson(data.toString(), Properties.class);
        listener.onResponse(p.options, p.prices, p.colors, p.price);
    }

    public interface OnGetPropertieslistener {
        void onResponse(ArrayList<OptionInfo> options, ArrayList<OptionPriceInfo> optionPriceInfos, ColorItem colorItem, double price);
    }
}
