/*
 * Drives the app from launch to the studio's home screen and the screens it opens, checking
 * results mostly against the profile held in WZApplication's static fields rather than fixed
 * copies. A few values, such as the studio name and the link count, are pinned. Each test reaches
 * home through home() or app.launch(), then taps views with app.click or lets a screen come up
 * with app.settle; both return the screen in front afterwards. Intents aimed at other apps pile up
 * in app.outside, newest last, and clickLink and chosen read them from there. Login goes through
 * the inherited login helper.
 */
package com.solrovia.mixstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solrovia.mixstudio.activity.AboutPhotographerActivity;
import com.solrovia.mixstudio.activity.LoginActivity;
import com.solrovia.mixstudio.activity.MainActivity;
import com.solrovia.mixstudio.activity.PhotographerActivity;
import com.solrovia.mixstudio.activity.PhotographerGalleryActivity;
import com.solrovia.mixstudio.activity.PortofolioActivity;
import com.solrovia.mixstudio.activity.SlideShowActivity;
import com.solrovia.mixstudio.activity.VideoPlayerActivity;
import com.solrovia.mixstudio.activity.WelcomeActivity;
import com.solrovia.mixstudio.entity.LinkInfo;
import com.solrovia.mixstudio.start.AppRunner;
import com.solrovia.mixstudio.stub.StubServer;
import com.solrovia.mixstudio.utils.PrefManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The start, the studio's home screen and what it opens (J1-J5), and the login request (J6). */
public class HomeTest extends StudioTest {

    @Test
    public void startLoadsTheProfileShowsTheWelcomeOnceThenTheHomeScreen() {
        // The asserts right after launch need the profile and a non-empty token already in
        // WZApplication, so launch must return only after the startup requests have answered.
        Activity first = app.launch();
        assertTrue(first instanceof WelcomeActivity);
        assertEquals("Solrovia Studio", WZApplication.photographerInfo.name);
        assertFalse(WZApplication.token.isEmpty());

        // The link bar's adapter must hold one item per profile link; the fixed 14 also stops an
        // empty profile from passing the size equality.
        MainActivity home = (MainActivity) app.click(first.findViewById(R.id.btn_go_home));
        RecyclerView links = home.findViewById(R.id.gallery_link);
        assertEquals(WZApplication.photographerInfo.links.size(), links.getAdapter().getItemCount());
        assertEquals(14, links.getAdapter().getItemCount());

        // A second launch in a new AppRunner must skip the welcome screen, so the welcome is shown
        // only on the first start.
        assertTrue(new AppRunner().launch() instanceof MainActivity);
    }

    @Test
    public void startWithTheServerDownShowsItsToastAndGoesHome() {
        // With the server offline the startup request fails; the app must still toast and land on
        // home instead of the welcome screen.
        StubServer.goOffline();
        Activity screen = app.launch();
        assertEquals("Failed to connect server.", ShadowToast.getTextOfLatestToast());
        assertTrue(screen instanceof MainActivity);
    }

    @Test
    public void linkBarOpensEachKindOfLink() {
        // Browser links fire ACTION_VIEW directly, while mail, phone, messaging, social and
        // address links go through a chooser whose wrapped intent chosen() unwraps.
        MainActivity home = home();
        assertEquals(Intent.ACTION_VIEW, clickLink(home, "browser").getAction());
        assertEquals(Intent.ACTION_SEND, chosen(clickLink(home, "mail")).getAction());
        assertEquals("tel:" + link("phone").content, chosen(clickLink(home, "phone")).getDataString());
        assertEquals("com.whatsapp", chosen(clickLink(home, "whatsapp")).getPackage());
        // The expected URI keeps the link content from index 21 on, so the assertion fails if the
        // app cuts the content at any other point.
        assertEquals("instagram://user?username=" + link("instagram").content.substring(21),
                chosen(clickLink(home, "instagram")).getDataString());
        assertTrue(chosen(clickLink(home, "address")).getDataString().startsWith("geo:0,0?q="));

        // These three links stay inside the app and swap in home-screen fragments found by tag.
        // clickLink returns null for them, and that result is ignored.
        clickLink(home, "videos");
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("VideoGallery"));
        clickLink(home, "information");
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("ReviewsGallery"));
        clickLink(home, "images");
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("FacebookImageGallery"));

        // The about link opens its own screen, whose text must equal the profile's about field
        // exactly.
        clickLink(home, "about");
        assertTrue(app.current instanceof AboutPhotographerActivity);
        assertEquals(WZApplication.photographerInfo.about, ((TextView) app.current.findViewById(R.id.tv_about)).getText().toString());
    }

    @Test
    public void folderOpensItsPhotosAndTheSlideshowSwipesAndRotates() {
        MainActivity home = home();
        GridView albums = home.findViewById(R.id.grid_albums);
        // getChildAt(1) is the second album cell, so the photo grid that opens must hold as many
        // photos as images.get(1) has files.
        PhotographerGalleryActivity gallery = (PhotographerGalleryActivity) app.click(albums.getChildAt(1));
        GridView photos = gallery.findViewById(R.id.grid_photos);
        assertEquals(WZApplication.photographerInfo.images.get(1).files.size(), photos.getCount());

        // Clicking position 2 opens the slideshow, and the pager must start on that same page.
        photos.performItemClick(photos.getChildAt(2), 2, 2);
        SlideShowActivity slides = (SlideShowActivity) app.settle();
        ViewPager pager = slides.findViewById(R.id.viewPager);
        assertEquals(2, pager.getCurrentItem());
        // After paging to 3, two 90-degree turns leave the shared WZApplication.angel at 180
        // without moving the pager off page 3.
        pager.setCurrentItem(3);
        slides.onRotate90(null);
        slides.onRotate90(null);
        assertEquals(180, WZApplication.angel);
        assertEquals(3, pager.getCurrentItem());
        // A third turn makes 270. Once pages 2 and 3 both have drawables, the current page 3 must
        // show taller than wide while page 2 keeps its wider-than-tall shape.
        slides.onRotate90(null);
        assertTrue(AppRunner.waitFor(() -> photo(slides, 2) != null && photo(slides, 3) != null));
        assertTrue(photo(slides, 3).getIntrinsicHeight() > photo(slides, 3).getIntrinsicWidth());
        assertTrue(photo(slides, 2).getIntrinsicWidth() > photo(slides, 2).getIntrinsicHeight());
    }

    /** The (landscape) photo shown on the slideshow's page, null before it is in. */
    private static android.graphics.drawable.Drawable photo(SlideShowActivity slides, int page) {
        // Searches every fragment the pager has attached; a page counts only once its view exists,
        // so null means it is not yet shown.
        for (androidx.fragment.app.Fragment f : slides.getSupportFragmentManager().getFragments()) {
            if (f instanceof SlideShowActivity.ImageFragment && ((SlideShowActivity.ImageFragment) f).index == page && f.getView() != null) {
                return ((android.widget.ImageView) f.getView()).getDrawable();
            }
        }
        return null;
    }

    @Test
    public void photosAndVideosButtonsOpenThePortfolioOfTheirKind() {
        MainActivity home = home();
        // The photo button's portfolio lists one cell per album, and its top-left button must
        // return to the same home instance, not a new one.
        Activity photos = app.click(home.findViewById(R.id.btn_photo));
        assertTrue(photos instanceof PortofolioActivity);
        assertEquals(WZApplication.photographerInfo.images.size(), ((GridView) photos.findViewById(R.id.grid_albums)).getCount());
        assertEquals(home, app.click(photos.findViewById(R.id.btn_top_left)));
        Activity videos = app.click(home.findViewById(R.id.btn_video));
        // The video button's screen lists one row per profile video.
        assertEquals(WZApplication.photographerInfo.videos.size(), ((ListView) videos.findViewById(R.id.list_videos)).getCount());
    }

    @Test
    public void videosPlayAndShareAndReviewsAddOne() {
        MainActivity home = home();
        clickLink(home, "videos");
        // The videos link put the list fragment into home itself, which is why list_videos is
        // looked up on home.
        ListView videos = home.findViewById(R.id.list_videos);
        app.click(videos.getChildAt(0));
        // The first row starts the player with its video visible; finishing and settling brings
        // home back so the later rows can still be tapped.
        VideoPlayerActivity player = (VideoPlayerActivity) app.current;
        assertEquals(View.VISIBLE, player.findViewById(R.id.video_view).getVisibility());
        player.finish();
        app.settle();

        app.click(videos.getChildAt(1).findViewById(R.id.btn_share_video));
        // The share button on the second row fires a chooser, and the last outside intent must
        // wrap a text/plain share.
        Intent share = chosen(app.outside.get(app.outside.size() - 1));
        assertEquals("text/plain", share.getType());

        clickLink(home, "information");
        // The add-review button in the reviews fragment opens a page whose URI ends with the
        // profile's review page id.
        app.click(home.findViewById(R.id.btn_add_review));
        String page = app.outside.get(app.outside.size() - 1).getDataString();
        assertTrue(page.endsWith(WZApplication.photographerInfo.facebookReviewPageID));
    }

    @Test
    public void loginShowsTheStudiosPageFromItsLogo() {
        // onTopRightClick is called with a null view, so it must not need its argument; the login
        // screen appears after settling.
        home().onTopRightClick(null);
        LoginActivity login = (LoginActivity) app.settle();
        // The login screen's studio logo opens the studio page, which shows the profile name.
        login.onPhotographerClicked(null);
        Activity page = app.settle();
        assertTrue(page instanceof PhotographerActivity);
        assertEquals(WZApplication.photographerInfo.name, ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongCodeAndKeepsAClientLetIn() {
        home().onTopRightClick(null);
        LoginActivity login = (LoginActivity) app.settle();
        ((EditText) login.findViewById(R.id.ed_your_name)).setText("Dana");
        // Only the name is filled in, so joining is refused with the profile's empty-field text.
        app.click(login.findViewById(R.id.btn_join));
        assertEquals(WZApplication.photographerInfo.txtEmpty, shownMessage(null));

        // A wrong code shows txtWrong and leaves userInfo logged out. The right code sets the name
        // and stores name and code under UserName and UserPassword.
        login("Dana", "0000");
        assertEquals(WZApplication.photographerInfo.txtWrong, shownMessage(null));
        assertFalse(WZApplication.userInfo.isLogined());

        login("Dana", "1234");
        assertEquals("Dana", WZApplication.userInfo.name);
        assertEquals("1234", PrefManager.readPrefString(app.current, "UserPassword"));
        assertEquals("Dana", PrefManager.readPrefString(app.current, "UserName"));
    }

    private LinkInfo link(String type) {
        // Returns the first profile link of the type; a missing type fails the test instead of
        // returning null.
        for (LinkInfo info : WZApplication.photographerInfo.links) {
            if (info.type.equals(type)) return info;
        }
        throw new AssertionError("no link " + type);
    }

    /** Scrolls the link bar to the link of this type and taps it; returns the last intent to another app. */
    private Intent clickLink(MainActivity home, String type) {
        RecyclerView links = home.findViewById(R.id.gallery_link);
        // RecyclerView has children only for laid-out positions, so it scrolls to the link's index
        // and idles for layout before matching children by their LinkInfo tag.
        links.scrollToPosition(WZApplication.photographerInfo.links.indexOf(link(type)));
        AppRunner.idle();
        for (int i = 0; i < links.getChildCount(); i++) {
            View child = links.getChildAt(i);
            if (((LinkInfo) child.getTag()).type.equals(type)) {
                // Counting app.outside before the tap tells an outside intent from an in-app
                // action. The method returns null when the tap fired none.
                int before = app.outside.size();
                app.click(child);
                return app.outside.size() > before ? app.outside.get(app.outside.size() - 1) : null;
            }
        }
        throw new AssertionError("link not shown: " + type);
    }

    private static Intent chosen(Intent chooser) {
        // Chooser intents carry the real intent in EXTRA_INTENT; this returns it, or null for an
        // intent without that extra.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
