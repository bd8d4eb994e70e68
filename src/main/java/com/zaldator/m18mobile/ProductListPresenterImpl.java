/*
 * Drives a paged product list and a module access check for its view. refresh and loadNextPage
 * query products by module id, keywords, today's date and sort order, for a page number held in
 * the shared filter. They then pass the parsed products to the view, treating 20 items as a full
 * page. The product list stays null until a successful refresh creates it, and loadNextPage
 * appends to that list, so a refresh must come first. requestAccess loads module settings, keeps
 * those without an access message, stores them in the setting service and reports either access
 * granted or the error message. Every request is bound to the view's lifecycle and scheduled
 * through SchedulerProvider3.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18base.model.ModuleNode;
import com.zaldator.m18base.model.erp.ModuleSetting;
import com.zaldator.m18erpcore.R;
import com.zaldator.m18erpcore.model.filter.ProductFilter;
import com.zaldator.m18erpcore.model.product.Product;
import com.zaldator.m18networks.networkSetting.model.RxApiException;

import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.List;

public class ProductListPresenterImpl implements ProductListPresenter {

    public ProductListView view;
    public ProductFilter filter = new ProductFilter();
    public List<Product> products;

    public ProductListPresenterImpl(ProductListView view) {
        this.view = view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    public final ModuleSettingService getSettingService() {
        return view.getComponent(ModuleSettingService.class);
    }

    @Override
    public String getKeywords() {
        return filter.getKeywords();
    }

    @Override
    public void setKeywords(String keywords) {
        filter.setKeywords(keywords);
    }

    @Override
    public List<Product> getProducts() {
        return products;
    }

    @Override
    public String getSortBy() {
        return filter.getSortBy();
    }

    @Override
    public void setSortBy(String sortBy) {
        filter.setSortBy(sortBy);
    }

    @Override
    @SuppressLint("checkResult")
    public void refresh() {
        // Refresh always restarts at page 1, so a later loadNextPage asks for page 2.
        filter.setPageNum(1);
        final String createdDate = DateFormatter.format(System.currentTimeMillis(), "yyyy-MM-dd");
        SettingsApi.queryProducts(getSettingService().getModuleId(), getKeywords(), createdDate, getSortBy(), filter.getPageNum(),true)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(this::onRefreshResult,
                        new ErrorConsumer() {
                            @Override
                            public void onError(Throwable throwable) {
                                view.showError(throwable.getMessage());
                            }
                        });
    }

    @Override
    @SuppressLint("checkResult")
    public void loadNextPage() {
        // The page is advanced before the request and rolled back if it fails, so each call
        // fetches the page after the last one loaded.
        filter.setPageNum(filter.getPageNum() + 1);
        final int requestedPage = filter.getPageNum();
        final String createdDate = DateFormatter.format(System.currentTimeMillis(), "yyyy-MM-dd");
        SettingsApi.queryProducts(getSettingService().getModuleId(), getKeywords(), createdDate, getSortBy(), filter.getPageNum(),true)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(this::onLoadMoreResult,
                        new ErrorConsumer() {
                            @Override
                            public void onError(Throwable throwable) {
                                // The rollback happens only if nothing has moved the page since
                                // this request. For example, if page 2 fails after a refresh has
                                // already reset the page to 1, the page stays at 1 instead of
                                // dropping to 0.
                                if (filter.getPageNum() == requestedPage) {
                                    filter.setPageNum(requestedPage - 1);
                                }
                                view.showError(throwable.getMessage());
                            }
                        });
    }

    private void onLoadMoreResult(JSONObject jsonObject) throws Exception {
        JSONObject data = JSON.parseObject(jsonObject.toJSONString());
        JSONArray array = data.getJSONArray("data");
        List<Product> list = JSON.parseArray(array.toJSONString(), Product.class);
        // An empty page ends loading more, and the list is left unchanged.
        if (CollectionUtils.isEmpty(list)) {
            view.finishLoadMore(true);
        } else {
            // This needs the list created by an earlier successful refresh.
            products.addAll(list);
            // A page shorter than 20 items means there is nothing more to load
            view.finishLoadMore(list.size() < 20);
        }
    }

    private void onRefreshResult(JSONObject jsonObject) throws Exception {
        JSONObject data = JSON.parseObject(jsonObject.toJSONString());
        JSONArray array = data.getJSONArray("data");
        // Replaces the whole list, which drops any pages loaded earlier.
        products = JSON.parseArray(array.toJSONString(), Product.class);
        if (CollectionUtils.isEmpty(products)) {
            view.showEmpty();
        } else {
            // Only a full page of 20 signals more may exist, so 20 items pass true and 13 pass
            // false.
            view.finishRefresh(products.size() == 20);
        }
    }

    @Override
    @SuppressLint("checkResult")
    public void requestAccess() {
        SettingsApi.queryModuleSettings(ModuleNodeHelper.getBaseKey(), ModuleNodeHelper.getNodeKey(ModuleNode.PRODUCT))
                .map(this::checkAccessRight)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(this::onAccessChecked,
                        new ErrorConsumer() {
                            @Override
                            public void onError(Throwable throwable) {
                                view.showAccessResult(false, throwable.getMessage());
                            }
                        });
    }

    /**
     * Runs inside the map step, so an exception thrown here reaches the error consumer and shows
     * access as denied with its message.
     */
    private Boolean checkAccessRight(JSONObject jsonObject) throws Exception {
        JSONObject data = JSON.parseObject(jsonObject.toJSONString());
        JSONArray array = data.getJSONArray("data");
        List<ModuleSetting> settings = JSON.parseArray(array.toString(), ModuleSetting.class);
        if (!CollectionUtils.isEmpty(settings)) {
            Iterator<ModuleSetting> iterator = settings.iterator();
            // Removes, in place, every setting whose access message is non-empty. For example, 3
            // settings with 2 messages leave 1, and access is granted.
            while (iterator.hasNext()) {
                ModuleSetting setting = iterator.next();
                if (!TextUtils.isEmpty(setting.getAccessMessage())) {
                    iterator.remove();
                }
            }
        }
        // The filtered list is stored even when it is empty, before the empty case is rejected.
        getSettingService().setModuleSettings(settings);
        if (CollectionUtils.isEmpty(settings)) {
            // An empty remaining list becomes a 400 error with the localized no-access text.
            throw new RxApiException(HttpURLConnection.HTTP_BAD_REQUEST,
                    view.getString(R.string.m18base_error_no_access_right));
        }
        return true;
    }

    private void onAccessChecked(Boolean hasAccess) throws Exception {
        // The map step only ever emits true, so the value is not inspected and access is reported
        // with an empty message.
        view.showAccessResult(true, "");
    }
}
