/*
 * Vertical index bar: setIndexItems stores the labels and redraws, and onDraw centres each label
 * in an equal slice of the height. onTouchEvent turns the touch's y into a slice index and reports
 * that label while the finger is down or moving.
 */
package com.talvonex.hry.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WaveSideBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> mIndexItems = new ArrayList<>();
    private OnSelectIndexItemListener mListener;

    public WaveSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#666666"));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setIndexItems(List<String> indexItems) {
        mIndexItems = indexItems;
        invalidate();
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        mListener = listener;
    }

    private float itemHeight() {
        // Math.max stops an empty list from dividing by zero; for example, a height of 520 px with
        // 26 items gives slices of 20 px.
        return (float) getHeight() / Math.max(1, mIndexItems.size());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < mIndexItems.size(); i++) {
            // Subtracting half of ascent plus descent (ascent is negative) moves the baseline so
            // that the glyphs are centred on the slice's middle.
            canvas.drawText(mIndexItems.get(i), getWidth() / 2f, itemHeight() * (i + 0.5f) - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A y of 45 with 20 px slices gives index 2. A y below the bar gives an index past the
        // list and is ignored, while a slightly negative y truncates to 0.
        int index = (int) (event.getY() / itemHeight());
        if (event.getAction() != MotionEvent.ACTION_UP && index >= 0 && index < mIndexItems.size() && mListener != null) {
            mListener.onSelectIndexItem(mIndexItems.get(index));
        }
        return true;
    }

    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(String index);
    }
}
