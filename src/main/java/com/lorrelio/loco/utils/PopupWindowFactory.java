/*
 * Builds a PopupWindow around the given view that spans the full width and wraps its content's
 * height. Setting a background drawable, focus and outside touch lets a touch outside the window
 * or the back key dismiss it.
 */
package com.lorrelio.loco.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopupWindowFactory {
    public static PopupWindow createPopupWindow(Context context, View contentView) {
        PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentView);
        return popupWindow;
    }
}
