/*
 * Holds the capture screen's choices and scans in memory and reads the saved ones lazily. The
 * first getWmsGroups or getScannedCodes fills the groups and scanned codes from a file named by
 * mode and user. It fills the entity, format lookup, location and format only where they are still
 * null. persist writes all of them back, setMode drops the groups so the next read comes from the
 * new mode's file, and keepOffline saves lookup data for offline use. Product lookups and formats
 * are held in lists that this class only appends to.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18base.model.searchbean.single.LookupResult;
import com.zaldator.m18erptrdg.bean.BusinessEntity;
import com.zaldator.m18erptrdg.bean.wms.BarcodeFormat;
import com.zaldator.m18erptrdg.bean.wms.WmsGroup;
import com.zaldator.m18erptrdg.bean.wms.WmsLookupResult;
import com.zaldator.m18erptrdg.bean.wms.WmsProLookupResult;
import com.zaldator.m18erptrdg.bean.wms.WmsSetting;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * The WMS capture screen's state, shared by its parts: the business entity, barcode format and
 * location chosen, the server's WMS settings, and the scanned groups. persist keeps what the user
 * chose and scanned, per user and mode, so that a later visit finds it again.
 */
public class WmsConfigStore extends EmptyViewModel {
    /**
     * Part of the preferences file name, so each mode keeps its own saved groups.
     */
    private String mode = "smart";
    private boolean online = true;
    private boolean configReady;
    /**
     * Null means not read yet; getWmsGroups fills it.
     */
    private List<WmsGroup> wmsGroups;
    private BusinessEntity businessEntity;
    private WmsLookupResult formatLookup;
    private WmsLookupResult locationResult;
    private BarcodeFormat barcodeFormat;
    /**
     * putBarcodeFormat appends here without checking for duplicates; getBarcodeFormat returns the
     * first format with a matching id.
     */
    private final List<BarcodeFormat> formatList = new ArrayList<>();
    private List<WmsSetting> wmsSettings;
    private boolean skipUniqueCode;
    private boolean useLotno;
    private boolean wmsVersionAtLeast205065;
    private boolean wmsVersionAtLeast205068;
    private boolean wmsVersionAtLeast205076;
    private String tarModuleMess = "";
    private String tarModule;
    private long scanNum;
    /**
     * Null until setQtyDeci is called; getScale then gives 0.
     */
    private Integer qtyDeci;
    private int customRow;
    /**
     * True by default, so scans add codes until this is changed.
     */
    private boolean addMode = true;
    /**
     * Every use goes through getScannedCodes or persist, and both load the saved codes first, so
     * the saved object replaces this empty one before any use.
     */
    private JSONObject scannedCodes = new JSONObject();
    /**
     * Duplicates are kept, so the earliest match wins in lookups.
     */
    private final List<WmsProLookupResult> proLookupResults = new ArrayList<>();

    /** "smart" merges scans into groups by format; "basic" keeps them in the current group. */
    public void setMode(String mode) {
        this.mode = mode;
        // Only the groups and scanned codes are reloaded. The chosen entity, format and location
        // stay in memory, because the reload fills only null fields.
        wmsGroups = null;
    }

    public String getMode() {
        return mode;
    }

    public boolean isOnline() {
        return online;
    }

    /** Offline, lookups and formats come from what keepOffline kept; nothing is uploaded. */
    public void setOnline(boolean online) {
        this.online = online;
    }

    /**
     * Keeps the business entity's barcode formats, locations and products offline, for when the
     * server cannot be reached.
     */
    @SuppressLint("CheckResult")
    public void keepOffline(long beId) {
        // Starts three independent requests. Each type's lookup rows are saved under that type,
        // and only barcode format rows then go on to fetch their formats.
        for (String type : new String[]{"wmsbcfmt", "approvedLoc", "pro"}) {
            // The filter comes after saving, so location and product rows are saved and then
            // dropped.
            HttpRequest.request(type, "beId=" + beId)
                    .map(response -> response.getJSONArray("values").toJavaList(WmsLookupResult.class))
                    .doOnNext(rows -> WmsOfflineHelper.saveLookupResults(type, rows))
                    .filter(rows -> type.equals("wmsbcfmt"))
                    .flatMap(Observable::fromIterable)
                    .flatMap(row -> WmsQueryApi.fetchBarcodeFormats(row.getStId()))
                    .subscribe(formats -> {
                        // saveBarcodeFormats is called once for each format row fetched, with that
                        // row's prepared formats.
                        List<BarcodeFormat> list = JSON.parseArray(formats.toJSONString(), BarcodeFormat.class);
                        WmsBarcodeUtils.prepareAllFormats(list);
                        WmsOfflineHelper.saveBarcodeFormats(list);
                    }, unreachable -> {
                        // what was kept before stays
                    });
        }
    }

    public void setConfigReady(boolean configReady) {
        this.configReady = configReady;
    }

    public boolean isConfigReady() {
        return configReady;
    }

    private SharedPreferences preferences(Context context) {
        // Mode basic and user 7 give m18erptrdg_wms_basic_7, so each pair of user and mode has its
        // own file.
        return context.getSharedPreferences("m18erptrdg_wms_" + mode + "_" + EntityModule.getUserId(), Context.MODE_PRIVATE);
    }

    /** The groups, read back from what persist kept on first use. */
    public List<WmsGroup> getWmsGroups() {
        // Runs again only after setMode clears the list; later calls return the list already in
        // memory.
        if (wmsGroups == null) {
            SharedPreferences saved = preferences(ContextHolder.getInstance().getContext());
            // A missing entry reads as [] and gives an empty list; the groups are copied into a
            // new ArrayList that this store owns.
            wmsGroups = new ArrayList<>(JSON.parseArray(saved.getString("groups", "[]"), WmsGroup.class));
            scannedCodes = JSON.parseObject(saved.getString("scannedCodes", "{}"));
            // Saved values fill only fields that are still null, so a choice made in this session
            // before the first read wins over the saved one.
            if (businessEntity == null) {
                businessEntity = JSON.parseObject(saved.getString("businessEntity", null), BusinessEntity.class);
            }
            if (formatLookup == null) {
                formatLookup = JSON.parseObject(saved.getString("formatLookup", null), WmsLookupResult.class);
            }
            if (locationResult == null) {
                locationResult = JSON.parseObject(saved.getString("location", null), WmsLookupResult.class);
            }
            if (barcodeFormat == null) {
                barcodeFormat = JSON.parseObject(saved.getString("format", null), BarcodeFormat.class);
                if (barcodeFormat != null) {
                    WmsBarcodeUtils.setCurrentFormat(barcodeFormat);
                }
            }
        }
        return wmsGroups;
    }

    public void persist(Context context) {
        // Calling getWmsGroups first loads any unread saved state. Because the chained arguments
        // are evaluated in order, scannedCodes is already the loaded object when it is written, so
        // persisting before any read writes the saved data back unchanged.
        preferences(context).edit()
                .putString("groups", JSON.toJSONString(getWmsGroups()))
                .putString("scannedCodes", scannedCodes.toJSONString())
                .putString("businessEntity", JSON.toJSONString(businessEntity))
                .putString("formatLookup", JSON.toJSONString(formatLookup))
                .putString("location", JSON.toJSONString(locationResult))
                .putString("format", JSON.toJSONString(barcodeFormat))
                .apply();
    }

    public BusinessEntity getBusinessEntity() {
        return businessEntity;
    }

    public void setBusinessEntity(BusinessEntity businessEntity) {
        this.businessEntity = businessEntity;
    }

    public long getBeId() {
        // 0 stands for no entity chosen.
        return businessEntity == null ? 0 : businessEntity.getId();
    }

    public WmsLookupResult getFormatLookup() {
        return formatLookup;
    }

    public void setFormatLookup(WmsLookupResult formatLookup) {
        this.formatLookup = formatLookup;
    }

    public long getSelectedFormatId() {
        // Likewise 0 when no format lookup is chosen.
        return formatLookup == null ? 0 : formatLookup.getStId();
    }

    public LookupResult getLocationResult() {
        return locationResult;
    }

    public void setLocationResult(WmsLookupResult locationResult) {
        this.locationResult = locationResult;
    }

    public List<BarcodeFormat> getFormatList() {
        return formatList;
    }

    public void putBarcodeFormat(BarcodeFormat format) {
        formatList.add(format);
    }

    public void setBarcodeFormat(BarcodeFormat barcodeFormat) {
        this.barcodeFormat = barcodeFormat;
    }

    public BarcodeFormat getCurrentFormat() {
        return barcodeFormat;
    }

    public List<WmsSetting> getWmsSettings() {
        return wmsSettings;
    }

    public void setWmsSettings(List<WmsSetting> wmsSettings) {
        this.wmsSettings = wmsSettings;
    }

    public boolean isSkipUniqueCode() {
        return skipUniqueCode;
    }

    public void setSkipUniqueCode(boolean skipUniqueCode) {
        this.skipUniqueCode = skipUniqueCode;
    }

    public void setUseLotno(boolean useLotno) {
        this.useLotno = useLotno;
    }

    public boolean isUseLotno() {
        return useLotno;
    }

    public void setWmsVersionAtLeast205065(boolean atLeast) {
        wmsVersionAtLeast205065 = atLeast;
    }

    public void setWmsVersionAtLeast205068(boolean atLeast) {
        wmsVersionAtLeast205068 = atLeast;
    }

    public void setWmsVersionAtLeast205076(boolean atLeast) {
        wmsVersionAtLeast205076 = atLeast;
    }

    /** Servers from WMS 205065 take a QR row's unique codes with their quantities. */
    public boolean getUploadSetting() {
        return wmsVersionAtLeast205065;
    }

    /** Servers from WMS 205076 take every row's unique codes with their kind. */
    public boolean getUploadExtraSetting() {
        return wmsVersionAtLeast205076;
    }

    /** Servers from WMS 205068 tell a refused row's errors by row. */
    public boolean getResultSetting() {
        return wmsVersionAtLeast205068;
    }

    public String getTarModuleMess() {
        return tarModuleMess;
    }

    public void setTarModuleMess(String tarModuleMess) {
        this.tarModuleMess = tarModuleMess;
    }

    public void setTarModule(String tarModule) {
        this.tarModule = tarModule;
    }

    public void setScanNum(long scanNum) {
        this.scanNum = scanNum;
    }

    public void setQtyDeci(Integer qtyDeci) {
        this.qtyDeci = qtyDeci;
    }

    public int getScale() {
        return qtyDeci == null ? 0 : qtyDeci;
    }

    /** The scanner adds codes to the group; outside add mode a scan takes its code out. */
    public boolean isAddMode() {
        return addMode;
    }

    public void setAddMode(boolean addMode) {
        this.addMode = addMode;
    }

    /** A format read before, or null. */
    public BarcodeFormat getBarcodeFormat(long id) {
        // Searches the read formats first, then the current format, so a listed format wins over a
        // current one with the same id.
        for (BarcodeFormat format : formatList) {
            if (format.getId() == id) return format;
        }
        return barcodeFormat != null && barcodeFormat.getId() == id ? barcodeFormat : null;
    }

    public boolean hasProductImage(String code) {
        return !android.text.TextUtils.isEmpty(getProductImageCode(code));
    }

    /** The image of the product found for the code, or null. */
    public String getProductImageCode(String code) {
        for (WmsProLookupResult result : proLookupResults) {
            // code must be non-null, since it is the receiver of equals; the first result with
            // that code wins, whatever its entity.
            if (code.equals(result.getStCode())) return result.getPhotoCode();
        }
        return null;
    }

    public int getCustomRow() {
        return customRow;
    }

    /** The unique codes scanned per target module, each module's joined by ','. */
    public JSONObject getScannedCodes() {
        // Loads the saved codes on first use, so callers always see them.
        getWmsGroups();
        return scannedCodes;
    }

    public void addScannedCode(String module, String code) {
        String codes = getScannedCodes().getString(module);
        // Joins onto the module's list: "A" followed by adding "B" gives "A,B". An absent or empty
        // entry takes the code alone, so no leading comma appears.
        scannedCodes.put(module, codes == null || codes.isEmpty() ? code : codes + "," + code);
    }

    public void removeScannedCode(String module, String code) {
        String codes = getScannedCodes().getString(module);
        // An absent module leaves everything as it is.
        if (codes == null) return;
        List<String> kept = new ArrayList<>(java.util.Arrays.asList(codes.split(",")));
        // Removes one occurrence only, so "A,B,A" minus "A" gives "B,A". Removing the last code
        // leaves "", which addScannedCode then treats as empty.
        kept.remove(code);
        scannedCodes.put(module, String.join(",", kept));
    }

    /** A product already found for the code in the business entity or in all (0). */
    public LookupResult findProLookup(long beId, String code) {
        for (WmsProLookupResult result : proLookupResults) {
            // A product of entity 0 matches any beId; otherwise beId must be equal. With results
            // for entities 0 and 3 both coded X, findProLookup(3, "X") returns whichever was added
            // first.
            if (code.equals(result.getStCode()) && (result.getBeId() == 0 || result.getBeId() == beId)) {
                return result;
            }
        }
        return null;
    }

    public void addProLookupResults(List<WmsProLookupResult> results) {
        proLookupResults.addAll(results);
    }
}
