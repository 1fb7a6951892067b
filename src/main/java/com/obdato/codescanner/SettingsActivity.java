/*
 * Shows and edits the scanner's app-wide settings, which live as static fields on MainActivity
 * rather than in this activity. onCreate first copies the stored values into those statics with
 * loadData, then sets each switch and summary text from them and attaches listeners that write
 * every change straight back. saveData writes all the statics to the "shared preferences" file on
 * every onPause, and also when OK is pressed in the custom-search and search-engine dialogs. The
 * layout and Amazon-country choices only change the statics, so they reach storage at the next
 * pause. saveData and loadData must use the same key strings, or a saved value is silently
 * replaced by its default on the next load.
 */
package com.obdato.codescanner;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

/**
 * Keeps only widget references and dialog scratch state; the settings are MainActivity statics.
 * Any code reading those statics sees a change as soon as a listener runs, before it is saved.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * Each switch mirrors one boolean static in MainActivity, and its listener assigns the new
     * checked state to that static with no other checks.
     */
    private Switch soundOnScan;
    private Switch vibrateOnScan;
    private Switch autoSave;
    private Switch autoBarcode;
    private Switch autoQR;
    private Switch switchFormatCodeText;
    private Switch autoSaveCreatedQR;
    private Switch switch_show_amount;
    private Switch switchBarcodeCountry;
    private Switch switchBarcodeType;
    private Switch switchBatchScanning;
    private Switch switchShowSubtitles;
    private Switch switchCopyToClipboard;
    private Switch switchSearchOnAmazon;
    private Switch switchSearchOnGoogleShopping;
    private Switch switchScanOnAppOpen;

    private RadioButton radioButton_unitedStates;
    private RadioButton radioButton_unitedKingdom;
    private RadioButton radioButton_australia;
    private RadioButton radioButton_brazil;
    private RadioButton radioButton_canada;
    private RadioButton radioButton_france;
    private RadioButton radioButton_germany;
    private RadioButton radioButton_india;
    private RadioButton radioButton_italy;
    private RadioButton radioButton_japan;
    private RadioButton radioButton_mexico;
    private RadioButton radioButton_poland;
    private RadioButton radioButton_netherlands;
    private RadioButton radioButton_singapore;
    private RadioButton radioButton_spain;
    private RadioButton radioButton_turkey;
    private RadioButton radioButton_unitedArabEmirates;
    private RadioButton radioButton_china;

    /**
     * Amazon search URL prefixes by country, assigned in onCreate; each ends in an empty k= query
     * parameter, so a search term can be appended directly.
     */
    private String unitedStates_www_full;
    private String unitedKingdom_www_full;
    private String australia_www_full;
    private String canada_www_full;
    private String france_www_full;
    private String germany_www_full;
    private String india_www_full;
    private String italy_www_full;
    private String japan_www_full;
    private String brazil_www_full;
    private String mexico_www_full;
    private String poland_www_full;
    private String netherlands_www_full;
    private String singapore_www_full;
    private String spain_www_full;
    private String turkey_www_full;
    private String unitedArabEmirates_www_full;
    private String china_www_full;

    /**
     * Summary row showing the current search engine; the engine dialog's OK handler rewrites it.
     */
    private TextView textView_example_search_engine;
    /**
     * Summary of the custom search button: its name, plus a "switched off" line when disabled.
     * onCreate and the custom dialog's OK handler build it the same way, so keep the two in step.
     */
    private TextView textView_custom;

    /**
     * Pending engine choice in the search-engine dialog. The radio listeners write it and OK
     * copies it into MainActivity.SEARCH_ENGINE.
     */
    private String chosenSearchEngine;

    /**
     * Preview TextView redrawn by showFormatExample from exampleText and myButtonManager; all
     * three are set in onCreate before the first redraw.
     */
    private TextView formatExample;
    private MyButtonManager myButtonManager;
    private String exampleText;
    /**
     * Description of the chosen button layout, set in onCreate and again when the layout dialog's
     * OK is pressed.
     */
    private TextView chooseLayoutInfo;

    private boolean tempEnableCustom_1;
    private String tempCustomUrl;
    private String tempCustomName;

    /**
     * Builds the screen in a fixed order: URL prefixes, then stored settings, then each widget's
     * initial state from the statics, then its listener.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        chosenSearchEngine = "";
        unitedStates_www_full = "https://www.amazon.com/s?k=";
        unitedKingdom_www_full = "https://www.amazon.co.uk/s?k=";
        australia_www_full = "https://www.amazon.com.au/s?k=";
        canada_www_full = "https://www.amazon.ca/s?k=";
        france_www_full = "https://www.amazon.fr/s?k=";
        germany_www_full = "https://www.amazon.de/s?k=";
        india_www_full = "https://www.amazon.in/s?k=";
        italy_www_full = "https://www.amazon.it/s?k=";
        japan_www_full = "https://www.amazon.co.jp/s?k=";
        brazil_www_full = "https://www.amazon.com.br/s?k=";
        mexico_www_full = "https://www.amazon.com.mx/s?k=";
        poland_www_full = "https://www.amazon.pl/s?k=";
        netherlands_www_full = "https://www.amazon.nl/s?k=";
        singapore_www_full = "https://www.amazon.sg/s?k=";
        spain_www_full = "https://www.amazon.es/s?k=";
        turkey_www_full = "https://www.amazon.com.tr/s?k=";
        unitedArabEmirates_www_full = "https://www.amazon.ae/s?k=";
        china_www_full = "https://www.amazon.cn/s?k=";

        // Must run before any widget reads a MainActivity static, otherwise the switches would
        // show whatever values the statics held in memory instead of the stored ones.
        loadData();

        chooseLayoutInfo = findViewById(R.id.textView_example_layout);
        // Only layouts 1 and 2 have descriptions; any other number leaves the text from the XML
        // layout.
        if (MainActivity.LAYOUT_NUMBER == 1){
            chooseLayoutInfo.setText(getResources().getString(R.string.layout_1_description));
        } else if (MainActivity.LAYOUT_NUMBER == 2){
            chooseLayoutInfo.setText(getResources().getString(R.string.layout_2_description));
        }

        LinearLayout custom_search_layout = findViewById(R.id.custom_search_layout);
        // The whole row is clickable, not just its text, and opens the dialog for the custom
        // search button.
        custom_search_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomSearchDialog();
            }
        });

        LinearLayout chooseLayout = findViewById(R.id.layout_settings_choose_layout);
        chooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLayoutDialog();
            }
        });

        // One dialog helper serves the Amazon row. Its callback is registered below, before any
        // click can reach it.
        final MyAlertDialogs myAlertDialogs = new MyAlertDialogs(this);
        final TextView amazonCountryExample = findViewById(R.id.textView_example_amazonCountry);
        // Shows the country name, not its URL; the callback below keeps this text in sync.
        amazonCountryExample.setText(MainActivity.AMAZON_COUNTRY);
        LinearLayout layoutAmazon = findViewById(R.id.amazon_layout);
        layoutAmazon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAlertDialogs.showAmazonChooserMyAlertDialog();
            }
        });

        // menuItem is the label of the picked entry, stored as the new country name.
        myAlertDialogs.setMyInterfaceAlertDialogs(new MyAlertDialogs.MyInterfaceAlertDialogs() {
            @Override
            public void clicked(CharSequence menuItem) {
                // Only the in-memory value changes here; saveData writes it to storage on pause.
                MainActivity.AMAZON_COUNTRY = String.valueOf(menuItem);
                amazonCountryExample.setText(MainActivity.AMAZON_COUNTRY);
            }
        });

        textView_example_search_engine = findViewById(R.id.textView_example_search_engine);
        // SEARCH_ENGINE comes from loadData, so on first run it shows MainActivity.GOOGLE, the
        // load default.
        textView_example_search_engine.setText(MainActivity.SEARCH_ENGINE);

        textView_custom = findViewById(R.id.textView_settings_custom_url);
        // Guarded so the screen still works with a layout that lacks this row. An enabled button
        // shows just its name; a disabled one adds a second line saying it is switched off.
        if (textView_custom != null){
            if (MainActivity.ENABLE_CUSTOM_1){
                textView_custom.setText(MainActivity.CUSTOM_BUTTON_NAME_1);
            } else {
                textView_custom.setText(MainActivity.CUSTOM_BUTTON_NAME_1 + "\n" + getString(R.string.switched_off));
            }
        }

        LinearLayout chose_search_engine = findViewById(R.id.chose_search_layout);
        chose_search_engine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseSearchEngineDialog();
            }
        });

        myButtonManager = new MyButtonManager(SettingsActivity.this);
        exampleText = getString(R.string.formatted_text_example);
        formatExample = findViewById(R.id.textView_formatted_example);
        showFormatExample();

        soundOnScan = findViewById(R.id.switch_sound);
        // setChecked is called before the listener is attached, so setting the initial state does
        // not fire a write back to MainActivity.
        soundOnScan.setChecked(MainActivity.BEEP_ON_SCAN);
        soundOnScan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MainActivity.BEEP_ON_SCAN = isChecked;
            }
        });

        vibrateOnScan = findViewById(R.id.switch_vibrate);
        vibrateOnScan.setChecked(MainActivity.VIBRATE_ON_SCAN);
        vibrateOnScan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MainActivity.VIBRATE_ON_SCAN = isChecked;
            }
        });
        // The vibration option is hidden on devices without a vibrator. If the service lookup
        // returns null, the switch stays visible.
        Vibrator myVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (myVibrator != null) {
            if (!myVibrator.hasVibrator()) {
                vibrateOnScan.setVisibility(View.GONE);
            }
        }

        autoSave = findViewById(R.id.switch_save);
        autoSave.setChecked(MainActivity.AUTO_SAVE);
        autoSave.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MainActivity.AUTO_SAVE = isChecked;
            }
        });

        autoSaveCreatedQR = findViewById(R.id.switch_save_created_qr);
        autoSaveCreatedQR.setChecked(MainActivity.AUTO_SAVE_CREATED_QR);
        autoSaveCreatedQR.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MainActivity.AUTO_SAVE_CREATED_QR = isChecked;
            }
        });

        autoBarcode = findViewById(R.id.switch_barcode);
        autoBarcode.setChecked(MainActivity.AUTO_GOOGLE_BARCODE);
        autoBarcode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MainActivity.AUTO_GOOGLE_BARCODE = isChecked;
            }
        });

        autoQR = findViewById(R.id.switch_qr);
        autoQR.setChecked(MainActivity.AUTO_GOOGLE_QR);
        autoQR.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MainActivity.AUTO_GOOGLE_QR = isChecked;
            }
        });

        switch_show_amount = findViewById(R.id.switch_show_amount);
        switch_show_amount.setChecked(MainActivity.SHOW_AMOUNT);
        switch_show_amount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MainActivity.SHOW_AMOUNT = isChecked;
            }
        });

        switchFormatCodeText = findViewById(R.id.switch_format);
        switchFormatCodeText.setChecked(MainActivity.SHOW_FORMATTED_TEXT);
        switchFormatCodeText.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MainActivity.SHOW_FORMATTED_TEXT = isChecked;
                // Redraws the preview at once so it matches the new switch state without reopening
                // the screen.
                showFormatExample();
            }
        });

        switchBarcodeCountry = findViewById(R.id.switch_barcode_country);
        switchBarcodeCountry.setChecked(MainActivity.SHOW_BARCODE_COUNTRY);
        switchBarcodeCountry.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MainActivity.SHOW_BARCODE_COUNTRY = isChecked;
            }
        });

        switchBarcodeType = findViewById(R.id.switch_barcode_type);
        switchBarcodeType.setChecked(MainActivity.SHOW_BARCODE_TYPE);
        switchBarcodeType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MainActivity.SHOW_BARCODE_TYPE = isChecked;
            }
        });

        switchBatchScanning = findViewById(R.id.switch_batch_scanning);
        switchBatchScanning.setChecked(MainActivity.BATCH_SCANNING);
        switchBatchScanning.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MainActivity.BATCH_SCANNING = isChecked;
            }
        });

        switchShowSubtitles = findViewById(R.id.switch_subtitles);
        switchShowSubtitles.setChecked(MainActivity.SHOW_BUTTON_SUBTITLES);
        switchShowSubtitles.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MainActivity.SHOW_BUTTON_SUBTITLES = isChecked;
            }
        });

        switchCopyToClipboard = findViewById(R.id.switch_copy_to_clipboard);
        switchCopyToClipboard.setChecked(MainActivity.COPY_TO_CLIPBOARD);
        switchCopyToClipboard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MainActivity.COPY_TO_CLIPBOARD = isChecked;
            }
        });

        // Shared first line of the Amazon and Google Shopping switch labels; a tooltip in italics
        // follows it.
        String showActionButtonText = getString(R.string.show_action_button);

        switchSearchOnAmazon = findViewById(R.id.switch_amazon);
        switchSearchOnAmazon.setChecked(MainActivity.SHOW_AMAZON_BUTTON);
        String amazonTooltip = getResources().getString(R.string.tooltip_amazon);
        // Skips the label and the two spaces added below, so only the tooltip is italic. With a
        // 10-character label, italics cover index 12 to the end.
        int amazonSpannablePosition = showActionButtonText.length() + 2;
        SpannableString amazonSpannable = new SpannableString(showActionButtonText + "  " + amazonTooltip);
        amazonSpannable.setSpan(new StyleSpan(Typeface.ITALIC), amazonSpannablePosition, amazonSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        switchSearchOnAmazon.setText(amazonSpannable);
        switchSearchOnAmazon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MainActivity.SHOW_AMAZON_BUTTON = isChecked;
            }
        });

        switchSearchOnGoogleShopping = findViewById(R.id.switch_google_shopping);
        switchSearchOnGoogleShopping.setChecked(MainActivity.SHOW_GOOGLE_SHOPPING_BUTTON);
        String relatedTooltip = getResources().getString(R.string.tooltip_find_on_google_shopping);
        // Same layout as the Amazon label: label, two spaces, then the italic tooltip from label
        // length + 2.
        int spannablePosition = showActionButtonText.length() + 2;
        SpannableString spannable = new SpannableString(showActionButtonText + "  " + relatedTooltip);
        spannable.setSpan(new StyleSpan(Typeface.ITALIC), spannablePosition, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        switchSearchOnGoogleShopping.setText(spannable);
        switchSearchOnGoogleShopping.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MainActivity.SHOW_GOOGLE_SHOPPING_BUTTON = isChecked;
            }
        });

        switchScanOnAppOpen = findViewById(R.id.switch_scan_on_app_open);
        switchScanOnAppOpen.setChecked(MainActivity.SCAN_ON_APP_OPEN);
        switchScanOnAppOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MainActivity.SCAN_ON_APP_OPEN = isChecked;
            }
        });

    }

    /**
     * Lets the user pick layout 1 or 2 by tapping a preview. The visible divider records the
     * current pick, and OK reads it back into LAYOUT_NUMBER; nothing is saved until onPause.
     */
    private void setLayoutDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this, R.style.wideDialog);
        View view = View.inflate(SettingsActivity.this, R.layout.choose_layout_2, null);

        final View divider_1, divider_2;
        divider_1 = view.findViewById(R.id.frame_buttons_sides);
        divider_2 = view.findViewById(R.id.frame_buttons_top);
        final TextView touchToSelect_1, touchToSelect_2;
        touchToSelect_1 = view.findViewById(R.id.touchToSelect_layout_1);
        touchToSelect_2 = view.findViewById(R.id.touchToSelect_layout_2);
        final ScrollView scrollView = view.findViewById(R.id.nestedScrollView);

        // Shows the current layout as selected when the dialog opens. Only the non-selected
        // preview shows its "touch to select" hint.
        if (MainActivity.LAYOUT_NUMBER == 1){
            divider_1.setVisibility(View.VISIBLE);
            divider_2.setVisibility(View.INVISIBLE);
            touchToSelect_1.setVisibility(View.INVISIBLE);
            touchToSelect_2.setVisibility(View.VISIBLE);
        } else if (MainActivity.LAYOUT_NUMBER == 2){
            divider_1.setVisibility(View.INVISIBLE);
            divider_2.setVisibility(View.VISIBLE);
            touchToSelect_1.setVisibility(View.VISIBLE);
            touchToSelect_2.setVisibility(View.INVISIBLE);
        }

        View framesSidesGray = view.findViewById(R.id.frame_buttons_sides_gray);
        View framesTopGray = view.findViewById(R.id.frame_buttons_top_gray);

        // Tapping the side-buttons preview selects layout 1. It scrolls to the bottom so the other
        // preview, now showing its hint, comes into view.
        framesSidesGray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                divider_1.setVisibility(View.VISIBLE);
                divider_2.setVisibility(View.INVISIBLE);

                touchToSelect_1.setVisibility(View.INVISIBLE);
                touchToSelect_2.setVisibility(View.VISIBLE);
                scrollView.smoothScrollTo(0, scrollView.getBottom());
            }
        });

        // Tapping the top-buttons preview selects layout 2 and scrolls back to the top.
        framesTopGray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                divider_1.setVisibility(View.INVISIBLE);
                divider_2.setVisibility(View.VISIBLE);

                touchToSelect_1.setVisibility(View.VISIBLE);
                touchToSelect_2.setVisibility(View.INVISIBLE);
                scrollView.smoothScrollTo(0, scrollView.getTop());
            }
        });

        builder.setView(view);
        // The choice comes from divider visibility, not a separate variable. If neither divider is
        // visible, LAYOUT_NUMBER is left unchanged.
        builder.setPositiveButton(getResources().getString(android.R.string.ok),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                if (divider_1.getVisibility() == View.VISIBLE){
                    MainActivity.LAYOUT_NUMBER = 1;
                    if (chooseLayoutInfo != null){
                        chooseLayoutInfo.setText(getResources().getString(R.string.layout_1_description));
                    }
                } else if (divider_2.getVisibility() == View.VISIBLE){
                    MainActivity.LAYOUT_NUMBER = 2;
                    if (chooseLayoutInfo != null){
                        chooseLayoutInfo.setText(getResources().getString(R.string.layout_2_description));
                    }
                }

            }
        });
        // Cancel leaves LAYOUT_NUMBER as it was; only the dialog's view state is thrown away.
        builder.setNegativeButton(getResources().getString(android.R.string.cancel),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Shows the sample code text with or without formatting, depending on SHOW_FORMATTED_TEXT.
     * Called from onCreate and from the format switch listener.
     */
    private void showFormatExample() {

        //example with formatted text
        if (formatExample != null && myButtonManager != null && exampleText != null) {
            if (MainActivity.SHOW_FORMATTED_TEXT) {
                // The localized "example" heading goes on its own line above the sample. Only the
                // sample passes through formatCodeText.
                formatExample.setText(getResources().getString(R.string.example) + "\n" + myButtonManager.formatCodeText(exampleText));
            } else {
                formatExample.setText(getResources().getString(R.string.example) + "\n" + exampleText);
            }
        }
    }

    /**
     * Saving on every pause persists all switch changes made since the last save, including
     * leaving the screen with Back.
     */
    @Override
    protected void onPause() {
        super.onPause();
        saveData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds the label from the localized "selected country" prefix followed directly by the radio
     * button's text, with no separator added.
     */
    private void setCountryName (RadioButton radioButton, TextView countryExample){
        String countryNameText = getResources().getString(R.string.selected_country);
        countryExample.setText(countryNameText + radioButton.getText());
    }

    /**
     * Writes every setting held in MainActivity statics to one editor and commits it in a single
     * apply, so the keys are stored together.
     */
    private void saveData (){
        SharedPreferences sharedPreferences = getSharedPreferences("shared preferences",MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("beep_on_scan", MainActivity.BEEP_ON_SCAN);
        editor.putBoolean("vibrate_on_scan", MainActivity.VIBRATE_ON_SCAN);
        editor.putBoolean("auto_save", MainActivity.AUTO_SAVE);
        editor.putBoolean("auto_google_qr", MainActivity.AUTO_GOOGLE_QR);
        editor.putBoolean("show_formatted_text", MainActivity.SHOW_FORMATTED_TEXT);
        editor.putBoolean("auto_google_barcode", MainActivity.AUTO_GOOGLE_BARCODE);
        editor.putBoolean("auto_save_created_qr", MainActivity.AUTO_SAVE_CREATED_QR);
        editor.putBoolean("show_amount", MainActivity.SHOW_AMOUNT);
        editor.putString("amazon_country_url", MainActivity.AMAZON_COUNTRY_URL);
        editor.putString("amazon_country", MainActivity.AMAZON_COUNTRY);
        editor.putBoolean("show_code_country", MainActivity.SHOW_BARCODE_COUNTRY);
        editor.putBoolean("show_barcode_type", MainActivity.SHOW_BARCODE_TYPE);
        editor.putBoolean("batch_scanning", MainActivity.BATCH_SCANNING);
        editor.putBoolean("show_button_subtitles", MainActivity.SHOW_BUTTON_SUBTITLES);
        editor.putBoolean("copy_to_clipboard", MainActivity.COPY_TO_CLIPBOARD);
        editor.putBoolean("show_amazon_button", MainActivity.SHOW_AMAZON_BUTTON);
        editor.putBoolean("show_google_shopping_button", MainActivity.SHOW_GOOGLE_SHOPPING_BUTTON);
        editor.putInt("layout_number", MainActivity.LAYOUT_NUMBER);
        editor.putBoolean("scan_on_app_open", MainActivity.SCAN_ON_APP_OPEN);
        // Each save first sets MAIN_SCREEN to false in memory and then stores that false value.
        MainActivity.MAIN_SCREEN = false;
        editor.putBoolean("main_screen", MainActivity.MAIN_SCREEN);
        editor.putString("search_engine", MainActivity.SEARCH_ENGINE);
        editor.putString("custom_button_name_1", MainActivity.CUSTOM_BUTTON_NAME_1);
        editor.putString("custom_button_url_1", MainActivity.CUSTOM_BUTTON_URL_1);
        editor.putBoolean("enable_custom_1", MainActivity.ENABLE_CUSTOM_1);

        // apply writes to disk in the background and does not report failure; the in-memory
        // statics already hold the new values.
        editor.apply();
    }

    /**
     * Copies every stored setting into the MainActivity statics. The second argument of each get
     * is the value used on first run or when a key is missing.
     */
    private void loadData(){
        SharedPreferences sharedPreferences = getSharedPreferences("shared preferences",MODE_PRIVATE);
        MainActivity.BEEP_ON_SCAN = sharedPreferences.getBoolean("beep_on_scan", false);
        MainActivity.VIBRATE_ON_SCAN = sharedPreferences.getBoolean("vibrate_on_scan", false);
        MainActivity.AUTO_SAVE = sharedPreferences.getBoolean("auto_save", true);
        MainActivity.AUTO_GOOGLE_QR = sharedPreferences.getBoolean("auto_google_qr", false);
        MainActivity.SHOW_FORMATTED_TEXT = sharedPreferences.getBoolean("show_formatted_text", true);
        MainActivity.AUTO_GOOGLE_BARCODE = sharedPreferences.getBoolean("auto_google_barcode", false);
        MainActivity.AUTO_SAVE_CREATED_QR = sharedPreferences.getBoolean("auto_save_created_qr", false);
        MainActivity.SHOW_AMOUNT = sharedPreferences.getBoolean("show_amount", true);
        // The default URL is the United States prefix also set in onCreate, matching the default
        // country name on the next line.
        MainActivity.AMAZON_COUNTRY_URL = sharedPreferences.getString("amazon_country_url", "https://www.amazon.com/s?k=");
        // The default country name comes from string resources, so on first run it follows the
        // device language.
        MainActivity.AMAZON_COUNTRY = sharedPreferences.getString("amazon_country", getResources().getString(R.string.united_states));
        MainActivity.SHOW_BARCODE_COUNTRY = sharedPreferences.getBoolean("show_code_country", true);
        MainActivity.SHOW_BARCODE_TYPE = sharedPreferences.getBoolean("show_barcode_type", false);
        MainActivity.BATCH_SCANNING = sharedPreferences.getBoolean("batch_scanning", false);
        MainActivity.SHOW_BUTTON_SUBTITLES = sharedPreferences.getBoolean("show_button_subtitles", true);
        MainActivity.COPY_TO_CLIPBOARD = sharedPreferences.getBoolean("copy_to_clipboard", false);
        MainActivity.SHOW_AMAZON_BUTTON = sharedPreferences.getBoolean("show_amazon_button", true);
        MainActivity.SHOW_GOOGLE_SHOPPING_BUTTON = sharedPreferences.getBoolean("show_google_shopping_button", true);
        // First-run layout is 2, the top-buttons layout picked in setLayoutDialog.
        MainActivity.LAYOUT_NUMBER = sharedPreferences.getInt("layout_number", 2);
        MainActivity.SCAN_ON_APP_OPEN = sharedPreferences.getBoolean("scan_on_app_open", false);
        MainActivity.SEARCH_ENGINE = sharedPreferences.getString("search_engine", MainActivity.GOOGLE);
        // On first run the custom button has an empty name and URL and is disabled, which matches
        // what the custom dialog accepts.
        MainActivity.CUSTOM_BUTTON_NAME_1 = sharedPreferences.getString("custom_button_name_1", "");
        MainActivity.CUSTOM_BUTTON_URL_1 = sharedPreferences.getString("custom_button_url_1", "");
        MainActivity.ENABLE_CUSTOM_1 = sharedPreferences.getBoolean("enable_custom_1", false);
    }

    /**
     * Edits the name, URL and enabled state of the custom search button. The three listeners keep
     * the enable switch off while either field is empty; OK stores the values and saves at once.
     */
    private void showCustomSearchDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.wideDialog);
        View view = View.inflate(this, R.layout.custom_search, null);

        final Switch customSwitch = view.findViewById(R.id.switch_customSearch);
        // The fields are filled before the text watchers are attached, so the initial fill does
        // not show the error or turn the switch off.
        customSwitch.setChecked(MainActivity.ENABLE_CUSTOM_1);
        final TextView textViewError = view.findViewById(R.id.textView_custom_fill_required);
        // Hidden at first even when fields are empty; the warning appears only after an edit or a
        // switch toggle.
        textViewError.setVisibility(View.INVISIBLE);

        final EditText customSearchUrl = view.findViewById(R.id.editText_url_customSearch2);
        customSearchUrl.setText(MainActivity.CUSTOM_BUTTON_URL_1);

        final EditText customSearchName = view.findViewById(R.id.editText_name_customSearch);
        customSearchName.setText(MainActivity.CUSTOM_BUTTON_NAME_1);
        // The hint appends an emoji sample to the localized "text" label, showing that an emoji
        // can be used as the button name.
        String textEmoji = getResources().getString(R.string.text) + " / Emoji (\uD83D\uDD0D)";
        customSearchName.setHint(textEmoji);

        customSearchName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence text, int i, int i1, int i2) {
                // Clearing the name shows the error, turns off the switch and marks the field with
                // a warning icon.
                if (text.length() < 1){
                    textViewError.setVisibility(View.VISIBLE);
                    customSwitch.setChecked(false);
                    customSearchName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_warning_orange_24dp), null);
                    } else {
                    customSearchName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    // The error is hidden only when both fields have text; clearing one field's
                    // warning leaves the other field's state alone.
                    if (customSearchUrl.getText().length() > 0){
                        textViewError.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        customSearchUrl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence text, int i, int i1, int i2) {
                // Same rules as the name watcher, with the fields swapped: an empty URL disables
                // the button and marks this field.
                if (text.length() < 1){
                    textViewError.setVisibility(View.VISIBLE);
                    customSwitch.setChecked(false);
                    customSearchUrl.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_warning_orange_24dp), null);
                } else {
                    customSearchUrl.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    if (customSearchName.getText().length() > 0){
                        textViewError.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Runs on every toggle, on or off. With either field empty it forces the switch off and
        // marks each empty field; otherwise it hides the error.
        customSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (customSearchName.getText().length() < 1 || customSearchUrl.getText().length() < 1){

                    textViewError.setVisibility(View.VISIBLE);
                    // This re-enters the listener with the switch already off. The inner pass also
                    // sees an empty field and sets off again, which is not a change, so the
                    // recursion stops there.
                    customSwitch.setChecked(false);
                    if (customSearchName.getText().length() < 1) {
                        customSearchName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_warning_orange_24dp), null);
                    }

                    if (customSearchUrl.getText().length() < 1) {
                        customSearchUrl.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_warning_orange_24dp), null);
                    }

                } else {
                    textViewError.setVisibility(View.INVISIBLE);
                }
            }
        });

        builder.setView(view);
        // The fields are stored even when empty, but by then the listeners have forced the switch
        // off, so an empty button is saved as disabled.
        builder.setPositiveButton(getResources().getString(android.R.string.ok),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                MainActivity.CUSTOM_BUTTON_NAME_1 = customSearchName.getText().toString();
                MainActivity.CUSTOM_BUTTON_URL_1 = customSearchUrl.getText().toString();
                MainActivity.ENABLE_CUSTOM_1 = customSwitch.isChecked();
                if (textView_custom != null){
                    if (MainActivity.ENABLE_CUSTOM_1){
                        textView_custom.setText(MainActivity.CUSTOM_BUTTON_NAME_1);
                    } else {
                        textView_custom.setText(MainActivity.CUSTOM_BUTTON_NAME_1 + "\n" + getString(R.string.switched_off));
                    }
                }
                // Saved here, not only on pause, so the custom button survives even if the
                // activity is never paused normally.
                saveData();
            }
        });
        // Without a negative button, dismissing the dialog discards the edits and keeps the stored
        // values.
        builder.show();
    }

    /**
     * Dialog choosing one of five search engines. The choice is held in chosenSearchEngine until
     * OK; no cancel button is added, so dismissing keeps the current engine.
     */
    private void showChooseSearchEngineDialog (){
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this, R.style.wideDialog);
        View view = View.inflate(SettingsActivity.this, R.layout.choose_search_engine, null);

        builder.setTitle(getResources().getString(R.string.select_a_search_engine));
        builder.setIcon(getResources().getDrawable(R.drawable.search_on_internet));

        // Each listener reacts only to becoming checked. When the radio group unchecks the old
        // button, that event is ignored and does not overwrite chosenSearchEngine.
        RadioButton radioButton_google = view.findViewById(R.id.radioButton_google);
        radioButton_google.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    chosenSearchEngine = MainActivity.GOOGLE;
                }
            }
        });

        RadioButton radioButton_bing = view.findViewById(R.id.radioButton_bing);
        radioButton_bing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    chosenSearchEngine = MainActivity.BING;
                }
            }
        });

        RadioButton radioButton_yahoo = view.findViewById(R.id.radioButton_yahoo);
        radioButton_yahoo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    chosenSearchEngine = MainActivity.YAHOO;
                }
            }
        });

        RadioButton radioButton_duck = view.findViewById(R.id.radioButton_duck);
        radioButton_duck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    chosenSearchEngine = MainActivity.DUCK;
                }
            }
        });

        RadioButton radioButton_yandex = view.findViewById(R.id.radioButton_yandex);
        radioButton_yandex.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    chosenSearchEngine = MainActivity.YANDEX;
                }
            }
        });

        // The radio listeners are attached before this preselection, so checking the current
        // engine here also copies it into chosenSearchEngine. Pressing OK without touching anything
        // writes back the same engine. If SEARCH_ENGINE matches none of the five, no button is
        // checked and chosenSearchEngine keeps the value it held before.
        if (MainActivity.SEARCH_ENGINE.equals(MainActivity.GOOGLE)){
            radioButton_google.setChecked(true);
        } else if (MainActivity.SEARCH_ENGINE.equals(MainActivity.YAHOO)){
            radioButton_yahoo.setChecked(true);
        } else if (MainActivity.SEARCH_ENGINE.equals(MainActivity.BING)){
            radioButton_bing.setChecked(true);
        } else if (MainActivity.SEARCH_ENGINE.equals(MainActivity.DUCK)){
            radioButton_duck.setChecked(true);
        } else if (MainActivity.SEARCH_ENGINE.equals(MainActivity.YANDEX)){
            radioButton_yandex.setChecked(true);
        }
        builder.setView(view);
        builder.setPositiveButton(getResources().getString(android.R.string.ok),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // chosenSearchEngine holds the engine of the last radio button that became checked.
                MainActivity.SEARCH_ENGINE = chosenSearchEngine;
                // The summary shows the stored engine value itself, as onCreate does.
                textView_example_search_engine.setText(MainActivity.SEARCH_ENGINE);
                saveData();
            }
        });
        builder.show();
    }
}
