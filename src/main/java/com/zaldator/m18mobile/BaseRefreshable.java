/*
 * Registers with AppConfig on construction and loads data right away; reload repeats the
 * subclass's loadData.
 */
package com.zaldator.m18mobile;

public abstract class BaseRefreshable {

    public BaseRefreshable() {
        AppConfig.getInstance().register(this);
        loadData();
    }

    public abstract void loadData();

    public void reload() {
        loadData();
    }
}
