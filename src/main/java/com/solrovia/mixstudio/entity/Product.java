package com.solrovia.mixstudio.entity;

import java.util.ArrayList;

/**
 * A product of the shop: prices, its photo gallery, how many options it has, the name of the
 * option that sets the cropping size ("" when it needs no cropping) with its sizes ("10x15"), the
 * chosen size's index, and how many of the client's photos it takes.
 */
public class Product {
    public long id;
    public double price, discountPrice;
    public String discountText = "";
    public String name = "";
    public ArrayList<String> imageGallery = new ArrayList<>();
    public int haveProperty;
    public int optionsCount;
    public String croppingFieldProperty = "";
    /**
     * Holds size strings such as "10x15"; the first one is what firstCroppingProperties falls back
     * to.
     */
    public ArrayList<String> croppingSizes = new ArrayList<>();
    public int croppingProperty;
    /**
     * Both default to 1, so a product sent without limits takes exactly one photo.
     */
    public int minImages = 1, maxImages = 1;
    public boolean isShowProperties;

    public int numberOfOptions() {
        return optionsCount;
    }

    /** The first cropping size, "" when there is none. */
    public String firstCroppingProperties() {
        return croppingSizes.isEmpty() ? "" : croppingSizes.get(0);
    }

    public int getMinSelectedImage() {
        return minImages;
    }

    public int getMaxSelectedImage() {
        return maxImages;
    }
}
