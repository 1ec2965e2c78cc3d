/*
 * Blurs a mutable ARGB_8888 copy of the bitmap in one of two ways. blurBitmap runs a separable,
 * triangle-weighted blur in Java: blurLine does one row or column, and channel reads clamped
 * bytes. blurRenderScript hands the copy to RenderScript's blur intrinsic instead.
 */
package com.lorrelio.loco.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Blurs a bitmap into a new one, leaving the given bitmap as it is. Either method returns null
 * when it cannot blur.
 */
public class StackBlur {

    /**
     * Stack blur in plain Java: each pixel becomes the average of its neighbours within radius,
     * weighted by radius + 1 minus their distance, first along the rows and then along the
     * columns. Edge pixels stand in for those outside the image. A radius below 1 gives null.
     */
    public static Bitmap blurBitmap(Bitmap bitmap, int radius) {
        if (bitmap == null || radius < 1) {
            return null;
        }
        // The copy is what gets blurred and returned; the input may use any config.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (result == null) {
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        // A 1000 x 800 bitmap needs an array of 800,000 ints here, on top of the copy.
        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        // One scratch buffer, long enough for either a row or a column, is reused by every
        // blurLine call.
        int[] line = new int[Math.max(width, height)];
        for (int y = 0; y < height; y++) {
            // Rows start at y * width, and their neighbours are 1 apart.
            blurLine(pixels, y * width, 1, width, radius, line);
        }
        for (int x = 0; x < width; x++) {
            // Columns start at x with neighbours width apart, and they read the row-blurred
            // pixels, so the two passes combine.
            blurLine(pixels, x, width, height, radius, line);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Blurs count pixels starting at offset, step apart, in place, each channel on its own. The
     * weighted sum moves one pixel at a time: it gains the pixels ahead up to radius + 1 and
     * loses the pixels from radius behind up to the current one.
     */
    private static void blurLine(int[] pixels, int offset, int step, int count, int radius,
                                 int[] line) {
        // The line is copied because pixels is overwritten in place while later pixels still need
        // the old values.
        for (int i = 0; i < count; i++) {
            line[i] = pixels[offset + i * step];
        }
        // The divisor is the sum of the weights: (r + 1) + 2 * (1 + ... + r) = (r + 1)². With
        // radius 1 the weights are 1, 2, 1, which make 4.
        int divisor = (radius + 1) * (radius + 1);
        // Shifts 0, 8, 16 and 24 handle the blue, green, red and alpha bytes of the ARGB int in
        // turn.
        for (int shift = 0; shift < 32; shift += 8) {
            int sum = 0;
            int sumIn = 0;
            int sumOut = 0;
            // For pixel 0, with radius 1 and channel values 0, 40, 80: the sum is 0 + 2 * 0 + 40 =
            // 40, with the edge value standing in for index -1.
            for (int k = -radius; k <= radius; k++) {
                sum += (radius + 1 - Math.abs(k)) * channel(line, k, count, shift);
            }
            // sumIn holds the pixels whose weight rises by 1 when the window moves one step right.
            for (int k = 1; k <= radius + 1; k++) {
                sumIn += channel(line, k, count, shift);
            }
            // sumOut holds the pixels whose weight falls by 1 on that same step.
            for (int k = -radius; k <= 0; k++) {
                sumOut += channel(line, k, count, shift);
            }
            for (int i = 0; i < count; i++) {
                int index = offset + i * step;
                // Only this channel's byte is replaced. sum / divisor is a weighted mean of values
                // from 0 to 255, so it stays in that range; in the example, 40 / 4 gives 10.
                pixels[index] = (pixels[index] & ~(0xff << shift)) | ((sum / divisor) << shift);
                // In the example the sum becomes 40 + (40 + 80) - (0 + 0) = 160, which is 0 + 2 *
                // 40 + 80 for pixel 1.
                sum += sumIn - sumOut;
                sumIn += channel(line, i + radius + 2, count, shift) - channel(line, i + 1, count, shift);
                sumOut += channel(line, i + 1, count, shift) - channel(line, i - radius, count, shift);
            }
        }
    }

    private static int channel(int[] line, int index, int count, int shift) {
        // Indices outside the line are clamped to the nearest edge pixel.
        if (index < 0) {
            index = 0;
        } else if (index >= count) {
            index = count - 1;
        }
        // The unsigned shift and the mask give the channel as a value from 0 to 255.
        return (line[index] >>> shift) & 0xff;
    }

    /**
     * Blurs with RenderScript's intrinsic Gaussian blur; radius must be from 1 to 25. Gives null
     * below Android 4.2, which lacks the intrinsic, and where RenderScript cannot run.
     */
    public static Bitmap blurRenderScript(Context context, Bitmap bitmap, int radius) {
        if (bitmap == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return null;
        }
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (result == null) {
            return null;
        }
        RenderScript renderScript = null;
        try {
            renderScript = RenderScript.create(context);
            Allocation input = Allocation.createFromBitmap(renderScript, result);
            Allocation output = Allocation.createTyped(renderScript, input.getType());
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(renderScript,
                    Element.U8_4(renderScript));
            // A radius outside 0 < r ≤ 25 makes setRadius throw RSIllegalArgumentException, a
            // subclass of RSRuntimeException, which the catch below turns into null.
            script.setRadius(radius);
            script.setInput(input);
            script.forEach(output);
            // The blurred pixels go back into the copy that is returned; the input bitmap is
            // untouched.
            output.copyTo(result);
            script.destroy();
            output.destroy();
            input.destroy();
            return result;
        } catch (RSRuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The RenderScript context is destroyed after a success and after an exception alike.
            if (renderScript != null) {
                renderScript.destroy();
            }
        }
    }
}
