/*
 * Gathers app, device, display, locale and network facts for the offerwall session. Each value is
 * read fresh from the Context, Build constants or a system service on every property access. The
 * WindowManager is the exception: it is fetched once, when the object is built. The two
 * package-version lookups return "N/A" if the package cannot be found.
 */
package eu.taldador.offerwall.system

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.WindowManager
import java.util.TimeZone

/**
 * sessionId is kept exactly as given and is exposed only through appSessionId.
 */
internal class SystemProperties(private val context: Context, private val sessionId: String) {
    val appSessionId: String
        get() = sessionId

    val platform: String
        get() = "Android"

    val appVersion: String
        get() {
            try {
                // Flag 0 asks for no extra package data, because only versionName is read here.
                return context.packageManager.getPackageInfo(context.packageName, 0).versionName!!
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            // This line is reached only after getPackageInfo threw NameNotFoundException.
            return "N/A"
        }

    val sdkVersion: String
        get() = Build.VERSION.SDK_INT.toString()

    /**
     * Construction needs the context to supply a window service, because every display property
     * below reads this one instance.
     */
    @Suppress("DEPRECATION")
    private val windowManager: WindowManager =
        context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    val displayWidth: Int
        get() {
            // From API 30 (R) on, the size comes from the current window's bounds; older versions
            // read DisplayMetrics from the default display, and both paths report pixels.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return windowManager.currentWindowMetrics.bounds.width()
            }
            val displayMetrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            return displayMetrics.widthPixels
        }

    val displayHeight: Int
        get() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return windowManager.currentWindowMetrics.bounds.height()
            }
            val displayMetrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            return displayMetrics.heightPixels
        }

    val displayDensity: Float
        get() {
            // WindowMetrics.density needs API 34, a higher bar than the API 30 used for width and
            // height. So on API 30 to 33, density still comes from DisplayMetrics while size comes
            // from WindowMetrics.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                return windowManager.currentWindowMetrics.density
            }
            val displayMetrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            return displayMetrics.density
        }

    val device: String
        get() = Build.DEVICE

    val deviceName: String
        get() = Build.MODEL

    val packageId: String
        get() = context.packageName

    val languageCode: String
        get() {
            // Uses the first (highest-priority) locale in the configuration's list and returns
            // only its language, for example "en" for an en-US locale.
            return context.resources.configuration.locales.get(0).language
        }

    val osVersion: String
        get() {
            return Build.VERSION.RELEASE
        }

    val packageRevision: String
        get() {
            return try {
                @Suppress("DEPRECATION")
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                // From API 28 (P), longVersionCode packs versionCodeMajor into the high 32 bits
                // above versionCode; older versions only have the int versionCode.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    packageInfo.longVersionCode.toString()
                } else {
                    @Suppress("DEPRECATION")
                    packageInfo.versionCode.toString()
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                "N/A"
            }
        }

    /**
     * Returns the default zone's ID string, such as "UTC", not an offset.
     */
    val timezone: String
        get() = TimeZone.getDefault().id

    val carrierName: String
        get() {
            // The telephony service is looked up again on every access, and the name of the
            // registered network operator is returned.
            val telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            return telephonyManager.networkOperatorName
        }
}
