/*
 * Drives the client's gallery flows end to end through AppRunner and asserts on the screens and on
 * StubServer's state. A test logs in with a name and gallery code and lands on a screen. It then
 * clicks, scrolls and pulls that screen through the static helpers at the bottom, which read the
 * adapters or play touch events and then idle the main looper. The @Before step sets the review
 * preference first, so login lands on the gallery unless a test clears that flag again. Only the
 * rating test clears it.
 */
package com.solrovia.mixstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.solrovia.mixstudio.activity.LoginActivity;
import com.solrovia.mixstudio.activity.RatingActivity;
import com.solrovia.mixstudio.activity.MainActivity;
import com.solrovia.mixstudio.activity.UserGalleryActivity;
import com.solrovia.mixstudio.activity.UserSlideShowActivity;
import com.solrovia.mixstudio.activity.UserVideosActivity;
import com.solrovia.mixstudio.activity.VideoPlayerActivity;
import com.solrovia.mixstudio.start.AppRunner;
import com.solrovia.mixstudio.stub.StubServer;
import com.solrovia.mixstudio.utils.Pair;
import com.solrovia.mixstudio.utils.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Login into the client's gallery, browsing it, the side menu, the slideshow, the rating prompt and the videos (J6, J7, J12, J17, J18). */
@Config(qualifiers = "w360dp-h640dp")
public class GalleryTest extends StudioTest {

    @Before
    public void noRatingPrompt() {
        // Setting this flag before each test keeps the review prompt from being shown after login.
        // ratingPromptShowsUntilDontShowAgain sets it back to false to get the prompt.
        PrefManager.savePrefBoolean(RuntimeEnvironment.getApplication(), "showFacebookReview", true);
    }

    @Test
    public void loginOpensTheGalleryAndSavedCredentialsLogInAgainUntilLogout() {
        // With the prompt flag set, logging in lands straight on the gallery. Lior's gallery holds
        // 7 photos in all.
        UserGalleryActivity gallery = (UserGalleryActivity) login("Lior", "2468");
        assertEquals("Lior", ((TextView) gallery.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(7, photos(gallery).getAdapter().getItemCount());

        // Pressing the top-right button on the home screen again while the credentials are still
        // saved logs in without the login form.
        home().onTopRightClick(null);
        assertTrue(app.settle() instanceof UserGalleryActivity);

        gallery = (UserGalleryActivity) app.current;
        // The logout entry is found by the profile's own logout text, so the test keeps working if
        // the seed renames it.
        menuEntry(gallery, WZApplication.photographerInfo.txtLogout);
        assertTrue(app.current instanceof MainActivity);
        assertFalse(WZApplication.userInfo.isLogined());
        // Logging out empties the saved password and removes this device's push registration for
        // the user, so the same top-right press now opens LoginActivity.
        assertEquals("", PrefManager.readPrefString(gallery, "UserPassword"));
        assertFalse(StubServer.state().getAsJsonObject("pushRegistrations").has(WZApplication.photographerInfo.id + ":103"));
        home().onTopRightClick(null);
        assertTrue(app.settle() instanceof LoginActivity);
    }

    @Test
    public void privacyPolicyShowsItsTextAndNotAcceptingLogsInToo() {
        home().onTopRightClick(null);
        LoginActivity login = (LoginActivity) app.settle();
        ((EditText) login.findViewById(R.id.ed_your_name)).setText("Lior");
        ((EditText) login.findViewById(R.id.ed_gallery_code)).setText("2468");
        app.click(login.findViewById(R.id.btn_join));
        // Joining first shows the privacy dialog. The test keeps a reference to it so it can tell
        // the policy dialog that opens on top of it apart from it.
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.txtAuthorizationAgreement).performClick();
        // Waits for a second AlertDialog, not just any latest dialog, because the privacy dialog
        // itself is still the latest until the policy text opens.
        AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != privacy);
        // The seeded policy is HTML, so it is rendered to plain text and trimmed the same way a
        // TextView would show it before it is searched for among the dialog's texts.
        String policy = android.text.Html.fromHtml(StubServer.state().get("privacyPolicy").getAsString()).toString().trim();
        assertTrue(AppRunner.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(policy));
        // The neutral button declines the agreement, and the test expects the login to go through
        // anyway.
        privacy.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppRunner.waitFor(() -> WZApplication.userInfo.isLogined());
        assertTrue(app.settle() instanceof UserGalleryActivity);
    }

    @Test
    public void foldersListGridFiltersAndPullToRefresh() {
        login("Dana", "1234");
        // Dana's login opens screens over the gallery, so they are finished first.
        UserGalleryActivity gallery = backToGallery(app);
        RecyclerView folders = gallery.findViewById(R.id.folder_grid);
        assertEquals(4, folders.getAdapter().getItemCount());
        // Folder 1 of the 4 holds 4 photos, and the slide fragment follows the chosen folder
        // index.
        app.click(folders.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(4, photos(gallery).getAdapter().getItemCount());
        assertEquals(1, gallery.mSlideFrag.folderIndex);

        app.click(gallery.findViewById(R.id.img_btn_open_grid));
        assertTrue(gallery.adapterSwitch.isGrid());
        app.click(gallery.findViewById(R.id.img_btn_open_list));
        assertTrue(gallery.adapterSwitch.isList());

        // Folder 3 holds 12 photos. The selected and unselected filters split them as 2 + 10 = 12,
        // and "all" brings back the full 12.
        app.click(folders.findViewHolderForAdapterPosition(3).itemView);
        assertEquals(12, photos(gallery).getAdapter().getItemCount());
        app.click(gallery.findViewById(R.id.img_btn_open_selected_list));
        assertEquals(2, photos(gallery).getAdapter().getItemCount());
        app.click(gallery.findViewById(R.id.img_btn_open_unselected_list));
        assertEquals(10, photos(gallery).getAdapter().getItemCount());
        app.click(gallery.findViewById(R.id.img_btn_open_all_list));
        assertEquals(12, photos(gallery).getAdapter().getItemCount());

        // Emptying the local selection proves the refresh reloads it: the count goes back to 2
        // only if the server's copy is fetched again.
        WZApplication.userInfo.products.get(0).images.clear();
        pullToRefresh(gallery);
        assertTrue(AppRunner.waitFor(() -> WZApplication.userInfo.products.get(0).images.size() == 2));
        app.click(gallery.findViewById(R.id.img_btn_open_selected_list));
        assertEquals(2, photos(gallery).getAdapter().getItemCount());
        // Unselecting the first selected row while the selected filter is on, then switching to
        // grid, shows 1 photo. This means the filter survives the switch between list and grid.
        app.click(row(gallery, 0).findViewById(R.id.tv_select));
        app.click(gallery.findViewById(R.id.img_btn_open_grid));
        assertEquals(1, photos(gallery).getAdapter().getItemCount());
    }

    @Test
    public void filtersListEachPhotoOnceWhicheverProductsHoldIt() {
        UserGalleryActivity gallery = (UserGalleryActivity) login("Noa", "5678");
        // Adds a second product naming two photos. The selected count staying at 2 and the
        // unselected count being 11 require each photo to be counted once, however many products
        // hold it.
        com.solrovia.mixstudio.entity.ProductInfo second = new com.solrovia.mixstudio.entity.ProductInfo();
        second.images.add(Pair.create(1, 0));
        second.images.add(Pair.create(0, 1));
        WZApplication.userInfo.products.add(second);
        app.click(gallery.findViewById(R.id.img_btn_open_selected_list));
        assertEquals(2, photos(gallery).getAdapter().getItemCount());
        app.click(gallery.findViewById(R.id.img_btn_open_unselected_list));
        assertEquals(11, photos(gallery).getAdapter().getItemCount());
    }

    @Test
    public void sideMenuListsTheClientsScreensAndOpensAFolder() {
        UserGalleryActivity gallery = (UserGalleryActivity) login("Noa", "5678");
        List<String> entries = menu(gallery);
        // Noa's menu holds her folders and screens. The check uses containsAll, so order and any
        // other entries are not tested.
        assertTrue(entries.containsAll(java.util.Arrays.asList("All photos", "Getting ready", "Party", "My videos", "Album styles",
                "Favorites", "Wedding guests", "Your cart", "Shop", "Log out")));
        // Closes the side menu opened by menu() so that menuEntry can open it again.
        gallery.showContent();
        menuEntry(gallery, "Party");
        UserGalleryActivity party = (UserGalleryActivity) app.current;
        assertEquals(4, photos(party).getAdapter().getItemCount());
        // "Party" is folder index 2 with 4 photos. "All photos" stays on the same activity and
        // shows the sum of all folders' files.
        assertEquals(2, party.folderIndex);
        menuEntry(party, "All photos");
        assertEquals(app.current, party);
        assertEquals(WZApplication.userInfo.images.stream().mapToInt(folder -> folder.files.size()).sum(), photos(party).getAdapter().getItemCount());

        menuEntry(party, WZApplication.photographerInfo.txtLogout);
        login("Dana", "1234");
        // Dana has no album styles or cart, so those entries must not be in her menu.
        List<String> dana = menu(backToGallery(app));
        assertFalse(dana.contains("Album styles"));
        assertFalse(dana.contains("Your cart"));
    }

    @Test
    public void headerCollapsesOverTheFiltersAndExpandsAboveTheFolders() {
        login("Dana", "1234");
        UserGalleryActivity gallery = backToGallery(app);
        // Scrolling down 600 and then up 2000, past the top, leaves the header fully expanded,
        // with the date shown and the folder grid starting at or below the date's bottom edge.
        scroll(gallery, 600);
        scroll(gallery, -2000);
        View date = gallery.findViewById(R.id.tv_sub_title);
        assertTrue(date.isShown());
        assertTrue(top(gallery.findViewById(R.id.folder_grid)) >= top(date) + date.getHeight());

        scroll(gallery, 600);
        assertTrue(gallery.findViewById(R.id.layout_toolbar_for_proofing).isShown());
        // The tap goes to the root view at the button's centre rather than to performClick, so it
        // only reaches the selected filter if nothing in the collapsed header covers that spot.
        tap(gallery.findViewById(R.id.img_btn_open_selected_list));
        assertEquals(2, photos(gallery).getAdapter().getItemCount());
    }

    /** Scrolls the photos and lets the header's animation run. */
    static void scroll(Activity gallery, int dy) {
        // The two-second idle on the main looper lets the header's collapse or expand animation
        // finish before positions are read.
        photos(gallery).scrollBy(0, dy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void slideshowOpensOnTheTappedPhotoAndSwipes() {
        UserGalleryActivity gallery = (UserGalleryActivity) login("Lior", "2468");
        // Tapping the third row opens the slideshow on index 2 of Lior's 7 photos. The static
        // selectedPhoto is expected to be the pair (0, 2).
        app.click(row(gallery, 2).findViewById(R.id.iv_photo));
        UserSlideShowActivity slides = (UserSlideShowActivity) app.current;
        ViewPager pager = slides.findViewById(R.id.viewPager);
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertEquals(Pair.create(0, 2), UserSlideShowActivity.selectedPhoto);
        pager.setCurrentItem(5);
        // setCurrentItem may animate, so the looper is idled before the page is read back.
        AppRunner.idle();
        assertEquals(5, pager.getCurrentItem());
        app.click(slides.findViewById(R.id.btn_close));
        assertTrue(app.current instanceof UserGalleryActivity);
    }

    @Test
    public void ratingPromptShowsUntilDontShowAgain() {
        // Clearing the flag makes login land on RatingActivity instead of the gallery.
        PrefManager.savePrefBoolean(RuntimeEnvironment.getApplication(), "showFacebookReview", false);
        RatingActivity rating = (RatingActivity) login("Lior", "2468");
        assertEquals(WZApplication.photographerInfo.txtReviewFirstLine, ((TextView) rating.findViewById(R.id.tv_satisfaction)).getText().toString());
        app.click(rating.findViewById(R.id.tv_facebook_review));
        // The review link is sent as an intent outside the app, and its data ends with the
        // profile's review page ID.
        assertTrue(app.outside.get(app.outside.size() - 1).getDataString().endsWith(WZApplication.photographerInfo.facebookReviewPageID));
        // Ticking "don't show" before "not now" is what stops the prompt: the second login lands
        // on the gallery.
        app.click(rating.findViewById(R.id.chk_dont_show));
        app.click(rating.findViewById(R.id.tv_sorry_not_now));
        assertTrue(app.current instanceof UserGalleryActivity);

        menuEntry((UserGalleryActivity) app.current, WZApplication.photographerInfo.txtLogout);
        assertTrue(login("Lior", "2468") instanceof UserGalleryActivity);
    }

    @Test
    public void clientsVideosPlayAndShare() {
        UserGalleryActivity gallery = (UserGalleryActivity) login("Noa", "5678");
        menuEntry(gallery, "My videos");
        UserVideosActivity videos = (UserVideosActivity) app.current;
        GridView grid = videos.findViewById(R.id.grid_videos);
        assertEquals(2, grid.getAdapter().getCount());
        // The second video's play button opens the player. The player is told it is a user video
        // and is given that movie's path as the URL.
        app.click(grid.getChildAt(1).findViewById(R.id.iv_movie_play));
        VideoPlayerActivity player = (VideoPlayerActivity) app.current;
        assertTrue(player.getIntent().getBooleanExtra("is_user_video", false));
        assertEquals(WZApplication.userInfo.movies.get(1).path, player.getIntent().getStringExtra("VideoURL"));
        // The player is finished by hand and the app settled, so that clicks reach the videos grid
        // again.
        player.finish();
        app.settle();
        app.click(grid.getChildAt(0).findViewById(R.id.btn_share_movie));
        // Sharing sends a chooser whose wrapped intent carries the first movie's path as its text.
        Intent share = app.outside.get(app.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(WZApplication.userInfo.movies.get(0).path, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    // ---- helpers ----

    static RecyclerView photos(Activity gallery) {
        // The photo list has this id in both list and grid mode; tests read item counts from its
        // adapter.
        return gallery.findViewById(R.id.recycler_view);
    }

    /** The row of the photo at position, scrolled into view. */
    static View row(Activity gallery, int position) {
        RecyclerView list = photos(gallery);
        // The view holder for a position exists only after layout, so the list is scrolled to that
        // position and the looper idled first. Otherwise findViewHolderForAdapterPosition returns
        // null.
        list.scrollToPosition(position);
        AppRunner.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Back from the screens the gallery opened over itself (welcome, rating) to the gallery. */
    static UserGalleryActivity backToGallery(AppRunner app) {
        // Finishes whatever screen is on top and settles, repeating until the gallery is current.
        // If the gallery is already current, nothing is finished.
        while (!(app.current instanceof UserGalleryActivity)) {
            app.current.finish();
            app.settle();
        }
        return (UserGalleryActivity) app.current;
    }

    /** Opens the side menu with the top bar's left button and reads its entries. */
    static List<String> menu(Activity screen) {
        // Reading the entries needs the drawer's list to be built, so the left button opens it and
        // the looper is idled.
        screen.findViewById(R.id.btn_top_left).performClick();
        AppRunner.idle();
        ListView list = screen.findViewById(R.id.lv_menu);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh through getView with no recycled view. The cast requires
            // every menu row to be a TextView.
            out.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return out;
    }

    /** Taps the side menu's entry that starts with label. */
    Activity menuEntry(Activity screen, String label) {
        // Entries are matched by prefix, so a label such as the logout text still matches an entry
        // with more text after it. The first match wins, and the click returns the activity
        // current after settling.
        List<String> entries = menu(screen);
        ListView list = screen.findViewById(R.id.lv_menu);
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).startsWith(label)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return app.settle();
            }
        }
        // When no entry matches, the failure lists all entries read from the menu.
        throw new AssertionError("no menu entry " + label + " in " + entries);
    }

    static int top(View view) {
        int[] location = new int[2];
        // Only the y coordinate on screen is returned, which is what the header test compares.
        view.getLocationOnScreen(location);
        return location[1];
    }

    /** A finger's tap at the middle of the view, given to the whole screen. */
    static void tap(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // For example, a 100-pixel-wide button at x 20 gets its tap at x 70; the up event follows
        // the down event by 50 ms.
        float x = location[0] + view.getWidth() / 2f, y = location[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View screen = view.getRootView();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRunner.idle();
    }

    /** Pulls the list down as a finger does. */
    static void pullToRefresh(Activity gallery) {
        // The gesture goes down at y 10 and moves down in 40-pixel steps to y 1000 (25 moves),
        // then lifts, far enough to pass the layout's trigger distance.
        View swipe = gallery.findViewById(R.id.swipe_refresh_layout);
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 1000; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, 1000, 0));
        // The spinner's end animation, which would call the listener, doesn't run unless drawn by
        // the device: its listener is called as that animation's end does.
        assertTrue(((SwipeRefreshLayout) swipe).isRefreshing());
        // The private listener field is read by reflection and called directly, just as the
        // spinner's end animation would call it.
        try {
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test instead of being skipped.
            throw new AssertionError(e);
        }
        // Idling lets the refresh that onRefresh starts deliver its result.
        AppRunner.idle();
    }
}
