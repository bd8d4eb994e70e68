package com.zaldator.m18erptrdg.bean.wms;

import com.zaldator.m18base.model.searchbean.single.LookupResult;

/** A lookup record of the WMS screens. */
public class WmsLookupResult extends LookupResult {
}
