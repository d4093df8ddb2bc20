/*
 * Builds a group-buy order confirmation screen. initView reads a parameter map from the launching
 * Intent and posts it to fetch the page; setPage then fills the store, goods, member avatars,
 * address and price. Quantity changes, the delivery choice and the anonymity box all write into
 * the same shared mMap, so each later request, both repricing and final order creation, carries
 * everything set so far. Results from the address picker and the contacts picker come back through
 * onActivityResult and update the shown address or the linkman fields. mType switches the layout
 * between the delivery-choice form (1) and the team-leader form (0).
 */
package com.talvonex.hry.ui.community.dx;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.allen.library.SuperButton;
import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvonex.hry.R;
import com.talvonex.hry.dao.BaseActivity;
import com.talvonex.hry.enty.GroupBuyBean;
import com.talvonex.hry.network.MQuery;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.network.Urls;
import com.talvonex.hry.ui.shop.ShopAddressActivity;
import com.talvonex.hry.utils.ColorUtils;
import com.talvonex.hry.utils.DxUtils;
import com.talvonex.hry.utils.ImageUtils;
import com.talvonex.hry.utils.StatusBarUtils;
import com.talvonex.hry.utils.StringHighLightTextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupCreateOrderActivity extends BaseActivity implements View.OnClickListener, NetAccess.NetAccessListener {

    /**
     * Horizontal list of member avatars; setPage fills it and appends one null item at the end.
     */
    private GroupPeopleAdapter mGroupPeopleAdapter;
    private EditText           mEtTeamName;
    private EditText           mEtName;
    private EditText           mEtPhone;
    /**
     * True once an address is known, either from the page response or from the picker;
     * setAddressPage uses it to choose between the address block and the empty prompt.
     */
    private boolean            mHasAddress;
    private CheckBox           mCbAnonymity;
    private SuperButton        mSbNumber;
    private SuperButton        mSbAdd;
    private SuperButton        mSbReduce;
    /**
     * Current quantity. It starts at 1, is overwritten by the server "count", and is stepped by
     * the plus and minus buttons, which reSetNum disables at 1 and 99.
     */
    private int                mNum;
    /**
     * Address id sent as "aid"; it stays null until setAddress runs.
     */
    private String             mAddressId;
    /**
     * Delivery mode string sent as "recive_type", set only by setClassify.
     */
    private String             mReciveType;
    /**
     * Layout mode. It is set to 1 in initData; 1 shows the delivery tabs and the manager address,
     * 0 shows the leader banner and makes the team name required.
     */
    private int                mType;
    private View               mViewReduce;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_create_order);
    }

    /**
     * Binds the click targets and caches the views. It also sets mNum and mType, which initView
     * and reSetNum read, so it must run before either of them.
     */
    @Override
    public void initData() {
        StatusBarUtils.setWhiteStatusBarAndBlackText(mActivity);
        mQuery.text(R.id.tv_title, "提交订单");
        mQuery.id(R.id.iv_back).clicked(this);
        mQuery.id(R.id.view_address_bg).clicked(this);
        mQuery.id(R.id.tv_classify_one).clicked(this);
        mQuery.id(R.id.tv_classify_two).clicked(this);
        mQuery.id(R.id.tv_classify_three).clicked(this);
        mQuery.id(R.id.iv_linkman_icon).clicked(this);
        mQuery.id(R.id.tv_bottom_btn).clicked(this);
        mEtTeamName = findViewById(R.id.et_team_name);
        mCbAnonymity = findViewById(R.id.cb_anonymity);
        mNum = 1;
        mSbNumber = findViewById(R.id.sb_number);
        mSbAdd = findViewById(R.id.sb_add);
        mSbReduce = findViewById(R.id.sb_reduce);
        mViewReduce = findViewById(R.id.view_reduce);
        mSbAdd.setOnClickListener(this);
        mSbReduce.setOnClickListener(this);
        mEtName = findViewById(R.id.et_name);
        mEtPhone = findViewById(R.id.et_phone);
        mType = 1;
    }

    @Override
    public void initView() {
        // Selecting tab 0 first sets mReciveType to "express", so an order created with no tab
        // click still has a delivery mode.
        if (mType == 1) {
            setClassify(0);
        }
        findViewById(R.id.group_classify).setVisibility(mType == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_address_str).setVisibility(mType == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.group_leader).setVisibility(mType == 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.et_team_name).setEnabled(mType == 0);
        RecyclerView rvGroupPeople = findViewById(R.id.rv_group_people);
        rvGroupPeople.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mGroupPeopleAdapter = new GroupPeopleAdapter(R.layout.item_one_image, new ArrayList<>());
        rvGroupPeople.setAdapter(mGroupPeopleAdapter);
        // mMap is the Intent's map itself. Every later put (count, aid, recive_type, team_name,
        // is_anonymous) adds to it and is carried into all subsequent requests.
        mMap = (HashMap<String, String>) getIntent().getSerializableExtra("map");
        mQuery.request().setParams2(mMap).setFlag("create_order_page").showDialog(true).byPost(Urls.COMMUNITY_CREATE_ORDER_PAGE, this);
    }

    /**
     * Adds the address, the delivery mode or team name, and the anonymity flag to mMap, then posts
     * the order. "aid" is written before the team-name check, so even when the empty-name toast
     * cancels the request, the id remains in the map.
     */
    private void createOrder() {
        mMap.put("aid", mAddressId);
        if (mType != 0) {
            mMap.put("recive_type", mReciveType);
        } else {
            if (mEtTeamName.getText().toString().length() == 0) {
                ToastUtils.showShort("请输入团队名字");
                return;
            }
            mMap.put("team_name", mEtTeamName.getText().toString());
        }
        // The checkbox is sent as the string "1" or "0".
        mMap.put("is_anonymous", mCbAnonymity.isChecked() ? "1" : "0");
        mQuery.request().setParams2(mMap).setFlag("create_order").showDialog(true).byPost(Urls.COMMUNITY_CREATE_ORDER, this);
    }

    /**
     * With isShow true, exactly one of the address block or the empty prompt is visible, chosen by
     * mHasAddress. With isShow false, both are hidden along with the icon.
     */
    private void setAddressPage(boolean isShow) {
        mQuery.id(R.id.iv_address_icon).visibility(isShow ? View.VISIBLE : View.GONE);
        if (mHasAddress) {
            mQuery.id(R.id.group_address).visibility(isShow ? View.VISIBLE : View.GONE);
            mQuery.id(R.id.tv_address_empty).visibility(View.GONE);
        } else {
            mQuery.id(R.id.group_address).visibility(View.GONE);
            mQuery.id(R.id.tv_address_empty).visibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Fills the whole page from the response's "data" object. A missing "address_msg" leaves
     * mHasAddress false, so the empty-address prompt appears instead.
     */
    private void setPage(JSONObject data) {
        JSONObject address_msg = data.getJSONObject("address_msg");
        mHasAddress = address_msg != null;
        setAddressPage(true);
        if (mHasAddress) {
            setAddress(address_msg.getString("address"), address_msg.getString("phone"), address_msg.getString("name"), address_msg.getString("aid"));
            address_msg.clear();
        }
        if (mType == 1) {
            mQuery.text(R.id.tv_address_str, data.getString("manager_msg") + "\n" + data.getString("manager_address"));
        }
        mGroupPeopleAdapter.setNewData(JSONArray.parseArray(data.getJSONArray("member_list").toJSONString(), GroupBuyBean.class));
        // trailing null item is rendered as the add icon
        mGroupPeopleAdapter.addData((GroupBuyBean) null);
        ImageUtils.setImage(mActivity, data.getString("store_img"), findViewById(R.id.iv_store_icon));
        ImageUtils.setImage(mActivity, data.getString("goods_img"), findViewById(R.id.iv_goods_img));
        mQuery.text(R.id.tv_store_name, data.getString("store_name"));
        mQuery.text(R.id.tv_goods_title, data.getString("goods_title"));
        // Each tip becomes its own line. For ["A","B"] the text is "A\nB\n", including a trailing
        // newline.
        JSONArray goods_tips = data.getJSONArray("goods_tips");
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < goods_tips.size(); i++) {
            stringBuilder.append(goods_tips.getString(i)).append("\n");
        }
        mQuery.text(R.id.tv_goods_attribute, stringBuilder.toString());
        goods_tips.clear();
        mQuery.text(R.id.tv_goods_price, data.getString("goods_price_str"));
        mQuery.text(R.id.tv_goods_num, "x" + data.getString("count"));
        TextView tvStatusStr = findViewById(R.id.tv_status_str);
        String memberListStr = data.getString("member_list_str");
        // The status line is member_list_str followed by member_list_str1; only the first part is
        // highlighted in orange.
        tvStatusStr.setText(StringHighLightTextUtils.highlightAndMagnify(memberListStr + data.getString("member_list_str1"), memberListStr, 1, "#FF6204"));
        TextView tvBtn = findViewById(R.id.tv_bottom_btn);
        ImageUtils.setViewBg(mActivity, data.getString("foot_btn"), tvBtn);
        tvBtn.setText(data.getString("foot_btn_str"));
        tvBtn.setTextColor(ColorUtils.colorStr2Color(data.getString("foot_btn_color")));
        TextView tvBottomPrice = findViewById(R.id.tv_bottom_price);
        // Highlights the numeric "goods_price" inside the full price string, enlarged 1.5 times.
        tvBottomPrice.setText(StringHighLightTextUtils.highlightAndMagnify(data.getString("goods_price_str"), data.getString("goods_price"), 1.5f, "#FF4F5E"));
        mQuery.text(R.id.tv_bottom_str2, "共" + data.getString("count") + "件");
        if (mType == 0) {
            // "btn_kt" is read only in leader mode; its "str" is padded with two spaces ahead of
            // an 18dp icon span.
            JSONObject btn_kt = data.getJSONObject("btn_kt");
            ImageUtils.setImage(mActivity, btn_kt.getString("bj"), findViewById(R.id.iv_leader));
            TextView tvLeader = findViewById(R.id.tv_leader);
            StringHighLightTextUtils.setVerticalImageSpan(tvLeader, "  " + btn_kt.getString("str"), btn_kt.getString("icon"), ConvertUtils.dp2px(18), ConvertUtils.dp2px(18), 0, mContext);
            mQuery.id(R.id.tv_leader).textColor(btn_kt.getString("color"));
        }
        // The server's count replaces the local quantity, and reSetNum then brings the stepper
        // back in line with it.
        mNum = data.getIntValue("count");
        reSetNum();
    }

    /**
     * Updates the quantity at once and requests a repricing without a progress dialog. The stepper
     * is redrawn before the reply, and the "reset_page" branch later refreshes only the prices and
     * counts.
     */
    private void addReduceNum(boolean isAdd) {
        mNum = isAdd ? mNum + 1 : mNum - 1;
        mMap.put("count", String.valueOf(mNum));
        mQuery.request().setParams2(mMap).setFlag("reset_page").byPost(Urls.COMMUNITY_CREATE_ORDER_PAGE, this);
        reSetNum();
    }

    /**
     * Redraws the quantity stepper. Example: from 2, pressing minus gives 1, so minus is disabled
     * and greyed. From 98, pressing plus gives 99, so plus is disabled. Any other value lands in
     * the last branch, which re-enables both buttons and restores the red colours.
     */
    private void reSetNum() {
        if (mNum == 1) {
            mSbReduce.setEnabled(false);
            mViewReduce.setBackgroundColor(Color.parseColor("#E4E4E4"));
            mSbReduce.setShapeStrokeColor(Color.parseColor("#E4E4E4")).setUseShape();
        } else if (mNum == 99) {
            mSbAdd.setEnabled(false);
            mSbAdd.setTextColor(Color.parseColor("#E4E4E4"));
            mSbAdd.setShapeStrokeColor(Color.parseColor("#E4E4E4")).setUseShape();
        } else {
            mSbReduce.setEnabled(true);
            mSbAdd.setEnabled(true);
            mViewReduce.setBackgroundColor(Color.parseColor("#FD5860"));
            mSbReduce.setShapeStrokeColor(Color.parseColor("#FD5860")).setUseShape();
            mSbAdd.setTextColor(Color.parseColor("#FD5860"));
            mSbAdd.setShapeStrokeColor(Color.parseColor("#FD5860")).setUseShape();
        }
        mSbNumber.setText(String.valueOf(mNum));
    }

    /**
     * Stores the id for createOrder and shows the address fields. It does not change visibility;
     * callers handle that through setAddressPage.
     */
    private void setAddress(String address, String phone, String name, String aid) {
        mAddressId = aid;
        mQuery.id(R.id.tv_user_address).text(address);
        mQuery.id(R.id.tv_user_phone).text(phone);
        mQuery.id(R.id.tv_user_name).text(name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_classify_one:
                setClassify(0);
                break;
            case R.id.tv_classify_two:
                setClassify(1);
                break;
            case R.id.tv_classify_three:
                setClassify(2);
                break;
            case R.id.view_address_bg:
                // Request code 0x102 is what onActivityResult checks to recognise a returned
                // address.
                startActivityForResult(new Intent(mContext, ShopAddressActivity.class), 0x102);
                break;
            case R.id.sb_add:
                addReduceNum(true);
                break;
            case R.id.sb_reduce:
                addReduceNum(false);
                break;
            case R.id.tv_bottom_btn:
                createOrder();
                break;
            case R.id.iv_linkman_icon:
                DxUtils.jumpContacts(mActivity);
                break;
            default:
                break;
        }
    }

    /**
     * Switches the delivery tab. 0 is "express", 1 is "manager" and 2 is "self_take". With tab 1
     * the linkman fields appear, the address block is hidden and the address row stops responding
     * to taps; with tab 2 the manager address text is hidden.
     */
    private void setClassify(int i) {
        int colorSelect = Color.parseColor("#FF6204");
        int colorNormal = Color.parseColor("#999999");
        mQuery.id(R.id.tv_classify_one).textColor(i == 0 ? colorSelect : colorNormal);
        mQuery.id(R.id.tv_classify_two).textColor(i == 1 ? colorSelect : colorNormal);
        mQuery.id(R.id.tv_classify_three).textColor(i == 2 ? colorSelect : colorNormal);

        mQuery.id(R.id.tv_address_str).visibility(i == 2 ? View.GONE : View.VISIBLE);
        mQuery.id(R.id.group_linkman).visibility(i == 1 ? View.VISIBLE : View.GONE);
        mQuery.id(R.id.iv_linkman_right).visibility(i == 1 ? View.GONE : View.VISIBLE);
        setAddressPage(i != 1);
        mReciveType = i == 0 ? "express" : i == 1 ? "manager" : "self_take";
        findViewById(R.id.view_address_bg).setEnabled(i != 1);
    }

    /**
     * Routes each response by the flag given when the request was sent. Only "create_order_page"
     * rebuilds the full page; "reset_page" touches only the price and count views.
     */
    @Override
    public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
        if (NetResult.isSuccess(this, isSuccess, result, error)) {
            JSONObject jsonObject = JSONObject.parseObject(result);
            switch (flag) {
                case "create_order":
                    ToastUtils.showShort("创建订单成功");
                    break;
                case "create_order_page":
                    setPage(jsonObject.getJSONObject("data"));
                    break;
                case "reset_page":
                    JSONObject data = jsonObject.getJSONObject("data");
                    mQuery.text(R.id.tv_goods_price, data.getString("goods_price_str"));
                    mQuery.text(R.id.tv_goods_num, "x" + data.getString("count"));
                    TextView tvBottomPrice = findViewById(R.id.tv_bottom_price);
                    tvBottomPrice.setText(StringHighLightTextUtils.highlightAndMagnify(data.getString("goods_price_str"), data.getString("goods_price"), 1.5f, "#FF4F5E"));
                    mQuery.text(R.id.tv_bottom_str2, "共" + data.getString("count") + "件");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An address is taken only when both the request code and this specific result code match.
        // The first address picked flips mHasAddress so the address block replaces the empty
        // prompt.
        if (requestCode == 0x102 && resultCode == 0x4e22) {
            if (!mHasAddress) {
                mHasAddress = true;
                setAddressPage(true);
            }
            setAddress(data.getStringExtra("title"), data.getStringExtra("phone"), data.getStringExtra("name"), data.getStringExtra("id"));
        } else if (requestCode == 0x104 && data != null) {
            String[] contactsData = DxUtils.getContactsData(data, mActivity);
            mEtName.setText(contactsData[0]);
            mEtPhone.setText(contactsData[1]);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Draws member avatars. The first real member gets the leader badge, and a null item draws the
     * add icon.
     */
    private class GroupPeopleAdapter extends BaseQuickAdapter<GroupBuyBean, BaseViewHolder> {

        GroupPeopleAdapter(int layoutResId, @Nullable List<GroupBuyBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GroupBuyBean item) {
            // These layout settings are applied on every bind, so a recycled holder never keeps
            // stale sizing.
            helper.getView(R.id.rl_type3).setVisibility(View.VISIBLE);
            MQuery.setViewWidth(helper.getView(R.id.ll_top), ViewGroup.LayoutParams.WRAP_CONTENT);
            MQuery.setViewMargins(helper.getView(R.id.ll_top), 0, 0, ConvertUtils.dp2px(10), 0);
            if (item == null) {
                ImageUtils.setImage(mActivity, R.drawable.group_create_icon1, helper.getView(R.id.civ_type3));
            } else {
                ImageUtils.setImage(mActivity, item.getImg(), helper.getView(R.id.civ_type3));
                if (helper.getAdapterPosition() == 0) {
                    SuperButton sbLeader = helper.getView(R.id.sb_leader);
                    sbLeader.setVisibility(View.VISIBLE);
                    sbLeader.setText(item.getStr());
                    sbLeader.setShapeSolidColor(ColorUtils.colorStr2Color(item.getColor())).setUseShape();
                } else {
                    // The badge is hidden again for non-first rows because a recycled holder may
                    // have shown it at position 0.
                    helper.setVisible(R.id.sb_leader, false);
                }
            }
        }
    }
}
