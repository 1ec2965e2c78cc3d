package com.lorrelio.loco.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lorrelio.loco.R;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.views.FontTextView;

/**
 * PopupWindow form of the import animation with the same codes: 0 tick, 1 count-up, 2 to 6 pieces.
 */
public class ImportProgressPopupWindow extends PopupWindow {


    final Activity activity;
    ImageView piece1;
    ImageView piece2;
    ImageView piece3;
    ImageView piece4;
    ImageView piece5;
    ImageView centerImage;
    FontTextView numberText;
    int durationSeconds;
    private final int msgTick = 0;
    private View contentView;
    private final int msgPiece1 = msgTick + 2;
    private final int msgPiece2 = msgTick + 3;
    private final int msgPiece3 = msgTick + 4;
    private final int msgPiece4 = msgTick + 5;
    private final int msgPiece5 = msgTick + 6;

    int count = 0;
    private final int msgFinish = 1;
    boolean running = true;
    /**
     * Handler(Callback) binds to the constructing thread's looper, so the window must be built on
     * the main thread for the callbacks to touch views.
     */
    Handler handler = new Handler(new ImportAnimationCallback(this));

    public ImportProgressPopupWindow(final Activity context) {
        activity=context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(
                R.layout.popup_window_import_animation, null);
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(w);
        // 设置弹出窗体的高
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体不可获取焦点
        this.setFocusable(false);
        // Neither focusable nor outside-touchable, so outside taps do not dismiss it; the tick
        // callback or a second show() call closes it.
        this.setOutsideTouchable(false);
        // Spans the full display width with a transparent background.
        this.update();
        // 实例化一个全透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.MyDialogStyleBottom);

        // Views are looked up once here because the callbacks and listeners read these fields
        // directly.
        initViews();

    }

    private void initViews() {


        piece1 = (ImageView) contentView.findViewById(R.id.iv_1);
        piece2 = (ImageView) contentView.findViewById(R.id.iv_2);
        piece3 = (ImageView) contentView.findViewById(R.id.iv_3);
        piece4 = (ImageView) contentView.findViewById(R.id.iv_4);
        piece5 = (ImageView) contentView.findViewById(R.id.iv_5);
        centerImage = (ImageView) contentView.findViewById(R.id.iv_center);
        numberText = (FontTextView) contentView.findViewById(R.id.unprotect_number_sec);


    }

    /**
     * Counts the number from 0 to the entry count over the duration; 8 entries give 0 to 8 in 3000
     * ms.
     */
    final void startCountAnimation() {
        final ValueAnimator animator = ValueAnimator.ofInt(0, AppConfig.intruderEntries.size());
        animator.setDuration(1000 * durationSeconds);
        animator.addUpdateListener(new CountUpdateListener(this,animator));
        animator.start();
    }

    /**
     * i is the tick index; CenterAnimationListener compares it with durationSeconds to choose
     * between rotating again and showing the finished image.
     */
    void startRotation(int i) {
        Animation rotation = AnimationUtils.loadAnimation(activity, R.anim.anim_rotate);
        centerImage.startAnimation(rotation);
        rotation.setAnimationListener(new CenterAnimationListener(this, i, rotation));
    }

    /**
     * All five piece messages are queued at once and handled in order 2 to 6.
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




    /**
     * Acts as a toggle: shows the popup at the bottom when hidden and dismisses it when showing.
     */
    public void show(View parent) {
        if (!this.isShowing()) {
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            // 根据导入数量决定动画时长（秒）
            int articles=AppConfig.intruderEntries.size();
            // 0 or 1 entries give 1 s, 2 to 5 give 2 s, 6 or more give 3 s. This is set before the
            // threads start because tick handling reads it.
            if(articles<=1){
                durationSeconds=1;
            }else if(articles<=5){
                durationSeconds=2;
            }else{
                durationSeconds=3;
            }
            new Thread(new ProgressTickRunnable(this)).start();
            new Thread(new FinishRunnable(this)).start();
        } else {
            this.dismiss();
        }
    }


}
