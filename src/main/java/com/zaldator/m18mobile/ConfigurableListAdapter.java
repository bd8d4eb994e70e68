/*
 * Contract for a list adapter that builds row and drop-down views, reports items and their count,
 * carries a TimePickerConfig, and registers data-set observers.
 */
package com.zaldator.m18mobile;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface ConfigurableListAdapter {

    View getView(int position, View convertView, ViewGroup parent);

    Object getItem(int position);

    int getCount();

    View getDropDownView(View convertView, ViewGroup parent);

    TimePickerConfig getConfig();

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
