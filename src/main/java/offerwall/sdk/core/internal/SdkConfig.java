/*
 * Process-wide mutable singleton with public fields and no synchronization. ApiClient.buildParams
 * reads the three ids into every request, and ApiResult.handle overwrites the settings fields from
 * the daily activity answer. The ids stay empty strings until something assigns them.
 */
package offerwall.sdk.core.internal;

/**
 * The offers wall's settings: the ids that init and startOffersWall set, and what the daily
 * activity answer returns (ApiResult.handle).
 */
public class SdkConfig {

    private static final SdkConfig INSTANCE = new SdkConfig();

    public String appId = "";
    public String userId = "";
    public String gaid = "";

    public boolean callbackEnabled = true;
    public boolean checkNetwork;
    public boolean checkProxy;
    public int checkDeveloperOptions;
    public String statusBarColor = "#5D5FEF";
    public int reportTimes;
    public int reportInterval;

    public static SdkConfig getInstance() {
        return INSTANCE;
    }
}
