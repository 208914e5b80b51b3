/*
 * Robolectric tests that drive the user gallery through sharing, downloading, Facebook posting and
 * uploading against the stub server, then check both the screens and the server's JSON state. The
 * @Before method resets everything a test could leave behind: preferences, storage permissions,
 * the Facebook token, the external storage root and FileProvider's cached roots. Most tests start
 * from gallery(), which logs in and returns to the gallery; markTwoAndShare() goes on to mark two
 * photos and open the chooser. installApp() registers fake handlers so chooser, camera and picker
 * intents resolve and end up in app.outside. stack(), served() and put() read the server's side of
 * each result.
 */
package com.solrovia.mixstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.facebook.AccessToken;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solrovia.mixstudio.activity.UserGalleryActivity;
import com.solrovia.mixstudio.dialog.LoadingDialog;
import com.solrovia.mixstudio.dialog.UploadImageErrorDlg;
import com.solrovia.mixstudio.dialog.UploadImageSuccessDlg;
import com.solrovia.mixstudio.entity.ShareImageInfo;
import com.solrovia.mixstudio.network.RemoveFromStackTask;
import com.solrovia.mixstudio.network.ResetStackTask;
import com.solrovia.mixstudio.network.putImageTask;
import com.solrovia.mixstudio.start.AppRunner;
import com.solrovia.mixstudio.stub.StubServer;
import com.solrovia.mixstudio.utils.GlobalFunc;
import com.solrovia.mixstudio.utils.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** J13-J16: share photos to an app, download one, share them to Facebook, upload own photos into the gallery. */
public class ShareTest extends StudioTest {

    /**
     * Runs before each test, so every test starts signed out of Facebook with storage granted and
     * FileProvider resolving paths under the public Pictures folder.
     */
    @Before
    public void device() {
        // Stores the flag as true in the app's preferences before any screen is opened.
        PrefManager.savePrefBoolean(RuntimeEnvironment.getApplication(), "showFacebookReview", true);
        // Grants both storage permissions up front, as on a device where the user has already
        // allowed them, so file reads and writes go ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Starts each test with no Facebook token; the Facebook tests set their own token when
        // they need to be signed in.
        AccessToken.setCurrentAccessToken(null);
        // Robolectric keeps Pictures outside its external storage root, and FileProvider caches
        // its roots across tests: put the root over Pictures as on a device and drop the cache.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // sCache is a private static map, so it can only be reached by reflection; if the field is
        // absent the setup fails loudly instead of keeping roots from an earlier test.
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // Wraps the reflection failure so it reports as a test failure rather than a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /** J13: two photos marked and shared to a chosen app: downloaded, reported, the shop link made from their names, sent as files with the text. */
    @Test
    public void markedPhotosSharedToAChosenApp() throws Exception {
        // Registers one handler for multi-image sends, so the chooser lists exactly one entry, at
        // position 0.
        installApp(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*"), "com.whatsapp", "WhatsApp");
        // Leaves the chooser as the latest dialog, which is what the next line reads.
        UserGalleryActivity gallery = markTwoAndShare();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView apps = chooser.getListView();
        // Building and clicking the adapter's row at 0 picks the installed app; the intent it
        // starts is recorded in app.outside.
        app.click(apps.getAdapter().getView(0, null, apps));

        // The last intent handed outside the app is the send to the chosen package.
        Intent sent = last(app.outside);
        assertEquals("com.whatsapp", sent.getPackage());
        // The shop link carries the user's guid and the two marked file names, comma-joined in the
        // order they were marked.
        String link = "?u=u-noa-guid&pics=noa_ready_01.jpg,noa_ready_02.jpg";
        // The text is the user's share text, the photographer's print phone text and base print
        // path with the link appended, joined by single spaces.
        assertEquals(WZApplication.userInfo.shareText + " " + WZApplication.photographerInfo.txtToPrintPhone + " "
                + WZApplication.photographerInfo.basePathPrint + link, sent.getStringExtra(Intent.EXTRA_TEXT));
        // Each marked photo is sent as a stream URI; two marks give two URIs.
        List<Uri> files = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        assertEquals("com.solrovia.mixstudio.fileprovider", files.get(0).getAuthority());
        // The second marked photo is the second file of the first album.
        String second = WZApplication.userInfo.images.get(0).files.get(1);
        // Shared files are saved under a MixStudio folder and exposed through the app's
        // FileProvider authority.
        assertTrue(files.get(1).getPath().endsWith("/MixStudio/noa_ready_02.jpg"));
        // The bytes on disk equal what the stub serves, so the download finished before the send.
        assertTrue(Arrays.equals(served(second), Files.readAllBytes(new File(GlobalFunc.getDownloadFilePath(second)).toPath())));
        // The stub server records each share as a report and stores the generated link per user
        // guid.
        JsonObject share = StubServer.state().getAsJsonObject("share");
        JsonObject report = share.getAsJsonArray("reports").get(0).getAsJsonObject();
        assertEquals("WhatsApp", report.get("source").getAsString());
        assertEquals(2, report.get("sumimages").getAsInt());
        assertEquals(link, share.getAsJsonObject("links").getAsJsonArray("u-noa-guid").get(0).getAsString());
    }

    /** J14: one photo downloaded to the device, given to the media scanner; the toast's button opens its folder. */
    @Test
    public void photoDownloadedWithGoToFile() throws Exception {
        // Logs in and lands on the gallery with no photo marked.
        UserGalleryActivity gallery = gallery();
        String url = WZApplication.userInfo.images.get(0).files.get(0);
        File file = new File(GlobalFunc.getDownloadFilePath(url));
        // Clicks the row's download icon directly, without going through app.click.
        GalleryTest.row(gallery, 0).findViewById(R.id.iv_download).performClick();
        View screen = gallery.getWindow().getDecorView();
        // Polls until the toast naming the download folder shows in the window's views.
        assertTrue(AppRunner.waitFor(() -> AppRunner.texts(screen).contains("Image downloaded to " + file.getParent())));
        assertTrue(Arrays.equals(served(url), Files.readAllBytes(file.toPath())));
        // The latest broadcast carries the saved file's URI, which is how the file reaches the
        // media scanner.
        assertEquals(Uri.fromFile(file), last(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()).getData());

        // button() finds the toast's action button by its text anywhere in the window.
        app.click(button(screen, "Go to file"));
        // The started intent wraps the real one in EXTRA_INTENT, so the inner intent is read out
        // to check its action and authority.
        Intent open = last(app.outside).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
        assertEquals("com.solrovia.mixstudio.fileprovider", open.getData().getAuthority());
    }

    /** J15: the gallery's Facebook button is offered only once Share has gathered the marks; without a sign-in nothing is posted; with a token it posts the marked photos and the server's message shows. */
    @Test
    public void markedPhotosPostedToFacebookOnlyWhenSignedIn() {
        UserGalleryActivity gallery = markTwoAndShare();
        // Cancels the chooser without picking an app, so the gallery stays open with the marks
        // gathered.
        ShadowDialog.getLatestDialog().cancel();
        View facebook = gallery.findViewById(R.id.btn_login_facebook);
        assertTrue(facebook.isShown());
        // Unmarking and marking the second photo again changes the marks after Share, which hides
        // the Facebook button.
        View mark = GalleryTest.row(gallery, 1).findViewById(R.id.tv_share);
        app.click(mark);
        app.click(mark);
        assertFalse(facebook.isShown());
        // A second Share gathers the marks again; cancelling its chooser brings the button back.
        app.click(gallery.findViewById(R.id.btn_share_images));
        AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().cancel();
        assertTrue(facebook.isShown());
        // With no token the click neither finishes the gallery nor creates a stack on the server.
        app.click(facebook);
        assertFalse(gallery.isFinishing());
        assertFalse(StubServer.state().getAsJsonObject("share").getAsJsonObject("stacks").has("u-noa-guid"));

        // A token holding the two permissions lets the click post.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", Arrays.asList("user_photos", "publish_actions")));
        app.click(facebook);
        // A successful post finishes the gallery, so the test waits for that.
        assertTrue(AppRunner.waitFor(gallery::isFinishing));
        assertEquals("2 photos were posted to your Facebook album.", ShadowToast.getTextOfLatestToast());
        // After posting, both photos are listed as posted, in marking order, and the pending
        // images list is empty.
        JsonObject stack = stack();
        assertEquals(2, stack.getAsJsonArray("posted").size());
        assertEquals(WZApplication.userInfo.images.get(0).files.get(0), stack.getAsJsonArray("posted").get(0).getAsString());
        assertEquals(0, stack.getAsJsonArray("images").size());
    }

    /** J15 in the slideshow: Facebook is offered from Share on, posts the shown photo, and is no longer offered once it is posted. */
    @Test
    public void slideshowPostsToFacebookAfterShare() {
        // Tapping a row's photo opens the slideshow, which becomes app.current.
        app.click(GalleryTest.row(gallery(), 0).findViewById(R.id.iv_photo));
        Activity slides = app.current;
        View facebook = slides.findViewById(R.id.btn_login_facebook);
        // Before Share in the slideshow the Facebook button is hidden.
        assertFalse(facebook.isShown());
        app.click(slides.findViewById(R.id.btn_share));
        // Waits for the share chooser, then cancels it so the slideshow stays.
        AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ShadowDialog.getLatestDialog().cancel();
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", Arrays.asList("user_photos", "publish_actions")));
        app.click(facebook);
        // Posting hides the button once the shown photo is posted.
        assertTrue(AppRunner.waitFor(() -> !facebook.isShown()));
        // The slideshow posts only the shown photo, so the count in the message is 1.
        assertEquals("1 photos were posted to your Facebook album.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, stack().getAsJsonArray("posted").size());
    }

    /** J15: a token the server refuses posts nothing; the app signs out and asks for the sign-in again. */
    @Test
    public void refusedFacebookTokenSignsOut() {
        UserGalleryActivity gallery = markTwoAndShare();
        // Sets a token that the stub server refuses.
        AccessToken.setCurrentAccessToken(new AccessToken("", Arrays.asList("publish_actions")));
        // Calls the posting method directly instead of clicking the button.
        gallery.shareImageByFaceBook();
        // The refusal clears the current token; the wait ends once it is gone.
        AppRunner.waitFor(() -> AccessToken.getCurrentAccessToken() == null);
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals("error: no Facebook access token", ShadowToast.getTextOfLatestToast());
        // The gallery stays open and nothing is posted.
        assertFalse(gallery.isFinishing());
        assertEquals(0, stack().getAsJsonArray("posted").size());
    }

    /** J15's public calls: put image, remove and reset change the user's stack and the totals follow; no token puts nothing. */
    @Test
    public void facebookStackCallsChangeTheStack() {
        // The stack calls are driven straight from the network task classes, using the gallery
        // only as their Activity.
        Activity screen = gallery();
        String a = WZApplication.userInfo.images.get(0).files.get(0), b = WZApplication.userInfo.images.get(0).files.get(1);
        // The first put returns a new album key beginning with album-.
        ShareImageInfo first = put(screen, "token-1", a, "0");
        assertEquals("ok", first.result);
        assertTrue(first.facebookAlbumKey.startsWith("album-"));
        // A second put given that key keeps the same album.
        assertEquals(first.facebookAlbumKey, put(screen, "token-1", b, first.facebookAlbumKey).facebookAlbumKey);
        // A put without a usable token gives an error result and adds nothing.
        assertEquals("error", put(screen, "", a, first.facebookAlbumKey).result);
        // Only the two accepted puts are on the stack.
        assertEquals(2, stack().getAsJsonArray("images").size());

        // Collects the total passed to the remove callback.
        List<Integer> totals = new ArrayList<>();
        // Removing a leaves one image; the callback receives that total of 1 and b is now first.
        new RemoveFromStackTask(screen, a, false, totals::add).execute();
        AppRunner.waitFor(() -> totals.size() == 1);
        assertEquals(1, (int) totals.get(0));
        assertEquals("The photo was taken off the stack.", ShadowToast.getTextOfLatestToast());
        assertEquals(b, stack().getAsJsonArray("images").get(0).getAsString());

        // Resetting clears the stack; the wait polls the server until its images list is empty.
        new ResetStackTask(screen, false).execute();
        AppRunner.waitFor(() -> stack().getAsJsonArray("images").size() == 0);
        assertEquals(0, stack().getAsJsonArray("images").size());
    }

    /** J16: a photo taken with the camera is uploaded under the user's key; after the success dialog's refresh it is in the gallery. */
    @Test
    public void takenPhotoUploadedAndInTheGalleryAfterRefresh() throws Exception {
        // Registers a camera handler so the capture intent resolves instead of failing.
        installApp(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "com.example.camera", "Camera");
        UserGalleryActivity gallery = gallery();
        // Photo count before the upload, to compare after the refresh.
        int photos = GalleryTest.photos(gallery).getAdapter().getItemCount();
        app.click(gallery.findViewById(R.id.iv_camera_button));
        // The capture intent the gallery started, holding the output URI.
        Intent capture = last(app.outside);
        // Bytes of the stub's camera shot, standing for what the camera writes.
        byte[] shot = served(StubServer.base() + "photos/camera_shot.jpg");
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI's path begins with the external_files root name; stripping it leaves the
        // path relative to getExternalFilesDir, where the shot is written as the camera would.
        Files.write(new File(gallery.getExternalFilesDir(null), output.getPath().replaceFirst("^/external_files/", "")).toPath(), shot);
        // Camera apps writing to EXTRA_OUTPUT return no data, so the result comes with null.
        shadowOf(gallery).receiveResult(capture, Activity.RESULT_OK, null);
        // The start-of-upload toast shows as soon as the result arrives.
        assertEquals(WZApplication.userInfo.txtStartUploading, ShadowToast.getTextOfLatestToast());
        assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UploadImageSuccessDlg));

        // OK on the success dialog refreshes the user; the albums go from 3 to 4 with the upload
        // album at index 3.
        app.click(ShadowDialog.getLatestDialog().findViewById(R.id.button_ok));
        AppRunner.waitFor(() -> WZApplication.userInfo.images.size() == 4);
        JsonArray stored = StubServer.state().getAsJsonArray("_storedFiles");
        assertEquals(1, stored.size());
        // Uploads are stored under the user's key with an IMG_ name.
        assertTrue(stored.get(0).getAsString().startsWith("studio-uploads/noa/IMG_"));
        assertEquals("Uploads", WZApplication.userInfo.images.get(3).title);
        String uploaded = WZApplication.userInfo.images.get(3).files.get(0);
        // The new album's first file serves the same bytes that were shot.
        assertTrue(Arrays.equals(shot, served(uploaded)));
        // Lets the refreshed gallery finish coming up before app.current is read.
        app.settle();
        // The gallery shown after the refresh lists exactly one more photo.
        assertEquals(photos + 1, GalleryTest.photos(app.current).getAdapter().getItemCount());
    }

    /** J16: two photos picked at once come as content URIs; both are uploaded, each spinner goes, and the success dialog comes once. */
    @Test
    public void pickedPhotosUploadedTogether() throws Exception {
        // Registers a picker handler so the choose-files intent resolves.
        installApp(new Intent(Intent.ACTION_GET_CONTENT).setType("image/jpeg"), "com.example.gallery", "Gallery");
        UserGalleryActivity gallery = gallery();
        app.click(gallery.findViewById(R.id.iv_choose_files));
        // The first photo creates the ClipData and the second is added as an item, as a multi-pick
        // returns them.
        android.content.ClipData picked = null;
        for (String name : new String[]{"first.jpg", "second.jpg"}) {
            File photo = new File(gallery.getFilesDir(), name);
            Files.write(photo.toPath(), served(StubServer.base() + "photos/" + name));
            // Content URIs from the app's own FileProvider over filesDir stand for the picker's
            // results.
            Uri uri = FileProvider.getUriForFile(gallery, "com.solrovia.mixstudio.fileprovider", photo);
            if (picked == null) picked = android.content.ClipData.newRawUri(name, uri);
            else picked.addItem(new android.content.ClipData.Item(uri));
        }
        Intent result = new Intent();
        result.setClipData(picked);
        // The result answers the last intent sent out, which is the picker's.
        shadowOf(gallery).receiveResult(last(app.outside), Activity.RESULT_OK, result);
        // Both picked photos reach the server's stored files.
        assertTrue(AppRunner.waitFor(() -> StubServer.state().getAsJsonArray("_storedFiles").size() == 2));
        AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UploadImageSuccessDlg);
        // No loading spinner among all shown dialogs is still showing once the uploads are done.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof LoadingDialog && dialog.isShowing());
        }
        app.click(ShadowDialog.getLatestDialog().findViewById(R.id.button_ok));
        assertTrue(AppRunner.waitFor(() -> WZApplication.userInfo.images.size() == 4));
        // Both photos land together in the one new album.
        assertEquals(2, WZApplication.userInfo.images.get(3).files.size());
    }

    /** J16's rules: a picked PNG is refused with its message and a picked file that is gone shows the error dialog; nothing is stored. */
    @Test
    public void pickedPngRefusedAndMissingFileShowsError() throws Exception {
        installApp(new Intent(Intent.ACTION_GET_CONTENT).setType("image/jpeg"), "com.example.gallery", "Gallery");
        UserGalleryActivity gallery = gallery();
        // A PNG placed in the cache dir, to be picked as a single file URI.
        File png = new File(gallery.getCacheDir(), "own.png");
        Files.write(png.toPath(), served(StubServer.base() + "photos/own.png"));

        app.click(gallery.findViewById(R.id.iv_choose_files));
        Intent pick = last(app.outside);
        // A single pick comes back in setData, not as ClipData.
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Runs the posted work so the toast and any dialog are shown before asserting.
        AppRunner.idle();
        assertEquals(WZApplication.userInfo.txtOnlyJPGFilesSupported, ShadowToast.getTextOfLatestToast());
        // The PNG is refused before any upload, so no error dialog appears.
        assertFalse(ShadowDialog.getLatestDialog() instanceof UploadImageErrorDlg);

        // A file that was never written stands for one deleted after picking.
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(gallery.getCacheDir(), "gone.jpg"))));
        AppRunner.idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UploadImageErrorDlg);
        // Neither pick stored anything on the server.
        assertEquals(0, StubServer.state().getAsJsonArray("_storedFiles").size());
    }

    // ---- helpers ----

    private UserGalleryActivity gallery() {
        // Logs in as the fixture user, then returns to that user's gallery.
        login("Noa", "5678");
        return GalleryTest.backToGallery(app);
    }

    /** Noa's gallery with its first two photos marked for sharing and the share button tapped. */
    private UserGalleryActivity markTwoAndShare() {
        UserGalleryActivity gallery = gallery();
        app.click(GalleryTest.row(gallery, 0).findViewById(R.id.tv_share));
        app.click(GalleryTest.row(gallery, 1).findViewById(R.id.tv_share));
        app.click(gallery.findViewById(R.id.btn_share_images));
        // Waits for the chooser dialog without asserting; callers check it themselves.
        AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return gallery;
    }

    /** Puts an app on the device that handles the intent. */
    private static void installApp(Intent intent, String packageName, String label) {
        // The resolve info needs both activity and application info for the package manager to
        // list the handler.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        // The label is what the chooser shows and what the share report records as its source.
        info.activityInfo.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Runs one put-image task and waits for its callback; returns null if the wait ends first.
     */
    private static ShareImageInfo put(Activity screen, String token, String path, String albumKey) {
        // A one-element array lets the lambda hand back the result.
        ShareImageInfo[] got = new ShareImageInfo[1];
        new putImageTask(screen, token, path, albumKey, info -> got[0] = info).execute();
        AppRunner.waitFor(() -> got[0] != null);
        return got[0];
    }

    /**
     * The test user's Facebook stack on the server, or null if none exists yet.
     */
    private static JsonObject stack() {
        return StubServer.state().getAsJsonObject("share").getAsJsonObject("stacks").getAsJsonObject("u-noa-guid");
    }

    /**
     * Reads the whole body at the URL; try-with-resources closes the stream.
     */
    private static byte[] served(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Depth-first search for the first Button showing exactly this text; returns null if none
     * does.
     */
    private static View button(View root, String text) {
        // contentEquals compares against the CharSequence as shown, whatever its type.
        if (root instanceof android.widget.Button && text.contentEquals(((android.widget.Button) root).getText())) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = button(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Last element; throws on an empty list.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }
}
