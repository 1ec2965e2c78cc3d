package com.lorrelio.loco.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

/**
 * The `MenuView` class is a custom ViewGroup that displays a menu with a toggle button. 
 * It handles the layout and interaction of the menu items, allowing users to expand or 
 * collapse the menu. The class manages the positioning of the toggle button and the 
 * visibility of the menu items, providing smooth animations for expanding and 
 * collapsing the menu.
 */
public class MenuView extends ViewGroup implements View.OnClickListener {

    /**
     * onLayout positions children only while collapsed. Once expanded, children keep their last
     * layout.
     */
    private boolean collapsed = true;
    private int left;
    private int top;
    private View toggleButton;
    private int buttonHeight;
    private int buttonWidth;

    public MenuView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * Child 0 is the toggle button, pinned to the bottom-left corner. Every other child is laid
     * out above it and hidden.
     */
    protected void onLayout(boolean isChanged, int l, int t, int r, int b) {
        if (collapsed) {
            layoutToggleButton();
            int widthCache = 0;
            int viewLeft = 0;
            int viewTop = 0;
            int viewRight = 0;
            int viewBottom = 0;
            int viewCount = getChildCount();
            for (int i = 0; i < viewCount - 1; i++) {
                View view = getChildAt(i + 1);
                widthCache = view.getMeasuredWidth();
                int heightCache = view.getMeasuredHeight();
                viewLeft = 0;
                // Each item moves two button heights further up per index. With a button height of
                // 50 and top at 450, child 1 gets 350 and child 2 gets 250. Each item keeps its
                // own height.
                viewTop = this.top - this.buttonHeight * (i + 1) * 2;
                viewRight = widthCache;
                viewBottom = viewTop + heightCache;
                view.layout(viewLeft, viewTop, viewRight, viewBottom);
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Children are measured before super, so their measured sizes are set when onLayout reads
     * them.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Requires at least one child. getChildAt(0) returns null on an empty group, and setting the
     * listener on it then throws.
     */
    private void layoutToggleButton() {
        this.toggleButton = getChildAt(0);
        this.toggleButton.setOnClickListener(this);
        this.buttonWidth = this.toggleButton.getMeasuredWidth();
        this.buttonHeight = this.toggleButton.getMeasuredHeight();
        this.left = 0;
        this.top = getMeasuredHeight() - this.buttonHeight;
        this.toggleButton.layout(this.left, this.top, this.buttonWidth, getMeasuredHeight());
    }

    public void onClick(View view) {
        toggleMenu();
    }

    /**
     * Each item slides by its own height, taking 100 ms longer per index (200, 300, 400 and so on)
     * to stagger them. With only the button present, collapsed never changes.
     */
    private void toggleMenu() {
        if (this.collapsed) {
            int count = getChildCount();
            for (int j = 0; j < count - 1; j++) {
                View view = getChildAt(j + 1);
                int height = view.getMeasuredHeight();
                TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, height, 0.0f);
                translateAnimation.setDuration(j * 100 + 200);
                view.startAnimation(translateAnimation);
                view.setVisibility(VISIBLE);
                this.collapsed = false;
            }
        } else {
            int count = getChildCount();
            for (int j  = 0; j < count - 1; j++) {
                View view = getChildAt(j + 1);
                int height = view.getMeasuredHeight();
                TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, height);
                translateAnimation.setDuration(j * 100 + 200);
                view.startAnimation(translateAnimation);
                view.setVisibility(GONE);
                this.collapsed = true;
            }
        }
    }
}
