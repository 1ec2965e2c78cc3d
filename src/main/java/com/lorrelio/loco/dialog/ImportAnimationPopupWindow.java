package com.lorrelio.loco.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lorrelio.loco.R;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.views.FontTextView;

/**
 * Activity form of the import animation. Message codes: 0 is the once-a-second tick, 1 starts the
 * count-up, 2 to 6 start one piece each.
 */
public class ImportAnimationPopupWindow extends Activity {
    private final int msgTick = 0;

    ImageView piece1;
    ImageView piece2;
    ImageView piece3;
    ImageView piece4;
    ImageView piece5;
    ImageView centerImage;
    FontTextView numberText;
    int durationSeconds;
    /**
     * Piece codes run 2 to 6, and msgFinish is 1, so no piece code collides with the tick or the
     * finish message.
     */
    private final int msgPiece1 = msgTick + 2;
    private final int msgPiece2 = msgTick + 3;
    private final int msgPiece3 = msgTick + 4;
    private final int msgPiece4 = msgTick + 5;
    private final int msgPiece5 = msgTick + 6;

    int count = 0;
    private final int msgFinish = 1;
    /**
     * The tick thread loops while this stays true.
     */
    boolean running = true;
    /**
     * Built during construction on the main thread, so messages from the worker threads are
     * handled on the main looper.
     */
    Handler handler = new Handler(new ImportAnimationHandler(this));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.popup_window_import_animation);
        super.onCreate(savedInstanceState);
        piece1 = (ImageView) findViewById(R.id.iv_1);
        piece2 = (ImageView) findViewById(R.id.iv_2);
        piece3 = (ImageView) findViewById(R.id.iv_3);
        piece4 = (ImageView) findViewById(R.id.iv_4);
        piece5 = (ImageView) findViewById(R.id.iv_5);
        centerImage = (ImageView) findViewById(R.id.iv_center);
        numberText = (FontTextView) findViewById(R.id.unprotect_number_sec);
        // 根据导入数量决定动画时长（秒）
        int articles = AppConfig.intruderEntries.size();
        // Duration steps with the entry count: 0 or 1 entries give 1 s, 2 to 5 give 2 s, 6 or more
        // give 3 s.
        if (articles <= 1) {
            durationSeconds = 1;
        } else if (articles <= 5) {
            durationSeconds = 2;
        } else {
            durationSeconds = 3;
        }
        // Duration is set before these threads start because the tick handling reads it.
        new Thread(new ImportTickRunnable(this)).start();
        new Thread(new ImportDoneRunnable(this)).start();
    }

    /**
     * Counts the shown number from 0 to the entry count over the duration, for example 0 to 4 in
     * 2000 ms.
     */
    final void startCountAnimation() {
        final ValueAnimator animator = ValueAnimator.ofInt(0, AppConfig.intruderEntries.size());
        animator.setDuration(1000 * durationSeconds);
        animator.addUpdateListener(new ImportAnimationUpdateListener(this, animator));
        animator.start();
    }



    /**
     * i is the tick index, handed to the end listener.
     */
    final void startRotation(int i) {
        Animation rotation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
        centerImage.startAnimation(rotation);
        rotation.setAnimationListener(new ImportAnimationEndListener(this, i, rotation));
    }

    /**
     * All five piece messages are queued back to back, so they are handled in order 2 to 6 on the
     * same pass.
     */
    final void sendPieceMessages() {
        Message msgPiece = Message.obtain();
        msgPiece.what = msgPiece1;
        handler.sendMessage(msgPiece);
        msgPiece = Message.obtain();
        msgPiece.what = msgPiece2;
        handler.sendMessage(msgPiece);
        msgPiece = Message.obtain();
        msgPiece.what = msgPiece3;
        handler.sendMessage(msgPiece);
        msgPiece = Message.obtain();
        msgPiece.what = msgPiece4;
        handler.sendMessage(msgPiece);
        msgPiece = Message.obtain();
        msgPiece.what = msgPiece5;
        handler.sendMessage(msgPiece);
    }





}
