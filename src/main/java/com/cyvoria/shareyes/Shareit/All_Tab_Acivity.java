/*
 * Before any tab exists, onCreate does its setup in order: it starts a new shared selection list,
 * picks the light or dark layout and looks up the views. It then builds a four-page ViewPager and
 * ties the tab strip to it. Finally it wires Send and Cancel. Send passes the current list to
 * ReceiverActivity, and Cancel empties the list and relaunches this screen. Send and Cancel start
 * disabled here, so they only work after other code enables them.
 */
package com.cyvoria.shareyes.Shareit;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.extra.receiver.ReceiverActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * Picks the files to send from four tabs: images, videos, songs and files. The adapters of the
 * tabs keep the selection in Shareit_Main_activity.filesToBeSentSet and drive the static buttons
 * and counter here.
 */
public class All_Tab_Acivity extends AppCompatActivity {

    public static String currentDirectoryPath;
    /**
     * Static, so code outside this class can reach them; each onCreate overwrites them, so they
     * always point at the views of the most recently created instance.
     */
    public static Button bSend, cancle;
    public static TextView counting;
    public ViewPager viewPager;
    public TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made before the tabs exist, so every adapter binds against it.
        Shareit_Main_activity.filesToBeSentSet = new ArrayList<>();
        // Both layouts must define the same ids (bSend, cancle, counting, viewpager, tabs),
        // because the lookups below run whichever layout was chosen.
        if (PreferencesHelpers.isDarkMode(this)) {
            setContentView(R.layout.darkmode_activity_all_tab_acivity);
            getWindow().setStatusBarColor(getColor(R.color.darkmode));
        } else {
            setContentView(R.layout.activity_all_tab_acivity);
            getWindow().setStatusBarColor(Color.WHITE);
        }

        bSend = findViewById(R.id.bSend);
        cancle = findViewById(R.id.cancle);
        counting = findViewById(R.id.counting);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        // This class never enables them again, so they stay off until code using the static fields
        // turns them on.
        bSend.setEnabled(false);
        cancle.setEnabled(false);

        final String[] titles = {"Images", "Videos", "Songs", "Files"};
        // With four pages, a limit of 3 keeps every page alive once built: from any tab, the other
        // three are within three pages. Each list is then not rebuilt on swipe.
        viewPager.setOffscreenPageLimit(3);
        // With this behaviour only the page on screen is resumed; the kept offscreen pages stay
        // started but not resumed.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Position 3, and any position outside 0 to 2, gives the files tab.
                switch (position) {
                    case 0:
                        return new Images_Fragment();
                    case 1:
                        return new Video_Fragment();
                    case 2:
                        return new Songs_Fragment();
                    default:
                        return new Files_Fragment();
                }
            }

            @Override
            public int getCount() {
                // The page count comes from the titles array, so a new tab needs both a title here
                // and a case in getItem.
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // The tab labels are taken from getPageTitle, in the same order as titles.
        tabLayout.setupWithViewPager(viewPager);

        bSend.setOnClickListener(view -> {
            if (Shareit_Main_activity.filesToBeSentSet.size() == 0) {
                Toast.makeText(All_Tab_Acivity.this, "Please Select file", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(All_Tab_Acivity.this, ReceiverActivity.class);
                // The whole list goes under the key "filesToBeSent", which the next screen must
                // use to read it.
                intent.putExtra("filesToBeSent", Shareit_Main_activity.filesToBeSentSet);
                startActivity(intent);
            }
        });
        // Clearing the selection: the screen opens again with an empty set and unchecked lists.
        cancle.setOnClickListener(view -> {
            Shareit_Main_activity.filesToBeSentSet.clear();
            // Finishing right after the relaunch drops the old instance, so Back does not return
            // to a screen with stale checkboxes.
            startActivity(new Intent(All_Tab_Acivity.this, All_Tab_Acivity.class));
            finish();
        });
    }
}
