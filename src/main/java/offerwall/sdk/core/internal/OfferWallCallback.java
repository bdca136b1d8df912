package offerwall.sdk.core.internal;

/**
 * Reward listener. App's lambda implements it and toasts thirdUid and point.
 */
public interface OfferWallCallback {

    void onReward(String thirdUid, int point);
}
