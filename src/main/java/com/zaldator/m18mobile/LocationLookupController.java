package com.zaldator.m18mobile;

import androidx.annotation.NonNull;

import com.zaldator.m18base.fragment.SearchFragment;
import com.zaldator.m18erptrdg.R;
import com.zaldator.m18erptrdg.bean.BusinessEntity;
import com.zaldator.m18erptrdg.bean.wms.WmsLookupResult;

public class LocationLookupController extends WmsLookupDataSource {

  public BusinessEntity entity;
  public M18FragmentBase filter = null;

  public LocationLookupController() {
    super(ResourceManager.getString(R.string.m18erptrdg_label_location), "wmsGroup.locId",
      "approvedLoc", 0L);
  }

  @Override
  public void postResult(WmsLookupResult selectedItem) {
    // entity is null here if setEntity was never called.
    KmEventBus.getInstance().post(new LocationSelectedEvent(requestTag, entity, selectedItem));
  }

  public void setEntity(@NonNull BusinessEntity entity) {
    this.entity = entity;
    // Also passes the entity id to setBeId, so both stay in step.
    setBeId(entity.getId());
  }

  public void setFilter(M18FragmentBase filter) {
    this.filter = filter;
  }

  @Override
  public SearchFragment<WmsLookupResult> createSearchFragment() {
      LocationSearchFragment fragment =  new LocationSearchFragment();
      fragment.setPresenter(new LookupPresenter<>(fragment, this));
      // filter is read when the fragment is created, so a later setFilter does not reach existing
      // fragments. It may be null.
      fragment.setFilter(filter);
      return fragment;
  }
}
