/*
 * Robolectric tests of the cart, checkout and payment screens, run against StubServer; each test
 * reads the server's JSON state back to confirm what the app sent. seed resets that state before
 * every test. The helpers chain: cartOf logs in and opens UserCartActivity, and checkout goes on
 * from there to UserOrderReviewActivity. Both helpers wait until the server's answer fills the
 * screen, so assertions see loaded values. After a tap, tests poll with AppRunner.waitFor, or step
 * with settleUntil where another activity or the payment flow has to run.
 */
package com.solrovia.mixstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.dropin.DropInActivity;
import com.braintreepayments.api.models.PayPalAccountNonce;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solrovia.mixstudio.activity.CartPreviewForQuickAlbumActivity;
import com.solrovia.mixstudio.activity.OrderSuccessActivity;
import com.solrovia.mixstudio.activity.UserCartActivity;
import com.solrovia.mixstudio.activity.UserOrderReviewActivity;
import com.solrovia.mixstudio.dialog.AddressDlg;
import com.solrovia.mixstudio.dialog.CountryAutoCompleteDlg;
import com.solrovia.mixstudio.dialog.OrderReviewEditDlg;
import com.solrovia.mixstudio.dialog.PaymentMethodDlg;
import com.solrovia.mixstudio.entity.ShipAddressInfo;
import com.solrovia.mixstudio.network.DeleteCartTask;
import com.solrovia.mixstudio.network.GetCountCartTask;
import com.solrovia.mixstudio.start.AppRunner;
import com.solrovia.mixstudio.stub.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** J24-J26: the cart, the checkout and the payment, for users logged in through the login screen. */
public class CartTest extends StudioTest {

    @Before
    public void seed() {
        // Running before every test, this reset makes each test start from the same carts,
        // addresses and orders, whatever earlier tests changed.
        StubServer.reset();
    }

    /** J24: Noa's seeded cart listed with totals; + and - change the server's count; delete, and the last delete closes. */
    @Test
    public void cartListsChangesAndDeletes() {
        UserCartActivity cart = cartOf("Noa", "5678");
        assertEquals("Your cart", text(cart, R.id.tv_your_cart));
        assertEquals("61.00$", text(cart, R.id.tv_total_amount)); // 2 x 8.00 (discount) + 45.00
        assertEquals("3 items", text(cart, R.id.tv_subtotal_items));
        View print = line(cart, 0), album = line(cart, 1);
        assertEquals("Photo print", text(print, R.id.tv_product_name));
        assertEquals("16.00$", text(print, R.id.tv_price));
        assertFalse(album.findViewById(R.id.img_button_minus).isEnabled()); // count 1

        app.click(print.findViewById(R.id.img_button_add));
        // One more print unit at 8.00 raises the total from 61.00 to 69.00 and the line's count
        // from 2 to 3.
        AppRunner.waitFor(() -> text(cart, R.id.tv_total_amount).equals("69.00$"));
        assertEquals("3", text(line(cart, 0), R.id.tv_product_quantity));
        // The server's first cart entry must hold the new count, so the tap changed the stored
        // cart and not only the screen.
        assertEquals(3, serverCart("u-noa-guid").get(0).getAsJsonObject().get("count").getAsInt());
        int[] badge = {0};
        new GetCountCartTask(cart, false, count -> badge[0] = count).execute();
        AppRunner.waitFor(() -> badge[0] == 4); // the cart badge counts units
        assertEquals(4, badge[0]);
        StubServer.goOffline(); // a refused quantity changes neither the line nor the total
        app.click(line(cart, 0).findViewById(R.id.img_button_add));
        assertEquals("69.00$", text(cart, R.id.tv_total_amount));
        assertEquals("3", text(line(cart, 0), R.id.tv_product_quantity));
        StubServer.reset();
        // From 3 units the minus brings the line back to 2, so the total falls by 8.00, from 69.00
        // to 61.00.
        app.click(line(cart, 0).findViewById(R.id.img_button_minus));
        AppRunner.waitFor(() -> text(cart, R.id.tv_total_amount).equals("61.00$"));
        assertEquals(2, serverCart("u-noa-guid").get(0).getAsJsonObject().get("count").getAsInt());

        // Deleting the 45.00 album line leaves only the print line, so the total drops from 61.00
        // to 16.00.
        app.click(line(cart, 1).findViewById(R.id.iv_cart_delete));
        AppRunner.waitFor(() -> text(cart, R.id.tv_total_amount).equals("16.00$"));
        assertEquals(1, ((RecyclerView) cart.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(1, serverCart("u-noa-guid").size());
        // Deleting the only remaining line makes the cart screen finish, and the server's cart is
        // then empty.
        app.click(line(cart, 0).findViewById(R.id.iv_cart_delete));
        AppRunner.waitFor(cart::isFinishing);
        assertTrue(cart.isFinishing());
        assertEquals(0, serverCart("u-noa-guid").size());
    }

    /** J24: tapping a line's picture previews it: options in OrderReviewEditDlg (type 1), the server's page (type 2). */
    @Test
    public void cartItemPreviews() throws Exception {
        UserCartActivity cart = cartOf("Noa", "5678");
        // The print line opens OrderReviewEditDlg, and the album line (tap at 470) opens a web
        // preview instead, so the kind of item decides the preview.
        app.click(line(cart, 0).findViewById(R.id.image));
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertTrue(dlg instanceof OrderReviewEditDlg && dlg.isShowing());
        assertEquals("Photo print", text(dlg.findViewById(R.id.rootView), R.id.tv_pic_name));
        ListView options = dlg.findViewById(R.id.lv_ship_method);
        assertEquals(2, options.getAdapter().getCount());
        // The test accepts either chosen option as the first row, so it does not depend on the
        // order in which the options come.
        assertTrue(AppRunner.texts(options.getAdapter().getView(0, null, options)).get(0).matches("(Paper : Glossy|Frame : Black)"));
        dlg.findViewById(R.id.button_ok).performClick();
        assertFalse(dlg.isShowing());

        Activity preview = app.click(line(cart, 1).findViewById(R.id.image));
        assertTrue(preview instanceof CartPreviewForQuickAlbumActivity);
        WebView web = (WebView) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        // The preview loads the server's page for the cart line, chosen by the user's uguid and
        // the line id 902.
        assertEquals(StubServer.base() + "albums/shopping-cart-item/?uguid=u-noa-guid&id=902", url);
        // fetch downloads the same URL directly, to confirm the server really serves the album's
        // page there.
        assertTrue(fetch(url).contains("Quick album - 20 pages"));
    }

    /** J25: Noa's last address prefilled, countries, states, couriers with price and date, auto-complete, summary, AddressDlg. */
    @Test
    public void checkoutPrefillsAndPricesCouriers() {
        UserOrderReviewActivity review = checkout("Noa", "5678");
        assertEquals("Noa", text(review, R.id.ed_first_name));
        assertEquals("United States", text(review, R.id.tv_countries));
        assertEquals("+1", text(review, R.id.ed_phone_prefix));
        assertEquals("New York", ((Spinner) review.findViewById(R.id.spn_state)).getSelectedItem());
        // The default courier charges 12.50, so the amount to pay is 61.00 + 12.50 = 73.50.
        assertEquals("12.50$", text(review, R.id.tv_delivery_charge_price));
        assertEquals("73.50$", text(review, R.id.tv_you_pay_price));
        assertTrue(text(review, R.id.tv_expected_date).matches("Expected delivery: \\d\\d/\\d\\d/\\d{4}"));
        assertEquals("$61.00", text(review, R.id.tv_total_price)); // the review puts the currency first

        app.click(review.findViewById(R.id.top_tab_2));
        RecyclerView couriers = review.findViewById(R.id.rv_courier);
        app.click(couriers.findViewHolderForAdapterPosition(1).itemView); // free pick-up, was 6.00
        // Choosing the free courier brings the amount to pay down to the cart's 61.00 and shows
        // "Free" as the delivery charge.
        AppRunner.waitFor(() -> text(review, R.id.tv_you_pay_price).equals("61.00$"));
        assertEquals("Free", text(review, R.id.tv_delivery_charge_price));
        // The promotion label shows on the free courier's row.
        assertEquals(View.VISIBLE, couriers.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_product_promotion).getVisibility());

        app.click(review.findViewById(R.id.tv_countries));
        Dialog countries = ShadowDialog.getLatestDialog();
        assertTrue(countries instanceof CountryAutoCompleteDlg);
        ((EditText) countries.findViewById(R.id.ed_input_country)).setText("an"); // Japan has no courier
        RecyclerView list = countries.findViewById(R.id.rv_countries);
        // Typing filters the list; idling lets the filter finish before the count is read.
        AppRunner.idle();
        assertEquals(1, list.getAdapter().getItemCount());
        app.click(list.findViewHolderForAdapterPosition(0).itemView);
        // Picking the one country left reloads the states and couriers, and its single courier
        // costs 20.00, so the amount to pay is 61.00 + 20.00 = 81.00.
        AppRunner.waitFor(() -> text(review, R.id.tv_you_pay_price).equals("81.00$"));
        assertEquals("Canada", text(review, R.id.tv_countries));
        assertEquals("Ontario", ((Spinner) review.findViewById(R.id.spn_state)).getSelectedItem());
        assertEquals(1, couriers.getAdapter().getItemCount());

        app.click(review.findViewById(R.id.top_tab_3));
        // The summary tab joins the address fields, one per line, with the phone prefix written
        // before the number.
        assertEquals("Noa Levi\n12 Harbor Road\n12345 Springfield\nCanada\nnoa@example.com\n+15550142",
                text(review, R.id.tv_shipping_and_billing_address));

        ShipAddressInfo[] saved = new ShipAddressInfo[1];
        AddressDlg address = new AddressDlg(review, addr -> saved[0] = addr);
        address.show();
        // The dialog fills its countries spinner asynchronously; until that adapter is set, the
        // prefilled fields may not be there yet.
        AppRunner.waitFor(() -> ((Spinner) address.findViewById(R.id.spn_countries)).getAdapter() != null);
        assertEquals("Noa", text(address.findViewById(R.id.rootView), R.id.edt_first_name));
        ((EditText) address.findViewById(R.id.edt_email)).setText("noa@example");
        address.findViewById(R.id.button_apply).performClick();
        // An e-mail whose domain has no dot is refused with a toast, and the dialog waits for
        // another try.
        assertEquals("The email address is not valid.", ShadowToast.getTextOfLatestToast());
        ((EditText) address.findViewById(R.id.edt_email)).setText("noa.levi@example.com");
        address.findViewById(R.id.button_apply).performClick();
        AppRunner.waitFor(() -> saved[0] != null);
        // A saved address comes back with the id the server gave it.
        assertTrue(saved[0].id > 0);
        JsonArray kept = StubServer.state().getAsJsonObject("cart").getAsJsonObject("addresses").getAsJsonArray("u-noa-guid");
        // The server adds the new address at the end of the user's list, so the last entry holds
        // the corrected e-mail.
        assertEquals("noa.levi@example.com", kept.get(kept.size() - 1).getAsJsonObject().get("email").getAsString());
    }

    /** J25: leaving the address tab checks a missing first name, then missing fields, then the e-mail. */
    @Test
    public void checkoutValidatesTheAddress() {
        UserOrderReviewActivity review = checkout("Lior", "2468");
        View next = review.findViewById(R.id.btn_proceed_to_delivery_option);
        app.click(next);
        // With an empty first name, the first check speaks before any other field is looked at.
        assertEquals("Please enter your first name.", shownMessage(null));
        set(review, R.id.ed_first_name, "Lior");
        app.click(next);
        // With the first name set but other fields empty, the general message appears.
        assertEquals("Please fill in all the details.", ShadowToast.getTextOfLatestToast());
        fillAddress(review, "Lior", "lior(at)example.com");
        app.click(next);
        assertEquals("The email address is not valid.", ShadowToast.getTextOfLatestToast());
        // Until the e-mail passes, the delivery tab stays hidden, so the user cannot move on.
        assertEquals(View.GONE, review.findViewById(R.id.top_tab_delivery).getVisibility());
        set(review, R.id.ed_email, "lior@example.com");
        app.click(next);
        // With every check passed, the same button shows the delivery tab.
        assertEquals(View.VISIBLE, review.findViewById(R.id.top_tab_delivery).getVisibility());
    }

    /** J26: Dana (free orders) places the cart through the three tabs; the order is kept and OrderSuccessActivity shows. */
    @Test
    public void freeOrderReachesOrderSuccess() {
        UserOrderReviewActivity review = checkout("Dana", "1234");
        fillAddress(review, "Dana", "dana@example.com");
        app.click(review.findViewById(R.id.btn_proceed_to_delivery_option));
        app.click(review.findViewById(R.id.btn_proceed_to_order_review));
        View offer = review.findViewById(R.id.btn_make_an_offer);
        // A user with free orders gets the offer button, and the Braintree layout is hidden.
        assertEquals(View.VISIBLE, offer.getVisibility());
        assertEquals(View.GONE, review.findViewById(R.id.ll_custom_pay_pal_via_braintree).getVisibility());
        // Placing the order sends a request and then opens OrderSuccessActivity, so the test steps
        // the app until that screen is current.
        Activity done = settleUntil(app.click(offer), () -> app.current instanceof OrderSuccessActivity);
        assertTrue(done instanceof OrderSuccessActivity);
        assertEquals("Congratulations!", text(done, R.id.tv_title));
        JsonObject state = StubServer.state().getAsJsonObject("cart");
        // The order empties the user's server cart and is kept with status "free" and the address
        // just typed.
        assertEquals(0, state.getAsJsonObject("carts").getAsJsonArray("u-dana-guid").size());
        JsonObject order = state.getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("free", order.get("status").getAsString());
        assertEquals("Dana", order.getAsJsonObject("address").get("firstName").getAsString());
    }

    /** J26: paying before a courier has loaded asks for the details; a free order the server refuses (cart emptied meanwhile) keeps the checkout open. */
    @Test
    public void payWithoutCourierOrRefusedFreeOrderStaysOpen() throws Exception {
        login("Dana", "1234");
        // A paused executor holds every AsyncTask until runAll, so the test decides which requests
        // have answered.
        PausedExecutorService network = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(network); // requests go out only when run
        UserOrderReviewActivity review = Robolectric.buildActivity(UserOrderReviewActivity.class).setup().get();
        fillAddress(review, "Dana", "dana@example.com");
        for (int i = 0; i < 2; i++) {
            network.runAll(); // the last address, then the countries; not yet the couriers
            AppRunner.idle();
        }
        // With no courier loaded yet, paying stops at the missing-details toast before any request
        // goes out.
        review.findViewById(R.id.btn_make_an_offer).performClick();
        AppRunner.idle();
        assertEquals("Please fill in all the details.", ShadowToast.getTextOfLatestToast());
        // Removing the override sends later tasks to the normal executor, and runAll releases the
        // requests still held, including the couriers.
        ShadowPausedAsyncTask.overrideExecutor(null);
        network.runAll();

        AppRunner.waitFor(() -> !text(review, R.id.tv_you_pay_price).isEmpty());
        // Each server cart line is deleted directly through DeleteCartTask, so the server's cart
        // is empty while the checkout screen still shows the old lines.
        for (JsonElement line : serverCart("u-dana-guid")) {
            new DeleteCartTask(review, new JSONObject().put("id", line.getAsJsonObject().get("id").getAsLong())
                    .put("uguid", "u-dana-guid"), false, ok -> { }).execute();
        }
        AppRunner.waitFor(() -> serverCart("u-dana-guid").size() == 0);
        review.findViewById(R.id.btn_make_an_offer).performClick();
        // The server refuses a free order for an empty cart; the checkout stays open, and no order
        // is stored.
        AppRunner.waitFor(() -> "Payment failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(review.isFinishing());
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, StubServer.state().getAsJsonObject("cart").getAsJsonArray("orders").size());
    }

    /** J26: Lior's bad Braintree token disables its button (no crash); the card button opens the server's card page. */
    @Test
    public void creditCardPageInTheDialog() throws Exception {
        UserOrderReviewActivity review = checkout("Lior", "2468");
        assertFalse(review.isFinishing());
        // The user's Braintree token cannot be used, so the Braintree button is disabled but the
        // screen stays open.
        assertFalse(review.findViewById(R.id.btn_pay_pal_via_braintree).isEnabled());
        fillAddress(review, "Lior", "lior@example.com");
        app.click(review.findViewById(R.id.top_tab_3));
        app.click(review.findViewById(R.id.btn_place_order_with_credit_card));
        AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PaymentMethodDlg);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("Select a payment method", text(pay.findViewById(R.id.rootView), R.id.tv_title));
        WebView web = pay.findViewById(R.id.web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        // The card page's URL carries the user's uguid, and the test reads only its start.
        assertTrue(url, url.startsWith(StubServer.base() + "api/store/credit-card.php?uguid=u-lior-guid"));
        assertTrue(fetch(url).contains("Lior: 27.50$")); // 3 x 5.00 + courier 12.50
        // Telling the web client that the payment-cancel page has finished closes the payment
        // dialog, and the review screen stays open.
        shadowOf(web).getWebViewClient().onPageFinished(web, StubServer.base() + "api/store/payment-cancel.php");
        assertFalse(pay.isShowing());
        assertFalse(review.isFinishing());
    }

    /** J26: Noa's Braintree drop-in ends cancelled, a nonce the billing stand-in never issued is refused, PayPal too. */
    @Test
    public void braintreeAndPayPalEndUnpaid() {
        UserOrderReviewActivity review = checkout("Noa", "5678");
        View card = review.findViewById(R.id.btn_pay_pal_via_braintree);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(View.GONE, review.findViewById(R.id.btn_place_order_with_credit_card).getVisibility());
        // With no nonce set up, the drop-in ends cancelled, which shows the cancel toast.
        settleUntil(app.click(card), () -> "Payment canceled".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Payment canceled", ShadowToast.getTextOfLatestToast());

        // The next drop-in completes with a nonce the server never issued, so the charge must be
        // refused.
        DropInActivity.completeNextWithNonceForTest(new PayPalAccountNonce("fake-card-nonce", ""));
        settleUntil(app.click(card), () -> ShadowToast.getTextOfLatestToast().startsWith("Payment failed"));
        // The refused amount 73.5 is the cart's 61.00 plus the 12.50 courier.
        assertEquals("Payment failed\nThe payment method nonce fake-card-nonce was not issued by the payment provider;"
                + " 73.5 not charged.", ShadowToast.getTextOfLatestToast());

        app.click(review.findViewById(R.id.ll_custom_pay_pal_via_braintree));
        // Tapping the PayPal layout disables the Braintree button while the PayPal flow runs.
        AppRunner.waitFor(() -> !card.isEnabled());
        assertFalse(card.isEnabled());
        // deliverNonceForTest returns true once the nonce has been handed to the waiting PayPal
        // flow.
        assertTrue(BraintreeFragment.deliverNonceForTest(new PayPalAccountNonce("fake-paypal-nonce", "noa@example.com")));
        AppRunner.waitFor(() -> ShadowToast.getTextOfLatestToast().contains("fake-paypal-nonce"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Payment failed\nThe payment method nonce fake-paypal-nonce"));
        assertFalse(review.isFinishing());
        JsonObject state = StubServer.state().getAsJsonObject("cart");
        assertEquals(0, state.getAsJsonArray("orders").size());
        // After all three attempts there is still no order, and both cart lines remain on the
        // server.
        assertEquals(2, state.getAsJsonObject("carts").getAsJsonArray("u-noa-guid").size());
    }

    /** J26: Noa pays by card with a nonce the test issued to the server: the order is kept paid, the cart emptied. */
    @Test
    public void braintreeChargesANonceTheTestIssued() {
        UserOrderReviewActivity review = checkout("Noa", "5678");
        // StubServer.issueNonce records the nonce on the server's side, so this time the charge is
        // accepted.
        DropInActivity.completeNextWithNonceForTest(new PayPalAccountNonce(StubServer.issueNonce(), ""));
        Activity done = settleUntil(app.click(review.findViewById(R.id.btn_pay_pal_via_braintree)), () -> app.current instanceof OrderSuccessActivity);
        assertTrue(done instanceof OrderSuccessActivity);
        JsonObject state = StubServer.state().getAsJsonObject("cart");
        assertEquals(0, state.getAsJsonObject("carts").getAsJsonArray("u-noa-guid").size());
        // The kept order is marked paid and the user's cart is emptied.
        assertEquals("paid", state.getAsJsonArray("orders").get(0).getAsJsonObject().get("status").getAsString());
    }

    // ---- helpers ----

    private UserCartActivity cartOf(String name, String code) {
        // Logs in through the login screen, then opens the cart from whichever activity is now
        // current.
        login(name, code);
        UserCartActivity cart = (UserCartActivity) app.open(new Intent(app.current, UserCartActivity.class));
        // Waits until the list shows at least one row, which happens only after the server's cart
        // has arrived.
        AppRunner.waitFor(() -> ((RecyclerView) cart.findViewById(R.id.recycler_view)).getChildCount() > 0);
        return cart;
    }

    /**
     * Checks out from a freshly opened cart, then waits until the amount to pay is filled, which
     * needs the address, countries and couriers to have loaded.
     */
    private UserOrderReviewActivity checkout(String name, String code) {
        UserCartActivity cart = cartOf(name, code);
        UserOrderReviewActivity review = (UserOrderReviewActivity) app.click(cart.findViewById(R.id.btn_check_out));
        AppRunner.waitFor(() -> !text(review, R.id.tv_you_pay_price).isEmpty());
        return review;
    }

    /**
     * Steps the app at most 10 times, stopping as soon as the condition holds, and returns the
     * screen the last step left current. If the condition already holds, the given screen comes
     * back unchanged.
     */
    private Activity settleUntil(Activity screen, BooleanSupplier condition) {
        for (int i = 0; i < 10 && !condition.getAsBoolean(); i++) screen = app.settle();
        return screen;
    }

    /**
     * findViewHolderForAdapterPosition finds only rows that are laid out, so position must be a
     * row the list currently shows.
     */
    private static View line(UserCartActivity cart, int position) {
        return ((RecyclerView) cart.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Fills every required field except country and state, which keep the values the checkout
     * prefilled; only the first name and e-mail vary between tests.
     */
    private static void fillAddress(Activity review, String firstName, String email) {
        set(review, R.id.ed_first_name, firstName);
        set(review, R.id.ed_last_name, "Ben");
        set(review, R.id.ed_email, email);
        set(review, R.id.ed_address, "3 Elm Street");
        set(review, R.id.ed_city, "Springfield");
        set(review, R.id.ed_postal, "54321");
        set(review, R.id.ed_phone, "5550199");
    }

    private static void set(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /**
     * Reads a view's text from an activity; the overload below does the same from any root view,
     * such as a dialog's.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The user's cart lines as the server holds them, read from the "carts" object under "cart" in
     * StubServer's state.
     */
    private static JsonArray serverCart(String uguid) {
        return StubServer.state().getAsJsonObject("cart").getAsJsonObject("carts").getAsJsonArray(uguid);
    }

    /**
     * Downloads the whole response body as UTF-8 text; try-with-resources closes the stream even
     * when reading fails.
     */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
