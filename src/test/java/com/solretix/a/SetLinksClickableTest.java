/*
 * Checks that setLinksClickable.getInstance builds a JSONObject from the payload's fields. The
 * isError flag chooses between the error key and the event key, and detail and timestamp appear
 * either way. One payload is reused, and its flag is flipped on every pass, so each result has to
 * follow the current fields, however many calls came before it.
 */
package com.solretix.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J34: setLinksClickable.getInstance() gives its payload for both settings, call after call. */
@RunWith(RobolectricTestRunner.class)
public class SetLinksClickableTest {

    @Test
    public void payloadComesBackForBothSettingsAcrossCalls() throws Exception {
        setLinksClickable payload = new setLinksClickable();
        payload.error = "Upload failed";
        payload.event = "upload_started";
        payload.detail = "photo 3 of 5";
        payload.timestamp = "2025-06-20T18:30:00Z";
        // The counters are static and change with every call: run both settings several times.
        for (int call = 0; call < 6; call++) {
            payload.isError = true;
            JSONObject error = payload.getInstance();
            assertEquals("Upload failed", error.getString("error"));
            // The other setting's key must be missing altogether, not merely empty.
            assertFalse(error.has("event"));
            assertEquals("photo 3 of 5", error.getString("detail"));
            assertEquals("2025-06-20T18:30:00Z", error.getString("timestamp"));

            payload.isError = false;
            JSONObject event = payload.getInstance();
            assertEquals("upload_started", event.getString("event"));
            assertFalse(event.has("error"));
            assertEquals("photo 3 of 5", event.getString("detail"));
            assertEquals("2025-06-20T18:30:00Z", event.getString("timestamp"));
        }
        // After the six alternating rounds, three error calls in a row must still give the error,
        // so repeating one setting does not upset the static counters either.
        payload.isError = true;
        for (int call = 0; call < 3; call++) {
            assertEquals("Upload failed", payload.getInstance().getString("error"));
        }
    }
}
