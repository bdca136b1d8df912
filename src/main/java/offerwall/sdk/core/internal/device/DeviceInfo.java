/*
 * Non-instantiable helper that reads the device's ANDROID_ID secure setting through the given
 * context's content resolver.
 */
package offerwall.sdk.core.internal.device;

import android.content.Context;
import android.provider.Settings;

public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
