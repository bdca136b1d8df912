/*
 * A daemon loop posts a flag-setting runnable to the main looper, sleeps for timeout ms and checks
 * the flag. If the flag is unset, an optional interceptor can extend the wait. Otherwise the
 * listener gets an ANRError carrying the total wait. After a report the loop polls until the main
 * thread runs the tick, then starts a new round. Interrupting the thread ends it.
 */
package offerwall.sdk.core.internal.monitor.anr;

import android.os.Handler;
import android.os.Looper;

import net.youmi.overseas.android.instrument.anrreport.ANRError;

/**
 * Watches the main thread: a tick posted to it that has not run after the timeout is an ANR.
 */
public class ANRWatchThread extends Thread {

    public interface ANRListener {
        void onAppNotResponding(ANRError error);
    }

    public interface ANRInterceptor {
        /**
         * @return ms to postpone the report by, or 0 or less to report now
         */
        long intercept(long duration);
    }

    public ANRListener anrListener;
    public ANRInterceptor anrInterceptor;
    public String anrThreadName = "main";

    /**
     * anrListener and anrInterceptor are read from this thread without synchronization, so they
     * should be set before start().
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int timeout;

    private volatile boolean ticked;

    public ANRWatchThread(int timeout) {
        this.timeout = timeout;
        // A daemon thread does not keep the process alive on its own.
        setDaemon(true);
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            // Reset before posting, so a tick from an earlier round cannot count for this one.
            ticked = false;
            mainHandler.post(() -> ticked = true);
            long waited = 0;
            long wait = timeout;
            try {
                while (true) {
                    Thread.sleep(wait);
                    // Example: with timeout 5000, if the interceptor returns 2000 and then 0,
                    // waited goes 5000, then 7000, and the report carries 7000.
                    waited += wait;
                    if (ticked) {
                        break;
                    }
                    wait = anrInterceptor == null ? 0 : anrInterceptor.intercept(waited);
                    if (wait <= 0) {
                        if (anrListener != null) {
                            anrListener.onAppNotResponding(new ANRError(anrThreadName, waited));
                        }
                        // One report for each blocked stretch: wait until the main thread runs again
                        while (!ticked) {
                            Thread.sleep(timeout);
                        }
                        break;
                    }
                }
            } catch (InterruptedException e) {
                // The interrupt is consumed by the sleep, so the thread returns here instead of
                // testing isInterrupted again.
                return;
            }
        }
    }
}
