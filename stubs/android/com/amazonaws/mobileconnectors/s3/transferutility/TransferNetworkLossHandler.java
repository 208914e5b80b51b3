// Stand-in for the AWS SDK (com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler):
// the stand-in uploads do not pause on network loss, so this is only the shared instance. Written from the app's calls; not the SDK's code.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

public final class TransferNetworkLossHandler {
    private static TransferNetworkLossHandler instance;

    private TransferNetworkLossHandler() {
    }

    /**
     * Ignores the context here, unlike the SDK.
     */
    public static synchronized TransferNetworkLossHandler getInstance(Context context) {
        if (instance == null) {
            instance = new TransferNetworkLossHandler();
        }
        return instance;
    }
}
