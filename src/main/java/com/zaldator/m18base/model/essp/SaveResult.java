/*
 * Reports a self-service save in two steps, save and submit, with the record id and the server's
 * message.
 */
package com.zaldator.m18base.model.essp;

/** What a self-service save came to: saved, submitted, the record's id, the server's message. */
public class SaveResult {
    private boolean saveSucceed;
    /**
     * Independent of saveSucceed; MyClaimFragment treats the claim as done only when this is true.
     */
    private boolean submitSucceed;
    private long id;
    /**
     * May be empty on success, in which case MyClaimFragment shows its own submitted text.
     */
    private String message;

    public boolean isSaveSucceed() {
        return saveSucceed;
    }

    public void setSaveSucceed(boolean saveSucceed) {
        this.saveSucceed = saveSucceed;
    }

    public boolean isSubmitSucceed() {
        return submitSucceed;
    }

    public void setSubmitSucceed(boolean submitSucceed) {
        this.submitSucceed = submitSucceed;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
