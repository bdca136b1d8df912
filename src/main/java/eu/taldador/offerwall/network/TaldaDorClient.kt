/*
 * Requests an offerwall link by sending the caller's identifiers and extras, together with device
 * and app details read from SystemProperties, to TaldaDorApi.initializeOfferwall. A successful
 * call returns its OfferwallResponse directly. An HttpException is turned into an
 * OfferwallResponse by decoding its error body with the injected Json, so callers get one result
 * type for both outcomes.
 */
package eu.taldador.offerwall.network

import eu.taldador.offerwall.system.SystemProperties
import kotlinx.serialization.json.Json
import retrofit2.HttpException

internal class TaldaDorClient(
    private val json: Json,
    private val taldaDorApi: TaldaDorApi,
    private val systemProperties: SystemProperties
) {

    /**
     * The five extras default to empty strings but also accept null, and are passed on unchanged.
     */
    suspend fun getOfferwallURL(
        offerwallId: String,
        playerId: String,
        advertisingId: String,
        extra1: String? = "",
        extra2: String? = "",
        extra3: String? = "",
        extra4: String? = "",
        extra5: String? = "",
    ): OfferwallResponse {
        // Only HttpException is caught here, so any other exception from the call reaches the
        // caller.
        return try {
            taldaDorApi.initializeOfferwall(
                offerwallId,
                playerId,
                advertisingId,
                extra1,
                extra2,
                extra3,
                extra4,
                extra5,
                systemProperties.platform,
                systemProperties.osVersion,
                systemProperties.sdkVersion,
                systemProperties.device,
                systemProperties.deviceName,
                systemProperties.packageId,
                systemProperties.packageRevision,
                systemProperties.displayWidth,
                systemProperties.displayHeight,
                systemProperties.displayDensity,
                systemProperties.languageCode,
                systemProperties.timezone,
                systemProperties.carrierName,
                systemProperties.appVersion,
                systemProperties.appSessionId,
            )
        } catch (e: HttpException) {
            // An HTTP error still carries an OfferwallResponse in its error body
            val rawHttpResponse = e.response()?.errorBody()?.string().toString()
            // If the response or error body is absent, toString() produces the text "null", and
            // decoding it then throws a SerializationException.
            json.decodeFromString(OfferwallResponse.serializer(), rawHttpResponse)
        }
    }

}
