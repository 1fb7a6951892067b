package com.obdato.codescanner;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

/**
 * My codes: the scanned and the created codes, one tab each. It hosts both tabs' MyInterface and
 * persists what they change.
 */
public class HistoryActivity extends AppCompatActivity implements Tab_1_scanned.MyInterface, Tab_2_created.MyInterface {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        viewPager = findViewById(R.id.viewPager_history);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new Tab_1_scanned() : new Tab_2_created();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });

        tabLayout = findViewById(R.id.tabLayout_history);
        tabLayout.setupWithViewPager(viewPager);
        setTabTitles();

        // A created code to show is in the second tab.
        if (MainActivity.QR_CREATED) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Each tab gets its listener here, new or restored after a recreate.
        if (fragment instanceof Tab_1_scanned) {
            ((Tab_1_scanned) fragment).setMyInterface(this);
        } else if (fragment instanceof Tab_2_created) {
            ((Tab_2_created) fragment).setMyInterface(this);
        }
    }

    private void setTabTitles() {
        String scanned = getString(R.string.tab_scanned);
        String created = getString(R.string.tab_created);
        if (MainActivity.SHOW_AMOUNT) {
            scanned += " (" + MainActivity.templates_saved.size() + ")";
            created += " (" + MainActivity.templates_created.size() + ")";
        }
        tabLayout.getTabAt(0).setText(scanned);
        tabLayout.getTabAt(1).setText(created);
    }

    @Override
    public void onItemDeleted() {
        MainActivity.saveLists(this);
        setTabTitles();
    }

    @Override
    public void onAllDeleted() {
        // Delete all is in the menu of the tab on the screen.
        if (viewPager.getCurrentItem() == 0) {
            MainActivity.templates_saved.clear();
        } else {
            MainActivity.templates_created.clear();
        }
        MainActivity.saveLists(this);
        setTabTitles();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // keeps descriptions edited in the popups
        MainActivity.saveLists(this);
    }
}
