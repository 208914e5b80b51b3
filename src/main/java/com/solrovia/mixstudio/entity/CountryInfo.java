package com.solrovia.mixstudio.entity;

/** A country the studio ships to; code is its phone prefix, e.g. "+1". */
public class CountryInfo {
    public int id;
    /**
     * Both default to empty strings until set.
     */
    public String name = "", code = "";
}
