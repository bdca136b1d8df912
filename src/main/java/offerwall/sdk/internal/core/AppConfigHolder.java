/*
 * Non-instantiable alias that returns the SdkConfig singleton, so both access paths share one
 * object.
 */
package offerwall.sdk.internal.core;

import offerwall.sdk.core.internal.SdkConfig;

/**
 * The shared config under the name that the offers wall's screens read it by.
 */
public final class AppConfigHolder {

    private AppConfigHolder() {
    }

    public static SdkConfig get() {
        return SdkConfig.getInstance();
    }
}
