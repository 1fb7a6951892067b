package com.obdato.codescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import me.dm7.barcodescanner.core.CameraWrapper;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

/** Batch scanning (job 3) and the scanner's own controls (job 4) of ScanningActivity. */
@RunWith(RobolectricTestRunner.class)
public class ScanningActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        CameraFeed.installCamera();
    }

    // --- helpers -------------------------------------------------------------------------

    private SharedPreferences prefs() {
        return app.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
    }

    /** Starts the app the user's way: MainActivity loads the file, then the scanner opens. */
    private ActivityController<ScanningActivity> startScanner() {
        Robolectric.buildActivity(MainActivity.class).setup();
        return Robolectric.buildActivity(ScanningActivity.class).setup();
    }

    private static ZXingScannerView scannerView(ScanningActivity activity) {
        return activity.findViewById(R.id.camera_view);
    }

    /** After the scanner restarts its camera, waits for the new one and starts its preview. */
    private static Camera nextCamera(ZXingScannerView view, Camera old) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            CameraWrapper wrapper = ReflectionHelpers.getField(view, "mCameraWrapper");
            if (wrapper != null && wrapper.mCamera != old) {
                break;
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        Camera camera = CameraFeed.openedCamera(view);
        assertNotSame("the scanner did not restart its camera", old, camera);
        return camera;
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String title(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    private static Menu menu(ScanningActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
    }

    // --- job 3: batch scanning -----------------------------------------------------------

    /** A batch scan opens the details dialog, saves and persists the code, "Scan" goes on, and
     *  the same code again says "you have this code". */
    @Test
    public void batchScanShowsDetailsSavesAndGoesOnScanning() throws Exception {
        prefs().edit().putBoolean("batch_scanning", true).commit();
        ActivityController<ScanningActivity> scanner = startScanner();
        ScanningActivity activity = scanner.get();
        ZXingScannerView view = scannerView(activity);
        Camera camera = CameraFeed.openedCamera(view);

        CameraFeed.showCode(view, camera, "batch item 1", BarcodeFormat.QR_CODE);

        AlertDialog details = latestDialog();
        assertTrue(details.isShowing());
        assertEquals("Text", ((TextView) details.findViewById(R.id.popup_code_type)).getText().toString());
        assertEquals("batch item 1", ((TextView) details.findViewById(R.id.textView_codeText)).getText().toString());
        assertEquals(1, MainActivity.templates_saved.size());
        assertEquals("batch item 1", MainActivity.templates_saved.get(0).getCodeText());
        assertEquals(app.getString(R.string.saved), ShadowToast.getTextOfLatestToast());

        // "Scan": the dialog closes, the code is persisted and the scanner goes on
        details.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(details.isShowing());
        assertFalse(activity.isFinishing());
        assertTrue(prefs().getString("templates_saves", "").contains("batch item 1"));

        // the same code again: one entry, and the "you have this code" notice
        camera = nextCamera(view, camera);
        CameraFeed.showCode(view, camera, "batch item 1", BarcodeFormat.QR_CODE);
        assertEquals(app.getString(R.string.you_have_this_code), title(latestDialog()));
        assertEquals(1, MainActivity.templates_saved.size());
        assertFalse(activity.isFinishing());
    }

    /** The first batch scan, with no list stored yet, saves the code and "Scan" goes on. */
    @Test
    public void firstBatchScanWithNothingStoredSavesTheCode() throws Exception {
        prefs().edit().putBoolean("batch_scanning", true).commit();
        ScanningActivity activity = Robolectric.buildActivity(ScanningActivity.class).setup().get();
        ZXingScannerView view = scannerView(activity);

        CameraFeed.showCode(view, CameraFeed.openedCamera(view), "first code", BarcodeFormat.QR_CODE);
        assertEquals(app.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertTrue(prefs().getString("templates_saves", "").contains("first code"));
    }

    /** With the details dialog switched off, a batch scan saves at once and scanning goes on. */
    @Test
    public void batchScanWithoutDetailsDialogSavesDirectly() throws Exception {
        prefs().edit().putBoolean("batch_scanning", true).putBoolean("show_details_dialog", false).commit();
        ActivityController<ScanningActivity> scanner = startScanner();
        ScanningActivity activity = scanner.get();
        ZXingScannerView view = scannerView(activity);
        Camera camera = CameraFeed.openedCamera(view);
        ShadowDialog.reset();

        CameraFeed.showCode(view, camera, "direct save", BarcodeFormat.QR_CODE);

        assertEquals(app.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, MainActivity.templates_saved.size());
        assertEquals("direct save", MainActivity.templates_saved.get(0).getCodeText());
        assertFalse(activity.isFinishing());
        // the scanner restarted its camera for the next code
        nextCamera(view, camera);

        scanner.pause();
        assertTrue(prefs().getString("templates_saves", "").contains("direct save"));
    }

    // --- job 4: scanner controls ---------------------------------------------------------

    /** The flashlight item is hidden without a flash; with one it switches the torch on and off. */
    @Test
    public void flashlightItemFollowsTheFlashFeature() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        ActivityController<ScanningActivity> scanner = startScanner();
        assertFalse(menu(scanner.get()).findItem(R.id.action_flashlight).isVisible());
        scanner.pause().stop().destroy();

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        scanner = Robolectric.buildActivity(ScanningActivity.class).setup();
        ZXingScannerView view = scannerView(scanner.get());
        CameraFeed.openedCamera(view);
        Menu menu = menu(scanner.get());
        assertTrue(menu.findItem(R.id.action_flashlight).isVisible());

        menu.performIdentifierAction(R.id.action_flashlight, 0);
        assertTrue(view.getFlash());
        menu.performIdentifierAction(R.id.action_flashlight, 0);
        assertFalse(view.getFlash());
    }

    /** The width panel: menu item, subtitle, plus persisted across the recreate, the +50 limit. */
    @Test
    public void previewWidthPanelAdjustsAndPersists() throws Exception {
        ActivityController<ScanningActivity> scanner = startScanner();
        ScanningActivity activity = scanner.get();
        View panel = activity.findViewById(R.id.layout_seek_bar);
        assertEquals(View.INVISIBLE, panel.getVisibility());

        menu(activity).performIdentifierAction(R.id.set_resolution, 0);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Scanner view width: 0", activity.getSupportActionBar().getSubtitle().toString());

        activity.findViewById(R.id.scanning_button_plus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ScanningActivity recreated = scanner.get();
        assertNotSame(activity, recreated);
        assertEquals(1, prefs().getInt("my_progress", 0));
        assertEquals(View.VISIBLE, recreated.findViewById(R.id.layout_seek_bar).getVisibility());
        assertEquals("Scanner view width: +1", recreated.getSupportActionBar().getSubtitle().toString());
        scanner.pause().stop().destroy();

        // one step below the limit: plus reaches +50 and is then locked
        prefs().edit().putInt("my_progress", 49).commit();
        scanner = Robolectric.buildActivity(ScanningActivity.class).setup();
        scanner.get().findViewById(R.id.scanning_button_plus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50, prefs().getInt("my_progress", 0));
        ImageButton plus = scanner.get().findViewById(R.id.scanning_button_plus);
        assertFalse(plus.isClickable());
        assertTrue(scanner.get().findViewById(R.id.scanning_button_minus).isClickable());
    }

    /** Back before a successful scan offers the "does not scan" dialog; a code with no text waits
     *  for "tap to resume"; once a scan succeeded, back leaves. */
    @Test
    public void backOffersHelpUntilAScanAndEmptyCodeWaitsForTap() throws Exception {
        ActivityController<ScanningActivity> scanner = startScanner();
        ScanningActivity activity = scanner.get();
        ZXingScannerView view = scannerView(activity);
        Camera camera = CameraFeed.openedCamera(view);

        activity.onBackPressed();
        AlertDialog help = latestDialog();
        assertEquals(app.getString(R.string.the_app_does_not_scan), title(help));
        assertFalse(activity.isFinishing());
        // "Adjust" opens the width panel, and back then closes the panel first
        help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = activity.findViewById(R.id.layout_seek_bar);
        assertEquals(View.VISIBLE, panel.getVisibility());
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertFalse(activity.isFinishing());

        // a QR code holding a single space: nothing to show, scanning waits for a tap
        CameraFeed.showCode(view, camera, " ", BarcodeFormat.QR_CODE);
        TextView tapToResume = activity.findViewById(R.id.scanning_tap_to_resume);
        assertEquals(View.VISIBLE, tapToResume.getVisibility());
        assertEquals(app.getString(R.string.attention_this_code_contains_no_text), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        tapToResume.performClick();
        assertEquals(View.INVISIBLE, tapToResume.getVisibility());
        // scanning really resumed: the next code is read and, in single-scan mode, closes the scanner
        CameraFeed.showCode(view, camera, "after resume", BarcodeFormat.QR_CODE);
        assertEquals("after resume", MainActivity.CODE_TEXT);
        assertTrue(activity.isFinishing());
        scanner.pause().stop().destroy();

        // the successful scan is remembered: back now simply leaves
        ScanningActivity next = Robolectric.buildActivity(ScanningActivity.class).setup().get();
        next.onBackPressed();
        assertTrue(next.isFinishing());
    }
}
