// Stand-in for the XtremePush SDK (ie.nordavex.extremepush.network.ResponseParser): reads the push
// server's JSON. Inbox badge answer: {"badge": 3} (number or numeric string). Push message:
// {"id": "...", "title": "...", "alert": "...", "url": "..."}, "id" required.
// Written from the app's calls; not the SDK's code.
package ie.nordavex.extremepush.network;

import android.content.Context;

import ie.nordavex.extremepush.api.model.Message;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

public final class ResponseParser {
    private ResponseParser() {
    }

    /** The badge count as a decimal string, or null when the answer holds no readable count. */
    public static String parseInboxBadge(String response) {
        try {
            return String.valueOf(new JSONObject(response).getInt("badge"));
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    /**
     * The message, or null when the text is not a JSON object with a non-empty "id". The context
     * is not needed to parse and may be empty.
     */
    public static Message parsePushMessage(String json, WeakReference<Context> contextHolder, boolean fromInbox) {
        try {
            JSONObject object = new JSONObject(json);
            String id = object.optString("id", "");
            if (id.isEmpty()) {
                return null;
            }
            return new Message(id, object.optString("title", ""), object.optString("alert", ""),
                    object.optString("url", ""), fromInbox);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
