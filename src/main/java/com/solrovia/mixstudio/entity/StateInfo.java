package com.solrovia.mixstudio.entity;

/** A state of a country. */
public class StateInfo {
    /**
     * This is an int, matching ShipAddressInfo.stateID.
     */
    public int id;
    public String name = "";
}
