package eu.taldador.offerwall.network

import eu.taldador.offerwall.system.SystemProperties
import kotlinx.serialization.json.Json
import retrofit2.HttpException

class TaldaDorClient(
    private val json: Json,
    private val taldaDorApi: TaldaDorApi,
    private val systemProperties: SystemProperties
) {

    /**
     * Only HTTP error statuses become a returned response; network failures and other exceptions
     * reach the caller unchanged.
     */
    suspend fun getOfferwallURL(
        apiKey: String,
        internalSessionId: String,
        trackId: String,
        tag1: String = "",
        tag2: String = "",
        tag3: String = "",
        tag4: String = "",
        tag5: String = "",
    ): OfferwallResponse {
        return try {
            // Arguments are positional, so their order must match the parameters of
            // initializeOfferwall; device details are read again on every call.
            taldaDorApi.initializeOfferwall(
                apiKey,
                internalSessionId,
                trackId,
                tag1,
                tag2,
                tag3,
                tag4,
                tag5,
                systemProperties.getPlatform(),
                systemProperties.getOsVersion(),
                systemProperties.getSdkVersion(),
                systemProperties.getDevice(),
                systemProperties.getDeviceName(),
                systemProperties.getPackageId(),
                systemProperties.getPackageRevision(),
                systemProperties.getDisplayWidth(),
                systemProperties.getDisplayHeight(),
                systemProperties.getDisplayDensity(),
                systemProperties.getLanguageCode(),
                systemProperties.getTimezone(),
                systemProperties.getCarrierName(),
                systemProperties.getAppVersion(),
                systemProperties.getAppSessionId(),
            )
        } catch (e: HttpException) {
            // An HTTP error still carries an OfferwallResponse in its error body
            val rawHttpResponse = e.response()?.errorBody()?.string().toString()
            // If the error body is missing or is not an OfferwallResponse, decoding throws to the
            // caller.
            json.decodeFromString(OfferwallResponse.serializer(), rawHttpResponse)
        }
    }

}
