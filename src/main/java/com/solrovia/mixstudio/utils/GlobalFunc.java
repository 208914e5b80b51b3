package com.solrovia.mixstudio.utils;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/** Helpers on photo URLs and files. */
public class GlobalFunc {

    /** Encodes the characters of a URL that can't travel as they are (spaces, non-ASCII). */
    public static String encodeUrl(String url) {
        return Uri.encode(url, ":/?&=%#@+,;~");
    }

    public static String decodeUrl(String url) {
        return Uri.decode(url);
    }

    /** Where a downloaded photo is kept: the device's Pictures/MixStudio folder, under its file name. */
    public static String getDownloadFilePath(String url) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MixStudio");
        return new File(folder, Utils.urlToFileName(url)).getPath();
    }
}
