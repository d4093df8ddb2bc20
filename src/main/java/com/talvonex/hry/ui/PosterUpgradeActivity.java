package com.talvonex.hry.ui;

import com.talvonex.hry.dao.BaseActivity;

/** A screen of the rest of the app, outside this commit. */
public class PosterUpgradeActivity extends BaseActivity {
}
