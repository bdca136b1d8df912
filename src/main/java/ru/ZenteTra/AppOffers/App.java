/*
 * Application start-up, run once per process. It initialises the Youmi offers wall with the app id
 * resource and registers a reward callback, then adds a TaldaDor events listener. Every callback
 * ends in a long toast.
 */
package ru.ZenteTra.AppOffers;

import android.app.Application;
import android.widget.Toast;

import eu.taldador.offerwall.OfferwallEventsListener;
import eu.taldador.offerwall.TaldaDor;

import net.youmi.overseas.android.YoumiOffersWallSdk;

/**
 * Sets both offerwall parts going once per process; what their callbacks receive is shown.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        YoumiOffersWallSdk sdk = YoumiOffersWallSdk.getInstance();
        sdk.init(this, getString(R.string.youmi_app_id));
        sdk.setOfferWallCallback((thirdUid, point) -> show("Reward for " + thirdUid + ": " + point));

        // Added once from onCreate, so it stays registered for the process lifetime.
        TaldaDor.addEventListener(new OfferwallEventsListener() {
            @Override
            public void errorOffersResponse() {
                show("Offers could not be loaded");
            }

            @Override
            public void noOffers() {
                show("No offers");
            }

            @Override
            public void offerCompleted(int offerId, String offerStatus, float reward, Integer externalTransactionId) {
                // Example: offer 5 granted with 1.5 shows "Offer 5 granted: 1.5".
                // externalTransactionId is not shown.
                show("Offer " + offerId + " " + offerStatus + ": " + reward);
            }

            @Override
            public void pageBack() {
                show("Offerwall closed");
            }
        });
    }

    private void show(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }
}
