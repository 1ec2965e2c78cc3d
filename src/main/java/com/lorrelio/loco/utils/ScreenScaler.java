/*
 * Scales a size given for a 750 by 1334 design onto the real screen dimensions held in AppConfig.
 */
package com.lorrelio.loco.utils;

import com.lorrelio.loco.config.AppConfig;

public class ScreenScaler {
    private static String TAG = "MAthUtils";
    /**
     * Shared by all instances. An unknown type returns the previous result, or -1 if nothing has
     * been scaled yet.
     */
    private static int scaledValue = -1;

    /**
     * 根据基准值，按屏幕尺寸比例，获取实际尺寸，
     * @param value 基准值
     * @param type  0 根据宽度比例，1 根据高度比例
     */
    public int scale(float value, int type) {
        switch (type) {
            case 0:
                // Uses float division and then truncates, so a value of 375 on a screen 1080
                // pixels wide gives 540.
                scaledValue = (int)(value / 750 * AppConfig.screenWidth);
                break;
            case 1:
                scaledValue = (int)(value / 1334 * AppConfig.screenHeight);
                break;
            default:
                break;
        }
        return scaledValue;
    }
}
