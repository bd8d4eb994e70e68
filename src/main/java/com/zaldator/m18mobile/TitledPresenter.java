/*
 * Holds a title string for a TitledView, starting empty until setTitle is called; onCreate does
 * nothing.
 */
package com.zaldator.m18mobile;

import android.os.Bundle;

public class TitledPresenter implements TitledItem {
    public final TitledView view;
    public String title = "";

    public TitledPresenter(TitledView view) {
        this.view = view;
    }

    @Override
    public void onCreate(Bundle savedInstance) {

    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String psTitle) {
        title = psTitle;
    }


}
