/*
 * Builds a two-page guide. A list of fragments feeds GuidePagerAdapter, and one dot per fragment
 * is added under the pager with the first dot marked current. The page and touch listeners receive
 * this activity so they can reach its dots, currentPage and touchDownX. showDescription picks the
 * text for a page index.
 */
package com.lorrelio.loco.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrelio.loco.R;
import com.lorrelio.loco.fragment.GuidanceSecondFragment;
import com.lorrelio.loco.fragment.GuideFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The first-start guide: two pages with one dot each below them. Swiping left on the last page
 * (GuideTouchListener) opens ProtectActivity.
 */
public class GuideActivity extends FragmentActivity {

    /**
     * Static, so it can be reached without this activity; it always holds the pager of the most
     * recently created GuideActivity.
     */
    public static ViewPager viewPager;

    /**
     * One dot ImageView per page; GuidePageChangeListener moves the current one.
     */
    ViewGroup bottomPointLayout;

    /**
     * Index of the page shown, starting at the first page.
     */
    int currentPage = 0;

    /**
     * X of the last touch-down on the pager, set by GuideTouchListener.
     */
    float touchDownX;

    private TextView descriptionText;

    /**
     * One string id per page, in page order. Its length must match the number of pages, or
     * showDescription throws for the extra index, for example a third page at index 2.
     */
    private final int[] descriptions = new int[]{R.string.guide_description_first,
            R.string.guide_description_second};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        viewPager = (ViewPager) findViewById(R.id.vp_guide);
        bottomPointLayout = (ViewGroup) findViewById(R.id.ll_guide_point);
        descriptionText = (TextView) findViewById(R.id.tv_guide_description);

        List<Fragment> pages = new ArrayList<>();
        pages.add(new GuideFragment());
        pages.add(new GuidanceSecondFragment());

        // Dot i stands for page i, and only index 0 starts with the current drawable: two pages
        // give current, then default.
        for (int i = 0; i < pages.size(); i++) {
            ImageView point = new ImageView(this);
            point.setImageResource(i == 0 ? R.drawable.guidance_page_current
                    : R.drawable.guidance_page_default);
            // The padding is in raw pixels, 8 on each side, so the gap between dots changes with
            // screen density.
            point.setPadding(8, 0, 8, 0);
            bottomPointLayout.addView(point, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        viewPager.setAdapter(new GuidePagerAdapter(this, getSupportFragmentManager(), pages));
        viewPager.addOnPageChangeListener(new GuidePageChangeListener(this));
        viewPager.setOnTouchListener(new GuideTouchListener(this, pages));
        // The page listener is not called for the page shown at start, so the first text is set
        // here directly.
        showDescription(0);
    }

    /**
     * Shows the text of the given page under the pager.
     */
    void showDescription(int position) {
        descriptionText.setText(descriptions[position]);
    }
}
