/*
 * Base for order screens: subclasses supply the layout, views, tabs and presenter, and this class
 * runs the shared flow. Once the view exists it builds views and tabs, then loads the settings of
 * the first cached business entity. On success it starts a new order in edit mode and reloads the
 * view. Lookup, entity, template and filter results arrive over EventBus only while the screen is
 * started. Lookup and entity events are acted on only when their request code equals this
 * fragment's hashCode. Tab fragments share state through getModule, which keeps one instance per
 * class.
 */
package com.zaldator.m18erptrdg.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18base.model.erp.ModuleSetting;
import com.zaldator.m18core.bean.BusinessEntity;
import com.zaldator.m18mobile.AppCache;
import com.zaldator.m18mobile.BaseLookup;
import com.zaldator.m18mobile.BaseOrderPresenter;
import com.zaldator.m18mobile.BasePresenter;
import com.zaldator.m18mobile.EntityEvent;
import com.zaldator.m18mobile.ErrorConsumer;
import com.zaldator.m18mobile.FilterConfig;
import com.zaldator.m18mobile.FilterEvent;
import com.zaldator.m18mobile.LifecycleBinder2;
import com.zaldator.m18mobile.LookupSelectedEvent;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18mobile.SalesOrderFooterContract;
import com.zaldator.m18mobile.SalesOrderFooterView;
import com.zaldator.m18mobile.SchedulerProvider3;
import com.zaldator.m18mobile.SettingsApi;
import com.zaldator.m18mobile.TemplateSearchLookup;
import com.zaldator.m18mobile.TemplateSelectedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.ButterKnife;

/**
 * The screen of an order: it binds its layout, keeps the order's edit state (getModule), loads
 * its business entity's settings, starts a new order and hands the picked lookup rows to its
 * presenter.
 */
public abstract class TransactionFragment extends Fragment implements SalesOrderFooterView {
  /** The screen whose state the tabs share. */
  public TransactionFragment moduleContext = this;
  /**
   * Set in onAttach; null before the fragment is attached.
   */
  public Context context;
  /**
   * Filled lazily by getModule and lives as long as this fragment; it is a plain HashMap with no
   * synchronization.
   */
  private final Map<Class<?>, Object> modules = new HashMap<>();
  /**
   * Non-null exactly while a loading dialog is showing.
   */
  private Dialog loading;
  /** Made on the main thread, as the lifecycle wants; streams on other threads bind to it too. */
  private LifecycleBinder2 binder;

  public abstract int getLayoutId();

  public abstract void initView();

  public abstract void initTabs();

  public abstract SalesOrderFooterContract getPresenter();

  public abstract void refreshOtherInfo();

  public abstract void showMessageDialog(String title, String message);

  public abstract void showChangeTemplateDialog(TemplateSelectedEvent event);

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    this.context = context;
    // Made on attach, so the binder exists before onViewCreated calls loadSetting, which binds its
    // request to it.
    binder = LifecycleBinder2.from(this);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(getLayoutId(), container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    initView();
    initTabs();
    List<BusinessEntity> entities = AppCache.INSTANCE.getBusinessEntities();
    // With no cached entities, beId 0 is used; otherwise the first entity in the cache wins.
    loadSetting(entities.isEmpty() ? 0 : entities.get(0).getId());
  }

  /** The business entity's settings, then a new order under them. */
  @android.annotation.SuppressLint("CheckResult")
  public void loadSetting(long beId) {
    BaseOrderPresenter<?> model = getPresenter().getModel();
    // beId is set before the request, so the model holds the new id even if the request fails.
    model.beId = beId;
    // Binding to the lifecycle drops the result once the screen is gone; the scheduler transform
    // chooses the threads for work and callback.
    SettingsApi.getTransactionSetting(((BasePresenter) getPresenter()).getModuleName(), beId)
        .compose(binder.bindToLifecycle())
        .compose(SchedulerProvider3.applySchedulers())
        .subscribe(setting -> {
          model.appSetting = setting.toJavaObject(ModuleSetting.class);
          // Footers are always parsed. Remarks are parsed only when the key is present, so a
          // setting without them leaves the model's earlier remarkSettings in place.
          model.setupFooters(JSON.parseArray(setting.getString("footers"), AppSettingFooter.class));
          if (setting.containsKey("remarks")) {
            model.remarkSettings = JSON.parseArray(setting.getString("remarks"), AppSettingFooter.class);
          }
          // The order matters: the new order must exist before the default template is applied to
          // it, and edit mode is set before the view reloads.
          getPresenter().createNewOrder();
          getPresenter().applyDefaultTemplate();
          showEditMode();
          reloadView();
        }, new ErrorConsumer() {
          @Override
          public void onError(Throwable throwable) {
            showError(throwable.getMessage());
          }
        });
  }

  @Override
  public void onStart() {
    super.onStart();
    // Registered only between onStart and onStop, so events posted while the screen is stopped are
    // not received.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    EventBus.getDefault().unregister(this);
    super.onStop();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLookupSelected(LookupSelectedEvent event) {
    // Every screen on the bus receives these events; the request code keeps only the lookups this
    // screen opened.
    if (event.getRequestCode() != hashCode()) {
      return;
    }
    getPresenter().onLookupChanged(event);
  }

  /** Another business entity, picked in BeSearchFragment: its settings and a new order. */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEntitySelected(EntityEvent event) {
    if (event.getRequestCode() == hashCode()) {
      loadSetting(event.getEntity().getId());
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onTemplateSelected(TemplateSelectedEvent event) {
    // With no lines yet, the template is applied at once; otherwise the subclass's dialog decides.
    // Unlike lookups, this event is not checked against a request code.
    if (getPresenter().getModel().getFooters().isEmpty()) {
      getPresenter().onContactSelected(event);
    } else {
      showChangeTemplateDialog(event);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFilterSelected(FilterEvent event) {
    getPresenter().onMultiLookup(event);
  }

  public String getModuleName() {
    // Gives an empty string when there are no arguments or no moduleName.
    return getArguments() == null ? "" : getArguments().getString("moduleName", "");
  }

  /** The screen's shared state of that type, made on first use. */
  @SuppressWarnings("unchecked")
  public <T> T getModule(Class<T> type) {
    // For example, the first getModule(SalesOrderEditHelper.class) creates and stores a helper,
    // and every later call, from any tab, returns that same helper.
    Object module = modules.get(type);
    if (module == null) {
      try {
        // The type needs an accessible no-argument constructor; a failure here surfaces as
        // IllegalStateException.
        module = type.newInstance();
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
      modules.put(type, module);
    }
    return (T) module;
  }

  public void goBack() {
    requireActivity().finish();
  }

  public void openTransactionSearch() {
    getPresenter().openCodeLookup();
  }

  public void saveAs() {
    getPresenter().saveAs();
  }

  public void delete() {
    getPresenter().delete();
  }

  public void showReadOnlyMode() {
    getPresenter().getModel().editMode = false;
  }

  public void showEditMode() {
    getPresenter().getModel().editMode = true;
  }

  /** Called once the screen shows the order again. */
  public void onViewRefreshed() {
  }

  @Override
  public void openLookup(Object lookup) {
    if (lookup instanceof FilterConfig) {
      ((FilterConfig) lookup).open(requireActivity(), hashCode());
    } else if (lookup instanceof TemplateSearchLookup) {
      ((TemplateSearchLookup) lookup).open(requireActivity());
    } else if (lookup instanceof BaseLookup) {
      // a list screen over this one; back shows this one again
      ((BaseLookup<?>) lookup).setRequestCode(hashCode());
      // The lookup's fragment is given this screen's container id and tag, so it can place itself
      // where this screen sits.
      M18FragmentBase fragment = ((BaseLookup<?>) lookup).createFragment();
      fragment.setContainerId(getId());
      fragment.setFragmentTag(getTag());
      // This screen is hidden rather than removed, so its views and state stay in place under the
      // lookup. commitAllowingStateLoss lets the change go through even after state is saved.
      getParentFragmentManager().beginTransaction().hide(this).add(getId(), fragment, fragment.getClass().getName())
          .commitAllowingStateLoss();
    }
  }

  @Override
  public void refreshFooters() {
    refreshAll();
  }

  @Override
  public void refreshTotal() {
    refreshAmount();
  }

  @Override
  public void onCustomerInfoLoaded(boolean success, String message) {
    if (!success) {
      showError(message);
    }
  }

  @Override
  public LifecycleBinder2 lifecycleProvider() {
    return binder;
  }

  @Override
  public void showLoading() {
    // A call while the dialog is already showing does nothing; calls don't nest, so a single
    // hideLoading closes it.
    if (loading == null) {
      loading = new AlertDialog.Builder(requireActivity()).setMessage(com.zaldator.m18erptrdg.R.string.m18erptrdg_loading)
          .setCancelable(false).show();
    }
  }

  @Override
  public void hideLoading() {
    if (loading != null) {
      loading.dismiss();
      loading = null;
    }
  }

  @Override
  public void showError(String message) {
    // Errors appear through the subclass's message dialog with an empty title.
    showMessageDialog("", message);
  }
}
