/*
 * Fluent helper that finds a view in an activity and changes it. id stores the found view in
 * mView, and the later calls to text, textColor, visibility and clicked act on that stored view,
 * so id must come first; text(int, CharSequence) does both steps at once. request starts a
 * NetAccess bound to the same activity, and the two static methods resize or re-margin any view.
 */
package com.talvonex.hry.network;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvonex.hry.utils.ColorUtils;

public class MQuery {

    private final Activity mActivity;
    private View mView;

    public MQuery(Activity activity) {
        mActivity = activity;
    }

    public MQuery id(int id) {
        // findViewById returns null for an id that is not in the layout, and the next call that
        // uses mView then throws NullPointerException.
        mView = mActivity.findViewById(id);
        return this;
    }

    public MQuery text(int id, CharSequence text) {
        return id(id).text(text);
    }

    public MQuery text(CharSequence text) {
        ((TextView) mView).setText(text);
        return this;
    }

    public MQuery textColor(int color) {
        ((TextView) mView).setTextColor(color);
        return this;
    }

    public MQuery textColor(String color) {
        return textColor(ColorUtils.colorStr2Color(color));
    }

    public MQuery visibility(int visibility) {
        mView.setVisibility(visibility);
        return this;
    }

    public MQuery clicked(View.OnClickListener listener) {
        mView.setOnClickListener(listener);
        return this;
    }

    public NetAccess request() {
        return new NetAccess(mActivity);
    }

    public static void setViewWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }

    public static void setViewMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }
}
