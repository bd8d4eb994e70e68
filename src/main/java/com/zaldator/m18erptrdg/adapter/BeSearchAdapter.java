/*
 * Binds each BeSearchBean to one row of the business entity search list, writing only its combined
 * description and code into tv_be_desc.
 */
package com.zaldator.m18erptrdg.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.adpater.SearchAdapter;
import com.zaldator.m18erptrdg.R;
import com.zaldator.m18erptrdg.bean.BeSearchBean;

import java.util.List;

/** The business entities of BeSearchFragment's list: a row each, its description and code. */
public class BeSearchAdapter extends SearchAdapter<BeSearchBean> {

    /**
     * The row layout is passed to SearchAdapter. The data list may be null.
     */
    public BeSearchAdapter(@Nullable List<BeSearchBean> data) {
        super(R.layout.m18erptrdg_adapter_be_search, data);
    }

    @Override
    public void convert(BaseViewHolder helper, BeSearchBean item) {
        helper.setText(R.id.tv_be_desc, item.getDescAndCode());
    }
}
