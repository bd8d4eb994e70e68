/*
 * Turns lookup picks and edits into values on the order's footer settings. A LookupSelectedEvent
 * is matched to its AppSettingFooter by field name, the row's keyId and description are written
 * into that footer, and the host redraws it. openLookup builds a FilterConfig from the footer plus
 * the order model's beId and lookup module, then asks the host to show it. The footer list, the
 * order model and the module node all come through getOrderModel and getModuleNode.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18base.model.searchbean.single.LookupResult;

import java.util.Map;

/**
 * The other-info form of an order: the header fields that the server's settings give beyond the
 * ones the header shows, their values and their lookups.
 */
public abstract class FooterFormHandler implements SalesOrderFormActions {
  /**
   * Receives the redraw and lookup requests; it is set once in the constructor.
   */
  private final SalesOrderFormHost host;

  public FooterFormHandler(SalesOrderFormHost host) {
    this.host = host;
  }

  @Override
  public void onFieldChange(LookupSelectedEvent event) {
    // Every change gets a fresh, empty params map.
    applyLookupSelection(event.getFieldName(), event.getResult(), new java.util.HashMap<>());
  }

  @Override
  public void onRefresh(LookupSelectedEvent event) {
    // A refresh applies the event's row in exactly the same way as a change; so does a reset.
    onFieldChange(event);
  }

  @Override
  public void onReset(LookupSelectedEvent event) {
    onFieldChange(event);
  }

  /** The picked row becomes the field's value; the params a lookup would send are filled in. */
  public void applyLookupSelection(String fieldName, LookupResult result, Map<String, Object> params) {
    AppSettingFooter footer = findFooter(fieldName);
    populateParams(params);
    setFooterValue(footer, result.getKeyId(), result.getStDesc());
    // An unknown field name leaves every footer unchanged and triggers no redraw, because
    // setFooterValue has already returned early for null.
    if (footer != null) {
      host.refreshFooter(footer);
    }
  }

  @Override
  public void onFooterValueChanged(AppSettingFooter footer, String fieldName, Object value, CharSequence label) {
    setFooterValue(footer, value, label);
  }

  public AppSettingFooter findFooter(String fieldName) {
    // Scans in list order: the first footer whose field name matches wins, and null comes back
    // when none does. fieldName must not be null, because equals is called on it.
    for (AppSettingFooter footer : getOrderModel().footerSettings) {
      if (fieldName.equals(footer.getFieldName())) {
        return footer;
      }
    }
    return null;
  }

  public void setFooterValue(AppSettingFooter footer, Object value, Object desc) {
    if (footer == null) {
      return;
    }
    footer.setFieldValue(value);
    // A null description is stored as empty text; any other object goes through String.valueOf,
    // e.g. 12 becomes "12".
    footer.setdDesc(desc == null ? "" : String.valueOf(desc));
    // The footer is flagged modified on every set, even when the value written is the same as
    // before.
    footer.setModified(true);
  }

  @Override
  public void openLookup(AppSettingFooter footer) {
    // The config is left single-select with no condition or extra params, so the pick is posted as
    // a LookupSelectedEvent.
    FilterConfig config = new FilterConfig(footer.getFieldLabel(), footer.getFieldName(), footer.getLookupType(),
        footer.getLookupFormatId());
    config.setBeId(getOrderModel().getBeId());
    config.setLookupModule(getOrderModel().getLookupModule());
    host.showLookup(config);
  }

  public String getTranType() {
    return getModuleNode().getCode();
  }

  @Override
  public void populateParams(Map<String, Object> params) {
  }
}
