package com.solrovia.mixstudio.entity;

/** A courier offered for a country: id is its shipment pricing id, shippingtime e.g. "3-5 days". */
public class ShipMethodInfo {
    public long id, shippingMethodID;
    /**
     * Both prices are 0.0 when the server leaves them out.
     */
    public double price, oldPrice;
    public String shippingtime = "", shippingMethodName = "", shippingMethodDescription = "";
}
