package com.solrovia.mixstudio.utils;

import android.net.Uri;

/** Helpers on photo URLs and files. */
public class GlobalFunc {

    /** Encodes the characters of a URL that can't travel as they are (spaces, non-ASCII). */
    public static String encodeUrl(String url) {
        return Uri.encode(url, ":/?&=%#@+,;~");
    }

    public static String decodeUrl(String url) {
        return Uri.decode(url);
    }
}
