/*
 * Exercises MyButtonManager against a fully set-up MainActivity under Robolectric. Each test feeds
 * raw code text (MECARD, vCard, MATMSG, WIFI, SMSTO, tel, mailto, geo, plain URLs) into one
 * manager method. It then checks the returned display string, the intent the activity was asked to
 * start, or the visibility of a row of nine buttons. Started intents are read back from the
 * activity's shadow one at a time, so each action call is followed by exactly one read; otherwise
 * later assertions would see an earlier intent. A new activity and manager are built before every
 * test.
 */
package com.obdato.codescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules that turn a code's text into display text, action intents and visible buttons. */
@RunWith(RobolectricTestRunner.class)
public class MyButtonManagerTest {

    /**
     * MECARD sample with name, phone, e-mail and address: the comma in "Doe,John" comes out as a
     * space in text and contact name, and the ADR value "Main St 1" feeds the maps query.
     */
    private static final String MECARD = "MECARD:N:Doe,John;TEL:123456789;EMAIL:john@example.com;ADR:Main St 1;;";
    /**
     * vCard 3.0 sample with newline-separated fields; its TEL line carries a TYPE parameter, yet
     * the number must reach the dialer as plain "+48123".
     */
    private static final String VCARD = "BEGIN:VCARD\nVERSION:3.0\nN:Doe;John;;;\nTEL;TYPE=CELL:+48123\n"
            + "EMAIL:john@example.com\nEND:VCARD";
    /**
     * MATMSG sample whose TO, SUB and BODY fields map to the mailto address, the subject extra and
     * the text extra.
     */
    private static final String MATMSG = "MATMSG:TO:a@b.com;SUB:Hi;BODY:Hello;;";

    private MainActivity activity;
    private MyButtonManager manager;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so the manager gets a live
        // activity that can start intents.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        manager = new MyButtonManager(activity);
    }

    /**
     * Pops the oldest intent the activity asked to start, or null when none is queued; each call
     * consumes it.
     */
    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Consumes one started intent and compares its action and data URI string; if nothing was
     * started, intent is null and the first getAction call throws NullPointerException.
     */
    private void assertStarted(String action, String data) {
        Intent intent = next();
        assertEquals(action, intent.getAction());
        assertEquals(data, intent.getDataString());
    }

    // Guards the readable text shown on the main screen and in My codes for each structured kind.
    @Test
    public void formatCodeTextLabelsEachKind() {
        // Structured kinds print one field per line with a trailing space, MECARD in the order
        // name, phone, address, e-mail, and vCard as name, phone, e-mail.
        assertEquals("Doe John \n123456789 \nMain St 1 \njohn@example.com ", manager.formatCodeText(MECARD));
        assertEquals("Doe John \n+48123 \njohn@example.com ", manager.formatCodeText(VCARD));
        assertEquals("Network name (SSID): home\nPassword: secret", manager.formatCodeText("WIFI:T:WPA;S:home;P:secret;;"));
        // A WIFI code without a P field still prints the Password label, with nothing after it.
        assertEquals("Network name (SSID): home\nPassword: ", manager.formatCodeText("WIFI:S:home;;"));
        assertEquals("To: 123\nText: hi", manager.formatCodeText("SMSTO:123:hi"));
        assertEquals("To: 123", manager.formatCodeText("SMSTO:123"));
        // MATMSG separates address, subject and body with blank lines, while a mailto URI shows
        // only the address and drops its query.
        assertEquals("a@b.com\n\nHi\n\nHello", manager.formatCodeText(MATMSG));
        assertEquals("a@b.com", manager.formatCodeText("mailto:a@b.com?subject=Hi"));
        assertEquals("+48123", manager.formatCodeText("tel:+48123"));
    }

    // Guards the call, SMS, e-mail and new-contact intents and the numbers/addresses they carry.
    @Test
    public void contactActionsStartTheirIntents() {
        // Every dial target becomes a tel: URI, whether the number came from a tel: URI, from the
        // part of SMSTO between the colons or from the MECARD TEL field.
        manager.makeCall("tel:+48123");
        assertStarted(Intent.ACTION_DIAL, "tel:+48123");
        manager.makeCall("SMSTO:123:hi");
        assertStarted(Intent.ACTION_DIAL, "tel:123");
        manager.makeCall(MECARD);
        assertStarted(Intent.ACTION_DIAL, "tel:123456789");

        // For SMSTO the text after the number goes into the sms_body extra and the data is
        // rewritten to the lowercase smsto scheme; a plain sms: URI is rewritten the same way.
        manager.sendSms("SMSTO:123:hi");
        Intent sms = next();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:123", sms.getDataString());
        assertEquals("hi", sms.getStringExtra("sms_body"));
        manager.sendSms("sms:555");
        assertStarted(Intent.ACTION_SENDTO, "smsto:555");

        manager.sendEmail("mailto:a@b.com");
        assertStarted(Intent.ACTION_SENDTO, "mailto:a@b.com");
        manager.sendEmail(MATMSG);
        Intent mail = next();
        assertEquals("mailto:a@b.com", mail.getDataString());
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT));

        // The insert intent targets raw contacts by MIME type and carries phone, e-mail, and the
        // name with its comma turned into a space; SMS codes supply only a phone.
        manager.addContact(MECARD);
        Intent contact = next();
        assertEquals(Intent.ACTION_INSERT, contact.getAction());
        assertEquals(ContactsContract.RawContacts.CONTENT_TYPE, contact.getType());
        assertEquals("123456789", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("john@example.com", contact.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        assertEquals("Doe John", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
        manager.addContact("SMSTO:123:hi");
        assertEquals("123", next().getStringExtra(ContactsContract.Intents.Insert.PHONE));
        // "sms:555" shows the contact button too, and the contact gets the number 555
        manager.addContact("sms:555");
        assertEquals("555", next().getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    // Guards the maps and browser links and the search URL of every engine with its phrases.
    @Test
    public void webActionsBuildTheirUrls() {
        // A geo URI becomes a maps query with its coordinates and without the z zoom part, an
        // existing maps URL passes through unchanged, and a MECARD uses its ADR value over http
        // with the space left unencoded.
        manager.searchOnGoogleMaps("geo:52.2,21.0?z=10");
        assertStarted(Intent.ACTION_VIEW, "https://maps.google.com/maps?q=52.2,21.0");
        manager.searchOnGoogleMaps("https://maps.google.com/maps?q=Warsaw");
        assertStarted(Intent.ACTION_VIEW, "https://maps.google.com/maps?q=Warsaw");
        manager.searchOnGoogleMaps(MECARD);
        assertStarted(Intent.ACTION_VIEW, "http://maps.google.com/maps?q=Main St 1");

        manager.openInBrowser("example.com");
        assertStarted(Intent.ACTION_VIEW, "http://example.com");
        manager.openInBrowser("MECARD:N:Doe;URL:example.org;;");
        assertStarted(Intent.ACTION_VIEW, "http://example.org");

        // The custom engine reads this static field, so it is set before the loop that reaches the
        // "own_1" key.
        MainActivity.CUSTOM_BUTTON_URL_1 = "https://example.org/find?q=";
        String[][] engines = {{MainActivity.GOOGLE, "https://www.google.com/search?q="},
                {MainActivity.BING, "https://www.bing.com/?q="}, {MainActivity.YAHOO, "https://search.yahoo.com/search?q="},
                {MainActivity.DUCK, "https://duckduckgo.com/?q="}, {MainActivity.YANDEX, "https://yandex.com/search/?text="},
                {"own_1", "https://example.org/find?q="}};
        for (String[] engine : engines) {
            manager.searchOnGoogle("abc", engine[0]);
            assertStarted(Intent.ACTION_VIEW, engine[1] + "abc");
        }

        String google = "https://www.google.com/search?q=";
        // Phone codes search for the phrase "Phone number: " plus the number, while e-mail codes,
        // mailto or MATMSG, search the bare address.
        manager.searchOnGoogle("SMSTO:123:hi", MainActivity.GOOGLE);
        assertEquals(google + "Phone number: 123", next().getDataString());
        manager.searchOnGoogle("tel:555", MainActivity.GOOGLE);
        assertEquals(google + "Phone number: 555", next().getDataString());
        manager.searchOnGoogle("mailto:a@b.com", MainActivity.GOOGLE);
        assertEquals(google + "a@b.com", next().getDataString());
        manager.searchOnGoogle(MATMSG, MainActivity.GOOGLE);
        assertEquals(google + "a@b.com", next().getDataString());
        // A pipe-delimited code in this form is searched as a fixed phrase instead of its own
        // text.
        manager.searchOnGoogle("P|1234567890|X", MainActivity.GOOGLE);
        assertEquals(google + "InPost", next().getDataString());
        // Empty text starts no intent, so the queue stays empty and next() returns null.
        manager.searchOnGoogle("", MainActivity.GOOGLE);
        assertNull(next());
    }

    // Fault guard: vCard fields reach the actions as written, without the line break after them
    // and with the scheme of a URL.
    @Test
    public void vCardFieldsReachTheActionsAsWritten() {
        manager.makeCall(VCARD);
        assertStarted(Intent.ACTION_DIAL, "tel:+48123");
        manager.openInBrowser("BEGIN:VCARD\nVERSION:3.0\nN:Doe;John;;;\nURL:https://example.com\nEND:VCARD");
        assertStarted(Intent.ACTION_VIEW, "https://example.com");
    }

    // Guards which action buttons each kind of code shows.
    @Test
    public void showActionButtonsPicksButtonsForTheCode() {
        // google, call, sms, email, contact, wifi, maps, browser, own
        ImageButton[] b = new ImageButton[9];
        // The nine buttons follow the order in the comment above; assertVisible refers to them by
        // that index.
        for (int i = 0; i < b.length; i++) {
            b[i] = new ImageButton(activity);
        }
        // WIFI shows only the wifi button, tel shows call, SMS, contact and own but no search
        // button, geo shows only maps, a URL shows search and browser, and MECARD shows search,
        // call, SMS, e-mail, contact and maps.
        assertVisible(b, MainActivity.GOOGLE, "WIFI:S:home;P:secret;;", 5);
        assertVisible(b, MainActivity.BING, "tel:123", 1, 2, 4, 8);
        assertVisible(b, MainActivity.GOOGLE, "geo:52.2,21.0", 6);
        assertVisible(b, MainActivity.GOOGLE, "https://example.com", 0, 7);
        assertVisible(b, MainActivity.GOOGLE, MECARD, 0, 1, 2, 3, 4, 6);
    }

    /**
     * Passes all nine buttons to showActionButtons, then requires the listed indices to be VISIBLE
     * and every other button GONE, not INVISIBLE; a failure message names the code and the button
     * index.
     */
    private void assertVisible(ImageButton[] b, String engine, String code, int... visible) {
        manager.showActionButtons(engine, code, b[0], b[1], b[2], b[3], b[4], b[5], b[6], b[7], b[8]);
        int[] expected = new int[b.length];
        java.util.Arrays.fill(expected, View.GONE);
        for (int v : visible) {
            expected[v] = View.VISIBLE;
        }
        for (int i = 0; i < b.length; i++) {
            assertEquals(code + " button " + i, expected[i], b[i].getVisibility());
        }
    }
}
