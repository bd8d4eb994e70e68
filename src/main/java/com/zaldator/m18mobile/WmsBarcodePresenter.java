/*
 * Turns scanned warehouse barcodes into WmsBarCode objects, either by parsing a text that carries
 * a formatId or by a server barcode search, and merges them into WmsGroup rows kept in the
 * WmsConfigStore that the view supplies. onScanResult runs the full chain: barcode check, format
 * resolution, format and duplicate check, group build, product id lookup, and save.
 * onScanFromCamera checks duplicates and merges into currentGroup after a dual-unit lookup. In add
 * mode, unique codes are recorded per target module so repeated QR codes are rejected; otherwise a
 * scan removes its code from currentGroup. restoreState sets currentGroup and groupList, which the
 * scan handlers rely on.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.Result;
import com.zaldator.m18base.model.searchbean.single.LookupResult;
import com.zaldator.m18erptrdg.R;
import com.zaldator.m18erptrdg.bean.wms.BarcodeFormat;
import com.zaldator.m18erptrdg.bean.wms.UniqueCodeInfo;
import com.zaldator.m18erptrdg.bean.wms.WmsBarCode;
import com.zaldator.m18erptrdg.bean.wms.WmsData;
import com.zaldator.m18erptrdg.bean.wms.WmsGroup;
import com.zaldator.m18erptrdg.bean.wms.WmsProLookupResult;
import com.zaldator.m18networks.networkSetting.model.RxApiException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class WmsBarcodePresenter implements WmsBarcodeContract {

  public final WmsBarcodeView view;
  /**
   * The group that camera scans merge into and that non-add scans remove codes from; saveGroup
   * replaces it.
   */
  public WmsGroup currentGroup;
  public List<WmsGroup> groupList;
  /**
   * Restored from the saved state and passed to the view with each scan result.
   */
  public int scanNum;
  public List<WmsBarCode> barCodeList;

  public WmsBarcodePresenter(WmsBarcodeView view) {
    this.view = view;
  }

  @Override
  public void restoreState(Bundle savedInstanceState) {
    // A missing index defaults to 0, the first group.
    int groupIndex = savedInstanceState.getInt("wmsGroupIndex", 0);
    scanNum = savedInstanceState.getInt("wmsScanNum", 0);
    // If the lookup fails, for example with an index past the list end, the exception is swallowed
    // and currentGroup keeps its previous value.
    try {
      currentGroup = getDataStore().getWmsGroups().get(groupIndex);
    } catch (Exception e) {
    }
    groupList = getDataStore().getWmsGroups();
  }

  @Override
  public void onBarcodeResult(Result rawResult) {
    if (rawResult == null) {
      barCodeList = null;
      return;
    }
    view.showScanResult(rawResult.getText(), scanNum);
  }

  @SuppressLint("checkResult")
  @Override
  public void onScanFromCamera(Result rawResult) {
    if (rawResult == null) {
      barCodeList = null;
      return;
    }
    // Starting from a dummy TRUE puts reading the text and loading the barcode inside the stream,
    // so their exceptions reach the error consumer; the flag itself is unused.
    final Observable<WmsBarCode> loadBarcodeData = Observable.just(Boolean.TRUE)
        .map(flag -> getScanText(rawResult, flag))
        .flatMap(this::loadBarcode);

    loadBarcodeData
        .map(this::checkScanDuplicate)
        .compose(view.getLifecycleTransformer().bindToLifecycle())
        .compose(SchedulerProvider3.applySchedulers())
        .doOnSubscribe(this::showScanError)
        .doOnNext(this::hideLoadingAfterScan)
        .doOnError(this::hideLoadingOnFailure)
        .doFinally(view::hideLoadingDialog)
        .subscribe(this::handleDualUnit, new ErrorConsumer(){
          @Override
          public void onError(Throwable throwable) {
            view.clearScanner();
            view.showSnackBar(throwable.getMessage());
          }
        });
  }

  @SuppressLint("checkResult")
  @Override
  public void onScanResult(Result rawResult) {
    if (rawResult == null) {
      barCodeList = null;
      return;
    }
    final Observable<WmsBarCode> loadBarcodeData = Observable.just(Boolean.TRUE)
        .map(flag -> getScanTextAlt(rawResult, flag))
        .flatMap(this::loadBarcodeData);

    // Each step either passes the barcode on or throws an RxApiException that ends the chain in
    // onError; buildGroup in non-add mode deliberately throws one with an empty message.
    loadBarcodeData
        .map(this::checkBarcode)
        .flatMap(this::resolveFormat)
        .map(this::checkBarcodeFormat)
        .map(this::buildGroup)
        .flatMap(this::prepareGroup)
        .map(this::saveGroup)
        .compose(view.getLifecycleTransformer().bindToLifecycle())
        .compose(SchedulerProvider3.applySchedulers())
        .doOnSubscribe(this::showErrorDialog)
        .doOnNext(this::hideLoading)
        .doOnError(this::hideLoadingOnError)
        .doFinally(view::hideLoadingDialog)
        .subscribe(this::onSaveComplete, new ErrorConsumer(){
          @Override
          public void onError(Throwable throwable) {
            view.clearScanner();
            // An empty message comes from buildGroup's non-add path, which has already removed the
            // code from currentGroup, so the screen is refreshed and saved instead of showing an
            // error.
            if (TextUtils.isEmpty(throwable.getMessage())) {
              view.refresh();
              getDataStore().persist(view.getContext());
            } else {
              view.showSnackBar(throwable.getMessage());
            }
          }
        });
  }

  public static String getScanText(Result rawResult, Boolean b) throws Exception {
    return rawResult.getText();
  }

  private ObservableSource<WmsBarCode> loadBarcode(String barCode) throws Exception {
    // Text containing formatId is parsed locally; any other text is looked up on the server for
    // the current beId.
    if (barCode.contains("formatId")) {
      return Observable.just(WmsBarcodeUtils.parseBarCodeWithFormat(barCode));
    } else {
      return SettingsApi.searchBarcode(barCode, getDataStore().getBeId(), 0L, "stlot", 1)
          .map(wmsBaseResult -> parseBarcodeData(barCode, wmsBaseResult));
    }
  }

  /**
   * Only the first data record is examined; if it is missing or does not match, an empty
   * WmsBarCode is returned. A barCode holding several codes split by ';' matches when any part
   * equals the scan, e.g. "A1;B2" matches a scan of "B2". On a match, code, barCodeQty and
   * barCodeUnitCode are renamed to proId, qty and unitId, and the current format is attached.
   */
  public static WmsBarCode parseBarcodeData(String barCode, JSONObject jsonObject) throws Exception {
    JSONArray jsonArray = jsonObject.getJSONArray("data");
    WmsBarCode wmsBarCode = new WmsBarCode();

    if (jsonArray != null && !jsonArray.isEmpty()) {
      if (jsonArray.getJSONObject(0).containsKey("barCode") && jsonArray.getJSONObject(0).getString("barCode").contains(";")) {
        String barCodeType = jsonArray.getJSONObject(0).getString("barCode");
        String[ ] barcodeQuantity = barCodeType.split(";");
        for (String temp : barcodeQuantity) {
          if (temp.equals(barCode)) {
            Map<String, Object> map = JSON.parseObject(jsonArray.get(0).toString(), Map.class);
            // If a source key is absent, remove returns null and the renamed key holds null.
            map.put("proId", map.remove("code"));
            map.put("qty", map.remove("barCodeQty"));
            map.put("unitId", map.remove("barCodeUnitCode"));
            wmsBarCode = new WmsBarCode();
            wmsBarCode.setBarcode(barCode);
            wmsBarCode.setUniqueCode(barCode);
            wmsBarCode.setQrCode(false);
            wmsBarCode.setData(map);
            wmsBarCode.setFormat(WmsBarcodeUtils.getCurrentFormat());
            break;
          }
        }
      } else if (jsonArray.getJSONObject(0).containsKey("barCode") && jsonArray.getJSONObject(0).getString("barCode").equals(barCode)) {
        Map<String, Object> map = JSON.parseObject(jsonArray.get(0).toString(), Map.class);
        map.put("proId", map.remove("code"));
        map.put("qty", map.remove("barCodeQty"));
        map.put("unitId", map.remove("barCodeUnitCode"));
        wmsBarCode = new WmsBarCode();
        wmsBarCode.setBarcode(barCode);
        wmsBarCode.setUniqueCode(barCode);
        wmsBarCode.setQrCode(false);
        wmsBarCode.setData(map);
        wmsBarCode.setFormat(WmsBarcodeUtils.getCurrentFormat());
      }
    }

    return wmsBarCode;
  }

  /**
   * In add mode, a QR barcode whose unique code already appears in the comma-separated list for
   * its target module is rejected; for example, with a stored list of "U1,U2", a scan of U2
   * throws. Outside add mode, the barcode passes through unchanged.
   */
  private WmsBarCode checkScanDuplicate(WmsBarCode wmsBarCode) throws Exception {
    if (getDataStore().isAddMode()) {
      String tarModule = wmsBarCode.getFormat().getTarModule();
      if (!getDataStore().isSkipUniqueCode()) {
        JSONObject scanRecords = getDataStore().getScannedCodes();
        String uniqueCodes = scanRecords.getString(tarModule);
        if (uniqueCodes != null && wmsBarCode.isQrCode()) {
          String[ ] values = uniqueCodes.split(",");
          for (String uniqueCode : values) {
            if (uniqueCode.equals(wmsBarCode.getUniqueCode())) {
              throw new RxApiException(400, view.getString(R.string.m18erptrdg_message_invalid_barcode_scan));
            }
          }
        }
      }
      // The code is recorded even when the unique-code check is skipped or the barcode is not a QR
      // code.
      getDataStore().addScannedCode(tarModule, wmsBarCode.getUniqueCode());
    }
    return wmsBarCode;
  }

  /**
   * Hands the new subscription to the view's loading dialog.
   */
  private void showScanError(Disposable disposable) throws Exception {
    view.showLoadingDialog(disposable);
  }

  private void hideLoadingAfterScan(WmsBarCode wmsBarCode) throws Exception {
    view.hideLoadingDialog();
  }

  private void hideLoadingOnFailure(Throwable throwable) throws Exception {
    view.hideLoadingDialog();
  }

  private void applyDualUnitSize(WmsData wmsData, JSONObject wmsBaseResult) throws Exception {
    // A size of 0 or 1 ignores the dual unit, and a size of 2 or more keeps it.
    if (wmsBaseResult.getInteger("size") <= 1) {
      wmsData.setIgnoreDualUnitId(true);
    } else if (wmsBaseResult.getInteger("size") > 1) {
      wmsData.setIgnoreDualUnitId(false);
    }
    // After merging, prepareGroup resolves product ids on currentGroup; its returned Observable is
    // not used, because its cached and offline lookups run during the call.
    WmsBarcodeUtils.mergeScanData(currentGroup, wmsData);
    prepareGroup(currentGroup);
    view.refresh();
    getDataStore().persist(view.getContext());
  }

  /**
   * In add mode, the row's dual-unit handling depends on how many proDualUnit entries the product
   * has. If that lookup fails, the row is merged with the dual unit kept and prepareGroup is not
   * run. Outside add mode, the scanned code is removed from currentGroup instead.
   */
  private void handleDualUnit(WmsBarCode wmsBarCode) throws Exception {
    if (getDataStore().isAddMode()) {
      currentGroup.setStatus(WmsGroup.Status.NIL);
      WmsBarcodeUtils.setCurrentFormat(wmsBarCode.getFormat());
      WmsData wmsData = WmsBarcodeUtils.createDataFromBarCode(wmsBarCode.getFormat(), wmsBarCode);
      wmsData.setCustomRow(getDataStore().getCustomRow());
      WmsLookupDataSource ctrl = new WmsLookupDataSource(view.getString(R.string.m18erptrdg_title_barcode_format), "wmsConfig.dualUnitId", "proDualUnit", 0L);
      ctrl.setBeId(getDataStore().getBeId());
      ctrl.setUseFieldDesc(getDataStore().isOnline());
      ctrl.setHId(wmsData.getProId());
      ctrl.queryJsonObject("", 0)
          .subscribe(wmsBaseResult -> applyDualUnitSize(wmsData, wmsBaseResult), new ErrorConsumer() {
            @Override
            public void onError(Throwable throwable) {
              wmsData.setIgnoreDualUnitId(false);
              WmsBarcodeUtils.mergeScanData(currentGroup, wmsData);
              view.refresh();
              getDataStore().persist(view.getContext());
            }
          });
    } else {
      WmsData wmsData = WmsBarcodeUtils.createDataFromBarCode(wmsBarCode.getFormat(), wmsBarCode);
      updateScanRecords(wmsBarCode.getUniqueCode(), wmsData);
      view.refresh();
    }
  }

  public static WmsBarCode attachFormat(WmsBarCode wmsBarCode, BarcodeFormat barcodeFormat) throws Exception {
    wmsBarCode.setFormat(barcodeFormat);
    return wmsBarCode;
  }

  /**
   * Every fetched format is cached, and the first one supplies the target-module settings and
   * becomes the current format. The format whose id matches is returned, or an invalid-format
   * error is thrown. An empty array fails at get(0), and that error reaches the scan's error
   * handler.
   */
  private BarcodeFormat loadFormatsFromJson(long formatId, JSONArray formats) throws Exception {
    List<BarcodeFormat> barcodeFormatList = JSON.parseArray(formats.toJSONString(), BarcodeFormat.class);
    if (barcodeFormatList == null) {
      barcodeFormatList = new ArrayList<>();
    }
    WmsBarcodeUtils.prepareAllFormats(barcodeFormatList);
    getDataStore().getFormatList().addAll(barcodeFormatList);
    getDataStore().setTarModuleMess(ModuleMessParser.parse(barcodeFormatList.get(0).getTarModuleMess()));
    WmsBarcodeUtils.setCurrentFormat(barcodeFormatList.get(0));
    for (BarcodeFormat barcodeFormat : barcodeFormatList) {
      if (barcodeFormat.getId() == formatId) {
        return barcodeFormat;
      }
    }
    throw new RxApiException(400, view.getString(R.string.m18erptrdg_message_invalid_barcode_format));
  }

  /**
   * Offline counterpart of loadFormatsFromJson, reading formats from local storage;
   * getFormatObservable runs it on the io scheduler.
   */
  private BarcodeFormat loadFormats(long formatId, Boolean flag) throws Exception {
    List<BarcodeFormat> barcodeFormatList = WmsOfflineHelper.getBarcodeFormats(formatId);
    getDataStore().setTarModuleMess(ModuleMessParser.parse(barcodeFormatList.get(0).getTarModuleMess()));
    getDataStore().getFormatList().addAll(barcodeFormatList);
    WmsBarcodeUtils.setCurrentFormat(barcodeFormatList.get(0));
    for (BarcodeFormat barcodeFormat : barcodeFormatList) {
      if (barcodeFormat.getId() == formatId) {
        return barcodeFormat;
      }
    }
    throw new RxApiException(400, view.getString(R.string.m18erptrdg_message_invalid_barcode_format));
  }

  /**
   * Caches the lookup results, then re-resolves the given rows.
   * Rows still unresolved get an empty proCode, so prepareGroup skips them from then on.
   */
  private Boolean applyProLookup(List<WmsData> wmsDataList, long beId, JSONObject jsonObject) throws Exception {
    List<WmsProLookupResult> proLookupResults = jsonObject.getJSONArray("values").toJavaList(WmsProLookupResult.class);
    getDataStore().addProLookupResults(proLookupResults);
    for (WmsData wmsData : wmsDataList) {
      LookupResult lookupResult = getDataStore().findProLookup(beId, wmsData.getProCode());
      if (lookupResult != null) {
        wmsData.setProId(lookupResult.getKeyId());
      } else {
        wmsData.setProCode("");
      }
    }
    return true;
  }

  public static void ignoreResult(Boolean b) throws Exception {
  }

  public static String getScanTextAlt(Result rawResult, Boolean b) throws Exception {
    return rawResult.getText();
  }

  /**
   * Same flow as loadBarcode, but locally parsed texts go through parseBarCode and server results
   * through parseBarcodeDataFallback.
   */
  private ObservableSource<WmsBarCode> loadBarcodeData(String barCode) throws Exception {
    if (barCode.contains("formatId")) {
      return Observable.just(WmsBarcodeUtils.parseBarCode(barCode));
    } else {
      return SettingsApi.searchBarcode(barCode, getDataStore().getBeId(), 0L, "stlot", 1)
          .map(wmsBaseResult -> parseBarcodeDataFallback(barCode, wmsBaseResult));
    }
  }

  public static WmsBarCode parseBarcodeDataFallback(String barCode, JSONObject jsonObject) throws Exception {
    JSONArray jsonArray = jsonObject.getJSONArray("data");
    WmsBarCode wmsBarCode = new WmsBarCode();
    if (jsonArray != null && !jsonArray.isEmpty()) {
      if (jsonArray.getJSONObject(0).containsKey("barCode") && jsonArray.getJSONObject(0).getString("barCode").contains(";")) {
        String barCodeType = jsonArray.getJSONObject(0).getString("barCode");
        String[ ] barcodeQuantity = barCodeType.split(";");
        for (String temp : barcodeQuantity) {
          if (temp.equals(barCode)) {
            Map<String, Object> map = JSON.parseObject(jsonArray.get(0).toString(), Map.class);
            map.put("proId", map.remove("code"));
            map.put("qty", map.remove("barCodeQty"));
            map.put("unitId", map.remove("barCodeUnitCode"));
            wmsBarCode = new WmsBarCode();
            wmsBarCode.setBarcode(barCode);
            wmsBarCode.setUniqueCode(barCode);
            wmsBarCode.setQrCode(false);
            wmsBarCode.setData(map);
            wmsBarCode.setFormat(WmsBarcodeUtils.getCurrentFormat());
            break;
          }
        }
      } else if (jsonArray.getJSONObject(0).containsKey("barCode") && jsonArray.getJSONObject(0).getString("barCode").equals(barCode)) {
        Map<String, Object> map = JSON.parseObject(jsonArray.get(0).toString(), Map.class);
        map.put("proId", map.remove("code"));
        map.put("qty", map.remove("barCodeQty"));
        map.put("unitId", map.remove("barCodeUnitCode"));
        wmsBarCode = new WmsBarCode();
        wmsBarCode.setBarcode(barCode);
        wmsBarCode.setUniqueCode(barCode);
        wmsBarCode.setQrCode(false);
        wmsBarCode.setData(map);
        wmsBarCode.setFormat(WmsBarcodeUtils.getCurrentFormat());
      }
    }
    return wmsBarCode;
  }

  /**
   * The added group's index is not needed; the current group's status is reset, and the screen is
   * refreshed and saved.
   */
  private void onSaveComplete(Integer ignoredIndex) throws Exception {
    currentGroup.setStatus(WmsGroup.Status.NIL);
    view.refresh();
    getDataStore().persist(view.getContext());
  }

  /**
   * The store is fetched from the view on every call, so no copy is held here.
   */
  public final WmsConfigStore getDataStore() {
    return view.getConfig2(WmsConfigStore.class);
  }

  /**
   * Sets proId on rows whose proCode is found in the cached lookups, and skips rows with an empty
   * proCode. Online, each missing code starts its own async search, and failures are ignored, so
   * the group may be emitted before those ids arrive. Offline, one batched local search runs, and
   * rows still unresolved get an empty proCode.
   */
  @SuppressLint("CheckResult")
  public final Observable<WmsGroup> prepareGroup(WmsGroup group) {
    long beId = group.getBeId();
    List<WmsData> notFoundDataList = new ArrayList<>();
    for (WmsData data : group.getWmsData()) {
      String proCode = data.getProCode();
      if (TextUtils.isEmpty(proCode)) {
        continue;
      }
      LookupResult lookupResult = getDataStore().findProLookup(beId, proCode);
      if (lookupResult != null) {
        data.setProId(lookupResult.getKeyId());
      } else {
        notFoundDataList.add(data);
      }
    }
    if (!CollectionUtils.isEmpty(notFoundDataList)) {
      if (isOnlineMode()) {
        for (WmsData wmsData : notFoundDataList) {
          // The filter accepts both beId 0 and the group's beId, and the product code is
          // URL-encoded.
          WmsQueryApi.searchLookup("trdgpro", "beId=in=0," + beId + "=and=code=equal=" + Uri.encode(wmsData.getProCode()))
              .compose(SchedulerProvider3.applySchedulers())
              .map(jsonObject -> applyProLookup(Collections.singletonList(wmsData), beId, jsonObject))
              .subscribe(WmsBarcodePresenter::ignoreResult, new ErrorConsumer() {
                @Override
                public void onError(Throwable throwable) {
                  // ignore lookup failure
                }
              });
        }
      } else {
        List<String> proCodes = new ArrayList<>();
        for (WmsData wmsData : notFoundDataList) {
          proCodes.add(wmsData.getProCode());
        }
        List<WmsProLookupResult> proLookupResults =
            WmsOfflineHelper.searchProLookupResults("pro", beId, proCodes);
        getDataStore().addProLookupResults(proLookupResults);
        for (WmsData wmsData : notFoundDataList) {
          LookupResult lookupResult = getDataStore().findProLookup(beId, wmsData.getProCode());
          if (lookupResult != null) {
            wmsData.setProId(lookupResult.getKeyId());
          } else {
            wmsData.setProCode("");
          }
        }
      }
    }

    return Observable.just(group);
  }

  /**
   * The saved group becomes currentGroup, and the value passed on is what addGroup returns for
   * groupList.
   */
  private Integer saveGroup(WmsGroup group) throws Exception {
    currentGroup = group;
    return WmsBarcodeUtils.addGroup(groupList, group);
  }

  private void hideLoading(Integer ignoredIndex) throws Exception {
    view.hideLoadingDialog();
  }

  private void hideLoadingOnError(Throwable throwable) throws Exception {
    view.hideLoadingDialog();
  }

  /**
   * Despite the name, this shows the loading dialog bound to the subscription.
   */
  private void showErrorDialog(Disposable disposable) throws Exception {
    view.showLoadingDialog(disposable);
  }

  /**
   * Outside add mode, the code is removed from currentGroup and an empty-message error ends the
   * chain, which onError treats as success. In add mode, a new group is built from the format and
   * the store's location, and the scan is merged in with the custom row.
   */
  private WmsGroup buildGroup(WmsBarCode wmsBarCode) throws Exception {
    if (!getDataStore().isAddMode()) {
      WmsData wmsData = WmsBarcodeUtils.createDataFromBarCode(wmsBarCode.getFormat(), wmsBarCode);
      updateScanRecords(wmsBarCode.getUniqueCode(), wmsData);
      throw new RxApiException(400, "");
    } else {
      BarcodeFormat format = wmsBarCode.getFormat();
      if (format == null) {
        return null;
      }
      WmsBarcodeUtils.setCurrentFormat(format);
      WmsGroup group = WmsBarcodeUtils.createGroupFromFormat(wmsBarCode.getFormat(), getDataStore().getLocationResult());
      WmsData scanData = WmsBarcodeUtils.createDataFromBarCode(format, wmsBarCode);

      scanData.setCustomRow(getDataStore().getCustomRow());
      WmsBarcodeUtils.mergeScanData(group, scanData);
      return group;
    }
  }

  /**
   * Rejects a missing format or a format whose beId differs from the store's, then applies the
   * same add-mode duplicate check and recording as checkScanDuplicate.
   */
  private WmsBarCode checkBarcodeFormat(WmsBarCode wmsBarCode) throws Exception {
    BarcodeFormat barcodeFormat = wmsBarCode.getFormat();
    if (barcodeFormat == null) {
      view.clearScanner();
      throw new RxApiException(400, view.getString(R.string.m18erptrdg_message_invalid_barcode_format));
    }
    if (barcodeFormat.getBeId() != getDataStore().getBeId()) {
      view.clearScanner();
      throw new RxApiException(400, view.getString(R.string.m18erptrdg_message_barcode_unmatch_with_be));
    }
    if (getDataStore().isAddMode()) {
      String tarModule = wmsBarCode.getFormat().getTarModule();
      if (!getDataStore().isSkipUniqueCode()) {
        JSONObject scanRecords = getDataStore().getScannedCodes();
        String uniqueCodes = scanRecords.getString(tarModule);
        if (uniqueCodes != null && wmsBarCode.isQrCode()) {
          String[ ] values = uniqueCodes.split(",");
          for (String uniqueCode : values) {
            if (uniqueCode.equals(wmsBarCode.getUniqueCode())) {
              throw new RxApiException(400, view.getString(R.string.m18erptrdg_message_invalid_barcode_scan));
            }
          }
        }
      }
      getDataStore().addScannedCode(tarModule, wmsBarCode.getUniqueCode());
    }
    return wmsBarCode;
  }

  public final Observable<WmsBarCode> resolveFormat(WmsBarCode wmsBarCode) {
    return getFormatObservable(wmsBarCode.getFormatId()).map(barcodeFormat -> attachFormat(wmsBarCode, barcodeFormat));
  }

  /**
   * The cached format is used first; otherwise formats are fetched from the server when online, or
   * read locally on the io scheduler when offline.
   */
  public final Observable<BarcodeFormat> getFormatObservable(long formatId) {
    BarcodeFormat format = getDataStore().getBarcodeFormat(formatId);
    if (format == null) {
      if (getDataStore().isOnline()) {
        return WmsQueryApi.fetchBarcodeFormats(formatId)
            .map(formats -> loadFormatsFromJson(formatId, formats));
      } else {
        return Observable.just(Boolean.TRUE)
            .subscribeOn(Schedulers.io())
            .map(flag -> loadFormats(formatId, flag));
      }
    } else {
      return Observable.just(format);
    }
  }

  public boolean isOnlineMode() {
    return getDataStore().isOnline();
  }

  private WmsBarCode checkBarcode(WmsBarCode wmsBarCode) throws Exception {
    if (wmsBarCode.getBarcode() == null) {
      view.clearScanner();
      throw new RxApiException(400, view.getString(R.string.m18erptrdg_message_invalid_barcode));
    }
    return wmsBarCode;
  }

  /**
   * Removes the given unique code from the current group's rows and drops rows left without codes.
   */
  public final void updateScanRecords(String uniqueCode, WmsData wmsData) {
    if (!CollectionUtils.isEmpty(currentGroup.getWmsData())) {
      for (WmsData data : currentGroup.getWmsData()) {
        Iterator<UniqueCodeInfo> iterator = data.getUniqueCodeInfoList().iterator();
        while (iterator.hasNext()) {
          UniqueCodeInfo uniqueCodeInfo = iterator.next();
          // Non-QR entries (isQrCode 0) are also removed from the store's scanned list, while QR
          // entries are only removed from the row. For example, a row with qty 10 and an entry
          // with qty 4 drops to 6, and scanned and finalized each drop by 1.
          if (uniqueCodeInfo.getIsQrCode() == 0 && uniqueCode.equals(uniqueCodeInfo.getUniqueCode())) {
            data.setQty(data.getQty() - uniqueCodeInfo.getQty());
            data.setDualQty(data.getDualQty() - uniqueCodeInfo.getDualQty());
            data.setScanned(data.getScanned() - 1);
            data.setFinalized(data.getFinalized() - 1);
            getDataStore().removeScannedCode(currentGroup.getTarModule(), uniqueCodeInfo.getUniqueCode());
            iterator.remove();
          } else if (uniqueCodeInfo.getIsQrCode() == 1 && uniqueCode.equals(uniqueCodeInfo.getUniqueCode())) {
            data.setQty(data.getQty() - uniqueCodeInfo.getQty());
            data.setDualQty(data.getDualQty() - uniqueCodeInfo.getDualQty());
            data.setScanned(data.getScanned() - 1);
            data.setFinalized(data.getFinalized() - 1);
            iterator.remove();
          }
        }
      }
    }

    // Rows with no unique codes left are dropped; every remaining row writes its updated qty and
    // dualQty back into its data map under its own field names.
    Iterator<WmsData> iterator = currentGroup.getWmsData().iterator();
    while (iterator.hasNext()) {
      WmsData data = iterator.next();
      if (data.getUniqueCodeInfoList().isEmpty()) {
        iterator.remove();
      } else {
        data.getData().put(data.getQtyFieldName(), data.getQty());
        data.getData().put(data.getDualQtyFieldName(), data.getDualQty());
      }
    }
  }
}
