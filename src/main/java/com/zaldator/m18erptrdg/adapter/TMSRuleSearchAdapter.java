/*
 * Binds TMSRuleBean rows into the shared search row layout for SearchAdapter-based search lists.
 * Each row shows the bean's description and loads the same icon arguments, so rows differ only by
 * their text.
 */
package com.zaldator.m18erptrdg.adapter;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.adpater.SearchAdapter;
import com.zaldator.m18erptrdg.R;
import com.zaldator.m18erptrdg.bean.TMSRuleBean;
import com.zaldator.m18mobile.IconLoader;

import java.util.List;

public class TMSRuleSearchAdapter extends SearchAdapter<TMSRuleBean> {

    public TMSRuleSearchAdapter(@Nullable List<TMSRuleBean> data) {
        super(R.layout.m18erptrdg_adapter_be_search, data);
    }

    @Override
    public void convert(BaseViewHolder helper, TMSRuleBean item) {
        helper.setText(R.id.tv_be_desc, item.getDesc());
        AppCompatImageView iv_icon = helper.getView(R.id.iv_icon);
        // The icon arguments are fixed for the adapter; nothing from the item selects the image.
        IconLoader.load(mContext, iv_icon, "", R.drawable.m18erptrdg_ic_business, R.color.colorPrimary);
    }
}
