/*
 * Turns a colour string into an Android colour int through Color.parseColor.
 */
package com.talvonex.hry.utils;

import android.graphics.Color;

public class ColorUtils {

    public static int colorStr2Color(String color) {
        return Color.parseColor(color);
    }
}
