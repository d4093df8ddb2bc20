package com.oubowu.stickyitemdecoration;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for the sticky-header library's container, which no registry serves: it holds the header over the list. */
public class StickyHeadContainer extends FrameLayout {

    private DataCallback mDataCallback;

    public StickyHeadContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataCallback(DataCallback dataCallback) {
        mDataCallback = dataCallback;
    }

    void onDataChange(int pos) {
        if (mDataCallback != null) {
            mDataCallback.onDataChange(pos);
        }
    }

    public void scrollChild(int offset) {
        getChildAt(0).setTranslationY(offset);
    }

    public void reset() {
        scrollChild(0);
    }

    public interface DataCallback {
        void onDataChange(int pos);
    }
}
