package com.talvonex.hry.network;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ToastUtils;

public class NetResult {

    /** True when the request went through and the reply's code is 200; otherwise toasts why. */
    public static boolean isSuccess(Context context, boolean success, String result, VolleyError error) {
        if (!success) {
            ToastUtils.showShort(String.valueOf(error));
            return false;
        }
        JSONObject json = JSONObject.parseObject(result);
        if (json.getIntValue("code") == 200) {
            return true;
        }
        ToastUtils.showShort(json.getString("msg"));
        return false;
    }
}
