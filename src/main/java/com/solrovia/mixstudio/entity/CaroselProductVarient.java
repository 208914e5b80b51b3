package com.solrovia.mixstudio.entity;

import com.solrovia.mixstudio.utils.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A variant of a carousel product: its price, its option values and its cropping size ("20x30"). */
public class CaroselProductVarient implements Serializable {
    public double price;
    /**
     * In the form setCropSize reads; an empty value frames the whole photo.
     */
    public String croppingProperty = "";
    public List<Pair<String, String>> acceptedFields = new ArrayList<>();
}
