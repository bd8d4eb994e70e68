/*
 * Broadcasts start, stop and destroy to registered LifecycleListener objects and keeps the latest
 * state so that late registrants are caught up at once. Destroyed takes precedence over started
 * when a new listener is told the state. The set is backed by a WeakHashMap, so a listener nothing
 * else references can drop out of it.
 */
package com.zaldator.m18mobile;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

public class LifecycleManager implements EventListener {
    public final Set<LifecycleListener> listeners = Collections.newSetFromMap(new WeakHashMap<>());
    public boolean started;
    public boolean destroyed;

    @Override
    public void onEvent(LifecycleListener listener) {
        // A listener added before any start() gets onStop(). Adding the same listener twice keeps
        // one entry but replays the state to it again.
        this.listeners.add(listener);
        if (this.destroyed) {
            listener.onDestroy();
        } else if (this.started) {
            listener.onStart();
        } else {
            listener.onStop();
        }

    }

    public void destroy() {
        this.destroyed = true;
        // The loop walks the result of Queues.copyOf rather than the set itself; destroy() leaves
        // started as it was.
        Iterator iterator = Queues.copyOf(this.listeners).iterator();

        while (iterator.hasNext()) {
            LifecycleListener l = (LifecycleListener) iterator.next();
            l.onDestroy();
        }

    }

    public void start() {
        this.started = true;
        Iterator iterator = Queues.copyOf(this.listeners).iterator();

        while (iterator.hasNext()) {
            LifecycleListener l = (LifecycleListener) iterator.next();
            l.onStart();
        }

    }

    public void stop() {
        this.started = false;
        Iterator iterator = Queues.copyOf(this.listeners).iterator();

        while (iterator.hasNext()) {
            LifecycleListener l = (LifecycleListener) iterator.next();
            l.onStop();
        }

    }
}
