/*
 * Text contract for a screen: title and delete labels as both string resource ids and strings,
 * plus button captions, descriptive texts, an enabled flag and a refresh hook.
 */
package com.zaldator.m18mobile;

import androidx.annotation.StringRes;

public interface ResourceLabels {

    @StringRes
    int getTitleRes();

    String getTitle();

    @StringRes
    int getDeleteRes();

    String getDeleteText();

    String getDescription();

    String getInfo();

    boolean isEnabled();

    String getCancelText();

    String getResetText();

    String getSubmitText();

    void refresh();

    String getLabel();

    String getHint();

    String getName();

    String getSummary();
}
