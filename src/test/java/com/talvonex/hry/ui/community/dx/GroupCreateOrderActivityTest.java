/*
 * Robolectric tests of GroupCreateOrderActivity against StubServer. Each test opens the screen
 * through start with goods 1001 and a count, then waits until the first reply fills the goods
 * count. It then drives the screen by clicking views and checks the texts, the visibility, the
 * requests the server recorded and the orders it stored. texts and shown return compact strings,
 * so one assertEquals covers several views, and submit clicks the pay button and waits for a new
 * toast.
 */
package com.talvonex.hry.ui.community.dx;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.talvonex.hry.R;
import com.talvonex.hry.WithStandIn;
import com.talvonex.hry.stub.ContactsProvider;
import com.talvonex.hry.ui.shop.ShopAddressActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GroupCreateOrderActivityTest extends WithStandIn {

    private GroupCreateOrderActivity mActivity;

    private void start(String count) throws InterruptedException {
        HashMap<String, String> map = new HashMap<>();
        map.put("goods_id", "1001");
        map.put("count", count);
        mActivity = Robolectric.buildActivity(GroupCreateOrderActivity.class, new Intent().putExtra("map", map)).setup().get();
        // The screen counts as loaded once tv_goods_num has any text; if that never happens, await
        // gives up after 5 s and the assertions that follow fail.
        await(() -> texts(R.id.tv_goods_num).length() > 0);
    }

    /** The texts of the views, joined by '|'. */
    private String texts(int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            // Each id must name a TextView; for example, views showing "x2" and "2" give "x2|2".
            texts.append(texts.length() > 0 ? "|" : "").append(((TextView) mActivity.findViewById(id)).getText());
        }
        return texts.toString();
    }

    /** Which of the views are shown, as 1 and 0. */
    private String shown(int... ids) {
        StringBuilder shown = new StringBuilder();
        for (int id : ids) {
            // isShown is false when the view or any ancestor is hidden, so "01" means the first
            // view is hidden and the second is visible.
            shown.append(mActivity.findViewById(id).isShown() ? 1 : 0);
        }
        return shown.toString();
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
    }

    private Map<String, String> submit() throws InterruptedException {
        Toast before = ShadowToast.getLatestToast();
        click(R.id.tv_bottom_btn);
        // Waiting for a toast object different from the one before the click ties the wait to this
        // submit's outcome. The last recorded request is the order request only when one was sent.
        await(() -> ShadowToast.getLatestToast() != before);
        return server.requests.get(server.requests.size() - 1);
    }

    @Test
    public void pageOpensFilledFromTheServer() throws Exception {
        start("1");
        // Until an address is picked, the address block stays hidden and the empty-address hint is
        // shown.
        assertEquals("01", shown(R.id.group_address, R.id.tv_address_empty));
        assertEquals("团长：Wang 13800000001\n自提点：No. 8 Garden Road|还差3人成团，快邀请好友参团吧|Green Farm|Fresh oranges 5 kg|"
                        + "Grade A\nShips in 48 h\n|¥12.50|x1|1|立即支付|¥12.50|共1件",
                texts(R.id.tv_address_str, R.id.tv_status_str, R.id.tv_store_name, R.id.tv_goods_title, R.id.tv_goods_attribute,
                        R.id.tv_goods_price, R.id.tv_goods_num, R.id.sb_number, R.id.tv_bottom_btn, R.id.tv_bottom_price, R.id.tv_bottom_str2));
        RecyclerView people = mActivity.findViewById(R.id.rv_group_people);
        assertEquals(3, people.getAdapter().getItemCount());
        assertEquals("团长", ((TextView) people.getChildAt(0).findViewById(R.id.sb_leader)).getText().toString());
        // Only the first member row shows the leader badge.
        assertFalse(people.getChildAt(1).findViewById(R.id.sb_leader).isShown());
    }

    @Test
    public void stepperRequestsThePageAgainWithinOneTo99() throws Exception {
        start("1");
        click(R.id.sb_add);
        assertEquals("2", texts(R.id.sb_number));
        await(() -> texts(R.id.tv_goods_num).equals("x2"));
        // requests.get(1) is the page request sent after the click with the new count; get(0) was
        // the first load.
        assertEquals("2", server.requests.get(1).get("count"));
        // With count 2, the ¥12.50 shown for one item becomes ¥25.00 in both the goods price and
        // the bottom total.
        assertEquals("¥25.00|¥25.00|共2件", texts(R.id.tv_goods_price, R.id.tv_bottom_price, R.id.tv_bottom_str2));
        assertTrue(mActivity.findViewById(R.id.sb_reduce).isEnabled());
        click(R.id.sb_reduce);
        await(() -> texts(R.id.tv_goods_num).equals("x1"));
        // At count 1 the minus button is disabled, so 1 is the lower bound.
        assertFalse(mActivity.findViewById(R.id.sb_reduce).isEnabled());

        // A second start replaces mActivity. From 98, one tap on the plus button reaches the upper
        // bound of 99 and disables that button.
        start("98");
        click(R.id.sb_add);
        await(() -> texts(R.id.tv_goods_num).equals("x99"));
        assertFalse(mActivity.findViewById(R.id.sb_add).isEnabled());
    }

    @Test
    public void tabsShowTheirPartsAndSetTheReceiveType() throws Exception {
        start("1");
        int[] parts = {R.id.tv_address_empty, R.id.iv_linkman_right, R.id.group_linkman, R.id.tv_address_str};
        click(R.id.tv_classify_two);
        // Each tab sets which of the four parts show, as digits in the order of parts, and the
        // recive_type that the next submit sends; the manager tab also disables the address tap
        // area.
        assertEquals("0011 manager", shown(parts) + " " + submit().get("recive_type"));
        assertFalse(mActivity.findViewById(R.id.view_address_bg).isEnabled());
        click(R.id.tv_classify_three);
        assertEquals("1100 self_take", shown(parts) + " " + submit().get("recive_type"));
        click(R.id.tv_classify_one);
        assertEquals("1101 express", shown(parts) + " " + submit().get("recive_type"));
        // Three order requests went out, but only two orders were stored.
        assertEquals(2, server.orders.size());
    }

    @Test
    public void pickedAddressFillsTheAddressBlock() throws Exception {
        start("1");
        click(R.id.view_address_bg);
        // The address tap starts the picker for a result. Its intent builds a ShopAddressActivity,
        // which loads two addresses from the server.
        IntentForResult started = shadowOf(mActivity).getNextStartedActivityForResult();
        ShopAddressActivity picker = Robolectric.buildActivity(ShopAddressActivity.class, started.intent).setup().get();
        RecyclerView list = (RecyclerView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        await(() -> list.getChildCount() == 2);
        list.getChildAt(1).performClick();
        // The picker's result code and intent, set by tapping its second row, are passed to the
        // order screen through receiveResult.
        shadowOf(mActivity).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("10", shown(R.id.group_address, R.id.tv_address_empty));
        assertEquals("No. 2 Hill Road|Zhao|13900000002", texts(R.id.tv_user_address, R.id.tv_user_name, R.id.tv_user_phone));
    }

    @Test
    public void pickedContactFillsNameAndPhone() throws Exception {
        // Registers ContactsProvider under the contacts authority, so queries and inserts on
        // Phone.CONTENT_URI reach it.
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        start("1");
        ContentValues values = new ContentValues();
        values.put(Phone.DISPLAY_NAME, "Han Mei");
        values.put(Phone.NUMBER, "13700000007");
        Intent picked = new Intent().setData(mActivity.getContentResolver().insert(Phone.CONTENT_URI, values));
        click(R.id.tv_classify_two);
        // The contact icon is clicked on the manager tab, where the contact part is shown.
        click(R.id.iv_linkman_icon);
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, started.getAction());
        shadowOf(mActivity).receiveResult(started, Activity.RESULT_OK, picked);
        assertEquals("Han Mei|13700000007", texts(R.id.et_name, R.id.et_phone));
    }

    @Test
    public void submitIsRefusedWithoutAddressThenStoresTheOrder() throws Exception {
        start("1");
        submit();
        assertEquals("请选择收货地址", toast());
        assertTrue(server.orders.isEmpty());
        click(R.id.view_address_bg);
        // The address result is delivered directly with code 0x4e22 and only an id, without
        // opening the picker.
        shadowOf(mActivity).receiveResult(shadowOf(mActivity).getNextStartedActivity(), 0x4e22, new Intent().putExtra("id", "1"));
        ((CheckBox) mActivity.findViewById(R.id.cb_anonymity)).setChecked(true);
        submit();
        assertEquals("创建订单成功", toast());
        // The stored order holds exactly these form fields. is_anonymous is '1' because the box
        // was checked, and recive_type is express without any tab being clicked.
        assertEquals(JSON.parseObject("{aid:'1',count:'1',goods_id:'1001',id:'1',is_anonymous:'1',recive_type:'express'}"), server.orders.get(0));
    }

    @Test
    public void networkErrorIsToastedAndLeavesTheScreen() throws Exception {
        // Stopping the server first makes the page request fail to connect, so the error text is
        // toasted and the goods title stays empty.
        server.stop();
        start("1");
        assertTrue(toast().contains("ConnectException"));
        assertEquals("", texts(R.id.tv_goods_title));
    }

    @Test
    public void backClosesTheScreen() throws Exception {
        start("1");
        click(R.id.iv_back);
        assertTrue(mActivity.isFinishing());
    }
}
