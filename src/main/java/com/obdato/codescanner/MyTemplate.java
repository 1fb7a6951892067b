package com.obdato.codescanner;

import com.google.zxing.BarcodeFormat;

/**
 * One saved code, as the lists of scanned and created codes hold it. Gson stores the plain fields
 * in the preferences file and restores them from there.
 */
public class MyTemplate {

    private String description;
    private String codeText;
    private long time; // save time in milliseconds
    private BarcodeFormat barcodeFormat;
    private String encodingType;
    private boolean checked;

    public MyTemplate(String description, String codeText, long time, BarcodeFormat barcodeFormat, String encodingType, boolean checked) {
        this.description = description;
        this.codeText = codeText;
        this.time = time;
        this.barcodeFormat = barcodeFormat;
        this.encodingType = encodingType;
        this.checked = checked;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCodeText() {
        return codeText;
    }

    public long getTime() {
        return time;
    }

    public BarcodeFormat getBarcodeFormat() {
        return barcodeFormat;
    }
}
