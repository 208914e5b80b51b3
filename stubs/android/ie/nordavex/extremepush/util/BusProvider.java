// Stand-in for the XtremePush SDK (ie.nordavex.extremepush.util.BusProvider): the one Otto bus the
// SDK posts its events (e.g. InboxBadge) on. Posts are delivered on the posting thread.
// Written from the app's calls; not the SDK's code.
package ie.nordavex.extremepush.util;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public final class BusProvider {
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY, "xtremepush");

    private BusProvider() {
    }

    public static Bus getBus() {
        return BUS;
    }
}
