/*
 * Shows the offers list with an empty view that doubles as a status line. initView wires the list
 * and its click handling. initData first checks connectivity, then fetches offers on an io thread
 * and renders them on the main thread. Failures show a status and are reported under OFFERS_PATH
 * with the signed parameters as JSON. Each reward in a successful answer is posted to EventBus.
 */
package net.youmi.overseas.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import net.youmi.overseas.android.R;
import net.youmi.overseas.android.base.YoumiBaseActivity;
import net.youmi.overseas.android.mvp.model.OfferEntity;
import net.youmi.overseas.android.mvp.model.OfferWallCallbackEntity;
import net.youmi.overseas.android.view.YoumiEmptyView;

import offerwall.sdk.core.internal.network.ApiClient;
import offerwall.sdk.core.internal.response.ApiResult;

import org.greenrobot.eventbus.EventBus;

/**
 * The offers wall: this app's offers for SdkConfig.userId; tapping one opens its link.
 */
public class YoumiOffersWallActivity extends YoumiBaseActivity {

    /**
     * Used only as the path label in error reports, not for the request, whose path comes from
     * ApiClient.Api.
     */
    private static final String OFFERS_PATH = "/v1/offers";

    private ListView offerList;
    private YoumiEmptyView emptyView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_youmi_offers_wall;
    }

    @Override
    public void initView() {
        offerList = findViewById(R.id.lv_offers);
        emptyView = findViewById(R.id.empty_view);
        // The list shows emptyView whenever it has no rows, even before any adapter is set, so
        // showStatus text is visible in the no-network and failure cases.
        offerList.setEmptyView(emptyView);
        // Rows are OfferEntity, because the adapter is built from data.offers. The link opens
        // through an ACTION_VIEW intent, and startActivity throws ActivityNotFoundException if
        // nothing on the device handles it.
        offerList.setOnItemClickListener((parent, view, position, id) -> {
            OfferEntity offer = (OfferEntity) parent.getItemAtPosition(position);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(offer.link)));
        });
    }

    @Override
    public void initData() {
        pageView++;
        startSensorCollection();

        NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network, or one that is not connected, no request is made: only the
        // dialog and the status are shown.
        if (network == null || !network.isConnected()) {
            showNoNetworkDialog();
            showStatus(R.string.youmi_common_no_network, R.drawable.youmi_ic_list_error);
            return;
        }

        // The map comes back holding app_id, user_id, gaid and a sign over them, and it goes out
        // as the query string.
        HashMap<String, String> params = ApiClient.buildParams(new HashMap<>());
        // check() runs inside the success lambda. RxJava 2 routes an exception thrown there to the
        // error consumer, so a nonzero code, like a network failure, ends in the load-failed
        // status and an error report.
        ApiClient.getApi().getOffers(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> showOffers(result.check().data), throwable -> {
                    showStatus(R.string.youmi_offers_load_failed, R.drawable.youmi_ic_list_error);
                    reportError(OFFERS_PATH, new Gson().toJson(params), throwable.getMessage());
                });
    }

    private void showOffers(ApiResult.Data data) {
        // Each row shows OfferEntity.toString(), for example "Quiz  +50".
        offerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, data.offers));
        // An empty list still gets an adapter, and the empty view then shows the "no offers" text
        // and image in place of any earlier status.
        if (data.offers.isEmpty()) {
            showStatus(R.string.youmi_offers_empty, R.drawable.youmi_ic_list_empty);
        }
        // Rewards are posted one by one on the main thread, in the order the answer lists them.
        for (OfferWallCallbackEntity reward : data.rewards) {
            EventBus.getDefault().post(reward);
        }
    }

    /**
     * Sets text and image together, so a status never keeps an image from an earlier one.
     */
    private void showStatus(int textId, int imageId) {
        emptyView.setListStatusContent(getString(textId));
        emptyView.setListStatusImg(imageId);
    }
}
