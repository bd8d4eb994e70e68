/*
 * Presenter that loads one customer or vendor record for its view and turns the loaded fields into
 * display text. load first checks module access for the client's beId, using a ModuleSetting
 * cached by the ModuleProvider or fetched from SettingsApi, and only then calls loadClient; with
 * beId 0 it skips the check and loads with the provider's default beIds. loadClient picks the
 * customer or vendor endpoint from the provider's module node, replaces the client field with the
 * parsed result and reports success to the view. Failures in either step go to
 * view.showResult(false, message). The getters read the client field, so they reflect the latest
 * loaded record.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18base.model.ModuleNode;
import com.zaldator.m18base.model.erp.ModuleSetting;
import com.zaldator.m18erpcore.model.client.Client;
import com.zaldator.m18erpcore.model.client.ClientFeature;
import com.zaldator.m18networks.networkSetting.model.RxApiException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;

public class ClientInfoPresenter implements ClientInfo {
    public ClientInfoView view;
    /**
     * Replaced by updateClient after each successful load, so every getter below reads the latest
     * server copy; until then it is the Client passed in, whose beId and id select what load
     * fetches.
     */
    @NonNull
    public Client client;

    public ClientInfoPresenter(ClientInfoView view, @NonNull Client client) {
        this.view = view;
        this.client = client;
    }

    @SuppressLint("checkResult")
    @Override
    public void load() {
        // With beId 0 the access check is skipped and loadClient runs with the provider's default
        // beIds.
        if (client.getBeId() != 0) {
            Observable<ModuleSetting> observable;
            // A cached ModuleSetting avoids the network call; otherwise settings are requested for
            // a one-element beId list and parseModuleSetting keeps the first entry.
            if (getModuleProvider().getCachedClient(client.getBeId()) != null) {
                observable = Observable
                        .just(getModuleProvider().getCachedClient(client.getBeId()));
            } else {
                List<Long> beIds = new ArrayList<>();
                beIds.add(client.getBeId());
                observable = SettingsApi.getModuleSettings(beIds, ModuleNodeHelper.toKey(getModuleNode()))
                        .map(ClientInfoPresenter::parseModuleSetting);
            }
            // checkAccess throws when the setting carries an access message, so a denied module
            // ends in the error consumer, which shows that message, and loadClient is never
            // reached.
            observable.map(ClientInfoPresenter::checkAccess)
                    .compose(SchedulerProvider3.applySchedulers())
                    .subscribe(this::onAccessChecked, new ErrorConsumer() {
                @Override
                public void accept(Throwable throwable) {
                    view.showResult(false, throwable.getMessage());
                }
            });
        } else {
            loadClient(getModuleProvider().getDefaultBeIds());
        }
    }

    /**
     * parseCustomer and parseVendor both read the "data" member of the response as a Client and
     * differ only in the client type they set on it, "cus" or "ven".
     */
    public static Client parseCustomer(JSONObject response) throws Exception {
        Client customer = JSON.parseObject(response.getString("data"), Client.class);
        customer.setClientType("cus");
        return customer;
    }

    public static Client parseVendor(JSONObject response) throws Exception {
        Client vendor = JSON.parseObject(response.getString("data"), Client.class);
        vendor.setClientType("ven");

        return vendor;
    }

    /**
     * Runs inside the map step, before the result reaches onClientSaved, so the client field is
     * already replaced when the view is told the load succeeded.
     */
    private Boolean updateClient(Client customer) throws Exception {
        this.client = customer;

        return Boolean.TRUE;
    }

    private void onClientSaved(Boolean b) throws Exception {
        view.hideProgress();
        view.showResult(true, "");
    }

    /**
     * Re-parses the response from its JSON text, reads the "data" array as ModuleSetting objects
     * and returns the first one; an empty list yields null.
     */
    public static ModuleSetting parseModuleSetting(JSONObject response) throws Exception {
        JSONObject object = JSON.parseObject(response.toJSONString());
        String dataJSON = object.getJSONArray("data").toString();
        List<ModuleSetting> list = JSON.parseArray(dataJSON, ModuleSetting.class);
        if (!CollectionUtils.isEmpty(list)) return list.get(0);
        return null;
    }

    /**
     * Example: an access message of "No permission" becomes an RxApiException with code 400 and
     * that text; a null or empty message passes and returns TRUE.
     */
    public static Boolean checkAccess(ModuleSetting setting) throws Exception {
        if (!TextUtils.isEmpty(setting.getAccessMessage())) {
            throw new RxApiException(400, setting.getAccessMessage());
        }
        return Boolean.TRUE;
    }

    /**
     * Loads with a one-element list holding the client's own beId, the same entity whose access
     * was just checked.
     */
    private void onAccessChecked(Boolean b) throws Exception {
        loadClient(Collections.singletonList(client.getBeId()));
    }

    @SuppressLint("checkResult")
    public final void loadClient(List<Long> beIds) {
        Observable<Client> observable;
        // Any module node other than CUSTOMER, not only VENDOR, takes the vendor endpoint; both
        // requests pass the client's id.
        if (getModuleNode() == ModuleNode.CUSTOMER) {
            observable = SettingsApi.getCustomerList(beIds, client.getId())
                    .map(ClientInfoPresenter::parseCustomer);
        } else {
            observable = SettingsApi.getVendorList(beIds, client.getId())
                    .map(ClientInfoPresenter::parseVendor);
        }

        observable.map(this::updateClient)
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(this::onClientSaved, new ErrorConsumer() {
            @Override
            public void accept(Throwable throwable) {
                view.showResult(false, throwable.getMessage());
            }
        });
    }

    @Override
    public void restore(Bundle savedInstanceState) {
    }

    @Override
    public Client getClient() {
        return client;
    }

    /**
     * Customers get AR balance and total income only when the client has accounting enabled, then
     * sales quotation and sales order; vendors get AP balance and total expenditure under the same
     * condition, then purchase order; any other node gets an empty list.
     */
    @Override
    public List<ClientFeature> getFeatures() {
        List<ClientFeature> list = new ArrayList<>();
        if (getModuleNode() == ModuleNode.CUSTOMER) {
            if (isAcEnabled()) {
                list.add(ClientFeature.AR_BALANCE);
                list.add(ClientFeature.TOTAL_INCOME);
            }
            list.add(ClientFeature.SALES_QUOTATION);
            list.add(ClientFeature.SALES_ORDER);
        } else if (getModuleNode() == ModuleNode.VENDOR) {
            if (isAcEnabled()) {
                list.add(ClientFeature.AP_BALANCE);
                list.add(ClientFeature.TOTAL_EXPENDITURE);
            }
            list.add(ClientFeature.PURCHASE_ORDER);
        }
        return list;
    }

    /**
     * Builds the description followed by the code in parentheses, with null parts becoming empty:
     * desc "Acme" and code "C01" give "Acme(C01)".
     */
    @Override
    public String getTitle() {
        String code = client.getCode() != null ? client.getCode() : "";
        String desc = client.getDesc() != null ? client.getDesc() : "";
        SpannableString spannableString = new SpannableString("(" + code + ")");
        spannableString.setSpan(new RelativeSizeSpan(0.75f), 0, code.length(), 0);
        return TextUtils.concat(desc, spannableString).toString();
    }

    @Override
    public String getName() {
        return client.getBeDesc() != null ? client.getBeDesc() : "";
    }

    /**
     * Packs the client's beId, beCode and beDesc into a Parcelable through the state provider held
     * by the ApiVersionChecker singleton.
     */
    @Override
    public Parcelable getState() {
        return ApiVersionChecker.getInstance().getStateProvider().createState(client.getBeId(), client.getBeCode(), client.getBeDesc());
    }

    @Override
    public boolean isAcEnabled() {
        return client.isAcEnabled();
    }

    @Override
    public ModuleNode getModuleNode() {
        return getModuleProvider().getModuleNode();
    }

    /**
     * Joins the non-empty address lines with newlines, adding a separator only when the result
     * already has text: ad1 "1 Main St", ad2 empty, ad3 "Town", ad4 null give "1 Main St\nTown";
     * all empty gives "".
     */
    @Override
    public String getAddress() {
        String address1ValueV = client.getAd1();
        String address2ValueV = client.getAd2();
        String address3ValueV = client.getAd3();
        String address4ValueV = client.getAd4();
        String address = "";
        if (!TextUtils.isEmpty(address1ValueV))
            address = address + (TextUtils.isEmpty(address) ? "" : "\n") + address1ValueV;
        if (!TextUtils.isEmpty(address2ValueV))
            address = address + (TextUtils.isEmpty(address) ? "" : "\n") + address2ValueV;
        if (!TextUtils.isEmpty(address3ValueV))
            address = address + (TextUtils.isEmpty(address) ? "" : "\n") + address3ValueV;
        if (!TextUtils.isEmpty(address4ValueV))
            address = address + (TextUtils.isEmpty(address) ? "" : "\n") + address4ValueV;

        return address;
    }

    @Override
    public String getTel() {
        return client.getTel() != null ? client.getTel() : "";
    }

    @Override
    public String getWebSite() {
        return client.getWebSite() != null ? client.getWebSite() : "";
    }

    @Override
    public List<Client.Man> getManList() {
        return client.getManList();
    }

    /**
     * The amount texts share one shape: currency symbol, a space, the amount formatted with the
     * decimal places the provider gives for the client's beId, then growth against the previous
     * period in parentheses; getTotalBalanceText omits the growth.
     */
    @Override
    public String getCurMonthAmount() {
        return getCurrencySymbol() + " " + FieldFormatter.format(client.getAmtCurMonth(), getModuleProvider().getDecimalPlaces(client.getBeId()))
                + "(" + formatGrowth(client.getAmtCurMonth(), client.getAmtLastMonth()) + ")";
    }

    @Override
    public String getInvoiceCurMonthText() {
        return getCurrencySymbol() + " " + FieldFormatter.format(client.getInvoiceCurMonth(), getModuleProvider().getDecimalPlaces(client.getBeId()))
                + "(" + formatGrowth(client.getInvoiceCurMonth(), client.getInvoiceLastMonth()) + ")";
    }

    @Override
    public String getTotalBalanceText() {
        return getCurrencySymbol() + " " + FieldFormatter.format(client.getTotalBal(), getModuleProvider().getDecimalPlaces(client.getBeId()));
    }

    @Override
    public String getAmtCurYearText() {
        return getCurrencySymbol() + " " + FieldFormatter.format(client.getAmtCurYear(), getModuleProvider().getDecimalPlaces(client.getBeId()))
                + "(" + formatGrowth(client.getAmtCurYear(), client.getAmtLastYear()) + ")";
    }

    @Override
    public String getInvoiceCurYearText() {
        return getCurrencySymbol() + " " + FieldFormatter.format(client.getInvoiceCurYear(), getModuleProvider().getDecimalPlaces(client.getBeId()))
                + "(" + formatGrowth(client.getInvoiceCurYear(), client.getInvoiceLastYear()) + ")";
    }

    /**
     * A null currency symbol becomes "", so the amount texts then start with a space.
     */
    public final String getCurrencySymbol() {
        return client.getCurSym() != null ? client.getCurSym() : "";
    }

    /**
     * Percentage change from amountLast to amountCurrent, formatted to 2 decimal places with a "%"
     * suffix: current 150 and last 120 give 30 / 120 * 100 = 25, and current 80 against 100 gives
     * -20.
     */
    public final String formatGrowth(double amountCurrent, double amountLast) {
        // A previous amount of exactly 0 gives "N/A" instead of dividing by zero.
        if (amountLast == 0) {
            return "N/A";
        } else {
            return FieldFormatter.format((amountCurrent - amountLast) / amountLast * 100, 2) + "%";
        }
    }

    /**
     * Looked up from the view on every call, so the view must be set and able to supply a
     * ModuleProvider before load or any formatted getter runs.
     */
    public final ModuleProvider getModuleProvider() {
        return view.getService(ModuleProvider.class);
    }
}
