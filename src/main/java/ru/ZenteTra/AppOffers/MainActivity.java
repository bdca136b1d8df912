/*
 * Launcher with two buttons. One asks TaldaDor for an offerwall URL asynchronously and opens it on
 * success or toasts the failure message. The other opens the Youmi offers wall for the user id
 * resource.
 */
package ru.ZenteTra.AppOffers;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import eu.taldador.offerwall.OfferwallResult;
import eu.taldador.offerwall.TaldaDor;

import net.youmi.overseas.android.YoumiOffersWallSdk;

/**
 * The launcher: a button for each offerwall.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The five empty strings fill the optional sub-id parameters. TaldaDorTest shows the first
        // one reaching the server as ml_sub1.
        findViewById(R.id.btn_taldador_offerwall).setOnClickListener(v ->
                TaldaDor.getOfferwallUrl(this, getString(R.string.taldador_offerwall_id),
                        getString(R.string.taldador_player_id), "", "", "", "", "", result -> {
                            // Any result that is not a Success is cast to Failure for its message.
                            if (result instanceof OfferwallResult.Success) {
                                TaldaDor.showOfferwall(this, ((OfferwallResult.Success) result).getOfferwallUrl());
                            } else {
                                Toast.makeText(this, ((OfferwallResult.Failure) result).getErrorMessage(),
                                        Toast.LENGTH_LONG).show();
                            }
                        }));

        findViewById(R.id.btn_youmi_offers_wall).setOnClickListener(v ->
                YoumiOffersWallSdk.getInstance().startOffersWall(this, getString(R.string.user_id)));
    }
}
