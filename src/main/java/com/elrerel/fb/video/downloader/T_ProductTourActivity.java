/*
 * Runs a five-page swipeable welcome tour with four indicator dots and skip, next and done
 * buttons. Pages 0 to 3 hold content, and selecting page 4 finishes the activity, so swiping past
 * the last content page ends the tour just as done or skip do. The page-change listener keeps the
 * buttons, dots and pager background in step with the current page. ParallaxPageTransformer holds
 * each page still while its inner views slide at different speeds.
 */
package com.elrerel.fb.video.downloader;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class T_ProductTourActivity extends android.support.v7.app.AppCompatActivity {

    ViewPager pager;
    PagerAdapter adapter;
    LinearLayout circles;
    Button skipButton;
    Button doneButton;
    ImageButton nextButton;
    /**
     * Tracks the pager's current background so the scroll callback only sets a colour when it
     * actually needs to change.
     */
    boolean backgroundColored = true;
    private String eulaPrefix = "eula_";


    /**
     * Tints dot position with the highlight colour and the other three black; position 4 has no
     * dot, so all four turn black there. Example: position 2 highlights the third dot.
     */
    private void updateIndicators(int position) {
        if (position < 5) {
            for (int i = 0; i < 4; i++) {
                ((ImageView) circles.getChildAt(i)).setColorFilter(getResources().getColor(i == position ? R.color.circle : R.color.black));
            }
        }
    }

    private void setupIndicators() {
        circles = (LinearLayout) findViewById(R.id.circles);
        final float scale = getResources().getDisplayMetrics().density;
        // Converts 5 dp to pixels with rounding: density 3.0 gives 15.5, truncated to 15, used as
        // left and right padding of each dot.
        int pixels = (int) (5 * scale + 0.5f);
        for (int i = 0; i < 4; i++) {
            ImageView circle = new ImageView(this);
            circle.setImageResource(R.drawable.ic_swipe_indicator_white_18dp);
            circle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            circle.setAdjustViewBounds(true);
            circle.setPadding(pixels, 0, pixels, 0);
            circles.addView(circle);
        }
        // Marks the first dot as current to match the pager's starting page.
        updateIndicators(0);
    }


    /**
     * Back steps to the previous page and leaves the activity only from the first page.
     */
    @Override
    public void onBackPressed() {
        if (pager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);


        setContentView(R.layout.welcome_tutorial);

        final PackageInfo packageInfo = loadPackageInfo();
        final String key = eulaPrefix + packageInfo.versionCode;
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());

        /**
         * set the Skip Button
         */
        skipButton = (Button) findViewById(R.id.skip);
        skipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishTour();
            }
        });
        /**
         * set the Next Button
         */
        nextButton = (ImageButton) findViewById(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On page 3 this button is hidden, so it cannot carry the pager onto page 4.
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            }
        });

        doneButton = (Button) findViewById(R.id.done);
        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishTour();
            }
        });

        pager = (ViewPager) findViewById(R.id.pager);
        adapter = new TourPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Reverse drawing order draws lower-numbered pages on top, so as the leaving page's
        // background fades, the next page shows through beneath it.
        pager.setPageTransformer(true, new ParallaxPageTransformer());

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // While swiping from page 3 toward page 4 the pager background is cleared; at any
                // other scroll position the light colour is restored, each change made only once
                // thanks to backgroundColored.
                if (position == 3 && positionOffset > 0) {
                    if (backgroundColored) {
                        pager.setBackgroundColor(Color.TRANSPARENT);
                        backgroundColored = false;
                    }
                } else {
                    if (!backgroundColored) {
                        pager.setBackgroundColor(getResources().getColor(
                                R.color.primary_material_light));
                        backgroundColored = true;
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);

                // Page 3 is the last content page, so only done is shown; earlier pages show skip
                // and next; page 4 ends the tour.
                if (position == 3) {
                    skipButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.GONE);
                    doneButton.setVisibility(View.VISIBLE);
                } else if (position < 3) {
                    skipButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                    doneButton.setVisibility(View.GONE);
                } else if (position == 4) {
                    finishTour();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        setupIndicators();
    }


    /**
     * Closes the activity with a fade; called from skip, from done and on reaching page 4.
     */
    private void finishTour() {
        finish();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }


    /**
     * FragmentStatePagerAdapter keeps only nearby page fragments and saves the state of removed
     * ones; getCount must agree with the cases in getItem.
     */
    private class TourPagerAdapter extends FragmentStatePagerAdapter {

        public TourPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {
            int layoutId = -1;
            switch (position) {
                case 0:
                    layoutId = R.layout.welcome_fragment1;
                    break;
                case 1:
                    layoutId = R.layout.welcome_fragment2;
                    break;
                case 2:
                    layoutId = R.layout.welcome_fragment3;
                    break;
                case 3:
                    layoutId = R.layout.welcome_fragment4;
                    break;
                case 4:
                    layoutId = R.layout.welcome_fragment5;
                    break;
            }
            // Unknown positions return null; with getCount fixed at 5, the switch covers every
            // index.
            if (layoutId == -1) {
                return null;
            }

            return TourPageFragment.newInstance(layoutId);
        }

        @Override
        public int getCount() {
            return 5;
        }
    }


    public class ParallaxPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            // While a page is partly on screen its position lies in (-1, 1). The page is shifted
            // by -position times its width so it stays still, and the named children are shifted
            // back by fractions of that width, so they cross at their own speeds. Example: width
            // 1080 and position 0.5 give the page -540, heading and content +540 at alpha 0.5,
            // a003 +270 and a008 +360.
            int pageWidth = page.getWidth();

            View backgroundView = page.findViewById(R.id.welcome_fragment);
            View heading = page.findViewById(R.id.heading);
            View content = page.findViewById(R.id.content);
            View a000 = page.findViewById(R.id.a000);
            View a001 = page.findViewById(R.id.a001);
            View a002 = page.findViewById(R.id.a002);
            View a003 = page.findViewById(R.id.a003);
            View a004 = page.findViewById(R.id.a004);
            View a005 = page.findViewById(R.id.a005);
            View a006 = page.findViewById(R.id.a006);
            View a008 = page.findViewById(R.id.a008);
            View a010 = page.findViewById(R.id.a010);
            View a011 = page.findViewById(R.id.a011);
            View a007 = page.findViewById(R.id.a007);
            View a012 = page.findViewById(R.id.a012);
            View a013 = page.findViewById(R.id.a013);
            if (0 <= position && position < 1) { // [0,1)
                page.setTranslationX(pageWidth * -position);
            }

            if (-1 < position && position < 0) { // (-1,0)
                page.setTranslationX(pageWidth * -position);
            }
            // Fully off-screen pages and the exactly centred page skip the child updates; each
            // view is moved only if its lookup found it in this page's layout.
            if (position <= -1.0f || position >= 1.0f) {

            } else if (position == 0.0f) {

            } else {
                if (backgroundView != null) {
                    backgroundView.setAlpha(1.0f - Math.abs(position));
                }
                if (heading != null) {
                    heading.setTranslationX(pageWidth * position);
                    heading.setAlpha(1.0f - Math.abs(position));
                }
                if (content != null) {
                    content.setTranslationX(pageWidth * position);
                    content.setAlpha(1.0f - Math.abs(position));
                }
                if (a000 != null) {
                    a000.setTranslationX(pageWidth * position);
                }
                if (a001 != null) {
                    a001.setTranslationX(pageWidth * position);
                }
                if (a003 != null) {
                    // pageWidth / 2 is integer division, so an odd width such as 1081 gives 540;
                    // the 1.5, 1.2, 1.3 and 1.8 divisors use floating point.
                    a003.setTranslationX(pageWidth / 2 * position);
                }
                if (a004 != null) {
                    a004.setTranslationX(pageWidth / 2 * position);
                }
                if (a005 != null) {
                    a005.setTranslationX(pageWidth / 2 * position);
                }
                if (a006 != null) {
                    a006.setTranslationX(pageWidth / 2 * position);
                }
                if (a008 != null) {
                    a008.setTranslationX((float) (pageWidth / 1.5 * position));
                }
                if (a010 != null) {
                    a010.setTranslationX(pageWidth / 2 * position);
                }
                if (a011 != null) {
                    a011.setTranslationX(pageWidth / 2 * position);
                }
                if (a007 != null) {
                    a007.setTranslationX((float) (pageWidth / 1.2 * position));
                }
                if (a012 != null) {
                    a012.setTranslationX((float) (pageWidth / 1.3 * position));
                }
                if (a013 != null) {
                    a013.setTranslationX((float) (pageWidth / 1.8 * position));
                }
                if (a002 != null) {
                    a002.setTranslationX((float) (pageWidth / 1.2 * position));
                }

            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Returns this app's package info, or null after printing the exception if the lookup fails.
     */
    private PackageInfo loadPackageInfo() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return packageInfo;
    }
}
