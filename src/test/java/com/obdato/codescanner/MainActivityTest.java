package com.obdato.codescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void scannedQrCodeIsShownAndSavedOnce() throws Exception {
        CameraFeed.installCamera();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.bottom_nav_scan).performClick();
        Intent scan = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ScanningActivity.class.getName(), scan.getComponent().getClassName());

        ActivityController<ScanningActivity> scanner = Robolectric.buildActivity(ScanningActivity.class, scan).setup();
        ZXingScannerView view = scanner.get().findViewById(R.id.camera_view);
        CameraFeed.showCode(view, CameraFeed.openedCamera(view), "WIFI:S:home;P:secret;;", BarcodeFormat.QR_CODE);
        assertTrue(scanner.get().isFinishing());
        scanner.pause().stop().destroy();

        main.pause().resume();
        assertEquals("Wi-Fi", ((TextView) main.get().findViewById(R.id.main_code_type)).getText().toString());
        assertEquals(1, MainActivity.templates_saved.size());
    }
}
