/*
 * Fetches an offerwall link from a remote API and opens it in an in-app screen. getOfferwallUrl
 * sets up the networking objects once on the caller's thread. On an IO coroutine it then reads the
 * advertising id, asks TaldaDorClient for the link, maps the reply to an OfferwallResult and hands
 * it to the callback on the main thread. showOfferwall starts OfferwallActivity with a link. Event
 * listeners live in one process-wide set that the module sees read-only.
 */
package eu.taldador.offerwall

import android.content.Context
import android.content.Intent

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory

import eu.taldador.offerwall.network.OfferwallResponse
import eu.taldador.offerwall.network.TaldaDorApi
import eu.taldador.offerwall.network.TaldaDorClient
import eu.taldador.offerwall.system.SystemProperties
import eu.taldador.offerwall.ui.OfferwallActivity

import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient

import retrofit2.Retrofit

object TaldaDor {
    private const val DEFAULT_UUID = "00000000-0000-0000-0000-000000000000"
    // The "taldador.baseUrl" system property points the client at another server
    private val BASE_URL = System.getProperty("taldador.baseUrl", "https://mlsdk.eu/api/")

    /**
     * Nothing in this object cancels this scope, so each launched request runs until it completes
     * or fails.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    private var isInitialized = false
    /**
     * Created once when the object is first used, so every request in the process passes the same
     * session id to SystemProperties.
     */
    private val sessionId = UUID.randomUUID().toString()

    private lateinit var json: Json
    private lateinit var okHttpClient: OkHttpClient
    private lateinit var retrofit: Retrofit
    private lateinit var taldaDorApi: TaldaDorApi

    private val _listeners = mutableSetOf<OfferwallEventsListener>()
    /**
     * The same set as _listeners behind a read-only type, so additions and removals show up here
     * at once.
     */
    internal val listeners: Set<OfferwallEventsListener> = _listeners

    /**
     * @see OfferwallResult
     */
    @JvmStatic
    fun getOfferwallUrl(
        context: Context,
        offerwallId: String,
        playerId: String,
        extra1: String? = "",
        extra2: String? = "",
        extra3: String? = "",
        extra4: String? = "",
        extra5: String? = "",
        callback: OfferwallCallback
    ) {
        // Must run before launch, because the coroutine reads the lateinit fields, which throw if
        // still unset.
        init()
        coroutineScope.launch {
            // Falls back to the zero UUID when no advertising id is available
            val advertisingId = try {
                AdvertisingIdClient.getAdvertisingIdInfo(context).id
            } catch (e: Exception) {
                DEFAULT_UUID
            } ?: DEFAULT_UUID

            // A new client is built per request, sharing the one Json and TaldaDorApi but using
            // SystemProperties from this call's context.
            val taldaDorClient = TaldaDorClient(
                json = json,
                taldaDorApi = taldaDorApi,
                systemProperties = SystemProperties(context, sessionId)
            )
            // Any exception while calling or reading the response becomes a Failure with its
            // localized message, or an empty string when there is none.
            val result = runCatching {
                val response = taldaDorClient.getOfferwallURL(
                    offerwallId = offerwallId,
                    playerId = playerId,
                    advertisingId = advertisingId,
                    extra1 = extra1,
                    extra2 = extra2,
                    extra3 = extra3,
                    extra4 = extra4,
                    extra5 = extra5
                )
                // Only the two known status values get their own result; any other status becomes
                // the fixed "invalid data" failure.
                when (response.status) {
                    OfferwallResponse.STATUS_SUCCESS -> OfferwallResult.Success(response.data.link)
                    OfferwallResponse.STATUS_ERROR -> OfferwallResult.Failure(response.statusCode.toString())
                    else -> OfferwallResult.Failure("invalid data")
                }
            }.getOrElse { OfferwallResult.Failure(it.localizedMessage.orEmpty()) }
            // Switches to the main thread so the callback can touch UI directly.
            withContext(Dispatchers.Main) {
                callback.callback(result)
            }
        }
    }

    @JvmStatic
    fun showOfferwall(context: Context, url: String) {
        // Uses none of the lazily built fields; the URL reaches OfferwallActivity as an intent
        // extra.
        context.startActivity(
            Intent(context, OfferwallActivity::class.java)
                .putExtra(OfferwallActivity.EXTRA_OFFERWALL_URL, url)
        )
    }

    /**
     * Returns false when the listener is already registered, since the set holds no duplicates.
     */
    @JvmStatic
    fun addEventListener(listener: OfferwallEventsListener): Boolean = _listeners.add(listener)

    /**
     * Returns false when the listener was not registered.
     */
    @JvmStatic
    fun removeEventListener(listener: OfferwallEventsListener): Boolean = _listeners.remove(listener)

    /**
     * initGraph runs only on the first call; later calls reuse the same objects.
     */
    private fun init() {
        if (isInitialized.not()) {
            initGraph()
            isInitialized = true
        }
    }

    private fun initGraph() {
        // Fields in server replies that the models do not declare are skipped instead of failing
        // decoding.
        json = Json {
            ignoreUnknownKeys = true
        }
        okHttpClient = OkHttpClient()
        retrofit = Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(BASE_URL)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
        // Retrofit builds the TaldaDorApi implementation against BASE_URL with the JSON converter
        // above.
        taldaDorApi = retrofit.create(TaldaDorApi::class.java)
    }
}
