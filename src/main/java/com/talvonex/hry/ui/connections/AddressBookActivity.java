/*
 * Builds an address-book screen from three chained POST requests whose responses are all handled
 * in onAccessComplete, keyed by a flag string. The index response starts the referrer request, and
 * the referrer response starts page 1 of the contact list; later pages are requested by the
 * adapter's load-more callback. Every response appends rows to the single mContactList and tags
 * each Contact with a type: 0 section header, 1 person, 2 group or referrer, 3 customer service.
 * That type drives the sticky headers and click handling. Sidebar letters jump through mIndexMap,
 * which records where each letter's header row sits in that list.
 */
package com.talvonex.hry.ui.connections;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvonex.hry.R;
import com.talvonex.hry.adapter.ContactAdapter;
import com.talvonex.hry.dao.BaseTranslateActivity;
import com.talvonex.hry.enty.Contact;
import com.talvonex.hry.enty.HomeData;
import com.talvonex.hry.network.MQuery;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.network.Urls;
import com.talvonex.hry.ui.PosterUpgradeActivity;
import com.talvonex.hry.utils.DensityUtil;
import com.talvonex.hry.utils.ImageUtils;
import com.talvonex.hry.utils.SPUtils;
import com.talvonex.hry.utils.ScreenUtil;
import com.talvonex.hry.widget.WaveSideBar;
import com.oubowu.stickyitemdecoration.OnStickyChangeListener;
import com.oubowu.stickyitemdecoration.StickyHeadContainer;
import com.oubowu.stickyitemdecoration.StickyItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录
 */
public class AddressBookActivity extends BaseTranslateActivity implements NetAccess.NetAccessListener,
        WaveSideBar.OnSelectIndexItemListener, OnStickyChangeListener, BaseQuickAdapter.RequestLoadMoreListener,
        BaseQuickAdapter.OnItemClickListener {

    private MQuery mQuery;
    private WaveSideBar mWsbIndex;
    private RecyclerView mRvContact;
    private StickyHeadContainer mContainer;
    private RelativeLayout mRlTop;
    private RecyclerView mRvTitle;
    private TitleAdapter mTitleAdapter;
    private ContactAdapter mContactAdapter;

    /**
     * Letter of the most recent section header appended; a load-more page that continues this
     * letter adds no second header for it.
     */
    private String mLastTitleChar;

    /**
     * Sidebar letters from the index response's ABC array, replaced wholesale on each index
     * response.
     */
    private List<String> mIndexList = new ArrayList<>();
    /**
     * Flat list of every row shown, in arrival order: service and group rows, then referrers, then
     * lettered contact pages. Click handling reads rows from it by adapter position.
     */
    private List<Contact> mContactList = new ArrayList<>();
    /**
     * Maps a letter to the position of its header row in mContactList, filled as contact pages
     * arrive, so letters on pages not yet loaded have no entry.
     */
    private Map<String, Integer> mIndexMap = new HashMap<>();
    /**
     * Page number last requested from the contact list; reset to 1 for the first load and raised
     * by one per load-more.
     */
    private int mPage = 1;
    /**
     * Size of mContactList after the last contact page was handled, used as the start of the next
     * inserted range.
     */
    private int mTotalContactSize = 0;
    private List<HomeData> mTitleList = new ArrayList<>();

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_address_book);
        // A translucent status bar from KitKat on lets content extend under it; initView shifts
        // the top bar down to match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
    }

    @Override
    public void initData() {
        // MQuery must exist before the first request, which starts the whole index, referrer,
        // contact chain.
        mQuery = new MQuery(this);
        fetchAddressBookIndexInfo();
    }

    @Override
    public void initView() {
        mWsbIndex = findViewById(R.id.wsb_index);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRlTop = findViewById(R.id.rl_top);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mRlTop.getLayoutParams();
            // Top margin is 10dp plus the status bar height, so the bar clears the translucent
            // status bar set in createActivity.
            params.setMargins(0, DensityUtil.dip2px(this, 10) + ScreenUtil.getStateHeight(this), 0, 0);
            mRlTop.setLayoutParams(params);
        }

        mRvTitle = findViewById(R.id.rv_title);
        // Five columns, matching the five fixed destinations handled in the click listener below.
        mRvTitle.setLayoutManager(new GridLayoutManager(this, 5));
        mTitleAdapter = new TitleAdapter(R.layout.item_contact_top, mTitleList);
        mTitleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Destinations are chosen by position alone, not by the server's title data; a
                // sixth item or later does nothing when clicked.
                if (position == 0) {
                    startActivity(new Intent(AddressBookActivity.this, ConversationActivity.class));
                } else if (position == 1) {
                    startActivity(new Intent(AddressBookActivity.this, MembershipLevelActivity.class));
                } else if (position == 2) {
                    startActivity(new Intent(AddressBookActivity.this, CreateGroupActivity.class));
                } else if (position == 3) {
                    startActivity(new Intent(AddressBookActivity.this, PosterUpgradeActivity.class));
                } else if (position == 4) {
                    startActivity(new Intent(AddressBookActivity.this, RankActivity.class));
                }
            }
        });
        mRvTitle.setAdapter(mTitleAdapter);

        mContainer = findViewById(R.id.shc);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvRightStr = findViewById(R.id.tv_right_str);
        // Called with the adapter position of the header now pinned at the top, copying that row's
        // title and right-hand text into the floating container.
        mContainer.setDataCallback(new StickyHeadContainer.DataCallback() {
            @Override
            public void onDataChange(int pos) {
                if (mContactAdapter.getData().size() > 0) {
                    Contact contact = mContactAdapter.getData().get(pos);
                    tvTitle.setText(contact.getTitle());
                    tvRightStr.setText(TextUtils.isEmpty(contact.getRightStr()) ? "" : contact.getRightStr());

                    // The right-hand text opens the group list only when the row has one; rows
                    // without it set no listener here.
                    if (!TextUtils.isEmpty(contact.getRightStr())) {
                        tvRightStr.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(AddressBookActivity.this, ChatGroupActivity.class));
                            }
                        });
                    }
                }
            }
        });

        mRvContact = findViewById(R.id.rv_contact);
        mRvContact.setLayoutManager(new LinearLayoutManager(this));
        // The 0 matches the view type given to section-header rows in onAccessComplete, so those
        // rows are the ones pinned in the container.
        StickyItemDecoration stickyItemDecoration = new StickyItemDecoration(mContainer, 0);
        stickyItemDecoration.setOnStickyChangeListener(this);
        mRvContact.addItemDecoration(stickyItemDecoration);
        mContactAdapter = new ContactAdapter(this, mContactList);
        mContactAdapter.setOnItemClickListener(this);
        mRvContact.setAdapter(mContactAdapter);
    }

    //强制停止RecyclerView的滑动
    public void forceStopRecyclerViewScroll(RecyclerView recyclerView) {
        // A synthetic ACTION_CANCEL with both times set to now ends the current touch gesture on
        // the list, so a drag or fling does not carry on after the jump.
        MotionEvent cancelEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
        recyclerView.dispatchTouchEvent(cancelEvent);
    }

    @Override
    public void onSelectIndexItem(String index) {
        forceStopRecyclerViewScroll(mRvContact);

        // Letters whose header is not yet loaded have no map entry and are ignored; a found header
        // is scrolled to the very top with offset 0.
        if (mIndexMap.get(index) != null) {
            ((LinearLayoutManager) mRvContact.getLayoutManager()).scrollToPositionWithOffset(mIndexMap.get(index), 0);
        }
    }

    /**
     * First request of the chain and the only one that shows a loading dialog; it sends no
     * parameters.
     */
    private void fetchAddressBookIndexInfo() {
        Map<String, String> map = new HashMap<>();
        mQuery.request().setParams2(map)
                .setFlag("index").showDialog(true)
                .byPost(Urls.CONTACT_INDEX, this);
    }

    /**
     * Sent only from the index response handler, tagged so its response appends the referrer
     * section.
     */
    private void fetchReferrerInfo() {
        Map<String, String> map = new HashMap<>();
        mQuery.request().setParams2(map)
                .setFlag("referrer")
                .byPost(Urls.CONTACT_REFERRER, this);
    }

    private void fetchContactInfo(boolean isAdd) {
        // For example, after page 1 a load-more sends p=2 and tags the response add_contact, while
        // a fresh load sends p=1 tagged contact.
        mPage = isAdd ? mPage + 1 : 1;
        Map<String, String> map = new HashMap<>();
        map.put("p", String.valueOf(mPage));
        mQuery.request().setParams2(map)
                .setFlag(isAdd ? "add_contact" : "contact")
                .byPost(Urls.CONTACT_LIST, this);
    }

    @Override
    public void onAccessComplete(boolean success, String result, VolleyError error, String flag) {
        if (NetResult.isSuccess(this, success, result, error)) {
            JSONObject jsonObject = JSONObject.parseObject(result);

            if (flag.equals("index")) {
                // The referrer request starts before this response is parsed; its own handler then
                // requests contact page 1.
                fetchReferrerInfo();

                JSONObject jsonObjectData = jsonObject.getJSONObject("data");

                // 索引
                mIndexList = JSON.parseArray(jsonObjectData.getJSONArray("ABC").toJSONString(), String.class);
                // Stored only when the preference is still empty: letters A, B, C are joined to
                // ABC, and later index responses leave the stored value unchanged.
                if (TextUtils.isEmpty(SPUtils.getPrefString(this, "book_index", ""))) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < mIndexList.size(); i++) {
                        builder.append(mIndexList.get(i));
                    }
                    SPUtils.setPrefString(this, "book_index", builder.toString());
                }
                mWsbIndex.setIndexItems(mIndexList);
                mWsbIndex.setOnSelectIndexItemListener(this);

                JSONObject jsonObjectTop = jsonObjectData.getJSONObject("top");
                // top-bg
                ImageUtils.setImage(this, jsonObjectTop.getString("bg_img"), findViewById(R.id.iv_header_bg));
                // top-title
                JSONArray jsonArrayTop = jsonObjectTop.getJSONArray("list");
                mTitleList = JSON.parseArray(jsonArrayTop.toJSONString(), HomeData.class);
                mTitleAdapter.setNewData(mTitleList);

                JSONObject jsonObjectService = jsonObjectData.getJSONObject("custom_service");
                // Only the first entry of the service list becomes a row, of type 3, and only when
                // is_show is 1 and the list is non-empty.
                if (jsonObjectService.getString("is_show").equals("1")) {
                    if (jsonObjectService.getJSONArray("list").size() > 0) {
                        JSONObject jsonObjectCustomService = (JSONObject) jsonObjectService.getJSONArray("list").get(0);
                        Contact contact = new Contact();
                        contact.setType(3);
                        contact.setNickname(jsonObjectCustomService.getString("nickname"));
                        contact.setHead_img(jsonObjectCustomService.getString("head_img"));
                        contact.setContent(jsonObjectCustomService.getString("content"));
                        mContactList.add(contact);
                    }
                }

                // 群
                JSONObject jsonObjectGroup = jsonObjectData.getJSONObject("group");
                // A type 0 header with the group title and right-hand text, followed by each group
                // as a type 2 row; the right-hand text is what makes the sticky header clickable.
                if (jsonObjectGroup.getString("is_show").equals("1")) {
                    Contact contact = new Contact();
                    contact.setType(0);
                    contact.setTitle(jsonObjectGroup.getString("name"));
                    contact.setRightStr(jsonObjectGroup.getString("str"));
                    mContactList.add(contact);

                    JSONArray jsonArrayGroup = jsonObjectGroup.getJSONArray("list");
                    List<Contact> groupList = JSON.parseArray(jsonArrayGroup.toJSONString(), Contact.class);
                    for (int i = 0; i < jsonArrayGroup.size(); i++) {
                        groupList.get(i).setType(2);
                        mContactList.add(groupList.get(i));
                    }
                }
            }

            if (flag.equals("referrer")) {
                fetchContactInfo(false);
                JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                if (jsonObjectData.getString("is_show").equals("1")) {
                    // The referrer section header gets no right-hand text, so it sets no
                    // group-list listener when pinned.
                    Contact contact = new Contact();
                    contact.setType(0);
                    contact.setTitle(jsonObjectData.getString("str"));
                    mContactList.add(contact);

                    JSONArray jsonArrayReferrer = jsonObjectData.getJSONArray("list");
                    List<Contact> referrerList = JSON.parseArray(jsonArrayReferrer.toJSONString(), Contact.class);
                    for (int i = 0; i < jsonArrayReferrer.size(); i++) {
                        referrerList.get(i).setType(2);
                        // Referrer rows reuse the content field to show their phone string.
                        referrerList.get(i).setContent(referrerList.get(i).getPhone_str());
                        mContactList.add(referrerList.get(i));
                    }
                }
            }

            if (flag.equals("contact")) {
                JSONArray jsonArrayData = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArrayData.size(); i++) {
                    JSONObject jsonObjectData = (JSONObject) jsonArrayData.get(i);
                    // 添加str
                    Contact contact = new Contact();
                    contact.setType(0);
                    contact.setTitle(jsonObjectData.getString("str"));
                    mLastTitleChar = jsonObjectData.getString("str");
                    mContactList.add(contact);

                    // Recorded right after the header is added, so size minus one is its position;
                    // with six earlier rows, the first letter's header maps to 6.
                    mIndexMap.put(jsonObjectData.getString("str"), mContactList.size() - 1);

                    // 添加联系人
                    JSONArray jsonArrayContact = jsonObjectData.getJSONArray("list");
                    List<Contact> contactList = JSON.parseArray(jsonArrayContact.toJSONString(), Contact.class);
                    for (int j = 0; j < jsonArrayContact.size(); j++) {
                        contactList.get(j).setType(1);
                        mContactList.add(contactList.get(j));
                    }
                }
                // Load-more is enabled only after the first page arrives, and the list size is
                // saved as the start for the next page's insert.
                mContactAdapter.setNewData(mContactList);
                mContactAdapter.setOnLoadMoreListener(this, mRvContact);
                mTotalContactSize = mContactList.size();
            }

            if (flag.equals("add_contact")) {
                JSONArray jsonArrayData = jsonObject.getJSONArray("data");
                if (jsonArrayData.size() > 0) {
                    List<Contact> tempContactList = new ArrayList<>();
                    for (int i = 0; i < jsonArrayData.size(); i++) {
                        JSONObject jsonObjectData = (JSONObject) jsonArrayData.get(i);

                        // A page starting with the letter the previous page ended on skips the
                        // header. If page 1 ended in C and page 2 holds C then D, page 2 puts C's
                        // contacts straight under the old header, then adds a new D header.
                        if (!mLastTitleChar.equals(jsonObjectData.getString("str"))) {
                            // 添加str
                            Contact contact = new Contact();
                            contact.setType(0);
                            contact.setTitle(jsonObjectData.getString("str"));
                            mLastTitleChar = jsonObjectData.getString("str");
                            mContactList.add(contact);
                            tempContactList.add(contact);

                            mIndexMap.put(jsonObjectData.getString("str"), mContactList.size() - 1);
                        }

                        // 添加联系人
                        JSONArray jsonArrayContact = jsonObjectData.getJSONArray("list");
                        List<Contact> contactList = JSON.parseArray(jsonArrayContact.toJSONString(), Contact.class);
                        for (int j = 0; j < jsonArrayContact.size(); j++) {
                            contactList.get(j).setType(1);
                            mContactList.add(contactList.get(j));
                            tempContactList.add(contactList.get(j));
                        }
                    }
                    // Rows were appended to mContactList directly, so the adapter is told of the
                    // new range: with 40 rows before and one header plus nine contacts added,
                    // positions 40 to 49 are inserted and the saved size becomes 50.
                    mContactAdapter.notifyItemRangeInserted(mTotalContactSize, tempContactList.size());
                    mContactAdapter.loadMoreComplete();
                    mTotalContactSize = mContactList.size();
                } else {
                    // An empty page means no more contacts, so load-more stops.
                    mContactAdapter.loadMoreEnd();
                }
            }
        }
    }

    /**
     * @param offset 两个条目的距离， 如距离为0 说明两个条目需要重叠
     */
    @Override
    public void onScrollable(int offset) {
        mContainer.scrollChild(offset);
        // The floating header stays hidden while the list is still empty.
        if (mContactList.size() > 0) {
            mContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 监听滑动到顶部的回调
     * 此时 设置StickyHeadContainer不可见
     */
    @Override
    public void onInVisible() {
        mContainer.reset();
        mContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLoadMoreRequested() {
        fetchContactInfo(true);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, ChatActivity.class);
        // Person rows (type 1) open a one-to-one chat by uid, and type 2 rows a group chat by qid.
        // Any other row type starts the same screen with only the nickname and room extras.
        switch (adapter.getItemViewType(position)) {
            case 1:
                intent.putExtra("sendee_uid", mContactList.get(position).getUid());
                intent.putExtra("target", "ren");
                break;
            case 2:
                intent.putExtra("sendee_uid", mContactList.get(position).getQid());
                intent.putExtra("target", "qun");
                break;
            default:
                break;
        }
        intent.putExtra("nickName", mContactList.get(position).getNickname());
        intent.putExtra("room", mContactList.get(position).getRoom());
        startActivity(intent);
    }

    /**
     * Fills each top grid cell with the item's title and image; its click positions are mapped to
     * screens in initView.
     */
    private class TitleAdapter extends BaseQuickAdapter<HomeData, BaseViewHolder> {

        TitleAdapter(@LayoutRes int layoutResId, @Nullable List<HomeData> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, HomeData item) {
            helper.setText(R.id.tv_title, item.getTitle());
            ImageUtils.setImage(AddressBookActivity.this, item.getImg(), helper.getView(R.id.iv_pic));
        }
    }
}
