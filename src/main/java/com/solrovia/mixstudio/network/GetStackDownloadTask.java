/*
 * Downloads each URL in the list in turn to the path GlobalFunc.getDownloadFilePath gives it, then
 * reports the outcome. onPreExecute shows a loading dialog only when bShowDlg is set.
 * doInBackground fills done and firstFile as downloads succeed. onPostExecute reads them after
 * that loop has ended, closes the dialog and calls the listener once.
 */
package com.solrovia.mixstudio.network;

import android.content.Context;

import com.solrovia.mixstudio.dialog.LoadingDialog;
import com.solrovia.mixstudio.utils.GlobalFunc;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads photos to the device (GlobalFunc.getDownloadFilePath), one after the other. The
 * listener gets the URLs that came, the first downloaded file, the download folder and how many
 * failed.
 */
public class GetStackDownloadTask extends BaseNetTask {
    private final List<String> urls;
    private final OnGetStackDownloadListner listener;
    /**
     * URLs whose download finished, in list order; a URL listed twice appears twice if both
     * succeed.
     */
    private final List<String> done = new ArrayList<>();
    /**
     * Stays "" when no download succeeds.
     */
    private String firstFile = "";
    private LoadingDialog dlgLoading;

    public GetStackDownloadTask(Context context, boolean isShowProgress, List<String> urls, OnGetStackDownloadListner listener) {
        super(context);
        bShowDlg = isShowProgress;
        this.urls = urls;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (bShowDlg) {
            dlgLoading = new LoadingDialog(mContext);
            dlgLoading.show();
        }
    }

    @Override
    protected JSONObject doInBackground(Boolean... params) {
        for (String url : urls) {
            File file = new File(GlobalFunc.getDownloadFilePath(url));
            // Creates the download folder when it is missing, so opening the output stream does
            // not fail.
            file.getParentFile().mkdirs();
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Closes both streams before the connection is disconnected in finally, whether or
                // not copying fails.
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                } finally {
                    connection.disconnect();
                }
                // Only the first success sets firstFile; later successes leave it unchanged.
                if (done.isEmpty()) firstFile = file.getPath();
                done.add(url);
            } catch (Exception e) {
                // Removes a partly written file, so a failed URL leaves nothing behind in the
                // folder.
                file.delete();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        if (dlgLoading != null && dlgLoading.isShowing()) dlgLoading.dismiss();
        // Every URL maps into the same folder, so the parent of any name, "x" here, gives that
        // folder.
        String folder = new File(GlobalFunc.getDownloadFilePath("x")).getParent();
        // Fail count is every URL that did not finish: 5 URLs with 3 done gives 2.
        listener.onComplete(done, firstFile, folder, urls.size() - done.size());
    }

    public interface OnGetStackDownloadListner {
        void onComplete(List<String> successUrls, String firstFilePath, String downloadFolder, int failCount);
    }
}
