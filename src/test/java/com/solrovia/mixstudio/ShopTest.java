/*
 * Robolectric tests of the shop against the stub server: the groups and categories screen, product
 * options and prices, adding one- and multi-photo products to the cart, the carousel's frame and
 * crop steps, and the quick album dialogs. Each test logs in through shop() before opening its
 * screen. Results are read in two places: texts shown on screen, and added(), the last item in the
 * user's cart on the server. row() only finds product rows that are currently laid out. Tests that
 * take the stub offline then call StubServer.reset() before their final step.
 */
package com.solrovia.mixstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solrovia.mixstudio.activity.CaroselActivity;
import com.solrovia.mixstudio.activity.ImageCroppingActivity;
import com.solrovia.mixstudio.activity.NewImageCroppingPostActivity;
import com.solrovia.mixstudio.activity.NewImageCroppingPreActivity;
import com.solrovia.mixstudio.activity.NewImageCroppingWithFramePreviewActivity;
import com.solrovia.mixstudio.activity.UserCartActivity;
import com.solrovia.mixstudio.activity.UserShopActivity;
import com.solrovia.mixstudio.cropview.CropImageView;
import com.solrovia.mixstudio.activity.UserShopPrintActivity;
import com.solrovia.mixstudio.dialog.ConfirmationToCreateQuickAlbumDlg;
import com.solrovia.mixstudio.dialog.QuickAlbumAlertDlg;
import com.solrovia.mixstudio.start.AppRunner;
import com.solrovia.mixstudio.stub.StubServer;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The shop (J19-J23) and the quick album's way into it (J9). */
public class ShopTest extends StudioTest {

    /**
     * Logs in first, then builds the intent from the current screen; callers add the extras.
     */
    private Intent shop(Class<? extends Activity> screen) {
        login("Noa", "5678");
        return new Intent(app.current, screen);
    }

    /** The item last added to Noa's cart on the server. */
    private static JsonObject added() {
        // Fails if the user has no cart on the server; with an empty cart the get throws.
        JsonArray cart = StubServer.state().getAsJsonObject("cart").getAsJsonObject("carts").getAsJsonArray("u-noa-guid");
        return cart.get(cart.size() - 1).getAsJsonObject();
    }

    /** The product row of the shop's list showing this name. */
    private static View row(Activity screen, String name) {
        // Only children currently laid out are searched, so a row scrolled out of view is not
        // found.
        ListView list = screen.findViewById(R.id.lv_products);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) return row;
        }
        // Lists the visible texts to show which rows were there instead.
        throw new AssertionError(name + " not in " + AppRunner.texts(list));
    }

    private static String price(View row) {
        return ((TextView) row.findViewById(R.id.tv_price)).getText().toString();
    }

    @Test
    public void shopListsGroupsAndCategoriesOpensTheirProductsAndItsBackArrowCloses() {
        // Opens the shop screen after logging in.
        UserShopActivity shop = (UserShopActivity) app.open(shop(UserShopActivity.class));
        assertEquals("Prints and gifts", ((TextView) shop.findViewById(R.id.tv_description)).getText().toString());
        RecyclerView categories = shop.findViewById(R.id.rv_categories);
        RecyclerView groups = shop.findViewById(R.id.rv_groups);
        // The fixture has four categories and one group.
        assertEquals(4, categories.getAdapter().getItemCount());
        assertEquals(1, groups.getAdapter().getItemCount());

        // the "next" arrow brings the last category into view
        LinearLayoutManager strip = (LinearLayoutManager) categories.getLayoutManager();
        // Before the arrow the fourth category, index 3, is not fully visible.
        assertTrue(strip.findLastCompletelyVisibleItemPosition() < 3);
        app.click(shop.findViewById(R.id.iv_next));
        // One click on the arrow makes index 3 the last fully visible category.
        assertEquals(3, strip.findLastCompletelyVisibleItemPosition());

        // Clicking that category opens its print screen.
        Activity print = app.click(categories.findViewHolderForAdapterPosition(3).itemView);
        assertTrue(print instanceof UserShopPrintActivity);
        assertTrue(AppRunner.texts(print.findViewById(R.id.top_nav_bar)).contains("Albums"));
        // row() throws unless the product is listed.
        row(print, "Mini album");

        // in the English layout the back arrow is on the left and the menu on the right
        assertEquals(shop, app.click(print.findViewById(R.id.btn_top_left)));
        // The group's button opens the print screen for that group's folders.
        print = app.click(groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_group));
        assertTrue(AppRunner.texts(print.findViewById(R.id.folder_grid)).contains("Photo books"));
        row(print, "Quick photo book");
        assertEquals(shop, app.click(print.findViewById(R.id.btn_top_left)));
        // The right-hand button adds the slide menu fragment.
        app.click(shop.findViewById(R.id.btn_top_right));
        assertTrue(shop.mSlideFrag.isAdded());
        // The left-hand button on the shop itself finishes it.
        app.click(shop.findViewById(R.id.btn_top_left));
        assertTrue(shop.isFinishing());
    }

    /**
     * A fixture photo URL served by the stub.
     */
    private static final String PHOTO = StubServer.base() + "photos/noa_ready_01.jpg";

    /** The shop's print screen for one of Noa's photos. */
    private Activity printFor(String photo) {
        // The print screen takes the photo URL and its file name as extras.
        return app.open(shop(UserShopPrintActivity.class).putExtra("image", photo).putExtra("pictureName", "noa_ready_01.jpg"));
    }

    /** Picks a value in the spinner at this index of a product's options. */
    private static void select(LinearLayout properties, int index, int position) {
        ((Spinner) properties.getChildAt(index)).setSelection(position);
        // Runs the selection callbacks posted to the main looper, so price and visibility are
        // updated before asserts.
        AppRunner.idle();
    }

    @Test
    public void optionsSetThePriceAndShowTheirDependentOptions() throws Exception {
        // Before the options are opened the base price shows and the select button is hidden.
        View row = row(printFor(PHOTO), "Photo print");
        assertEquals("$4.00", price(row));
        assertEquals(View.GONE, row.findViewById(R.id.iv_select).getVisibility());
        app.click(row.findViewById(R.id.iv_more));

        // a title and a spinner for Size, Finish, Frame, Frame colour and the colour; "Print code", first, is hidden
        LinearLayout properties = row.findViewById(R.id.lv_properties);
        // Titles and spinners alternate, so the spinners are at odd indexes 1, 3, 5, 7 and 9, and
        // child 7 is the frame colour spinner.
        assertEquals(10, properties.getChildCount());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_select).getVisibility());
        View frameColour = properties.getChildAt(7);
        assertEquals(View.GONE, frameColour.getVisibility());

        // Size 20x30 raises 4.00 to 7.00; Glossy then takes it to 13.50.
        select(properties, 1, 1);
        assertEquals("$7.00", price(row));
        select(properties, 3, 1);
        assertEquals("$13.50", price(row));
        // Choosing the wood frame shows its colour spinner.
        select(properties, 5, 1);
        assertEquals(View.VISIBLE, frameColour.getVisibility());
        select(properties, 7, 1);
        select(properties, 9, 1);
        // With the frame and both colours set the price reaches 21.50, 8.00 above 13.50.
        assertEquals("$21.50", price(row));
        // The tag holds the chosen options as JSON, in this key order, and Print code stays in it
        // although its row is hidden.
        assertEquals("{\"Print code\":\"\",\"Size\":\"20x30\",\"Finish\":\"Glossy\",\"Frame\":\"Wood\",\"color\":\"Black\",\"Frame colour\":\"Walnut\"}",
                properties.getTag().toString());

        // without the wood frame its colour goes, from the screen and from the options
        select(properties, 5, 0);
        assertEquals(View.GONE, frameColour.getVisibility());
        assertFalse(((org.json.JSONObject) properties.getTag()).has("Frame colour"));
        assertEquals("Black", ((org.json.JSONObject) properties.getTag()).optString("color"));
        // Dropping the frame removes its 8.00, back to 13.50.
        assertEquals("$13.50", price(row));
    }

    @Test
    public void productForOnePhotoGoesToTheCartCroppedWhenItNeedsIt() {
        Activity print = printFor(PHOTO);
        // Switches the print screen to another folder, where the Mug and Greeting card rows are
        // listed.
        app.click(print.findViewById(R.id.folder_grid).findViewWithTag("2"));
        // Selecting the mug goes straight to the cart with no cropping step.
        Activity cart = app.click(row(print, "Mug").findViewById(R.id.iv_select));
        RecyclerView lines = cart.findViewById(R.id.recycler_view);
        // Scrolls to the last cart line so the newly added row is laid out.
        lines.scrollToPosition(lines.getAdapter().getItemCount() - 1);
        AppRunner.idle();
        assertTrue(AppRunner.texts(lines).contains("Mug"));
        JsonObject mug = added();
        assertEquals("Mug", mug.get("name").getAsString());
        // The cart item keeps both the full price and the discounted one.
        assertEquals(12.0, mug.get("price").getAsDouble(), 0);
        assertEquals(9.0, mug.get("discountPrice").getAsDouble(), 0);
        assertEquals(PHOTO, mug.get("picture").getAsString());
        // A product added without cropping has previewType 0.
        assertEquals(0, mug.get("previewType").getAsInt());

        // a free product (price 0, no discount) goes in at 0
        print = printFor(PHOTO);
        app.click(print.findViewById(R.id.folder_grid).findViewWithTag("2"));
        // The free card goes straight to the cart as well.
        assertEquals(UserCartActivity.class, app.click(row(print, "Greeting card").findViewById(R.id.iv_select)).getClass());
        assertEquals("Greeting card", added().get("name").getAsString());
        assertEquals(0.0, added().get("price").getAsDouble(), 0);

        print = printFor(PHOTO);
        View row = row(print, "Photo print");
        // The select button only shows once the options are opened.
        app.click(row.findViewById(R.id.iv_more));
        // The photo print needs cropping, so select opens the cropping screen.
        Activity crop = app.click(row.findViewById(R.id.iv_select));
        assertEquals(ImageCroppingActivity.class, crop.getClass());
        CropImageView cropView = crop.findViewById(R.id.image_view);
        // Waits until the crop view has measured the photo and set a non-empty crop rect.
        assertTrue(AppRunner.waitFor(() -> !cropView.getActualCropRect().isEmpty()));
        assertEquals(UserCartActivity.class, app.click(crop.findViewById(R.id.btn_add_to_cart)).getClass());

        JsonObject printItem = added();
        assertEquals(4.0, printItem.get("price").getAsDouble(), 0);
        // After cropping the item's previewType is 1, and the size left unchanged defaults to
        // 10x15.
        assertEquals(1, printItem.get("previewType").getAsInt());
        assertEquals("10x15", printItem.getAsJsonObject("options").get("Size").getAsString());
        // the frame has the ratio of the 10x15 size's cropping property, 15x10
        JsonObject area = printItem.getAsJsonObject("_croppingData");
        // 15 divided by 10 is 1.5; the tolerance allows for rounding of the crop rect.
        assertEquals(1.5, area.get("width").getAsDouble() / area.get("height").getAsDouble(), 0.05);
    }

    /**
     * Text of the TextView with this id under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void productForSeveralPhotosTakesFromItsMinToItsMax() {
        // Opens the print screen from group and category ids instead of from a photo.
        Activity print = app.open(shop(UserShopPrintActivity.class).putExtra(UserShopPrintActivity.EXTRA_GROUP_ID, 1L)
                .putExtra(UserShopPrintActivity.EXTRA_MOVE_TO_CATEGORY_ID, 14L));
        // Selecting a multi-photo product opens a picker gallery.
        Activity gallery = app.click(row(print, "Mini album").findViewById(R.id.iv_select));
        View screen = gallery.getWindow().getDecorView();
        assertEquals("Select 2 to 5 photos", text(screen, R.id.text_select_description));
        RecyclerView photos = gallery.findViewById(R.id.folder_grid);
        View add = gallery.findViewById(R.id.btn_add_cart);

        // One photo is below the minimum of 2, so adding shows the bounds toast and the picker
        // stays.
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_view).performClick();
        app.click(add);
        assertEquals("Select 2 to 5 photos", ShadowToast.getTextOfLatestToast());
        assertEquals(gallery, app.current);

        app.click(gallery.findViewById(R.id.button_select_all));
        assertEquals("Selected: 1", text(screen, R.id.text_selected_value));
        // Clicking photos 1 to 5 stops at 5; the sixth stays unchecked because 5 is the maximum.
        for (int i = 1; i < 6; i++) photos.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.image_view).performClick();
        assertEquals("Selected: 5", text(screen, R.id.text_selected_value));
        assertFalse(((CheckBox) photos.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.checkbox)).isChecked());
        // Unchecking three of the five leaves 2, the minimum, so adding now succeeds.
        for (int i = 2; i < 5; i++) photos.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.checkbox).performClick();

        assertEquals(UserCartActivity.class, app.click(add).getClass());
        JsonObject album = added();
        assertEquals("Mini album", album.get("name").getAsString());
        assertEquals(30.0, album.get("price").getAsDouble(), 0);
        // The item's size counts the chosen photos and its price is 30.
        assertEquals("2 photos", album.get("size").getAsString());
        // The second chosen picture is photo index 1.
        assertEquals(StubServer.base() + "photos/noa_ready_02.jpg", album.getAsJsonArray("_pictures").get(1).getAsString());
    }

    /** Opens a step of the carousel flow on its own as its photo starts loading, and lets garbage collection run. */
    private static Activity loading(Class<? extends Activity> step, Intent intent) {
        // Invalidating the cached copy makes the screen start a real load instead of showing the
        // photo at once.
        Picasso.with(RuntimeEnvironment.getApplication()).invalidate(intent.getStringExtra("image"));
        // Builds and starts the screen outside app, so leaving it does not move app.current.
        Activity screen = Robolectric.buildActivity(step, intent).setup().get();
        System.gc();
        return screen;
    }

    /**
     * Polls until the screen's image view holds a drawable.
     */
    private static boolean showsPhoto(Activity screen) {
        return AppRunner.waitFor(() -> ((ImageView) screen.findViewById(R.id.image_view)).getDrawable() != null);
    }

    @Test
    public void carouselProductIsFramedCroppedAndAddedToTheCart() {
        Activity carousel = app.open(shop(CaroselActivity.class).putExtra("image", PHOTO).putExtra("pictureName", "noa_ready_01.jpg"));
        RecyclerView products = carousel.findViewById(R.id.rv_products);
        // The carousel lists two products; the second is Canvas.
        assertEquals(2, products.getAdapter().getItemCount());
        // Scrolls so the holder at position 1 is laid out.
        products.scrollToPosition(1);
        AppRunner.idle();
        View canvas = products.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Canvas", text(canvas, R.id.tv_name));
        // The second variant shows its size and price, separated by two spaces.
        TextView large = (TextView) ((ViewGroup) canvas.findViewById(R.id.lv_variants)).getChildAt(1);
        assertEquals("60x40  $39.00", large.getText().toString());

        large.performClick();
        // The click starts the first step for a result; its intent is captured so the step can be
        // opened by itself.
        Intent toPre = shadowOf(carousel).getNextStartedActivityForResult().intent;
        // left within half a second, the first step shows no hint afterwards; both steps show the photo
        Activity early = loading(NewImageCroppingPreActivity.class, toPre);
        // Leaves the step at once, while its photo may still be loading.
        early.findViewById(R.id.btn_add_to_cart).performClick();
        assertTrue(showsPhoto(early));
        assertTrue(showsPhoto(loading(NewImageCroppingWithFramePreviewActivity.class, shadowOf(early).getNextStartedActivityForResult().intent)));
        // Runs the looper a full second, past the half second, so any delayed hint would already
        // have shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // Now walks the same steps through app.
        Activity pre = app.open(toPre);
        Activity frames = app.click(pre.findViewById(R.id.btn_add_to_cart));
        assertEquals(NewImageCroppingWithFramePreviewActivity.class, frames.getClass());
        RecyclerView options = frames.findViewById(R.id.rv_frame_options);
        // Frame options are single choice: checking option 1 unchecks option 0.
        app.click(options.findViewHolderForAdapterPosition(1).itemView);
        assertTrue(((CheckBox) options.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.check_box_frame_preview)).isChecked());
        assertFalse(((CheckBox) options.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.check_box_frame_preview)).isChecked());

        Activity crop = app.click(frames.findViewById(R.id.btn_add_to_cart));
        CropImageView cropView = crop.findViewById(R.id.image_view);
        // Waits for a non-empty crop rect before moving on.
        assertTrue(AppRunner.waitFor(() -> !cropView.getActualCropRect().isEmpty()));
        Activity post = app.click(crop.findViewById(R.id.btn_add_to_cart));
        assertEquals(NewImageCroppingPostActivity.class, post.getClass());
        StubServer.goOffline(); // a refused save keeps the screen and says so, not that it was added
        // While offline the click keeps the same screen and shows the network toast.
        assertSame(post, app.click(post.findViewById(R.id.btn_add_to_cart)));
        assertEquals("Network error, please try again.", ShadowToast.getTextOfLatestToast());
        StubServer.reset();
        // After the reset the same button reaches the cart.
        assertEquals(UserCartActivity.class, app.click(post.findViewById(R.id.btn_add_to_cart)).getClass());

        JsonObject item = added();
        assertEquals("Canvas", item.get("name").getAsString());
        assertEquals(39.0, item.get("price").getAsDouble(), 0);
        // Only the chosen size is stored as an option.
        assertEquals("{\"Size\":\"60x40\"}", item.get("options").toString());
        // The frame image of the chosen option is stored with the item.
        assertEquals(StubServer.base() + "photos/frame_white.png", item.get("_frame").getAsString());
        // The carousel item has previewType 1.
        assertEquals(1, item.get("previewType").getAsInt());
        JsonObject area = item.getAsJsonObject("_croppingData");
        assertEquals(1.5, area.get("width").getAsDouble() / area.get("height").getAsDouble(), 0.05);
    }

    @Test
    public void quickAlbumShowsItsBoundsAndChecksOutIntoTheShop() {
        Activity screen = app.open(shop(UserShopActivity.class));
        // Shown with false, the alert offers continuing the selection; shown with true further
        // down, it offers checkout.
        new QuickAlbumAlertDlg(screen, false).show();
        Dialog alert = ShadowDialog.getLatestDialog();
        // The dialog states the quick album's bounds of 2 to 6 photos.
        assertEquals("1. Select from 2 to 6 photos", text(alert.getWindow().getDecorView(), R.id.txtSelecFromXtoY));
        alert.findViewById(R.id.txtContinueSelection).performClick();
        assertFalse(alert.isShowing());

        // A one-element array lets the lambda record that checkout was confirmed.
        boolean[] confirmed = {false};
        new ConfirmationToCreateQuickAlbumDlg(screen, () -> confirmed[0] = true).show();
        // Continuing the selection closes the dialog without calling back; only check out does.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_continue_selecting).performClick();
        assertFalse(confirmed[0]);
        new ConfirmationToCreateQuickAlbumDlg(screen, () -> confirmed[0] = true).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_check_out).performClick();
        assertTrue(confirmed[0]);

        new QuickAlbumAlertDlg(screen, true).show();
        // Checkout opens a print screen listing only the Photo books folder.
        Activity print = app.click(ShadowDialog.getLatestDialog().findViewById(R.id.txtCheckout));
        assertEquals("[Photo books]", AppRunner.texts(print.findViewById(R.id.folder_grid)).toString());
        StubServer.goOffline(); // a refused save keeps the screen and the quick album
        assertSame(print, app.click(row(print, "Quick photo book").findViewById(R.id.iv_select)));
        // The failed save leaves the quick album's one file in place.
        assertEquals(1, WZApplication.userInfo.filesInQuickAlbum.size());
        StubServer.reset();
        // Once the stub is reset, the same select reaches the cart.
        assertEquals(UserCartActivity.class, app.click(row(print, "Quick photo book").findViewById(R.id.iv_select)).getClass());

        JsonObject book = added();
        // A quick album item has previewType 2, and its picture is the quick album's file.
        assertEquals(2, book.get("previewType").getAsInt());
        assertEquals(StubServer.base() + "photos/noa_party_02.jpg", book.get("picture").getAsString());
        // A successful checkout empties the quick album locally.
        assertTrue(WZApplication.userInfo.filesInQuickAlbum.isEmpty());
        // And on the server: the test user's entry has an empty quick album list.
        for (JsonElement u : StubServer.state().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("name").getAsString().equals("Noa")) {
                assertEquals(0, u.getAsJsonObject().getAsJsonArray("filesInQuickAlbum").size());
            }
        }
    }
}
