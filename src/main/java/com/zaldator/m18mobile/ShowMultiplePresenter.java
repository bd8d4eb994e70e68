package com.zaldator.m18mobile;

import com.zaldator.m18base.model.searchbean.show.ShowBean;

/** The presenter type of ShowMultipleFragment. */
public interface ShowMultiplePresenter<T extends ShowBean> extends BaseView2 {
}
