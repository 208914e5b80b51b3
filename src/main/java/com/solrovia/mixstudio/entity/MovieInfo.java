package com.solrovia.mixstudio.entity;

/** One of the client's own videos. */
public class MovieInfo {
    /**
     * Both default to "", which stays when the server's JSON leaves a key out.
     */
    public String path = "", title = "";
}
