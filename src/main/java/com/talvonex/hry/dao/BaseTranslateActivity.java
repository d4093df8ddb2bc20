package com.talvonex.hry.dao;

/**
 * The BaseActivity template for screens that draw under a see-through status bar.
 */
public class BaseTranslateActivity extends BaseActivity {
}
