/*
 * Shows each user's description and an avatar loaded from a photo URL, which is built from the
 * current server URL and the user's id. The check icon is hidden on every row.
 */
package com.zaldator.m18workflow.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.custom.adapter.BaseAdapter;
import com.zaldator.m18mobile.AvatarLoader;
import com.zaldator.m18mobile.PhotoUrlBuilder;
import com.zaldator.m18mobile.WorkflowHelper;
import com.zaldator.m18workflow.R;
import com.zaldator.m18workflow.model.User;

public class UserAdapter extends BaseAdapter<User, BaseViewHolder> {
    protected UserAdapter() {
        super(0);
    }

    @Override
    public void convert(BaseViewHolder helper, User item) {
        helper.setText(R.id.tv_user_name, item.getDesc()).setGone(R.id.iv_check, false);
        final ImageView ivUser = (ImageView) helper.getView(R.id.iv_user_photo);
        // The URL is built on every bind from the current server URL, so a change of server takes
        // effect at the next bind.
        final String url = PhotoUrlBuilder.build(WorkflowHelper.getCurrentUrl(), item.getId());
        AvatarLoader.load(mContext, ivUser, url, R.drawable.m18base_ic_default_avatar, R.color.colorPrimary);
    }
}
