/*
 * Handles the sales order form's footer fields on top of the shared footer handling. It filters
 * footers when a lookup selection arrives and asks the host to confirm currency or flow type
 * changes that would affect existing footers. It also reacts to a few footer value changes and
 * builds the parameters for specific lookups. The order model is fetched from the host on every
 * call rather than stored, and the host does all UI work, such as refreshing footers and showing
 * lookups or confirmations.
 */
package com.zaldator.m18mobile;

import android.text.TextUtils;

import com.zaldator.m18base.model.ModuleNode;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18erptrdg.bean.salesorder.SalesOrderFooter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SalesOrderFormHandler extends FooterFormHandler implements SalesOrderFormActions {

    /**
     * Same host as the one passed to the superclass, kept with its sales-order type for the
     * confirm and refresh calls.
     */
    public SalesOrderFormHost host;

    public SalesOrderFormHandler(SalesOrderFormHost host) {
        super(host);
        this.host = host;
    }

    @Override
    public ModuleNode getModuleNode() {
        return ModuleNode.SALES_ORDER;
    }

    @Override
    public void onRefresh(LookupSelectedEvent event) {
        // Removes every footer with a non-empty source type other than "pro" before applying the
        // selection; for example, source types null, "pro" and "qu" leave the first two. Removing
        // through the iterator avoids a concurrent modification error while looping.
        Iterator<SalesOrderFooter> iterator = getOrderModel().getFooters().iterator();
        while (iterator.hasNext()) {
            SalesOrderFooter item = iterator.next();
            String sourceType = item.getSourceType();
            if (!TextUtils.isEmpty(sourceType) && !sourceType.equals("pro")) {
                iterator.remove();
            }
        }
        applyLookupSelection(event.getFieldName(), event.getResult(), new HashMap<>());
    }

    @Override
    public void onReset(LookupSelectedEvent event) {
        // Same filtering as onRefresh; in this code, onRefresh is reached from currency changes
        // and this from flow type changes.
        Iterator<SalesOrderFooter> iterator = getOrderModel().getFooters().iterator();
        while (iterator.hasNext()) {
            SalesOrderFooter item = iterator.next();
            String sourceType = item.getSourceType();
            if (!TextUtils.isEmpty(sourceType) && !sourceType.equals("pro")) {
                iterator.remove();
            }
        }
        applyLookupSelection(event.getFieldName(), event.getResult(), new HashMap<>());
    }

    @Override
    public void onFieldChange(LookupSelectedEvent event) {
        final String fieldName = event.getFieldName();
        // Currency and flow type selections go through confirmation checks; every other field uses
        // the base handling.
        if ("mainso.flowTypeId".equals(fieldName)) {
            handleFlowTypeChange(event);
        } else if ("mainso.curId".equals(fieldName)) {
            handleCurIdChange(event);
        } else {
            super.onFieldChange(event);
        }
    }

    @Override
    public void populateParams(Map<String, Object> params) {
        SalesOrderHelper.putParams(getOrderModel().getOrderMain(), getOrderModel().getOrderDetails(), params);
    }

    @Override
    public void onFooterValueChanged(AppSettingFooter footer, String fieldName, Object value, CharSequence label) {
        super.onFooterValueChanged(footer, fieldName, value, label);
        // The locals are final compile-time constants so they can serve as case labels; fieldName
        // must be non-null, since a String switch throws on null.
        final String tranDate = "mainso.dDate";
        final String depoRate = "mainso.depoRate";
        final String qrCode = "mainso.prtFpsQrCode";
        final String stripepayQrCode = "mainso.prtStripepayQrCode";
        AppSettingFooter targetFooter = null;
        switch (fieldName) {
            case tranDate:
                // A new transaction date is copied as text into both date fields of every footer.
                final List<SalesOrderFooter> footers = getOrderModel().getFooters();
                for (SalesOrderFooter item : footers) {
                    item.setDDate(String.valueOf(value));
                    item.setCusDDate(String.valueOf(value));
                }
                break;
            case depoRate:
                // The deposit is recomputed from the header and details, then all footers are
                // refreshed to show it.
                SalesOrderHelper.recalculateDeposit(getOrderModel().getOrderMain(), getOrderModel().getOrderDetails());
                host.refreshFooters();
                break;
            case stripepayQrCode:
                targetFooter = findFooter("mainso.stripepayLinkSetupId");
                // Only a Boolean true counts as on; false, null or any other type takes the off
                // branch, which also clears the link setup value.
                if (value instanceof Boolean && (boolean) value) {
                    if (targetFooter != null) {
                        targetFooter.setFieldRight(0);
                        targetFooter.setModified(true);
                        host.refreshFooter(targetFooter);
                    }
                } else {
                    if (targetFooter != null) {
                        targetFooter.setFieldRight(1);
                        targetFooter.setModified(false);
                        setFooterValue(targetFooter, 0, null);
                        host.refreshFooter(targetFooter);
                    }
                }
                break;
            case qrCode:
                targetFooter = findFooter("mainso.fpsOffSetId");
                // The FPS offset footer follows the same pattern: true makes it editable, anything
                // else locks it and clears its value, and both branches mark it modified.
                if (value instanceof Boolean && (boolean) value) {
                    if (targetFooter != null) {
                        targetFooter.setEdit(true);
                        targetFooter.setModified(true);
                        host.refreshFooter(targetFooter);
                    }
                } else {
                    if (targetFooter != null) {
                        targetFooter.setEdit(false);
                        targetFooter.setModified(true);
                    }
                    setFooterValue(targetFooter, 0, null);
                    if (targetFooter != null) {
                        host.refreshFooter(targetFooter);
                    }
                }
                break;
        }
    }

    /**
     * Asks the host to confirm only when the selected currency differs from the model's and
     * footers exist, since applying it removes non-"pro" footers; otherwise it applies directly
     * through onRefresh. Example: model currency 1 and selection 2 with two footers gives a
     * confirmation, while with no footers it applies at once.
     */
    public final void handleCurIdChange(LookupSelectedEvent event) {
        if (getOrderModel().getCurId() != event.getResult().getKeyId()
                && getOrderModel().getFooters() != null
                && !getOrderModel().getFooters().isEmpty()) {
            host.confirmCurrencyChange(event);
        } else {
            onRefresh(event);
        }
    }

    /**
     * Same check for flow type, applying through onReset when no confirmation is needed.
     */
    public final void handleFlowTypeChange(LookupSelectedEvent event) {
        if (getOrderModel().getFlowTypeId() != event.getResult().getKeyId()
                && getOrderModel().getFooters() != null
                && !getOrderModel().getFooters().isEmpty()) {
            host.confirmFlowTypeChange(event);
        } else {
            onReset(event);
        }
    }

    /**
     * Ids of zero or below are left out, while tDate is always present; for example, cusId2 0 and
     * staffId 5 give tDate plus staffId.
     */
    public final Map<String, Object> buildQueryParams() {
        final Map<String, Object> params = new HashMap<>();
        final long cusId2 = getOrderModel().getCusId2();
        if (cusId2 > 0) {
            params.put("cusId", cusId2);
        }
        params.put("tDate", getOrderModel().getTranDate());

        final long doctypeId = getOrderModel().getDoctypeId();
        if (doctypeId > 0) {
            params.put("doctypeId", doctypeId);
        }
        final long staffId = getOrderModel().getStaffId();
        if (staffId > 0) {
            params.put("staffId", staffId);
        }
        final long cndeptId = getOrderModel().getCnDeptId();
        if (cndeptId > 0) {
            params.put("cnDeptId", cndeptId);
        }
        final long virdeptId = getOrderModel().getVirDeptId();
        if (virdeptId > 0) {
            params.put("virDeptId", virdeptId);
        }
        return params;
    }

    @Override
    public void openLookup(AppSettingFooter footer) {
        final String approvedBsFLowType = "approvedBsFLowType";
        final String dispType = "salesShipCode";
        final String approvedDoctype = "approvedDoctype";
        final String fpsOffSetting = "fpsOffSetting";
        final String stripeLink = "stripepayLinkSetup";
        final String lookupType = footer.getLookupType();
        // Flow type lookups are filtered by customer, date, doc type, staff and departments.
        if (approvedBsFLowType.equals(lookupType)) {
            final ParamLookupConfig config = new ParamLookupConfig(getTranType(),
                    footer.getFieldLabel(),
                    footer.getFieldName(),
                    footer.getLookupType(),
                    getOrderModel().getLookupModule(),
                    footer.getLookupFormatId(),
                    buildQueryParams());
            host.showLookup(config);
        } else if (dispType.equals(lookupType)) {
            // Ship code lookups use a plain filter, limited through hId to the order's cusId2.
            final FilterConfig config = new FilterConfig(footer.getFieldLabel(),
                    footer.getFieldName(),
                    footer.getLookupType(),
                    footer.getLookupFormatId());
            config.setLookupModule(getOrderModel().getLookupModule());
            config.setSearchCondition("hId=equal=" + getOrderModel().getCusId2());
            host.showLookup(config);
        } else if (approvedDoctype.equals(lookupType)) {
            // Doc type, FPS offset and Stripe link lookups pass only the transaction type.
            final ParamLookupConfig config = new ParamLookupConfig(getTranType(),
                    footer.getFieldLabel(),
                    footer.getFieldName(),
                    footer.getLookupType(),
                    getOrderModel().getLookupModule(),
                    footer.getLookupFormatId(),
                    buildTranTypeParams());
            host.showLookup(config);
        } else if (fpsOffSetting.equals(lookupType)) {
            final ParamLookupConfig config = new ParamLookupConfig(getTranType(),
                    footer.getFieldLabel(),
                    footer.getFieldName(),
                    footer.getLookupType(),
                    getOrderModel().getLookupModule(),
                    footer.getLookupFormatId(),
                    buildTranTypeParams());
            host.showLookup(config);
        } else if (stripeLink.equals(lookupType)) {
            final ParamLookupConfig config = new ParamLookupConfig(getTranType(),
                    footer.getFieldLabel(),
                    footer.getFieldName(),
                    footer.getLookupType(),
                    getOrderModel().getLookupModule(),
                    footer.getLookupFormatId(),
                    buildTranTypeParams());
            host.showLookup(config);
        } else {
            super.openLookup(footer);
        }
    }

    @Override
    public SalesOrderEditHelper getOrderModel() {
        // Fetched from the host on each call, so a change to the host's helper is seen at once.
        return host.getHelper(SalesOrderEditHelper.class);
    }

    /**
     * Single-entry map holding the transaction type.
     */
    public final Map<String, Object> buildTranTypeParams() {
        final Map<String, Object> params = new HashMap<>();
        params.put("tranType", getTranType());
        return params;
    }
}
