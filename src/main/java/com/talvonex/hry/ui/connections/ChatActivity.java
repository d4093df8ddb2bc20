package com.talvonex.hry.ui.connections;

import com.talvonex.hry.dao.BaseActivity;

/** A screen of the rest of the app, outside this commit, titled with the nickName it is given. */
public class ChatActivity extends BaseActivity {

    @Override
    public void initView() {
        setTitle(getIntent().getStringExtra("nickName"));
    }
}
