package com.solrovia.mixstudio.entity;

import java.util.ArrayList;

/** The colours a product comes in. */
public class ColorItem {
    /**
     * Starts empty, so a product without colours has no values, not null.
     */
    public ArrayList<Value> values = new ArrayList<>();

    public static class Value {
        public String value = "";
    }
}
