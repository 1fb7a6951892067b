/*
 * Drives ScanningActivity_2 through a real decode of a synthetic camera frame and through a denied
 * camera permission, checking the toast each path ends with. The first test grants the permission
 * and registers a back-facing camera before building the activity, so the barcode fragment has a
 * camera to open and preview. It then fills an NV21 preview frame with a generated QR code, hands
 * it to the preview callback and runs the main looper. The second test only denies the permission,
 * builds the activity and idles the looper.
 */
package com.obdato.codescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScanningActivity2Test {

    @Test
    public void previewFrameWithQrCodeShowsItsText() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The camera info is registered before the activity is built, because the fragment's
        // camera must already be open and previewing right after setup.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);

        ScanningActivity_2 activity = Robolectric.buildActivity(ScanningActivity_2.class).setup().get();
        Fragment reader = activity.getSupportFragmentManager().findFragmentById(R.id.barcode_fragment);
        assertNotNull(reader);
        // ShadowCamera keeps no reference to the opened camera, so take it from the fragment.
        Camera camera = ReflectionHelpers.getField(reader, "camera");
        assertNotNull(camera);
        assertTrue(shadowOf(camera).isPreviewing());

        // An NV21 frame: the QR code as luminance plane, then a neutral chroma plane.
        String text = "https://example.com/scan-test";
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width;
        int h = size.height;
        // The QR matrix is encoded at exactly the preview size, so each matrix bit maps to one
        // pixel of the frame.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h);
        // NV21 holds a full w*h luminance plane followed by chroma at a quarter of the pixels
        // times two bytes, hence w*h*3/2; for 640x480 that is 460800 bytes.
        byte[] frame = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Dark modules become luminance 0 and light ones 255, giving the decoder full
                // contrast.
                frame[y * w + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        for (int i = w * h; i < frame.length; i++) {
            // A chroma value of 128 means no colour, so the frame is pure grey-scale.
            frame[i] = (byte) 128;
        }

        shadowOf(camera).invokePreviewCallback(frame);
        // Runs the queued main-thread work so the toast posted after decoding exists before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Barcode: " + text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutCameraPermissionSaysSo() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);

        Robolectric.buildActivity(ScanningActivity_2.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Camera permission denied!", ShadowToast.getTextOfLatestToast());
    }
}
