/*
 * Moves a result from a worker thread to the main thread. deliver posts onResult to a Handler on
 * the main looper, so onResult runs later, even when deliver is itself called on the main thread.
 */
package com.galnonia.hindijokes.async;

import android.os.Handler;
import android.os.Looper;

/**
 * Receives the result of work done off the main thread. Subclasses override onResult, which
 * always runs on the main thread, so it may touch views.
 */
public abstract class MainThreadCallback<T> {

    protected abstract void onResult(T result);

    /**
     * Hands the result over to the main thread.
     */
    public void deliver(final T result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onResult(result);
            }
        });
    }
}
