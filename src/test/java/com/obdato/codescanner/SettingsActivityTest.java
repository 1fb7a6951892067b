/*
 * Checks SettingsActivity end to end against MainActivity. A main screen is started with a saved,
 * created MECARD in the shared preferences file, and Settings is opened through the main menu.
 * Values are changed through switches and dialogs, then read back both from the preferences file
 * and from the main screen after it resumes. The search engine and custom search are in the file
 * right after OK, while the switch, layout and region are checked only after Settings pauses. Each
 * test pauses the main activity before Settings starts and resumes it after Settings is destroyed.
 */
package com.obdato.codescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Settings: switches and choosers load, persist on pause or OK, and rule the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Short MECARD with a name and phone only; formatted it reads "Doe John \n123456789 ", raw it
     * is shown as written.
     */
    private static final String MECARD = "MECARD:N:Doe,John;TEL:123456789;;";

    /**
     * The same file name the activities use, so values written here are seen by both of them.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
    }

    // the main screen showing a created MECARD that is saved already
    private static ActivityController<MainActivity> mainWithCode() {
        // commit() writes synchronously, so the values are stored before MainActivity reads them
        // during setup.
        prefs().edit().putString("code_text", MECARD).putBoolean("qr_created", true).putBoolean("double_save", true).commit();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    // Settings opened from the main screen's menu
    private static ActivityController<SettingsActivity> openSettings(ActivityController<MainActivity> main) {
        // Clicking the menu item only queues an intent; its target is checked and Settings is then
        // built from that same intent.
        shadowOf(main.get()).clickMenuItem(R.id.main_settings);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Pausing the main screen first follows the order the platform uses when another activity
        // comes in front.
        main.pause();
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup();
    }

    /**
     * Clicks a settings row and idles the looper so the dialog it opens is shown, then returns the
     * most recently shown dialog as the one that row opened.
     */
    private static AlertDialog openDialog(Activity activity, int rowId) {
        activity.findViewById(rowId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idling after the OK click lets its handler and the dismissal finish before the caller checks
     * the results.
     */
    private static void pressOk(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Guards job 8 end to end for a switch: "show formatted text" loads, persists on pause and
    // decides whether the main screen shows the code formatted or raw.
    @Test
    public void formattedTextSwitchPersistsAndRulesTheMainScreen() {
        ActivityController<MainActivity> main = mainWithCode();
        assertEquals("Doe John \n123456789 ", text(main.get(), R.id.main_code_text));

        ActivityController<SettingsActivity> settings = openSettings(main);
        Switch format = settings.get().findViewById(R.id.switch_format);
        assertTrue(format.isChecked());
        // Turning the switch off updates the example text at once, but the stored value changes
        // only when Settings pauses.
        format.performClick();
        assertEquals("Example:\n" + settings.get().getString(R.string.formatted_text_example),
                text(settings.get(), R.id.textView_formatted_example));
        settings.pause().stop().destroy();
        assertFalse(prefs().getBoolean("show_formatted_text", true));

        // Resuming makes the main screen read the setting again, so the raw MECARD now appears.
        main.resume();
        assertEquals(MECARD, text(main.get(), R.id.main_code_text));

        // A new process starts from the file, not from the field.
        MainActivity.SHOW_FORMATTED_TEXT = true;
        // A fresh main screen still shows raw text and a fresh Settings shows the switch off,
        // because both read the stored false during setup despite the static field being true.
        assertEquals(MECARD, text(mainWithCode().get(), R.id.main_code_text));
        assertFalse(((Switch) Robolectric.buildActivity(SettingsActivity.class).setup().get()
                .findViewById(R.id.switch_format)).isChecked());
    }

    // Guards the search engine chooser (persisted at OK, used by the main screen's search button)
    // and the custom search dialog (error text and switch forced off while a field is empty).
    @Test
    public void searchEngineAndCustomSearchDialogs() {
        ActivityController<MainActivity> main = mainWithCode();
        ActivityController<SettingsActivity> settings = openSettings(main);
        SettingsActivity activity = settings.get();

        // Google is checked by default; choosing Bing and pressing OK updates the row label and
        // the search_engine key at once.
        AlertDialog engines = openDialog(activity, R.id.chose_search_layout);
        assertTrue(((RadioButton) engines.findViewById(R.id.radioButton_google)).isChecked());
        engines.findViewById(R.id.radioButton_bing).performClick();
        pressOk(engines);
        assertEquals(MainActivity.BING, text(activity, R.id.textView_example_search_engine));
        assertEquals(MainActivity.BING, prefs().getString("search_engine", null));

        AlertDialog custom = openDialog(activity, R.id.custom_search_layout);
        Switch enable = custom.findViewById(R.id.switch_customSearch);
        View error = custom.findViewById(R.id.textView_custom_fill_required);
        EditText name = custom.findViewById(R.id.editText_name_customSearch);
        EditText url = custom.findViewById(R.id.editText_url_customSearch2);
        // The error starts hidden; with name and URL blank, the switch refuses to turn on and
        // shows the error instead.
        assertEquals(View.INVISIBLE, error.getVisibility());
        enable.performClick();
        assertFalse(enable.isChecked());
        assertEquals(View.VISIBLE, error.getVisibility());
        name.setText("Find");
        url.setText("https://example.org/?q=");
        // Setting text in both fields hides the error straight away, without any click.
        assertEquals(View.INVISIBLE, error.getVisibility());
        enable.performClick();
        assertTrue(enable.isChecked());
        // Clearing a field while the switch is on forces it off again and shows the error once
        // more.
        url.setText("");
        assertFalse(enable.isChecked());
        assertEquals(View.VISIBLE, error.getVisibility());
        url.setText("https://example.org/?q=");
        enable.performClick();
        // OK stores the name, URL and enabled flag under the keys ending in _1 and shows the name
        // in the settings row.
        pressOk(custom);
        assertEquals("Find", text(activity, R.id.textView_settings_custom_url));
        assertEquals("Find", prefs().getString("custom_button_name_1", null));
        assertEquals("https://example.org/?q=", prefs().getString("custom_button_url_1", null));
        assertTrue(prefs().getBoolean("enable_custom_1", false));

        settings.pause().stop().destroy();
        main.resume();
        // With the custom search enabled, the main screen hides its built-in search button, and
        // the own button is expected to open a URL starting with the Bing prefix chosen above.
        assertEquals(View.GONE, main.get().findViewById(R.id.main_button_google).getVisibility());
        main.get().findViewById(R.id.main_button_own).performClick();
        assertTrue(shadowOf(main.get()).getNextStartedActivity().getDataString().startsWith("https://www.bing.com/?q="));
    }

    // Guards the layout chooser (layout 1 puts the buttons at the sides of the main screen) and
    // the Amazon region chooser (URL and country label, persisted on pause).
    @Test
    public void layoutAndAmazonChoosers() {
        ActivityController<MainActivity> main = mainWithCode();
        ActivityController<SettingsActivity> settings = openSettings(main);
        SettingsActivity activity = settings.get();

        // Layout 2 is described by default; choosing the frame with buttons at the sides and
        // pressing OK selects layout 1.
        assertEquals(activity.getString(R.string.layout_2_description), text(activity, R.id.textView_example_layout));
        AlertDialog layouts = openDialog(activity, R.id.layout_settings_choose_layout);
        layouts.findViewById(R.id.frame_buttons_sides_gray).performClick();
        pressOk(layouts);
        assertEquals(activity.getString(R.string.layout_1_description), text(activity, R.id.textView_example_layout));

        AlertDialog amazon = openDialog(activity, R.id.amazon_layout);
        // The United States is checked by default; picking Germany sets both the search URL and
        // the country label.
        assertTrue(((RadioButton) amazon.findViewById(R.id.radioButton_unitedStates)).isChecked());
        amazon.findViewById(R.id.radioButton_germany).performClick();
        pressOk(amazon);
        assertEquals("Germany", text(activity, R.id.textView_example_amazonCountry));

        settings.pause().stop().destroy();
        // layout_number falls back to 2 when absent, so reading 1 proves the pause wrote the
        // choice.
        assertEquals(1, prefs().getInt("layout_number", 2));
        assertEquals("https://www.amazon.de/s?k=", prefs().getString("amazon_country_url", null));
        assertEquals("Germany", prefs().getString("amazon_country", null));

        main.resume();
        // Idling lets the resumed main screen apply layout 1, which lays the code area out
        // horizontally.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) main.get().findViewById(R.id.main_code_layout)).getOrientation());
    }
}
