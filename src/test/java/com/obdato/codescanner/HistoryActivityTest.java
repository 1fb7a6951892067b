/*
 * Tests My codes by seeding the app's SharedPreferences with Gson JSON of MyTemplate lists, then
 * starting MainActivity and, from the intent its bottom bar records, HistoryActivity. Helpers
 * switch the ViewPager between the scanned tab (0) and the created tab (1), fetch rows by adapter
 * position, and read the toolbar menu and tab titles. They are package-static so CodeDetailsTest
 * can reuse them. Each step drains the main looper, and persistence is checked by decoding the
 * stored JSON again.
 */
package com.obdato.codescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** My codes (job 5): the two tabs, search, export, delete all and the counts in the tab titles. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    // ---- shared with CodeDetailsTest ----

    static MyTemplate code(String text, BarcodeFormat format, String description) {
        // Every helper-built code shares one fixed timestamp, MainActivity.ENCODING_TYPE and the
        // final false, so tests differ only in text, format and description.
        return new MyTemplate(description, text, 1_700_000_000_000L, format, MainActivity.ENCODING_TYPE, false);
    }

    static SharedPreferences prefs() {
        // Same file name and mode that MainActivityTest shows the app writing, so values put here
        // are the ones MainActivity reads on start.
        return RuntimeEnvironment.getApplication().getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
    }

    /** Stores the lists as the app does: Gson JSON of MyTemplate lists. */
    static void store(List<MyTemplate> scanned, List<MyTemplate> created) {
        // templates_saves feeds the scanned tab and templates_created the created tab. commit
        // writes synchronously, so the activity started next already sees both.
        prefs().edit().putString("templates_saves", new Gson().toJson(scanned))
                .putString("templates_created", new Gson().toJson(created)).commit();
    }

    /**
     * The TypeToken carries the generic ArrayList<MyTemplate> type Gson needs. A missing key gives
     * null JSON, which Gson turns into null rather than into an empty list.
     */
    static List<MyTemplate> stored(String key) {
        return new Gson().fromJson(prefs().getString(key, null), new TypeToken<ArrayList<MyTemplate>>() {
        }.getType());
    }

    /** Starts the app (MainActivity loads the preferences) and opens My codes from its bottom bar. */
    static ActivityController<HistoryActivity> openMyCodes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bottom_nav_my_codes).performClick();
        // The intent is only recorded, not run; building HistoryActivity from it keeps any extras
        // MainActivity put in.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume; the idle that follows lets the pager and list lay
        // out their posted work.
        ActivityController<HistoryActivity> history = Robolectric.buildActivity(HistoryActivity.class, intent).setup();
        idle();
        return history;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView list(Activity activity, int tab) {
        ((ViewPager) activity.findViewById(R.id.viewPager_history)).setCurrentItem(tab);
        // Idling lets the pager attach the page so its RecyclerView exists; tab 0 picks the
        // scanned list and any other value picks the created one.
        idle();
        return activity.findViewById(tab == 0 ? R.id.recycler_view_tab_1_scanned : R.id.recycler_view_tab_2_created);
    }

    static View row(RecyclerView list, int position) {
        // Only rows that are laid out have a holder, so a position beyond what fits gives null and
        // the assertion names it.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** The options menu as the action bar holds it (the tab on screen has filled it). */
    static Menu menu(Activity activity) {
        // Idle first so the toolbar holds the inflated items before they are looked up.
        idle();
        return ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
    }

    static String tabTitle(Activity activity, int tab) {
        // With show_amount on, a title ends with its count in brackets, which the tests check with
        // endsWith.
        return ((TabLayout) activity.findViewById(R.id.tabLayout_history)).getTabAt(tab).getText().toString();
    }

    // ---- tests ----

    /** Both tabs list their stored codes; an empty list shows its "no codes" text; titles count. */
    @Test
    public void tabsListTheirCodesOrSayThereAreNone() {
        // Two scanned codes and an empty created list.
        store(Arrays.asList(code("hello world", BarcodeFormat.QR_CODE, "greeting"),
                code("WIFI:S:net;P:pw;;", BarcodeFormat.QR_CODE, "")), new ArrayList<>());
        HistoryActivity activity = openMyCodes().get();

        RecyclerView scanned = list(activity, 0);
        assertEquals(2, scanned.getAdapter().getItemCount());
        // The code_description view holds the code text itself, while the description view holds
        // the user's note.
        assertEquals("hello world", rowText(scanned, 0, R.id.code_description));
        assertEquals("Text", rowText(scanned, 0, R.id.codeType));
        assertEquals("greeting", rowText(scanned, 0, R.id.description));
        assertEquals("Wi-Fi", rowText(scanned, 1, R.id.codeType));
        // With rows present, the no-codes text is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.textView_no_codes_scanned).getVisibility());

        RecyclerView created = list(activity, 1);
        assertEquals(0, created.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textView_no_codes_created).getVisibility());

        // "show_amount" is on by default
        assertTrue(tabTitle(activity, 0), tabTitle(activity, 0).endsWith("(2)"));
        // An empty list still shows its count as (0) rather than dropping it.
        assertTrue(tabTitle(activity, 1), tabTitle(activity, 1).endsWith("(0)"));
    }

    /** The search field filters the rows by code text or by description, ignoring case. */
    @Test
    public void searchFiltersByTextOrDescription() throws Exception {
        // One code matches only by its description, one only by its text, and one by neither of
        // the queries below.
        store(Arrays.asList(code("https://example.com", BarcodeFormat.QR_CODE, ""),
                code("5901234123457", BarcodeFormat.EAN_13, "Coffee beans"),
                code("plain note", BarcodeFormat.QR_CODE, "")), new ArrayList<>());
        HistoryActivity activity = openMyCodes().get();
        RecyclerView scanned = list(activity, 0);
        // The SearchView is the action view of the toolbar's search item.
        SearchView search = (SearchView) menu(activity).findItem(R.id.search_icon_history_activity).getActionView();

        // An upper-case query against "Coffee beans" shows that case is ignored; false leaves the
        // query unsubmitted, so filtering comes from the text change alone.
        search.setQuery("COFFEE", false);
        waitForRows(scanned, 1);
        assertEquals("5901234123457", rowText(scanned, 0, R.id.code_description));

        search.setQuery("example", false);
        waitForRows(scanned, 1);
        assertEquals("https://example.com", rowText(scanned, 0, R.id.code_description));

        // Clearing the query brings back all three rows.
        search.setQuery("", false);
        waitForRows(scanned, 3);
    }

    /** Filtering runs on the Filter's own thread and publishes on the main looper. */
    private static void waitForRows(RecyclerView list, int count) throws InterruptedException {
        // Polls at most 200 times with 10 ms sleeps, about two seconds, and drains the looper each
        // round so published results reach the adapter. It stops as soon as the count matches.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() != count; i++) {
            Thread.sleep(10);
            idle();
        }
        // A final idle and assertion report the real count if the wait ran out.
        idle();
        assertEquals(count, list.getAdapter().getItemCount());
    }

    /** Export shows the list in a dialog whose Export button shares it as text through a chooser. */
    @Test
    public void exportSharesTheScannedListAsText() {
        store(Arrays.asList(code("hello world", BarcodeFormat.QR_CODE, "greeting"),
                code("5901234123457", BarcodeFormat.EAN_13, "")), new ArrayList<>());
        HistoryActivity activity = openMyCodes().get();
        // Showing tab 0 makes the scanned tab's list the one exported.
        list(activity, 0);

        // performIdentifierAction runs the item as if it were chosen, which opens the preview
        // dialog.
        menu(activity).performIdentifierAction(R.id.exportFile, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The checks show each entry's text followed by its description on the next line, and a
        // barcode's format name followed by its text.
        assertTrue(text, text.contains("hello world\ngreeting"));
        assertTrue(text, text.contains("EAN-13\n5901234123457"));
    }

    /**
     * Delete all (confirmed) empties only the tab on screen, updates its count in the title and
     * stays in force after the app restarts.
     */
    @Test
    public void deleteAllEmptiesThatTabAndIsPersisted() {
        store(Arrays.asList(code("scanned one", BarcodeFormat.QR_CODE, "")),
                Arrays.asList(code("created one", BarcodeFormat.QR_CODE, ""), code("created two", BarcodeFormat.QR_CODE, "")));
        HistoryActivity activity = openMyCodes().get();
        // Showing tab 1 makes the created tab the target of delete all.
        list(activity, 1);
        assertTrue(tabTitle(activity, 1), tabTitle(activity, 1).endsWith("(2)"));

        menu(activity).performIdentifierAction(R.id.deleteAllSavedCodes, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.textView_no_codes_created).getVisibility());
        assertTrue(tabTitle(activity, 1), tabTitle(activity, 1).endsWith("(0)"));
        // The scanned tab keeps its one code in the title and below in the stored JSON, so only
        // the tab on screen was cleared.
        assertTrue(tabTitle(activity, 0), tabTitle(activity, 0).endsWith("(1)"));
        // The key now holds an empty JSON array rather than being removed, since stored would
        // otherwise return null and size() would throw.
        assertEquals(0, stored("templates_created").size());
        assertEquals(1, stored("templates_saves").size());

        // a new start reads the file again
        HistoryActivity again = openMyCodes().get();
        // openMyCodes starts a fresh MainActivity that reads the file again, so these counts come
        // from storage.
        assertEquals(0, list(again, 1).getAdapter().getItemCount());
        assertEquals(1, list(again, 0).getAdapter().getItemCount());
    }
}
