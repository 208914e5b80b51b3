package com.solretix.a;

import org.json.JSONException;
import org.json.JSONObject;

public final class setLinksClickable {
    // Scrambled counters that are only mixed and compared against each other.
    private static int CardinalError = 0;
    private static int getWarnings = 1;
    String error;
    String cca_continue;
    String timestamp;
    String detail;
    String event;
    boolean isError;

    /**
     * Builds the payload with "error" when isError is set, otherwise "event"; "detail" and
     * "timestamp" are always added. A null field leaves its key out.
     */
    public final JSONObject getInstance() {
        JSONObject payload = new JSONObject();
        try {
            if (this.isError) {
                int i = getWarnings;
                // Equals i + 59; with getWarnings at 1 this gives 60. The counters are odd on
                // entry, so i2 is even and the payload takes the first branch.
                int i2 = ((i ^ 59) & ((i & 59) << 1)) + (((i & 59) << 1) | (i ^ 59));
                CardinalError = i2 % 128;
                if (i2 % 2 == 0) {
                    payload.put("error", this.error);
                } else {
                    payload.put("error", this.error);
                    Object obj = null;
                    obj.hashCode();
                }
                int i3 = CardinalError;
                getWarnings = ((i3 ^ 5) + ((i3 & 5) << 1)) % 128;
            } else {
                payload.put("event", this.event);
                int i = CardinalError;
                int i2 = (((i ^ 43) | (i & 43)) << 1) - ~(-((~i & 43) | (i & -44))) - 1;
                getWarnings = i2 % 128;
            }
            payload.put("detail", this.detail);
            payload.put("timestamp", this.timestamp);
        } catch (JSONException unused) {
            // The partly filled object is dropped, so callers must handle a null result.
            return null;
        }
        CardinalError = (getWarnings + 21 - 1 - 0 - 1) % 128;
        int i4 = CardinalError;
        int i5 = (i4 | 29) << 1;
        int i6 = -(~(i4 & 29) & (i4 | 29));
        int i7 = (i5 ^ i6) + ((i6 & i5) << 1);
        getWarnings = i7 % 128;
        if (i7 % 2 == 0) {
            Object obj2 = null;
            obj2.hashCode();
        }
        return payload;
    }
}
