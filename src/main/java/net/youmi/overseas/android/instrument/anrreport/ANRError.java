/*
 * Thrown by ANRWatchThread when a posted tick stays unrun. The stack is taken at construction, so
 * it shows where the main thread is stuck at that moment.
 */
package net.youmi.overseas.android.instrument.anrreport;

import android.os.Looper;

/**
 * The main thread did not answer for duration ms; the stack trace is the main thread's.
 */
public class ANRError extends Error {

    public final long duration;

    public ANRError(String threadName, long duration) {
        super("Application Not Responding for at least " + duration + " ms (" + threadName + ")");
        this.duration = duration;
        setStackTrace(Looper.getMainLooper().getThread().getStackTrace());
    }
}
