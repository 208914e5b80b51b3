package com.solrovia.mixstudio.entity;

/** A phone contact of the device (GlobalFunc.getContacts); selected while it is chosen to invite. */
public class ContactInfo {
    public String name, phone;
    /**
     * False until the user picks the contact to invite.
     */
    public boolean selected;

    public ContactInfo(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }
}
