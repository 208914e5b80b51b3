// Stand-in for the XtremePush SDK (ie.nordavex.extremepush.network.LogFailureResponseHandler): a
// loopj text response handler whose failure writes "<message prefix><status>: <answer or error>" to
// the SDK log. Subclasses handle success. Written from the app's calls; not the SDK's code.
package ie.nordavex.extremepush.network;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import ie.nordavex.extremepush.util.LogEventsUtils;

public abstract class LogFailureResponseHandler extends TextHttpResponseHandler {
    private final String tag;
    private final String failureMessage;

    public LogFailureResponseHandler(String tag, String failureMessage) {
        this.tag = tag;
        this.failureMessage = failureMessage;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
        String detail = response != null && !response.isEmpty() ? response
                : (error != null ? String.valueOf(error.getMessage()) : "");
        LogEventsUtils.sendLogTextMessage(tag, failureMessage + statusCode + ": " + detail);
    }
}
