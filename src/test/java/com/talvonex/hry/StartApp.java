/*
 * Test run by hand. start opens AddressBookActivity when the screen property is book, and
 * otherwise GroupCreateOrderActivity with goods 1001 and count 1. It then lets the replies arrive
 * and walks the window's view tree, printing each visible text that is not empty.
 */
package com.talvonex.hry;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvonex.hry.ui.community.dx.GroupCreateOrderActivity;
import com.talvonex.hry.ui.connections.AddressBookActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

/** mvn -B test -Dtest=StartApp -Dscreen=order (or book): starts the screen and prints the texts it shows. */
public class StartApp extends WithStandIn {

    @Test
    public void start() throws Exception {
        Activity screen;
        if ("book".equals(System.getProperty("screen"))) {
            screen = Robolectric.buildActivity(AddressBookActivity.class).setup().get();
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("goods_id", "1001");
            map.put("count", "1");
            screen = Robolectric.buildActivity(GroupCreateOrderActivity.class, new Intent().putExtra("map", map)).setup().get();
        }
        // The condition never holds, so await always idles the main looper for its full 5 s before
        // printing.
        await(() -> false);
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // The whole subtree of a hidden view is skipped, so text inside hidden groups is never
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
