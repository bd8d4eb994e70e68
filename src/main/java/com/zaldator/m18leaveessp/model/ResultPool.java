/*
 * Buffers items in a list that push fills and pop hands out in batches from the front, oldest
 * first, so a screen can page through data already fetched. Paging counters for total, page number
 * and page size sit beside the buffer, and callers set and read them. enableLoadMore compares only
 * those counters and never looks at the buffer. The buffer starts null and exists from the first
 * push on.
 */
package com.zaldator.m18leaveessp.model;

import com.zaldator.m18mobile.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A pool of items filled by push and drained from the front by pop, with paging counters beside
 * it.
 */
public class ResultPool<T> {
    private List<T> stack;

    private int totalEmp = 40;
    private int pageNo = 0;
    private int pageSize = 20;

    /**
     * With the defaults (40 total, 20 per page), pages 0 and 1 allow more loading; page 2 does
     * not, since 40 > 40 is false.
     */
    public boolean enableLoadMore() {
        return totalEmp > pageSize * pageNo;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalEmp() {
        return totalEmp;
    }

    public int poorSize() {
        // A pool that was never pushed to counts as 0.
        return stack == null ? 0 : stack.size();
    }

    // Takes up to the given number of items from the front of the pool.
    public List<T> pop(int amount) {
        if (CollectionUtils.isEmpty(stack)) {
            return new ArrayList<>();
        }
        // When fewer items remain than asked for, a copy of everything is returned and the pool is
        // emptied.
        if (stack.size() < amount) {
            List<T> all = new ArrayList<>(stack);
            stack.clear();
            return all;
        }
        // Both the returned items and the remaining pool are copied into lists of their own.
        List<T> sub = new ArrayList<>(stack.subList(0, amount));
        // Replacing the list instead of removing the front keeps the returned batch apart from
        // later pushes and pops. With 5 items and amount 2, two are returned and three stay.
        stack = new ArrayList<>(stack.subList(amount, stack.size()));
        return sub;
    }

    public void push(List<T> data) {
        // The pool is created on first push. Null or empty data leaves it unchanged.
        if (stack == null) {
            stack = new ArrayList<>();
        }

        if (!CollectionUtils.isEmpty(data)) {
            stack.addAll(data);
        }
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalEmp(int totalEmp) {
        this.totalEmp = totalEmp;
    }
}
