package com.solrovia.mixstudio.entity;

/** A frame a carousel product can be shown in: the frame's image URL. */
public class CaroseProductFrameOption {
    /**
     * The only field CaroseProduct parcels; a new field needs its parcel code changed too.
     */
    public String image = "";
}
