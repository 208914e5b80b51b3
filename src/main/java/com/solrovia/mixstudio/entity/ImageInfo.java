package com.solrovia.mixstudio.entity;

/** A photo by its URL. */
public class ImageInfo {
    /**
     * Empty by default, never null until assigned.
     */
    public String url = "";
}
