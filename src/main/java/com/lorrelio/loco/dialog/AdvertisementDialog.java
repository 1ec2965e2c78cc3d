package com.lorrelio.loco.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrelio.loco.R;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.utils.ScreenScaler;
import com.lorrelio.loco.views.FontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The images, titleTexts and bodyTexts arrays are parallel by page index and must keep the same
 * length, because the page count comes from images.
 */
public class AdvertisementDialog extends Dialog {

    /**
     * Static and replaced by every create(). initViews looks views up on this instance, so it must
     * be called on the dialog most recently created.
     */
    private static AdvertisementDialog instance;
    private ImageView closeButton;
    private FontTextView enableButton;
    private ViewPager pager;
    int[] bodyTexts={R.string.adv_flip_body,R.string.adv_shake_body,R.string.adv_disguise_body,R.string.adv_break_in_body,R.string.adv_cloud_body};
    int[] titleTexts={R.string.adv_flip_title,R.string.adv_shake_title,R.string.adv_disguise_title,R.string.adv_break_in_title,R.string.adv_cloud_title};
    TextView titleView;
    TextView bodyView;
    LinearLayout pointsContainer;
    int currentPage;
    private final float density;
    private int[] images = {R.drawable.adv_flip, R.drawable.adv_shake_to_lock, R.drawable.adv_disguise_door, R.drawable.adv_break_in_alert, R.drawable.dialog_cloud};

    public AdvertisementDialog(Context context, int layout, int style) {
        super(context, style);
        setContentView(layout);
        final Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        density = getDensity(context);
        // Size comes from the two AppConfig values less dp margins. At density 2 the width is
        // screenWidth minus 70 px and the height is screenHeight minus 200 px.
        lp.width = (int) (AppConfig.screenWidth -(35 * density));
        lp.height = (int) (AppConfig.screenHeight - (100 * density));
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }


    private float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static AdvertisementDialog create(Context context, int layout) {
        instance = new AdvertisementDialog(context, layout, R.style.MyDialogStyleBottom);

        return instance;
    }

    /**
     * Must run after create() and before getCurrentPage, which needs pager.
     */
    public void initViews() {
        closeButton = (ImageView) instance.findViewById(R.id.iv_close);
        enableButton = (FontTextView) instance.findViewById(R.id.adv_vp_enable);
        pager = (ViewPager) instance.findViewById(R.id.vp_adv);
        titleView = (TextView) instance.findViewById(R.id.tv_title_adv_vp);
        bodyView = (TextView) instance.findViewById(R.id.tv_body_adv_vp);
        pointsContainer = (LinearLayout) instance.findViewById(R.id.ll_point_parent);
        LinearLayout layout = (LinearLayout) instance.findViewById(R.id.rl_adv_vp);
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        // The container height is only overridden when it already has layout params.
        if (lp != null) {
            lp.height = new ScreenScaler().scale(658.0F, 1);
        }

        setupPager();

    }

    /**
     * One ImageView per entry in images. The dot indicator in pointsContainer needs one ImageView
     * child per page.
     */
    private void setupPager() {
        final List<View> views = new ArrayList<>();
        for (int image : images) {
            ImageView iv = new ImageView(getContext());
            iv.setImageResource(image);
            views.add(iv);
        }
        AdvPagerAdapter adapter = new AdvPagerAdapter(this,views);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new AdvPageChangeListener(this));
    }

    public ImageView getCloseButton() {
        return closeButton;
    }

    public FontTextView getEnableButton() {
        return enableButton;
    }
    /**
     * Does nothing until initViews has set pager.
     */
    public void setPage(int page){
        if(instance!=null&&pager!=null){
            pager.setCurrentItem(page);
        }
    }

    public int getCurrentPage(){
       return pager.getCurrentItem();
    }
}
