package com.solrovia.mixstudio.entity;

import java.util.ArrayList;

/**
 * An option of a product: its name, type ("hidden" for one the client doesn't choose, sent with
 * its value), hidden ("false", or "Name -> Value": shown only while that value is chosen) and values.
 */
public class OptionInfo {
    public String name = "";
    public String type = "";
    /**
     * Defaults to "false", so an option sent without this key is always shown.
     */
    public String hidden = "false";
    public String value = "";
    public ArrayList<OptionValueInfo> values = new ArrayList<>();
}
