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

    /** All rows ticked shows "deselect all"; any unticked shows "select all". */
    @Override
    public void onCheckChange(boolean off) {
        fragment.setSelectionMode(!off);
    }
}
