/*
 * Backs a paged currency lookup. loadPage requests 20-row pages from the "cur" endpoint and parses
 * them into Currency beans, and isFullPage compares a page's size with that page length. A
 * selected currency is posted on the EventBus with this lookup's key. createFragment builds the
 * screen and ties it to a SearchPresenter around this provider.
 */
package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.zaldator.m18base.model.searchbean.base.SearchBean;
import com.zaldator.m18claimessp.fragment.ClaimLookupFragment;
import com.zaldator.m18claimessp.model.Currency;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import org.greenrobot.eventbus.EventBus;

public class CurrencySearchProvider extends BaseLookup<Currency> {

  public CurrencySearchProvider(String key) {
    super(key);
  }

  @Override public Observable<List<Currency>> loadPage(String newText, int index) {
    // Pages are 1-based: index 1 asks for rows 1 to 20, and index 3 asks for rows 41 to 60. The
    // search text is encoded before it goes into the query string.
    return HttpRequest.request("cur", "quickSearchStr=" + ResponseBodies.encode(newText) +
        "&lookupField=true" +
        "&resultFields=sym" +
        "&startRow=" + ((index - 1) * 20 + 1) +
        "&endRow=" + (index * 20)).map(this::parseCurrencies);
  }

  @Override public boolean isFullPage(int size) {
    return size == 20;
  }

  @Override public void onItemSelected(Currency bean) {
    EventBus.getDefault().post(new CurrencyEvent(key, bean));
  }

  private List parseCurrencies(JSONObject response) throws Exception {
    // The response is reparsed with OrderedField into a LinkedHashMap so that the key order from
    // the response survives.
    Map map = JSON.parseObject(response.toJSONString(), LinkedHashMap.class, Feature.OrderedField);
    JSONArray values = (JSONArray) map.get("values");
    Map<String, String> map2 = JSON.parseObject(JSON.toJSONString(map.get("formatFieldDesc")), new TypeReference<LinkedHashMap<String, String>>() {
    });
    return SearchBean.parseArray(values, map2, Currency.class);
  }

  @Override public M18FragmentBase createFragment() {
    ClaimLookupFragment<Currency> fragment = new ClaimLookupFragment<>();
    fragment.setPresenter(new SearchPresenter<>(fragment, this));
    return fragment;
  }
}
