package com.solrovia.mixstudio.entity;

import com.solrovia.mixstudio.utils.Pair;

import java.util.ArrayList;
import java.util.List;

/** A price of a product for a combination of option values: (option name, value) pairs. */
public class OptionPriceInfo {
    public double price;
    /**
     * Starts empty rather than null, so it can be looped over without a check.
     */
    public List<Pair<String, String>> combinedInfos = new ArrayList<>();
}
