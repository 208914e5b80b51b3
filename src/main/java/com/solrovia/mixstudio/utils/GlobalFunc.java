package com.solrovia.mixstudio.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Base64;

import com.solrovia.mixstudio.entity.ContactInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

/** Helpers on photo URLs, files and the device's contacts. */
public class GlobalFunc {

    /** Encodes the characters of a URL that can't travel as they are (spaces, non-ASCII). */
    public static String encodeUrl(String url) {
        // The listed characters stay as they are, so a URL keeps its structure and existing %XX
        // escapes aren't encoded twice. A space becomes %20.
        return Uri.encode(url, ":/?&=%#@+,;~");
    }

    public static String decodeUrl(String url) {
        return Uri.decode(url);
    }

    /** A new image file in the app's pictures folder (null when it can't be made). */
    public static File getOutputMediaFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Returns null when there is no external storage or the folder can't be made.
        if (dir == null || (!dir.exists() && !dir.mkdirs())) return null;
        // Only a path is returned; the file isn't created here.
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /** The file's bytes as base64 text ("" when it can't be read). */
    public static String get64StringFromImage(File file) {
        try {
            // NO_WRAP keeps the text on one line. The whole file is read into memory.
            return Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        }
    }

    /** The device's phone contacts (name and number) by name; empty when there are none. */
    public static ArrayList<ContactInfo> getContacts(Context context) {
        ArrayList<ContactInfo> contacts = new ArrayList<>();
        Cursor c = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME + " ASC");
        // The query returns null when the contacts provider can't be reached.
        if (c == null) return contacts;
        while (c.moveToNext()) contacts.add(new ContactInfo(c.getString(0), c.getString(1)));
        c.close();
        return contacts;
    }

    /** Where a downloaded photo is kept: the device's Pictures/MixStudio folder, under its file name. */
    public static String getDownloadFilePath(String url) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MixStudio");
        // The same URL always maps to the same path, so a later download overwrites the earlier
        // file.
        return new File(folder, Utils.urlToFileName(url)).getPath();
    }
}
