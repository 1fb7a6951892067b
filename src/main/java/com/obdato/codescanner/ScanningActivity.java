/*
 * Runs the camera barcode scanner screen. On create it reads saved settings into MainActivity's
 * static fields and its own flags, sizes the ZXing scanner view from a stored width offset, and
 * registers itself to receive decoded results. handleResult updates the shared static state for
 * each decoded code, beeps or vibrates, and persists everything through saveData. It then either
 * finishes, saves the code into MainActivity.templates_saved, or opens a details dialog that
 * pauses scanning until it is dismissed. Scanner width is tuned with a seek bar: changes are
 * written by saveData in onPause and read back by loadData after recreate, both using the same
 * "shared preferences" file.
 */
package com.obdato.codescanner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Implements ZXingScannerView.ResultHandler, so the scanner view calls handleResult with each
 * decoded code. Before the next code can be read, the code here restarts the preview through
 * resumeScanner or resumeCameraPreview.
 */
public class ScanningActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView scannerView;
    private MyButtonManager myButtonManager;
    /**
     * Layout params shared by onCreate and the seek bar listener. The width is changed in place on
     * this one object and then reapplied to the scanner view with setLayoutParams.
     */
    private FrameLayout.LayoutParams params;
    private FrameLayout frameLayout;
    /**
     * myWidth is the screen width in pixels and myChangedWidth is the scanner view width after
     * adjustment. myProgress is the seek bar offset from its midpoint 50, so a progress of 60 is
     * stored as +10. saveData persists both myChangedWidth and myProgress.
     */
    private int myWidth, myChangedWidth, myProgress;
    /**
     * Display density used to turn dp values into pixels; for example, 232 dp at density 2.0
     * becomes 464 px.
     */
    private float density;
    /**
     * Beep player. onCreate creates it only when BEEP_ON_SCAN is set, and onDestroy releases it.
     */
    private MediaPlayer mp;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    private TextView tapToResume, seekBarText, popupDescription;
    /**
     * Image of the code shown in the details dialog. createQRfromText resets it to null, then
     * fills it itself or through scaleDataMatrix.
     */
    private Bitmap bitmap;
    private ConstraintLayout layoutSeekBar;
    private SeekBar seekBar;
    private ActionBar toolbar;
    DecoratedBarcodeView barcodeView;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Bundle bundle;
    /**
     * FIRST_SCANNING_SUCCESSFUL, RESTART_SCANNER and SHOW_DETAILS_DIALOG are loaded and saved
     * through shared preferences. PAUSE_SCAN_VOICE lives only in memory and stops onResume from
     * restarting the camera while the details dialog is open.
     */
    private boolean FIRST_SCANNING_SUCCESSFUL, PAUSE_SCAN_VOICE, SHOW_DETAILS_DIALOG, RESTART_SCANNER;
    /**
     * Details dialog built by showScanDetails. The delete confirmation dismisses it through this
     * field, which triggers its dismiss listener.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scanning_activity);

        // The launching intent may carry a "key" extra. A missing one becomes "0" so the later
        // contains("TRUE") checks can run without a null test.
        Intent intentKey = getIntent();
        String key = intentKey.getStringExtra("key");
        if (key==null){
            key="0";
        }

        // Each of the five bottom navigation items, at menu positions 0 to 4, gets its own
        // listener. Every listener returns false, so the click is not reported as consumed.
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation_scanning);
        bottomNavigationView.setSelectedItemId(R.id.bottom_nav_scan);
        bottomNavigationView.getMenu().getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Toast.makeText(ScanningActivity.this, "Home", Toast.LENGTH_SHORT).show();
                // Home only closes this screen, returning to the activity below it in the stack.
                finish();
                return false;
            }
        });

        bottomNavigationView.getMenu().getItem(1).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Toast.makeText(ScanningActivity.this, "My codes", Toast.LENGTH_SHORT).show();
                Intent intentMyCodes = new Intent(ScanningActivity.this,HistoryActivity.class);
                startActivity(intentMyCodes);
                return false;
            }
        });

        bottomNavigationView.getMenu().getItem(2).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Toast.makeText(ScanningActivity.this, "Scan", Toast.LENGTH_SHORT).show();
                return false;
            }
        });

        bottomNavigationView.getMenu().getItem(3).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Toast.makeText(ScanningActivity.this, "Load", Toast.LENGTH_SHORT).show();
                return false;
            }
        });

        bottomNavigationView.getMenu().getItem(4).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Toast.makeText(ScanningActivity.this, "Create QR", Toast.LENGTH_SHORT).show();
                Intent intentQR = new Intent(ScanningActivity.this,CreateQrCode.class);
                // Create QR finishes this activity after starting the next one, so pressing back
                // there does not come back to the scanner.
                startActivity(intentQR);
                finish();
                return false;
            }
        });



        // Starts false so that onResume resumes the scanner. showScanDetails sets it while its
        // dialog is showing.
        PAUSE_SCAN_VOICE = false;

        myButtonManager = new MyButtonManager(this);

        frameLayout = findViewById(R.id.layout_sacnning_activity);
        // Setting an empty listener makes the frame layout clickable without reacting to the tap.
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        tapToResume = findViewById(R.id.scanning_tap_to_resume);
        // The hint text is built once here but stays hidden until a scan decodes to blank text.
        tapToResume.setText(getResources().getString(R.string.attention_this_code_contains_no_text) + "\n" + getResources().getString(R.string.tap_to_resume));
        tapToResume.setVisibility(View.INVISIBLE);

        density = getResources().getDisplayMetrics().density;

        myWidth = getResources().getDisplayMetrics().widthPixels;
        int myHeight = getResources().getDisplayMetrics().heightPixels;
        myChangedWidth = myWidth;

        // loadData replaces myChangedWidth and myProgress with the stored values and refreshes the
        // static MainActivity flags that the rest of onCreate reads, so it has to run before those
        // reads.
        loadData();

        TextView textViewContinuousScanning = findViewById(R.id.textView_scanningSettings);
        // The batch settings link stays visible only when batch scanning is on; otherwise it is
        // made invisible.
        if (!MainActivity.BATCH_SCANNING){
            textViewContinuousScanning.setVisibility(View.INVISIBLE);
        }

        textViewContinuousScanning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continuousScanningSettings();

            }
        });





        // The interstitial is created only in batch mode with SKURWO off. showInterstitial shows
        // it once enough scans have been counted, and onAdClosed requests the next one so an ad
        // can be loaded for a later scan.
        if(!MainActivity.SKURWO && MainActivity.BATCH_SCANNING){
             /*Intestitial ads*/
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ID));
            AdRequest adRequestInter = new AdRequest.Builder().addTestDevice("C81A2B66F5FA06480A2913DB0C0DBAB1").build();
            mInterstitialAd.loadAd(adRequestInter);
            mInterstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    // Load the next interstitial.
                    mInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice("C81A2B66F5FA06480A2913DB0C0DBAB1").build());
                }
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }
            });
        }// end of Intestitial



        // The quick scan toast needs three conditions: scan on app open enabled, MAIN_SCREEN set,
        // and a key extra containing "TRUE".
        if (MainActivity.SCAN_ON_APP_OPEN) {
            if (MainActivity.MAIN_SCREEN && key.contains("TRUE")){
                Toast.makeText(this, getResources().getString(R.string.quick_scan), Toast.LENGTH_SHORT).show();
            }
        }// end of if key = true



        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        bundle = new Bundle();


        // The first-open analytics event is logged only while the welcome message is still
        // pending. The welcome method called next clears that flag once it shows the dialog.
        if (MainActivity.SHOW_WELCOME_MESSAGE_SCANNING) {
            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent("scanner_first_open", bundle);
                Log.i("scanner_first_open", "true");
            }
        }

        showWelcomeMessageScanningActivity(MainActivity.SHOW_WELCOME_MESSAGE_SCANNING);


        // The scanner view takes the possibly adjusted width and the full screen height, centred
        // in the frame layout.
        params = new FrameLayout.LayoutParams(
                myChangedWidth, myHeight);

        params.gravity = Gravity.CENTER;


        mAdView = findViewById(R.id.ad_view_camera);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("C81A2B66F5FA06480A2913DB0C0DBAB1").build();

        mAdView.loadAd(adRequest);
        if (mAdView != null) {


            // The banner is hidden when SKURWO is set or when the key extra contains "TRUE". It
            // has already been sent a load request either way.
            if (MainActivity.SKURWO || (key.contains("TRUE"))) {
                mAdView.setVisibility(View.INVISIBLE);
            } else {
                mAdView.setVisibility(View.VISIBLE);

            }

        }


        // setFormats limits decoding to this list, so any format left out here is not recognised
        // by the scanner view.
        ArrayList<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();

        formats.add(BarcodeFormat.QR_CODE);
        formats.add(BarcodeFormat.DATA_MATRIX);
        formats.add(BarcodeFormat.AZTEC);
        formats.add(BarcodeFormat.UPC_A);
        formats.add(BarcodeFormat.UPC_E);
        formats.add(BarcodeFormat.CODE_39);
        formats.add(BarcodeFormat.CODE_93);
        formats.add(BarcodeFormat.CODE_128);
        formats.add(BarcodeFormat.CODABAR);
        formats.add(BarcodeFormat.EAN_8);
        formats.add(BarcodeFormat.EAN_13);
        formats.add(BarcodeFormat.ITF);
        formats.add(BarcodeFormat.PDF_417);
        formats.add(BarcodeFormat.RSS_14);
        formats.add(BarcodeFormat.RSS_EXPANDED);

        scannerView = findViewById(R.id.camera_view); //initialize camera view

        scannerView.setFormats(formats);
        scannerView.setLayoutParams(params);
        scannerView.setResultHandler(this); // Register me as a handler for scan results on mScannerView

        // Autofocus is requested only on devices that report an autofocus camera.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
            scannerView.setAutoFocus(true);
        }
        // The camera starts here and is stopped in onPause. onResume restarts it through
        // resumeScanner unless the details dialog has paused scanning.
        scannerView.startCamera(); // Start camera


        layoutSeekBar = findViewById(R.id.layout_seek_bar);

        // The panel's visibility comes from SHOW_ADJUST_RESOLUTION. The size controls set it to
        // true before calling recreate, which keeps the panel open in the new instance.
        if (MainActivity.SHOW_ADJUST_RESOLUTION){
            layoutSeekBar.setVisibility(View.VISIBLE);
        } else {
            layoutSeekBar.setVisibility(View.INVISIBLE);
        }

        seekBarText = findViewById(R.id.seekBar_text);
        seekBarText.setVisibility(View.GONE);

        seekBar = findViewById(R.id.seekBar_scanning);
        // The seek bar midpoint 50 means no offset, so a stored myProgress of -10 puts the thumb
        // at 40.
        seekBar.setProgress(50 + myProgress);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Width changes by two dp per step away from the midpoint. Take a 1080 px wide
                // screen at density 2.0: progress 60 gives myProgress 10 and a width of 1080 +
                // 2*2*10 = 1120 px, and progress 40 gives 1040 px. The three branches apply the
                // same formula, since myProgress is 0 at 50.
                myProgress = progress - 50;
                if (progress < 50) {
                    myChangedWidth = myWidth + (int) (density * 2 * myProgress);
                    params.width = myChangedWidth;

                } else if (progress > 50) {
                    myChangedWidth = myWidth + (int) (density * 2 * myProgress);
                    params.width = myChangedWidth;
                } else {
                    myChangedWidth = myWidth;
                    params.width = myChangedWidth;
                }

                // Keeps the toolbar subtitle showing the new offset while the panel is open.
                setToolbarDescription();

                scannerView.setLayoutParams(params);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the thumb keeps the panel flagged open and recreates the activity.
                // onPause stores the new width and offset through saveData, and loadData in the
                // new instance reads them back before the scanner view is sized.
                MainActivity.SHOW_ADJUST_RESOLUTION = true;
                recreate();
                Toast.makeText(ScanningActivity.this, getString(R.string.new_settings_applied), Toast.LENGTH_LONG).show();
            }
        });

        toolbar = getSupportActionBar();

        setToolbarDescription();

        // Plus and minus each move the seek bar by one step. That runs onProgressChanged, which
        // updates myChangedWidth and myProgress before recreate persists them through onPause.
        ImageButton buttonPlus = findViewById(R.id.scanning_button_plus);
        buttonPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBar.setProgress(seekBar.getProgress() + 1);
                MainActivity.SHOW_ADJUST_RESOLUTION = true;
                recreate();

                Toast.makeText(ScanningActivity.this, getString(R.string.new_settings_applied), Toast.LENGTH_LONG).show();
            }
        });
        // At an offset of +50 the plus button is greyed out and made unclickable. The minus button
        // below does the same at -50, so these buttons cannot push the offset past either end.
        if (myProgress >= 50) {

            buttonPlus.setClickable(false);
            buttonPlus.setColorFilter(getResources().getColor(R.color.light_gray_alpha));
            buttonPlus.setAlpha(0.2f);
        } else {

            buttonPlus.setClickable(true);
            buttonPlus.setColorFilter(null);
            buttonPlus.setAlpha(1.0f);
        }

        ImageButton buttonMinus = findViewById(R.id.scanning_button_minus);
        buttonMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBar.setProgress(seekBar.getProgress() - 1);

                MainActivity.SHOW_ADJUST_RESOLUTION = true;
                recreate();

                Toast.makeText(ScanningActivity.this, getString(R.string.new_settings_applied), Toast.LENGTH_LONG).show();
            }
        });
        if (myProgress <= -50) {

            buttonMinus.setClickable(false);
            buttonMinus.setColorFilter(getResources().getColor(R.color.light_gray_alpha));
            buttonMinus.setAlpha(0.2f);
        } else {

            buttonMinus.setClickable(true);
            buttonMinus.setColorFilter(null);
            buttonMinus.setAlpha(1.0f);
        }

        Button buttonReset = findViewById(R.id.scanning_button_reset);
        // Reset is hidden when there is no offset to undo.
        if (myProgress == 0) {
            buttonReset.setVisibility(View.INVISIBLE);
        }

        buttonReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reset returns the offset to 0 and the width to the screen width before recreate,
                // so onPause stores the default values.
                myProgress = 0;
                seekBar.setProgress(50);
                myChangedWidth = myWidth;
                MainActivity.SHOW_ADJUST_RESOLUTION = true;
                recreate();

                Toast.makeText(ScanningActivity.this, getString(R.string.default_settings_restored), Toast.LENGTH_LONG).show();
            }
        });


        // The beep player exists only if beeping was on when the screen was created. handleResult
        // also checks mp for null before starting it.
        if (MainActivity.BEEP_ON_SCAN) {
            mp = MediaPlayer.create(this, R.raw.beep_1);
            mp.setVolume(1, 1);
        }

    }// *****************************************      END OF ON CREATE       **************************************************


    @Override
    public void onBackPressed() {

        // Back first closes an open size panel. Before any successful scan it offers help through
        // notScanningDialog instead of leaving. Only once a scan has succeeded and the panel is
        // closed does it leave through the default handling.
        if (layoutSeekBar != null && layoutSeekBar.getVisibility() == View.VISIBLE) {
            layoutSeekBar.setVisibility(View.INVISIBLE);
            setToolbarDescription();
        } else if (!FIRST_SCANNING_SUCCESSFUL) {

            notScanningDialog();
        }else {

            super.onBackPressed();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.flashlight, menu);


        // The flashlight item is shown only when the device reports a camera flash.
        if (menu != null && menu.getItem(0) != null) {
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                menu.findItem(R.id.action_flashlight).setVisible(true);
            } else {
                menu.findItem(R.id.action_flashlight).setVisible(false);
            }
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_flashlight) {

            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                try {
                    // The icon tint follows the flash state: yellow when switched on, white when
                    // switched off. Any exception from the flash calls shows an error toast
                    // instead of propagating.
                    if (scannerView.getFlash()) {
                        scannerView.setFlash(false);
                        item.getIcon().setTint(Color.WHITE);

                    } else {
                        scannerView.setFlash(true);
                        item.getIcon().setTint(Color.YELLOW);

                    }

                } catch (Exception ex) {
                    Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }

            return true;
        }


        // This item toggles the size panel. Opening it logs one analytics event before the first
        // successful scan and a different one after it.
        if (id == R.id.set_resolution) {
            if (layoutSeekBar != null) {
                if (layoutSeekBar.getVisibility() == View.INVISIBLE) {
                    layoutSeekBar.setVisibility(View.VISIBLE);
                    if (mFirebaseAnalytics != null && bundle != null && !FIRST_SCANNING_SUCCESSFUL) {
                        mFirebaseAnalytics.logEvent("scanner_adjust_pre_scan", bundle);
                        Log.i("scanner_adjust_pre_scan", "true");
                    } else if (mFirebaseAnalytics != null && bundle != null) {
                        mFirebaseAnalytics.logEvent("scanner_adjust", bundle);
                        Log.i("scanner_adjust", "true");
                    }
                } else {
                    layoutSeekBar.setVisibility(View.INVISIBLE);
                }

            }


            setToolbarDescription();

        } else if(id == android.R.id.home){

            // The action bar up button goes through onBackPressed, so it follows the same panel
            // and no-scan rules.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Settings are reloaded on every resume, so values written to the preferences while this
        // screen was away are picked up. The camera restarts unless the details dialog has paused
        // scanning.
        loadData();

        if (!PAUSE_SCAN_VOICE) {
            resumeScanner();
        }


        if (mAdView != null) {

            // With SKURWO set the banner is hidden instead of resumed.
            if (!MainActivity.SKURWO) {
                mAdView.resume();

            } else {
                mAdView.setVisibility(View.INVISIBLE);
            }
        }
    }//END OF ON RESUME

    @Override
    protected void onStop() {
        super.onStop();


    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released on every pause, and a lit flash is switched off with it.
        scannerView.stopCamera();

        //Flashlight off
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            try {
                if (scannerView.getFlash()) {
                    scannerView.setFlash(false);
                }
            } catch (Exception ex) {
                Toast.makeText(this,getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        }
        if (!MainActivity.SKURWO) {
            if (mAdView != null) {
                mAdView.pause();
            }
        }

        // This saveData call is what carries seek bar changes across recreate and keeps the batch
        // switches even when their dialog was closed without OK.
        saveData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (mp != null) {
            mp.release();
        }
    }


    @Override
    public void handleResult(Result rawResult) {

        // The first successful scan is logged once. The flag is set here and persisted, so later
        // scans and later sessions skip the event. The next check sets the flag as well when
        // analytics is unavailable.
        if (mFirebaseAnalytics != null && bundle != null && !FIRST_SCANNING_SUCCESSFUL) {
            mFirebaseAnalytics.logEvent("scanner_first_scan_successful", bundle);
            Log.i("scanner_first_scan", "true");
            FIRST_SCANNING_SUCCESSFUL = true;
        }



        if (!FIRST_SCANNING_SUCCESSFUL){
            FIRST_SCANNING_SUCCESSFUL = true;
        }


        // ACTIONS_TOTAL counts every decoded result. ACTIONS_PERFORMED counts only batch scans and
        // is the value showInterstitial compares with 10.
        MainActivity.ACTIONS_TOTAL++;

        if (MainActivity.BATCH_SCANNING) {

            MainActivity.ACTIONS_PERFORMED++;
        }

        // The scan result becomes the current code in MainActivity's static fields, clearing the
        // created and imported flags. MY_FORMAT_STRING stores the enum name so later steps can
        // turn it back with BarcodeFormat.valueOf.
        MainActivity.QR_CREATED = false;
        MainActivity.IMPORT_QR = false;
        MainActivity.MY_FORMAT_STRING = rawResult.getBarcodeFormat().toString();

        // For CODE_128 and the two RSS formats all whitespace is removed, so "(01) 0950" becomes
        // "(01)0950". Other formats keep the text exactly as decoded.
        if (rawResult.getBarcodeFormat() == BarcodeFormat.CODE_128 || rawResult.getBarcodeFormat() == BarcodeFormat.RSS_14 || rawResult.getBarcodeFormat() == BarcodeFormat.RSS_EXPANDED) {
            MainActivity.CODE_TEXT = rawResult.getText().replaceAll("\\s", "");

        } else {
            MainActivity.CODE_TEXT = rawResult.getText();
        }
        MainActivity.CODE_SCANNED = true;


        if (rawResult.getBarcodeFormat() == BarcodeFormat.QR_CODE) {
            Toast.makeText(this, getString(R.string.qr_code_scanned), Toast.LENGTH_LONG).show();
        } else if (rawResult.getBarcodeFormat() == BarcodeFormat.DATA_MATRIX) {
            Toast.makeText(this, getString(R.string.data_matrix_scanned), Toast.LENGTH_LONG).show();
        } else if (rawResult.getBarcodeFormat() == BarcodeFormat.AZTEC) {
            Toast.makeText(this, getString(R.string.aztec_code_scanned), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, getString(R.string.barcode_scanned), Toast.LENGTH_LONG).show();
        }



            if (MainActivity.BEEP_ON_SCAN) {
                if (mp != null) {
                    mp.start();

                }
            }// END OF IF BEEP_ON_SCAN

            if (MainActivity.VIBRATE_ON_SCAN) {

                shakeItBaby();
            }


        // Saved before branching, so the new code text and counters persist even if the activity
        // finishes next.
        saveData();


        // There are three outcomes. Batch mode with text either opens the details dialog or saves
        // directly and continues scanning. Single mode with text finishes, leaving the result in
        // MainActivity.CODE_TEXT and the saved preferences. Blank text shows a hint and waits.
        if (MainActivity.CODE_TEXT.trim().length() > 0 && MainActivity.BATCH_SCANNING) {//kiedy nie puste i wlaczone continuous scanning

            if(SHOW_DETAILS_DIALOG) {

                showScanDetails();
            }else{
                saveCode(SHOW_DETAILS_DIALOG);
            }

        } else if (MainActivity.CODE_TEXT.trim().length() > 0 && !MainActivity.BATCH_SCANNING) {//kiedy code nie jest pusty i wylaczone continuous scanning
            finish();
        } else if (MainActivity.CODE_TEXT.trim().length() == 0) {

            Toast.makeText(this, getString(R.string.attention_this_code_contains_no_text), Toast.LENGTH_LONG).show();

            // Blank text does not restart scanning by itself; the preview resumes only when the
            // hint is tapped.
            tapToResume.setVisibility(View.VISIBLE);
            tapToResume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scannerView.resumeCameraPreview(ScanningActivity.this);
                    tapToResume.setVisibility(View.INVISIBLE);
                }
            });
        }


        // Copying runs after the branch, whatever the outcome. copyToClipboard skips empty text.
        if (MainActivity.COPY_TO_CLIPBOARD) {
            copyToClipboard();
        }


    }


    private void shakeItBaby() {

        // Vibrates for 300 ms. From API 26 it uses VibrationEffect; below that it uses the older
        // duration-only call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(300);
        }


    }


    private void saveData() {

        // Writes this screen's state and the static MainActivity settings to the private "shared
        // preferences" file that loadData reads. apply writes the changes asynchronously.
        SharedPreferences sharedPreferences = getSharedPreferences("shared preferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("code_text", MainActivity.CODE_TEXT);
        editor.putBoolean("code_scanned", MainActivity.CODE_SCANNED);
        editor.putString("my_format_string", MainActivity.MY_FORMAT_STRING);
        editor.putInt("my_width", myChangedWidth);
        editor.putInt("my_progress", myProgress);
        editor.putBoolean("show_adjust_resolution", MainActivity.SHOW_ADJUST_RESOLUTION);
        editor.putBoolean("show_welcom_message_scanning_activity", MainActivity.SHOW_WELCOME_MESSAGE_SCANNING);
        editor.putBoolean("qr_created", MainActivity.QR_CREATED);
        editor.putInt("total_codes_scanned", MainActivity.ACTIONS_TOTAL);
        editor.putBoolean("first_scanning_successful", FIRST_SCANNING_SUCCESSFUL);
        editor.putBoolean("batch_scanning", MainActivity.BATCH_SCANNING);

        // Transient fields of the templates are left out of the JSON. The list is stored under
        // "templates_saves", which loadData parses back as ArrayList<MyTemplate>.
        Gson gson = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.TRANSIENT)
                .create();
        String json = gson.toJson(MainActivity.templates_saved);
        editor.putString("templates_saves", json);

        editor.putBoolean("auto_save", MainActivity.AUTO_SAVE);
        editor.putInt("actions_performed", MainActivity.ACTIONS_PERFORMED);
        editor.putBoolean("copy_to_clipboard", MainActivity.COPY_TO_CLIPBOARD);
        // MAIN_SCREEN is set to false before it is stored, so every save records it as false.
        MainActivity.MAIN_SCREEN = false;
        editor.putBoolean("main_screen", MainActivity.MAIN_SCREEN);
        editor.putBoolean("skurwo", MainActivity.SKURWO);
        editor.putBoolean("restart_scanner", RESTART_SCANNER);
        editor.putBoolean("show_details_dialog", SHOW_DETAILS_DIALOG);

        editor.apply();
    }

    private void loadData() {
        SharedPreferences sharedPreferences = getSharedPreferences("shared preferences", MODE_PRIVATE);
        Gson gson = new Gson();
        // A missing templates entry gives a null string, which Gson parses to null. The check
        // below swaps that for an empty list so later loops can call size() without a null test.
        String json = sharedPreferences.getString("templates_saves", null);
        Type type = new TypeToken<ArrayList<MyTemplate>>() {
        }.getType();
        MainActivity.templates_saved = gson.fromJson(json, type);
        if (MainActivity.templates_saved == null) {
            MainActivity.templates_saved = new ArrayList<>();
        }
        myWidth = getResources().getDisplayMetrics().widthPixels;
        // When a key is absent, the width defaults to the current screen width and the offset to
        // 0, which is the unadjusted scanner.
        myChangedWidth = sharedPreferences.getInt("my_width", myWidth);
        myProgress = sharedPreferences.getInt("my_progress", 0);
        MainActivity.SHOW_ADJUST_RESOLUTION = sharedPreferences.getBoolean("show_adjust_resolution", false);
        MainActivity.ACTIONS_TOTAL = sharedPreferences.getInt("total_codes_scanned", 0);
        MainActivity.BEEP_ON_SCAN = sharedPreferences.getBoolean("beep_on_scan", true);
        MainActivity.VIBRATE_ON_SCAN = sharedPreferences.getBoolean("vibrate_on_scan", false);
        FIRST_SCANNING_SUCCESSFUL = sharedPreferences.getBoolean("first_scanning_successful", false);
        MainActivity.BATCH_SCANNING = sharedPreferences.getBoolean("batch_scanning", false);
        MainActivity.AUTO_SAVE = sharedPreferences.getBoolean("auto_save", true);
        MainActivity.SHOW_BARCODE_COUNTRY = sharedPreferences.getBoolean("show_code_country", true);
        MainActivity.SHOW_BARCODE_TYPE = sharedPreferences.getBoolean("show_barcode_type", false);
        MainActivity.SKURWO = sharedPreferences.getBoolean("skurwo", false);
        // ACTIONS_PERFORMED starts at 7 when nothing is stored, so three batch scans reach
        // showInterstitial's threshold of 10 the first time.
        MainActivity.ACTIONS_PERFORMED = sharedPreferences.getInt("actions_performed", 7);
        MainActivity.COPY_TO_CLIPBOARD = sharedPreferences.getBoolean("copy_to_clipboard", false);
        MainActivity.SCAN_ON_APP_OPEN = sharedPreferences.getBoolean("scan_on_app_open", false);
        MainActivity.MAIN_SCREEN = sharedPreferences.getBoolean("main_screen", true);
        RESTART_SCANNER = sharedPreferences.getBoolean("restart_scanner", false);
        SHOW_DETAILS_DIALOG = sharedPreferences.getBoolean("show_details_dialog", true);
    }

    private void showWelcomeMessageScanningActivity(boolean show) {
        // Shown only when requested and SHOW_ADJUST_RESOLUTION is not set. Showing it clears the
        // static flag, which saveData then stores so the dialog does not return.
        if (show && !MainActivity.SHOW_ADJUST_RESOLUTION) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ScanningActivity.this, R.style.wideDialog);

            builder.setTitle(getResources().getString(R.string.tooltip_scan));
            builder.setIcon(getResources().getDrawable(R.drawable.ic_scan));
            builder.setMessage(R.string.scanning_welcome_message);
            View mView = getLayoutInflater().inflate(R.layout.welcome_screen_scanning, null);
            builder.setView(mView);

            TextView flashlightText = mView.findViewById(R.id.welcome_screen_flashlight_text);
            ImageView flashlightIcon = mView.findViewById(R.id.welcome_screen_flashlight);
            // Flashlight hints are removed on devices without a camera flash, matching the hidden
            // menu item.
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                flashlightText.setVisibility(View.GONE);
                flashlightIcon.setVisibility(View.GONE);
            }

            builder.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);

            alertDialog.show();
            MainActivity.SHOW_WELCOME_MESSAGE_SCANNING = false;
        }
    }

    private void showScanDetails() {

        // Set before the dialog opens, so an onResume while it is showing, such as after returning
        // from speech input, does not restart the camera. The dialog's dismiss listener clears it.
        PAUSE_SCAN_VOICE = true;


        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.wideDialog);

        View mView = View.inflate(this, R.layout.saved_code_popup, null);
        TextView codeTextView = mView.findViewById(R.id.textView_codeText);
        // Padding is 4 dp on three sides and 38 dp on top, converted with density; at density 3.0
        // that is 12 px and 114 px.
        int padding = (int) (4 * density);
        codeTextView.setPadding(padding, (int) (38 * density), padding, padding);
        if (!MainActivity.SHOW_FORMATTED_TEXT) {
            codeTextView.setText(MainActivity.CODE_TEXT);
        } else {
            codeTextView.setText(myButtonManager.formatCodeText(MainActivity.CODE_TEXT));
        }


        ImageView imageView = mView.findViewById(R.id.imageView_popup);
        // The image is regenerated from the code text and the stored format name; it is not taken
        // from the camera frame.
        createQRfromText(BarcodeFormat.valueOf(MainActivity.MY_FORMAT_STRING), imageView);

        LinearLayout buttonsSavedLayout = mView.findViewById(R.id.linearLayout);
        buttonsSavedLayout.setVisibility(View.GONE);

        mView.findViewById(R.id.divider24).setVisibility(View.INVISIBLE);
        codeTextView.setEnabled(true);

        TextView headerTitle = mView.findViewById(R.id.popup_code_type);
        setHeaderTitle(MainActivity.CODE_TEXT, headerTitle);

        popupDescription = mView.findViewById(R.id.popup_description);
        popupDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDescriptionDialog(popupDescription);
            }
        });


        builder.setPositiveButton(getResources().getString(R.string.scan), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Both the scan and main screen buttons copy the edited description onto every
                // saved template whose text equals the current code. The dismiss listener repeats
                // this copy when the activity is not finishing.
                for (int i = 0; i < MainActivity.templates_saved.size(); i++) {

                    if (MainActivity.templates_saved.get(i).getCodeText().equals(MainActivity.CODE_TEXT)) {
                        MainActivity.templates_saved.get(i).setDescription(popupDescription.getText().toString());
                    }
                }
            }
        });
        builder.setNeutralButton(getResources().getString(R.string.main_screen), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                for (int i = 0; i < MainActivity.templates_saved.size(); i++) {

                    if (MainActivity.templates_saved.get(i).getCodeText().equals(MainActivity.CODE_TEXT)) {
                        MainActivity.templates_saved.get(i).setDescription(popupDescription.getText().toString());
                    }
                }
                // Main screen finishes the activity. The dismiss listener then sees isFinishing
                // and skips the interstitial, the save and the scanner restart.
                finish();
            }
        });


        ImageButton delete;
        ImageView saved;
        saved = mView.findViewById(R.id.popup_saved);

        // The saved mark and delete button show whether the code is in the list. With AUTO_SAVE
        // the code is saved at the end of this method; otherwise the save button below adds it and
        // updates both.
        if (MainActivity.AUTO_SAVE) {
            saved.setVisibility(View.VISIBLE);
        }

        delete = mView.findViewById(R.id.popup_delete);

        if (!MainActivity.AUTO_SAVE) {
            delete.setEnabled(false);
            delete.setColorFilter(Color.LTGRAY);
        }


        // The share button slot is reused as a save button with a save icon.
        ImageButton buttonSave = mView.findViewById(R.id.popup_share);
        buttonSave.setImageDrawable(getDrawable(R.drawable.ic_save_black_24dp));
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveCode(SHOW_DETAILS_DIALOG);

                delete.clearColorFilter();
                delete.setEnabled(true);
                saved.setVisibility(View.VISIBLE);

            }
        });


        // If the code is already stored, its description is loaded and delete is enabled. With
        // duplicate entries the last match's description is the one shown.
        if (MainActivity.templates_saved != null && MainActivity.templates_saved.size() > 0) {
            for (int i = 0; i < MainActivity.templates_saved.size(); i++) {
                if (MainActivity.templates_saved.get(i).getCodeText().equals(MainActivity.CODE_TEXT)) {

                    popupDescription.setText(MainActivity.templates_saved.get(i).getDescription());
                    delete.clearColorFilter();
                    delete.setEnabled(true);
                    saved.setVisibility(View.VISIBLE);
                }
            }
        }

        ImageView microphone = mView.findViewById(R.id.popup_microphone);
        microphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speechToText();
            }
        });


        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete is disabled while its confirmation is open and re-enabled when that
                // confirmation is dismissed, so a second tap cannot stack another one.
                delete.setClickable(false);
                // The loop leaves place at the index of the last template whose text equals the
                // current code.
                int place = 0;

                for (int i = 0; i < MainActivity.templates_saved.size(); i++) {

                    if (MainActivity.templates_saved.get(i).getCodeText().equals(MainActivity.CODE_TEXT)) {

                        place = i;
                    }
                }


                AlertDialog.Builder builder = new AlertDialog.Builder(ScanningActivity.this, R.style.wideDialog);
                builder.setIcon(getResources().getDrawable(R.drawable.ic_delete_black_24dp));
                builder.setTitle(R.string.delete_this_code);

                final int finalPlace = place;
                builder.setPositiveButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        MainActivity.templates_saved.remove(finalPlace);
                        delete.setEnabled(false);
                        delete.setColorFilter(Color.LTGRAY);
                        // Deleting also closes the details dialog. That runs its dismiss listener,
                        // which resumes or recreates the scanner.
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }


                        Toast.makeText(ScanningActivity.this, getResources().getString(R.string.deleted), Toast.LENGTH_SHORT).show();
                    }
                });
                builder.setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        delete.setClickable(true);
                    }
                });
                builder.show();
            }
        });


        builder.setView(mView);
        alertDialog = builder.create();
        // Dismissal is where batch scanning continues. Unless the activity is finishing, it may
        // show an interstitial, clears the pause flag, stores the description and saves. It then
        // resumes the preview, or recreates the activity when RESTART_SCANNER is set.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if (!isFinishing()) {
                    showInterstitial();


                    PAUSE_SCAN_VOICE = false;

                    for (int i = 0; i < MainActivity.templates_saved.size(); i++) {

                        if (MainActivity.templates_saved.get(i).getCodeText().equals(MainActivity.CODE_TEXT)) {
                            MainActivity.templates_saved.get(i).setDescription(popupDescription.getText().toString());
                        }
                    }
                    saveData();
                    if (!RESTART_SCANNER) {
                        resumeScanner();
                    } else {
                        recreate();
                    }

                }
            }

        });
        alertDialog.show();

        // Auto-save runs after show with show set to true, so saveCode neither resumes nor
        // recreates; the dismiss listener does that. If the code already exists, saveCode opens a
        // notice on top of the details dialog.
        if (MainActivity.AUTO_SAVE) {
            saveCode(SHOW_DETAILS_DIALOG);
        }
    }

    private void speechToText() {
        // Asks the system speech recognizer for free-form text in the default locale. The result
        // comes back in onActivityResult with request code 1.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getResources().getString(R.string.add_description));

        try {

            startActivityForResult(intent, 1);

        } catch (ActivityNotFoundException a) {

            // A device with no recognizer activity gets a toast instead of a crash.
            Toast.makeText(ScanningActivity.this, "Sorry your device not supported", Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case 1: {

                // Only the first recognition result is used. It replaces the description only if
                // the details dialog has created popupDescription and the text is not empty.
                if (resultCode == RESULT_OK && null != data) {

                    ArrayList<String> speech = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (popupDescription != null && speech.get(0).length() > 0) {
                        popupDescription.setText(speech.get(0));

                        Toast.makeText(ScanningActivity.this, popupDescription.getText(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
    }


    /**
     * Adds the current code to MainActivity.templates_saved unless an entry with equal text
     * already exists. When show is false this method continues scanning itself, by resuming the
     * preview or recreating when RESTART_SCANNER is set. When show is true it leaves that to the
     * details dialog.
     */
    private void saveCode(boolean show) {


        // Empty or single-space text and a list that is still null are all rejected with a toast.
        if (!MainActivity.CODE_TEXT.equals("") && !MainActivity.CODE_TEXT.equals(" ") && MainActivity.templates_saved!=null) {


            if (MainActivity.templates_saved.size() == 0) {
                // New templates go to index 0, so the list runs newest first. The time is epoch
                // milliseconds, the format comes from the stored enum name, and the description
                // starts empty.
                MainActivity.templates_saved.add(0, new MyTemplate("",
                        MainActivity.CODE_TEXT,
                        getSaveTime(),
                        BarcodeFormat.valueOf(MainActivity.MY_FORMAT_STRING),
                        "UTF-8", false));


                Toast.makeText(ScanningActivity.this, getString(R.string.saved), Toast.LENGTH_SHORT).show();

                if (!show){
                    if (!RESTART_SCANNER) {
                        resumeScanner();
                    } else {
                        recreate();
                    }

                }

            } else {

                boolean saved = false;

                // Each entry with matching text opens its own notice, showing any stored
                // description, and sets saved. Scanning then continues only when that notice is
                // dismissed, not straight away.
                for (int i = 0; i < MainActivity.templates_saved.size(); i++) {

                    if (MainActivity.templates_saved.get(i).getCodeText().equals(MainActivity.CODE_TEXT)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.wideDialog);

                        builder.setIcon(R.drawable.ic_check_circle_black_24dp);

                        builder.setTitle(getString(R.string.you_have_this_code));

                        if (MainActivity.templates_saved.get(i).getDescription().length() > 0) {
                            builder.setMessage("\n" + MainActivity.templates_saved.get(i).getDescription());
                        }

                        builder.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                                if (!show) {

                                    if (!RESTART_SCANNER) {
                                        resumeScanner();
                                    } else {
                                        recreate();
                                    }
                                }

                            }

                        });
                        builder.show();
                        saved = true;


                    }// END OF IF CODE IN MY_LIST CONTAINS
                }// end of for loop


                // The code is added only when no entry matched, the same way as for an empty list.
                if (saved == false) {
                    MainActivity.templates_saved.add(0, new MyTemplate("",
                            MainActivity.CODE_TEXT,
                            getSaveTime(),
                            BarcodeFormat.valueOf(MainActivity.MY_FORMAT_STRING),
                            "UTF-8", false));


                    Toast.makeText(ScanningActivity.this, getString(R.string.saved), Toast.LENGTH_SHORT).show();

                    if (!show){
                        if (!RESTART_SCANNER) {
                            resumeScanner();
                        } else {
                            recreate();
                        }

                    }
                }

            }

        } else {
            Toast.makeText(this, getString(R.string.nothing_to_save), Toast.LENGTH_LONG).show();
        }

    }

    private long getSaveTime() {

        // Current time in milliseconds since the epoch, the value each template stores as its save
        // time.
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeInMillis();
    }


    private void editDescriptionDialog(final TextView popupDescription) {
        // The edit box starts with the current description and the cursor at its end. OK copies
        // the text back into the given view; cancel leaves the view unchanged.
        AlertDialog.Builder builder = new AlertDialog.Builder(ScanningActivity.this, R.style.wideDialog);
        View mView = View.inflate(this, R.layout.create_description, null);
        final EditText editText = mView.findViewById(R.id.editText_createDescription);
        editText.setText(popupDescription.getText());
        editText.setEnabled(true);
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
        editText.setFocusableInTouchMode(true);

        builder.setView(mView);
        builder.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                popupDescription.setText(editText.getText().toString());
            }
        });

        builder.setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });


        AlertDialog alertDialog = builder.create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The keyboard is hidden on every dismissal, since the dialog can close while the
                // keyboard is still up.
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            }
        });

        alertDialog.show();
    }


    private void createQRfromText(BarcodeFormat format, ImageView imageView) {
        bitmap = null;



        // Aztec is drawn at 160 dp and every other format at 232 dp. QR, Data Matrix and Aztec are
        // square, while linear barcodes are half as high: at density 2.0 a CODE_128 image is 464
        // by 232 px.
        int sizeInDp;
        if (format == BarcodeFormat.AZTEC){
            sizeInDp = 160;

        } else {
            sizeInDp=232;
        }

        int sizeInPixels = (int) (sizeInDp * density);

        int ratio;
        if (format == BarcodeFormat.QR_CODE || format == BarcodeFormat.DATA_MATRIX || format == BarcodeFormat.AZTEC) {
            ratio = 1;
        } else {
            ratio = 2;
        }

        int w = sizeInPixels;
        int h = sizeInPixels / ratio;

        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatWriter writer = new MultiFormatWriter();

        // Empty text draws nothing and leaves the image view as it was inflated.
        if (!MainActivity.CODE_TEXT.equals("")) {

            // RSS results are redrawn as CODE_128 from the same text, since MultiFormatWriter has
            // no RSS encoder.
            if(format == BarcodeFormat.RSS_14 || format == BarcodeFormat.RSS_EXPANDED){
                format = BarcodeFormat.CODE_128;
            }
            // encode throws IllegalArgumentException for text the format cannot hold, such as
            // letters in an EAN. That case shows a toast; a WriterException is only logged.
            try {

                BitMatrix q_matrix = writer.encode(MainActivity.CODE_TEXT, format, w, h, hints);

                BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                // Data Matrix is turned into a 140 dp square by scaleDataMatrix. Every other
                // format uses BarcodeEncoder's bitmap as it is.
                if(format == BarcodeFormat.DATA_MATRIX){

                    scaleDataMatrix(q_matrix);


                }else{

                    bitmap = barcodeEncoder.createBitmap(q_matrix);
                }


                imageView.setImageBitmap(bitmap);
            } catch (IllegalArgumentException illegalArgumentException) {
                illegalArgumentException.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.cant_create_code_image_description), Toast.LENGTH_LONG).show();

            } catch (WriterException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Enlarges each module to a square of windowSize pixels inside a 140 dp square, using the
     * largest whole scale that fits. At density 2.0 the target is 280 px: a 14 by 14 matrix gets
     * 20 px modules and fills it exactly. An 18 by 18 matrix gets 15 px modules, 270 px in all,
     * leaving strips on the right and bottom at 0, which is transparent.
     */
    private void scaleDataMatrix(BitMatrix q_matrix) {

        int sizeInDp = 140;

        int sizeInPixels = (int) (sizeInDp * density);

        int w = q_matrix.getWidth();
        int h = q_matrix.getHeight();

        int windowSizeWidth = sizeInPixels / w;
        int windowSizeHeight = sizeInPixels / h;

        int windowSize;

        // The smaller of the two scales is chosen so that a non-square matrix still fits in both
        // directions.
        if(windowSizeWidth > windowSizeHeight){
            windowSize = windowSizeHeight;
        }else {
            windowSize = windowSizeWidth;
        }

        int[] pixels = new int[sizeInPixels*sizeInPixels];
        int rowStart;
        for(int y = 0; y < h; y++)
        {
            // each matrix row is drawn windowSize pixel rows high
            rowStart = y * sizeInPixels * windowSize;
            for(int w_cycle = 0; w_cycle < windowSize; w_cycle++)
            {
                for(int x = 0; x < w; x++)
                {
                    // Each output pixel row starts at rowStart, and the module in column x fills
                    // windowSize consecutive pixels starting at x * windowSize.
                    int position = rowStart;
                    int pixelColor;
                    if (q_matrix.get(x,y)) {
                        pixelColor = Color.BLACK;
                    } else {
                        pixelColor = Color.WHITE;
                    }

                    for(int window_w = 0; window_w < windowSize; window_w++)
                    {
                        pixels[position + (x * windowSize) + window_w] = pixelColor;
                    }
                }

                // The array has a row stride of sizeInPixels, so adding it moves to the next
                // output row.
                rowStart += sizeInPixels;
            }
        }

        // The result goes into the bitmap field, which createQRfromText then puts into the image
        // view.
        bitmap = Bitmap.createBitmap(sizeInPixels, sizeInPixels, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, sizeInPixels, 0, 0, sizeInPixels, sizeInPixels);

    }



    /**
     * Picks the header label from the stored format and, for QR codes, from the code text. Checks
     * run in order and the first match wins. For example, "SMSTO:123" is lowercased, matches
     * neither "tel:" nor "sms:" as a prefix, and gets the SMS label.
     */
    private void setHeaderTitle(String codeText, TextView textView) {

        BarcodeFormat barcodeFormat = BarcodeFormat.valueOf(MainActivity.MY_FORMAT_STRING);

        if (textView != null) {


            if (!codeText.equals("") && barcodeFormat == BarcodeFormat.QR_CODE) {

                // "wifi:" is matched anywhere in the text, not only at the start. "MECARD:" and
                // "BEGIN:VEVENT" are case-sensitive. The web label needs the whole text to match
                // Patterns.WEB_URL, so a URL followed by other words falls through to plain text.
                if (codeText.toLowerCase().startsWith("tel:") || codeText.toLowerCase().startsWith("sms:")) {

                    textView.setText(getString(R.string.phone_number));

                } else if (codeText.toLowerCase().startsWith("smsto:")) {

                    textView.setText(getString(R.string.sms));

                } else if (codeText.toLowerCase().startsWith("geo:")) {

                    textView.setText(getString(R.string.geo_location));

                } else if (codeText.toLowerCase().startsWith("mailto:") || codeText.toLowerCase().startsWith("matmsg:")) {

                    textView.setText(getString(R.string.e_mail));

                } else if (codeText.toLowerCase().contains("wifi:")) {

                    textView.setText(getString(R.string.wifi));

                } else if (codeText.contains("MECARD:") || codeText.toLowerCase().startsWith("begin:vcard")) {

                    textView.setText(getString(R.string.contact_info));

                } else if (Patterns.WEB_URL.matcher(codeText).matches() || codeText.toLowerCase().contains("mebkm:")) {

                    textView.setText(getString(R.string.www));

                } else if (codeText.contains("BEGIN:VEVENT")) {

                    textView.setText(getString(R.string.event));

                } else {

                    textView.setText(getString(R.string.text));
                }
            } else if (!codeText.equals("") && barcodeFormat == BarcodeFormat.DATA_MATRIX) {

                textView.setText(getString(R.string.data_matrix));

            } else if (!codeText.equals("") && barcodeFormat == BarcodeFormat.AZTEC) {

                textView.setText(getString(R.string.aztec_code));

            } else if (!codeText.equals("") && barcodeFormat == BarcodeFormat.PDF_417) {

                textView.setText(getString(R.string.pdf_417_barcode));

            } else if (codeText.equals("")) {

                textView.setText("");

            } else if (!codeText.equals("")) {

                // Other formats get the generic barcode label. When SHOW_BARCODE_TYPE is set, the
                // format name follows with underscores turned into dashes, such as "EAN-13".
                String barcodeType = getResources().getString(R.string.barcode);
                if (MainActivity.SHOW_BARCODE_TYPE) {
                    barcodeType += "  " + barcodeFormat.toString().replace("_", "-");
                }


                //TO ADD COUNTRY
                if (MainActivity.SHOW_BARCODE_COUNTRY) {
                    // A country line is added only for UPC and EAN formats, and only when
                    // CountryCodes returns a non-empty name for the text; otherwise the label is
                    // shown alone.
                    if (!CountryCodes.countryCode(codeText, this).equals("")) {

                        if (barcodeFormat == BarcodeFormat.UPC_A ||
                                barcodeFormat == BarcodeFormat.UPC_E ||
                                barcodeFormat == BarcodeFormat.UPC_EAN_EXTENSION ||
                                barcodeFormat == BarcodeFormat.EAN_8 ||
                                barcodeFormat == BarcodeFormat.EAN_13) {

                            barcodeType += "\n" + CountryCodes.countryCode(codeText, this);

                            textView.setText(barcodeType);

                        } else {

                            textView.setText(barcodeType);
                        }

                    } else {

                        textView.setText(barcodeType);
                    }
                } else {

                    textView.setText(barcodeType);
                }
            }

        }


    }// END OF SET HEADER TITLE

    private void showInterstitial() {

        // A loaded interstitial is shown once ACTIONS_PERFORMED reaches 10, and the count is reset
        // to 0; below 10 nothing happens. When no ad is loaded or loading, a new request is sent
        // so one can be ready for a later call.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded() && !MainActivity.SKURWO) {

            if (MainActivity.ACTIONS_PERFORMED >=10){
                mInterstitialAd.show();
                MainActivity.ACTIONS_PERFORMED = 0;
            }
        } else {
            if (mInterstitialAd != null && !mInterstitialAd.isLoaded() && !mInterstitialAd.isLoading()) {

                mInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice("C81A2B66F5FA06480A2913DB0C0DBAB1").build());
            }
        }

    }

    private void copyToClipboard() {

        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The clip holds the current code text under a fixed label. Empty text leaves the
        // clipboard as it was.
        ClipData clipData = ClipData.newPlainText("label", MainActivity.CODE_TEXT);

        if (MainActivity.CODE_TEXT.length() > 0 && clipboardManager != null) {
            clipboardManager.setPrimaryClip(clipData);
        }
    }


    private void trackPackage() {

        // Starts whatever launch intent the package manager returns for a fixed package name.
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.mins.tracker.express.activity");
        startActivity(intent);
    }

    private void notScanningDialog() {

        // Shown on back before the first successful scan. Adjust opens the size panel and updates
        // the subtitle; declining finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(ScanningActivity.this,R.style.wideDialog);
        builder.setTitle(R.string.the_app_does_not_scan);
        builder.setMessage(getResources().getString(R.string.customize_screen_settings) + ".");
        builder.setIcon(R.drawable.ic_sentiment_dissatisfied_black_24dp);

        builder.setPositiveButton(getResources().getString(R.string.adjust), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (layoutSeekBar != null && layoutSeekBar.getVisibility() != View.VISIBLE) {
                    layoutSeekBar.setVisibility(View.VISIBLE);
                    setToolbarDescription();
                }
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.no_thanks), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.show();
    }

    private void setToolbarDescription() {
        // While the panel is visible the subtitle shows the offset with its sign, such as -5 or
        // +5, and plain 0 with no sign. It is cleared when the panel is hidden.
        if (toolbar != null) {
            if (layoutSeekBar != null) {

                if (layoutSeekBar.getVisibility() == View.VISIBLE) {
                    if (myProgress <= 0) {
                        toolbar.setSubtitle(getString(R.string.scanner_sensivity_toolbar) + ": " + (myProgress));
                    } else {

                        toolbar.setSubtitle(getString(R.string.scanner_sensivity_toolbar) + ": +" + myProgress);
                    }
                } else {
                    toolbar.setSubtitle("");
                }
            }
        }
    }

    private void resumeScanner() {

        // When scannerView is null, a new scanner view replaces the whole content view and gets
        // none of the formats or layout params set in onCreate. Otherwise the existing view's
        // camera is started again and its preview resumed, so the next result reaches
        // handleResult.
        if (scannerView == null) {
            scannerView = new ZXingScannerView(this);
            setContentView(scannerView);
            scannerView.setResultHandler(this);

            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
                scannerView.setAutoFocus(true);
            }

            scannerView.startCamera();

        } else {

            scannerView.startCamera();
            scannerView.resumeCameraPreview(ScanningActivity.this);

        }

    }

    private void continuousScanningSettings() {

        // The switches change RESTART_SCANNER and SHOW_DETAILS_DIALOG in memory at once. OK writes
        // them with saveData, and the saveData in onPause also stores them, so closing without OK
        // still keeps them once the screen pauses.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.wideDialog);
        builder.setTitle(R.string.batch_scanning);
        Drawable icon = getDrawable(R.drawable.ic_settings_blue_24dp);
        if (icon != null) {
            builder.setIcon(icon);
        }

        View mView = getLayoutInflater().inflate(R.layout.continuous_scanning_settings_dialog, null);
        Switch switchRestartScanner = mView.findViewById(R.id.switch_restart_after_each_scan);
        switchRestartScanner.setChecked(RESTART_SCANNER);
        switchRestartScanner.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                RESTART_SCANNER = isChecked;
            }
        });

        Switch switchShowDetailsDialog = mView.findViewById(R.id.switch_code_details);
        switchShowDetailsDialog.setChecked(SHOW_DETAILS_DIALOG);
        switchShowDetailsDialog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SHOW_DETAILS_DIALOG = isChecked;
            }
        });


        builder.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                saveData();
            }
        });

        builder.setView(mView);
        builder.show();
    }

}
