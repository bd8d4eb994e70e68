/*
 * Stores WMS settings as JSON strings and a plain string in a versioned preference file, through
 * one shared instance. Readers return null when a value is absent or fails to parse, so callers
 * must handle null.
 */
package com.zaldator.m18mobile;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zaldator.m18base.model.searchbean.single.LookupResult;
import com.zaldator.m18erptrdg.bean.BusinessEntity;
import com.zaldator.m18erptrdg.bean.wms.WmsLookupResult;

public class WmsPreferences extends VersionedPreferences {

    public static WmsPreferences instance;

    public WmsPreferences(Context context) {
        super(context, "m18erptrdg_cryptic");
    }

    /**
     * The first caller's context builds the only instance, and contexts passed later are ignored.
     */
    public static synchronized WmsPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new WmsPreferences(context);
        }
        return instance;
    }

    public BusinessEntity getWmsBusinessEntity() {
        String wmsBeJsonStr = getString("wmsBusinessEntity", "");
        if (TextUtils.isEmpty(wmsBeJsonStr)){
            return null;
        }
        try {
            // A parse failure falls through to the null return below.
            return JSON.parseObject(wmsBeJsonStr, BusinessEntity.class);
        } catch (Exception ex) {

        }
        return null;
    }

    public WmsLookupResult getWmsLocation() {
        String locationJsonStr = getString("wmsLocation", "");
        if (TextUtils.isEmpty(locationJsonStr)){
            return null;
        }
        try {
            // The stored JSON may come from any LookupResult passed to setWmsLocation, and is read
            // back as WmsLookupResult.
            return JSON.parseObject(locationJsonStr, WmsLookupResult.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public void clearWmsLocation() {
        // Removes only the location key; the business entity and dbKey stay.
        remove("wmsLocation");
    }


    /**
     * Version 1 with an empty migration list, so no migrations are supplied.
     */
    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public PreferenceMigration[] getMigrations() {
        return new PreferenceMigration[0];
    }

    public void setWmsBusinessEntity(BusinessEntity wmsBusinessEntity) {
        putString("wmsBusinessEntity", JSON.toJSONString(wmsBusinessEntity));
    }

    public void setWmsLocation(LookupResult wmsLocation) {
        putString("wmsLocation", JSON.toJSONString(wmsLocation));
    }

    public String getDbKey() {
        return getString("dbKey", "");
    }

    public void setDbKey(String dbKey) {
        putString("dbKey", dbKey);
    }

}
