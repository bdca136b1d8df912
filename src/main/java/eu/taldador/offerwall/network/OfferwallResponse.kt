/*
 * Describes the JSON payload of an offerwall request: a status string, a numeric status code, a
 * link under data, and field-keyed error messages.
 */
package eu.taldador.offerwall.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OfferwallResponse(
    val status: String,
    @SerialName("status_code") val statusCode: Int,
    val data: Data,
    val errors: Map<String, String>
) {
    @Serializable
    data class Data(
        val link: String,
    )

    /**
     * The two status values the status field is compared against.
     */
    companion object {
        const val STATUS_SUCCESS = "success"
        const val STATUS_ERROR = "error"
    }
}
