/*
 * Drives the footer and customer parts of a sales order screen. Every method reads and changes
 * order state through getModel(), which fetches the SalesOrderEditHelper from the view on each
 * call. Lookups open through view.openLookup, and their choices come back through onLookupChanged
 * and onMultiLookup. Server calls go through SettingsApi as RxJava chains bound to the view
 * lifecycle. After a change, SalesOrderHelper recalculates footer amounts and then the total, and
 * only then is the view refreshed.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.zaldator.m18base.model.FieldRight;
import com.zaldator.m18base.model.ModuleNode;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18base.model.searchbean.single.LookupResult;
import com.zaldator.m18erptrdg.R;
import com.zaldator.m18erptrdg.bean.TranPrice;
import com.zaldator.m18erptrdg.bean.TranProduct;
import com.zaldator.m18erptrdg.bean.salesorder.SalesOrder;
import com.zaldator.m18erptrdg.bean.salesorder.SalesOrderFooter;
import com.zaldator.m18networks.networkSetting.model.HttpResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SalesOrderFooterPresenter extends BasePresenter implements SalesOrderFooterContract {

    public SalesOrderFooterView view;

    public SalesOrderFooterPresenter(SalesOrderFooterView view) {
        super(view);
        this.view = view;
    }

    /**
     * Serves as the map step in selectCustomer, so it runs on the io scheduler; the Boolean
     * argument is ignored.
     */
    private Boolean applyCustomerLookup(LookupResult customer, Boolean value) throws Exception {
        SalesOrderHelper.applyCustomer(getModel().getAppSetting(), getModel().getOrder(), customer);
        return true;
    }

    /**
     * Applies the customer first, then asks the server for the values that depend on mainso.cusId,
     * with the transaction date as context.
     */
    @Override
    public void onCustomerLookup(LookupResult customer) {
        SalesOrderHelper.applyCustomer(getModel().getAppSetting(), getModel().getOrder(), customer);
        Map<String, Object> action = new HashMap<>();
        action.put("mainso.tDate", getModel().getTranDate());
        requestLookupValues(
                "mainso.cusId",
                customer.getKeyId(),
                action
        );
    }

    @Override
    public void onMultiLookup(FilterEvent event) {
        // Product picks are turned into their stId values and fetched as footers, and nothing is
        // requested when nothing was picked; discount picks are added straight to the order and
        // followed by a recalculation.
        switch (event.getFieldName()) {
            case "sot.proId":
                List<LookupResult> footers = event.getResults();
                List<Long> ids = new ArrayList<>();
                if (!CollectionUtils.isEmpty(footers)) {
                    for (LookupResult footer : footers) {
                        ids.add(footer.getStId());
                    }
                    requestOrderFooters(ids);
                }
                break;
            case "sodisc.accId":
                List<LookupResult> discounts = event.getResults();
                SalesOrderHelper.addDiscounts(getModel().getDiscountSetting(), getModel().getOrder(), discounts);
                SalesOrderHelper.updateFooterAmounts(getModel().getOrder());
                view.refreshFooters();
                break;
        }
    }

    @Override
    public void openQuotationLookup() {
        // With no source footer setting the lookup is not opened; the lookup type is always
        // "multiqu".
        AppSettingFooter footer = getModel().getSourceFooter();
        if (footer == null) {
            return;
        }
        MultiLookup lookup = new MultiLookup(
                getModuleName(),
                view.getString(R.string.m18erptrdg_name_sales_quotation),
                footer.getFieldName(),
                "multiqu",
                getModel().getBeId(),
                footer.getLookupFormatId(),
                null
        );
        view.openLookup(lookup);
    }

    @Override
    public void openCustomerLookup() {
        AppSettingFooter footer = getModel().getCustomerFooter();
        if (footer == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // The flag is sent as the string "true", not as a Boolean.
        map.put("nonapproved", String.valueOf(true));
        MultiLookup lookup = new MultiLookup(
                getModuleName(),
                view.getString(R.string.m18erptrdg_label_customer),
                footer.getFieldName(),
                footer.getLookupType(),
                getModel().getBeId(),
                footer.getLookupFormatId(),
                map
        );
        view.openLookup(lookup);
    }

    @Override
    public void openContactLookup() {
        AppSettingFooter footer = getModel().getSalesmanFooter();
        if (footer == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // Contacts are filtered by the current customer id, which is also passed to the lookup
        // itself.
        map.put("refId", getModel().getCusId2());
        ContactLookup lookup = new ContactLookup(
                getModuleName(),
                view.getString(R.string.m18erptrdg_label_contact_person),
                footer.getFieldName(),
                footer.getLookupType(),
                getModel().getBeId(),
                getModel().getCusId2(),
                footer.getLookupFormatId(),
                map
        );
        view.openLookup(lookup);
    }

    @Override
    public void openTemplateLookup() {
        TemplateSearchLookup lookup = new TemplateSearchLookup(
                view.getString(R.string.m18erptrdg_label_template),
                getModuleName(),
                getModel().getBeId(),
                false);
        view.openLookup(lookup);
    }

    @Override
    public void onContactSelected(TemplateSelectedEvent event) {
        // Applies the chosen template result; no contact data is read here.
        applyTemplate(event.getResult());
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadCustomerInfo() {
        long orgId = getModel().getBeId();
        // Needs a client in the model; the action JSON carries the date and the customer id, the
        // success path goes to onCustomerDataLoaded, and errors go to onCustomerInfoLoaded(false,
        // message).
        long cusId = getModel().getClient().getId();
        Map<String, Object> action = new HashMap<>();
        action.put("mainso.tDate", getModel().getTranDate());
        action.put("mainso.cusId", cusId);
        JSONObject customerAction = new JSONObject(action);
        SettingsApi
                .loadLookupValues(getModuleName(), orgId, "mainso.cusId", customerAction.toString())
                .compose(view.lifecycleProvider().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(this::onCustomerDataLoaded, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable throwable) {
                        view.onCustomerInfoLoaded(false, throwable.getMessage());
                    }
                });
    }

    /**
     * These small wrappers give the view's loading calls the signatures that doOnSubscribe,
     * doOnNext and doOnError expect.
     */
    private void showLoading(Disposable disposable) throws Exception {
        view.showLoading();
    }

    private void hideLoading(Boolean bool) throws Exception {
        view.hideLoading();
    }

    private void hideLoadingOnError(Throwable throwable) throws Exception {
        view.hideLoading();
    }

    /**
     * Footers are appended in the order of productIds, not the order of the responses: for each
     * id, the first footer with that proId is added. An id with no matching footer adds nothing,
     * and an id listed twice adds the same footer twice.
     */
    private Boolean addFootersToOrder(List<Long> productIds, Object[] footers) throws Exception {
        for (long ids : productIds) {
            for (Object f : footers) {
                if (f instanceof SalesOrderFooter) {
                    SalesOrderFooter footer = (SalesOrderFooter) f;
                    if (footer.getProId() == ids) {
                        ((SalesOrder) getModel().getOrder()).getOrderFooter().add(footer);
                        break;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Reads the "data" array of the product response, keeping field order, into TranProduct
     * objects and starts one price request per product. zip waits for all of them and emits one
     * array in list order; if any request fails, the whole chain fails. With no products, it emits
     * true without touching the order.
     */
    private Observable<Boolean> buildOrderFooters(List<Long> productIds, JSONObject costObj) throws Exception {
        // Parsing records
        String data = ((JSONArray) JSON.parseObject(costObj.toJSONString(), LinkedHashMap.class, Feature.OrderedField)
                .get("data"))
                .toJSONString();
        List<TranProduct> products = JSON.parseArray(data, TranProduct.class);

        List<Observable<SalesOrderFooter>> observableList = requestPrices(products);
        if (!CollectionUtils.isEmpty(observableList)) {
            return Observable.zip(
                    observableList,
                    SalesOrderFooterPresenter::passThroughOrders)
                    .map(footers -> addFootersToOrder(productIds, footers));
        } else {
            return Observable.just(true);
        }
    }

    @SuppressLint("checkResult")
    public final void requestOrderFooters(@NonNull List<Long> productIds) {
        Map<String, Object> map = new HashMap<>();
        long templateId = getModel().getTemplateId();
        if (templateId > 0)
            map.put("templateId", templateId);
        long virDeptId = getModel().getVirDeptId();
        if (virDeptId > 0)
            map.put("virDeptId", virDeptId);
        long cliId = getModel().getCusId2();
        if (cliId > 0)
            map.put("cliId", cliId);
        long curId = getModel().getCurId();
        if (curId > 0)
            map.put("curId", curId);
        double rate = getModel().getRate();
        map.put("rate", rate);

        // The product ids are sent comma-joined, so [5, 9] becomes "5,9". Loading is shown on
        // subscribe and hidden on the next item, on error or on completion, and success runs
        // onLoadComplete.
        SettingsApi
                .loadProducts("", getModel().getBeId(), virDeptId, cliId, curId, rate, getModuleName(),
                        JoinUtils.join(productIds.toArray(), ","))
                .flatMap(o -> buildOrderFooters(productIds, o))
                .compose(view.lifecycleProvider().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .doOnSubscribe(this::showLoading)
                .doOnNext(this::hideLoading)
                .doOnError(this::hideLoadingOnError)
                .doOnComplete(view::hideLoading)
                .subscribe(this::onLoadComplete, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable throwable) {
                        view.showError(throwable.getMessage());
                    }
                });
    }

    private Boolean onTemplateLoaded(LookupResult lookupResult, Map<String, Object> map) throws Exception {
        // resetData is called before the source data is applied, so the loaded document is applied
        // after that reset.
        resetData();
        SalesOrderHelper.applySourceData(getModel().getTranSetting(), getModel().getAppSetting(), getModel().getOrder(),
                lookupResult, map);
        return true;
    }

    @SuppressLint("checkResult")
    public final void loadSourceDocument(LookupResult lookupResult) {
        // Applies the fetched source document to the order, then refreshes the whole view; an
        // error is shown as a message.
        SettingsApi
                .loadSourceData(lookupResult.getKeyId())
                .map((m) -> onTemplateLoaded(lookupResult, m))
                .compose(view.lifecycleProvider().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .doOnSubscribe(this::showProductLoading)
                .doOnNext(this::hideProductLoading)
                .doOnError(this::hideProductLoadingOnError)
                .doOnComplete(view::hideLoading)
                .subscribe(this::onProductLoaded, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable throwable) {
                        view.showError(throwable.getMessage());
                    }
                });
    }

    private void showProductLoading(Disposable disposable) throws Exception {
        view.showLoading();
    }

    private void hideProductLoading(Boolean bool) throws Exception {
        view.hideLoading();
    }

    private void hideProductLoadingOnError(Throwable throwable) throws Exception {
        view.hideLoading();
    }

    private void onProductLoaded(Boolean result) throws Exception {
        view.refreshAll();
    }

    /**
     * The zip combiner returns the response array unchanged, so addFootersToOrder sees the footers
     * in the same order as the request list.
     */
    public static Object[] passThroughOrders(Object[] objects) throws Exception {
        return objects;
    }

    public final List<Observable<SalesOrderFooter>> requestPrices(List<TranProduct> products) {
        // Returns null for an empty product list, which buildOrderFooters treats as nothing to
        // price.
        if (CollectionUtils.isEmpty(products)) {
            return null;
        } else {
            String date = getModel().getTranDate();

            // The header fields
            getModel().getTemplateId();
            // The header values are read once and shared by every price request in this batch.
            long orgId = getModel().getBeId();
            long cliId = getModel().getCusId2();
            long virId = getModel().getVirDeptId();
            long curId = getModel().getCurId();
            double rate = getModel().getRate();
            double taxRate = getModel().getOrder().getOrderMain().getVatPer();
            String sourceType = "pro";
            String uWeight = getModel().getWeightUnit();
            String uMeas = getModel().getMeasUnit();
            String uOrigin = getModel().getUpOrigin();
            String dOrigin = getModel().getDescOrigin();
            List<Observable<SalesOrderFooter>> observable = new ArrayList<>();
            for (int i = 0; i < products.size(); i++) {
                TranProduct product = products.get(i);
                observable.add(
                        SettingsApi.loadProductPrice(
                                getModuleName(),
                                orgId,
                                cliId,
                                virId,
                                curId,
                                rate,
                                product.getId(),
                                0D,
                                product.getSaleUnitId(),
                                0D,
                                product.getSaleUnitId(),
                                0D,
                                product.getSaleUnitId(),
                                taxRate,
                                product.getDisc(),
                                date,
                                uWeight,
                                uMeas,
                                uOrigin,
                                dOrigin,
                                true,
                                false,
                                sourceType,
                                getModel().getFlowTypeId()
                        )
                                // Parsing the price object
                                .map(j -> parseTranPrice(product, j))
                                .map(f -> createOrderFooter(product, f))
                                .compose(view.lifecycleProvider().bindToLifecycle())
                                .compose(SchedulerProvider3.applySchedulers())
                );
            }
            return observable;
        }
    }

    public static SalesOrderFooterView getView(SalesOrderFooterPresenter presenter) {
        return presenter.view;
    }

    private SalesOrderFooter createOrderFooter(TranProduct product, HttpResult<TranPrice> priceResult) throws Exception {
        return SalesOrderHelper.createFooter(getModel().getOrder().getOrderMain(), product, priceResult.getData(),
                getModel().getDocDate());
    }

    /**
     * The result code is always set to 200. Among the "data" entries, any whose proId equals the
     * product id sets the result, so the last match wins; with no match, the data stays null and
     * createOrderFooter receives null.
     */
    public static HttpResult<TranPrice> parseTranPrice(TranProduct product, JSONObject jsonObject) throws Exception {
        HttpResult<TranPrice> httpResult = new HttpResult<>();
        httpResult.setCode(200);

        String str = jsonObject.toJSONString();
        JSONObject obj = JSON.parseObject(str);
        JSONArray array = obj.getJSONArray("data");
        for (int b = 0; b < array.size(); b++) {
            JSONObject o = array.getJSONObject(b);
            if (o.containsKey("proId")) {
                int proId = (int) o.get("proId");
                if (proId == product.getId()) {
                    // keyValue is filled with a copy of the entry itself, so the parsed TranPrice
                    // also carries its own fields as a map.
                    o.put("keyValue", JSON.parseObject(o.toJSONString()));
                    TranPrice result = JSON.parseObject(o.toJSONString(), TranPrice.class);
                    httpResult.setData(result);
                }
            }
        }
        return httpResult;
    }

    private void onLoadComplete(Boolean result) throws Exception {
        // Footer amounts are recomputed before the total, because both updates run in this order
        // after each change.
        SalesOrderHelper.updateFooterAmounts(getModel().getOrder());
        SalesOrderHelper.updateTotal(getModel().getAppSetting(), getModel().getOrder());
        view.refreshFooters();
    }

    @Override
    public void onFieldChanged(FieldChangeEvent field) {
        // Only CURRENCY and AMOUNT changes refresh the view; every other field type is ignored.
        switch (field.getType()) {
            case CURRENCY:
            case AMOUNT:
                view.refreshAmount();
                view.refreshTotal();
                break;
        }
    }

    private void confirmBlacklistedCustomer(LookupSelectedEvent event, DialogInterface dialog) {
        // The confirm button of the blacklist dialog continues with normal selection; the dialog
        // argument is not used.
        selectCustomer(event.getResult());
    }

    private void onCustomerDataLoaded(Map<String, Object> data) throws Exception {
        SalesOrderHelper.applyClient(getModel().getAppSetting(), getModel().getOrder(), getModel().getClient());
        SalesOrderHelper.applyLookupValues(getModel().getAppSetting(), getModel().getOrder(), data);
        // The current field values are saved as the baseline, so isModified compares against the
        // state just after the customer loaded.
        getModel().setOriginalValues(getExtraValues());
        view.refreshFooters();
        view.onCustomerInfoLoaded(true, "");
    }

    @SuppressLint("CheckResult")
    public final void selectCustomer(LookupResult lookupResult) {
        // Changing to a different customer while footers exist asks for confirmation first;
        // picking the same id (current 7, new 7) skips the dialog even when footers exist.
        if (getModel().getCusId2() != lookupResult.getKeyId()
                && getModel().getFooters() != null
                && !getModel().getFooters().isEmpty()) {
            view.showChangeCustomerDialog(lookupResult);
        } else {
            // The customer is applied off the main thread, and the dependent lookup request and
            // header refresh run on the main thread only after that step completes.
            Observable
                    .just(true)
                    .subscribeOn(Schedulers.io())
                    .map((b) -> applyCustomerLookup(lookupResult, b))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Boolean bool) {
                        }

                        @Override
                        public void onComplete() {
                            Map<String, Object> action = new HashMap<>();
                            action.put("mainso.tDate", getModel().getTranDate());
                            requestLookupValues(
                                    "mainso.cusId",
                                    lookupResult.getKeyId(),
                                    action
                            );
                            getView(SalesOrderFooterPresenter.this).refreshHeader();
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });
        }
    }

    @Override
    public void onLookupChanged(LookupSelectedEvent event) {
        switch (event.getFieldName()) {
            case "mainso.code":
                LookupResult lookupResult = event.getResult();
                // The description is cleared and the result is stored in the model before the
                // document is loaded.
                lookupResult.setStDesc("");
                getModel().setCodeResult(lookupResult);
                loadDocument(lookupResult);
                break;
            case "mainso.cusId":
                // blackListed counts when its text parses as true, so both Boolean true and the
                // string "true" in any letter case open the warning; the dialog needs the view's
                // context to be an Activity, and Cancel selects nothing.
                if (event.getResult().getKeyValueMap().containsKey("blackListed")
                        && Boolean.parseBoolean(String.valueOf(event.getResult().getKeyValueMap().get("blackListed")))) {
                    new DialogBuilder()
                            .setTitle("")
                            .setMessage(view.getString(R.string.m18erptrdg_black_listed, event.getResult().getStCode()))
                            .setPositiveButton(R.string.m18erptrdg_btn_confirm, (m) -> confirmBlacklistedCustomer(event, m))
                            .setNegativeButton(R.string.m18base_btn_cancel)
                            .show((android.app.Activity) view.getContext());
                } else {
                    selectCustomer(event.getResult());
                }
                break;
            case "mainso.manId":
                LookupResult customer = event.getResult();
                SalesOrderHelper.applySalesman(getModel().getOrder(), customer);
                // The salesman's dependent values are requested with a null action, unlike the
                // customer path, which sends the date.
                requestLookupValues(event.getFieldName(), customer.getKeyId(), null);
                break;
            case "sot.sourceId":
                loadSourceDocument(event.getResult());
                break;
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void applyDefaultTemplate() {
        // Use the template saved locally for this customer, if any
        if (getModel().getClient() != null
                && getModel().getClient().getId() > 0) {
            if (getModel().getClient().getBeId() == getModel().getBeId()) {
                JSONObject object = JSON.parseObject(SettingStore.getDefaultTemplates(view.getContext()));
                if (object != null
                        && object.containsKey(getModuleName())) {
                    JSONArray array = object.getJSONArray(getModuleName());
                    boolean s = false;
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject setting = array.getJSONObject(i);
                        if (setting.getInteger("cusId") == getModel().getClient().getId()) {
                            s = true;
                            super.setTemplate(
                                    setting.getLong("templateId"),
                                    setting.getString("templateCode"),
                                    setting.getString("templateDesc"),
                                    true);
                            break;
                        }
                    }
                    if (!s) {
                        super.setTemplate(0L, "", "", true);
                    }
                } else {
                    super.setTemplate(0L, "", "", true);
                }
            } else {
                super.setTemplate(0L, "", "", false);
            }
        } else {
            super.applyDefaultTemplate();
        }
    }

    @Override
    public boolean hasSelectedCustomer() {
        LookupResult customer = getModel().getCustomer();
        // Only a customer with a positive key id counts as selected.
        return customer != null
                && customer.getKeyId() > 0;
    }

    @Override
    public void applyTaxRate(Map<String, Object> result) {
        // A server value of 5 becomes "5" and then 5.0; when the key is missing, the VAT rate from
        // the transaction setting is used. The header is refreshed before the lookup values are
        // applied.
        if (result.containsKey("mainso.taxRate")) {
            String vatPer = String.valueOf(result.get("mainso.taxRate"));
            getModel().setVatPer2(Double.parseDouble(vatPer));
        } else {
            getModel().setVatPer2(getModel().getTranSetting().getVatPer());
        }
        view.refreshHeader();
        SalesOrderHelper.applyLookupValues(getModel().getAppSetting(), getModel().getOrder(), result);
    }

    @Override
    public void applyFieldValues(Map<String, Object> result) {
        SalesOrderHelper.applyChangedValues(getModel().getTranSetting(), getModel().getAppSetting(), getModel().getOrder(),
                result);
    }

    @Override
    public void onDiscountChanged(String discount) {
        // Empty text counts as a discount of 0, and non-numeric text such as "5%" makes
        // parseDouble throw. The last flag is true only for a new record in edit mode.
        if (!TextUtils.isEmpty(discount)) {
            SalesOrderHelper.applyDiscount(getModel().getTranSetting(), getModel().getOrder(), Double.parseDouble(discount),
                    isEditMode() && isNewRecord());
        } else {
            SalesOrderHelper.applyDiscount(getModel().getTranSetting(), getModel().getOrder(), 0D,
                    isEditMode() && isNewRecord());
        }
        SalesOrderHelper.updateFooterAmounts(getModel().getOrder());
        SalesOrderHelper.updateTotal(getModel().getAppSetting(), getModel().getOrder());
        view.refreshAmount();
        view.refreshTotal();
    }

    /** The tax rate typed in the header: the amounts follow. */
    @Override
    public void updateTaxRate(String taxRate) {
        // Empty text sets the rate to 0; only the amount view is refreshed here, not the total.
        getModel().setVatPer2(TextUtils.isEmpty(taxRate) ? 0D : Double.parseDouble(taxRate));
        SalesOrderHelper.updateFooterAmounts(getModel().getOrder());
        SalesOrderHelper.updateTotal(getModel().getAppSetting(), getModel().getOrder());
        view.refreshAmount();
    }

    @Override
    public String getAmountText() {
        // Formats the VAT rate (getVatPer2) with the model's decimal format, not a money amount.
        return AmountFormatter.formatRate(getModel().getVatPer2(), getModel().getDecimalFormat());
    }

    @Override
    public String getTotalText() {
        // A new record in edit mode shows getPreTaxAmount2; every other case shows getAmount3.
        if (isEditMode() && isNewRecord()) {
            return AmountFormatter.formatAmount(getModel().getTranSetting(), getModel().getPreTaxAmount2(),
                    getModel().getDecimalFormat());
        } else {
            return AmountFormatter.formatAmount(getModel().getTranSetting(), getModel().getAmount3(),
                    getModel().getDecimalFormat());
        }
    }

    @Override
    public boolean hasFooterSettings() {
        return getModel().getSourceFooter() != null;
    }

    public boolean canEditItems() {
        return getModel().isItemEditable();
    }

    @Override
    public boolean isNewRecord() {
        return getModel().isNewRecord();
    }

    @Override
    public boolean isEditMode() {
        return getModel().isEditMode();
    }

    @Override
    public SalesOrderEditHelper getModel() {
        // The model is not cached here, so every call sees the module the view currently holds.
        return view.getModule(SalesOrderEditHelper.class);
    }

    @Override
    public ModuleNode getModuleNode() {
        return ModuleNode.SALES_ORDER;
    }

    @Override
    public FieldRight getCustomerFieldRight() {
        AppSettingFooter footer = getModel().getCustomerFooter();
        if (footer == null) {
            return FieldRight.NORMAL;
        }
        // Field right 0 means NORMAL if the footer is editable and READ_ONLY otherwise, 1 means
        // READ_ONLY and 2 means HIDDEN; any other value, or no footer setting, gives NORMAL.
        switch (footer.getFieldRight()) {
            case 0:
                if (footer.isEdit()) {
                    return FieldRight.NORMAL;
                } else {
                    return FieldRight.READ_ONLY;
                }
            case 1:
                return FieldRight.READ_ONLY;
            case 2:
                return FieldRight.HIDDEN;
            default:
                return FieldRight.NORMAL;
        }
    }

    @Override
    public FieldRight getContactFieldRight() {
        AppSettingFooter footer = getModel().getSalesmanFooter();
        if (footer == null) {
            return FieldRight.NORMAL;
        }
        // Same mapping as the customer field, but read from the salesman footer setting.
        switch (footer.getFieldRight()) {
            case 0:
                if (footer.isEdit()) {
                    return FieldRight.NORMAL;
                } else {
                    return FieldRight.READ_ONLY;
                }
            case 1:
                return FieldRight.READ_ONLY;
            case 2:
                return FieldRight.HIDDEN;
            default:
                return FieldRight.NORMAL;
        }
    }

    @Override
    public FieldRight getItemFieldRight() {
        // Items are shown only when items are editable and the record is new; otherwise they are
        // hidden.
        if (canEditItems() && isNewRecord()) {
            return FieldRight.NORMAL;
        }
        return FieldRight.HIDDEN;
    }

    @Override
    public String getCurrencyCode() {
        return getModel().getCurrencyCode();
    }

    @Override
    public void createNewOrder() {
        // Start with an empty order
        getModel().setOrder(new SalesOrder());

        // Set default values
        getModel().getOrder().getOrderMain().setVatPer(getModel().getTranSetting().getVatPer());
    }

    @Override
    public String getOrgName() {
        return getModel().getManDesc2();
    }

    @Override
    public String getDocNo() {
        return getModel().getClientDesc();
    }

    @Override
    public String getDescription() {
        return getModel().getCurrencyDesc();
    }

    @Override
    public boolean isModified() {
        Map<String, String> oldValues = getModel().getOriginalValues();
        Map<String, String> newValues = getExtraValues();
        // With no saved baseline, the order counts as modified; otherwise the JSON text of the
        // baseline map is compared with the current field values.
        return oldValues == null
                || !JSON.toJSONString(oldValues).equals(JSON.toJSONString(newValues));
    }

    @Override
    public Map<String, String> getExtraValues() {
        return SalesOrderHelper.toFieldValues(getModel().getOrder());
    }

    @Override
    public void openCodeLookup() {
        // Opens a single-select lookup on mainso.code for the current beId, and the choice returns
        // through onLookupChanged.
        FilterConfig config = new FilterConfig(
                view.getString(R.string.m18erptrdg_name_sales_order),
                "mainso.code",
                getModuleName(),
                0L);
        config.setBeId(getModel().getBeId());
        config.setMultiSelect(false);
        view.openLookup(config);
    }

    @Override
    public String getDocId() {
        return getModel().getDocId();
    }

}
