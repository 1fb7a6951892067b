package com.obdato.codescanner;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import me.dm7.barcodescanner.core.CameraPreview;
import me.dm7.barcodescanner.core.CameraWrapper;
import me.dm7.barcodescanner.zxing.ZXingScannerView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's part for the scanner tests: a back camera and its sounds, and preview frames that
 * hold a code made by ZXing, fed through ZXingScannerView's own decoding.
 */
final class CameraFeed {

    private CameraFeed() {
    }

    static void installCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
    }

    /** Waits until the scanner has opened the camera on its thread and starts the preview. */
    static Camera openedCamera(ZXingScannerView scannerView) throws InterruptedException {
        CameraPreview preview = null;
        for (int i = 0; i < 200 && preview == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            preview = findPreview(scannerView);
        }
        if (preview == null) {
            throw new IllegalStateException("the scanner opened no camera");
        }
        preview.surfaceCreated(preview.getHolder());
        preview.showCameraPreview();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        CameraWrapper wrapper = ReflectionHelpers.getField(scannerView, "mCameraWrapper");
        return wrapper.mCamera;
    }

    private static CameraPreview findPreview(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof CameraPreview) {
                return (CameraPreview) group.getChildAt(i);
            }
            if (group.getChildAt(i) instanceof ViewGroup) {
                CameraPreview preview = findPreview((ViewGroup) group.getChildAt(i));
                if (preview != null) {
                    return preview;
                }
            }
        }
        return null;
    }

    /**
     * Shows the camera one frame with the code and runs what the scanner posts. The scanner turns
     * the frame by 90 degrees and reads only its framing rectangle, so the code is drawn centred
     * there in turned coordinates, then turned back.
     */
    static void showCode(ZXingScannerView scannerView, Camera camera, String text, BarcodeFormat format) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        // turned frame: height x width
        Rect rect = scannerView.getFramingRectInPreview(height, width);
        int side = Math.min(rect.width(), rect.height()) - 8;
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, side,
                format == BarcodeFormat.QR_CODE ? side : side / 2);
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        int left = rect.centerX() - matrix.getWidth() / 2;
        int top = rect.centerY() - matrix.getHeight() / 2;
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    // turned (tx, ty) comes from frame column ty and row height - 1 - tx
                    int tx = left + x;
                    int ty = top + y;
                    frame[(height - 1 - tx) * width + ty] = 0;
                }
            }
        }
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
        shadowOf(camera).invokePreviewCallback(frame);
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }
}
