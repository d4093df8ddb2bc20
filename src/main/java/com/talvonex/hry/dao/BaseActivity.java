/*
 * Base for the app's screens: onCreate fills the fields that subclasses share and then runs the
 * three hooks. Each hook is empty here, so a subclass overrides only the ones it needs. The home
 * item in the options menu finishes the screen, and every other item goes to the platform.
 */
package com.talvonex.hry.dao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import com.talvonex.hry.network.MQuery;

import java.util.HashMap;

/** A screen is made by createActivity, initData, then initView; an action bar gets a back arrow. */
public class BaseActivity extends Activity {

    protected Activity mActivity;
    protected Context mContext;
    protected MQuery mQuery;
    protected HashMap<String, String> mMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        // mQuery must exist before the hooks run, because subclasses such as ShopAddressActivity
        // send their requests through it in initView.
        mQuery = new MQuery(this);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        createActivity(savedInstanceState);
        initData();
        initView();
    }

    public void createActivity(Bundle savedInstanceState) {
    }

    public void initData() {
    }

    public void initView() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
