/*
 * Receives offerwall events: a failed offers response, no offers, a completed offer with its
 * status and reward, and a back navigation.
 */
package eu.taldador.offerwall;

public interface OfferwallEventsListener {
    String STATUS_AWAITING = "awaiting";
    String STATUS_GRANTED = "granted";
    String STATUS_REJECTED = "rejected";
    Companion COMPANION = Companion.INSTANCE;

    /**
     * Repeats the three status strings with the same values as the interface fields.
     */
    final class Companion {
        public static final String STATUS_AWAITING = "awaiting";
        public static final String STATUS_GRANTED = "granted";
        public static final String STATUS_REJECTED = "rejected";
        public static final Companion INSTANCE = new Companion();
    }

    void errorOffersResponse();

    void noOffers();

    void offerCompleted(int offerId, String offerStatus, float reward, Integer externalTransactionId);

    void pageBack();
}
