package com.lorrelio.loco.dialog;

import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lorrelio.loco.R;
import com.lorrelio.loco.config.AppConfig;

/**
 * Runs on the main looper. Codes match ImportProgressPopupWindow: 0 tick, 1 count-up, 2 to 6 one
 * piece each.
 */
class ImportAnimationCallback implements Handler.Callback {
    final ImportProgressPopupWindow owner;

    ImportAnimationCallback(ImportProgressPopupWindow owner) {
        this.owner = owner;
    }

    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Ticks are about a second apart and durationSeconds + 1 of them animate; with 2
                // s, ticks 0, 1 and 2 animate and the fourth tick closes.
                if(owner.count<owner.durationSeconds+1){
                    owner.sendPieceMessages();
                    owner.startRotation(owner.count);
                    owner.count++;
                }else{
                    // Setting running false makes ProgressTickRunnable exit after its current
                    // sleep.
                    owner.running=false;
                    AppConfig.protectEnabled=false;
                    owner.dismiss();
                }
                break;
            case 1:
                owner.startCountAnimation();
                break;

            case 2: {
                Animation translateScale = AnimationUtils.loadAnimation(owner.activity, R.anim.anim_translate_scale);
                owner.piece1.startAnimation(translateScale);
            }
            break;
            case 3: {
                Animation translateScale = AnimationUtils.loadAnimation(owner.activity, R.anim.anim_translate_scale_2);
                owner.piece2.startAnimation(translateScale);
            }
            break;
            // Unlike cases 2 and 3 this case has no braces, so translateScale is scoped to the
            // whole switch and later cases need other names.
            case 4:
                Animation translateScale = AnimationUtils.loadAnimation(owner.activity, R.anim.anim_translate_scale_3);
                owner.piece3.startAnimation(translateScale);
                break;
            case 5:
                Animation translateScale4 = AnimationUtils.loadAnimation(owner.activity, R.anim.anim_translate_scale_4);
                owner.piece4.startAnimation(translateScale4);
                break;
            case 6:
                Animation translateScale5 = AnimationUtils.loadAnimation(owner.activity, R.anim.anim_translate_scale_5);
                owner.piece5.startAnimation(translateScale5);
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run too, which does nothing on a
        // plain Handler.
        return false;
    }
}
