/*
 * Checks that ANRWatchThread reports a blocked main thread only after the time its anrInterceptor
 * allows. The interceptor is given the blocked duration and returns 400 minus it, and the report
 * must carry a duration of at least 400. For 600 ms the test keeps the main looper running and
 * expects no report. It then blocks the main thread by waiting on the latch and expects a report
 * within 5 s whose stack trace shows this test's frame.
 */
package offerwall.sdk.core.internal.monitor.anr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import net.youmi.overseas.android.instrument.anrreport.ANRError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ANRWatchThreadTest {

    @Test
    public void blockedMainThreadIsReportedAfterThePostponement() throws Exception {
        AtomicReference<ANRError> error = new AtomicReference<>();
        CountDownLatch reported = new CountDownLatch(1);
        ANRWatchThread watch = new ANRWatchThread(100);
        watch.anrInterceptor = duration -> 400 - duration;
        watch.anrListener = anr -> {
            error.set(anr);
            reported.countDown();
        };
        watch.start();
        try {
            // A main thread that runs its queue is not reported
            long end = System.currentTimeMillis() + 600;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(1, reported.getCount());

            // This test runs on the main thread: waiting here blocks it
            assertTrue(reported.await(5, TimeUnit.SECONDS));
            assertTrue(error.get().duration >= 400);
            // The error carries the main thread's stack, which at that moment is blocked in this
            // test's await.
            assertTrue(Arrays.stream(error.get().getStackTrace())
                    .anyMatch(frame -> frame.getClassName().equals(ANRWatchThreadTest.class.getName())));
        } finally {
            // The watch thread is interrupted whether or not the assertions pass.
            watch.interrupt();
        }
    }
}
