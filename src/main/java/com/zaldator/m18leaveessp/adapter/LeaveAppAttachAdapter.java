/*
 * Shows a thumbnail for each attachment. Files judged to be images by their code are loaded from
 * the file URI into the row's image view, and other files get an icon for their extension.
 */
package com.zaldator.m18leaveessp.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.model.Attachment;
import com.zaldator.m18leaveessp.R;
import com.zaldator.m18mobile.FileOpener;
import com.zaldator.m18mobile.FileTypeIcons;
import com.zaldator.m18mobile.ImageLoading;

import java.util.List;

public class LeaveAppAttachAdapter extends BaseQuickAdapter<Attachment, BaseViewHolder> {

  public LeaveAppAttachAdapter(
      @Nullable
          List<Attachment> data) {
    super(R.layout.m18leaveessp_adapter_attach_file, data);
  }

  @Override
  public void convert(BaseViewHolder helper, Attachment item) {
    ImageView ivAttach = helper.getView(R.id.iv_attach);
    if (FileOpener.isImage(item.getCode())) {
      ImageLoading.with(mContext)
          .load(item.getFileUri())
          .into(ivAttach);
    } else {
      // Reads the extension as already stored on the item. Nothing here derives it from the code.
      ivAttach.setImageResource(FileTypeIcons.iconForExtension(item.getExtension()));
    }
  }
}
