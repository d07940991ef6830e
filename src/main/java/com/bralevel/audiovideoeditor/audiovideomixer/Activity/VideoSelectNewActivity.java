/*
 * Hosts a two-tab picker screen: tab 0 shows a VideoFragment and tab 1 a FileManagerFragment, both
 * supplied by MyAdapter through a ViewPager. setContent runs once from onCreate and does all setup
 * in order: it stores the instance, starts an interstitial ad load behind a progress dialog,
 * builds the tabs, attaches the adapter, styles the tab labels, then links the tabs and pager both
 * ways. onBackPressed hands back presses to the file manager fragment while its page is current.
 */
package com.bralevel.audiovideoeditor.audiovideomixer.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.tabs.TabLayout;
import com.bralevel.audiovideoeditor.audiovideomixer.Fragment.FileManagerFragment;
import com.bralevel.audiovideoeditor.audiovideomixer.Fragment.VideoFragment;
import com.bralevel.audiovideoeditor.audiovideomixer.R;

public class VideoSelectNewActivity extends BaseActivity {

    Context context;

    /**
     * The lint suppression covers keeping an Activity in a static field; setContent stores the
     * live instance here so code outside this class can reach it.
     */
    @SuppressLint("StaticFieldLeak")
    public static Activity videoSelectNewActivity;

    public InterstitialAd fbAd;

    TabLayout tabLayout;
    ViewPager viewPager;
    ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_select_new);
        setContent();
    }

    private void setContent() {
        context = this;
        videoSelectNewActivity = this;

        // The ad load starts before the views are looked up, so the progress dialog it shows
        // covers the rest of the setup.
        FBInterstitialAd(context);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        imgBack = findViewById(R.id.imgBack);

        // Tab order must match the positions handled in MyAdapter.getItem: 0 is the video list and
        // 1 is the file manager.
        tabLayout.addTab(tabLayout.newTab().setText("Videos"));
        tabLayout.addTab(tabLayout.newTab().setText("File Manager"));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The page count comes from the tab count, so it is 2 here; adding a tab means adding a
        // matching case in getItem.
        final MyAdapter adapter = new MyAdapter(this, getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);

        // This must run after the tabs are added, because it styles only the tab views that
        // already exist.
        setCustomFont();

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The two listeners keep the tabs and the pager in step in both directions: swiping the
        // pager selects the tab, and tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * While the File Manager tab is shown, back goes up one folder there; it closes the screen at
     * the root.
     */
    @Override
    public void onBackPressed() {
        // The position check keeps the folder-up behaviour to page 1, even though the fragment
        // stays attached while the video page is showing.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FileManagerFragment && viewPager.getCurrentItem() == 1) {
                ((FileManagerFragment) fragment).method_breckpressed();
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Loads a full-screen interstitial and shows it as soon as it arrives. The progress dialog
     * opened here is hidden on load, on an error, or when creation throws. A dismissed ad clears
     * fbAd, so a later call builds a new instance.
     */
    public void FBInterstitialAd(Context context) {
        showProgressDialog();
        try {
            if (fbAd == null) {
                fbAd = new InterstitialAd(context, "YOUR_PLACEMENT_ID");
            }
            if (fbAd != null) {
                fbAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        fbAd = null;
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        hideProgressDialog();
                        Log.e("TAG_FB_FullScreen", "onError--" + adError.getErrorMessage() + "-");
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        Log.e("TAG_FB_FullScreen", "onAdLoaded--");
                        // The dialog is hidden and the ad shown only if the SDK also reports the
                        // ad as loaded.
                        if (fbAd.isAdLoaded()) {
                            hideProgressDialog();
                            fbAd.show();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
                // The listener is set first: the SDK reports the load only to the listener it
                // has when loadAd is called.
                fbAd.loadAd();
            }
        } catch (Exception e) {
            // On any failure the field is reset so the next call starts fresh, and the dialog is
            // closed so the screen does not stay blocked.
            e.printStackTrace();
            fbAd = null;
            hideProgressDialog();
        }
    }

    // Applies size, caps and font to the text views inside each tab
    public void setCustomFont() {
        // This relies on TabLayout's first child being the strip that holds one ViewGroup per tab,
        // with the label TextView among that ViewGroup's children; a fresh typeface is loaded from
        // assets for each label found.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTextSize(20f);
                    ((TextView) tabViewChild).setAllCaps(true);
                    ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getAssets(), "font/arial.ttf"));
                }
            }
        }
    }

    /**
     * Builds each page's fragment when the pager asks for it. getCount returns the tab count given
     * at construction.
     */
    class MyAdapter extends FragmentPagerAdapter {
        int totalTabs;

        public MyAdapter(Context c, FragmentManager fm, int totalTabs) {
            super(fm);
            this.totalTabs = totalTabs;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new VideoFragment();
                case 1:
                    return new FileManagerFragment();
                default:
                    // Positions past 1 give null; with a count of 2 the pager never asks for them.
                    return null;
            }
        }

        @Override
        public int getCount() {
            return totalTabs;
        }
    }
}
