/*
 * Shows a customer's details after the user picks one from a lookup. On start, and on each title
 * tap, pickClient opens the lookup with this activity's hashCode as the request code. The result
 * arrives as an EventBus event, which onClientPicked turns into a Client handed to a new
 * ClientInfoPresenter; that presenter reports back through showResult. getModuleNode chooses
 * customer or vendor, so VendorInfoActivity reuses all of this unchanged.
 */
package com.zaldator.m18erptrdg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18base.model.ModuleNode;
import com.zaldator.m18base.model.erp.ModuleSetting;
import com.zaldator.m18core.bean.BusinessEntity;
import com.zaldator.m18erpcore.model.client.Client;
import com.zaldator.m18erptrdg.R;
import com.zaldator.m18mobile.AppCache;
import com.zaldator.m18mobile.ClientInfoPresenter;
import com.zaldator.m18mobile.ClientInfoView;
import com.zaldator.m18mobile.FilterConfig;
import com.zaldator.m18mobile.LookupSelectedEvent;
import com.zaldator.m18mobile.ModuleProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/** A customer's page from the ERP menu: the customer is picked first, then its info shows. */
@Route(path = "/m18erptrdg/CustomerInfoActivity")
public class CustomerInfoActivity extends M18Activity implements ClientInfoView, ModuleProvider {
  /**
   * Null until the first pick and replaced on every pick.
   */
  public ClientInfoPresenter presenter;

  @Override
  public int onBindLayoutID() {
    return R.layout.m18erptrdg_activity_client_info;
  }

  @Override
  public ModuleNode getModuleNode() {
    return ModuleNode.CUSTOMER;
  }

  @Override
  public void initView() {
    ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("moduleName"));
    // Tapping the title reopens the lookup so that another client can be picked.
    findViewById(R.id.tv_title).setOnClickListener(v -> pickClient());
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    // Registers before the first pickClient so the lookup's result has a subscriber; onDestroy
    // unregisters before the activity goes away.
    EventBus.getDefault().register(this);
    pickClient();
  }

  @Override
  public void bindConfig() {
  }

  @Override
  public void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  private void pickClient() {
    boolean customer = getModuleNode() == ModuleNode.CUSTOMER;
    // A customer page opens the lookup with the customer label, type "client" and subtype
    // "customer"; a vendor page uses the vendor label and "vendor".
    new FilterConfig(getString(customer ? R.string.m18erptrdg_label_customer : R.string.m18erptrdg_label_vendor),
        "client", customer ? "customer" : "vendor", 0L).open(this, hashCode());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onClientPicked(LookupSelectedEvent event) {
    // EventBus delivers each LookupSelectedEvent to every registered subscriber, so results
    // carrying another request code are ignored here.
    if (event.getRequestCode() != hashCode()) {
      return;
    }
    Client client = new Client();
    client.setId(event.getResult().getKeyId());
    // The map must hold a numeric beId. String.valueOf followed by parseLong turns either 12L or
    // "12" into 12, and anything non-numeric throws.
    client.setBeId(Long.parseLong(String.valueOf(event.getResult().getKeyValueMap().get("beId"))));
    presenter = new ClientInfoPresenter(this, client);
    presenter.load();
  }

  @Override
  public void showResult(boolean success, String message) {
    TextView messageView = findViewById(R.id.tv_message);
    messageView.setText(message);
    // The message and the info panel are shown exclusively: a failure shows only the message, a
    // success only the info.
    messageView.setVisibility(success ? View.GONE : View.VISIBLE);
    findViewById(R.id.ll_info).setVisibility(success ? View.VISIBLE : View.GONE);
    // The presenter's getters are read only on success, after a pick has created the presenter.
    if (success) {
      ((TextView) findViewById(R.id.tv_name)).setText(presenter.getTitle());
      ((TextView) findViewById(R.id.tv_address)).setText(presenter.getAddress());
      ((TextView) findViewById(R.id.tv_tel)).setText(getString(R.string.m18erptrdg_label_tel, presenter.getTel()));
      ((TextView) findViewById(R.id.tv_month)).setText(getString(R.string.m18erptrdg_label_month_amount,
          presenter.getCurMonthAmount()));
      ((TextView) findViewById(R.id.tv_year)).setText(getString(R.string.m18erptrdg_label_year_amount,
          presenter.getAmtCurYearText()));
      ((TextView) findViewById(R.id.tv_balance)).setText(getString(R.string.m18erptrdg_label_balance,
          presenter.getTotalBalanceText()));
    }
  }

  @Override
  public void hideProgress() {
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T getService(Class<T> type) {
    // Returns this for any requested type, so callers may ask only for interfaces this activity
    // implements, or the cast fails where the value is used.
    return (T) this;
  }

  /** No setting is kept between pages: each is asked of the server. */
  @Override
  public ModuleSetting getCachedClient(long beId) {
    return null;
  }

  @Override
  public List<Long> getDefaultBeIds() {
    // Collects the id of every business entity in AppCache, in cache order. An empty cache gives
    // an empty list.
    List<Long> ids = new ArrayList<>();
    for (BusinessEntity entity : AppCache.INSTANCE.getBusinessEntities()) {
      ids.add(entity.getId());
    }
    return ids;
  }

  @Override
  public int getDecimalPlaces(long beId) {
    // Two decimal places for every business entity, whatever beId is passed.
    return 2;
  }
}
