/*
 * Outcome of an offerwall link request: either a link or an error text.
 */
package eu.taldador.offerwall

sealed interface OfferwallResult {
    data class Success(val offerwallUrl: String) : OfferwallResult
    data class Failure(val errorMessage: String) : OfferwallResult
}
