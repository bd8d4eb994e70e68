/*
 * Shared base of MyWorkflow and Monitor, holding the record fields both lists show. Parcelling
 * writes the whole object as one fastjson string, and creator reads it back into the class it was
 * made for, so a subclass needs only its own CREATOR and no per-field parcel code. summary and
 * desc are never null: they start empty, and their setters turn null into an empty string.
 */
package com.zaldator.m18workflow.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/** The fields that an outstanding record and a history record share; parcelled as JSON. */
public abstract class WorkflowRecord implements Parcelable {
  private long instanceId;
  private long documentId;
  private long createUserId;
  private long beId;
  private String module;
  private String moduleName;
  private String documentCode;
  private String createUserDesc;
  /**
   * Starts empty, and setSummary maps null to empty, so getSummary never returns null; desc
   * follows the same rule.
   */
  private String summary = "";
  private String desc = "";
  /**
   * Unlike summary and desc, the other String fields stay null until set.
   */
  private String status;
  private String viewCode;
  private String retrieveAtvtyKey;
  private String recordLink;

  public long getInstanceId() { return instanceId; }
  public void setInstanceId(long instanceId) { this.instanceId = instanceId; }
  public long getDocumentId() { return documentId; }
  public void setDocumentId(long documentId) { this.documentId = documentId; }
  public long getCreateUserId() { return createUserId; }
  public void setCreateUserId(long createUserId) { this.createUserId = createUserId; }
  public long getBeId() { return beId; }
  public void setBeId(long beId) { this.beId = beId; }
  public String getModule() { return module; }
  public void setModule(String module) { this.module = module; }
  public String getModuleName() { return moduleName; }
  public void setModuleName(String moduleName) { this.moduleName = moduleName; }
  public String getDocumentCode() { return documentCode; }
  public void setDocumentCode(String documentCode) { this.documentCode = documentCode; }
  public String getCreateUserDesc() { return createUserDesc; }
  public void setCreateUserDesc(String createUserDesc) { this.createUserDesc = createUserDesc; }
  public String getSummary() { return summary; }
  public void setSummary(String summary) { this.summary = summary == null ? "" : summary; }
  public String getDesc() { return desc; }
  public void setDesc(String desc) { this.desc = desc == null ? "" : desc; }
  public String getStatus() { return status; }
  public void setStatus(String status) { this.status = status; }
  public String getViewCode() { return viewCode; }
  public void setViewCode(String viewCode) { this.viewCode = viewCode; }
  public String getRetrieveAtvtyKey() { return retrieveAtvtyKey; }
  public void setRetrieveAtvtyKey(String retrieveAtvtyKey) { this.retrieveAtvtyKey = retrieveAtvtyKey; }
  public String getRecordLink() { return recordLink; }
  public void setRecordLink(String recordLink) { this.recordLink = recordLink; }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // fastjson reads the runtime class through its public getters, so a subclass's own fields go
    // into the same string; flags are not used.
    dest.writeString(JSON.toJSONString(this));
  }

  /**
   * Each subclass calls this once for its CREATOR. The captured type decides what createFromParcel
   * builds: for Monitor.CREATOR the string is parsed as a Monitor, so workflowId returns along
   * with the shared fields.
   */
  static <T> Creator<T> creator(Class<T> type) {
    return new Creator<T>() {
      @Override
      public T createFromParcel(Parcel source) {
        // Reads the single string that writeToParcel wrote, so the two methods must change
        // together.
        return JSON.parseObject(source.readString(), type);
      }

      @SuppressWarnings("unchecked")
      @Override
      public T[] newArray(int size) {
        // Java cannot create an array of a type parameter, so Array.newInstance makes one of the
        // real class, and the unchecked cast matches that component type.
        return (T[]) java.lang.reflect.Array.newInstance(type, size);
      }
    };
  }
}
