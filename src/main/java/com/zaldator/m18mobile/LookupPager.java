/*
 * Builds each page request from the stored form type, searchKey, start, end and params, plus the
 * key and page number passed in per call. It turns each reply's data rows into LookupResult beans,
 * guided by the reply's own field descriptions.
 */
package com.zaldator.m18mobile;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.zaldator.m18base.model.searchbean.base.SearchBean;
import com.zaldator.m18base.model.searchbean.single.LookupResult;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;

/**
 * Pages lookup results for one form type, 20 at a time, and publishes the ticked rows as a
 * FilterEvent tagged with keyword.
 */
public class LookupPager extends FragmentReplaceRequest<LookupResult> {

    @NonNull
    public String formType;
    public long start = 0;
    public long end = 0;
    @NonNull
    public String formCode;
    public List<LookupResult> results;
    public String searchKey;
    public Map<String, Object> params;

    public LookupPager(String searchKey, String keyword, @NonNull String formCode, @NonNull String formType, long start, long end, Map<String, Object> params ) {
        super(keyword);
        this.formCode = formCode;
        this.formType = formType;
        this.searchKey = searchKey;
        this.start = start;
        this.end = end;
        this.params = params;
    }

    @Override
    public Observable<List<LookupResult>> fetchPage(String key, int page) {
        // The null fills the slot after key. The final 20 is the page size and is kept equal to
        // the 20 in hasMorePages; otherwise paging would stop early or never stop.
        return WmsQueryApi.searchLookup(formType, searchKey, start, end, params, key, null, page, 20)
                .map(pageResult -> parseLookupPage(pageResult));
    }

    @Override
    public List<LookupResult> getResults() {
        return results;
    }

    @Override
    public void publishResults(final List<LookupResult> results) {
        EventBus.getDefault().post(new FilterEvent(keyword, results));
    }

    @Override
    public boolean hasMorePages(int perPageSize) {
        // Only a full page means more may follow: 20 rows gives true and 7 gives false. A last
        // page of exactly 20 still gives true, so one more fetch returns fewer rows and ends
        // paging.
        return perPageSize == 20;
    }

    private List<LookupResult> parseLookupPage(JSONObject pageResult) throws Exception {
        // The reply is serialized again and parsed with OrderedField into a LinkedHashMap so keys
        // keep the reply's order. formatFieldDesc is read the same way, so SearchBean.parseArray
        // sees the field descriptions in order.
        LinkedHashMap<String, Object> lookupJson = JSON.parseObject(pageResult.toJSONString(), LinkedHashMap.class, Feature.OrderedField);
        JSONArray data = (JSONArray) lookupJson.get("data");
        Map<String, String> map = JSON.parseObject(JSON.toJSONString(lookupJson.get("formatFieldDesc")), new TypeReference<LinkedHashMap<String, String>>() {
        });
        List<LookupResult> lookupResults = SearchBean.parseArray(data, map, LookupResult.class);
        return lookupResults;
    }

}
