/*
 * Exercises the wedding invitation, guest statistics, guest lists, SMS invitations and contact
 * import against StubServer. The server state is reset before each test. Each flow logs in as Noa,
 * opens a screen with an Intent or by clicking from the statistics screen, and waits for its data
 * to load. The test then drives the UI and checks three things: the screens, the SMS shadow's last
 * message, and the JSON that StubServer holds. The helpers at the bottom read JSON users and
 * guests by name or id, and read texts from activities or rows. They also register a contacts
 * provider that the invite screen queries.
 */
package com.solrovia.mixstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solrovia.mixstudio.activity.*;
import com.solrovia.mixstudio.start.AppRunner;
import com.solrovia.mixstudio.stub.StubServer;
import com.solrovia.mixstudio.view.EditableText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** J27-J31: the invitation, the guest statistics and lists, SMS invitations, guests from contacts. */
public class GuestsTest extends StudioTest {
    @Before
    public void seed() {
        // Every test starts from the seeded state, so counts such as the 5 guests and the number
        // of SMS reports do not carry over between tests.
        StubServer.reset();
    }

    /** J27: the invitation's fields come from the saved login; edited (date by the picker), saved and read back. */
    @Test
    public void invitationEditedSavedAndReadBack() {
        login("Noa", "5678");
        Activity screen = openFilled();
        // The screen shows dates as M/d/yyyy. Its text box is disabled, so the date can only be
        // changed through the picker.
        assertEquals("9/14/2025", field(screen, R.id.tv_date));
        assertEquals("Olive Garden Hall", field(screen, R.id.tv_place_name));
        assertFalse(((EditableText) screen.findViewById(R.id.tv_date)).findViewById(R.id.tv_text).isEnabled());

        app.click(screen.findViewById(R.id.v_date_picker));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so (2026, 4, 3) is 3 May. It shows as 5/3/2026 and is
        // stored on the server as 03/05/2026.
        picker.updateDate(2026, 4, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        assertEquals("5/3/2026", field(screen, R.id.tv_date));
        ((EditableText) screen.findViewById(R.id.tv_couple_name)).setText("Noa & Dan");
        ((EditText) screen.findViewById(R.id.edt_main_text)).setText("Come dance with us.");
        app.click(screen.findViewById(R.id.btn_save));
        assertTrue(AppRunner.waitFor(screen::isFinishing));
        // The screen finishes only after the save answers, so the waitFor makes the toast and
        // server checks follow the save.
        assertEquals("The invitation was saved.", ShadowToast.getTextOfLatestToast());

        JsonObject noa = user("Noa");
        assertEquals("03/05/2026", noa.get("dateWed").getAsString());
        assertEquals("Noa & Dan", noa.get("invCoupleName").getAsString());
        assertEquals("Olive Garden Hall", noa.get("invPlace").getAsString());
        Activity again = openFilled();
        assertEquals("5/3/2026", field(again, R.id.tv_date));
        assertEquals("Noa & Dan", field(again, R.id.tv_couple_name));
        assertEquals("Come dance with us.", ((EditText) again.findViewById(R.id.edt_main_text)).getText().toString());

        app.click(again.findViewById(R.id.btn_preview));
        // Preview opens the invitation page on the stub server, built from the user's id string.
        assertEquals(StubServer.base() + "invitation/u-noa-guid", last(app.outside).getDataString());
    }

    /** J27: without saved credentials nothing is loaded: hints, and today's date. */
    @Test
    public void invitationWithoutSavedLoginKeepsHints() {
        // Only the home screen is opened, with no login, so the invitation has no saved user to
        // load from.
        home();
        Activity screen = app.open(new Intent(RuntimeEnvironment.getApplication(), InviteSettingActivity.class));
        EditText couple = ((EditableText) screen.findViewById(R.id.tv_couple_name)).findViewById(R.id.tv_text);
        assertEquals("", couple.getText().toString());
        assertEquals(t("txtCoupleNames"), couple.getHint().toString());
        // With nothing loaded, the date field falls back to today, formatted the same M/d/yyyy
        // way.
        assertEquals(new java.text.SimpleDateFormat("M/d/yyyy").format(new java.util.Date()), field(screen, R.id.tv_date));
    }

    /** J27: the couple photo: a cancelled pick says so; a picked one is cropped to a file, shown and uploaded. */
    @Test
    public void couplePhotoPickedCroppedUploaded() throws Exception {
        login("Noa", "5678");
        Activity screen = openFilled();
        app.click(screen.findViewById(R.id.iv_couple_image));
        Intent pick = last(app.outside);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A cancelled pick only shows a toast, and the same pick intent can be answered again
        // afterwards.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("You haven't picked Image", ShadowToast.getTextOfLatestToast());

        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        app.settle();
        Intent crop = last(app.outside);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop intent names its output file. The test writes an 8x8 magenta PNG there, as a
        // crop app would, and keeps its bytes for the comparison.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        byte[] bytes = Files.readAllBytes(cropped.toPath());

        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
        String seedUrl = StubServer.base() + "photos/noa_couple.jpg";
        // After the crop result, the upload is done once the cropped file is deleted. The new URL
        // must differ from the seeded one, and it must serve exactly the bytes that were written.
        assertTrue(AppRunner.waitFor(() -> !cropped.exists()));
        String url = user("Noa").get("invUserPicUrl").getAsString();
        assertFalse(url.equals(seedUrl));
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(java.util.Arrays.equals(bytes, in.readAllBytes()));
        }
        assertEquals("The image was uploaded.", ShadowToast.getTextOfLatestToast());
    }

    /** J28: the counts come from the guests; the top bar shares the list, the rows open their screens. */
    @Test
    public void statisticsFromGuests() {
        Activity stats = statistics();
        // The seed's 5 guests split as 2 responded + 2 waiting + 1 not coming. The responded
        // guests hold 3 coming and 2 maybe.
        assertEquals("5", text(stats, R.id.tv_invites_count));
        assertEquals("2", text(stats, R.id.tv_responds_count));
        assertEquals("3", text(stats, R.id.tv_responded));
        assertEquals("2", text(stats, R.id.tv_maybe));
        assertEquals("2", text(stats, R.id.tv_waitings_count));
        assertEquals("1", text(stats, R.id.tv_no_commings_count));
        assertEquals("45", text(stats, R.id.txt_days_left));
        assertEquals("87", text(stats, R.id.tv_invitation_count));

        // The top-left button shares the guest list through a chooser whose wrapped intent's text
        // is the profile's share text.
        app.click(stats.findViewById(R.id.btn_top_left));
        Intent chooser = last(app.outside);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(t("shareguestslist"), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        app.click(stats.findViewById(R.id.tv_video_tutorial));
        assertEquals(t("youtubeto"), last(app.outside).getDataString());
        assertTrue(app.click(stats.findViewById(R.id.tv_invitation_settings)) instanceof InviteSettingActivity);
    }

    /** J29: one waiting guest re-invited with the invitation link, then all of them; a guest edited from the list. */
    @Test
    public void waitingGuestsReinvitedBySms() {
        // Clicking the label's parent opens the waiting list, whose rows arrive asynchronously.
        Activity waiting = app.click(parentOf(statistics(), R.id.tv_waitings));
        assertTrue(waiting instanceof WaitingActivity);
        assertTrue(AppRunner.waitFor(() -> list(waiting, R.id.waiting_list).getChildCount() == 2));
        assertEquals(t("txtWaitingResponse") + "(2)", text(waiting, R.id.tv_title));
        View rina = list(waiting, R.id.waiting_list).getChildAt(0);
        assertEquals("Rina Katz", text(rina, R.id.tv_name));

        // Reinviting one guest opens ThanksActivity with the SMS title and the profile's
        // invitation message.
        Activity thanks = app.click(rina.findViewById(R.id.tv_reinvite));
        assertEquals(t("txtInviteTitleSMS"), text(thanks, R.id.tv_title));
        assertEquals("Noa and Daniel are getting married! Please confirm here:", text(thanks, R.id.edt_text));
        send(thanks);
        // The shadow keeps only the last message sent. For a single guest that is the invitation
        // link with the guest's suffix, and the report has type 1 with that one phone.
        assertSms("+15550103", StubServer.base() + "invitation/u-noa-guid?guest=g3");
        assertReport(1, "+15550103");

        // The header's reinvite sends to every waiting guest. The report lists both phones in
        // order, and the last SMS, to +15550104, carries the plain message.
        Activity all = app.click(waiting.findViewById(R.id.tv_reinvite));
        send(all);
        assertSms("+15550104", "Noa and Daniel are getting married! Please confirm here:");
        assertReport(1, "+15550103", "+15550104");
    }

    /** J30: responded guests' counts; a reminder with an edited text; thanks left without sending. */
    @Test
    public void respondedCountsRemindAndThanks() {
        Activity responded = app.click(parentOf(statistics(), R.id.tv_responds));
        assertTrue(responded instanceof RespondedActivity);
        assertTrue(AppRunner.waitFor(() -> list(responded, R.id.responded_list).getChildCount() == 2));
        assertEquals("3", text(responded, R.id.tv_comming_count));
        assertEquals("2", text(responded, R.id.tv_maybe_count));
        assertEquals(t("txtResponded") + "(2)", text(responded, R.id.tv_title));
        View eli = list(responded, R.id.responded_list).getChildAt(1);
        // The second row holds 1 coming and 2 maybe.
        assertEquals("1", text(eli, R.id.tv_comming));
        assertEquals("2", text(eli, R.id.tv_maybe));

        Activity remind = app.click(responded.findViewById(R.id.tv_remind));
        assertEquals(t("txtRemindTitleSMS"), text(remind, R.id.tv_title));
        ((EditText) remind.findViewById(R.id.edt_text)).setText("See you Sunday!");
        send(remind);
        assertSms("+15550102", "See you Sunday!");
        assertReport(2, "+15550101", "+15550102");

        // Clearing the last message lets the assertNull below prove that leaving the thanks screen
        // sent nothing.
        sms().clearLastSentTextMessageParams();
        Activity thanks = app.click(responded.findViewById(R.id.tv_say_thanks));
        assertEquals("Thank you for celebrating with us! Noa and Daniel", text(thanks, R.id.edt_text));
        thanks.onBackPressed();
        assertTrue(app.settle() instanceof RespondedActivity);
        assertNull(sms().getLastSentTextMessageParams());
        // Only the reminder's report exists, since the state was reset before this test.
        assertEquals(1, guests().getAsJsonArray("smsReports").size());
    }

    /** The SMS text is held to 100 characters: an edit past that is undone. */
    @Test
    public void smsTextKeptToHundredCharacters() {
        // Type 3 with empty phone and URL lists opens the SMS screen with no one to send to, just
        // to test the text box.
        EditText edit = app.open(new Intent(RuntimeEnvironment.getApplication(), ThanksActivity.class).putExtra("type", 3)
                .putStringArrayListExtra("phones", new ArrayList<>()).putStringArrayListExtra("urls", new ArrayList<>()))
                .findViewById(R.id.edt_text);
        // Builds 100 'x' characters. Appending a 101st leaves the text unchanged.
        String hundred = new String(new char[100]).replace('\0', 'x');
        edit.setText(hundred);
        assertEquals(hundred, edit.getText().toString());
        edit.append("y");
        assertEquals(hundred, edit.getText().toString());
    }

    /** J31: a waiting guest edited and saved keeps the status. */
    @Test
    public void guestEditedAndSaved() {
        Activity waiting = app.click(parentOf(statistics(), R.id.tv_waitings));
        assertTrue(AppRunner.waitFor(() -> list(waiting, R.id.waiting_list).getChildCount() == 2));
        Activity edit = app.click(list(waiting, R.id.waiting_list).getChildAt(0).findViewById(R.id.iv_edit));
        assertTrue(edit instanceof EditGuestActivity);
        // The edit screen opens on the first waiting guest, whose phone is +15550103.
        assertEquals("+15550103", field(edit, R.id.edt_phone));
        ((EditableText) edit.findViewById(R.id.edt_name)).setText("Rina Katz-Levi");
        ((EditableText) edit.findViewById(R.id.edt_comming)).setText("3");
        ((EditableText) edit.findViewById(R.id.edt_maybe)).setText("");
        assertTrue(app.click(edit.findViewById(R.id.btn_save)) instanceof WaitingActivity);
        assertEquals("The guest was saved.", ShadowToast.getTextOfLatestToast());

        JsonObject rina = guest(3);
        assertEquals("Rina Katz-Levi", rina.get("name").getAsString());
        assertEquals(3, rina.get("comming").getAsInt());
        assertEquals(0, rina.get("maybe").getAsInt());
        assertEquals(2, rina.get("status").getAsInt());
    }

    /** J31: contacts of the device chosen, added as waiting guests (several in bulk, one alone) and invited by SMS. */
    @Test
    public void guestsInvitedFromContacts() {
        // Registers the Contacts provider under the platform contacts authority, so the invite
        // screen's queries reach these three rows.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        for (String[] c : new String[][]{{"Zohar Paz", "+15550209"}, {"Adi Ron", "+15550201"}, {"Gil Sela", "+15550205"}}) {
            ContentValues v = new ContentValues();
            v.put(Phone.DISPLAY_NAME, c[0]);
            v.put(Phone.NUMBER, c[1]);
            RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, v);
        }
        Activity stats = statistics();
        Activity invite = app.click(parentOf(stats, R.id.tv_to_invites));
        assertTrue(invite instanceof InviteActivity);
        assertTrue(AppRunner.waitFor(() -> list(invite, R.id.contact_list).getChildCount() == 3));
        ListView contacts = list(invite, R.id.contact_list);
        // The provider sorts by name, so the rows read Adi Ron, Gil Sela, Zohar Paz. Checking rows
        // 0 and 2 picks Adi and Zohar.
        assertEquals("Adi Ron", text(contacts.getChildAt(0), R.id.cb_contact));
        contacts.getChildAt(0).findViewById(R.id.cb_contact).performClick();
        contacts.getChildAt(2).findViewById(R.id.cb_contact).performClick();
        Activity thanks = app.click(invite.findViewById(R.id.btn_invite));
        assertTrue(thanks instanceof ThanksActivity);
        // Inviting adds the chosen contacts as waiting guests (status 2) and finishes the invite
        // screen while ThanksActivity opens.
        assertTrue(invite.isFinishing());
        JsonObject zohar = guest("Zohar Paz");
        assertEquals(2, zohar.get("status").getAsInt());
        send(thanks);
        // Zohar's link uses the suffix the server gave him. The report lists Adi then Zohar, in
        // list order.
        assertSms("+15550209", StubServer.base() + "invitation/u-noa-guid?guest=" + zohar.get("postfix").getAsString());
        assertReport(1, "+15550201", "+15550209");

        Activity again = app.click(parentOf(stats, R.id.tv_to_invites));
        assertTrue(AppRunner.waitFor(() -> list(again, R.id.contact_list).getChildCount() == 3));
        // Row 1 is Gil Sela. Adding him alone gives the one-guest toast, and visitors become 5
        // seeded + 2 + 1 = 8.
        list(again, R.id.contact_list).getChildAt(1).findViewById(R.id.cb_contact).performClick();
        assertTrue(app.click(again.findViewById(R.id.btn_invite)) instanceof ThanksActivity);
        assertEquals("1 guests were added.", ShadowToast.getTextOfLatestToast());
        assertEquals("+15550205", guest("Gil Sela").get("phone").getAsString());
        assertEquals(8, guests().getAsJsonArray("visitors").size());
    }

    /** J31: the not-coming list; a deleted guest leaves it and the statistics. */
    @Test
    public void notComingGuestDeleted() {
        Activity stats = statistics();
        Activity none = app.click(parentOf(stats, R.id.tv_not_commings));
        assertTrue(none instanceof NoCommingActivity);
        assertTrue(AppRunner.waitFor(() -> list(none, R.id.no_comming_list).getChildCount() == 1));
        assertEquals("Tal Ben Ami", text(list(none, R.id.no_comming_list).getChildAt(0), R.id.tv_name));
        app.click(list(none, R.id.no_comming_list).getChildAt(0).findViewById(R.id.iv_delete));
        // Deletion is done once the title shows (0). The server then holds 5 - 1 = 4 guests.
        assertTrue(AppRunner.waitFor(() -> (t("txtNotComing") + "(0)").equals(text(none, R.id.tv_title))));
        assertEquals(0, list(none, R.id.no_comming_list).getChildCount());
        assertEquals(4, guests().getAsJsonArray("visitors").size());

        none.finish();
        assertTrue(app.settle() instanceof StatisticsActivity);
        // The statistics screen does not update by itself. The refresh button reloads it, and the
        // test waits for the not-coming count to read 0.
        app.click(stats.findViewById(R.id.btn_refresh));
        assertTrue(AppRunner.waitFor(() -> "0".equals(text(stats, R.id.tv_no_commings_count))));
        assertEquals("4", text(stats, R.id.tv_invites_count));
    }

    // ---- helpers ----

    /** A contacts provider holding phone rows as a phone's contacts app would list them. */
    public static class Contacts extends ContentProvider {
        /**
         * Rows are kept in insertion order and sorted by display name on each query.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Each row gets only the values of the first two projected columns, looked up by
            // column name. The projection therefore needs at least two columns, and columns other
            // than the inserted keys come back null.
            MatrixCursor c = new MatrixCursor(projection);
            rows.sort((a, b) -> a.getAsString(Phone.DISPLAY_NAME).compareTo(b.getAsString(Phone.DISPLAY_NAME)));
            for (ContentValues r : rows) c.newRow().add(r.get(projection[0])).add(r.get(projection[1]));
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The returned Uri ends with the new row count, for example .../1 for the first
            // insert.
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A text of the profile as the seed gives it. */
    private static String t(String key) {
        // Reads a text from the seeded photographer profile, so expectations follow the seed
        // instead of hard-coded strings.
        return StubServer.state().getAsJsonObject("photographer").get(key).getAsString();
    }

    private Activity statistics() {
        login("Noa", "5678");
        Activity stats = app.open(new Intent(RuntimeEnvironment.getApplication(), StatisticsActivity.class));
        // Waiting until the invite count reads 5 makes sure the guests have loaded before any test
        // reads the screen.
        assertTrue(AppRunner.waitFor(() -> "5".equals(text(stats, R.id.tv_invites_count))));
        return stats;
    }

    private Activity openFilled() {
        Activity screen = app.open(new Intent(RuntimeEnvironment.getApplication(), InviteSettingActivity.class));
        // An empty couple name means the saved invitation has not arrived yet.
        assertTrue(AppRunner.waitFor(() -> !field(screen, R.id.tv_couple_name).isEmpty()));
        return screen;
    }

    private void send(Activity thanks) {
        app.click(thanks.findViewById(R.id.btn_send));
        // The screen finishes only after sending, and settling brings back the screen underneath.
        assertTrue(AppRunner.waitFor(thanks::isFinishing));
        app.settle();
    }

    private static ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    private static void assertSms(String to, String text) {
        assertEquals(to, sms().getLastSentTextMessageParams().getDestinationAddress());
        assertEquals(text, sms().getLastSentTextMessageParams().getText());
    }

    /** The last bulk SMS report: its type and phones. */
    private static void assertReport(int type, String... phones) {
        JsonArray reports = guests().getAsJsonArray("smsReports");
        JsonObject report = reports.get(reports.size() - 1).getAsJsonObject();
        assertEquals(type, report.get("type").getAsInt());
        // The JSON array's text has its brackets and quotes stripped, so ["+15550103","+15550104"]
        // becomes +15550103,+15550104, matching the comma-joined phones.
        assertEquals(String.join(",", phones), report.get("phones").toString().replaceAll("[\\[\\]\"]", ""));
    }

    private static JsonObject guests() {
        return StubServer.state().getAsJsonObject("guests");
    }

    private static JsonObject guest(Object idOrName) {
        // An Integer is looked up by id and anything else by name. Both are compared as strings,
        // so 3 matches an id of 3.
        return find(guests().getAsJsonArray("visitors"), idOrName instanceof Integer ? "id" : "name", idOrName.toString());
    }

    private static JsonObject user(String name) {
        return find(StubServer.state().getAsJsonArray("users"), "name", name);
    }

    private static JsonObject find(JsonArray in, String key, String value) {
        // Returns the first element whose key matches, and fails when there is none.
        for (JsonElement e : in) if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        throw new AssertionError("No " + key + " " + value);
    }

    private static String field(Activity screen, int id) {
        // Reads the EditableText's own text, for its compound fields.
        return ((EditableText) screen.findViewById(id)).getText();
    }

    private static String text(Object root, int id) {
        // Takes either an activity or a row view, so the same lookup serves screens and list rows.
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static ListView list(Activity screen, int id) {
        return screen.findViewById(id);
    }

    private static View parentOf(Activity screen, int id) {
        // The clickable part is the label's parent row, not the label itself.
        return (View) screen.findViewById(id).getParent();
    }

    private static Intent last(List<Intent> intents) {
        // The last intent sent outside the app, such as a chooser, pick, crop or view.
        return intents.get(intents.size() - 1);
    }
}
