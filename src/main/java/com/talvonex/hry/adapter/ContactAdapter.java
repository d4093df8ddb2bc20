/*
 * Binds Contact rows to a RecyclerView and picks each row's layout from the Contact's type.
 * getItemViewType passes the type to onCreateViewHolder, which inflates the title layout for type
 * 0 and the contact layout for every other type. convert then fills either the title and
 * right-hand text, or the nickname, the content and the head image.
 */
package com.talvonex.hry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvonex.hry.R;
import com.talvonex.hry.enty.Contact;
import com.talvonex.hry.utils.ImageUtils;

import java.util.List;

/**
 * Rows by Contact type: 0 a section header, 1 a person, 2 a group or referrer, 3 the custom service.
 */
public class ContactAdapter extends BaseQuickAdapter<Contact, BaseViewHolder> {

    private final Context mContext;

    public ContactAdapter(Context context, List<Contact> data) {
        super(R.layout.item_contact, data);
        mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        return getData().get(position).getType();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(viewType == 0 ? R.layout.item_contact_title : R.layout.item_contact, parent, false));
    }

    @Override
    protected void convert(BaseViewHolder helper, Contact item) {
        if (item.getType() == 0) {
            helper.setText(R.id.tv_title, item.getTitle()).setText(R.id.tv_right_str, item.getRightStr());
        } else {
            helper.setText(R.id.tv_nickname, item.getNickname()).setText(R.id.tv_content, item.getContent());
            // ImageUtils fetches the head image on its own thread and posts it to iv_head once it
            // is decoded; a failed fetch leaves the view as it was.
            ImageUtils.setImage(mContext, item.getHead_img(), helper.getView(R.id.iv_head));
        }
    }
}
