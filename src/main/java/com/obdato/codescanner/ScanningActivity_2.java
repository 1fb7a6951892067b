/*
 * Hosts a barcode reader fragment declared in the scanning_activity_2 layout and responds to its
 * listener callbacks. A single scan shows the decoded display value in a short toast, and a denied
 * camera permission shows a long one; the remaining callbacks take no action.
 */
package com.obdato.codescanner;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.widget.Toast;

import com.google.android.gms.vision.barcode.Barcode;

import info.androidhive.barcode.BarcodeReader;

import java.util.List;

public class ScanningActivity_2 extends AppCompatActivity implements BarcodeReader.BarcodeReaderListener {

    private BarcodeReader barcodeReader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scanning_activity_2);
        barcodeReader =(BarcodeReader) getSupportFragmentManager().findFragmentById(R.id.barcode_fragment);


    }

    @Override
    public void onScanned(final Barcode barcode) {
        // Posted to the UI thread so the toast is shown there, whichever thread delivers the scan
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), "Barcode: " + barcode.displayValue, Toast.LENGTH_SHORT).show();
            }
        });


    }

    @Override
    public void onScannedMultiple(List<Barcode> list) {

    }

    @Override
    public void onBitmapScanned(SparseArray<Barcode> sparseArray) {

    }

    @Override
    public void onScanError(String errorMessage) {

    }

    @Override
    public void onCameraPermissionDenied() {
        Toast.makeText(getApplicationContext(), "Camera permission denied!", Toast.LENGTH_LONG).show();

    }
}
