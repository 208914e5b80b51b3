// Stand-in for the AWS SDK (com.amazonaws.mobileconnectors.s3.transferutility.TransferState): the
// states a stand-in upload reports. Written from the app's calls; not the SDK's code.
package com.amazonaws.mobileconnectors.s3.transferutility;

/**
 * Only four states here; the SDK's also has PAUSED and CANCELED.
 */
public enum TransferState {
    WAITING,
    IN_PROGRESS,
    COMPLETED,
    FAILED
}
