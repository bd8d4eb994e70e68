/*
 * Opens a per-user store, named with the user key from SettingStore, that defines no tables and
 * uses version 1. It keeps one boolean flag, existOfflineData, through the base class's key-value
 * methods; clearing removes the key instead of writing false.
 */
package com.zaldator.m18mobile;

import android.content.Context;

import androidx.annotation.NonNull;

public class OfflineDataHelper extends BaseDatabase {

    public OfflineDataHelper(@NonNull Context context) {
        super(context, SettingStore.getUserKey(context), "m18erptrdg");
    }

    @Override
    public DbTable[] getTables() {
        return new DbTable[0];
    }

    @Override
    public int getDatabaseVersion() {
        return 1;
    }

    public void clearExistOfflineData() {
        remove("existOfflineData");
    }

    public void setExistOfflineData(boolean exist) {
        putBoolean("existOfflineData", exist);
    }
}
