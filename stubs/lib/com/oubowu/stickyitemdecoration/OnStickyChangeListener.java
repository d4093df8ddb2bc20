package com.oubowu.stickyitemdecoration;

/** Stand-in for the sticky-header library's listener, which no registry serves. */
public interface OnStickyChangeListener {

    /** offset: how far (negative) the next header pushes the sticky one up. */
    void onScrollable(int offset);

    void onInVisible();
}
