/*
 * Callbacks for loading a module's data and for freeing it again.
 */
package com.evrovan.sledog.update;

public interface Initializer {
    void onInitialize();

    void onRelease();
}
