/*
 * Supplies pages of WMS lookup rows for a form selection and posts the picked row on EventBus.
 * query dispatches on useFieldDesc. queryPage builds a request string from beId, tarModule,
 * formatId, keyword, hId, conds and uniqueCodes, sends it to url and parses the reply on the main
 * thread. queryPageLegacy instead runs the offline search chosen by which ids are set and gives
 * every row one st_desc key description. Fields are read when a query is built, so setters must
 * run before the query they should affect.
 */
package com.zaldator.m18mobile;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.zaldator.m18base.model.LookupSearch;
import com.zaldator.m18base.model.searchbean.base.SearchBean;
import com.zaldator.m18erptrdg.bean.wms.WmsLookupResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;

public class WmsLookupDataSource extends BaseLookup<WmsLookupResult> {

    public String module;
    public String url;
    /**
     * Zero in beId or hId means unset: the offline queries pick a variant by testing both against
     * zero, and the request builders add beId only when positive and the hId condition only when
     * non-zero.
     */
    public long beId = 0, formatId;
    public long hId = 0;
    public String conds = null;
    public int pageSize = 20;
    public String tarModule;
    public String uniqueCodes = "";

    public WmsLookupDataSource(String selectionId, String module,
                               String url, long formatId) {
        super(selectionId);
        this.module = module;
        this.url = url;
        this.formatId = formatId;
    }

    /**
     * True only when exactly pageSize rows came back, so with the default 20 a page of 19 is not
     * full.
     */
    public boolean isFullPage(int currentSize) {
        return currentSize == pageSize;
    }

    /**
     * currentSize is passed on as the page number.
     */
    public Observable<List<WmsLookupResult>> query(
            String keyword, int currentSize) {
        return useFieldDesc ? this.queryPage(keyword, currentSize) :
                this.queryPageLegacy(keyword, currentSize);
    }

    public void postResult(WmsLookupResult result) {
        EventBus.getDefault().post(new FormEvent(key, module, result));
    }

    /**
     * Every result shares one key map that holds only st_desc, with key description display off,
     * before SearchBean.initSearchBeans runs; the same list is returned.
     */
    public static List prepareSearchBeans(List<WmsLookupResult> results) throws Exception {
        final LinkedHashMap<String, String> keyMap = new LinkedHashMap<>();
        keyMap.put("st_desc", "");

        for (WmsLookupResult result : results) {
            result.setShowKeyDesc(false);
            result.setKeyDescMap(keyMap);
        }

        SearchBean.initSearchBeans(results);
        return results;
    }

    // Picks the offline query by which of beId and hId are set
    private List queryByIds(final String keyword,
                            int startRow,
                            final Boolean success) throws Exception {
        // Neither id set gives a keyword-only search, beId alone gives searchLookupResults, hId
        // alone searches by location, and both set searches by warehouse.
        if (hId == 0)
            return beId == 0 ?
                    WmsOfflineHelper.searchLookupResultsByKeyword(url,
                            keyword, pageSize, startRow) :
                    WmsOfflineHelper.searchLookupResults(url,
                            beId, keyword, pageSize, startRow);
        return beId == 0 ?
                WmsOfflineHelper.searchLookupResultsByLocation(url,
                        keyword, hId, pageSize, startRow) :
                WmsOfflineHelper.searchLookupResultsByWarehouse(url,
                        beId, keyword, hId, pageSize, startRow);
    }

    public Observable<List<WmsLookupResult>>
    queryPageLegacy(final String keyword, int pageNo) {

        // This offset is zero-based, unlike queryPage: with pageSize 20, page 1 starts at row 0
        // and page 2 at row 20.
        final int startRow = (pageNo - 1) * pageSize;
        // The offline search runs inside map when subscribed, on the subscribing thread, since no
        // scheduler is set here.
        return Observable
                .just(true)
                .map(success ->
                        this.queryByIds(keyword, startRow, success))
                .map(WmsLookupDataSource::prepareSearchBeans);
    }

    public static List filterByBeId(long beId, List<WmsLookupResult> lookupResults)
            throws Exception {
        List lookupSearches = new ArrayList<>();
        for (WmsLookupResult result : lookupResults) {
            // Only rows whose beId equals the argument are kept, each paired with its st_desc text
            // as the label.
            if (beId == result.getBeId())
                lookupSearches.add(new LookupSearch(result.getStDesc(), result));
        }
        return lookupSearches;
    }

    private List<WmsLookupResult> parseResults(JSONObject jData) throws Exception {

        // Round-tripping through a LinkedHashMap with OrderedField keeps the server's field order,
        // and formatFieldDesc is also read into an ordered map before both go to
        // SearchBean.parseArray.
        final Map<String, Object> map = JSON.parseObject(jData.toJSONString(),
                LinkedHashMap.class, Feature.OrderedField);

        return SearchBean.parseArray((JSONArray) map.get("values"),
                JSON.parseObject(JSON.toJSONString(map.get("formatFieldDesc")),
                        new TypeReference<LinkedHashMap<String, String>>() {}),
                WmsLookupResult.class);

    }

    public static JSONObject passThroughJson(JSONObject j) throws Exception {
        return j;
    }

    public static JSONObject passThroughObject(JSONObject j) throws Exception {
        return j;
    }

    public final Observable<JSONObject> queryPageJson(final String keyword, int pageNo) {

        // One-based inclusive range: with pageSize 20, page 1 asks for rows 1 to 20 and page 3 for
        // rows 41 to 60.
        final int startRow = (pageNo - 1) * pageSize + 1;
        final int endRow = pageSize * pageNo;

        final StringBuilder stringBuilder = new StringBuilder();

        if (beId > 0)
            stringBuilder.append("beId=").append(beId);

        if (formatId > 0)
            stringBuilder.append("&formatId=").append(formatId);

        if (keyword != null)
            stringBuilder.append("&quickSearchStr=")
                    .append(ResponseBodies.encode(keyword));

        stringBuilder.append("&fieldDesc=true");
        stringBuilder.append("&lookupField=true");

        final StringBuilder cond = new StringBuilder();

        // The hId condition comes first and conds is joined to it with =and=, so hId 7 with conds
        // x gives hId=in=0,7=and=x; the conds parameter is sent even when empty.
        if (hId != 0) {
            // This local builder shadows the field, hence this.hId on the next line.
            final StringBuilder hId = new StringBuilder("hId=in=0,");
            cond.append(hId.append(this.hId));
        }
        if (!TextUtils.isEmpty(conds)) {
            cond.append(cond.length() > 0 ? "=and=" : "").append(conds);
        }

        stringBuilder.append("&conds=").append(cond);

        stringBuilder.append("&resultFields=").append("hId;beId;sourceTypeMess;tarModuleMess");

        stringBuilder.append("&startRow=").append(startRow)
                .append("&endRow=").append(endRow);

        // Results are delivered on the Android main thread, with the JSON passed through
        // unchanged.
        return HttpRequest.request(url, stringBuilder.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .map(j -> passThroughObject(j));
    }

    public final Observable<List<WmsLookupResult>>
    queryPage(final String keyword, int pageNo) {

        final int startRow = (pageNo - 1) * pageSize + 1;
        final int endRow = pageSize * pageNo;

        final StringBuilder stringBuilder = new StringBuilder();

        if (beId > 0)
            stringBuilder.append("beId=").append(beId);

        // tarModule, like uniqueCodes below, is sent only when non-empty, and only this builder
        // sends either.
        if (tarModule != null && !tarModule.isEmpty())
            stringBuilder.append("&tarModule=").append(tarModule);

        if (formatId > 0)
            stringBuilder.append("&formatId=").append(formatId);

        if (keyword != null)
            stringBuilder.append("&quickSearchStr=")
                    .append(ResponseBodies.encode(keyword));

        stringBuilder.append("&fieldDesc=true");
        stringBuilder.append("&lookupField=true");

        final StringBuilder cond = new StringBuilder();

        if (hId != 0) {
            final StringBuilder hId = new StringBuilder("hId=in=0,");
            cond.append(hId.append(this.hId));
        }
        if (!TextUtils.isEmpty(conds)) {
            cond.append(cond.length() > 0 ? "=and=" : "").append(conds);
        }

        stringBuilder.append("&conds=").append(cond);

        stringBuilder.append("&resultFields=").append("hId;beId;sourceTypeMess;tarModuleMess");

        // Page 0 omits the row range and so sends no startRow or endRow.
        if (pageNo != 0)
            stringBuilder.append("&startRow=").append(startRow)
                    .append("&endRow=").append(endRow);

        if (uniqueCodes != null && !uniqueCodes.isEmpty())
            stringBuilder.append("&uniqueCodes=").append(uniqueCodes);

        // The reply is parsed on the main thread by parseResults into WmsLookupResult rows.
        return HttpRequest.request(url, stringBuilder.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::parseResults);
    }

    public void setBeId(long beId) {
        this.beId = beId;
    }

    public void setConds(String condition) {
        this.conds = condition;
    }

    public void setHId(long hId) {
        this.hId = hId;
    }

    /**
     * True selects the server request in query and queryLookupSearch; false selects the offline
     * search.
     */
    public boolean useFieldDesc = true;

    public void setUseFieldDesc(boolean toggle) {
        this.useFieldDesc = toggle;
    }

    public boolean isUseFieldDesc() {
        return this.useFieldDesc;
    }

    public Observable<JSONObject> queryJsonObject(final String keyword,
                                                    int pageNo) {
        return this.queryPageJson(keyword, pageNo)
                .observeOn(AndroidSchedulers.mainThread())
                .map(j -> passThroughJson(j));
    }

    /**
     * The beId argument filters the returned rows and is separate from the beId field, which
     * shapes the request.
     */
    public Observable<List<LookupSearch>> queryLookupSearch(final String keyword,
                                                              int currentSize,
                                                              long beId) {
        final Observable<List<WmsLookupResult>> observable =
                useFieldDesc ? this.queryPage(keyword, currentSize) :
                        this.queryPageLegacy(keyword, currentSize);
        return observable.observeOn(AndroidSchedulers.mainThread())
                .map(results -> filterByBeId(beId, results));
    }

    public void setTarModule(String tarModule) {
        this.tarModule = tarModule;
    }

    public void setUniqueCodes(String uniqueCodes) {
        this.uniqueCodes = uniqueCodes;
    }

    /** The list screen of this lookup: the capture and group screens list the rows in a chooser instead. */
    @Override
    public M18FragmentBase createFragment() {
        return null;
    }

    /** A page of the lookup, for a list screen. */
    public Observable<List<WmsLookupResult>> loadPage(String keyword, int page) {
        return query(keyword, page);
    }

    /** The row picked in a list screen goes to the form. */
    public void onItemSelected(WmsLookupResult item) {
        postResult(item);
    }
}
