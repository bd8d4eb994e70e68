/*
 * Backs an attachment edit screen by wrapping one Attachment and the shared list it belongs to.
 * Getters hand text fields to the view, and setters write input straight into that Attachment.
 * save() rejects a description another entry already uses and suggests a numbered variant instead.
 * It also rejects a password that differs from its confirmation. Otherwise it stores the
 * attachment in the list by item number, posts an AttachmentSavedEvent and hides progress.
 */
package com.zaldator.m18mobile;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.zaldator.m18base.R;
import com.zaldator.m18base.model.Attachment;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class AttachmentEditPresenter implements AttachmentEditContract {

    /**
     * save() uses an attachment's item number as its index in this list, and containsDesc() scans
     * every other entry in it.
     */
    public List<Attachment> attachments;
    public Attachment attachment;
    public LoadingView view;
    /**
     * Plays no part in editing; save() only forwards it in the AttachmentSavedEvent it posts.
     */
    public int position;

    public AttachmentEditPresenter(LoadingView view, int position,
                                   @NonNull List<Attachment> attachments,
                                   @NonNull Attachment attachment) {
        this.view = view;
        this.position = position;
        this.attachments = attachments;
        this.attachment = attachment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public String getExtension() {
        // Null fields come back as "" so the view can bind them without null checks; the other
        // text getters below follow the same pattern.
        if (attachment.getExtension() == null) {
            return "";
        }
        return attachment.getExtension();
    }

    @Override
    public Uri getFileUri() {
        return attachment.getFileUri();
    }

    @Override
    public void setAuthor(String author) {
        attachment.setAuthor(author);
    }

    @Override
    public String getTags() {
        if (attachment.getTags() == null) {
            return "";
        }
        return attachment.getTags();
    }

    @Override
    public String getDesc() {
        if (attachment.getDesc() == null) {
            return "";
        }
        return attachment.getDesc();
    }

    @Override
    public String getCode() {
        if (attachment.getCode() == null) {
            return "";
        }
        return attachment.getCode();
    }

    @Override
    public void setDesc(String desc) {
        attachment.setDesc(desc);
    }

    @Override
    public String getRemark() {
        if (attachment.getRemark() == null) {
            return "";
        }
        return attachment.getRemark();
    }

    @Override
    public void setPasswordConfirm(String passwordConfirm) {
        attachment.setPasswordConfirm(passwordConfirm);
    }

    @Override
    public String getUploadTime() {
        if (attachment.getUploadTime() == null) {
            return "";
        }
        return attachment.getUploadTime();
    }

    /**
     * Unlike the other getters this can return null; save() compares it through isSameText, which
     * treats null as "".
     */
    @Override
    public String getPasswordConfirm() {
        return attachment.getPasswordConfirm();
    }

    @Override
    public void setPassword(String password) {
        // The raw entry is kept for the confirmation check in save(), while the password field
        // only ever receives the hash from AttachmentValidator.hashPassword.
        attachment.setPasswordTemp(password);
        //calc hash password here
        attachment.setPassword(AttachmentValidator.hashPassword(password));
    }

    @Override
    public String getPasswordTemp() {
        if (attachment.getPasswordTemp() == null) {
            return "";
        }
        return attachment.getPasswordTemp();
    }

    @Override
    public void setRemark(String remark) {
        attachment.setRemark(remark);
    }

    @Override
    public long getFileSize() {
        return attachment.getFileSize();
    }

    @Override
    public String getAuthor() {
        if (attachment.getAuthor() == null) {
            return "";
        }
        return attachment.getAuthor();
    }

    @Override
    public void setTags(String tags) {
        attachment.setTags(tags);
    }

    @Override
    public void save() {

        // A duplicate description stops the save before any other check: the view is shown a
        // suggested "desc (n)" and the list is left untouched.
        if (containsDesc(getDesc())) {
            String desc = getDesc();
            appendCopySuffix(desc);
            return;
        }

        // Null and empty count as equal, so leaving both password entries blank passes.
        if (!isSameText(attachment.getPasswordTemp(), attachment.getPasswordConfirm())) {
            view.showMessage(R.string.m18base_error_password_entered_twice_inconsistent);
            return;
        }

        // An item number inside the list replaces that slot; anything else is new and is
        // renumbered to the list size. With 3 entries and item number 5, it becomes item 3 and is
        // appended at index 3.
        if (attachments.size() > attachment.getItemNo()) {
            attachments.set(attachment.getItemNo(), attachment);
        } else {
            attachment.setItemNo(attachments.size());
            attachments.add(attachment);
        }

        EventBus.getDefault().post(new AttachmentSavedEvent(position));

        view.hideProgress();
    }

    /**
     * Skips the slot at the edited attachment's own item number so it never matches itself.
     * Matching is exact and case-sensitive. As a side effect, other entries with a null
     * description get "" written into them.
     */
    public boolean containsDesc(@NonNull String filename) {
        for (int i = 0; i < attachments.size(); i++) {
            if (attachment.getItemNo() == i) {
                continue;
            }

            Attachment attachment = attachments.get(i);

            if (attachment.getDesc() == null) {
                attachment.setDesc("");
            }

            if (filename.equals(attachment.getDesc())) {
                return true;
            }
        }

        return false;
    }

    public boolean isSameText(String left, String right) {

        if (left == null) {
            left = "";
        }

        if (right == null) {
            right = "";
        }

        if (!left.equals(right)) {
            return false;
        }

        return true;
    }

    // Suggests the first "name (n)" that no other attachment uses
    public void appendCopySuffix(String filename) {
        int i = 1;
        // If "Scan", "Scan (1)" and "Scan (2)" are all taken, i stops at 3.
        while (containsDesc(filename + " (" + i + ")")) {
            i++;
        }

        // The suggestion is only shown as a message; the attachment's description is not changed.
        view.showMessage(filename + " (" + i + ")");
    }
}
