/*
 * Declares the callbacks a claim screen gets: a refresh request, a removed attachment and a save
 * result.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.Attachment;
import com.zaldator.m18base.model.essp.SaveResult;

public interface MyClaimView
extends AccessCheckView {
    public void refresh();

    public void onAttachmentRemoved(Attachment attachment);

    public void onSaveResult(SaveResult result);
}
