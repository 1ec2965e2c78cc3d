/*
 * Dispatches the import popup's handler messages by their what code. Code 0 is a per-second tick
 * that advances the popup's count until it passes durationSeconds, then stops the run and finishes
 * the popup. Code 1 starts the counter animation, and codes 2 through 6 each play one
 * translate-and-scale animation on one of the five piece views. The handler reads and writes the
 * popup's fields directly, so the popup's views and duration must be set before messages arrive.
 */
package com.lorrelio.loco.dialog;

import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lorrelio.loco.R;
import com.lorrelio.loco.config.AppConfig;

class ImportAnimationHandler implements Handler.Callback {
    final ImportAnimationPopupWindow window;

    ImportAnimationHandler(ImportAnimationPopupWindow window) {
        this.window = window;
    }

    public boolean handleMessage(Message msg) {
        Animation animTran;
        switch (msg.what) {
            case 0:
                // With durationSeconds 3, ticks at count 0 to 3 send piece messages and rotate,
                // and the tick that finds count 4 ends the import. Count is incremented after
                // startRotation, so the rotation receives the value before the increment.
                if (this.window.count >= this.window.durationSeconds + 1) {
                    this.window.running = false;
                    // Clears the shared protectEnabled flag together with running; interstitial
                    // dismissal clears the same flag.
                    AppConfig.protectEnabled = false;
                    this.window.finish();
                    break;
                } else {
                    this.window.sendPieceMessages();
                    this.window.startRotation(this.window.count);
                    this.window.count++;
                    break;
                }
            case 1:
                this.window.startCountAnimation();
                break;
            case 2:
                animTran = AnimationUtils.loadAnimation(this.window, R.anim.anim_translate_scale);
                this.window.piece1.startAnimation(animTran);
                break;
            case 3:
                animTran = AnimationUtils.loadAnimation(this.window, R.anim.anim_translate_scale_2);
                this.window.piece2.startAnimation(animTran);
                break;
            case 4:
                animTran = AnimationUtils.loadAnimation(this.window, R.anim.anim_translate_scale_3);
                this.window.piece3.startAnimation(animTran);
                break;
            case 5:
                animTran = AnimationUtils.loadAnimation(this.window, R.anim.anim_translate_scale_4);
                this.window.piece4.startAnimation(animTran);
                break;
            case 6:
                animTran = AnimationUtils.loadAnimation(this.window, R.anim.anim_translate_scale_5);
                this.window.piece5.startAnimation(animTran);
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback as well.
        return false;
    }
}
