package com.solrovia.mixstudio.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;

/** The file behind a picked photo's URI. */
public class UriUtils {

    /**
     * A file URI's path, a media item's DATA path, or else a copy of the content in the app's
     * cache (named as the picked item); null when the content can't be read.
     */
    public static String getFilePath(Context context, Uri uri) throws URISyntaxException {
        // A null URI throws rather than returning null.
        if (uri == null) throw new URISyntaxException("null", "No URI");
        // A file URI's path is used directly, without a copy.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) throw new URISyntaxException(uri.toString(), "Not a file or content URI");
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // The DATA path is used only when it names an existing file; otherwise the content
                // is copied.
                if (column >= 0 && cursor.getString(column) != null && new File(cursor.getString(column)).exists()) {
                    return cursor.getString(column);
                }
            }
        } catch (RuntimeException ignored) {
            // a provider without the DATA column: copied below
        }
        // Slashes are replaced so the name can't reach into a subfolder. A copy with the same name
        // overwrites the earlier one in the cache.
        File copy = new File(context.getCacheDir(), Uri.decode(uri.getLastPathSegment()).replace('/', '_'));
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) return null;
            byte[] buf = new byte[8192];
            // read returns -1 at the end, which stops the loop.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return copy.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
