/*
 * Exercises MainActivity end to end under Robolectric: loading the stored lists on start,
 * navigation to each screen, scanning through ScanningActivity with a code fed in by CameraFeed,
 * and the save button for created codes. Much of the state sits in static fields of MainActivity
 * (templates_saved, templates_created, CODE_TEXT, QR_CREATED, DOUBLE_SAVE, AUTO_GOOGLE_BARCODE,
 * SEARCH_ENGINE, CODE_ALREADY_SAVED_POSITION, CODE_TO_HIGHLIGHT), which tests set directly and
 * read after each step. The lifecycle is driven by hand: main is paused while another screen runs
 * and resumed afterwards, and only then does it show the latest code.
 */
package com.obdato.codescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The application context gives both the string resources and the same preferences file the
     * app uses.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private String text(ActivityController<MainActivity> main, int id) {
        return ((TextView) main.get().findViewById(id)).getText().toString();
    }

    private boolean shown(ActivityController<MainActivity> main, int id) {
        return main.get().findViewById(id).isShown();
    }

    private String title(android.app.Dialog dialog) {
        // Reads the title through appcompat's alertTitle view id.
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** Opens the scanner from the main screen's navigation and shows the camera one code. */
    private void scan(ActivityController<MainActivity> main, String code, BarcodeFormat format) throws Exception {
        main.get().findViewById(R.id.bottom_nav_scan).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ScanningActivity.class.getName(), intent.getComponent().getClassName());
        // Main stays paused while the scanner is in front; the resume at the end is when it shows
        // the new result.
        main.pause();
        ActivityController<ScanningActivity> scanner = Robolectric.buildActivity(ScanningActivity.class, intent).setup();
        ZXingScannerView view = scanner.get().findViewById(R.id.camera_view);
        // Feeds the code and format to the opened camera; the scanner must finish right away and
        // return to main.
        CameraFeed.showCode(view, CameraFeed.openedCamera(view), code, format);
        assertTrue(scanner.get().isFinishing());
        // The scanner is paused, stopped and destroyed before main resumes, the order of a
        // finishing activity handing back.
        scanner.pause().stop().destroy();
        main.resume();
    }

    @Test
    public void startLoadsTheListsAndLeadsToEachScreen() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Both static lists exist after setup even with nothing stored.
        assertNotNull(MainActivity.templates_saved);
        assertNotNull(MainActivity.templates_created);
        // the scanner reloads the scanned list from the file: it must be there
        assertEquals("[]", context.getSharedPreferences("shared preferences", Context.MODE_PRIVATE).getString("templates_saves", null));
        // With nothing scanned yet, the type line shows the hint string.
        assertEquals(context.getString(R.string.main_screen_hint), text(main, R.id.main_code_type));
        // scan_on_app_open is not set here, so no activity starts on its own.
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        main.get().findViewById(R.id.bottom_nav_my_codes).performClick();
        assertEquals(HistoryActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        main.get().findViewById(R.id.bottom_nav_create).performClick();
        assertEquals(CreateQrCode.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        // Settings is reached through the options menu, not the bottom bar.
        shadowOf(main.get()).clickMenuItem(R.id.main_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scanOnAppOpenStartsTheScannerOnceForAQuickScan() {
        // The flag is committed before setup so MainActivity reads it while being created.
        context.getSharedPreferences("shared preferences", Context.MODE_PRIVATE).edit().putBoolean("scan_on_app_open", true).commit();
        CameraFeed.installCamera();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ScanningActivity.class.getName(), intent.getComponent().getClassName());
        // The "key" extra set to TRUE marks the automatic launch, and ScanningActivity answers it
        // with the quick-scan toast.
        assertEquals("TRUE", intent.getStringExtra("key"));

        Robolectric.buildActivity(ScanningActivity.class, intent).setup();
        assertEquals(context.getString(R.string.quick_scan), ShadowToast.getTextOfLatestToast());

        // Recreating main starts nothing, so the automatic scan fires only once rather than on
        // every create.
        main.recreate();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void scannedCodesAreShownSavedOnceAndFoundAgain() throws Exception {
        CameraFeed.installCamera();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        scan(main, "WIFI:S:home;P:secret;;", BarcodeFormat.QR_CODE);
        assertEquals(context.getString(R.string.wifi), text(main, R.id.main_code_type));
        assertEquals(context.getString(R.string.ssid) + ": home\n" + context.getString(R.string.password) + ": secret", text(main, R.id.main_code_text));
        assertNotNull(((ImageView) main.get().findViewById(R.id.main_code_image)).getDrawable());
        // A Wi-Fi code shows the Wi-Fi button and hides the search button.
        assertTrue(shown(main, R.id.main_button_wifi));
        assertFalse(shown(main, R.id.main_button_google));
        main.get().findViewById(R.id.main_button_wifi).performClick();
        // The Wi-Fi button opens a dialog titled with the connect string plus a colon.
        assertEquals(context.getString(R.string.connect_to_wifi) + ":",
                title(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();

        // the automatic web search for barcodes runs with the chosen engine
        MainActivity.AUTO_GOOGLE_BARCODE = true;
        // These statics are set before the scan, and the Bing engine gives the bing.com URL
        // checked below.
        MainActivity.SEARCH_ENGINE = MainActivity.BING;
        scan(main, "5901234123457", BarcodeFormat.EAN_13);
        // The web search starts right after the scan, with no tap.
        assertEquals("https://www.bing.com/?q=5901234123457", shadowOf(main.get()).getNextStartedActivity().getDataString());
        MainActivity.SEARCH_ENGINE = MainActivity.GOOGLE;
        // After switching back to GOOGLE, pause and resume redraw the screen, and the Google
        // button then uses the new engine.
        main.pause().resume();
        // The barcode title puts its country on a second line, in brackets.
        assertEquals(context.getString(R.string.barcode) + "\n(" + context.getString(R.string.poland) + ")", text(main, R.id.main_code_type));
        assertEquals("5901234123457", text(main, R.id.main_code_text));
        assertTrue(shown(main, R.id.main_button_google));
        main.get().findViewById(R.id.main_button_google).performClick();
        assertEquals("https://www.google.com/search?q=5901234123457", shadowOf(main.get()).getNextStartedActivity().getDataString());
        // The barcode, scanned second, sits at index 0, so new scans go to the front.
        assertEquals(2, MainActivity.templates_saved.size());
        assertEquals("5901234123457", MainActivity.templates_saved.get(0).getCodeText());

        // the same code again: not saved twice, and shown in My codes on request
        scan(main, "WIFI:S:home;P:secret;;", BarcodeFormat.QR_CODE);
        // Scanning the Wi-Fi code again keeps the count at 2 and asks instead of saving.
        assertEquals(2, MainActivity.templates_saved.size());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.you_have_this_code), title(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent history = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), history.getComponent().getClassName());
        // The Wi-Fi code is now at position 1 because the barcode went in front, and that index
        // reaches My codes through the static field.
        assertEquals(1, MainActivity.CODE_ALREADY_SAVED_POSITION);

        Robolectric.buildActivity(HistoryActivity.class, history).setup();
        // The looper is drained so that the list's highlight step runs and clears the flag.
        shadowOf(Looper.getMainLooper()).idle();
        // ExampleAdapter highlighted the row
        assertFalse(MainActivity.CODE_TO_HIGHLIGHT);
    }

    @Test
    public void createdCodeIsShownAndSavedOnceByTheSaveButton() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.bottom_nav_create).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        CreateQrCode create = Robolectric.buildActivity(CreateQrCode.class, intent).setup().get();
        ((ViewPager) create.findViewById(R.id.viewPager_create)).setCurrentItem(6);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) create.findViewById(R.id.editText_ssid_tab_wifi)).setText("office");
        ((EditText) create.findViewById(R.id.editText_password_tab_wifi)).setText("pw");
        create.findViewById(R.id.button_tab_wifi).performClick();
        assertTrue(create.isFinishing());

        main.resume();
        assertEquals(context.getString(R.string.wifi), text(main, R.id.main_code_type));
        // A created code is not saved by itself; the list stays empty until the save button is
        // pressed.
        assertTrue(MainActivity.templates_created.isEmpty());
        assertTrue(shown(main, R.id.main_button_save));
        main.get().findViewById(R.id.main_button_save).performClick();
        assertEquals(1, MainActivity.templates_created.size());
        // The created Wi-Fi string includes T:WPA ahead of the SSID and the password.
        assertEquals("WIFI:T:WPA;S:office;P:pw;;", MainActivity.templates_created.get(0).getCodeText());
        assertEquals(BarcodeFormat.QR_CODE, MainActivity.templates_created.get(0).getBarcodeFormat());
        // The button hides after one save, and the pause and resume below add no second copy and
        // leave the scanned list alone.
        assertFalse(shown(main, R.id.main_button_save));
        main.pause().resume();
        assertEquals(1, MainActivity.templates_created.size());
        assertTrue(MainActivity.templates_saved.isEmpty());
    }

    @Test
    public void aCreatedCodeSavedAlreadyIsHighlightedInTheCreatedTab() {
        // one scanned code, two created ones: the duplicate is the second created code
        context.getSharedPreferences("shared preferences", Context.MODE_PRIVATE).edit()
                .putString("templates_saves", new Gson().toJson(Arrays.asList(
                        new MyTemplate("", "scanned", 1L, BarcodeFormat.QR_CODE, "UTF-8", false))))
                .putString("templates_created", new Gson().toJson(Arrays.asList(
                        new MyTemplate("", "newer", 3L, BarcodeFormat.QR_CODE, "UTF-8", false),
                        new MyTemplate("mine", "tel:123", 2L, BarcodeFormat.QR_CODE, "UTF-8", false))))
                .commit();
        // The statics are set after setup so that the resume below shows tel:123 as a just-created
        // code.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity.CODE_TEXT = "tel:123";
        MainActivity.QR_CREATED = true;
        MainActivity.DOUBLE_SAVE = false;
        main.pause().resume();
        // tel:123 is already the second created code, so saving asks instead of adding, and the
        // count stays at 2.
        main.get().findViewById(R.id.main_button_save).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.you_have_this_code), title(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, MainActivity.templates_created.size());

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // My codes opens on tab 1, the created tab, because the duplicate was a created code.
        assertEquals(1, ((ViewPager) history.findViewById(R.id.viewPager_history)).getCurrentItem());
        assertFalse(MainActivity.CODE_TO_HIGHLIGHT);
    }
}
