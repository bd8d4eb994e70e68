package com.zaldator.m18base.model.searchbean.show;

import com.zaldator.m18base.model.searchbean.base.SearchBean;

/** A row of a ShowMultipleFragment list: shown and picked like a search row. */
public abstract class ShowBean extends SearchBean {
}
