/*
 * Drives CreateQrCode the way a user reaches it: the bottom bar of MainActivity starts it, and the
 * test builds it from that intent. A ViewPager of eight tabs is then flipped page by page. Each
 * tab's submit button is checked with real touch events. Validation is watched through the e-mail
 * and URL error labels and the buttons' clickable state. A valid location tab ends by writing a
 * percent-encoded maps link into the static MainActivity.CODE_TEXT.
 */
package com.obdato.codescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Create QR: eight tabs whose buttons work only on valid input and hand the code to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class CreateQrCodeTest {

    // Each tab's first input field and its button, in tab order.
    private static final int[][] TABS = {
            {R.id.editText_tab_text, R.id.button_tab_text},
            {R.id.editText_tab_url, R.id.button_tab_url},
            {R.id.tab_contact_textView_name, R.id.button_tab_contact},
            {R.id.editText_tab_email, R.id.button_tab_email},
            {R.id.editText_tab_phone_number, R.id.button_tab_phone_number},
            {R.id.editText_number_tab_sms, R.id.button_tab_sms},
            {R.id.editText_ssid_tab_wifi, R.id.button_tab_wifi},
            {R.id.editText_location_tab, R.id.button_tab_location}};

    /**
     * Drains the main looper so that work posted by a page change or a click has run before the
     * next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger tap, which (unlike performClick) honours a button made unclickable. */
    private static void tap(View view) {
        // Both events share one down time, and the up event comes 50 ms later at point (1,1)
        // inside the view. The down/up pair goes through the view's touch handling, so an
        // unclickable button really ignores it.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    private static ActivityController<CreateQrCode> openCreate(ActivityController<MainActivity> main) {
        main.get().findViewById(R.id.bottom_nav_create).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds
        // CreateQrCode itself from that intent.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(CreateQrCode.class.getName(), intent.getComponent().getClassName());
        // Main is paused as it would be while CreateQrCode is in front.
        main.pause();
        ActivityController<CreateQrCode> create = Robolectric.buildActivity(CreateQrCode.class, intent).setup();
        idle();
        return create;
    }

    /**
     * Returns the same activity after switching pages, so callers can look up the views of the
     * page now shown.
     */
    private static CreateQrCode page(ActivityController<CreateQrCode> create, int position) {
        ((ViewPager) create.get().findViewById(R.id.viewPager_create)).setCurrentItem(position, false);
        // smoothScroll false jumps straight to the page; idling lets the pager attach that page so
        // its views can be found.
        idle();
        return create.get();
    }

    // Guards that every tab opens with its fields and an inactive button, and that the e-mail and
    // URL tabs show their error label and keep the button off for bad input; a location goes into
    // its link encoded.
    @Test
    public void tabsOpenWithInactiveButtonsAndRejectBadInput() {
        // The count of 8 must match the rows of TABS, which the loop below walks by index.
        ActivityController<CreateQrCode> create = openCreate(Robolectric.buildActivity(MainActivity.class).setup());
        assertEquals(8, ((TabLayout) create.get().findViewById(R.id.tabLayout_create)).getTabCount());
        for (int i = 0; i < TABS.length; i++) {
            CreateQrCode activity = page(create, i);
            EditText field = activity.findViewById(TABS[i][0]);
            // isShown requires the field and all its parents to be visible, and the length check
            // shows each tab starts blank.
            assertTrue("tab " + i, field.isShown() && field.getText().length() == 0);
            View button = activity.findViewById(TABS[i][1]);
            // Every button starts unclickable, so the tap that follows must leave the activity
            // running, because finishing is how a tab hands its code on.
            assertFalse("tab " + i, button.isClickable());
            tap(button);
            assertFalse("tab " + i, activity.isFinishing());
        }

        // Index 3 is the e-mail row of TABS.
        CreateQrCode activity = page(create, 3);
        EditText email = activity.findViewById(R.id.editText_tab_email);
        TextView emailError = activity.findViewById(R.id.textView_tab_email_error);
        // setText runs the field's text watcher at once, so the error label is already updated on
        // the next line without idling.
        email.setText("john@");
        assertEquals("E-mail is not valid", emailError.getText().toString());
        tap(activity.findViewById(R.id.button_tab_email));
        assertFalse(activity.isFinishing());
        email.setText("john@example.com");
        assertEquals("", emailError.getText().toString());
        // A full address clears the label and makes the button clickable again.
        assertTrue(activity.findViewById(R.id.button_tab_email).isClickable());

        // The returned activity is ignored because page hands back the same instance already held.
        page(create, 1);
        EditText url = activity.findViewById(R.id.editText_tab_url);
        TextView urlError = activity.findViewById(R.id.textView_tab_url_error);
        url.setText("not a url");
        assertEquals("URL is not valid", urlError.getText().toString());
        assertFalse(activity.findViewById(R.id.button_tab_url).isClickable());
        // A bare host without a scheme counts as a valid URL.
        url.setText("example.com");
        assertEquals("", urlError.getText().toString());
        assertTrue(activity.findViewById(R.id.button_tab_url).isClickable());

        page(create, 7);
        ((EditText) activity.findViewById(R.id.editText_location_tab)).setText("Main St 1 & 2");
        // The spaces and the ampersand come back as %20 and %26, so the ampersand cannot split the
        // query. The link ends up in the static MainActivity.CODE_TEXT.
        tap(activity.findViewById(R.id.button_tab_location));
        assertEquals("https://maps.google.com/maps?q=Main%20St%201%20%26%202", MainActivity.CODE_TEXT);
    }
}
