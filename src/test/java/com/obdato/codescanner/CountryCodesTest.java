/*
 * Checks CountryCodes.countryCode against sample codes. A known leading prefix gives a country
 * name in brackets, or "(ISBN)". A prefix in an unassigned range, a string that is too short, or
 * one that does not start with a digit gives no country text.
 */
package com.obdato.codescanner;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The GS1 prefix table behind the barcode country shown in the scan title and in My codes. */
@RunWith(RobolectricTestRunner.class)
public class CountryCodesTest {

    // Guards assigned prefixes (three- and four-digit ones), unassigned gaps and short/odd input.
    @Test
    public void prefixesGiveTheirCountryAndGapsGiveNothing() {
        // The Robolectric application supplies the Context that countryCode takes for its labels.
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("(Poland)", CountryCodes.countryCode("5901234123457", context));
        assertEquals("(Germany)", CountryCodes.countryCode("4006381333931", context));
        // A 12-digit code starting 036 and a 13-digit code starting 000 both resolve to the United
        // States, so the lookup goes by leading digits whatever the length.
        assertEquals("(United States)", CountryCodes.countryCode("036000291452", context));
        assertEquals("(United States)", CountryCodes.countryCode("0001234567890", context));
        assertEquals("(Japan)", CountryCodes.countryCode("4901234567894", context));
        // An 8-digit code is resolved by its prefix too.
        assertEquals("(United Kingdom)", CountryCodes.countryCode("96123456", context));
        // 978 maps to an ISBN label rather than to a country.
        assertEquals("(ISBN)", CountryCodes.countryCode("9780306406157", context));

        // 96123456 above gives United Kingdom while 96151234 here gives nothing, so inside 961 the
        // fourth digit decides.
        for (String gap : new String[]{"0201234567890", "0451234567890", "1501234567890", "2001234567890",
                "3811234567890", "4411234567890", "9651234567890", "96151234", "9991234567890"}) {
            assertEquals(gap, "", CountryCodes.countryCode(gap, context));
        }
        // Empty, two-digit, letter-led and space-led input must not throw, and each yields no
        // country.
        for (String odd : new String[]{"", "59", "abc5901234", " 5901234123457"}) {
            assertEquals(odd, "", CountryCodes.countryCode(odd, context));
        }
    }
}
