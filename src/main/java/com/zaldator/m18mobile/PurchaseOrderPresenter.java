/*
 * Presenter for creating and editing a purchase order. All state lives in a PurchaseOrderModel
 * fetched from the view, and PurchaseOrderHelper applies changes to the order inside it. Lookup
 * results for vendor, manager, order code, products and discount accounts enter through
 * onFieldLookup and onLookupChanged. A vendor flagged as blacklisted, or a vendor change while
 * lines exist, goes through a confirmation first. Picking products loads their details, fires one
 * price request per product in parallel, zips the replies into footers, appends them in the order
 * the ids were chosen, and then recalculates totals. Snapshots of the order's data map, taken
 * after vendor data or ship-to values are loaded, act as the baseline for isDirty.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.zaldator.m18base.model.FieldRight;
import com.zaldator.m18base.model.ModuleNode;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18base.model.erp.ModuleSetting;
import com.zaldator.m18base.model.searchbean.single.LookupResult;
import com.zaldator.m18erptrdg.R;
import com.zaldator.m18erptrdg.bean.TranPrice;
import com.zaldator.m18erptrdg.bean.TranProduct;
import com.zaldator.m18erptrdg.bean.purchaseorder.PurchaseOrder;
import com.zaldator.m18erptrdg.bean.purchaseorder.PurchaseOrderFooter;
import com.zaldator.m18networks.networkSetting.model.HttpResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PurchaseOrderPresenter extends BasePresenter implements PurchaseOrderView {

    public final PurchaseOrderContract view;

    public PurchaseOrderPresenter(PurchaseOrderContract view) {
        super(view);
        this.view = view;
    }

    @Override
    public PurchaseOrderModel getModel() {
        return getOrderModel();
    }

    @Override
    public PurchaseOrderModel getOrderModel() {
        // The model is fetched from the view on every call, so every getter here reads the same
        // shared state.
        return view.getModel(PurchaseOrderModel.class);
    }

    @Override
    public Map<String, String> getExtraValues() {
        // Flattens the current order to a string map; the same form is stored as the original
        // snapshot that isDirty compares against.
        return PurchaseOrderHelper.toDataMap(getOrderModel().getOrder());
    }

    @Override
    public void onFieldLookup(LookupSelectedEvent event) {
        // Field names not listed here are ignored.
        switch (event.getFieldName()) {
            case "mainpo.venId": {
                // The flag is read as text, so both a Boolean true and a string "true" (in any
                // letter case) count as blacklisted. Confirm continues with the normal vendor
                // path, while cancel drops the selection.
                if (event.getResult().getKeyValueMap().containsKey("blackListed")
                        && Boolean.parseBoolean(String.valueOf(event.getResult().getKeyValueMap().get("blackListed")))) {
                    //如果是black listed Vendor 就弹出警告窗口
                    new DialogBuilder().setTitle("")
                            .setMessage(view.getString(R.string.m18erptrdg_ven_black_listed, event.getResult().getStCode()))
                            .setPositiveButton(R.string.m18erptrdg_btn_confirm, dialog -> onVendorConfirmed(event, dialog))
                            .setNegativeButton(R.string.m18base_btn_cancel)
                            .show((android.app.Activity) view.getContext());
                } else {
                    applyVendorLookup(event.getResult());
                }
                break;
            }
            case "mainpo.manId": {
                LookupResult result = event.getResult();
                PurchaseOrderHelper.applyManager(getOrderModel().getOrder(), result);
                // The manager's keyId drives a follow-up lookup-value request that has no extra
                // parameters.
                requestLookupValues(event.getFieldName(), result.getKeyId(), null);
                break;
            }
            case "mainpo.code": {
                LookupResult result = event.getResult();
                // The description is cleared before the code result is stored, and only then is
                // the document loaded.
                result.setStDesc("");
                getOrderModel().setCodeResult(result);

                loadDocument(result);
                break;
            }
        }
    }

    /**
     * Confirm handler for the blacklist warning; it proceeds exactly as a selection of a
     * non-blacklisted vendor would.
     */
    private void onVendorConfirmed(LookupSelectedEvent selectedEvent, android.content.DialogInterface confirmation) {
        applyVendorLookup(selectedEvent.getResult());
    }

    @Override
    public void applyDefaultTemplate() {
        //是否有ship-to地址 ，有的话就填入ship-to地址
        ModuleSetting moduleSetting = getOrderModel().getModuleSetting();
        if (moduleSetting.getShipCodeMap() != null) {
            PurchaseOrderHelper.applyDataMap(getOrderModel().getFieldMapping(), getOrderModel().getOrder(),
                    moduleSetting.getShipCodeMap());
            getOrderModel().setOriginalDataMap(getExtraValues());
        }
        //客户是否输入
        if (getOrderModel().getVendor() != null && getOrderModel().getVendor().getId() > 0) {
            if (getOrderModel().getVendor().getBeId() == getOrderModel().getBeId()) {
                JSONObject clientTemplateMap = JSON.parseObject(SettingStore.getDefaultTemplates(view.getContext()));
                if (clientTemplateMap != null && clientTemplateMap.containsKey(getModuleName())) {
                    //找到该客户的模板设置
                    boolean found = false;
                    JSONArray jsonArray = clientTemplateMap.getJSONArray(getModuleName());
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject template = jsonArray.getJSONObject(i);
                        // The first stored entry whose cusId equals the vendor id wins.
                        if (template.getInteger("cusId") == getOrderModel().getVendor().getId()) {
                            super.setTemplate(template.getLong("templateId"),
                                    template.getString("templateCode"),
                                    template.getString("templateDesc"),
                                    true);
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        super.setTemplate(0L, "", "", true);
                    }
                } else {
                    super.setTemplate(0L, "", "", true);
                }
            } else {
                super.setTemplate(0L, "", "", false);
            }
        } else {
            //默认模板
            super.applyDefaultTemplate();
        }
    }

    //////////////// 模板 ////////////////
    public boolean canSelectProducts() {
        return getOrderModel().canSelectProducts();
    }

    @Override
    public void showTemplateSelector() {
        TemplateSearchLookup loader = new TemplateSearchLookup(view.getString(R.string.m18erptrdg_label_template),
                getModuleName(), getOrderModel().getBeId(), false);
        view.openLookup(loader);
    }

    @Override
    public void onTemplateSelected(TemplateSelectedEvent event) {
        applyTemplate(event.getResult());
    }

    //////////////// 订单头信息 ////////////////
    @Override
    public ModuleNode getModuleNode() {
        return ModuleNode.PURCHASE_ORDER;
    }

    @Override
    public String getTitle() {
        return getOrderModel().getTitle();
    }

    @Override
    public boolean isEditMode() {
        return getOrderModel().isEditMode();
    }

    @Override
    public boolean isEditable() {
        return getOrderModel().isEditable();
    }

    @Override
    public String getCodeDisplay() {
        return AmountFormatter.formatRate(getOrderModel().getCodeValue(), getOrderModel().getDecimalSetting());
    }

    @Override
    public String getBusinessKey() {
        return getOrderModel().getBusinessKey();
    }

    @Override
    public void showCodeLookup() {
        // Opens a single-select lookup scoped to the current beId, using format id 0 and the same
        // field name that the onFieldLookup switch handles for code results.
        FilterConfig filterConfig = new FilterConfig(view.getString(R.string.m18erptrdg_name_purchase_order),
                "mainpo.code", getModuleName(), 0L);
        filterConfig.setBeId(getOrderModel().getBeId());
        filterConfig.setMultiSelect(false);
        view.openLookup(filterConfig);
    }

    @Override
    public String getCurrencySymbol() {
        return getOrderModel().getCurrencySymbol();
    }

    @Override
    public String getCurrency() {
        return getOrderModel().getCurrency();
    }

    @Override
    public String getAmountDisplay() {
        // Shows the live amount only while an editable order is in edit mode; otherwise it shows
        // the saved amount.
        if (isEditable() && isEditMode()) {
            return AmountFormatter.formatAmount(getOrderModel().getModuleSetting(), getOrderModel().getCurrentAmount(),
                    getOrderModel().getDecimalSetting());
        }
        return AmountFormatter.formatAmount(getOrderModel().getModuleSetting(), getOrderModel().getSavedAmount(),
                getOrderModel().getDecimalSetting());
    }

    @Override
    public void onRateInput(String rate) {
        // Empty input counts as a rate of 0.0, and non-numeric input makes parseDouble throw.
        // After the rate is set, the order is recalculated before its fields are refreshed so that
        // they show the new totals.
        if (!TextUtils.isEmpty(rate)) {
            PurchaseOrderHelper.updateRate(getOrderModel().getModuleSetting(), getOrderModel().getOrder(),
                    Double.parseDouble(rate), (isEditable() && isEditMode()));
        } else {
            PurchaseOrderHelper.updateRate(getOrderModel().getModuleSetting(), getOrderModel().getOrder(),
                    0.0, (isEditable() && isEditMode()));
        }

        PurchaseOrderHelper.calculate(getOrderModel().getOrder());
        PurchaseOrderHelper.refreshFields(getOrderModel().getFieldMapping(), getOrderModel().getOrder());
        view.updateAmount();
    }

    @Override
    public String getRemark() {
        return getOrderModel().getRemark();
    }

    @Override
    public boolean isDirty() {
        Map<String, String> orgDataMap = getOrderModel().getOriginalDataMap();
        Map<String, String> newDataMap = PurchaseOrderHelper.toDataMap(getOrderModel().getOrder());
        // Counts as dirty when no baseline exists; otherwise it compares the JSON text of the
        // baseline and current maps.
        return orgDataMap == null || !JSON.toJSONString(orgDataMap).equals(JSON.toJSONString(newDataMap));
    }

    ////////////////供应商////////////////
    @Override
    public boolean hasVendorSelected() {
        LookupResult lookupResult = getOrderModel().getVendorResult();
        // A vendor counts as selected only if a result exists with keyId above 0.
        return lookupResult != null && lookupResult.getKeyId() > 0;
    }

    @Override
    public void showVendorLookup() {
        AppSettingFooter appSettingFooterDTO = getOrderModel().getVendorFooter();
        if (appSettingFooterDTO == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // The nonapproved flag is passed as the string "true".
        params.put("nonapproved", String.valueOf(true));
        MultiLookup vendorSearchLookup = new MultiLookup(
                getModuleName(), view.getString(R.string.m18erptrdg_label_vendor),
                appSettingFooterDTO.getFieldName(), appSettingFooterDTO.getLookupType(),
                getOrderModel().getBeId(), appSettingFooterDTO.getLookupFormatId(), params);
        view.openLookup(vendorSearchLookup);
    }

    public final void applyVendorLookup(LookupResult result) {
        // The vendor is applied directly when it is unchanged or the order has no lines; otherwise
        // the view is asked to confirm the change first.
        if (getOrderModel().getVendorId() == result.getKeyId() || CollectionUtils.isEmpty(getOrderModel().getFooterList())) {
            onVendorSelected(result);
            view.updateHeader();
        } else {
            view.confirmVendorChange(result);
        }
    }

    @Override
    public void onVendorSelected(LookupResult result) {
        PurchaseOrderHelper.applyVendorResult(getOrderModel().getFieldMapping(), getOrderModel().getOrder(), result);
        Map<String, Object> otherParams = new HashMap<>();
        // The transaction date travels with the vendor id so the server can resolve date-dependent
        // values.
        otherParams.put("mainpo.tDate", getOrderModel().getTransDate());

        requestLookupValues("mainpo.venId", result.getKeyId(), otherParams);
    }

    @Override
    public FieldRight getHeaderFieldRight() {
        AppSettingFooter appSettingFooter = getOrderModel().getVendorFooter();
        if (appSettingFooter == null) {
            return FieldRight.NORMAL;
        }
        // Code 0 means editable only if isEdit is set, 1 means read only and 2 means hidden; any
        // other code, or a missing vendor footer, gives NORMAL.
        switch (appSettingFooter.getFieldRight()) {
            case 0: {
                return appSettingFooter.isEdit() ?
                        FieldRight.NORMAL : FieldRight.READ_ONLY;
            }
            case 1: {
                return FieldRight.READ_ONLY;
            }
            case 2: {
                return FieldRight.HIDDEN;
            }
            default: {
                return FieldRight.NORMAL;
            }
        }
    }

    @Override
    public FieldRight getDetailFieldRight() {
        // Uses the same code mapping as getHeaderFieldRight, but reads the contact footer.
        AppSettingFooter appSettingFooter = getOrderModel().getContactFooter();
        if (appSettingFooter == null) {
            return FieldRight.NORMAL;
        }
        switch (appSettingFooter.getFieldRight()) {
            case 0: {
                return appSettingFooter.isEdit() ?
                        FieldRight.NORMAL : FieldRight.READ_ONLY;
            }
            case 1: {
                return FieldRight.READ_ONLY;
            }
            case 2: {
                return FieldRight.HIDDEN;
            }
            default: {
                return FieldRight.NORMAL;
            }
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void loadVendorDetails() {
        // moduleId here holds the model's beId, and the vendor must already be set or
        // getVendor().getId() fails.
        long moduleId = getOrderModel().getBeId();
        long vendorId = getOrderModel().getVendor().getId();

        Map<String, Object> params = new HashMap<>();
        params.put("mainpo.tDate", getOrderModel().getTransDate());
        params.put("mainpo.venId", vendorId);
        String paramMapStr = new JSONObject(params).toString();
        SettingsApi.loadLookupValues(getModuleName(), moduleId, "mainpo.venId", paramMapStr)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(this::onVendorDataLoaded, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable throwable) {
                        // A failed load is reported as denied access, carrying the error message.
                        view.showAccessResult(false, throwable.getMessage());
                    }
                });
    }

    /**
     * The vendor is applied first, then the server values, and only then is the baseline snapshot
     * taken, so loaded values do not make the order dirty.
     */
    private void onVendorDataLoaded(Map dataMap) throws Exception {
        PurchaseOrderHelper.applyVendor(getOrderModel().getOrder(),
                getOrderModel().getVendor());

        PurchaseOrderHelper.applyDataMap(getOrderModel().getFieldMapping(), getOrderModel().getOrder(), dataMap);
        getOrderModel().setOriginalDataMap(getExtraValues());

        view.refreshView();
        view.showAccessResult(true, "");
    }

    ///////// calculate /////////

    @Override
    public void onCalcFieldChanged(FieldChangeEvent event) {
        // Only CURRENCY and AMOUNT changes refresh the amount and total; other types are ignored.
        switch (event.getType()) {
            case CURRENCY:
            case AMOUNT: {
                view.updateAmount();
                view.updateTotal();
                break;
            }
        }
    }

    @Override
    public FieldRight getProductFieldRight() {
        // Products are shown only in edit mode and when the model allows product selection.
        return isEditMode() && canSelectProducts() ?
                FieldRight.NORMAL : FieldRight.HIDDEN;
    }

    @Override
    public void applyTaxRate(Map<String, Object> newDataMap) {
        // A taxRate entry is parsed from its text, and a missing entry falls back to the module's
        // VAT percent. The header is updated before the remaining values are applied to the order.
        if (newDataMap.containsKey("mainpo.taxRate")) {
            String value = String.valueOf(newDataMap.get("mainpo.taxRate"));
            getOrderModel().setTaxRate(Double.parseDouble(value));
        } else {
            getOrderModel().setTaxRate(getOrderModel().getModuleSetting().getVatPer());
        }
        view.updateHeader();
        PurchaseOrderHelper.applyDataMap(getOrderModel().getFieldMapping(), getOrderModel().getOrder(), newDataMap);
    }

    @Override
    public void applyFieldValues(Map<String, Object> map) {
        PurchaseOrderHelper.applyFieldValues(getOrderModel().getModuleSetting(), getOrderModel().getFieldMapping(),
                getOrderModel().getOrder(), map);
    }

    /**
     * Together with onLoadFailed and doFinally, this means hideLoading can run twice for one
     * request.
     */
    private void onLoadDone(Boolean success) throws Exception {
        view.hideLoading();
    }

    private void onLoadFailed(Throwable throwable) throws Exception {
        view.hideLoading();
    }

    private void onRequestStart(Disposable disposable) throws Exception {
        view.showLoading();
    }

    /**
     * Recalculates after new footers are added, then refreshes the line list and the amount.
     */
    private void refreshAfterUpdate(Boolean success) throws Exception {
        PurchaseOrderHelper.calculate(getOrderModel().getOrder());
        view.updateFooterList();
        view.updateAmount();
    }

    /**
     * Wraps the price reply in an HttpResult with code 200 and keeps the data entry whose proId
     * matches this product; the last match wins. Each kept entry is first copied into its own
     * "keyValue" key before being mapped to TranPrice. If nothing matches, createFooter receives
     * null price data.
     */
    private PurchaseOrderFooter buildOrderFooter(TranProduct tranProduct,
                                                 JSONObject jsonObject) throws Exception {
        HttpResult<TranPrice> result = new HttpResult<>();
        result.setCode(200);
        JSONObject jsonObject2 = JSON.parseObject(jsonObject.toJSONString());
        JSONArray jsonArray = jsonObject2.getJSONArray("data");

        // keep the price entry that belongs to this product
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
            if (jsonObject1.containsKey("proId")) {
                if ((Integer) jsonObject1.get("proId") == tranProduct.getId()) {
                    jsonObject1.put("keyValue", JSON.parseObject(jsonObject1.toJSONString()));
                    result.setData(JSON.parseObject(jsonObject1.toJSONString(), TranPrice.class));
                }
            }
        }

        return PurchaseOrderHelper.createFooter(
                getOrderModel().getOrder().getOrderMain(), tranProduct, result.getData(),
                getOrderModel().getPriceOption());
    }

    /**
     * Walks the ids in the order they were chosen and appends the first footer with that proId, so
     * line order follows the selection and not the reply order. For example, ids [7, 3] with
     * footers [3, 7] append 7 then 3, and an id with no footer is skipped.
     */
    private Boolean addFootersToOrder(List ids, Object[] footers) throws Exception {
        for (Object productId : ids) {
            for (Object tmp_item : footers) {
                if (tmp_item instanceof PurchaseOrderFooter) {
                    PurchaseOrderFooter tmp_footer = (PurchaseOrderFooter) tmp_item;
                    if (tmp_footer.getProId() == (long) productId) {
                        ((PurchaseOrder) getOrderModel().getOrder()).getOrderFooter().add(tmp_footer);
                        break;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void showContactPersonLookup() {
        AppSettingFooter footer = getOrderModel().getContactFooter();
        if (footer == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        // Contacts are filtered by the current vendor through refId.
        params.put("refId", getOrderModel().getVendorId());

        ContactLookup loader = new ContactLookup(getModuleName(), view.getString(R.string.m18erptrdg_label_contact_person),
                footer.getFieldName(), footer.getLookupType(), getOrderModel().getBeId(),
                getOrderModel().getVendorId(), footer.getLookupFormatId(), params);
        view.openLookup(loader);
    }

    @Override
    public void onLookupChanged(FilterEvent event) {
        //一个字段绑定多个lookup 在这里根据不同的keyId进行不同的处理
        switch (event.getFieldName()) {
            // Product ids are taken from each result's stId; a null or empty selection does
            // nothing.
            case "pot.proId": {
                List<LookupResult> products = event.getResults();
                List<Long> productIds = new ArrayList<>();
                if (!CollectionUtils.isEmpty(products)) {
                    for (LookupResult item : products) {
                        productIds.add(item.getStId());
                    }
                    loadProductPrices(productIds);
                }
                break;
            }
            case "podisc.accId": {
                List<LookupResult> accountIds = event.getResults();
                // Adds one discount per chosen account, recalculates, then redraws the whole view.
                PurchaseOrderHelper.addDiscounts(getOrderModel().getDiscountConfig(), getOrderModel().getOrder(),
                        accountIds);
                PurchaseOrderHelper.calculate(getOrderModel().getOrder());

                view.refreshView();
            }
        }
    }

    /**
     * Zip combiner that returns the array of footers unchanged.
     */
    public static Object[] passThrough(Object[] items) throws Exception {
        return items;
    }

    private Observable<Boolean> toFooterBatch(List mobileProIds, JSONObject jsonObject) throws Exception {
        // The reply is parsed with field order preserved, and its data array is read as
        // TranProduct records.
        Map jsonObject2 = JSON.parseObject(jsonObject.toJSONString(), LinkedHashMap.class, Feature.OrderedField);
        JSONArray jsonArray = (JSONArray) jsonObject2.get("data");
        List<TranProduct> requestProducts = JSON.parseArray(
                jsonArray.toJSONString(), TranProduct.class);

        List<Observable<PurchaseOrderFooter>> footerBatch = buildPriceRequests(requestProducts);

        if (!CollectionUtils.isEmpty(footerBatch)) {
            // zip waits for every price request and emits one array; any single failure fails the
            // whole batch.
            return Observable.zip(footerBatch, PurchaseOrderPresenter::passThrough)
                    .map((Object[] footers) -> addFootersToOrder(mobileProIds, footers));
        } else {
            // With no products to price, it still emits true so that refreshAfterUpdate runs.
            return Observable.just(true);
        }
    }

    public final List<Observable<PurchaseOrderFooter>> buildPriceRequests(
            List<TranProduct> requestProducts) {
        // Returns null rather than an empty list when there is nothing to request, and the caller
        // checks for this with CollectionUtils.isEmpty.
        if (CollectionUtils.isEmpty(requestProducts)) {
            return null;
        }
        // Header values are read once, so every request in the batch uses the same date, vendor,
        // currency and rate.
        final String tDate = getOrderModel().getTransDate();
        final long moduleId = getOrderModel().getBeId();
        final long clientId = getOrderModel().getVendorId();
        final long deptId = getOrderModel().getVirDeptId();
        final long currencyId = getOrderModel().getCurrencyId();
        final double rate = getOrderModel().getRate();
        final double vatPer = getOrderModel().getOrder().getOrderMain().getVatPer();
        final String warehouse = getOrderModel().getWarehouse();
        final String product_location = getOrderModel().getProductLocation();
        final String post_location = getOrderModel().getPostLocation();
        final String lot_serial = getOrderModel().getLotSerial();

        List<Observable<PurchaseOrderFooter>> batchList = new ArrayList<>();
        for (TranProduct productId : requestProducts) {
            // Each product's purchase unit is passed in all three unit slots, with zero
            // quantities.
            batchList.add(SettingsApi.loadProductPrice(
                    getModuleName(), moduleId, clientId, deptId, currencyId, rate,
                    productId.getId(), 0.0, productId.getPurUnitId(),
                    0.0, productId.getPurUnitId(), 0.0,
                    productId.getPurUnitId(), vatPer, productId.getDisc(),
                    tDate, warehouse, product_location, post_location,
                    lot_serial, true, false, "pro",
                    getOrderModel().getPriceMode()
            )
                    .map((JSONObject jsonObject) -> buildOrderFooter(productId, jsonObject))
                    .subscribeOn(Schedulers.io()));
        }

        return batchList;
    }

    @SuppressLint("checkResult")
    public final void loadProductPrices(@NonNull List<Long> products) {
        Map<String, Object> parentProperty = new HashMap<>();

        long templateId = getOrderModel().getTemplateId();
        if (templateId > 0) {
            parentProperty.put("templateId", templateId);
        }
        long virDeptId = getOrderModel().getVirDeptId();
        if (virDeptId > 0) {
            parentProperty.put("virDeptId", virDeptId);
        }
        long customerId = getOrderModel().getVendorId();
        if (customerId > 0) {
            parentProperty.put("cliId", customerId);
        }
        long currencyId = getOrderModel().getCurrencyId();
        if (currencyId > 0) {
            parentProperty.put("curId", currencyId);
        }
        double rate = getOrderModel().getRate();
        parentProperty.put("rate", rate);

        String propertyList = "";
        long moduleId = getOrderModel().getBeId();

        SettingsApi.loadProducts(propertyList, moduleId, virDeptId, customerId, currencyId,
                rate, getModuleName(),
                JoinUtils.join(products.toArray(), ","))
                .flatMap(jsonObject -> toFooterBatch(products, jsonObject))
                .compose(this.view.getLifecycleProvider().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .doOnSubscribe(this::onRequestStart)
                .doOnNext(this::onLoadDone)
                .doOnError(this::onLoadFailed)
                .doFinally(this.view::hideLoading)
                .subscribe(this::refreshAfterUpdate, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable throwable) {
                        // The error's message is shown to the user.
                        view.showMessage(throwable.getMessage());
                    }
                });
    }

    @Override
    public void createNewOrder() {
        // A fresh order replaces the model's order and starts with the module's VAT percent.
        PurchaseOrder order = new PurchaseOrder();
        getOrderModel().setOrder(order);
        getOrderModel().getOrder().getOrderMain().setVatPer(getOrderModel().getModuleSetting().getVatPer());
    }
}
