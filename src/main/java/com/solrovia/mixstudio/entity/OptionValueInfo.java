package com.solrovia.mixstudio.entity;

/** A value of an option: its title, the price it adds and its cropping size ("" for none). */
public class OptionValueInfo {
    public String title = "";
    public double fixedPrice;
    /**
     * Defaults to "", the value meaning the option value sets no cropping size.
     */
    public String croppingProperty = "";
}
