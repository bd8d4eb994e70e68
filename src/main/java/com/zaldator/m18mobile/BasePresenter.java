/*
 * Drives an order screen. Field changes and template or entity picks update the model from
 * getModel and then ask the view to reload. Loading, saving and deleting call SettingsApi under
 * the module code and put the server's answer back into the model. Errors from any request only
 * show their message. The model must already hold an order, built by createNewOrder, before a load
 * or save, because the server's JSON is converted to that order's class.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18base.model.FieldRight;
import com.zaldator.m18base.model.ModuleNode;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18base.model.searchbean.single.LookupResult;
import com.zaldator.m18base.model.searchbean.single.Template;
import com.zaldator.m18core.bean.BusinessEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * The part of an order screen's presenter that every order module shares: its business entity
 * and template, the server's values for a changed field, and loading, saving and deleting the
 * order.
 */
public abstract class BasePresenter {
  private final TransactionView view;

  public BasePresenter(TransactionView view) {
    this.view = view;
  }

  public abstract ModuleNode getModuleNode();

  public abstract BaseOrderPresenter<?> getModel();

  public abstract void createNewOrder();

  public abstract boolean isEditMode();

  /** The server's values after the customer or vendor changed, its tax rate among them. */
  public abstract void applyTaxRate(Map<String, Object> result);

  public abstract void applyFieldValues(Map<String, Object> result);

  public abstract Map<String, String> getExtraValues();

  /** The module as the server knows it, e.g. "SalesOrder". */
  public String getModuleName() {
    // This code is the module name passed to every SettingsApi call below.
    return getModuleNode().getCode();
  }

  public void resetData() {
    createNewOrder();
  }

  public void applyDefaultTemplate() {
    // Id 0 with empty code and description means no template; the view reloads.
    setTemplate(0L, "", "", true);
  }

  public void setTemplate(long id, String code, String desc, boolean refresh) {
    // The config is the model's single final TemplateConfig and is changed in place.
    BaseOrderPresenter.TemplateConfig config = getModel().getTemplateConfig();
    config.templateId = id;
    config.templateCode = code;
    config.templateDesc = desc;
    // clearTemplate passes false, so clearing the template does not reload the view.
    if (refresh) {
      view.reloadView();
    }
  }

  public void applyTemplate(Template template) {
    setTemplate(template.getKeyId(), template.getTpCode(), template.getTpDesc(), true);
  }

  public void clearTemplate() {
    setTemplate(0L, "", "", false);
  }

  public String getTemplate() {
    return getModel().getTemplateConfig().templateDesc;
  }

  public void lookupBusinessEntity() {
    view.openLookup(new EntityPicker(view.getString(com.zaldator.m18erptrdg.R.string.m18erptrdg_label_business_entity),
        EntityModule.getInstance(), null));
  }

  /** Another business entity: its settings apply to a new order. */
  public void changeBusinessEntity(long beId) {
    // beId is set before resetData so the order that createNewOrder builds can use the new
    // entity's settings.
    getModel().beId = beId;
    resetData();
    view.reloadView();
  }

  public String getBusinessEntity() {
    // Searches the cached entities in order and returns the description of the first one whose id
    // matches. It returns "" when none does, e.g. for beId 0.
    for (BusinessEntity entity : AppCache.INSTANCE.getBusinessEntities()) {
      if (entity.getId() == getModel().getBeId()) {
        return entity.getDesc();
      }
    }
    return "";
  }

  public FieldRight getTaxRateFieldRight() {
    // The tax rate is editable only in edit mode.
    return isEditMode() ? FieldRight.NORMAL : FieldRight.READ_ONLY;
  }

  public boolean canDelete() {
    return !getModel().isNewRecord();
  }

  public boolean isTaxEnabled() {
    return getModel().isTaxEnabled();
  }

  public boolean isTaxInclusive() {
    return false;
  }

  public String getAmountLabelExtra() {
    return getModel().getCurrencyCode();
  }

  /** The header field that shows the order's status, if the server gives one. */
  public AppSettingFooter getAppSettingFooter() {
    for (AppSettingFooter footer : getModel().footerSettings) {
      // The first footer whose name ends with ".status" wins, e.g. "mainso.status"; null when none
      // does.
      if (footer.getFieldName().endsWith(".status")) {
        return footer;
      }
    }
    return null;
  }

  public void applyAppSettingFooter(AppSettingFooter footer, String value) {
    footer.setValue(value);
  }

  /** Asks the server what follows from a field's new value and applies it. */
  @SuppressLint("CheckResult")
  public void requestLookupValues(String field, long id, Map<String, Object> extra) {
    // extra goes in first, so the changed field's id overwrites any same-named key. For example,
    // extra {"a":1} with field "mainso.cusId" and id 42 sends {"a":1,"mainso.cusId":42} as JSON
    // text.
    Map<String, Object> params = new HashMap<>();
    if (extra != null) {
      params.putAll(extra);
    }
    params.put(field, id);
    SettingsApi.loadLookupValues(getModuleName(), getModel().getBeId(), field, new JSONObject(params).toJSONString())
        .compose(SchedulerProvider3.applySchedulers())
        .subscribe(values -> {
          // A customer (".cusId") or vendor (".venId") change goes to applyTaxRate, and any other
          // field to applyFieldValues. Either way the view reloads.
          if (field.endsWith(".cusId") || field.endsWith(".venId")) {
            applyTaxRate(values);
          } else {
            applyFieldValues(values);
          }
          view.reloadView();
        }, new ErrorConsumer() {
          @Override
          public void onError(Throwable throwable) {
            // On failure the model is left as it was and only the message shows.
            view.showError(throwable.getMessage());
          }
        });
  }

  /** Opens a saved order: the one the code lookup picked. */
  @SuppressLint("CheckResult")
  public void loadDocument(LookupResult code) {
    SettingsApi.loadTransaction(getModuleName(), code.getKeyId())
        .compose(SchedulerProvider3.applySchedulers())
        .doOnSubscribe(d -> view.showLoading())
        .doFinally(view::hideLoading)
        .subscribe(order -> {
          // The order is set first, then codeResult so isNewRecord turns false. originalValues is
          // taken last, so it reflects the loaded order.
          setOrder(order);
          getModel().setCodeResult(code);
          getModel().setOriginalValues(getExtraValues());
          view.reloadView();
        }, new ErrorConsumer() {
          @Override
          public void onError(Throwable throwable) {
            view.showError(throwable.getMessage());
          }
        });
  }

  @SuppressWarnings("unchecked")
  private void setOrder(JSONObject order) {
    // toJavaObject targets the class of the order the model already holds. A null order throws
    // NullPointerException here.
    BaseOrderPresenter<Object> model = (BaseOrderPresenter<Object>) getModel();
    model.setOrder(order.toJavaObject(model.getOrder().getClass()));
  }

  public void save() {
    // Round-tripping through JSON gives a separate JSONObject. The model's order changes only when
    // the save succeeds.
    save(JSON.parseObject(JSON.toJSONString(getModel().getOrder())));
  }

  /** Saves the order as a new one, under a new code. */
  public void saveAs() {
    JSONObject order = JSON.parseObject(JSON.toJSONString(getModel().getOrder()));
    // Id 0 and an empty code are sent so the server stores a new record; the order's JSON must
    // have an "orderMain" object.
    order.getJSONObject("orderMain").put("id", 0);
    order.getJSONObject("orderMain").put("code", "");
    save(order);
  }

  @SuppressLint("CheckResult")
  private void save(JSONObject order) {
    // The model's beId always overwrites whatever beId the order's JSON carried.
    order.getJSONObject("orderMain").put("beId", getModel().getBeId());
    SettingsApi.saveTransaction(getModuleName(), order)
        .compose(SchedulerProvider3.applySchedulers())
        .doOnSubscribe(d -> view.showLoading())
        .doFinally(view::hideLoading)
        .subscribe(saved -> {
          // The server's id and code are written into the sent JSON, which then becomes the
          // model's order.
          order.getJSONObject("orderMain").put("id", saved.getLongValue("id"));
          order.getJSONObject("orderMain").put("code", saved.getString("code"));
          setOrder(order);
          // A LookupResult built from keyId and stCode makes getDocId and isNewRecord reflect the
          // saved record.
          JSONObject code = new JSONObject();
          code.put("keyId", saved.getLongValue("id"));
          code.put("stCode", saved.getString("code"));
          getModel().setCodeResult(code.toJavaObject(LookupResult.class));
          getModel().setOriginalValues(getExtraValues());
          view.reloadView();
        }, new ErrorConsumer() {
          @Override
          public void onError(Throwable throwable) {
            view.showError(throwable.getMessage());
          }
        });
  }

  /** Deletes the saved order; a new one takes its place. */
  @SuppressLint("CheckResult")
  public void delete() {
    // A new order has no doc id, so no request is sent.
    if (TextUtils.isEmpty(getModel().getDocId())) {
      return;
    }
    SettingsApi.deleteTransaction(getModuleName(), Long.parseLong(getModel().getDocId()))
        .compose(SchedulerProvider3.applySchedulers())
        .subscribe(deleted -> {
          // codeResult is cleared before resetData so the order that replaces it counts as new.
          getModel().setCodeResult(null);
          resetData();
          view.reloadView();
        }, new ErrorConsumer() {
          @Override
          public void onError(Throwable throwable) {
            view.showError(throwable.getMessage());
          }
        });
  }
}
