package com.talvonex.hry.ui.connections;

import com.talvonex.hry.dao.BaseActivity;

/** A screen of the rest of the app, outside this commit. */
public class CreateGroupActivity extends BaseActivity {
}
