package com.zaldator.m18mobile;

import com.zaldator.m18base.adpater.ShowMultipleAdapter;
import com.zaldator.m18base.fragment.ShowMultipleFragment;

/**
 * Adapter listener bound to one ShowMultipleFragment, fixed at construction.
 */
public final class ShowMultipleListener implements ShowMultipleAdapter.Listener {

    public final ShowMultipleFragment fragment;

    public ShowMultipleListener(ShowMultipleFragment fragment) {
        this.fragment = fragment;
    }
}
