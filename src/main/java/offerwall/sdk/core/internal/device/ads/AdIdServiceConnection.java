/*
 * A one-shot latch joins the binding callback to a waiting thread. onServiceConnected stores the
 * binder and releases the latch, and getBinder blocks for up to ten seconds to receive it.
 */
package offerwall.sdk.core.internal.device.ads;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Connection to the advertising id service; getBinder waits for the binder it brings.
 */
public class AdIdServiceConnection implements ServiceConnection {

    private static final long TIMEOUT_SECONDS = 10;

    private final CountDownLatch connected = new CountDownLatch(1);
    /**
     * Written on the thread that gets the callback and read by the waiter. countDown before
     * await's return also orders the write before the read.
     */
    private volatile IBinder binder;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binder = service;
        connected.countDown();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * Android delivers ServiceConnection callbacks on the main thread. Called there, this would
     * block that delivery and always time out.
     */
    public IBinder getBinder() throws InterruptedException, TimeoutException {
        if (!connected.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
            throw new TimeoutException("advertising id service did not connect");
        }
        return binder;
    }
}
