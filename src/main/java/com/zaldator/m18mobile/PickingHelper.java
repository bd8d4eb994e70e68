/*
 * Static helpers for picking lists. They serialize PickingData into request parameters and convert
 * a barcode entry into its basic unit. They also join lot numbers into display text and check
 * whether a scanned product is already listed.
 */
package com.zaldator.m18mobile;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.zaldator.m18erptrdg.bean.pickinglist.PickingData;
import com.zaldator.m18erptrdg.bean.pickinglist.PickingProduct;
import com.zaldator.m18erptrdg.bean.stocktake.ProBarCode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PickingHelper {

  //generate parameters
  public static Map<String, String> toParamMap(@NonNull PickingData data) {
    Map<String, String> map = new HashMap<>();
    // The whole PickingData travels as one fastjson string under the single key "jsonMain".
    map.put("jsonMain", JSON.toJSONString(data));
    return map;
  }

  public static ProBarCode toBasicUnit(ProBarCode proBarCode) {
    // Already in the basic unit, so the same object is returned rather than a copy; changes to the
    // result also change the input.
    if (proBarCode.getBasicUnitId() == proBarCode.getBarCodeUnitId()) {
      return proBarCode;
    }

    // Works on a clone so the caller's barcode keeps its original unit and quantities.
    ProBarCode unit = (ProBarCode) proBarCode.clone();

    unit.setBarCodeUnitCode(unit.getBasicUnitCode());
    unit.setBarCodeUnitId(unit.getBasicUnitId());
    unit.setBarCodeQty(EntityModule.applyRatio(proBarCode.getBarCodeQty(), unit.getRatioN(), unit.getRatioD()));
    unit.setFinalizedQty(EntityModule.applyRatio(proBarCode.getFinalizedQty(), unit.getRatioN(), unit.getRatioD()));
    // The ratio is reset only after both quantities are converted, because those conversions read
    // the clone's ratio; resetting first would convert with 1/1.
    unit.setRatioD(1);
    unit.setRatioN(1);

    return unit;
  }

  public static String joinLotNos(PickingProduct product) {
    List<PickingProduct.LotNo> lotNos = product.getLotNos();

    if (lotNos == null || lotNos.isEmpty()) {
      return "";
    }

    StringBuffer buffer = new StringBuffer();
    for (PickingProduct.LotNo lotNo : lotNos) {
      // A separator is added only once the buffer holds text, so lots without a code before the
      // first coded lot leave no leading comma.
      if (!TextUtils.isEmpty(buffer.toString())) {
        buffer.append(", ");
      }
      if (!TextUtils.isEmpty(lotNo.getCode())) {
        buffer.append(FieldFormatter.formatCodeDesc(lotNo.getCode(), lotNo.getLot()));
      }
    }

    return buffer.toString();
  }

  //check if the bar code has already been added
  public static boolean containsProduct(@NonNull PickingData data, @NonNull ProBarCode proBarCode) {
    // Compares product ids against the basic-unit form of the barcode; the first product with a
    // matching id returns true.
    proBarCode = toBasicUnit(proBarCode);

    List<PickingProduct> items = data.getProducts();

    if (items == null || items.isEmpty()) {
      return false;
    }

    for (PickingProduct item : items) {
      if (item.getId() == proBarCode.getId()) {
        return true;
      }
    }
    return false;
  }

}
