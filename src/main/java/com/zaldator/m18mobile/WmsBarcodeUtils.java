/*
 * Turns scanned barcode text into WMS rows and groups, merges repeated scans into existing rows,
 * and builds upload payloads and splits upload results back into groups. Shared static state
 * (currentFormat, summarizedFieldNames, barcodeMatchRequired) is set by setCurrentFormat and read
 * by parseBarCodeWithFormat and mergeScanData, so a format must be chosen before scanning. A scan
 * is parsed into a WmsBarCode, turned into a WmsData row by createDataFromBarCode, and merged into
 * a group from createGroupFromFormat through addGroup. buildUploadMaps numbers each row with __id,
 * and splitUploadResults uses those ids to sort rows into failed, recorded and draft groups.
 */
package com.zaldator.m18mobile;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18base.model.searchbean.single.LookupResult;
import com.zaldator.m18erptrdg.R;
import com.zaldator.m18erptrdg.bean.wms.BarcodeFormat;
import com.zaldator.m18erptrdg.bean.wms.FormatField;
import com.zaldator.m18erptrdg.bean.wms.UniqueCodeInfo;
import com.zaldator.m18erptrdg.bean.wms.WmsBarCode;
import com.zaldator.m18erptrdg.bean.wms.WmsData;
import com.zaldator.m18erptrdg.bean.wms.WmsGroup;
import com.zaldator.m18erptrdg.bean.wms.WmsUploadResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WmsBarcodeUtils {

    /**
     * Canonical short data keys. parseBarCodeWithFormat renames each data key to the first entry
     * it contains, so array order matters: "lotnoLot" comes before "lotno" because a key like
     * "x.lotnoLot" contains both. Matching is case-sensitive, so "dualQty" does not match "qty",
     * and "dualUnitId" does not match "unitId".
     */
    public static final String[] barcodeDataKeys = {"proId", "qty", "unitId", "dualQty", "lotnoLot", "dualUnitId", "lotno", "lotNoId"};
    /**
     * Only these keys survive when parseBarCodeWithFormat rebuilds the barcode string for a label
     * from another format. Quantities, lot data, formatId and uniqueCode are dropped from that
     * string.
     */
    public static final String[] barcodeJsonKeys = {"proId", "unitId", "dualUnitId"};
    /**
     * Target field names of the current format's summarized fields, excluding uniqueCode, filled
     * by setCurrentFormat. mergeScanData treats two rows as the same item only when every one of
     * these fields agrees. When the list is empty, no rows merge.
     */
    public static final List<String> summarizedFieldNames = new ArrayList<>();
    /**
     * When true, mergeScanData also requires equal row barcodes before merging. setCurrentFormat
     * resets it to false and sets it to true only when a summarized field is uniqueCode. It starts
     * as true before any format is set.
     */
    public static boolean barcodeMatchRequired = true;

    /**
     * Format used by parseBarCodeWithFormat to judge whether a label belongs to it. It is
     * dereferenced there, so it must be set through setCurrentFormat first.
     */
    public static BarcodeFormat currentFormat;

    /**
     * Add group to the first position of list
     * If group with same format already exists and is neither ticked nor a draft, merge it into the existing group
     *
     * @param list  source list
     * @param group WmsGroup to add to list
     * @return operation code
     */
    public static int addGroup(@NonNull List<WmsGroup> list, @Nullable WmsGroup group) {
        // A null group leaves the list untouched and returns -1. Every other path returns 0.
        if (group == null) {
            return -1;
        }
        // Finds the first group of the same format that is still open. TICK and DRAFT groups are
        // the ones splitUploadResults builds from upload results, so new scans are not mixed into
        // them.
        WmsGroup groupToMerge = null;
        for (WmsGroup wmsGroup : list) {
            if (wmsGroup.getFormatId() == group.getFormatId() && wmsGroup.getStatus() != WmsGroup.Status.TICK && wmsGroup.getStatus() != WmsGroup.Status.DRAFT) {
                groupToMerge = wmsGroup;
                break;
            }
        }

        // Only the incoming group's rows are kept; its own header fields (location, date, user)
        // are discarded. The merged group moves to the front so the most recently scanned group is
        // listed first. For example, [A, B, C] where C matches becomes [C, A, B].
        if (groupToMerge != null) {
            mergeScanDataList(groupToMerge, group.getWmsData());
            list.remove(groupToMerge);
            list.add(0, groupToMerge);
        } else {
            addGroupFirst(list, group);
        }

        return 0;
    }

    // Merges newData into a matching row of the group, otherwise inserts it at the top
    public static void mergeScanData(@NonNull WmsGroup group, @NonNull WmsData newData) {

        // Date and update time are refreshed on every call, including when the new row is only
        // prepended and not merged.
        group.setTDate(DateFormatter.format("yyyy-MM-dd"));
        group.setUpdateTime(DateFormatter.format("yyyy-MM-dd HH:mm:ss"));
        if (group.getWmsData() == null)
            group.setWmsData(new ArrayList<>());
        List<WmsData> wmsDataList = group.getWmsData();
        // Rows whose barcode is null or empty skip matching and are prepended as separate rows in
        // the else branches below.
        if (newData.getBarcode() != null) {
            if (!newData.getBarcode().isEmpty()) {
                WmsData matchingData = null;
                for (WmsData scanData : wmsDataList) {

                    HashMap<String, Object> scanDataData = scanData.getData();
                    HashMap<String, Object> newDataData = newData.getData();

                    // Starts true only when summarized fields exist, so with none configured no
                    // existing row can match and each scan gets its own row.
                    boolean isSimilar = !summarizedFieldNames.isEmpty();
                    for (String summarizedFieldName : summarizedFieldNames) {
                        // A field agrees only when both rows have the key, the existing value is a
                        // non-empty string, the string forms are equal, and both rows share the
                        // same customRow value. For example, lotno "A1" against "A1" agrees, while
                        // an existing "" never agrees. Because values are compared through
                        // String.valueOf, a missing value compares as "null".
                        if (!(scanDataData.containsKey(summarizedFieldName) && newDataData.containsKey(summarizedFieldName)
                                && !String.valueOf(scanDataData.get(summarizedFieldName)).isEmpty()
                                && String.valueOf(scanDataData.get(summarizedFieldName)).equals(String.valueOf(newDataData.get(summarizedFieldName)))
                                && (scanData.getCustomRow() == newData.getCustomRow()))) {
                            isSimilar = false;
                            break;
                        }
                    }

                    if (isSimilar) {
                        // This comparison uses the row barcode, which createDataFromBarCode sets
                        // to the label's unique code. With barcodeMatchRequired false, any row
                        // that agrees on all summarized fields is merged.
                        if (!barcodeMatchRequired || scanData.getBarcode().equals(newData.getBarcode())) {
                            matchingData = scanData;
                            break;
                        }
                    }
                }
                // Merging adds the scanned and finalized counts and appends the new row's
                // unique-code entries, so each label is still listed with its own quantity.
                if (matchingData != null) {
                    group.setGroupScanned(true);
                    matchingData.setScanned(matchingData.getScanned() + newData.getScanned());
                    matchingData.setFinalized(matchingData.getFinalized() + newData.getFinalized());
                    HashMap<String, Object> data = matchingData.getData();
                    matchingData.getUniqueCodeInfoList().addAll(newData.getUniqueCodeInfoList());
                    // Every data key containing "dualQty" gets the summed dual quantity, and every
                    // key containing lowercase "qty" gets the summed quantity. For example, a
                    // stored qty of 2 plus a new qty of 3 gives 5.0. Replacing values of existing
                    // keys does not change the key set, so updating while iterating does not
                    // throw.
                    for (String key : data.keySet()) {
                        //qty相加
                        if (key.contains("dualQty")) {
                            data.put(key, matchingData.getDualQty() + newData.getDualQty());
                            continue;
                        }
                        if (key.contains("qty"))
                            data.put(key, matchingData.getQty() + newData.getQty());
                    }
                    // Display strings get the same sums, formatted with String.valueOf, so 5.0 is
                    // shown as "5.0".
                    LinkedHashMap<String, String> displayData = matchingData.getDisplayData();
                    for (String key : displayData.keySet()) {
                        if (key.contains("dualQty")) {
                            displayData.put(key, String.valueOf(matchingData.getDualQty() + newData.getDualQty()));
                            continue;
                        }
                        if (key.contains("qty"))
                            displayData.put(key, String.valueOf(matchingData.getQty() + newData.getQty()));
                    }
                    // Both map updates above read the old getQty and getDualQty values, so these
                    // setters must come after them. Moving the setters earlier would add the new
                    // quantity twice.
                    matchingData.setDualQty(matchingData.getDualQty() + newData.getDualQty());
                    matchingData.setQty(matchingData.getQty() + newData.getQty());
                    matchingData.setData(data);
                    matchingData.setDisplayData(displayData);
                } else {
                    // No matching row, so the scan becomes a new row at the top of the list.
                    wmsDataList.add(0, newData);
                }
            } else {
                wmsDataList.add(0, newData);
            }
        } else {
            wmsDataList.add(0, newData);
        }
    }

    /**
     * Null and empty lists are ignored, and null entries are skipped. Each row is merged in list
     * order, so rows within dataList can also merge with each other. Rows that find no match are
     * each inserted at index 0, which reverses their order: [a, b] ends up with b above a.
     */
    public static void mergeScanDataList(@NonNull WmsGroup group, @Nullable List<WmsData> dataList) {
        if (CollectionUtils.isEmpty(dataList)) {
            return;
        }
        for (WmsData wmsData : dataList) {
            if (wmsData != null) {
                mergeScanData(group, wmsData);
            }
        }
    }

    /**
     * Inserts at the top without checking for duplicates or null, so a null group is added as is.
     */
    public static void addGroupFirst(@NonNull List<WmsGroup> list, @Nullable WmsGroup group) {
        list.add(0, group);
    }

    /**
     * parse barcode to WmsBarCode with the current BarcodeFormat
     *
     * @param barcode barcode with format data
     * @return WmsBarcode model
     */
    public static WmsBarCode parseBarCodeWithFormat(String barcode) {
        WmsBarCode wmsBarCode = new WmsBarCode();
        // Only text containing "formatId" is treated as JSON. Anything else, including null or
        // empty input, returns an empty WmsBarCode.
        if (!TextUtils.isEmpty(barcode) && barcode.contains("formatId")) {
            try {
                wmsBarCode = JSON.parseObject(barcode, WmsBarCode.class);
                Map<String, Object> data = wmsBarCode.getData();
                HashMap<String, Object> newData = new HashMap<>();

                // The label comes from a different format, so its data keys are renamed to the
                // canonical keys in barcodeDataKeys, and keys matching none are dropped. For
                // example, {"x.proId":5,"x.qtyA":2,"note":"n"} becomes {"proId":5,"qty":2}.
                if (currentFormat.getId() != wmsBarCode.getFormatId()) {
                    for (String key : data.keySet()) {
                        for (String beKey : barcodeDataKeys) {
                            if (key.contains(beKey)) {
                                newData.put(beKey, data.get(key));
                                break;
                            }
                        }
                    }
                    wmsBarCode.setData(newData);

                    // The barcode string is rebuilt from only proId, unitId and dualUnitId, with
                    // values as strings, for example {"proId":"5"}. Because this string has no
                    // "formatId", createDataFromBarCode later applies its lotNoId mapping to these
                    // labels.
                    JSONObject rewriteJson = new JSONObject();


                    JSONObject jsonObject = JSON.parseObject(barcode);
                    JSONObject beDataObject = jsonObject.getJSONObject("data");
                    for (String key : beDataObject.keySet()) {
                        for (String bjKey : barcodeJsonKeys) {
                            if (key.contains(bjKey)) {
                                rewriteJson.put(bjKey, beDataObject.getString(key));
                                break;
                            }
                        }
                    }
                    wmsBarCode.setBarcode(rewriteJson.toJSONString());
                } else {
                    // Same format: canonical dual keys are added and the barcode string is
                    // stripped of uniqueCode and qty entries, but formatId is kept.
                    normalizeBarCodeJson(barcode, wmsBarCode);
                }
                // The current format is attached in both branches, even when the label declared a
                // different formatId.
                wmsBarCode.setFormat(currentFormat);
            } catch (JSONException e) {
                wmsBarCode = new WmsBarCode();
            }
        }
        return wmsBarCode;
    }

    /**
     * parse barcode to WmsBarCode
     *
     * @param barcode barcode with format data
     * @return WmsBarcode model
     */
    public static WmsBarCode parseBarCode(String barcode) {
        // Same as parseBarCodeWithFormat, but without comparing against currentFormat: every
        // parsed label is normalized in place and no format is attached.
        WmsBarCode wmsBarCode = new WmsBarCode();
        if (!TextUtils.isEmpty(barcode) && barcode.contains("formatId")) {
            try {
                wmsBarCode = JSON.parseObject(barcode, WmsBarCode.class);
                normalizeBarCodeJson(barcode, wmsBarCode);
            } catch (JSONException e) {
                wmsBarCode = new WmsBarCode();
            }
        }
        return wmsBarCode;
    }

    public static void normalizeBarCodeJson(String barcode, WmsBarCode wmsBarCode) {
        //若dualQty和dualUnitId不同名称
        Map<String, Object> newData = new HashMap<>();
        // Any key containing "dualQty" or "dualUnitId" is also copied under the plain key, and the
        // original key stays. For example, {"b.dualQty":4} gains "dualQty":4. If several keys
        // match, the last one in the map's iteration order wins.
        Map<String, Object> data = wmsBarCode.getData();
        for (String key : data.keySet()) {
            if (key.contains("dualQty"))
                newData.put("dualQty", data.get(key));
            if (key.contains("dualUnitId"))
                newData.put("dualUnitId", data.get(key));
        }
        // The copies are added after the loop because putting new keys into data while iterating
        // its key set could throw ConcurrentModificationException.
        data.putAll(newData);
        wmsBarCode.setData(data);

        // The barcode string is rebuilt from the raw text, not from the normalized data map, so
        // the copied plain keys do not appear in it.
        JSONObject jsonObject = JSON.parseObject(barcode);
        // Without the unique code, two labels of the same goods that differ only in uniqueCode and
        // quantity produce the same barcode string.
        jsonObject.remove("uniqueCode");

        JSONObject beDataObject = jsonObject.getJSONObject("data");
        // Removes data entries whose key contains lowercase "qty", such as "qty" or "b.qty".
        // Removing through the iterator avoids ConcurrentModificationException.
        Iterator<String> beForIterator = beDataObject.keySet().iterator();
        while (beForIterator.hasNext()) {
            String key = beForIterator.next();
            if (key.contains("qty"))
                beForIterator.remove();
        }
        while (beForIterator.hasNext()) {
            String key = beForIterator.next();
            if (key.contains("dualQty"))
                beForIterator.remove();
        }
        wmsBarCode.setBarcode(jsonObject.toJSONString());
    }


    /**
     * create WmsData object with pattern of WmsData , without barCode specified fields
     *
     * @param format BarCodeFormat object which contains barCode specified fields
     * @return WmsData object with original fields
     */
    public static WmsData createDataFromFormat(@NonNull BarcodeFormat format) {
        // Builds an empty row template. Its field names come from getTarField, whereas
        // createDataFromBarCode uses getField; the two are equal once prepareFormatFields has run.
        FormatField proField = format.getProField();
        FormatField qtyField = format.getQtyField();
        FormatField unitField = format.getUnitField();
        String sourceType = format.getSourceType();

        WmsData wmsData = new WmsData();
        if (proField != null)
            wmsData.setProIdFieldName(proField.getTarField());
        if (qtyField != null)
            wmsData.setQtyFieldName(qtyField.getTarField());
        if (unitField != null)
            wmsData.setUnitIdFieldName(unitField.getTarField());
        // The dual-quantity field name comes from the pattern of the first input field whose
        // target contains "dualQty". Later matches are ignored.
        List<FormatField> inputFields = format.getInputFields();
        for (FormatField field : inputFields) {
            if (field.getTarField().contains("dualQty")) {
                wmsData.setDualQtyFieldName(field.getPattern().getFieldName());
                break;
            }
        }
        if (sourceType != null && !sourceType.isEmpty()) {
            wmsData.setSourceType(sourceType);
        }

        // Empty maps are set so that later puts and merges can write into them. Scanned starts at
        // 1 and finalized is left unset.
        wmsData.setData(new HashMap<>());
        wmsData.setDisplayData(new LinkedHashMap<>());
        wmsData.setScanned(1);
        return wmsData;
    }

    /**
     * create WmsData object with the given barCode
     *
     * @param format  BarCodeFormat object which contains barCode specified fields
     * @param barCode WmsBarcode object with standard barCode fields format
     * @return WmsData object with original fields and update with values from barCode
     */
    public static WmsData createDataFromBarCode(@NonNull BarcodeFormat format, @NonNull WmsBarCode barCode) {
        // Field names use getField, which prepareFormatFields sets to the target field, so that
        // method must have run on this format.
        FormatField proField = format.getProField();
        FormatField qtyField = format.getQtyField();
        FormatField unitField = format.getUnitField();
        WmsData wmsData = new WmsData();
        HashMap<String, Object> newData = new HashMap<>();
        Map<String, Object> barCodeData = barCode.getData();
        if (proField != null) {
            wmsData.setProIdFieldName(proField.getField());

            // Product and unit codes are read under each field's own barcode key. The value is
            // cast to String, so a non-string value there throws ClassCastException.
            if (barCodeData.containsKey(proField.getBarcodeField())) {
                wmsData.setProCode((String) barCodeData.get(proField.getBarcodeField()));
            }
        }
        if (unitField != null) {
            wmsData.setUnitIdFieldName(unitField.getField());
            if (barCodeData.containsKey(unitField.getBarcodeField())) {
                wmsData.setUnitCode((String) barCodeData.get(unitField.getBarcodeField()));
            }
        }
        List<FormatField> inputFields = format.getInputFields();
        for (FormatField field : inputFields) {
            if (field.getTarField().contains("dualQty")) {
                wmsData.setDualQtyFieldName(field.getPattern().getFieldName());
                break;
            }
        }


        if (qtyField != null) {
            wmsData.setQtyFieldName(qtyField.getField());
            if (barCodeData.containsKey(qtyField.getBarcodeField())) {
                // The quantity is parsed through its string form, so "2" and 2 both give 2.0. A
                // non-numeric value throws NumberFormatException.
                wmsData.setQty(Double.parseDouble(String.valueOf(barCodeData.get(qtyField.getBarcodeField()))));
            }
        }

        // Copies values for included fields into newData under the field's target name. The
        // branches map a format-specific barcode key such as "b.dualQty" to the canonical key that
        // normalizeBarCodeJson or parseBarCodeWithFormat created. The final exact-key check
        // overwrites any branch result when the raw key is present.
        for (FormatField field : format.getIncludedFields()) {
            if (!TextUtils.isEmpty(field.getTarField())) {
                String tarField = field.getField();

                String barcodeField = field.getBarcodeField();
                if (barcodeField != null) {
                    if (barcodeField.contains("dualQty") && barCodeData.containsKey("dualQty")) {

                        newData.put(tarField, barCodeData.get("dualQty"));
                        wmsData.setDualQty(Double.parseDouble(String.valueOf(barCodeData.get("dualQty"))));
                    }
                    if (barcodeField.contains("sourceId") && barCodeData.containsKey("sourceId")) {
                        newData.put(tarField, barCodeData.get("sourceId"));
                    }
                    if (barcodeField.contains("dualUnitId") && barCodeData.containsKey("dualUnitId")) {
                        newData.put(tarField, barCodeData.get("dualUnitId"));
                    }
                    if (barcodeField.contains("lotnoLot") && barCodeData.containsKey("lotnoLot")) {
                        newData.put(tarField, barCodeData.get("lotnoLot"));
                    }
                    // Uses equals rather than contains because "lotnoLot" also contains "lotno"
                    // and would otherwise overwrite a lot field with the lot number.
                    if (barcodeField.equals("lotno") && barCodeData.containsKey("lotno")) {
                        newData.put(tarField, barCodeData.get("lotno"));

                    }
                    if (barCodeData.containsKey(barcodeField)) {
                        newData.put(tarField, barCodeData.get(barcodeField));
                    }
                }
            }
        }
        // Input fields are processed after included fields, so when both target the same name the
        // input field's value wins. This pass skips sourceId but adds the lotNoId mapping.
        for (FormatField field : format.getInputFields()) {
            if (!TextUtils.isEmpty(field.getTarField())) {
                String tarField = field.getField();

                String barcodeField = field.getBarcodeField();
                if (barcodeField != null) {
                    if (barcodeField.contains("dualQty") && barCodeData.containsKey("dualQty")) {

                        newData.put(tarField, barCodeData.get("dualQty"));
                        wmsData.setDualQty(Double.parseDouble(String.valueOf(barCodeData.get("dualQty"))));
                    }
                    if (barcodeField.contains("dualUnitId") && barCodeData.containsKey("dualUnitId")) {
                        newData.put(tarField, barCodeData.get("dualUnitId"));
                    }
                    if (barcodeField.contains("lotnoLot") && barCodeData.containsKey("lotnoLot")) {
                        newData.put(tarField, barCodeData.get("lotnoLot"));
                    }
                    // Applies only when the barcode string lacks "formatId", which is the case for
                    // labels that parseBarCodeWithFormat rebuilt from another format. The lot
                    // number text is stored under the same target name in both descData and
                    // dDescData, next to the id value.
                    if (!barCode.getBarcode().contains("formatId") && barcodeField.contains("lotNoId") && barCodeData.containsKey("lotNoId")) {
                        newData.put(tarField, barCodeData.get("lotNoId"));
                        if (barCodeData.containsKey("lotno")) {
                            wmsData.getDescData().put(tarField, String.valueOf(barCodeData.get("lotno")));
                            wmsData.getdDescData().put(tarField, String.valueOf(barCodeData.get("lotno")));
                        }
                    }
                    if (barcodeField.equals("lotno") && barCodeData.containsKey("lotno")) {
                        newData.put(tarField, barCodeData.get("lotno"));

                    }
                    if (barCodeData.containsKey(barcodeField)) {
                        newData.put(tarField, barCodeData.get(barcodeField));
                    }
                }
            }
        }
        // Fallback: when no mapped target name mentions dualQty, dualUnitId or lowercase qty, the
        // canonical barcode value is added under the plain key, or under the qty field's target
        // name for quantity. For example, if no field maps qty and the label has qty 3, newData
        // gets qtyTarget=3 and the row qty becomes 3.0.
        boolean extraPutDualQty = true, extraPutDualUnit = true, extraPutQty = true;
        Map<String, Object> extraPut = new HashMap<>();
        for (String key : newData.keySet()) {
            if (key.contains("dualQty"))
                extraPutDualQty = false;
            if (key.contains("dualUnitId"))
                extraPutDualUnit = false;
            if (key.contains("qty"))
                extraPutQty = false;
        }

        if (extraPutDualQty && barCodeData.containsKey("dualQty")) {
            extraPut.put("dualQty", barCodeData.get("dualQty"));
            wmsData.setDualQty(Double.parseDouble(String.valueOf(barCodeData.get("dualQty"))));
        }
        if (extraPutDualUnit && barCodeData.containsKey("dualUnitId")) {
            extraPut.put("dualUnitId", barCodeData.get("dualUnitId"));
        }
        if (extraPutQty && barCodeData.containsKey("qty")) {
            extraPut.put(qtyField.getTarField(), barCodeData.get("qty"));
            wmsData.setQty(Double.parseDouble(String.valueOf(barCodeData.get("qty"))));
        }
        if (!extraPut.isEmpty()) {
            newData.putAll(extraPut);
        }


        // One entry per scanned label. mergeScanData appends these lists, so a merged row keeps
        // every label. isQrCode is stored as 0 when the label is a QR code and 1 otherwise, and
        // buildUploadMaps reads 0 as the QR case.
        UniqueCodeInfo info = new UniqueCodeInfo();
        info.setUniqueCode(barCode.getUniqueCode());
        info.setQty(wmsData.getQty());
        info.setIsQrCode(barCode.isQrCode() ? 0 : 1);
        info.setDualQty(wmsData.getDualQty());
        wmsData.getUniqueCodeInfoList().add(info);

        // The source type goes into the upload data as well as onto the row itself.
        newData.put("sourceType", format.getSourceType());

        wmsData.setSourceType(format.getSourceType());

        // Both counters start at 1 and are summed on each merge. finalized is what buildUploadMaps
        // sends as scannedCount.
        wmsData.setScanned(1);
        wmsData.setFinalized(1);
        wmsData.setData(newData);


        // Proportion is quantity per dual unit; for example, qty 12 with dualQty 3 gives 4.0. A
        // zero dual quantity gives 0 instead of the Infinity or NaN that double division would
        // produce.
        if (wmsData.getDualQty() == 0) {
            wmsData.setProportion(0);
        } else {
            wmsData.setProportion(wmsData.getQty() / wmsData.getDualQty());
        }


        // Display values are built from the raw barcode data, not from newData, so they use
        // barcode keys and are then stored under target names.
        wmsData.setDisplayData(buildDisplayData(format.getDisplayFields(), barCodeData));
        // The row barcode is the label's unique code, which mergeScanData compares when
        // barcodeMatchRequired is set. The full barcode string is kept separately as proBarCode.
        wmsData.setBarcode(barCode.getUniqueCode());
        wmsData.setIsQrCode(barCode.isQrCode() ? 0 : 1);
        // Uses the same inverted convention as isQrCode: 0 when the label's format equals this
        // format, 1 otherwise.
        wmsData.setIsSameFormatId(barCode.getFormatId() == format.getId() ? 0 : 1);
        wmsData.setProBarCode(barCode.getBarcode());
        return wmsData;
    }

    public static WmsGroup createGroupFromFormat(@NonNull BarcodeFormat format, @Nullable LookupResult location) {
        // New groups start with status NIL, so addGroup can still merge later scans into them. A
        // group is a draft unless the format action is exactly "saveRecord", and location fields
        // stay unset when no location is given.
        WmsGroup group = new WmsGroup();
        group.setBeId(format.getBeId());
        group.setFormatId(format.getId());
        group.setFormatCode(format.getCode());
        group.setFormatDesc(format.getDesc());
        group.setTDate(DateFormatter.format("yyyy-MM-dd"));
        group.setUpdateTime(DateFormatter.format("yyyy-MM-dd HH:mm:ss"));
        group.setDraft(!"saveRecord".equals(format.getAction()));
        if (location != null) {
            group.setLocId(location.getStId());
            group.setLocCode(location.getStCode());
            group.setLocDesc(location.getStDesc());
        }
        group.setGroupScanned(format.isGroupScanned());
        group.setStatus(WmsGroup.Status.NIL);
        group.setAutoCopyFields(getAutoCopyFieldNames(format));
        group.setUserId(EntityModule.getUserId());
        group.setUserName(EntityModule.getUserName());
        group.setTarModule(format.getTarModule());
        group.setTarModuleMess(format.getTarModuleMess());
        return group;
    }

    /**
     * Returns an empty list when the format has no included fields. Otherwise it returns the
     * pattern field names of the input fields marked auto-copy, in input order.
     */
    public static ArrayList<String> getAutoCopyFieldNames(BarcodeFormat format) {
        ArrayList<String> names = new ArrayList<>();
        if (!CollectionUtils.isEmpty(format.getIncludedFields())) {
            for (FormatField field : format.getInputFields()) {
                if (field.isAutoCopy()) {
                    names.add(field.getPattern().getFieldName());
                }
            }
        }
        return names;
    }

    /**
     * Returns null until setCurrentFormat has been called.
     */
    public static BarcodeFormat getCurrentFormat() {
        return currentFormat;
    }

    public static LinkedHashMap<String, String> buildDisplayData(List<FormatField> displayFields, Map<String, Object> data) {
        LinkedHashMap<String, String> displayData = new LinkedHashMap<>();

        if (CollectionUtils.isEmpty(displayFields) || data == null) return displayData;

        for (FormatField field : displayFields) {
            // Barcode keys for dual quantity and dual unit are reduced to the plain keys that
            // normalizeBarCodeJson adds. Keys containing lowercase "qty" or "unitId" are skipped,
            // while "dualQty" and "dualUnitId" still pass because matching is case-sensitive.
            String fieldName = field.getBarcodeField();
            if (fieldName.contains("dualQty")) {
                fieldName = "dualQty";
            } else if (fieldName.contains("dualUnitId")) {
                fieldName = "dualUnitId";
            }
            if (data.containsKey(fieldName) && !fieldName.contains("qty") && !fieldName.contains("unitId")) {
                AppSettingFooter pattern = field.getPattern();
                Object value = data.get(fieldName);
                String display = String.valueOf(value);
                // Defaults to Integer.MAX_VALUE, which falls to the default branch, so if reading
                // the item type throws (for example, a missing pattern), the raw string is shown.
                int type = Integer.MAX_VALUE;
                try {
                    type = pattern.getItemType();
                } catch (Exception err) {
                }

                switch (type) {
                    // Replaces the value with the label of the option whose value equals its
                    // string form. Without options or without a match, the raw string stays.
                    case 6:
                        display = String.valueOf(value);
                        List<AppSettingFooter.Option> options = pattern.getOptions();
                        if (CollectionUtils.isEmpty(options)) {
                            break;
                        }

                        for (AppSettingFooter.Option option : options) {
                            if (option.getValue().equals(display)) {
                                display = option.getLabel();
                                break;
                            }
                        }
                        break;
                    // Only real Boolean values become a check or a cross. Strings such as "true"
                    // are shown unchanged.
                    case 5:
                        if (value instanceof Boolean) {
                            boolean val = (boolean) value;
                            if (val) {
                                display = "✓";
                            } else {
                                display = "✗";
                            }
                        }
                        break;
                    // Double, Float and Integer values are formatted to the pattern's scale. Any
                    // other type keeps its String.valueOf form.
                    case 8:
                    case 9:
                        if (value instanceof Double) {
                            display = FieldFormatter.formatDouble((Double) value, pattern.getScale(), true);
                        } else if (value instanceof Float) {
                            display = FieldFormatter.formatFloat((Float) value, pattern.getScale(), true);
                        } else if (value instanceof Integer) {
                            display = FieldFormatter.formatInteger((Integer) value, pattern.getScale(), true);
                        }
                        break;
                    default:
                }

                // Empty strings are not shown. A null value has already become "null", which is
                // not empty, so it is shown.
                if (!TextUtils.isEmpty(display)) {
                    // Entries are keyed by the field's target name, not its barcode key, and keep
                    // the order of displayFields.
                    displayData.put(field.getField(), display);
                }
            }
        }

        return displayData;
    }


    /**
     * Maps pattern field names to labels in list order. A repeated name keeps its first position
     * but takes the later label. A null list gives an empty map.
     */
    public static Map<String, String> buildFieldLabelMap(List<FormatField> fields) {
        Map<String, String> map = new LinkedHashMap<>();
        if (fields != null) {
            for (FormatField field : fields) {
                AppSettingFooter pattern = field.getPattern();
                map.put(pattern.getFieldName(), pattern.getFieldLabel());
            }
        }
        return map;
    }

    /**
     * Uses the same display rules as buildDisplayData, but keys by the pattern's own field name,
     * reads the item type without a fallback, and also formats BigDecimal values through
     * doubleValue. The result is a HashMap, so entry order is not kept.
     */
    public static Map<String, String> formatSummaryValues(List<AppSettingFooter> displayFields, Map<String, Object> map) {
        Map<String, String> displayData = new HashMap<>();

        if (CollectionUtils.isEmpty(displayFields) || map == null) return displayData;

        for (AppSettingFooter field : displayFields) {
            String fieldName = field.getFieldName();
            if (!map.containsKey(fieldName)) continue;

            Object value = map.get(fieldName);
            String display = String.valueOf(value);

            int type = field.getItemType();

            switch (type) {
                case 6:
                    display = String.valueOf(value);
                    List<AppSettingFooter.Option> options = field.getOptions();
                    if (CollectionUtils.isEmpty(options)) {
                        break;
                    }

                    for (AppSettingFooter.Option option : options) {
                        if (option.getValue().equals(display)) {
                            display = option.getLabel();
                            break;
                        }
                    }
                    break;
                case 5:
                    if (value instanceof Boolean) {
                        boolean val = (boolean) value;
                        if (val) {
                            display = "✓";
                        } else {
                            display = "✗";
                        }
                    }
                    break;
                case 8:
                case 9:
                    if (value instanceof BigDecimal) {
                        display = FieldFormatter.formatDouble(((BigDecimal) value).doubleValue(), field.getScale(), true);
                    } else if (value instanceof Double) {
                        display = FieldFormatter.formatDouble((Double) value, field.getScale(), true);
                    } else if (value instanceof Float) {
                        display = FieldFormatter.formatFloat((Float) value, field.getScale(), true);
                    } else if (value instanceof Integer) {
                        display = FieldFormatter.formatInteger((Integer) value, field.getScale(), true);
                    }
                    break;
                default:
            }

            if (!TextUtils.isEmpty(display)) {
                displayData.put(fieldName, display);
            }
        }

        return displayData;
    }


    /**
     * Builds one upload map per group. The draft flag comes from selectedDraft for every group,
     * not from each group's own draft setting.
     */
    public static List<Map<String, Object>> buildUploadMaps(List<WmsGroup> groups, LookupResult location, boolean selectedDraft, boolean isNew, boolean isDetailInfo) {
        List<Map<String, Object>> maps = new ArrayList<>();
        if (groups != null) {
            for (WmsGroup group : groups) {
                Map<String, Object> map = new HashMap<>();
                map.put("formatId", group.getFormatId());
                map.put("locId", group.getLocId());
                map.put("tDate", group.getTDate());
                map.put("draft", selectedDraft);
                // Uses the location's stId when a location is given and the current user id
                // otherwise, the same choice splitUploadResults makes for saveId.
                map.put("saveUserId", (location != null) ? location.getStId() : EntityModule.getUserId());
                List<Map<String, Object>> data = new ArrayList<>();
                // Ids run 0..n-1 in current list order and are written back to each row, so
                // splitUploadResults can match the server's dataIds to rows. The rows must not be
                // reordered between upload and splitting.
                int id = 0;
                for (WmsData wmsData : group.getWmsData()) {
                    wmsData.set__id(id);
                    // A copy of the row data, so the upload-only keys added below do not go into
                    // the row's own map.
                    Map<String, Object> newData = new HashMap<>(wmsData.getData());
                    newData.put("__id", id);
                    newData.put("scannedCount", wmsData.getFinalized());
                    // Detail mode writes four comma-separated values per label: a marker, the
                    // code, the quantity and the dual quantity. The marker is 0 for QR labels, 1
                    // when the row barcode is not a single space, and 2 with "empty" as the code
                    // otherwise. For example, two QR labels A and B give "4,0,A,qa,da,0,B,qb,db".
                    if (isDetailInfo) {
                        StringBuilder sb = new StringBuilder();
                        for (UniqueCodeInfo uniqueCodeInfo : wmsData.getUniqueCodeInfoList()) {
                            if (!String.valueOf(sb).isEmpty()) {
                                sb.append(",");
                            }
                            if (uniqueCodeInfo.getIsQrCode() == 0) {
                                sb.append("0").append(",").append(uniqueCodeInfo.getUniqueCode()).append(",").append(uniqueCodeInfo.getQty()).append(",").append(uniqueCodeInfo.getDualQty());
                            } else if (!wmsData.getBarcode().equals(" ")) {
                                sb.append("1").append(",").append(uniqueCodeInfo.getUniqueCode()).append(",").append(uniqueCodeInfo.getQty()).append(",").append(uniqueCodeInfo.getDualQty());
                            } else {
                                sb.append("2").append(",").append("empty").append(",").append(uniqueCodeInfo.getQty()).append(",").append(uniqueCodeInfo.getDualQty());
                            }
                        }
                        newData.put("uniqueCodeInfos", "4,"+sb);
                    } else {
                        // Writes code, quantity and dual quantity per label, giving "3,A,qa,da"
                        // for one label. The field is sent only for QR rows that have at least one
                        // label, and any stored uniqueCodeInfo key is removed in both cases.
                        if (isNew) {
                            StringBuilder sb = new StringBuilder();
                            for (UniqueCodeInfo uniqueCodeInfo : wmsData.getUniqueCodeInfoList()) {
                                if (!String.valueOf(sb).isEmpty()) {
                                    sb.append(",");
                                }
                                sb.append(uniqueCodeInfo.getUniqueCode());
                                sb.append(",");
                                sb.append(uniqueCodeInfo.getQty());
                                sb.append(",");
                                sb.append(uniqueCodeInfo.getDualQty());
                            }
                            // 判断sb是否为空，如果 sb为空则不需要传递该字段
                            String s = String.valueOf(sb);
                            if (!s.isEmpty() && wmsData.getIsQrCode() == 0) {
                                newData.remove("uniqueCodeInfo");
                                newData.put("uniqueCodeInfos", "3," + s);
                            }else {
                                newData.remove("uniqueCodeInfo");
                            }
                        } else {
                            // Takes the stored uniqueCodeInfo string (empty when absent) and drops
                            // every third comma-separated item. For example, "A,2,0,B,1,0" becomes
                            // "A,2,B,1": positions 3 and 6 are dropped, and the last kept item
                            // gets no trailing comma. An empty string stays empty.
                            String uniqueCodeInfo = "";
                            for (String key : newData.keySet()) {
                                if (key.equals("uniqueCodeInfo")) {
                                    uniqueCodeInfo = String.valueOf(newData.get("uniqueCodeInfo"));
                                    break;
                                }
                            }
                            String[] split = uniqueCodeInfo.split(",");
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < split.length; i++) {
                                if ((i + 1) % 3 != 0) {
                                    if (i < split.length - 2) {
                                        sb.append(split[i]).append(",");
                                    } else {
                                        sb.append(split[i]);
                                    }
                                }
                            }
                            // Only QR rows keep the shortened string; other rows drop the key.
                            if (wmsData.getIsQrCode() == 0) {
                                newData.put("uniqueCodeInfo", String.valueOf(sb));
                            }else {
                                newData.remove("uniqueCodeInfo");
                            }
                        }
                    }
                    data.add(newData);
                    id++;
                }
                // basicKey is the number of rows in the group, which is also the next unused id.
                map.put("basicKey", id);
                map.put("basicFields", JSON.toJSONString(group.getBasicFieldsData()));
                map.put("data", data);
                maps.add(map);
            }
        }
        return maps;
    }

    /**
     * 根据上传结果，拆分group，并设置结果日志
     *
     * @param context   Context
     * @param location  当前用户
     * @param locators  已上传的group列表
     * @param results   上传结果
     * @param isDraft   是否為草稿模式
     * @param isDetails 是否為detail模式
     * @return 处理后的parcel
     */
    public static List<WmsGroup> splitUploadResults(@NonNull Context context, @Nullable LookupResult location, @NonNull List<WmsGroup> locators, @NonNull List<WmsUploadResult> results, boolean isDraft, boolean isDetails) {
        long userId = EntityModule.getUserId();
        String userName = EntityModule.getUserName();

        // Works on a copy so matched groups can be removed without touching the caller's list.
        // Each result takes the first unused group with its formatId, so two groups of one format
        // pair with results in order. The break right after remove stops iteration before the
        // removal can cause ConcurrentModificationException.
        List<WmsGroup> locatorList = new ArrayList<>(locators);
        long saveId = (location != null) ? location.getStId() : userId;
        String saveName = (location != null) ? location.getStCode() : userName;
        List<WmsGroup> successGroups = new ArrayList<>();
        List<WmsGroup> failGroups = new ArrayList<>();

        for (WmsUploadResult result : results) {
            WmsGroup parcel = null;
            for (WmsGroup wmsGroup : locatorList) {
                if (wmsGroup.getFormatId() == result.getFormatId()) {
                    locatorList.remove(wmsGroup);
                    parcel = wmsGroup;
                    break;
                }
            }
            // Results with no matching group, no rows or no details are skipped, so those groups
            // do not appear in the returned list.
            if (parcel == null || CollectionUtils.isEmpty(parcel.getWmsData()) || result.getDetails() == null) {
                continue;
            }

            // Prefers the parsed module message as the module name and falls back to the raw
            // target module when parsing yields nothing.
            String targetModuleName = ModuleMessParser.parse(parcel.getTarModuleMess());
            if (TextUtils.isEmpty(targetModuleName)) {
                targetModuleName = parcel.getTarModule();
            }

            // Three copies of the group share its header but start with empty row lists. Rows
            // added to them later are the group's own WmsData objects, so the messages set below
            // also change the rows in parcel.
            WmsGroup successParcel = ParcelUtils.deepCopy(parcel, WmsGroup.CREATOR);
            successParcel.setStatus(WmsGroup.Status.TICK);
            successParcel.setWmsData(new ArrayList<>());
            successParcel.setUpdateTime(DateFormatter.format("yyyy-MM-dd HH:mm:ss"));
            // Recorded and draft copies are credited to the location or user used as saveUserId,
            // while the failed copy is credited to the current user.
            successParcel.setUserId(saveId);
            successParcel.setUserName(saveName);
            successParcel.setBasicFieldsDescData(parcel.getBasicFieldsDescData());

            WmsGroup draftParcel = ParcelUtils.deepCopy(parcel, WmsGroup.CREATOR);
            draftParcel.setStatus(WmsGroup.Status.DRAFT);
            draftParcel.setWmsData(new ArrayList<>());
            draftParcel.setUpdateTime(DateFormatter.format("yyyy-MM-dd HH:mm:ss"));
            draftParcel.setUserId(saveId);
            draftParcel.setUserName(saveName);
            draftParcel.setBasicFieldsDescData(parcel.getBasicFieldsDescData());

            WmsGroup failParcel = ParcelUtils.deepCopy(parcel, WmsGroup.CREATOR);
            failParcel.setStatus(WmsGroup.Status.FAIL);
            failParcel.setWmsData(new ArrayList<>());
            failParcel.setUpdateTime(DateFormatter.format("yyyy-MM-dd HH:mm:ss"));
            failParcel.setMessage(ResourceManager.getString(R.string.m18erptrdg_message_upload_fail));
            failParcel.setUserId(userId);
            failParcel.setUserName(userName);
            failParcel.setBasicFieldsDescData(parcel.getBasicFieldsDescData());

            // A passing detail sends its rows to the draft copy or the recorded copy, labelled
            // with the module's draft or record number text followed by the detail code. Rows are
            // found by the __id that buildUploadMaps assigned.
            for (WmsUploadResult.ResultDetail detail : result.getDetails()) {
                if (detail.isPass()) {
                    List<WmsData> toAdd;
                    String draftNumber;
                    if (detail.isDraft()) {
                        toAdd = draftParcel.getWmsData();
                        draftParcel.getTarModule();
                        draftNumber = context.getString(R.string.m18erptrdg_Label_tar_module_draft_no, targetModuleName) + detail.getCode();
                    } else {
                        toAdd = successParcel.getWmsData();
                        successParcel.getTarModule();
                        draftNumber = context.getString(R.string.m18erptrdg_label_tar_module_record_no, targetModuleName) + detail.getCode();
                    }
                    // A passing detail without data ids adds no rows.
                    if (detail.getDataIds() == null) {
                        continue;
                    }
                    for (long id : detail.getDataIds()) {
                        for (WmsData data : parcel.getWmsData()) {
                            if (data.get__id() == id) {
                                data.setMessage(draftNumber);
                                toAdd.add(data);
                            }
                        }
                    }
                } else {
                    List<WmsData> toAdd = failParcel.getWmsData();
                    // Detail mode builds a message per row. An error applies to a row when one of
                    // its locators names that row (1-based, so locator row 3 matches __id 2) or
                    // names row 0, which applies to every listed row. Only the first matching
                    // locator of each error counts.
                    if (isDetails) {
                        long[] dataIds = detail.getDataIds();
                        if (dataIds == null) {
                            continue;
                        }

                        if (CollectionUtils.isEmpty(detail.getErrorDetails())) {
                            continue;
                        }
                        for (WmsData data : parcel.getWmsData()) {
                            for (long id : dataIds) {
                                if (data.get__id() == id) {
                                    // The message is cleared first, so text from the previous
                                    // upload is not carried into this one.
                                    data.setMessage("");
                                    StringBuilder message = new StringBuilder();
                                    for (WmsUploadResult.ErrorDetail errorDetail : detail.getErrorDetails()) {
                                        for (WmsUploadResult.Locators locator : errorDetail.getLocators()) {
                                            if (locator.getRow() - 1 == data.get__id() || locator.getRow() == 0) {
                                                String pre = data.getMessage() != null ? data.getMessage() : "";
                                                message.append(pre);
                                                // Entries are separated by newlines and each starts
                                                // with "· ". It shows the error description plus the
                                                // locator message when present, or the info
                                                // description when there is no error description.
                                                if (message.length() > 0)
                                                    message.append("\n");
                                                message.append("· ");
                                                if (!TextUtils.isEmpty(errorDetail.getErrorDesc())) {
                                                    message.append(errorDetail.getErrorDesc());
                                                    if (!TextUtils.isEmpty(errorDetail.getLockatorMess())) {
                                                        message.append(": ").append(errorDetail.getLockatorMess());
                                                    }
                                                } else {
                                                    message.append(errorDetail.getInfo_desc());
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    data.setMessage(String.valueOf(message));
                                    toAdd.add(data);
                                }
                            }
                        }
                    } else {
                        // Non-detail mode builds one combined message from all error details and
                        // gives it to every listed row. A failed detail without error details or
                        // without data ids adds no rows.
                        if (CollectionUtils.isEmpty(detail.getErrorDetails())) {
                            continue;
                        }
                        StringBuilder message = new StringBuilder();
                        for (WmsUploadResult.ErrorDetail errorDetail : detail.getErrorDetails()) {
                            if (message.length() > 0)
                                message.append("\n");
                            message.append("· ");
                            if (!TextUtils.isEmpty(errorDetail.getErrorDesc())) {
                                message.append(errorDetail.getErrorDesc());
                                if (!TextUtils.isEmpty(errorDetail.getLockatorMess())) {
                                    message.append(": ").append(errorDetail.getLockatorMess());
                                }
                            } else {
                                message.append(errorDetail.getInfo_desc());
                            }
                        }
                        if (detail.getDataIds() == null) {
                            continue;
                        }
                        for (long id : detail.getDataIds()) {
                            for (WmsData data : parcel.getWmsData()) {
                                if (data.get__id() == id) {
                                    data.setMessage(String.valueOf(message));
                                    toAdd.add(data);
                                }
                            }
                        }
                    }
                }
            }

            // Only copies that received rows are returned. All failed groups come first, then for
            // each result its recorded copy followed by its draft copy.
            if (!CollectionUtils.isEmpty(successParcel.getWmsData())) {
                successGroups.add(successParcel);
            }
            if (!CollectionUtils.isEmpty(draftParcel.getWmsData())) {
                successGroups.add(draftParcel);
            }
            if (!CollectionUtils.isEmpty(failParcel.getWmsData())) {
                failGroups.add(failParcel);
            }
        }

        List<WmsGroup> parcels = new ArrayList<>();
        parcels.addAll(failGroups);
        parcels.addAll(successGroups);
        return parcels;
    }

    /**
     * Must run before rows are built: it sets each field's name to its target name and picks the
     * format's pro, qty and unit fields. Included, display and input fields are processed in that
     * order, so a later list overrides an earlier pick and input fields take precedence. Every
     * field needs a non-null barcode key, since equals is called on it.
     */
    public static void prepareFormatFields(BarcodeFormat format) {
        if (format.getIncludedFields() != null) {
            for (FormatField field : format.getIncludedFields()) {
                if (!TextUtils.isEmpty(field.getTarField())) {
                    field.setField(field.getTarField());
                    if (field.getPattern() != null) {
                        field.getPattern().setFieldName(field.getTarField());
                    }
                }
                if (field.getBarcodeField().equals("proId")) {
                    format.setProField(field);
                }
                if (field.getBarcodeField().equals("qty")) {
                    format.setQtyField(field);
                }
                if (field.getBarcodeField().equals("unitId")) {
                    format.setUnitField(field);
                }
            }
        }

        if (format.getDisplayFields() != null) {
            // Display fields are sorted in place by ascending order, so buildDisplayData emits
            // them in that order.
            Collections.sort(format.getDisplayFields(), (o1, o2) -> compareByOrder(o1, o2));

            for (FormatField field : format.getDisplayFields()) {
                if (!TextUtils.isEmpty(field.getTarField())) {
                    field.setField(field.getTarField());
                    if (field.getPattern() != null) {
                        field.getPattern().setFieldName(field.getTarField());
                    }
                }
                if (field.getBarcodeField().equals("proId")) {
                    format.setProField(field);
                }
                if (field.getBarcodeField().equals("qty")) {
                    format.setQtyField(field);
                }
                if (field.getBarcodeField().equals("unitId")) {
                    format.setUnitField(field);
                }
            }
        }

        if (format.getInputFields() != null) {
            for (FormatField field : format.getInputFields()) {
                if (!TextUtils.isEmpty(field.getTarField())) {
                    field.setField(field.getTarField());
                    if (field.getPattern() != null) {
                        field.getPattern().setFieldName(field.getTarField());
                    }
                }
                if (field.getBarcodeField().equals("proId")) {
                    format.setProField(field);
                }
                if (field.getBarcodeField().equals("qty")) {
                    format.setQtyField(field);
                }
                if (field.getBarcodeField().equals("unitId")) {
                    format.setUnitField(field);
                }
                // Only an input field can become the product barcode field.
                if (field.getBarcodeField().equals("pro.barCode")) {
                    format.setBarcodeField(field);
                }
            }
        }

        // Turns the product barcode input into a lookup, using the product field's lookup type
        // when that field has a pattern and "pro" otherwise.
        AppSettingFooter barcodePattern = format.getBarcodeField() != null ? format.getBarcodeField().getPattern() : null;
        AppSettingFooter proIdPattern = format.getProField() != null ? format.getProField().getPattern() : null;
        if (barcodePattern != null) {
            barcodePattern.setDisplayAs("lookup");
            barcodePattern.setLookupType("pro");
            if (proIdPattern != null) {
                barcodePattern.setLookupType(proIdPattern.getLookupType());
            }
        }
    }


    /**
     * Prepares each format in place, in list order.
     */
    public static void prepareAllFormats(List<BarcodeFormat> formats) {
        for (BarcodeFormat format : formats) {
            prepareFormatFields(format);
        }
    }

    /**
     * Ascending by order; for example, orders 1 and 3 give -2, so the first field sorts ahead.
     */
    public static int compareByOrder(FormatField o1, FormatField o2) {
        return o1.getOrder() - o2.getOrder();
    }

    // Copies the row of each message's first locator onto the message itself
    public static String fixLocatorRows(JSONArray array) {
        // A null array gives "[]" and an empty array is serialized unchanged.
        if (array == null || array.isEmpty()) return array == null ? "[]" : array.toJSONString();

        for (int idx = 0; idx < array.size(); idx++) {
            JSONObject jsonObject = array.getJSONObject(idx);
            // Entries without details, and details without msgs, are left as they are.
            if (!jsonObject.containsKey("details")) continue;
            JSONArray details = jsonObject.getJSONArray("details");

            for (int i = 0; i < details.size(); i++) {
                JSONObject detail = details.getJSONObject(i);
                if (detail.containsKey("msgs")) {
                    JSONArray msgs = detail.getJSONArray("msgs");

                    for (int j = 0; j < msgs.size(); j++) {
                        JSONObject msg = msgs.getJSONObject(j);
                        // Messages without locators keep their existing row value, if any.
                        if (msg.getJSONArray("locators") == null || msg.getJSONArray("locators").isEmpty())
                            continue;
                        // Only the first locator counts, and any existing row is overwritten. For
                        // example, locators [{"row":3},{"row":5}] give "row":3. The array is
                        // changed in place and then serialized.
                        msg.put("row", msg.getJSONArray("locators").getJSONObject(0).getLong("row"));
                    }
                }


            }
        }
        return array.toJSONString();
    }

    public static void setCurrentFormat(BarcodeFormat format) {
        currentFormat = format;
        // Both settings are reset on every call, so nothing from a previous format carries over.
        // If the new format has no summarized fields, rows never merge and barcodes are not
        // compared.
        barcodeMatchRequired = false;
        summarizedFieldNames.clear();
        if (currentFormat.getSummarizedFields() == null) {
            return;
        }
        List<FormatField> summarizedFields = format.getSummarizedFields();
        if (summarizedFields == null || summarizedFields.isEmpty()) {
            return;
        }
        // A summarized field named uniqueCode turns on the barcode equality check instead of
        // adding a name. Other fields add their target names. For example, summarized fields lotno
        // and uniqueCode give [lotno's target] with barcodeMatchRequired set to true.
        for (FormatField summarizedField : summarizedFields) {
            if (!summarizedField.getField().equals("uniqueCode"))
                summarizedFieldNames.add(summarizedField.getTarField());
            else
                barcodeMatchRequired = true;
        }
    }
}
