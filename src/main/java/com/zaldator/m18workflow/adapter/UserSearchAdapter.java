/*
 * Search-list adapter for users. Each row shows the code and description in one label, hides the
 * check icon, and loads the user's avatar from a URL built from the current server URL and the
 * user id.
 */
package com.zaldator.m18workflow.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.adpater.SearchAdapter;
import com.zaldator.m18mobile.AvatarLoader;
import com.zaldator.m18mobile.PhotoUrlBuilder;
import com.zaldator.m18mobile.WorkflowHelper;
import com.zaldator.m18workflow.R;
import com.zaldator.m18workflow.model.User;

import java.util.List;

public class UserSearchAdapter extends SearchAdapter<User> {

    public UserSearchAdapter(@Nullable List<User> data) {
        super(R.layout.m18workflow_adapter_user, data);
    }
    @Override
    public void convert(BaseViewHolder helper, User item) {
        // The label is the code followed by the description in angle marks; for example, code A01
        // with description Sales gives A01❮Sales❯.
        helper.setText(R.id.tv_label, item.getCode() + "❮" + item.getDesc() + "❯")
                .setGone(R.id.iv_check, false);
        final ImageView ivUser = (ImageView) helper.getView(R.id.iv_user_photo);
        final String url = PhotoUrlBuilder.build(WorkflowHelper.getCurrentUrl(), item.getId());
        AvatarLoader.load(mContext, ivUser, url, R.drawable.m18base_ic_default_avatar, R.color.colorPrimary);
    }
}
