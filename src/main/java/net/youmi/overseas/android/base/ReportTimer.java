/*
 * Drives the repeated sensor uploads as a CountDownTimer that, on each tick and once more at the
 * end, reads the readings the owning activity's listeners have stored. If all six are present and
 * the quota is not used up, it signs them with page_view and posts them through uploadSnap. The
 * readings, reportCount, reportTimes and the subscription slot are public fields of the activity,
 * so this timer and the activity's own uploadSensorData share one quota, one set of buffers and
 * one in-flight request. A successful upload counts toward the quota and empties the six strings,
 * so the listeners capture fresh values before the next tick; a failure is passed on to
 * activity.reportError.
 */
package net.youmi.overseas.android.base;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import offerwall.sdk.core.internal.network.ApiClient;
import offerwall.sdk.internal.core.model.ApiResponse;

/**
 * 定时上报传感器数据
 */
public class ReportTimer extends CountDownTimer {

    /**
     * Owner whose public sensor strings, counters and subscription this timer reads and writes;
     * the timer keeps no state of its own besides the countdown.
     */
    private final YoumiBaseActivity activity;

    public ReportTimer(YoumiBaseActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        Log.i("youmiOffersWall", "onTick : " + millisUntilFinished);

        // A sensor that has not reported since the last successful upload leaves its string empty,
        // and the tick is then skipped rather than sent with partial data.
        if (TextUtils.isEmpty(activity.accelerometerValues)
                || TextUtils.isEmpty(activity.gyroscopeValues)
                || TextUtils.isEmpty(activity.lightValue)
                || TextUtils.isEmpty(activity.magneticFieldValues)
                || TextUtils.isEmpty(activity.orientationValues)
                || TextUtils.isEmpty(activity.rotationVectorValues)) {
            return;
        }

        // Quota shared with the activity: with reportTimes 3 and two successful uploads so far,
        // one more send is allowed.
        if (activity.reportCount >= activity.reportTimes) {
            return;
        }

        // Disposes any in-flight request so its callback cannot bump reportCount or clear the
        // buffers after this newer request has been queued.
        if (activity.subscription != null) {
            activity.subscription.dispose();
            activity.subscription = null;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("coordinate", activity.accelerometerValues);
        params.put("angle", activity.gyroscopeValues);
        params.put("light", activity.lightValue);
        params.put("magnetic_field", activity.magneticFieldValues);
        params.put("orientation", activity.orientationValues);
        params.put("rotation_vector", activity.rotationVectorValues);
        params.put("page_view", String.valueOf(activity.pageView));

        // Signing is applied to the finished map, so every key, page_view included, is passed to
        // it.
        HashMap<String, String> signedParams = ApiClient.signParams(params);

        // Network work runs on the io scheduler and the callbacks on the main thread, so the
        // activity fields are only touched from the main thread.
        activity.subscription = ApiClient.getInstance().uploadSnap(signedParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> {
                    resetAfterUpload(baseResponse);
                }, throwable -> {
                    // The failed request's signed parameters are serialised to JSON and reported
                    // against the snap path; the buffers stay filled, so the next tick sends the
                    // same readings again.
                    logSnapFailure(signedParams, throwable);
                });
    }

    /**
     * Callback fired when the time is up.
     */
    @Override
    public void onFinish() {
        // Cancels the countdown first, then makes one last attempt under the same checks as a
        // tick.
        cancel();
        if (TextUtils.isEmpty(activity.accelerometerValues)
                || TextUtils.isEmpty(activity.gyroscopeValues)
                || TextUtils.isEmpty(activity.lightValue)
                || TextUtils.isEmpty(activity.magneticFieldValues)
                || TextUtils.isEmpty(activity.orientationValues)
                || TextUtils.isEmpty(activity.rotationVectorValues)) {
            return;
        }

        if (activity.reportCount >= activity.reportTimes) {
            return;
        }

        if (activity.subscription != null) {
            activity.subscription.dispose();
            activity.subscription = null;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("coordinate", activity.accelerometerValues);
        params.put("angle", activity.gyroscopeValues);
        params.put("light", activity.lightValue);
        params.put("magnetic_field", activity.magneticFieldValues);
        params.put("orientation", activity.orientationValues);
        params.put("rotation_vector", activity.rotationVectorValues);
        params.put("page_view", String.valueOf(activity.pageView));

        HashMap<String, String> signedParams = ApiClient.signParams(params);

        activity.subscription = ApiClient.getInstance().uploadSnap(signedParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> {
                            resetAfterFinish(baseResponse);
                        },
                        throwable -> {
                            logFinishSnapFailure(signedParams, throwable);
                        });
    }

    /**
     * 上传成功后重置（定时触发）
     */
    private void resetAfterUpload(ApiResponse response) {
        // Only a successful response counts toward the quota; clearing the six strings re-arms
        // each listener's first-reading capture.
        activity.reportCount++;
        activity.accelerometerValues = "";
        activity.gyroscopeValues = "";
        activity.lightValue = "";
        activity.magneticFieldValues = "";
        activity.orientationValues = "";
        activity.rotationVectorValues = "";
    }

    /**
     * 结束后重置（采集结束触发）
     */
    private void resetAfterFinish(ApiResponse response) {
        // Same reset as a tick upload, so the final send also counts toward reportCount.
        activity.reportCount++;
        activity.accelerometerValues = "";
        activity.gyroscopeValues = "";
        activity.lightValue = "";
        activity.magneticFieldValues = "";
        activity.orientationValues = "";
        activity.rotationVectorValues = "";
    }

    private void logFinishSnapFailure(HashMap params, Throwable throwable) {
        throwable.printStackTrace();
        activity.reportError("/v1/dev/snap", new Gson().toJson(params), throwable.getMessage());
    }

    private void logSnapFailure(HashMap params, Throwable throwable) {
        throwable.printStackTrace();
        activity.reportError("/v1/dev/snap", new Gson().toJson(params), throwable.getMessage());
    }
}
