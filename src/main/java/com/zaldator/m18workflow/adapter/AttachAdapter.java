/*
 * List adapter that shows each attachment's description, creation date, formatted size and
 * file-type icon. Before a row is bound, the attachment's extension is recomputed from its code,
 * so the icon always follows the code.
 */
package com.zaldator.m18workflow.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.custom.adapter.BaseAdapter;
import com.zaldator.m18base.model.Attachment;
import com.zaldator.m18mobile.FieldFormatter;
import com.zaldator.m18mobile.FileOpener;
import com.zaldator.m18mobile.FileTypeIcons;
import com.zaldator.m18workflow.R;

import java.util.List;

public class AttachAdapter extends BaseAdapter<Attachment, BaseViewHolder> {

    public AttachAdapter(@Nullable List<Attachment> data) {
        super(R.layout.m18workflow_adapter_attach, data);
    }

    @Override
    public void convert(BaseViewHolder helper, Attachment item) {
        // Must run first, because the icon lookup below reads the extension this call writes. It
        // changes the Attachment object itself on every bind.
        updateExtension(item);
        helper.setText(R.id.tv_title, item.getDesc())
                .setText(R.id.tv_time, item.getCreateDate())
                .setText(R.id.tv_size, FieldFormatter.formatFileSize(item.getFileSize()))
                .setImageResource(R.id.iv_file_type, FileTypeIcons.iconForExtension(item.getExtension()));
    }

    public final void updateExtension(@NonNull Attachment item) {
        item.setExtension(FileOpener.getFileExtension(item.getCode()));
    }
}
