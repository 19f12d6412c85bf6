/*
 * Wraps Initializer's callbacks in a lazy, thread-safe load and release cycle.
 */
package com.evrovan.sledog.update;

/**
 * Runs onInitialize once, on the first tryInit, and again after release.
 */
public abstract class BaseInitializer implements Initializer {
    private volatile boolean ready = false;

    /** Returns true once the data is loaded. */
    public final boolean tryInit() {
        // Double-checked locking on the volatile flag: once ready is set, the lock is skipped, and
        // the second check stops two threads that both saw false from loading twice.
        if (!ready) {
            synchronized (this) {
                if (!ready) {
                    onInitialize();
                    // ready is set only after onInitialize returns; if it throws, the flag stays
                    // false and the next tryInit tries again.
                    ready = true;
                }
            }
        }
        return ready;
    }

    public final boolean isReady() {
        return ready;
    }

    public final void release() {
        synchronized (this) {
            onRelease();
            ready = false;
        }
    }

    public void debug() {
    }
}
