/*
 * Screen that builds its list in code rather than from a layout file. createActivity sets up a
 * RecyclerView with a two-line row adapter, and initView, which BaseActivity calls after it, posts
 * to the address list endpoint. onAccessComplete replaces the adapter's rows with the reply's data
 * array, and a tap on a row ends the screen with the picked address.
 */
package com.talvonex.hry.ui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvonex.hry.dao.BaseActivity;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.network.Urls;

/**
 * Lists the user's addresses; picking one returns result 0x4e22 with its title, phone, name and id.
 */
public class ShopAddressActivity extends BaseActivity implements NetAccess.NetAccessListener {

    private BaseQuickAdapter<JSONObject, BaseViewHolder> mAdapter;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With null data the adapter starts with no rows until the reply arrives.
        mAdapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(android.R.layout.simple_list_item_2, null) {
            @Override
            protected void convert(BaseViewHolder helper, JSONObject item) {
                // text2 shows the name, two spaces, then the phone; a missing key prints as the
                // word null.
                helper.setText(android.R.id.text1, item.getString("title"))
                        .setText(android.R.id.text2, item.getString("name") + "  " + item.getString("phone"));
            }
        };
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The row is read from the adapter's current data, so the position always refers to
            // the list set by the latest reply.
            JSONObject address = mAdapter.getData().get(position);
            setResult(0x4e22, new Intent().putExtra("title", address.getString("title")).putExtra("phone", address.getString("phone"))
                    .putExtra("name", address.getString("name")).putExtra("id", address.getString("id")));
            finish();
        });
        recyclerView.setAdapter(mAdapter);
        setContentView(recyclerView);
    }

    @Override
    public void initView() {
        mQuery.request().setFlag("address").showDialog(true).byPost(Urls.ADDRESS_LIST, this);
    }

    @Override
    public void onAccessComplete(boolean success, String result, VolleyError error, String flag) {
        if (NetResult.isSuccess(this, success, result, error)) {
            // Each element of the reply's data array becomes one row and replaces any rows shown
            // before.
            mAdapter.setNewData(JSONObject.parseObject(result).getJSONArray("data").toJavaList(JSONObject.class));
        }
    }
}
