/*
 * One-shot pre-draw hook: it calls onFirstPreDraw, removes itself so later frames skip it, and
 * returns true so the draw goes ahead.
 */
package com.renvoria.viewpager.matriximageview;

import android.view.ViewTreeObserver;

class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final MatrixImageView view;

    PreDrawListener(MatrixImageView view) {
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        view.onFirstPreDraw();
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}
