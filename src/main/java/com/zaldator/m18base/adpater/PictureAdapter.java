/*
 * Shows a list of image URLs in pinch-zoomable image views, each loaded with a default
 * placeholder. Before loading, the URL's host and path up to "jsf" are replaced with the
 * configured base URL.
 */
package com.zaldator.m18base.adpater;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.R;
import com.zaldator.m18base.custom.view.PinchImageView;
import com.zaldator.m18mobile.AppConfig;
import com.zaldator.m18mobile.ImageLoading;

import java.util.List;

public class PictureAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public PictureAdapter(@Nullable List<String> data) {
        super(R.layout.m18base_adapter_picture_list_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, String imageUrl) {
        PinchImageView imageView = helper.getView(R.id.iv_product);
        // The lazy pattern matches from the first "http" to the nearest "jsf" after it; a URL
        // without that match is loaded unchanged.
        imageUrl = imageUrl.replaceFirst("http.*?jsf", AppConfig.getInstance().getBaseUrl() + "jsf");
        ImageLoading.with(mContext).load(imageUrl).placeholder(R.drawable.m18base_ic_default_avatar).into(imageView);
    }
}
