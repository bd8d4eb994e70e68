/*
 * Searches products for a WMS lookup and turns the results into lookup hits. When the parent's
 * useFieldDesc flag is set, query sends the business entity and the keyword as a quick search to
 * the "pro" request and reads the values array of the reply. Otherwise it defers to the parent's
 * query. search wraps query and labels each hit with its description.
 */
package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18base.model.LookupSearch;
import com.zaldator.m18erptrdg.bean.wms.WmsLookupResult;
import com.zaldator.m18erptrdg.bean.wms.WmsProLookupResult;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/** The product lookup of a group's barcode field: products whose code, name or barcode holds the text. */
public class WmsProLookupSource extends WmsLookupDataSource {
    public String title;

    public WmsProLookupSource(String label, String field, String lookupType, long formatId) {
        // Always registers the lookup type "pro" with the parent, whatever type is passed in.
        super(label, field, "pro", formatId);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public Observable<List<WmsLookupResult>> query(String keyword, int page) {
        if (!useFieldDesc) return super.query(keyword, page);
        // A null keyword is sent as an empty search string, and the keyword is URL-encoded before
        // it joins the query.
        String query = "beId=" + beId + "&quickSearchStr=" + ResponseBodies.encode(keyword == null ? "" : keyword);
        return HttpRequest.request("pro", query).map(WmsProLookupSource::parse);
    }

    private static List<WmsLookupResult> parse(JSONObject response) {
        // Each element of "values" becomes a WmsProLookupResult, copied into a list of the parent
        // result type.
        return new ArrayList<>(response.getJSONArray("values").toJavaList(WmsProLookupResult.class));
    }

    /** The products as lookup hits, each shown by its description. */
    public Observable<List<LookupSearch>> search(String keyword, Integer page) {
        // A null page is treated as page 0.
        return query(keyword, page == null ? 0 : page).map(results -> {
            List<LookupSearch> hits = new ArrayList<>();
            for (WmsLookupResult result : results) hits.add(new LookupSearch(result.getStDesc(), result));
            return hits;
        });
    }
}
