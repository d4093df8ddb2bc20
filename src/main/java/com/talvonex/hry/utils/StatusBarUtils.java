/*
 * On API 23 and later, paints the status bar white and makes its icons dark; setting the flag
 * replaces any other system UI flags the window had.
 */
package com.talvonex.hry.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

public class StatusBarUtils {

    public static void setWhiteStatusBarAndBlackText(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            activity.getWindow().setStatusBarColor(Color.WHITE);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
