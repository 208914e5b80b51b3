/*
 * Walks logged-in clients through choosing photos. Covered are proofing a product up to its limit
 * and finishing, toggling products from the slideshow panel, favourites, the moodboard-to-cover
 * flow and the quick album. Each test logs in through the inherited helper, taps gallery rows got
 * from GalleryTest.row, and then checks both WZApplication.userInfo and the user record in
 * StubServer's state. serverProduct and the explicit idle calls let pending requests land before
 * that state is read. The Config qualifier fixes a 360 by 640 dp screen so every test gets the
 * same layout.
 */
package com.solrovia.mixstudio;

import static com.solrovia.mixstudio.GalleryTest.backToGallery;
import static com.solrovia.mixstudio.GalleryTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solrovia.mixstudio.activity.FavoriteProductActivity;
import com.solrovia.mixstudio.activity.MoodBoardDetailActivity;
import com.solrovia.mixstudio.activity.MoodboardActivity;
import com.solrovia.mixstudio.activity.ProofingActivity;
import com.solrovia.mixstudio.activity.ProofingContinueActivity;
import com.solrovia.mixstudio.activity.SorryActivity;
import com.solrovia.mixstudio.activity.UpdateDateCoverActivity;
import com.solrovia.mixstudio.activity.UserGalleryActivity;
import com.solrovia.mixstudio.activity.UserShopPrintActivity;
import com.solrovia.mixstudio.activity.UserSlideShowActivity;
import com.solrovia.mixstudio.activity.WelComeProofingActivity;
import com.solrovia.mixstudio.start.AppRunner;
import com.solrovia.mixstudio.stub.StubServer;
import com.solrovia.mixstudio.utils.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

/** Selecting photos for a product and finishing (J8), the quick album (J9), favourites (J10) and the moodboard to the album cover (J11). */
@Config(qualifiers = "w360dp-h640dp")
public class SelectionTest extends StudioTest {

    @Before
    public void noRatingPrompt() {
        // Setting this preference before each test keeps the rating prompt away, so
        // ShadowDialog.getLatestDialog sees only the dialogs the tests expect.
        PrefManager.savePrefBoolean(RuntimeEnvironment.getApplication(), "showFacebookReview", true);
    }

    @Test
    public void proofingSelectsUpToTheLimitThenFinishes() {
        WelComeProofingActivity welcome = (WelComeProofingActivity) login("Dana", "1234");
        // The client with code 1234 starts with 2 of 4 photos chosen; continue opens the gallery.
        assertEquals("2 of 4", text(welcome, R.id.tv_product_count));
        app.click(welcome.findViewById(R.id.btn_continue));
        UserGalleryActivity gallery = (UserGalleryActivity) app.current;

        // Selecting row 1 grows the server's product 0 to 3 and the counter to 3 of 4.
        app.click(row(gallery, 1).findViewById(R.id.tv_select));
        assertEquals(3, serverProduct("u-dana-guid", 0).size());
        assertEquals("3 of 4", text(gallery, R.id.count_alb));

        // The fourth selection reaches the limit and opens the proofing screen at 4 of 4; continue
        // goes back to the gallery.
        app.click(row(gallery, 3).findViewById(R.id.tv_select));
        ProofingActivity proofing = (ProofingActivity) app.current;
        assertEquals("4 of 4", text(proofing, R.id.tv_product_count));
        app.click(proofing.findViewById(R.id.btn_continue));

        // A fifth selection is refused by the sorry screen with the client's max-reached text, and
        // the server keeps 4 after got-it.
        app.click(row(gallery, 4).findViewById(R.id.tv_select));
        SorryActivity sorry = (SorryActivity) app.current;
        assertEquals(WZApplication.userInfo.txtYouReachedTheMaxNumberSelected, text(sorry, R.id.txtYouReachedTheMaxNumberSelected));
        app.click(sorry.findViewById(R.id.txtGotIT));
        assertEquals(4, serverProduct("u-dana-guid", 0).size());

        // In the slideshow on row 0 the proofing button deselects that photo (server 3). Back in
        // the gallery, the album folder opens the continue screen while below the limit.
        app.click(row(gallery, 0).findViewById(R.id.iv_photo));
        UserSlideShowActivity slides = (UserSlideShowActivity) app.current;
        app.click(slides.findViewById(R.id.Proofing_But));
        assertEquals(3, serverProduct("u-dana-guid", 0).size());
        assertTrue(text(slides, R.id.txtSelectedXOfY).startsWith("3 of 4"));
        app.click(slides.findViewById(R.id.btn_close));
        assertEquals("3 of 4", text(gallery, R.id.count_alb));
        assertTrue(app.click(gallery.findViewById(R.id.album_folder)) instanceof ProofingContinueActivity);
        app.current.finish();
        app.settle();

        // Reselecting from item 0 brings the product back to 4, which again brings up the proofing
        // screen read below.
        app.click(row(gallery, 0).findViewById(R.id.iv_photo));
        slides = (UserSlideShowActivity) app.current;
        ((androidx.viewpager.widget.ViewPager) slides.findViewById(R.id.viewPager)).setCurrentItem(0);
        app.click(slides.findViewById(R.id.Proofing_But));
        assertEquals(4, serverProduct("u-dana-guid", 0).size());

        proofing = (ProofingActivity) app.current;
        app.click(proofing.findViewById(R.id.btn_finish_selection));
        // The yes button starts the finish request; waitFor holds until userInfo reports it
        // finished before the success dialog is read.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtYesFinishSelection).performClick();
        AppRunner.waitFor(() -> WZApplication.userInfo.hasFinishedSelection());
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(WZApplication.userInfo.txtFinishSelectionSuccess, ((TextView) done.findViewById(R.id.tv_order_completed)).getText().toString());
        // OK returns to the gallery, and the server records doneGallery as 1.
        done.findViewById(R.id.button_ok).performClick();
        assertTrue(app.settle() instanceof UserGalleryActivity);
        assertEquals(1, user("u-dana-guid").get("doneGallery").getAsInt());
    }

    @Test
    public void slideshowPanelAppliesOnlyTheConfirmedTogglesOnce() {
        login("Dana", "1234");
        app.click(row(backToGallery(app), 1).findViewById(R.id.iv_photo));
        UserSlideShowActivity slides = (UserSlideShowActivity) app.current;
        // Toggling product 1 and confirming adds the shown photo, so the local and server product
        // both hold 2 images.
        togglePanel(slides, 1, R.id.btn_confirm_adding);
        assertEquals(2, WZApplication.userInfo.products.get(1).images.size());
        assertEquals(2, serverProduct("u-dana-guid", 1).size());

        // A cancelled toggle of product 1 must change nothing. Later, on page 6, confirming
        // product 0 adds only to product 0 (3 on the server) while product 1 stays 2, so the
        // cancelled toggle is not carried into the later confirm.
        togglePanel(slides, 1, R.id.btn_cancel_adding);
        ((androidx.viewpager.widget.ViewPager) slides.findViewById(R.id.viewPager)).setCurrentItem(6);
        togglePanel(slides, 0, R.id.btn_confirm_adding);
        assertEquals(3, serverProduct("u-dana-guid", 0).size());
        assertEquals(2, serverProduct("u-dana-guid", 1).size());
        assertEquals(2, WZApplication.userInfo.products.get(1).images.size());
    }

    /** Opens the slideshow's product panel, toggles the product at position and taps confirm or cancel. */
    private void togglePanel(UserSlideShowActivity slides, int position, int button) {
        // getView builds a fresh row for the position, so the click does not depend on which rows
        // the list has laid out.
        app.click(slides.findViewById(R.id.btn_more_products));
        android.widget.ListView list = slides.findViewById(R.id.button_list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        app.click(slides.findViewById(button));
    }

    @Test
    public void favouritesToggleOnTheServerAndListOnTheirScreen() {
        UserGalleryActivity gallery = (UserGalleryActivity) login("Noa", "5678");
        // Favouriting rows 0 and 1 sends both to the server; idle lets them land before
        // favouriteImages is read, and the button label shows the count.
        app.click(row(gallery, 0).findViewById(R.id.tv_favorite));
        app.click(row(gallery, 1).findViewById(R.id.tv_favorite));
        AppRunner.idle();
        JsonArray favourites = user("u-noa-guid").getAsJsonArray("favouriteImages");
        assertEquals(2, favourites.size());
        assertEquals("Favorites  2", text(gallery, R.id.lv_bottom_preview_layer_grid_btn_favorite));

        // Row 2 now points at a file the server does not have, and notifyDataSetChanged makes the
        // row use it before it is tapped.
        WZApplication.userInfo.images.get(0).files.set(2, WZApplication.userInfo.baseUrl + "not_on_the_server.jpg");
        GalleryTest.photos(gallery).getAdapter().notifyDataSetChanged();
        app.click(row(gallery, 2).findViewById(R.id.tv_favorite));
        // The refused favourite leaves the local list at 2 and the row's button unselected.
        assertTrue(AppRunner.waitFor(() -> WZApplication.userInfo.favouriteImages.size() == 2));
        assertFalse(row(gallery, 2).findViewById(R.id.tv_favorite).isSelected());

        // The favourites screen must list exactly the two favourited URLs, in that order.
        app.click(gallery.findViewById(R.id.lv_bottom_preview_layer_grid_btn_favorite));
        FavoriteProductActivity screen = (FavoriteProductActivity) app.current;
        GridView grid = screen.findViewById(R.id.grid_photos);
        assertEquals(2, grid.getAdapter().getCount());
        assertTrue(((String) grid.getAdapter().getItem(0)).endsWith("noa_ceremony_04.jpg"));
        assertTrue(((String) grid.getAdapter().getItem(1)).endsWith("noa_ready_01.jpg"));
    }

    @Test
    public void fullSelectionGoesThroughTheMoodboardToTheCoverAndBack() {
        UserGalleryActivity gallery = (UserGalleryActivity) login("Noa", "5678");
        // With one row chosen, the design-album button shows 2 of 3; after a second selection the
        // same button leads to the moodboard list.
        app.click(row(gallery, 0).findViewById(R.id.tv_select));
        app.click(gallery.findViewById(R.id.lv_preview_btn_create_design_album));
        assertEquals("2 of 3", text(app.current, R.id.tv_product_count));
        app.current.finish();
        app.settle();
        app.click(row(gallery, 1).findViewById(R.id.tv_select));
        app.click(gallery.findViewById(R.id.lv_preview_btn_create_design_album));

        MoodboardActivity styles = (MoodboardActivity) app.current;
        GridView grid = styles.findViewById(R.id.grid_photos);
        // One grid cell per client moodboard, 2 here.
        assertEquals(2, grid.getAdapter().getCount());
        // Back pressed while the first image still loads (a slow network: the load waits its turn); then a style
        // whose first image's name needs encoding.
        CountDownLatch slow = new CountDownLatch(1);
        // A task blocking on the latch holds AsyncTask's serial executor, so every later
        // AsyncTask, the detail screen's image load included, waits behind it.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { slow.await(); } catch (InterruptedException e) { throw new AssertionError(e); } });
        // The detail screen for moodboard 1 is set up, backed out of and destroyed while its load
        // is still queued. Releasing the latch then lets that load run against a destroyed screen.
        ActivityController<MoodBoardDetailActivity> left = Robolectric.buildActivity(MoodBoardDetailActivity.class,
                MoodBoardDetailActivity.newIntent(styles, WZApplication.userInfo.moodboards.get(1))).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        slow.countDown();
        // Twenty idle rounds give the released tasks and whatever they post time to finish.
        for (int i = 0; i < 20; i++) AppRunner.idle();
        // Square brackets in the first image name must be encoded in its URL. The detail's adapter
        // arrives asynchronously and must hold 2 pages.
        WZApplication.userInfo.moodboards.get(0).images.set(0, WZApplication.userInfo.baseUrl + "style_classic_[01].jpg");
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        MoodBoardDetailActivity detail = (MoodBoardDetailActivity) app.settle();
        AppRunner.waitFor(() -> detail.viewPager.getAdapter() != null);
        assertEquals(2, detail.viewPager.getAdapter().getCount());
        // Finish selection opens the cover screen prefilled with the client's cover title.
        app.click(detail.findViewById(R.id.button_finish_selection));

        UpdateDateCoverActivity cover = (UpdateDateCoverActivity) app.current;
        EditText name = cover.findViewById(R.id.ed_editNameOnCover);
        assertEquals("Noa & Daniel", name.getText().toString());
        name.setText("Noa & Daniel Cohen");
        StubServer.goOffline(); // a refused cover update closes the loading dialog and says so
        app.click(cover.findViewById(R.id.button_ok));
        // The latest dialog, the loading one, must be closed after the failure.
        assertEquals("Something went wrong! Please try again later!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // reset brings the server back online, so the same tap succeeds, shows the congratulation
        // dialog, and its OK returns to the gallery.
        StubServer.reset();
        app.click(cover.findViewById(R.id.button_ok));
        AppRunner.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_congratulation) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        assertTrue(app.settle() instanceof UserGalleryActivity);

        // The server user then holds the edited title, doneGallery 1 and _moodboardID 701.
        JsonObject noa = user("u-noa-guid");
        assertEquals("Noa & Daniel Cohen", noa.get("albumCoverTitle").getAsString());
        assertEquals(1, noa.get("doneGallery").getAsInt());
        assertEquals(701, noa.get("_moodboardID").getAsInt());
    }

    @Test
    public void quickAlbumCountsWithinItsBoundsIntoTheShop() {
        UserGalleryActivity gallery = (UserGalleryActivity) login("Noa", "5678");
        // Before the minimum is met, tapping the counter shows the bounds dialog with its 2-to-6
        // text; dismissing it frees the gallery for taps.
        app.click(gallery.findViewById(R.id.tv_quick_album_count));
        Dialog bounds = ShadowDialog.getLatestDialog();
        assertEquals("1. Select from 2 to 6 photos", ((TextView) bounds.findViewById(R.id.txtSelecFromXtoY)).getText().toString());
        bounds.dismiss();

        // Adding row 0 brings the server's filesInQuickAlbum and the counter to 2, so one file was
        // already in it.
        app.click(row(gallery, 0).findViewById(R.id.iv_quick_album));
        assertEquals(2, user("u-noa-guid").getAsJsonArray("filesInQuickAlbum").size());
        assertEquals("2", text(gallery, R.id.tv_quick_album_count));

        app.click(row(gallery, 1).findViewById(R.id.iv_photo));
        UserSlideShowActivity slides = (UserSlideShowActivity) app.current;
        // The slideshow's check button adds row 1's photo: the label reads 3/2 and the server
        // holds 3.
        app.click(slides.findViewById(R.id.image_button_check));
        assertEquals("3/2", text(slides, R.id.txtQuickAlbum));
        assertEquals(3, user("u-noa-guid").getAsJsonArray("filesInQuickAlbum").size());
        app.click(slides.findViewById(R.id.btn_close));

        // With the minimum met, the counter opens the print shop flagged as quick album instead of
        // the bounds dialog.
        app.click(gallery.findViewById(R.id.tv_quick_album_count));
        assertTrue(app.current instanceof UserShopPrintActivity);
        assertTrue(app.current.getIntent().getBooleanExtra(UserShopPrintActivity.EXTRA_QUICK_ALBUM, false));
    }

    static String text(android.app.Activity screen, int id) {
        // Throws ClassCastException when the id names a non-TextView and NullPointerException when
        // no such view exists.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static JsonObject user(String guid) {
        // Unlike PushTest.user, a missing GUID fails the test instead of returning null.
        for (com.google.gson.JsonElement e : StubServer.state().getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("GUID").getAsString().equals(guid)) return e.getAsJsonObject();
        }
        throw new AssertionError(guid);
    }

    static JsonArray serverProduct(String guid, int index) {
        // Idles first so the product update the last tap sent has reached the server state; index
        // picks the product in the user's products array.
        AppRunner.idle();
        return user(guid).getAsJsonArray("products").get(index).getAsJsonObject().getAsJsonArray("images");
    }
}
