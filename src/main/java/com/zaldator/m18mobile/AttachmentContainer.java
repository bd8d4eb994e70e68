/*
 * View contract that exposes an attachment id, a path and a list of attachments, and can clear
 * them.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.Attachment;

import java.util.List;

public interface AttachmentContainer extends BaseView2 {

    String getAttachmentId();
    String getAttachmentPath();
    List<Attachment> getAttachments();
    void clearAttachments();
}
