package com.solrovia.mixstudio.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/** Files for photos the client takes or uploads. */
public class MediaUtil {

    /** A new empty JPEG file in the app's pictures folder, for the camera to write into. */
    public static File createImageFile(Context context) throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Falls back to internal storage when external storage is unavailable.
        if (dir == null) dir = context.getFilesDir();
        if (!dir.exists() && !dir.mkdirs()) throw new IOException("Can't create " + dir);
        // createTempFile creates the empty file and adds random digits before ".jpg", so two calls
        // in the same second don't clash.
        return File.createTempFile("IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_", ".jpg", dir);
    }

    /** A name no other upload has, e.g. "IMG_20250614_101500_1a2b3c4d.jpg". */
    public static String createNewFileName() {
        // Eight hex characters of a random UUID tell apart names made in the same second.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_"
                + UUID.randomUUID().toString().substring(0, 8) + ".jpg";
    }
}
