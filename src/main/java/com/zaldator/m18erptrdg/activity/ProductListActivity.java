/*
 * Lists products for one ERP module through ProductListPresenterImpl, with the activity acting as
 * the presenter's view and as its module-setting holder. initData hands the saved state to the
 * presenter and asks for access. showAccessResult either shows the refusal text or starts the
 * first refresh, so no products load before access is granted. The search and sort buttons change
 * the presenter's criteria and then refresh, and the more button asks for the next page. The
 * presenter answers through finishRefresh, finishLoadMore or showEmpty, and each rebuilds the rows
 * from presenter.getProducts().
 */
package com.zaldator.m18erptrdg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18base.model.erp.ModuleSetting;
import com.zaldator.m18erpcore.model.product.Product;
import com.zaldator.m18erptrdg.R;
import com.zaldator.m18mobile.AmountFormatter;
import com.zaldator.m18mobile.LifecycleBinder2;
import com.zaldator.m18mobile.ModuleSettingService;
import com.zaldator.m18mobile.ProductListPresenterImpl;
import com.zaldator.m18mobile.ProductListView;

import java.util.List;

/** The products from the ERP menu: search, sort by price, 20 a page, once access is checked. */
@Route(path = "/m18erptrdg/ProductListActivity")
public class ProductListActivity extends M18Activity implements ProductListView, ModuleSettingService {
  public final ProductListPresenterImpl presenter = new ProductListPresenterImpl(this);
  private final LifecycleBinder2 binder = LifecycleBinder2.from(this);
  private List<ModuleSetting> settings;

  @Override
  public int onBindLayoutID() {
    return R.layout.m18erptrdg_activity_product_list;
  }

  @Override
  public void initView() {
    ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("moduleName"));
    findViewById(R.id.btn_search).setOnClickListener(v -> {
      // The keyword is read from the box only when the button is pressed, so typing alone starts
      // no search.
      presenter.setKeywords(((EditText) findViewById(R.id.et_search)).getText().toString());
      presenter.refresh();
    });
    findViewById(R.id.btn_sort).setOnClickListener(v -> {
      // The sort key is always "price", so pressing the button again only refreshes with the same
      // order.
      presenter.setSortBy("price");
      presenter.refresh();
    });
    findViewById(R.id.btn_more).setOnClickListener(v -> presenter.loadNextPage());
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    presenter.onCreate(savedInstanceState);
    // Access is asked only after the presenter has its saved state, and the list is first loaded
    // from showAccessResult, not here.
    presenter.requestAccess();
  }

  @Override
  public void bindConfig() {
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T getComponent(Class<T> type) {
    // Every requested type gets this same activity through an unchecked cast, so it only works for
    // types the activity implements, such as ProductListView or ModuleSettingService.
    return (T) this;
  }

  @Override
  public LifecycleBinder2 getLifecycleProvider() {
    return binder;
  }

  @Override
  public long getModuleId() {
    // Gives 0 until settings arrive or when the list is empty, and otherwise the first entry's
    // module id; any later entries are not read.
    return settings == null || settings.isEmpty() ? 0 : settings.get(0).getModuleId();
  }

  @Override
  public void setModuleSettings(List<ModuleSetting> settings) {
    this.settings = settings;
  }

  @Override
  public void showAccessResult(boolean enabled, String message) {
    // A granted access passes an empty string, which hides the message view in showMessage.
    showMessage(enabled ? "" : message);
    if (enabled) {
      presenter.refresh();
    }
  }

  @Override
  public void showError(String message) {
    showMessage(message);
  }

  private void showMessage(String message) {
    TextView text = findViewById(R.id.tv_message);
    text.setText(message);
    // The message must not be null, because isEmpty is called on it; an empty text hides the view.
    text.setVisibility(message.isEmpty() ? View.GONE : View.VISIBLE);
  }

  private void showProducts(boolean more) {
    LinearLayout list = findViewById(R.id.ll_products);
    // The rows are rebuilt from the presenter's whole list each time, so after a next page the
    // earlier products are drawn again together with the new ones.
    list.removeAllViews();
    for (Product product : presenter.getProducts()) {
      TextView row = new TextView(this);
      // The price is always formatted with 2 decimal places here.
      row.setText(product.getCode() + " " + product.getDesc() + "  " + AmountFormatter.formatRate(product.getPrice(), 2));
      list.addView(row);
    }
    findViewById(R.id.btn_more).setVisibility(more ? View.VISIBLE : View.GONE);
    // Clears any earlier error or empty text once products are shown.
    showMessage("");
  }

  @Override
  public void finishRefresh(boolean hasMore) {
    showProducts(hasMore);
  }

  @Override
  public void finishLoadMore(boolean noMore) {
    // The flag is inverted here, unlike finishRefresh: noMore true gives more false, which hides
    // the more button.
    showProducts(!noMore);
  }

  @Override
  public void showEmpty() {
    ((LinearLayout) findViewById(R.id.ll_products)).removeAllViews();
    findViewById(R.id.btn_more).setVisibility(View.GONE);
    // The list is cleared and the more button hidden, so only the empty text remains.
    showMessage(getString(R.string.m18erptrdg_empty));
  }
}
