/*
 * Shows one page per kind of code in a swiping pager with a tab strip above it. The pager adapter
 * makes each page's fragment from its position and takes that page's title from TITLES at the same
 * index. The tab strip is linked to the pager only after the adapter is set, so it can read those
 * titles.
 */
package com.obdato.codescanner;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

/**
 * Create QR: one tab for each kind of code. Each tab builds the code text and finishes this
 * screen, so the main screen shows the new code.
 */
public class CreateQrCode extends AppCompatActivity {

    /**
     * Titles by page index. The order must match the cases in getItem, and the array's length of
     * eight sets the page count.
     */
    private static final int[] TITLES = {R.string.text, R.string.www, R.string.contact_info, R.string.e_mail,
            R.string.phone_number, R.string.sms, R.string.wifi, R.string.geo_location};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_qr_code);

        ViewPager viewPager = findViewById(R.id.viewPager_create);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 1:
                        return new Tab_url();
                    case 2:
                        return new Tab_contact();
                    case 3:
                        return new Tab_email();
                    case 4:
                        return new Tab_phoneNumber();
                    case 5:
                        return new Tab_sms();
                    case 6:
                        return new Tab_wifi();
                    case 7:
                        return new Tab_location();
                    // Position 0 lands here, so the first page is the text tab.
                    default:
                        return new Tab_text();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });

        TabLayout tabLayout = findViewById(R.id.tabLayout_create);
        // Linking after setAdapter lets the strip build one tab per page, each with getPageTitle's
        // text.
        tabLayout.setupWithViewPager(viewPager);
    }
}
