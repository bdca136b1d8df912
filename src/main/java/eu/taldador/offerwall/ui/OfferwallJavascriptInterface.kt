/*
 * Exposes four event methods to page JavaScript. WebView calls them off the UI thread, so each one
 * posts its work to the activity's UI thread. Once there, it calls the matching method on every
 * listener in the set, in the set's iteration order.
 */
package eu.taldador.offerwall.ui

import android.app.Activity
import android.webkit.JavascriptInterface
import eu.taldador.offerwall.OfferwallEventsListener

internal class OfferwallJavascriptInterface(
    private val activity: Activity,
    private val listenerSet: Set<OfferwallEventsListener>
) {

    @JavascriptInterface
    fun offerCompleted(offerId: Int, status: String, payout: Float, currencyId: Int?) {
        activity.runOnUiThread {
            for (listener in listenerSet) {
                listener.offerCompleted(offerId, status, payout, currencyId)
            }
        }
    }

    @JavascriptInterface
    fun noOffers() {
        activity.runOnUiThread {
            for (listener in listenerSet) {
                listener.noOffers()
            }
        }
    }

    @JavascriptInterface
    fun errorOffersResponse() {
        activity.runOnUiThread {
            for (listener in listenerSet) {
                listener.errorOffersResponse()
            }
        }
    }

    @JavascriptInterface
    fun pageBack() {
        activity.runOnUiThread {
            for (listener in listenerSet) {
                listener.pageBack()
            }
        }
    }

    companion object {
        /**
         * Page scripts call these methods as window.Android.offerCompleted(...),
         * window.Android.noOffers() and so on.
         */
        const val JS_INTERFACE_NAME = "Android"
    }
}
