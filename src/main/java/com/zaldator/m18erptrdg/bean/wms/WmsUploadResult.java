/*
 * Mirrors the server's upload reply as a tree. There is one result per format, one ResultDetail
 * per record, a list of ErrorDetail messages under each record, and under each message the
 * Locators that name rows. fastjson fills the tree through the setters. Only the message list is
 * renamed, from the key msgs.
 */
package com.zaldator.m18erptrdg.bean.wms;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/** The server's answer for one uploaded group: per record, saved or refused, and its rows. */
public class WmsUploadResult {
    /**
     * A primitive, so a reply without a format id reads as 0.
     */
    private long formatId;
    /**
     * Null when the reply has no details key, so callers check it before they iterate.
     */
    private List<ResultDetail> details;

    public long getFormatId() { return formatId; }
    public void setFormatId(long formatId) { this.formatId = formatId; }
    public List<ResultDetail> getDetails() { return details; }
    public void setDetails(List<ResultDetail> details) { this.details = details; }

    /**
     * One uploaded record: whether it passed and whether it was saved as a draft. It also holds
     * its code, the ids it got and the messages against it.
     */
    public static class ResultDetail {
        private boolean pass;
        private boolean draft;
        private String code;
        /**
         * A primitive long array. It is null when the key is missing, not empty.
         */
        private long[] dataIds;
        private List<ErrorDetail> errorDetails;

        public boolean isPass() { return pass; }
        public void setPass(boolean pass) { this.pass = pass; }
        public boolean isDraft() { return draft; }
        public void setDraft(boolean draft) { this.draft = draft; }
        public String getCode() { return code; }
        public void setCode(String code) { this.code = code; }
        public long[] getDataIds() { return dataIds; }
        public void setDataIds(long[] dataIds) { this.dataIds = dataIds; }
        /**
         * The JSON key is msgs, not errorDetails. The annotation sits on both the getter and the
         * setter so that reading and writing use the same key.
         */
        @JSONField(name = "msgs")
        public List<ErrorDetail> getErrorDetails() { return errorDetails; }
        @JSONField(name = "msgs")
        public void setErrorDetails(List<ErrorDetail> errorDetails) { this.errorDetails = errorDetails; }
    }

    /**
     * One message about a record. The field names stay as they stand because fastjson matches them
     * to the reply's keys by property name.
     */
    public static class ErrorDetail {
        private String errorDesc;
        private String lockatorMess;
        private String info_desc;
        /**
         * Each locator gives one row that the message refers to. The list is null when the reply
         * gives none.
         */
        private List<Locators> locators;

        public String getErrorDesc() { return errorDesc; }
        public void setErrorDesc(String errorDesc) { this.errorDesc = errorDesc; }
        public String getLockatorMess() { return lockatorMess; }
        public void setLockatorMess(String lockatorMess) { this.lockatorMess = lockatorMess; }
        public String getInfo_desc() { return info_desc; }
        public void setInfo_desc(String info_desc) { this.info_desc = info_desc; }
        public List<Locators> getLocators() { return locators; }
        public void setLocators(List<Locators> locators) { this.locators = locators; }
    }

    public static class Locators {
        /**
         * A long, so a locator without a row reads as 0.
         */
        private long row;

        public long getRow() { return row; }
        public void setRow(long row) { this.row = row; }
    }
}
