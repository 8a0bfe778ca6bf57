/*
 * Blurs a bitmap with a box average, running a horizontal pass and then a vertical pass over one
 * pixel array. fastBlur copies the source, extracts its pixels, calls blur twice with swapped
 * strides and writes the result back. blur averages each ARGB channel separately over a window
 * clipped at the image edges.
 */
package com.prirator.android.mt.parent.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图片模糊（盒式模糊，横竖各一遍）
 */
public class SFBlurUtil {

    /**
     * @param radius 模糊半径（像素）
     * @return 模糊后的新图片
     */
    public static Bitmap fastBlur(Context context, Bitmap source, int radius) {
        // The copy is mutable and in ARGB_8888, so setPixels works and the caller's source bitmap
        // is left unchanged.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // This is the row pass: h lines of w points each, neighbouring points 1 apart, and each
        // line starting w further on. The next call swaps these values to walk columns. For
        // example, with w=4, row 1 covers indices 4 to 7, while column 1 covers indices 1, 5, 9
        // and so on.
        blur(pix, w, h, radius, 1, w);
        blur(pix, h, w, radius, w, 1);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** 沿一个方向做滑动平均：lines 条线，每条 len 个点，step 为点间距，lineStep 为线间距 */
    private static void blur(int[] pix, int len, int lines, int radius, int step, int lineStep) {
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < len; i++) {
                // Each line is copied before it is overwritten, so every average uses the original
                // values, not pixels already blurred earlier in the same line.
                line[i] = pix[base + i * step];
            }
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped to the line. With radius 2, point 0 averages points 0 to 2
                // (n=3) rather than five points, so the edges are not darkened by missing
                // neighbours.
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++, n++) {
                    int c = line[k];
                    // The unsigned shift keeps alpha in the range 0 to 255. A signed shift would
                    // make it negative when the top bit is set.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                pix[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
