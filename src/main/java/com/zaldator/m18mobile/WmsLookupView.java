/*
 * Contract that a warehouse lookup screen fulfils for its presenter: it extends LoadingView2 with
 * calls to clear and read the search, expose the warehouse, result and data models, validate
 * entities, results and states, show lookup, grouped and entity results or suggestions, refresh,
 * update state flags, location and results, and manage the filter panel. The interface fixes no
 * call order or threading.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.searchbean.single.LookupResult;
import com.zaldator.m18erptrdg.bean.BusinessEntity;
import com.zaldator.m18erptrdg.bean.State;
import com.zaldator.m18erptrdg.bean.wms.WmsGroup;
import com.zaldator.m18erptrdg.bean.wms.WmsLookupResult;

import java.util.List;

public interface WmsLookupView extends LoadingView2 {

  void clearSearch();

  void dismissDialog();

  void hideKeyboard();

  EntityPicker getWarehouseModel();
  void setAdapterModel(FormEvent formEvent);

  String getSearchKeyword();
  String getLocation();

  WmsLookupDataSource getResultModel();

  WmsLookupDataSource getDataModel();

  boolean isEditable();
  boolean isFilterEnabled();
  boolean isEntityValid(BusinessEntity entity);
  boolean isResultValid(WmsLookupResult result);
  boolean isStateAllowed(State state);

  void showSearchResult(DateSelectEvent dateSelectEvent);

  void showLookupResult(String key, LookupResult lookupResult);

  void showGroupedResult(String key, LookupResult lookupResult, List<WmsGroup> groups);

  void showGroupedLookup(String key, LookupResult lookupResult, List<WmsGroup> groups);
  
  void showEntityDetail(BusinessEntity entity);
  void showEntity(UnsupportedEvent unsupportedEvent);

  void showSuggestions(List<String> suggestions);

  void refreshView();
  void refreshList();
  void selectResult(WmsLookupResult result);

  void updateStateFlag(State state, boolean flag);
  /**
   * Takes the location and keyword together, the same pair that getLocation and getSearchKeyword
   * read.
   */
  void updateLocation(String loc, String keyword);
  void updateLookupResult(String key, LookupResult lookupResult);

  List<WmsGroup> getGroups();
  FilterConfig getFilterPanel();

  void resetFilter();

  boolean isAllUploaded();
}
