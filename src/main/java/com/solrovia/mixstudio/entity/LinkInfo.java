package com.solrovia.mixstudio.entity;

/** One link of the home screen's link bar: its type (browser, mail, phone...) and content. */
public class LinkInfo {
    /**
     * All three default to empty strings, so an unset link reads "", not null.
     */
    public String type = "", content = "", faceLink = "";
}
