package com.oubowu.stickyitemdecoration;

import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Stand-in for the sticky-header library's decoration, which no registry serves: on each frame it finds
 * the header row (view type stickyType) at or above the first visible row, hands it to the container
 * and tells how far the next header pushes it up.
 */
public class StickyItemDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeadContainer mContainer;
    private final int mStickyType;
    private OnStickyChangeListener mListener;
    private int mStickyPosition = -1;

    public StickyItemDecoration(StickyHeadContainer container, int stickyType) {
        mContainer = container;
        mStickyType = stickyType;
    }

    public void setOnStickyChangeListener(OnStickyChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        int first = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        int sticky = first;
        while (sticky >= 0 && adapter.getItemViewType(sticky) != mStickyType) {
            sticky--;
        }
        if (sticky < 0) {
            mStickyPosition = -1;
            mListener.onInVisible();
            return;
        }
        if (sticky != mStickyPosition) {
            mStickyPosition = sticky;
            mContainer.onDataChange(sticky);
        }
        int offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > first && adapter.getItemViewType(position) == mStickyType) {
                offset = Math.min(0, child.getTop() - mContainer.getHeight());
                break;
            }
        }
        mListener.onScrollable(offset);
    }
}
