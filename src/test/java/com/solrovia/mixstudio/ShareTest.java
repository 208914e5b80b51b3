package com.solrovia.mixstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.solrovia.mixstudio.entity.ShareImageInfo;
import com.solrovia.mixstudio.network.RemoveFromStackTask;
import com.solrovia.mixstudio.network.ResetStackTask;
import com.solrovia.mixstudio.network.putImageTask;
import com.solrovia.mixstudio.start.AppRunner;
import com.solrovia.mixstudio.stub.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J13-J16: share to an app, download, share to Facebook, upload into the gallery. */
public class ShareTest extends StudioTest {

    /** J15's public calls: put image, remove and reset change the user's stack and the totals follow; no token puts nothing. */
    @Test
    public void facebookStackCallsChangeTheStack() {
        Activity screen = login("Noa", "5678");
        String a = WZApplication.userInfo.images.get(0).files.get(0), b = WZApplication.userInfo.images.get(0).files.get(1);
        ShareImageInfo first = put(screen, "token-1", a, "0");
        assertEquals("ok", first.result);
        assertTrue(first.facebookAlbumKey.startsWith("album-"));
        assertEquals(first.facebookAlbumKey, put(screen, "token-1", b, first.facebookAlbumKey).facebookAlbumKey);
        assertEquals("error", put(screen, "", a, first.facebookAlbumKey).result);
        assertEquals(2, stack().getAsJsonArray("images").size());

        List<Integer> totals = new ArrayList<>();
        new RemoveFromStackTask(screen, a, false, totals::add).execute();
        AppRunner.waitFor(() -> totals.size() == 1);
        assertEquals(1, (int) totals.get(0));
        assertEquals("The photo was taken off the stack.", ShadowToast.getTextOfLatestToast());
        assertEquals(b, stack().getAsJsonArray("images").get(0).getAsString());

        new ResetStackTask(screen, false).execute();
        AppRunner.waitFor(() -> stack().getAsJsonArray("images").size() == 0);
        assertEquals(0, stack().getAsJsonArray("images").size());
    }

    private static ShareImageInfo put(Activity screen, String token, String path, String albumKey) {
        ShareImageInfo[] got = new ShareImageInfo[1];
        new putImageTask(screen, token, path, albumKey, info -> got[0] = info).execute();
        AppRunner.waitFor(() -> got[0] != null);
        return got[0];
    }

    private static JsonObject stack() {
        return StubServer.state().getAsJsonObject("share").getAsJsonObject("stacks").getAsJsonObject("u-noa-guid");
    }
}
