// Stand-in for the AWS SDK (com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver):
// follows one stand-in upload. Events reach the listener on the main thread; a final state
// (COMPLETED or the error) reached before a listener was set is given to it when it is set.
// Written from the app's calls; not the SDK's code.
package com.amazonaws.mobileconnectors.s3.transferutility;

/**
 * Lacks getId, getState and getBytesTotal, which the SDK's class has.
 */
public class TransferObserver {
    private final int id;
    private final String absoluteFilePath;
    private final long bytesTotal;
    private volatile long bytesTransferred;
    private TransferState state = TransferState.WAITING;
    private TransferListener listener;
    private Exception missedError;
    private boolean missedFinalState;

    TransferObserver(int id, String absoluteFilePath, long bytesTotal) {
        this.id = id;
        this.absoluteFilePath = absoluteFilePath;
        this.bytesTotal = bytesTotal;
    }

    public String getAbsoluteFilePath() {
        return absoluteFilePath;
    }

    public long getBytesTransferred() {
        return bytesTransferred;
    }

    /** Main thread only, as the events are delivered there. */
    public void setTransferListener(TransferListener listener) {
        this.listener = listener;
        if (listener == null) {
            return;
        }
        if (missedError != null) {
            Exception error = missedError;
            missedError = null;
            listener.onError(id, error);
        }
        if (missedFinalState) {
            missedFinalState = false;
            listener.onStateChanged(id, state);
        }
    }

    // The methods below run on the main thread (TransferUtility posts them there).

    void progress(long bytesCurrent) {
        bytesTransferred = bytesCurrent;
        if (listener != null) {
            listener.onProgressChanged(id, bytesCurrent, bytesTotal);
        }
    }

    void stateChanged(TransferState newState) {
        state = newState;
        boolean isFinal = newState == TransferState.COMPLETED || newState == TransferState.FAILED;
        if (listener != null) {
            listener.onStateChanged(id, newState);
        } else if (isFinal) {
            missedFinalState = true;
        }
    }

    void error(Exception error) {
        if (listener != null) {
            listener.onError(id, error);
        } else {
            missedError = error;
        }
    }
}
