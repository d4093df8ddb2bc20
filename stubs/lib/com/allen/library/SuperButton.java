package com.allen.library;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/** Stand-in for com.allen.library's SuperButton, which no registry serves: a text drawn on a rounded shape. */
public class SuperButton extends TextView {

    private int mStrokeColor;
    private int mSolidColor;

    public SuperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperButton setShapeStrokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    public SuperButton setShapeSolidColor(int color) {
        mSolidColor = color;
        return this;
    }

    public void setUseShape() {
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable shape = new GradientDrawable();
        // Radius 4dp and stroke 1dp are fixed here; the library's SuperButton reads them from XML
        // attributes.
        shape.setCornerRadius(4 * density);
        shape.setColor(mSolidColor);
        shape.setStroke(Math.round(density), mStrokeColor);
        setBackground(shape);
    }
}
