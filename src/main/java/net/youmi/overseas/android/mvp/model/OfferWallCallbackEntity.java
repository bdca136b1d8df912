/*
 * Immutable reward that Gson reads from the rewards list. YoumiOffersWallActivity posts each one
 * to the default EventBus, whose subscribers read thirdUid and point.
 */
package net.youmi.overseas.android.mvp.model;

/**
 * A reward credited to a user, as the offers answer carries it and EventBus delivers it.
 */
public class OfferWallCallbackEntity {

    private final String thirdUid;
    private final int point;

    public OfferWallCallbackEntity(String thirdUid, int point) {
        this.thirdUid = thirdUid;
        this.point = point;
    }

    public String getThirdUid() {
        return thirdUid;
    }

    public int getPoint() {
        return point;
    }
}
