// Stand-in for the AWS SDK (com.amazonaws.mobileconnectors.s3.transferutility.TransferListener):
// told on the main thread how an upload goes. Written from the app's calls; not the SDK's code.
package com.amazonaws.mobileconnectors.s3.transferutility;

public interface TransferListener {
    void onStateChanged(int id, TransferState state);

    void onProgressChanged(int id, long bytesCurrent, long bytesTotal);

    void onError(int id, Exception ex);
}
