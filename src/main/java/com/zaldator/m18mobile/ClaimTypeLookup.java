/*
 * Pages the server's claimtype list by quick-search text and posts the picked type on the EventBus
 * under this lookup's key. loadPage turns a 1-based page index into an inclusive row range.
 * parseClaimTypes maps the reply's values through its field descriptions into ClaimType objects.
 * createFragment wires a ClaimLookupFragment to a SearchPresenter over this lookup.
 */
package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.zaldator.m18base.model.searchbean.base.SearchBean;
import com.zaldator.m18claimessp.fragment.ClaimLookupFragment;
import com.zaldator.m18claimessp.model.ClaimType;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import org.greenrobot.eventbus.EventBus;

/** The claim type lookup ("claimtype"), 20 rows a page, as the currency lookup pages. */
public class ClaimTypeLookup extends BaseLookup<ClaimType> {

  public ClaimTypeLookup(String key) {
    super(key);
  }

  @Override public Observable<List<ClaimType>> loadPage(String newText, int index) {
    // Index 1 asks for rows 1 to 20, and index 3 asks for rows 41 to 60.
    return HttpRequest.request("claimtype", "quickSearchStr=" + ResponseBodies.encode(newText) +
        "&lookupField=true" +
        "&startRow=" + ((index - 1) * 20 + 1) +
        "&endRow=" + (index * 20)).map(this::parseClaimTypes);
  }

  @Override public boolean isFullPage(int size) {
    // Only a page of exactly 20 rows suggests another page may follow; 19 or fewer ends paging.
    return size == 20;
  }

  @Override public void onItemSelected(ClaimType bean) {
    EventBus.getDefault().post(new ClaimTypeEvent(key, bean));
  }

  private List<ClaimType> parseClaimTypes(JSONObject response) {
    // Feature.OrderedField and LinkedHashMap keep the reply's key order, and the field
    // descriptions are read into a LinkedHashMap for the same reason.
    Map map = JSON.parseObject(response.toJSONString(), LinkedHashMap.class, Feature.OrderedField);
    Map<String, String> fieldDesc = JSON.parseObject(JSON.toJSONString(map.get("formatFieldDesc")), new TypeReference<LinkedHashMap<String, String>>() {
    });
    return SearchBean.parseArray((JSONArray) map.get("values"), fieldDesc, ClaimType.class);
  }

  @Override public M18FragmentBase createFragment() {
    ClaimLookupFragment<ClaimType> fragment = new ClaimLookupFragment<>();
    fragment.setPresenter(new SearchPresenter<>(fragment, this));
    return fragment;
  }
}
