/*
 * Lookup source for picking a location for a business entity. Set the entity first so that its id
 * becomes the lookup's be id; a chosen result is then broadcast on the default EventBus.
 */
package com.zaldator.m18mobile;

import androidx.annotation.NonNull;

import org.greenrobot.eventbus.EventBus;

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
    // Subscribers receive the inherited key, the current entity (null if setEntity was never
    // called) and the selected item.
    EventBus.getDefault().post(new LocationSelectedEvent(key, entity, selectedItem));
  }

  public void setEntity(@NonNull BusinessEntity entity) {
    this.entity = entity;
    setBeId(entity.getId());
  }

  public void setFilter(M18FragmentBase filter) {
    this.filter = filter;
  }
}
