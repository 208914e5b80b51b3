package com.solrovia.mixstudio.entity;

/** A group of the shop's categories; one group is the main one, shown as a strip of its categories. */
public class GroupInfo {
    public long id;
    public String name = "";
    public String description = "";
    public String imageURL = "";
    public boolean main;

    /**
     * Returns the field as it is.
     */
    public boolean isMain() {
        return main;
    }
}
