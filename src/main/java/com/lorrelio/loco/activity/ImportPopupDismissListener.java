/*
 * Turns the import screen's drop-down icon back with rotate_180_back when the popup closes.
 */
package com.lorrelio.loco.activity;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.lorrelio.loco.R;

class ImportPopupDismissListener implements PopupWindow.OnDismissListener {
    final ImportActivity importActivity;

    ImportPopupDismissListener(final ImportActivity importActivity) {
        this.importActivity = importActivity;
    }

    @Override
    public void onDismiss() {
        Animation animation = AnimationUtils.loadAnimation(importActivity, R.anim.rotate_180_back);
        // setFillAfter(true) keeps the icon at the animation's end pose; without it the icon would
        // snap back to its pre-animation drawing once the animation ends.
        animation.setFillAfter(true);
        importActivity.dropDownIcon.startAnimation(animation);
    }
}
