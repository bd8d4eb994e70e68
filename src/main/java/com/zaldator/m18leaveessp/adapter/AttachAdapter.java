/*
 * Binds each attachment to a list row showing its description, creation date, formatted file size
 * and an icon. The icon is chosen by a file extension that is first derived from the attachment's
 * code and written back onto the item.
 */
package com.zaldator.m18leaveessp.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.custom.adapter.BaseAdapter;
import com.zaldator.m18base.model.Attachment;
import com.zaldator.m18leaveessp.R;
import com.zaldator.m18mobile.FieldFormatter;
import com.zaldator.m18mobile.FileOpener;
import com.zaldator.m18mobile.FileTypeIcons;

import java.util.List;

public class AttachAdapter extends BaseAdapter<Attachment, BaseViewHolder> {

  public AttachAdapter(@Nullable List<Attachment> data) {
    super(R.layout.m18leaveessp_attach_list_item, data);
  }

  @Override
  public void convert(BaseViewHolder helper, Attachment item) {
    // Must run before the icon lookup, which reads the extension this call stores. Because the
    // item itself is changed, the derived extension stays on it after binding.
    resolveExtension(item);
    helper.setText(R.id.tv_title, item.getDesc())
        .setText(R.id.tv_time, item.getCreateDate())
        .setText(R.id.tv_size, FieldFormatter.formatFileSize(item.getFileSize()))
        .setImageResource(R.id.iv_file_type, FileTypeIcons.iconForExtension(item.getExtension()));
  }

  public final void resolveExtension(@NonNull Attachment item) {
    item.setExtension(FileOpener.getFileExtension(item.getCode()));
  }
}
