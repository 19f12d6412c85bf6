/*
 * Stores an Initializer together with the BaseInitializer it is paired with, both fixed at
 * construction.
 */
package com.evrovan.sledog.update;

/**
 * Pairs a loader with the store that it fills.
 */
public final class InitHelper {
    private Initializer initializer;
    private BaseInitializer owner;

    public InitHelper(Initializer initializer, BaseInitializer owner) {
        this.initializer = initializer;
        this.owner = owner;
    }
}
