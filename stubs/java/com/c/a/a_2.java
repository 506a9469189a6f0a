package com.c.a;

import android.view.View;

/**
 * Stand-in for the view helper that the tour calls under this short name:
 * it hands on to the View's own setters.
 */
public final class a_2 {

    public static void a(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static void b(View view, float translationX) {
        view.setTranslationX(translationX);
    }
}
