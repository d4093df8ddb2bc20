/*
 * Loads pictures from URLs into views without blocking the main thread. The URL form of setImage
 * and setViewBg both go through load, which opens the URL on a new thread, decodes the stream and
 * posts the bitmap back. Any failure, including a stream that cannot be decoded, is dropped and
 * leaves the view unchanged.
 */
package com.talvonex.hry.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ImageUtils {

    public static void setImage(Context context, String url, ImageView view) {
        load(url, view, view::setImageBitmap);
    }

    public static void setImage(Context context, int resId, ImageView view) {
        view.setImageResource(resId);
    }

    public static void setViewBg(Context context, String url, View view) {
        load(url, view, bitmap -> view.setBackground(new BitmapDrawable(context.getResources(), bitmap)));
    }

    public interface OnLoaded {
        void onLoaded(Bitmap bitmap);
    }

    /** Hands the url's image, if it can be had, to onLoaded on the view's thread. */
    public static void load(String url, View view, OnLoaded onLoaded) {
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    // view.post runs the callback on the main thread, so the callback may change
                    // views directly.
                    view.post(() -> onLoaded.onLoaded(bitmap));
                }
            } catch (Exception ignored) {
            }
        }).start();
    }
}
