/*
 * Callable given to UpdateManager's TimedTask; each call writes one fixed error-level log line and
 * returns Boolean false.
 */
package com.evrovan.sledog.update2;

import android.util.Log;

import java.util.concurrent.Callable;

final class DebugLogCallable implements Callable {
    final UpdateManager manager;
    
    DebugLogCallable(UpdateManager manager) {
        this.manager = manager;
    }
    
    @Override
    public final Object call() {
        Log.e("DEMO", "SledogSystem.getCurrent()");
        return false;
    }

}
