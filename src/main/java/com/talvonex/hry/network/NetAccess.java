/*
 * Builds one POST request and sends it with Volley. The caller chains setParams2, setFlag and
 * showDialog, then calls byPost. byPost can show a progress dialog, posts the form parameters to
 * server plus the path, and on a reply or an error dismisses the dialog. It then calls the
 * listener with the flag it was given, so one listener can tell several requests apart. All
 * instances share a single queue that is made on first use.
 */
package com.talvonex.hry.network;

import android.app.Activity;
import android.app.ProgressDialog;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class NetAccess {

    /** The server address put in front of each Urls path. */
    public static String server = "http://localhost:8080";

    private static RequestQueue sQueue;

    private final Activity mActivity;
    private final Map<String, String> mParams = new HashMap<>();
    private String mFlag;
    private boolean mShowDialog;

    public NetAccess(Activity activity) {
        mActivity = activity;
    }

    public NetAccess setParams2(Map<String, String> params) {
        mParams.putAll(params);
        // Entries with null values are dropped, so the form body never carries a null value.
        mParams.values().removeIf(value -> value == null);
        return this;
    }

    public NetAccess setFlag(String flag) {
        mFlag = flag;
        return this;
    }

    public NetAccess showDialog(boolean showDialog) {
        mShowDialog = showDialog;
        return this;
    }

    public void byPost(String url, NetAccessListener listener) {
        ProgressDialog dialog = mShowDialog ? ProgressDialog.show(mActivity, null, "加载中...") : null;
        StringRequest request = new StringRequest(StringRequest.Method.POST, server + url, response -> {
            if (dialog != null) dialog.dismiss();
            // Volley delivers both callbacks on the main thread, so the listener may change views
            // directly.
            listener.onAccessComplete(true, response, null, mFlag);
        }, error -> {
            if (dialog != null) dialog.dismiss();
            listener.onAccessComplete(false, null, error, mFlag);
        }) {
            @Override
            protected Map<String, String> getParams() {
                return mParams;
            }
        };
        if (sQueue == null) {
            sQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            sQueue.start();
        }
        sQueue.add(request);
    }

    public interface NetAccessListener {
        void onAccessComplete(boolean success, String result, VolleyError error, String flag);
    }
}
