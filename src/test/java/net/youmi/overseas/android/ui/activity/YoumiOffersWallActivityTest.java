/*
 * Drives YoumiOffersWallActivity against the StubServer. A normal load lists the offers for user
 * 2002, and tapping a row opens its link in a view intent. An empty list or a failed load shows
 * YoumiEmptyView with the matching text, and a failed load also posts an error record. Before
 * loading, the activity checks connectivity, VPN, proxy and developer options as the SdkConfig
 * flags ask, and shows the matching dialog. Youmi.reset turns every flag off, so a check runs only
 * where a test turns it on.
 */
package net.youmi.overseas.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import net.youmi.overseas.android.R;
import net.youmi.overseas.android.view.YoumiEmptyView;

import offerwall.sdk.core.internal.SdkConfig;
import offerwall.sdk.internal.core.dialog.DeveloperOptionsDialog;
import offerwall.sdk.internal.core.dialog.NetworkWarningDialog;
import offerwall.sdk.internal.core.dialog.NoNetworkDialog;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.StubServer;
import support.Wait;
import support.Youmi;

@RunWith(RobolectricTestRunner.class)
public class YoumiOffersWallActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer stub;

    @Before
    public void reset() throws Exception {
        stub = Youmi.reset();
    }

    private static String statusText(YoumiOffersWallActivity wall) {
        // The empty view's status text is where the activity shows why the list is empty.
        return ((YoumiEmptyView) wall.findViewById(R.id.empty_view)).statusText.getText().toString();
    }

    private static ListView list(YoumiOffersWallActivity wall) {
        return wall.findViewById(R.id.lv_offers);
    }

    @Test
    public void listsTheUsersOffersAndOpensATappedOne() throws Exception {
        // The StubServer keeps requests from earlier tests, so the count taken first marks where
        // this test's own requests begin.
        int loads = stub.requests("/v1/offers").size();
        // The server returns this map in the offers answer: title and point make the row, and link
        // is opened on a tap.
        stub.offers.add(Map.of("title", "Install A", "point", 100, "link", "https://store.example/a"));
        YoumiOffersWallActivity wall = Robolectric.buildActivity(YoumiOffersWallActivity.class).setup().get();
        Wait.until(() -> list(wall).getAdapter() != null);

        assertEquals("2002", stub.requests("/v1/offers").get(loads).param("user_id"));
        assertEquals(1, wall.pageView);
        // A row reads title, two spaces, then a plus sign and the points, so "Install A" with 100
        // gives "Install A  +100".
        assertEquals("Install A  +100", list(wall).getAdapter().getItem(0).toString());
        assertEquals(View.GONE, wall.findViewById(R.id.empty_view).getVisibility());
        assertEquals(0, wall.findViewById(R.id.status_bar_view_id).getLayoutParams().height);

        // The tap starts an ACTION_VIEW intent for the offer's link, which the application shadow
        // records.
        shadowOf(list(wall)).performItemClick(0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://store.example/a", opened.getDataString());
    }

    @Test
    public void noOffersShowTheEmptyView() throws Exception {
        YoumiOffersWallActivity wall = Robolectric.buildActivity(YoumiOffersWallActivity.class).setup().get();
        // The list gets an adapter even when there are no offers, so the same wait works for the
        // empty case.
        Wait.until(() -> list(wall).getAdapter() != null);

        assertEquals(View.VISIBLE, wall.findViewById(R.id.empty_view).getVisibility());
        assertEquals(wall.getString(R.string.youmi_offers_empty), statusText(wall));
    }

    @Test
    public void offlineShowsTheNoNetworkDialogAndLoadsNothing() {
        int loads = stub.requests("/v1/offers").size();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        YoumiOffersWallActivity wall = Robolectric.buildActivity(YoumiOffersWallActivity.class).setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoNetworkDialog && dialog.isShowing());
        assertEquals(wall.getString(R.string.youmi_common_no_network), ((NoNetworkDialog) dialog).tipsView.getText().toString());
        assertEquals(wall.getString(R.string.youmi_common_no_network), statusText(wall));
        // Offline, no /v1/offers request is sent, so the count taken at the start is unchanged.
        assertEquals(loads, stub.requests("/v1/offers").size());
    }

    @Test
    public void aFailedLoadShowsTheEmptyViewAndReportsTheError() throws Exception {
        int errors = stub.requests("/v1/dev/error").size();
        // A 500 for /v1/offers makes the load fail. The error record is posted to /v1/dev/error on
        // its own request, so the test waits for that request.
        stub.overrides.put("/v1/offers", new MockResponse().setResponseCode(500));
        YoumiOffersWallActivity wall = Robolectric.buildActivity(YoumiOffersWallActivity.class).setup().get();
        Wait.until(() -> stub.requests("/v1/dev/error").size() > errors);

        assertEquals(wall.getString(R.string.youmi_offers_load_failed), statusText(wall));
        String record = stub.requests("/v1/dev/error").get(errors).body;
        // The record is a JSON body, so it is checked by substring: user 2002 and app 1001 from
        // Youmi.reset, and the path that failed.
        assertTrue(record, record.contains("\"uid\":2002") && record.contains("\"aid\":1001")
                && record.contains("\"path\":\"/v1/offers\""));
    }

    @Test
    public void vpnProxyAndDeveloperOptionsShowTheirDialogsAsTheSettingsAsk() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The device gets a connected VPN and developer options turned on. The activity is then
        // built four times: with no check on, then with only checkNetwork, only checkProxy, and
        // only checkDeveloperOptions.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_VPN, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED));
        Settings.Secure.putInt(app.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);

        Robolectric.buildActivity(YoumiOffersWallActivity.class).setup();
        // With every check off, neither the VPN nor developer options raises a dialog.
        assertNull(ShadowDialog.getLatestDialog());

        SdkConfig.getInstance().checkNetwork = true;
        Robolectric.buildActivity(YoumiOffersWallActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof NetworkWarningDialog);
        // Clearing the latest dialog keeps the next assertion from passing on this one.
        ShadowDialog.reset();

        SdkConfig.getInstance().checkNetwork = false;
        SdkConfig.getInstance().checkProxy = true;
        // The VPN is still connected, but checkNetwork is off, so only the proxy check can raise
        // this warning. The properties are cleared in finally so that they cannot reach other
        // tests.
        System.setProperty("http.proxyHost", "proxy.example");
        System.setProperty("http.proxyPort", "8080");
        try {
            Robolectric.buildActivity(YoumiOffersWallActivity.class).setup();
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof NetworkWarningDialog);
        ShadowDialog.reset();

        SdkConfig.getInstance().checkProxy = false;
        SdkConfig.getInstance().checkDeveloperOptions = 1;
        ActivityController<YoumiOffersWallActivity> wall = Robolectric.buildActivity(YoumiOffersWallActivity.class).setup();
        Dialog developerOptions = ShadowDialog.getLatestDialog();
        assertTrue(developerOptions instanceof DeveloperOptionsDialog && developerOptions.isShowing());
        // With developer options turned off, a pause and resume must dismiss the dialog, which
        // shows that the setting is checked again on resume.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0);
        wall.pause().resume();
        assertFalse(developerOptions.isShowing());
    }

    @Test
    public void emptyViewShowsItsTextAndImage() {
        YoumiEmptyView view = new YoumiEmptyView(app);
        // The text is hidden first, so the check below shows that setListStatusContent makes it
        // visible again.
        view.statusText.setVisibility(View.GONE);
        view.setListStatusContent("Nothing here");
        view.setListStatusImg(R.drawable.youmi_ic_list_empty);

        TextView text = view.findViewById(R.id.tv_list_status);
        assertEquals("Nothing here", text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(R.drawable.youmi_ic_list_empty, shadowOf(view.statusImg.getDrawable()).getCreatedFromResId());
    }
}
