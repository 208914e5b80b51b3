/*
 * Checks push registration, the handling of incoming push messages, the inbox badge and two
 * background tasks against the JSON state StubServer keeps. freshServer resets that state before
 * every test. Tests act through the app (login, home screen) or start the push listener service
 * and the tasks directly. Because the requests finish asynchronously, results are polled with
 * AppRunner.waitFor in StubServer's state or in the notification manager. push(), user() and
 * registration() read StubServer.state() afresh on each call, so a lambda given to waitFor sees
 * later changes.
 */
package com.solrovia.mixstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solrovia.mixstudio.network.HttpWorkClass;
import com.solrovia.mixstudio.network.QuickAlbumSlideshowTask;
import com.solrovia.mixstudio.network.RegisterPushTokenTask;
import com.solrovia.mixstudio.network.ServerInfo;
import com.solrovia.mixstudio.network.UpdateCurrentThemeTask;
import com.solrovia.mixstudio.start.AppRunner;
import com.solrovia.mixstudio.stub.StubServer;
import com.squareup.otto.Subscribe;

import ie.nordavex.extremepush.PushConnector;
import ie.nordavex.extremepush.api.model.InboxBadge;
import ie.nordavex.extremepush.api.model.Message;
import ie.nordavex.extremepush.google.GCMListenerService;
import ie.nordavex.extremepush.util.BusProvider;
import ie.nordavex.extremepush.util.SharedPrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Push (J32) and the public calls no screen makes (J33), on the stand-in server. */
public class PushTest extends StudioTest {

    @Before
    public void freshServer() {
        // Resetting also brings the server back online, so users, push records and an offline
        // switch from one test never reach the next.
        StubServer.reset();
    }

    private static JsonObject push() {
        return StubServer.state().getAsJsonObject("push");
    }

    private static JsonObject user(String guid) {
        // Linear search over the server's users by GUID; returns null when absent, unlike
        // SelectionTest.user, which fails.
        for (JsonElement u : StubServer.state().getAsJsonArray("users")) {
            if (guid.equals(u.getAsJsonObject().get("GUID").getAsString())) return u.getAsJsonObject();
        }
        return null;
    }

    /** Noa's push registration (studio 42, client 102), or null. */
    private static JsonObject registration() {
        // Returns null both while no registration map exists and when the key is missing, so
        // waitFor can poll for appearance and removal alike.
        JsonObject regs = StubServer.state().getAsJsonObject("pushRegistrations");
        return regs == null ? null : regs.getAsJsonObject("42:102");
    }

    /** Hands a payload to the push listener service as the push service does: a started intent. */
    private static void deliver(String message) {
        Intent intent = new Intent().putExtra("from", "123456789012").putExtra("message", message);
        // create() then startCommand(0, 1) runs the service as a started one; idle() runs what it
        // posts to the main looper, so the broadcast or notification exists when deliver returns.
        Robolectric.buildService(GCMListenerService.class, intent).create().startCommand(0, 1);
        AppRunner.idle();
    }

    @Test
    public void loginRegistersThePushTokenAndClearRemovesIt() {
        // Login with code 5678 triggers token registration; the stored deviceID must be the
        // instance token the messaging library reports, with device "android".
        Activity screen = login("Noa", "5678");
        assertTrue(AppRunner.waitFor(() -> registration() != null));
        JsonObject reg = registration();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), reg.get("deviceID").getAsString());
        assertEquals("android", reg.get("device").getAsString());

        // clear() removes the registration on the server, and waitFor polls until the key is gone.
        RegisterPushTokenTask.clear(screen);
        assertTrue(AppRunner.waitFor(() -> registration() == null));
    }

    @Test
    public void pushMessageIsBroadcastInTheForegroundAndNotifiedInTheBackground() {
        // home() leaves a resumed screen, so the app counts as foreground. The local receiver
        // collects every ACTION_MESSAGE intent the service sends.
        Activity screen = home();
        Context context = RuntimeEnvironment.getApplication();
        List<Intent> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(GCMListenerService.ACTION_MESSAGE));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // In the foreground a message with an id is broadcast once with immediate processing set,
        // and no notification is posted.
        deliver("{\"id\":\"m2\",\"title\":\"Album offer\",\"alert\":\"10% off every album this week.\"}");
        assertEquals(1, broadcasts.size());
        Message message = (Message) broadcasts.get(0).getSerializableExtra(GCMListenerService.EXTRAS_PUSH_MESSAGE);
        assertEquals("m2", message.id);
        assertEquals("Album offer", message.title);
        assertTrue(broadcasts.get(0).getBooleanExtra(GCMListenerService.EXTRAS_IMMEDIATE_PROCESSING, false));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // The connector reports the message as presented to the push server.
        assertTrue(AppRunner.waitFor(() -> push().has("actions") && push().getAsJsonArray("actions").size() == 1));
        // The single report must carry the message id, the present action and the connector's app
        // key.
        JsonObject report = push().getAsJsonArray("actions").get(0).getAsJsonObject();
        assertEquals("m2", report.get("id").getAsString());
        assertEquals("present", report.get("action").getAsString());
        assertEquals("xp-solrovia-key", report.get("appkey").getAsString());

        // Without an id the message is dropped.
        deliver("{\"title\":\"No id\"}");
        // Neither the broadcast count nor the notification list changes.
        assertEquals(1, broadcasts.size());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // The user leaves the app: the next message becomes a notification.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        // With the only screen paused, the next payload skips the broadcast (count stays 1) and
        // becomes one notification titled and worded from its title and alert.
        deliver("{\"id\":\"m1\",\"title\":\"Your gallery is ready\",\"alert\":\"Your wedding photos are waiting for you.\"}");
        assertEquals(1, broadcasts.size());
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Your gallery is ready", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("Your wedding photos are waiting for you.", shadowOf(shown.get(0)).getContentText().toString());
    }

    /**
     * Collects every InboxBadge posted on the bus; it is registered only for one test's run.
     */
    public static class BadgeSubscriber {
        final List<InboxBadge> badges = new ArrayList<>();

        @Subscribe
        public void onBadge(InboxBadge badge) {
            badges.add(badge);
        }
    }

    @Test
    public void inboxBadgeIsStoredAndPostedWhenChangedElseTheEmptyBadgeIsPosted() {
        Activity screen = home();
        Context context = RuntimeEnvironment.getApplication();
        BadgeSubscriber subscriber = new BadgeSubscriber();
        // The bus delivers only to subscribers registered when a post happens, so registration
        // must precede checkInboxUpdate.
        BusProvider.getBus().register(subscriber);
        try {
            // The first check finds a badge count of 2 that differs from the stored one. It stores
            // it and posts a badge carrying the resumed screen.
            PushConnector.mPushConnector.checkInboxUpdate();
            assertTrue(AppRunner.waitFor(() -> subscriber.badges.size() == 1));
            assertSame(screen, subscriber.badges.get(0).getActivity());
            assertEquals(2, SharedPrefUtils.getInboxBadge(context));

            // The second check sees the same count 2, so it posts an empty badge with no activity
            // and the stored value stays 2.
            PushConnector.mPushConnector.checkInboxUpdate();
            assertTrue(AppRunner.waitFor(() -> subscriber.badges.size() == 2));
            assertNull(subscriber.badges.get(1).getActivity());
            assertEquals(2, SharedPrefUtils.getInboxBadge(context));
        } finally {
            // Unregistering in finally keeps the subscriber off the shared bus even when an
            // assertion fails.
            BusProvider.getBus().unregister(subscriber);
        }
    }

    @Test
    public void currentThemeAndBoughtQuickAlbumsAnsweredFromTheUsersData() {
        Activity screen = login("Noa", "5678");
        List<List<String>> albums = new ArrayList<>();
        // The task answers its callback once, with one quick-album URL built from
        // StubServer.base() and the logged-in client's GUID.
        new QuickAlbumSlideshowTask(screen, albums::add).execute();
        assertTrue(AppRunner.waitFor(() -> albums.size() == 1));
        assertEquals(List.of(StubServer.base() + "albums/quick-album/?uguid=u-noa-guid"), albums.get(0));

        int[] done = {0};
        // A known theme id is saved on the server, its name is toasted and the callback runs. done
        // is an array so the lambda can increment it.
        new UpdateCurrentThemeTask(screen, "t-modern", false, () -> done[0]++).execute();
        assertTrue(AppRunner.waitFor(() -> done[0] == 1));
        assertEquals("Your album theme is now Modern.", ShadowToast.getTextOfLatestToast());
        assertEquals("t-modern", user("u-noa-guid").get("currentTheme").getAsString());

        // An unknown id is refused: the toast names it, the callback still runs, and the stored
        // theme stays t-modern.
        new UpdateCurrentThemeTask(screen, "t-gothic", false, () -> done[0]++).execute();
        assertTrue(AppRunner.waitFor(() -> done[0] == 2));
        assertEquals("Unknown theme: t-gothic", ShadowToast.getTextOfLatestToast());
        assertEquals("t-modern", user("u-noa-guid").get("currentTheme").getAsString());
    }

    /** A GET that the server refuses answers "", also on the helper whose last call was answered. */
    @Test
    public void aRefusedCallAnswersEmptyAfterAnAnsweredOne() {
        // GET_PHOTOGRAPHER is a format string filled with the language code; the first call
        // answers a body holding a data field.
        HttpWorkClass http = new HttpWorkClass(String.format(ServerInfo.GET_PHOTOGRAPHER, "en"), new Bundle());
        assertTrue(http.callHttpGetWithUrl().contains("\"data\""));
        StubServer.goOffline();
        assertEquals("", http.callHttpGetWithUrl());
    }
}
