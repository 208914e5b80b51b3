package com.solrovia.mixstudio.utils;

import android.net.Uri;

import com.solrovia.mixstudio.entity.UserInfo;

/** Conversions between a client's photo URLs, their file names and (folder, file) index pairs. */
public class Utils {

    /** The URL of a file under baseUrl, in folder when one is given. */
    public static String fileNameToUrl(String baseUrl, String folder, String fileName) {
        // Folder and name are percent-encoded separately, so a "/" in a name adds no path level.
        // For example, base + "My%20Day/" + "1.jpg". baseUrl needs its own trailing "/".
        return baseUrl + (folder == null ? "" : Uri.encode(folder) + "/") + Uri.encode(fileName);
    }

    /** The thumbnail of a photo: the studio serves it as the photo's URL asked with size=small. */
    public static String getSmallImageUrl(String url) {
        // Adds "&" when the URL already has a query, "?" otherwise.
        return url + (url.contains("?") ? "&" : "?") + "size=small";
    }

    /** The decoded file name a URL ends with, as the server names the client's files. */
    public static String urlToFileName(String url) {
        // Everything after the last "/", decoded: ".../My%20Day/a%20b.jpg" gives "a b.jpg". With
        // no "/", the whole URL is used.
        return Uri.decode(url.substring(url.lastIndexOf('/') + 1));
    }

    /** The URL of the photo at (folder, file) in the client's gallery. */
    public static String getUrl(UserInfo userInfo, Pair<Integer, Integer> pair) {
        // first indexes the gallery's folders, second that folder's files. Either out of range
        // throws IndexOutOfBoundsException.
        return userInfo.images.get(pair.first).files.get(pair.second);
    }
}
