/*
 * Keeps up to 20 idle objects for reuse: obtain polls the queue and falls back to create when it
 * is empty, and recycle drops objects once 20 are held.
 */
package com.zaldator.m18mobile;

import java.util.Queue;

public abstract class ObjectPool<T extends Poolable> {
    private static final int MAX_SIZE = 20;
    public final Queue<T> pool = QueueUtils.createQueue(MAX_SIZE);

    public T obtain() {
        T t = pool.poll();
        if (t == null) {
            t = create();
        }
        return t;
    }

    public abstract T create();

    public void recycle(T t) {
        if (pool.size() < MAX_SIZE)
            pool.offer(t);
    }
}
