package com.solrovia.mixstudio.entity;

/** A category of the shop's products. */
public class CategoryInfo {
    public long id;
    public String name = "";
    /**
     * The fields default to empty strings, so unset ones never read as null.
     */
    public String imageURL = "";
}
