package com.obdato.codescanner;

import static com.obdato.codescanner.HistoryActivityTest.code;
import static com.obdato.codescanner.HistoryActivityTest.idle;
import static com.obdato.codescanner.HistoryActivityTest.list;
import static com.obdato.codescanner.HistoryActivityTest.openMyCodes;
import static com.obdato.codescanner.HistoryActivityTest.prefs;
import static com.obdato.codescanner.HistoryActivityTest.row;
import static com.obdato.codescanner.HistoryActivityTest.store;
import static com.obdato.codescanner.HistoryActivityTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The code details popup of My codes (job 6): ExampleAdapter.showCodeDetails and its actions. */
@RunWith(RobolectricTestRunner.class)
public class CodeDetailsTest {

    private static AlertDialog openPopup(RecyclerView list, int position) {
        row(list, position).performClick();
        idle();
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        return popup;
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Presses the positive button of the dialog on top (Connect, Delete, OK). */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A tap on a Wi-Fi row shows type, text and image; its Wi-Fi button joins the network, open or protected. */
    @Test
    public void popupShowsTheCodeAndJoinsItsWifi() {
        store(Arrays.asList(code("WIFI:S:net;P:pw;;", BarcodeFormat.QR_CODE, "home"),
                code("WIFI:S:open;;", BarcodeFormat.QR_CODE, "")), new ArrayList<>());
        RecyclerView scanned = list(openMyCodes().get(), 0);
        AlertDialog popup = openPopup(scanned, 0);

        assertEquals("Wi-Fi", text(popup, R.id.popup_code_type));
        assertEquals("Network name (SSID): net\nPassword: pw", text(popup, R.id.textView_codeText));
        assertEquals("home", text(popup, R.id.popup_description));
        ImageView image = popup.findViewById(R.id.imageView_popup);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());

        popup.findViewById(R.id.fab_wifi_saved).performClick();
        idle();
        confirm();
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> networks = wifi.getConfiguredNetworks();
        assertEquals(1, networks.size());
        assertEquals("\"net\"", networks.get(0).SSID);
        assertTrue(networks.get(0).allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));

        // a code without a password joins an open network, with no key
        popup.dismiss();
        openPopup(scanned, 1).findViewById(R.id.fab_wifi_saved).performClick();
        idle();
        confirm();
        WifiConfiguration open = wifi.getConfiguredNetworks().get(1);
        assertEquals("\"open\"", open.SSID);
        assertTrue(open.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertFalse(open.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
    }

    /**
     * Share writes the code image to cache/images and sends it as a PNG through the app's
     * FileProvider (native graphics, so that the written bytes are real image data).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareSendsTheImageThroughTheFileProvider() throws Exception {
        store(Arrays.asList(code("hello world", BarcodeFormat.QR_CODE, "")), new ArrayList<>());
        HistoryActivity activity = openMyCodes().get();
        AlertDialog popup = openPopup(list(activity, 0), 0);

        popup.findViewById(R.id.popup_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.obdato.codescanner.fileprovider", uri.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("image/png", send.getType());
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(new File(activity.getCacheDir(), "images/image.png"))) {
            assertEquals(4, in.read(head));
        }
        assertEquals("the shared image.png holds PNG data", "\u0089PNG", new String(head, StandardCharsets.ISO_8859_1));
    }

    /**
     * A confirmed delete removes the code from the list and from the preferences file at once; an
     * edited description is stored when the user leaves My codes, and the popup keeps its image.
     */
    @Test
    public void deletionAndEditedDescriptionArePersisted() {
        store(Arrays.asList(code("first", BarcodeFormat.QR_CODE, ""), code("second", BarcodeFormat.QR_CODE, "")),
                new ArrayList<>());
        ActivityController<HistoryActivity> history = openMyCodes();
        RecyclerView scanned = list(history.get(), 0);

        AlertDialog popup = openPopup(scanned, 1);
        popup.findViewById(R.id.popup_delete).performClick();
        idle();
        confirm();
        assertFalse(popup.isShowing());
        assertEquals(1, scanned.getAdapter().getItemCount());
        List<MyTemplate> stored = stored("templates_saves");
        assertEquals(1, stored.size());
        assertEquals("first", stored.get(0).getCodeText());

        popup = openPopup(scanned, 0);
        popup.findViewById(R.id.popup_description).performClick();
        idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText_createDescription)).setText("my note");
        confirm();
        assertEquals("my note", text(popup, R.id.popup_description));
        // the row is drawn again; a tap on the popup's image still zooms the popup's own code
        idle();
        Bitmap shown = ((BitmapDrawable) ((ImageView) popup.findViewById(R.id.imageView_popup)).getDrawable()).getBitmap();
        popup.findViewById(R.id.imageView_popup).performClick();
        idle();
        ImageView zoomed = ShadowDialog.getLatestDialog().findViewById(R.id.imageView_zoom);
        assertEquals((int) (shown.getWidth() * 1.2), ((BitmapDrawable) zoomed.getDrawable()).getBitmap().getWidth());
        history.pause();
        assertEquals("my note", stored("templates_saves").get(0).getDescription());
    }

    /**
     * The header rules as the popup shows them (bank transfer, InPost, barcode with its format and
     * country), and the Amazon button of a product code, which toasts an error when no app can
     * open the link.
     */
    @Test
    public void headerTitlesAndAmazonSearch() {
        prefs().edit().putBoolean("show_barcode_type", true).commit();
        store(Arrays.asList(
                code("|PL|61109010140000071219812874|000150|Firma ABC|FV 1/2024|||", BarcodeFormat.QR_CODE, ""),
                code("P|123456|7890", BarcodeFormat.QR_CODE, ""),
                code("5901234123457", BarcodeFormat.EAN_13, "")), new ArrayList<>());
        HistoryActivity activity = openMyCodes().get();
        RecyclerView scanned = list(activity, 0);

        AlertDialog popup = openPopup(scanned, 0);
        assertEquals("Bank transfer details", text(popup, R.id.popup_code_type));
        popup.dismiss();
        popup = openPopup(scanned, 1);
        assertEquals("Parcel locker code", text(popup, R.id.popup_code_type));
        popup.dismiss();

        // the row names no format; the popup adds it on its own line, then the country
        assertEquals("Barcode (Poland)", ((TextView) row(scanned, 2).findViewById(R.id.codeType)).getText().toString());
        popup = openPopup(scanned, 2);
        assertEquals("Barcode  EAN-13\n(Poland)", text(popup, R.id.popup_code_type));

        View amazon = popup.findViewById(R.id.button_amazon_saved);
        assertEquals(View.VISIBLE, amazon.getVisibility());
        amazon.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.amazon.com/s?k=5901234123457", view.getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        amazon.performClick();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
    }
}
