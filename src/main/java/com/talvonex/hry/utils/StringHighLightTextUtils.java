/*
 * Builds styled text. highlightAndMagnify colours and resizes the first occurrence of a key.
 * setVerticalImageSpan shows the plain text at once, then replaces one character with an image
 * loaded through ImageUtils.load.
 */
package com.talvonex.hry.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

public class StringHighLightTextUtils {

    /** Colours and scales the first key in text. */
    public static SpannableString highlightAndMagnify(String text, String key, float proportion, String color) {
        SpannableString spannable = new SpannableString(text);
        // A key that is not in the text leaves it unstyled. For example, text "Total 25" with key
        // "25" and proportion 1.5 gives a span over 6..8 drawn 1.5 times as large.
        int start = text.indexOf(key);
        if (start >= 0) {
            int end = start + key.length();
            spannable.setSpan(new ForegroundColorSpan(ColorUtils.colorStr2Color(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new RelativeSizeSpan(proportion), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /** Shows text, then the icon at url over its character at index. */
    public static void setVerticalImageSpan(TextView textView, String text, String url, int width, int height, int index, Context context) {
        textView.setText(text);
        ImageUtils.load(url, textView, bitmap -> {
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            drawable.setBounds(0, 0, width, height);
            SpannableString spannable = new SpannableString(text);
            // The span covers only the character at index, which must lie within the text or
            // setSpan throws; the image is sized to width by height pixels and sits on the
            // baseline.
            spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannable);
        });
    }
}
