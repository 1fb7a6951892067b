/*
 * A small stand-in written for this project, replacing the info.androidhive barcode-reader library,
 * which no package registry serves. It keeps only what ScanningActivity_2 uses: a fragment that
 * shows the back camera's preview in a SurfaceView, decodes each NV21 preview frame with ZXing and
 * reports every decoded value to the activity it is attached to (its BarcodeReaderListener).
 */
package info.androidhive.barcode;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.List;

public class BarcodeReader extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface BarcodeReaderListener {
        void onScanned(Barcode barcode);

        void onScannedMultiple(List<Barcode> barcodes);

        void onBitmapScanned(SparseArray<Barcode> sparseArray);

        void onScanError(String errorMessage);

        void onCameraPermissionDenied();
    }

    private final MultiFormatReader reader = new MultiFormatReader();
    private BarcodeReaderListener listener;
    private SurfaceHolder holder;
    private boolean surfaceReady;
    private Camera camera;
    private Camera.Size previewSize;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BarcodeReaderListener) {
            listener = (BarcodeReaderListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SurfaceView preview = new SurfaceView(getActivity());
        holder = preview.getHolder();
        holder.addCallback(this);
        return preview;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (listener != null) {
                listener.onCameraPermissionDenied();
            }
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                throw new RuntimeException("No back-facing camera");
            }
            previewSize = camera.getParameters().getPreviewSize();
            camera.setPreviewCallback(this);
            if (surfaceReady) {
                camera.setPreviewDisplay(holder);
            }
            camera.startPreview();
        } catch (Exception e) {
            releaseCamera();
            if (listener != null) {
                listener.onScanError(e.getMessage());
            }
        }
    }

    @Override
    public void onPause() {
        releaseCamera();
        super.onPause();
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    // Runs on the camera's callback thread; the listener moves to the UI thread itself.
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Camera.Size size = previewSize;
        if (data == null || size == null || listener == null || data.length < size.width * size.height) {
            return;
        }
        // The first width*height bytes of an NV21 frame are its luminance plane.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
                data, size.width, size.height, 0, 0, size.width, size.height, false);
        Result result;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return; // no readable code in this frame
        } finally {
            reader.reset();
        }
        // Only displayValue and rawValue are filled, both from ZXing's decoded text. In this stub,
        // format, cornerPoints and boundingBox keep their defaults. The library instead gets its
        // barcodes from a Google Mobile Vision detector, which sets those fields.
        Barcode barcode = new Barcode();
        barcode.displayValue = result.getText();
        barcode.rawValue = result.getText();
        listener.onScanned(barcode);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        surfaceReady = true;
        if (camera != null) {
            // Allowed once after startPreview() when no display had been set.
            try {
                camera.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                if (listener != null) {
                    listener.onScanError(e.getMessage());
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        surfaceReady = false;
    }
}
