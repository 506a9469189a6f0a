/*
 * Robolectric tests of T_ProductTourActivity that reach into its package-visible circles, pager
 * and button fields. They walk four pages with the next button and check which dot is highlighted
 * on each. They also cover the ways the tour ends, and the ParallaxPageTransformer offsets and
 * background change near the blank fifth page.
 */
package com.elrerel.fb.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class T_ProductTourActivityTest {

    private static T_ProductTourActivity startTour() {
        return Robolectric.buildActivity(T_ProductTourActivity.class).setup().get();
    }

    private static void assertHighlighted(T_ProductTourActivity tour, int current) {
        for (int i = 0; i < 4; i++) {
            // The current page's dot is tinted R.color.circle and every other dot R.color.black,
            // all with SRC_ATOP; PorterDuffColorFilter equality compares colour and mode.
            int colour = tour.getResources().getColor(i == current ? R.color.circle : R.color.black);
            assertEquals(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_ATOP),
                    ((ImageView) tour.circles.getChildAt(i)).getColorFilter());
        }
    }

    @Test
    public void nextWalksThePagesAndBackReturns() {
        T_ProductTourActivity tour = startTour();
        // There are four dots for the four content pages; the fifth, blank page has none.
        assertEquals(4, tour.circles.getChildCount());
        assertHighlighted(tour, 0);
        assertEquals("Welcome", ((TextView) tour.findViewById(R.id.heading)).getText().toString());
        for (int page = 1; page <= 3; page++) {
            tour.nextButton.performClick();
            assertEquals(page, tour.pager.getCurrentItem());
            assertHighlighted(tour, page);
        }
        assertEquals(View.VISIBLE, tour.doneButton.getVisibility());
        assertEquals(View.GONE, tour.skipButton.getVisibility());
        assertEquals(View.GONE, tour.nextButton.getVisibility());

        // Back on a later page steps back one page instead of finishing the activity.
        tour.onBackPressed();
        assertEquals(2, tour.pager.getCurrentItem());
        assertHighlighted(tour, 2);
        assertEquals(View.GONE, tour.doneButton.getVisibility());
        assertEquals(View.VISIBLE, tour.nextButton.getVisibility());
        assertFalse(tour.isFinishing());
    }

    @Test
    public void doneSkipTheBlankPageAndBackFromTheFirstEndTheTour() {
        T_ProductTourActivity tour = startTour();
        // Done shows only on the last content page, index 3, so the pager is moved there first.
        tour.pager.setCurrentItem(3);
        tour.doneButton.performClick();
        assertTrue(tour.isFinishing());

        tour = startTour();
        tour.skipButton.performClick();
        assertTrue(tour.isFinishing());

        tour = startTour();
        // Landing on index 4, the blank page, finishes the activity by itself, so swiping past the
        // end closes the tour.
        tour.pager.setCurrentItem(4);
        assertTrue(tour.isFinishing());

        tour = startTour();
        // On page 0, back has no earlier page to return to, so it finishes the tour.
        tour.onBackPressed();
        assertTrue(tour.isFinishing());
    }

    @Test
    public void scrollingFadesAndMovesPagesAndTowardTheBlankPageClearsTheBackground() {
        T_ProductTourActivity tour = startTour();
        View page = tour.findViewById(R.id.welcome_fragment);
        // setup() has run layout, so the page has a real width for the position-based offsets
        // below.
        int width = page.getWidth();
        assertTrue(width > 0);

        // Position 0.5 is a page half scrolled off. The page moves back by half its width and
        // fades to 0.5, while the heading moves forward by half the width and a003 by a quarter,
        // so they drift at different speeds.
        tour.new ParallaxPageTransformer().transformPage(page, 0.5f);
        assertEquals(-width * 0.5f, page.getTranslationX(), 0.01f);
        assertEquals(0.5f, page.getAlpha(), 0.01f);
        View heading = page.findViewById(R.id.heading);
        assertEquals(width * 0.5f, heading.getTranslationX(), 0.01f);
        assertEquals(0.5f, heading.getAlpha(), 0.01f);
        // width / 2 is integer division, so for an odd width this expects the floored half times
        // 0.5.
        assertEquals(width / 2 * 0.5f, page.findViewById(R.id.a003).getTranslationX(), 0.01f);

        tour.pager.setCurrentItem(3, false);
        tour.pager.beginFakeDrag();
        // Dragging left heads toward page 4, and halfway there the background becomes colour 0,
        // fully transparent. Dragging back to page 3 restores primary_material_light.
        tour.pager.fakeDragBy(-width / 2f);
        assertEquals(0, ((ColorDrawable) tour.pager.getBackground()).getColor());
        tour.pager.fakeDragBy(width / 2f);
        assertEquals(tour.getResources().getColor(R.color.primary_material_light),
                ((ColorDrawable) tour.pager.getBackground()).getColor());
        tour.pager.endFakeDrag();
    }
}
