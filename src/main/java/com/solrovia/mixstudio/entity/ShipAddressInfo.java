package com.solrovia.mixstudio.entity;

/** A shipping address as the server keeps it (Gson: the field names are the JSON keys). */
public class ShipAddressInfo {
    public long id, clientID;
    public String firstName = "", lastName = "", phone = "", email = "";
    /**
     * Both ids are 0 when the server sends no country or state.
     */
    public int countryID, stateID;
    public String city = "", address1 = "", address2 = "", postalCode = "";
    public long shipmentPricingID, shippingMethodID;
}
