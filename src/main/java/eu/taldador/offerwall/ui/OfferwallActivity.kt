/*
 * Shows the offerwall page in a full-screen WebView, whose URL comes from the launching intent's
 * extras. The starting URL's host goes to OfferwallWebViewClient, which decides which links stay
 * inside the WebView. A JavaScript bridge relays page events to the registered listeners.
 * onDestroy removes the bridge and destroys the WebView.
 */
package eu.taldador.offerwall.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.URLUtil
import android.webkit.WebView
import android.widget.Toast
import eu.taldador.offerwall.TaldaDor
import java.net.URL

internal class OfferwallActivity : Activity() {

    private var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val url = intent.extras?.getString(EXTRA_OFFERWALL_URL)

        // If the URL is absent or malformed, the activity finishes before any WebView is made;
        // webView then stays null, and the safe calls in onDestroy do nothing.
        if (url == null || !URLUtil.isValidUrl(url)) {
            Toast.makeText(this, "Invalid URL", Toast.LENGTH_LONG).show()
            finish()

            return
        }

        webView = WebView(this).apply {
            webViewClient = OfferwallWebViewClient(this@OfferwallActivity, URL(url).host)
            settings.apply {
                domStorageEnabled = true
                setSupportZoom(false)
                loadWithOverviewMode = true
                javaScriptEnabled = true
            }

            // Page scripts see the bridge under JS_INTERFACE_NAME. It forwards their events to
            // every listener in TaldaDor.listeners.
            addJavascriptInterface(
                OfferwallJavascriptInterface(this@OfferwallActivity, TaldaDor.listeners),
                OfferwallJavascriptInterface.JS_INTERFACE_NAME
            )
        }
        setContentView(webView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        webView?.loadUrl(url)
    }

    override fun onDestroy() {
        // Steps run in this order: bridge removed, WebView destroyed, then super.onDestroy.
        webView?.removeJavascriptInterface(OfferwallJavascriptInterface.JS_INTERFACE_NAME)
        webView?.destroy()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_OFFERWALL_URL = "offerwallactivity_url"
    }
}
