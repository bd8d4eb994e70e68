/*
 * Pager adapter over a list of PageItem objects, mapping positions to each item's id and title and
 * ids back to positions.
 */
package com.zaldator.m18mobile;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

public class PageListAdapter extends BasePagerAdapter {
    @NonNull
    public List<PageItem> items;

    public PageListAdapter(Context context, @NonNull List<PageItem> items) {
        super(context);
        this.items = items;
    }

    /**
     * Returns the item's id, not the item, and null past the end of the list.
     */
    @Override
    public Object getItem(int position) {
        if (items.size() > position) {
            return items.get(position).getId();
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Out-of-range positions, negative or past the end, yield no title.
        if (position < 0 || items.size() <= position) {
            return null;
        } else {
            return items.get(position).getTitle();
        }
    }

    /**
     * Linear scan returning the first position with a matching id, so a duplicate id resolves to
     * its earliest page; -1 when absent.
     */
    public int findPositionById(int id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == id) {
                return i;
            }
        }

        return -1;
    }

    public boolean containsId(int id) {
        for (PageItem item : items) {
            if (item.getId() == id) {
                return true;
            }
        }

        return false;
    }
}
