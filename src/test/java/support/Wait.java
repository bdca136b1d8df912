/*
 * Lets tests wait for work that other threads do or that is posted to the main looper: it runs the
 * looper's queue and tests a condition every 20 ms.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

public final class Wait {

    private Wait() {
    }

    /** Runs the main looper until the condition holds, for 15 s at most. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            // idle() runs only the tasks already due. Delayed tasks need the clock moved, as
            // SensorReportTest does with idleFor.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached in time");
            }
            Thread.sleep(20);
        }
    }
}
