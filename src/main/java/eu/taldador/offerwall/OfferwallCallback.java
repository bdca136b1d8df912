/*
 * Single-method contract through which an OfferwallResult is handed back to the caller.
 */
package eu.taldador.offerwall;

public interface OfferwallCallback {

    void callback(OfferwallResult offerwallCallbackResult);
}
