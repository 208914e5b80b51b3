package com.solrovia.mixstudio.entity;

/** A guest: name, phone, people coming / maybe coming, and the postfix of the guest's invitation link. */
public class VisitorInfo {
    public long id;
    public String name = "", phone = "", postfix = "";
    /**
     * AddGuestTask fills these with Gson, so the names must match the keys the server sends.
     */
    public int comming, maybe;
}
