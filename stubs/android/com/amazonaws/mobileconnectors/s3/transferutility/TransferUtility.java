// Stand-in for the AWS SDK (com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility): the
// cloud storage is replaced by the app's stand-in server, which takes a PUT of a file's bytes at
//   System.getProperty("server.base", "https://photo-store.example/") + "storage/" + bucket + "/" + key
// upload() sends that PUT on a background thread and tells the observer's listener, on the main
// thread: IN_PROGRESS, the bytes sent, then COMPLETED on an HTTP 2xx answer, or onError and FAILED
// otherwise. The client's sign-in and region are not used. Written from the app's calls; not the SDK's code.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.CannedAccessControlList;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final ExecutorService UPLOADS = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "stand-in-s3-upload");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Both arguments are ignored here; the SDK's uses the client for every transfer.
     */
    public TransferUtility(AmazonS3 s3, Context context) {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private AmazonS3 s3;
        private Context context;

        public Builder s3Client(AmazonS3 s3) {
            this.s3 = s3;
            return this;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        /**
         * No check here; the SDK's build throws IllegalArgumentException without a client or
         * context.
         */
        public TransferUtility build() {
            return new TransferUtility(s3, context);
        }
    }

    public TransferObserver upload(String bucket, String key, File file) {
        return upload(bucket, key, file, null);
    }

    public TransferObserver upload(String bucket, String key, File file, CannedAccessControlList acl) {
        // A missing file is not refused here, though the SDK throws IllegalArgumentException for
        // it. Here the upload ends in onError and FAILED.
        final TransferObserver observer = new TransferObserver(NEXT_ID.getAndIncrement(),
                file.getAbsolutePath(), file.length());
        final String url = objectUrl(bucket, key);
        UPLOADS.execute(() -> {
            mainHandler.post(() -> observer.stateChanged(TransferState.IN_PROGRESS));
            try {
                long sent = put(url, file, acl);
                mainHandler.post(() -> {
                    observer.progress(sent);
                    observer.stateChanged(TransferState.COMPLETED);
                });
            } catch (IOException e) {
                mainHandler.post(() -> {
                    observer.error(e);
                    observer.stateChanged(TransferState.FAILED);
                });
            }
        });
        return observer;
    }

    static String objectUrl(String bucket, String key) {
        String base = System.getProperty("server.base", "https://photo-store.example/");
        if (!base.endsWith("/")) {
            base += "/";
        }
        return base + "storage/" + Uri.encode(bucket) + "/" + Uri.encode(key, "/");
    }

    /** PUTs the file; returns the bytes sent, or throws for a failed connection or a non-2xx answer. */
    private static long put(String url, File file, CannedAccessControlList acl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setFixedLengthStreamingMode(file.length());
            String name = file.getName().toLowerCase();
            connection.setRequestProperty("Content-Type", name.endsWith(".png") ? "image/png"
                    : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream");
            if (acl != null) {
                connection.setRequestProperty("x-amz-acl", acl.toString());
            }
            long sent = 0;
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[16384];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    sent += read;
                }
            }
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new IOException("Upload to " + url + " failed: HTTP " + status);
            }
            return sent;
        } finally {
            connection.disconnect();
        }
    }
}
