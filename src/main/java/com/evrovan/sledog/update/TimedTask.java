/*
 * Holds a Callable together with a time limit and a name, each set once by the constructor.
 */
package com.evrovan.sledog.update;

import java.util.concurrent.Callable;

/**
 * A named task with its time limit.
 */
public final class TimedTask {
    private Callable task;
    private long time;
    private String name;

    public TimedTask(Callable task, long time, String name) {
        this.task = task;
        this.time = time;
        this.name = name;
    }
}
