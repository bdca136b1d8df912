/*
 * Keeps navigation on the offerwall host inside the WebView and hands every other URL to the
 * system. Both shouldOverrideUrlLoading overloads run through the String version, so older and
 * newer WebView callbacks make the same choice. SSL errors are logged and then passed to the
 * default handling, which cancels the load.
 */
package eu.taldador.offerwall.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.util.Log
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class OfferwallWebViewClient(private val context: Context, private val offerwallHost: String) : WebViewClient() {
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        Log.e("OfferwallWebViewClient", "Received SSL error: $error")
        super.onReceivedSslError(view, handler, error)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // Links to the offerwall's own host stay inside the WebView. Any other URL is handed to an
        // external app through ACTION_VIEW, whatever its scheme.
        if (url != null && Uri.parse(url).host == offerwallHost) {
            view?.loadUrl(url)
            return false
        }

        try {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(url)
                )
            )
        } catch (e: ActivityNotFoundException) {
            // If no installed app accepts the intent, the link is dropped after logging and the
            // WebView stays on its current page.
            Log.e("OfferwallWebViewClient", "No app opens $url")
        }
        // Returning true tells WebView not to load this URL itself.
        return true
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        // A null request turns into the string "null". Its parsed host is null, so it never
        // matches offerwallHost and goes down the external-app path.
        return shouldOverrideUrlLoading(view, request?.url.toString())
    }
}
