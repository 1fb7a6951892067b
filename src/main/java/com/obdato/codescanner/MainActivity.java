/*
 * onCreate loads every shared field from one preferences file, opens the scanner on a fresh start
 * when that setting is on, writes the state back and wires the buttons. onResume then uses the
 * flags that a scan or a created code left to decide whether the code on the screen is stored in
 * its list or only shown. saveCode, showCode and saveData run in that order, so a list change is
 * drawn first and then persisted. saveLists lets My codes store the lists the same way. All this
 * state lives in static fields that other screens read and write, so loadData must run before any
 * of them is used, and it replaces both list objects.
 */
package com.obdato.codescanner;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Launcher screen. It holds the state that every other screen shares, loads and saves it, and
 * shows the last scanned or created code with its action buttons. A new result arrives through
 * the static fields: CODE_SCANNED from ScanningActivity, QR_CREATED with DOUBLE_SAVE false from
 * the CreateQrCode tabs.
 */
public class MainActivity extends AppCompatActivity {

    // search engine names, as MyButtonManager.searchOnGoogle switches on them
    public static final String GOOGLE = "Google";
    public static final String BING = "Bing";
    public static final String YAHOO = "Yahoo!";
    public static final String DUCK = "DuckDuckGo";
    public static final String YANDEX = "Yandex";
    /**
     * Stored as the encoding of each code that saveCode adds.
     */
    public static final String ENCODING_TYPE = "UTF-8";
    public static final String GOOGLE_SHOPPING_URL = "https://www.google.com/search?tbm=shop&q=";

    /**
     * Newest first, since saveCode inserts at index 0. loadData replaces both list objects, so
     * code must read these fields afresh rather than keep an older reference.
     */
    public static ArrayList<MyTemplate> templates_saved = new ArrayList<>();
    public static ArrayList<MyTemplate> templates_created = new ArrayList<>();

    // the code on the screen and where it came from
    public static String CODE_TEXT = "";
    /**
     * Must hold the name of a BarcodeFormat constant, since valueOf turns it back into the format
     * and throws on any other text.
     */
    public static String MY_FORMAT_STRING = BarcodeFormat.QR_CODE.toString();
    /**
     * onResume clears CODE_SCANNED once it has acted on it. QR_CREATED picks the created list and
     * the QR format for the code on the screen.
     */
    public static boolean CODE_SCANNED, QR_CREATED, IMPORT_QR;
    // true once the code on the screen is saved or needs no saving
    public static boolean DOUBLE_SAVE = true;
    // a code to scroll to and highlight in My codes
    public static boolean CODE_ALREADY_SAVED, CODE_TO_HIGHLIGHT;
    /**
     * An index into the list that QR_CREATED picks, set together with the flags above when the
     * user asks to see a code that is already saved.
     */
    public static int CODE_ALREADY_SAVED_POSITION;

    // settings
    public static boolean BEEP_ON_SCAN = true, VIBRATE_ON_SCAN, AUTO_SAVE = true, AUTO_SAVE_CREATED_QR,
            AUTO_GOOGLE_QR, AUTO_GOOGLE_BARCODE, SHOW_AMOUNT = true, SHOW_FORMATTED_TEXT = true,
            SHOW_BARCODE_COUNTRY = true, SHOW_BARCODE_TYPE, BATCH_SCANNING, SHOW_BUTTON_SUBTITLES = true,
            COPY_TO_CLIPBOARD, SHOW_AMAZON_BUTTON = true, SHOW_GOOGLE_SHOPPING_BUTTON = true,
            SCAN_ON_APP_OPEN, ENABLE_CUSTOM_1;
    /**
     * Only 1 changes the arrangement in onCreate; any other value keeps the layout file's own
     * arrangement.
     */
    public static int LAYOUT_NUMBER = 2;
    public static String SEARCH_ENGINE = GOOGLE;
    public static String AMAZON_COUNTRY = "";
    public static String AMAZON_COUNTRY_URL = "https://www.amazon.com/s?k=";
    public static String CUSTOM_BUTTON_NAME_1 = "", CUSTOM_BUTTON_URL_1 = "";

    // scanner state
    public static boolean SHOW_ADJUST_RESOLUTION, SHOW_WELCOME_MESSAGE_SCANNING = true, MAIN_SCREEN = true, SKURWO;
    public static int ACTIONS_TOTAL, ACTIONS_PERFORMED = 7;

    private MyButtonManager myButtonManager;
    private ExampleAdapter codeViews;
    private TextView codeType, codeText;
    private ImageView codeImage;
    private ImageButton buttonSave;
    /**
     * Index 0 is the search button and index 8 the own button. runAction tells the buttons apart
     * by id, while showCode passes them by index.
     */
    private ImageButton[] actionButtons;
    private BottomNavigationView bottomNavigationView;
    /**
     * The layout in use when this activity was built, compared with LAYOUT_NUMBER in onResume.
     */
    private int shownLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must come first, because the scan-on-open check below and every later step read the
        // loaded fields.
        loadData();
        // Only a fresh start opens the scanner; a rotation or a return here does not.
        if (savedInstanceState == null && SCAN_ON_APP_OPEN) {
            MAIN_SCREEN = true;
            Intent intent = new Intent(this, ScanningActivity.class);
            intent.putExtra("key", "TRUE");
            startActivity(intent);
        }
        // Stored at once, so that the scanner, which reloads the scanned list from the file,
        // never reads it as missing.
        saveData();

        myButtonManager = new MyButtonManager(this);
        // The list adapter's header and image rules serve the main screen too.
        codeViews = new ExampleAdapter(this, templates_saved, templates_saved);

        codeType = findViewById(R.id.main_code_type);
        codeText = findViewById(R.id.main_code_text);
        codeImage = findViewById(R.id.main_code_image);

        // Layout 2 has the buttons in two rows above the code; layout 1 has them in two columns at
        // its sides.
        shownLayout = LAYOUT_NUMBER;
        if (shownLayout == 1) {
            LinearLayout codeLayout = findViewById(R.id.main_code_layout);
            codeLayout.setOrientation(LinearLayout.HORIZONTAL);
            ((LinearLayout) findViewById(R.id.main_buttons_left)).setOrientation(LinearLayout.VERTICAL);
            ((LinearLayout) findViewById(R.id.main_buttons_right)).setOrientation(LinearLayout.VERTICAL);
            // Removing the image and adding it again moves it to index 1, second in the row,
            // between the two button columns of this layout.
            codeLayout.removeView(codeImage);
            codeLayout.addView(codeImage, 1);
        }

        actionButtons = new ImageButton[]{findViewById(R.id.main_button_google), findViewById(R.id.main_button_call),
                findViewById(R.id.main_button_sms), findViewById(R.id.main_button_email),
                findViewById(R.id.main_button_contact), findViewById(R.id.main_button_wifi),
                findViewById(R.id.main_button_maps), findViewById(R.id.main_button_browser),
                findViewById(R.id.main_button_own)};
        // Each button sends its own view id to runAction, which picks the action from it.
        for (ImageButton button : actionButtons) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    runAction(v.getId());
                }
            });
        }

        // The save button sits in its own parent layout, and showCode hides or shows that parent.
        buttonSave = findViewById(R.id.main_button_save);
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCode();
            }
        });

        bottomNavigationView = findViewById(R.id.bottom_navigation_main);
        // Returning false from these listeners lets the menu go on with its own handling of the
        // click after the screen is started.
        bottomNavigationView.getMenu().getItem(1).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                startActivity(new Intent(MainActivity.this, HistoryActivity.class));
                return false;
            }
        });
        bottomNavigationView.getMenu().getItem(2).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                startActivity(new Intent(MainActivity.this, ScanningActivity.class));
                return false;
            }
        });
        bottomNavigationView.getMenu().getItem(3).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Toast.makeText(MainActivity.this, "Load", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        bottomNavigationView.getMenu().getItem(4).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                startActivity(new Intent(MainActivity.this, CreateQrCode.class));
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A layout chosen in Settings takes effect when the user comes back.
        if (shownLayout != LAYOUT_NUMBER) {
            // recreate builds the activity anew with the new layout, so nothing else runs on the
            // old views.
            recreate();
            return;
        }
        // Marks the first item again, since a tap on another item may have checked that one.
        bottomNavigationView.getMenu().getItem(0).setChecked(true);

        // Kept before the flag is cleared, for the search check at the end.
        boolean newScan = CODE_SCANNED;
        if (CODE_SCANNED) {
            CODE_SCANNED = false;
            // Batch scanning has saved its codes already, and a code with no text is not saved.
            DOUBLE_SAVE = BATCH_SCANNING || CODE_TEXT.trim().equals("");
        }
        // saveCode stores the state itself
        if (!DOUBLE_SAVE && (QR_CREATED ? AUTO_SAVE_CREATED_QR : AUTO_SAVE)) {
            // Example: a single scan of "abc" without batch scanning leaves DOUBLE_SAVE false, and
            // with AUTO_SAVE on by default the code is stored here. A created code, with
            // AUTO_SAVE_CREATED_QR off by default, goes to the else branch instead and keeps its
            // save button.
            saveCode();
        } else {
            // showCode runs before saveData, so the stored state matches what the screen shows,
            // including the cleared CODE_SCANNED.
            showCode();
            saveData();
        }

        // Only a scan that just arrived searches, using the QR switch or the barcode switch by its
        // format; a created code or a plain return to this screen never searches.
        if (newScan && (BarcodeFormat.valueOf(MY_FORMAT_STRING) == BarcodeFormat.QR_CODE ? AUTO_GOOGLE_QR : AUTO_GOOGLE_BARCODE)) {
            myButtonManager.searchOnGoogle(CODE_TEXT, SEARCH_ENGINE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.main_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private BarcodeFormat shownFormat() {
        // created codes are always QR codes
        return QR_CREATED ? BarcodeFormat.QR_CODE : BarcodeFormat.valueOf(MY_FORMAT_STRING);
    }

    private void showCode() {
        // No code yet: the hint replaces the type line and every action button is hidden.
        if (CODE_TEXT.equals("")) {
            codeType.setText(R.string.main_screen_hint);
            codeText.setText("");
            codeImage.setImageBitmap(null);
            for (ImageButton button : actionButtons) {
                button.setVisibility(View.GONE);
            }
        } else {
            // The format comes from shownFormat each time, so a created code is titled and drawn
            // as a QR code.
            codeViews.setHeaderTitle(codeType, CODE_TEXT, shownFormat(), "\n");
            codeText.setText(SHOW_FORMATTED_TEXT ? myButtonManager.formatCodeText(CODE_TEXT) : CODE_TEXT);
            codeViews.createQRfromText(shownFormat(), CODE_TEXT, codeImage);
            // The buttons go in by index, so the array order set in onCreate must match this
            // argument order.
            myButtonManager.showActionButtons(SEARCH_ENGINE, CODE_TEXT, actionButtons[0], actionButtons[1],
                    actionButtons[2], actionButtons[3], actionButtons[4], actionButtons[5], actionButtons[6],
                    actionButtons[7], actionButtons[8]);
        }
        // Each button's subtitle stands beside it in its own small layout.
        for (ImageButton button : actionButtons) {
            ((ViewGroup) button.getParent()).getChildAt(1).setVisibility(
                    SHOW_BUTTON_SUBTITLES && button.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        }
        ((View) buttonSave.getParent()).setVisibility(DOUBLE_SAVE || CODE_TEXT.equals("") ? View.GONE : View.VISIBLE);
    }

    /**
     * An id not listed below does nothing.
     */
    private void runAction(int id) {
        // The own button runs the same search, with the chosen engine, as the search button.
        if (id == R.id.main_button_google || id == R.id.main_button_own) {
            myButtonManager.searchOnGoogle(CODE_TEXT, SEARCH_ENGINE);
        } else if (id == R.id.main_button_call) {
            myButtonManager.makeCall(CODE_TEXT);
        } else if (id == R.id.main_button_sms) {
            myButtonManager.sendSms(CODE_TEXT);
        } else if (id == R.id.main_button_email) {
            myButtonManager.sendEmail(CODE_TEXT);
        } else if (id == R.id.main_button_contact) {
            myButtonManager.addContact(CODE_TEXT);
        } else if (id == R.id.main_button_wifi) {
            myButtonManager.connectToWifi(CODE_TEXT);
        } else if (id == R.id.main_button_maps) {
            myButtonManager.searchOnGoogleMaps(CODE_TEXT);
        } else if (id == R.id.main_button_browser) {
            myButtonManager.openInBrowser(CODE_TEXT);
        }
    }

    /**
     * Puts the code on the screen into its list, the created or the scanned one. A code that the
     * list holds already is not added again; the user may show it in My codes instead.
     */
    private void saveCode() {
        // A created code goes to the created list, anything else to the scanned one.
        ArrayList<MyTemplate> list = QR_CREATED ? templates_created : templates_saved;
        // Set before showCode below, so the save button is hidden whether the code is added or
        // found.
        DOUBLE_SAVE = true;
        int position = -1;
        // The loop stops at the first equal text, and equals is exact, so "ABC" and "abc" count as
        // two codes. Example: with list ["x", "y"] and CODE_TEXT "y", position becomes 1.
        for (int i = 0; i < list.size() && position < 0; i++) {
            if (list.get(i).getCodeText().equals(CODE_TEXT)) {
                position = i;
            }
        }
        if (position < 0) {
            // newest first
            list.add(0, new MyTemplate("", CODE_TEXT, Calendar.getInstance().getTimeInMillis(), shownFormat(), ENCODING_TYPE, false));
            Toast.makeText(this, getString(R.string.saved), Toast.LENGTH_SHORT).show();
        } else {
            // Nothing is added for a duplicate; the dialog offers to open the stored code in My
            // codes at its index.
            codeAlreadySaved(list.get(position), position);
        }
        // Redraws, then stores both lists and the cleared save flag.
        showCode();
        saveData();
    }

    private void codeAlreadySaved(MyTemplate template, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.wideDialog);
        builder.setIcon(R.drawable.ic_check_circle_black_24dp);
        builder.setTitle(getString(R.string.you_have_this_code));
        // The description line appears only when the stored code has one; an empty description
        // leaves the message out.
        if (template.getDescription().length() > 0) {
            builder.setMessage("\n" + template.getDescription());
        }
        builder.setPositiveButton(R.string.show_in_list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // My codes scrolls to this row and ExampleAdapter highlights it.
                CODE_ALREADY_SAVED = true;
                // The index is the one in whichever list saveCode searched.
                CODE_ALREADY_SAVED_POSITION = position;
                CODE_TO_HIGHLIGHT = true;
                startActivity(new Intent(MainActivity.this, HistoryActivity.class));
            }
        });
        // A null listener just closes the dialog.
        builder.setNegativeButton(android.R.string.ok, null);
        builder.show();
    }

    /**
     * Reads the shared state from the private preferences file, under the keys that the other
     * screens use, with the defaults of their loadData methods. Both lists are never null after it.
     */
    private void loadData() {
        // Same file name and mode as saveData and saveLists; these names must stay in step across
        // all screens.
        SharedPreferences sharedPreferences = getSharedPreferences("shared preferences", MODE_PRIVATE);
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<MyTemplate>>() {
        }.getType();
        // Gson returns null for the null string of a missing key, so each list falls back to a new
        // empty one.
        ArrayList<MyTemplate> saved = gson.fromJson(sharedPreferences.getString("templates_saves", null), type);
        templates_saved = saved != null ? saved : new ArrayList<MyTemplate>();
        ArrayList<MyTemplate> created = gson.fromJson(sharedPreferences.getString("templates_created", null), type);
        templates_created = created != null ? created : new ArrayList<MyTemplate>();

        // The code on the screen survives a restart through these keys, which saveData writes
        // back.
        CODE_TEXT = sharedPreferences.getString("code_text", "");
        MY_FORMAT_STRING = sharedPreferences.getString("my_format_string", BarcodeFormat.QR_CODE.toString());
        CODE_SCANNED = sharedPreferences.getBoolean("code_scanned", false);
        QR_CREATED = sharedPreferences.getBoolean("qr_created", false);
        // Defaults to true, so with no stored state nothing is saved automatically.
        DOUBLE_SAVE = sharedPreferences.getBoolean("double_save", true);
        SHOW_WELCOME_MESSAGE_SCANNING = sharedPreferences.getBoolean("show_welcom_message_scanning_activity", true);
        SHOW_ADJUST_RESOLUTION = sharedPreferences.getBoolean("show_adjust_resolution", false);
        ACTIONS_TOTAL = sharedPreferences.getInt("total_codes_scanned", 0);
        ACTIONS_PERFORMED = sharedPreferences.getInt("actions_performed", 7);
        SKURWO = sharedPreferences.getBoolean("skurwo", false);
        MAIN_SCREEN = sharedPreferences.getBoolean("main_screen", true);

        BEEP_ON_SCAN = sharedPreferences.getBoolean("beep_on_scan", true);
        VIBRATE_ON_SCAN = sharedPreferences.getBoolean("vibrate_on_scan", false);
        AUTO_SAVE = sharedPreferences.getBoolean("auto_save", true);
        AUTO_GOOGLE_QR = sharedPreferences.getBoolean("auto_google_qr", false);
        SHOW_FORMATTED_TEXT = sharedPreferences.getBoolean("show_formatted_text", true);
        AUTO_GOOGLE_BARCODE = sharedPreferences.getBoolean("auto_google_barcode", false);
        AUTO_SAVE_CREATED_QR = sharedPreferences.getBoolean("auto_save_created_qr", false);
        SHOW_AMOUNT = sharedPreferences.getBoolean("show_amount", true);
        AMAZON_COUNTRY_URL = sharedPreferences.getString("amazon_country_url", "https://www.amazon.com/s?k=");
        // The default country name comes from the resources, so it follows the device's language.
        AMAZON_COUNTRY = sharedPreferences.getString("amazon_country", getResources().getString(R.string.united_states));
        SHOW_BARCODE_COUNTRY = sharedPreferences.getBoolean("show_code_country", true);
        SHOW_BARCODE_TYPE = sharedPreferences.getBoolean("show_barcode_type", false);
        BATCH_SCANNING = sharedPreferences.getBoolean("batch_scanning", false);
        SHOW_BUTTON_SUBTITLES = sharedPreferences.getBoolean("show_button_subtitles", true);
        COPY_TO_CLIPBOARD = sharedPreferences.getBoolean("copy_to_clipboard", false);
        SHOW_AMAZON_BUTTON = sharedPreferences.getBoolean("show_amazon_button", true);
        SHOW_GOOGLE_SHOPPING_BUTTON = sharedPreferences.getBoolean("show_google_shopping_button", true);
        LAYOUT_NUMBER = sharedPreferences.getInt("layout_number", 2);
        SCAN_ON_APP_OPEN = sharedPreferences.getBoolean("scan_on_app_open", false);
        SEARCH_ENGINE = sharedPreferences.getString("search_engine", GOOGLE);
        CUSTOM_BUTTON_NAME_1 = sharedPreferences.getString("custom_button_name_1", "");
        CUSTOM_BUTTON_URL_1 = sharedPreferences.getString("custom_button_url_1", "");
        ENABLE_CUSTOM_1 = sharedPreferences.getBoolean("enable_custom_1", false);
    }

    /**
     * Writes both lists and the state of the code on the screen. The settings are stored by
     * SettingsActivity; only the beep switch is written here, since the scanner and Settings read
     * it with different defaults.
     */
    private void saveData() {
        // Lists first, through the same writer that My codes uses; then the screen state goes in a
        // second edit.
        saveLists(this);
        SharedPreferences.Editor editor = getSharedPreferences("shared preferences", MODE_PRIVATE).edit();
        editor.putString("code_text", CODE_TEXT);
        editor.putString("my_format_string", MY_FORMAT_STRING);
        editor.putBoolean("code_scanned", CODE_SCANNED);
        editor.putBoolean("qr_created", QR_CREATED);
        editor.putBoolean("double_save", DOUBLE_SAVE);
        editor.putBoolean("show_welcom_message_scanning_activity", SHOW_WELCOME_MESSAGE_SCANNING);
        editor.putBoolean("main_screen", MAIN_SCREEN);
        editor.putBoolean("beep_on_scan", BEEP_ON_SCAN);
        // apply queues the write and returns without waiting for it to finish.
        editor.apply();
    }

    /**
     * Stores both code lists, for the screens that change them (My codes).
     */
    static void saveLists(Context context) {
        Gson gson = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.TRANSIENT)
                .create();
        // Both keys go in one edit, and loadData reads them back under the same names.
        context.getSharedPreferences("shared preferences", MODE_PRIVATE).edit()
                .putString("templates_saves", gson.toJson(templates_saved))
                .putString("templates_created", gson.toJson(templates_created))
                .apply();
    }
}
