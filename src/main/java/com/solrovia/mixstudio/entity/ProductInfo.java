package com.solrovia.mixstudio.entity;

import com.solrovia.mixstudio.utils.Pair;

import java.util.ArrayList;

/** A product the client fills with photos of the gallery: (folder, file) index pairs up to limit. */
public class ProductInfo {
    public long id;
    public String name = "";
    public int limit;
    public boolean isMainProduct;
    public ArrayList<Pair<Integer, Integer>> images = new ArrayList<>();

    public ProductInfo() {
    }

    /**
     * Copies the image list pair by pair, so adding or removing photos in the copy leaves other's
     * list as it was.
     */
    public ProductInfo(ProductInfo other) {
        id = other.id;
        name = other.name;
        limit = other.limit;
        isMainProduct = other.isMainProduct;
        for (Pair<Integer, Integer> pair : other.images) {
            images.add(new Pair<>(pair.first, pair.second));
        }
    }
}
