/*
 * Gson fills this answer, and ApiResponse supplies code and msg. data holds whichever fields the
 * answer carries, and absent ones keep Java defaults. check rejects a nonzero code. handle runs
 * check and then copies the daily settings into SdkConfig.
 */
package offerwall.sdk.core.internal.response;

import java.util.List;

import net.youmi.overseas.android.mvp.model.OfferEntity;
import net.youmi.overseas.android.mvp.model.OfferWallCallbackEntity;

import offerwall.sdk.core.internal.SdkConfig;
import offerwall.sdk.internal.core.model.ApiResponse;

/**
 * The server's answer: the daily activity's carries the app's settings, the offers' its offers
 * and the rewards credited since the last answer.
 */
public class ApiResult extends ApiResponse {

    public Data data;

    /**
     * One shape serves every endpoint, so for a given answer most fields are false, 0 or null.
     */
    public static class Data {
        public boolean callbackEnabled;
        public boolean checkNetwork;
        public boolean checkProxy;
        public int checkDeveloperOptions;
        public String statusBarColor;
        public int reportTimes;
        public int reportInterval;

        public List<OfferEntity> offers;
        public List<OfferWallCallbackEntity> rewards;
    }

    /**
     * Throws for an error code.
     */
    public ApiResult check() throws Exception {
        if (getCode() != 0) {
            // Example: code 3 with msg "x" gives "server answered 3: x". Callers such as the
            // offers screen route this exception to their error path.
            throw new Exception("server answered " + getCode() + ": " + msg);
        }
        return this;
    }

    /**
     * Stores the settings of the daily activity answer in the shared config.
     */
    public void handle() throws Exception {
        check();
        SdkConfig config = SdkConfig.getInstance();
        config.callbackEnabled = data.callbackEnabled;
        config.checkNetwork = data.checkNetwork;
        config.checkProxy = data.checkProxy;
        config.checkDeveloperOptions = data.checkDeveloperOptions;
        // An answer without status_bar_color stores null over the "#5D5FEF" default.
        config.statusBarColor = data.statusBarColor;
        config.reportTimes = data.reportTimes;
        config.reportInterval = data.reportInterval;
    }
}
