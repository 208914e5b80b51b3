package com.solrovia.mixstudio.entity;

/**
 * The answer to putting an image on the Facebook share stack: result ("ok" or "error"), the
 * album's key and the server's message.
 */
public class ShareImageInfo {
    /**
     * These have no defaults: a key missing from the answer leaves its field null.
     */
    public String result, facebookAlbumKey, message;
}
