/*
 * One Consumer class serves both success and error subscriptions, and the code given at
 * construction picks the branch. Codes 0 and 2 must be paired with ApiResult values and any other
 * code with a Throwable, or accept throws ClassCastException.
 */
package reactive;

import android.util.Log;

import io.reactivex.functions.Consumer;

import net.youmi.overseas.android.YoumiOffersWallSdk;

import offerwall.sdk.core.internal.response.ApiResult;

/**
 * Hands a server answer to YoumiOffersWallSdk by code: 0 the daily activity, 2 the ids, 1 an error.
 */
public class ResultConsumer implements Consumer<Object> {

    private final int code;

    public ResultConsumer(int code) {
        this.code = code;
    }

    @Override
    public void accept(Object value) throws Exception {
        switch (code) {
            case 0:
                YoumiOffersWallSdk.onDauResult((ApiResult) value);
                break;
            case 2:
                YoumiOffersWallSdk.onIdsResult((ApiResult) value);
                break;
            default:
                // Failures are only logged, with the throwable attached.
                Log.w("nimboOffersWall", "report failed", (Throwable) value);
                break;
        }
    }
}
