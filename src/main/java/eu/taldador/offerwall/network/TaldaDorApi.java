/*
 * Retrofit declaration of one GET to offerwall/sdk-init, resolved against the base URL the
 * Retrofit instance is built with; each argument becomes the query parameter named in its
 * annotation.
 */
package eu.taldador.offerwall.network;

import kotlin.coroutines.Continuation;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TaldaDorApi {

    /**
     * Written in the Java shape of a Kotlin suspend function: Retrofit takes the trailing
     * Continuation, delivers the parsed OfferwallResponse through it, and the Object return holds
     * either the result or a suspension marker. String arguments passed as null are left out of
     * the query, while the int and float display values are always sent.
     */
    @GET("offerwall/sdk-init")
    Object initializeOfferwall(@Query("offerwall_id") String offerwallId,
                               @Query("player_id") String playerId,
                               @Query("gaid") String gaid,
                               @Query("ml_sub1") String mlSub1,
                               @Query("ml_sub2") String mlSub2,
                               @Query("ml_sub3") String mlSub3,
                               @Query("ml_sub4") String mlSub4,
                               @Query("ml_sub5") String mlSub5,
                               @Query("platform") String platform,
                               @Query("os_version") String osVersion,
                               @Query("sdk_version") String sdkVersion,
                               @Query("device") String deviceModel,
                               @Query("device_name") String deviceName,
                               @Query("pkg_id") String packageId,
                               @Query("pkg_rev") String packageVersionCode,
                               @Query("display_w") int displayWidth,
                               @Query("display_h") int displayHeight,
                               @Query("display_d") float displayDensity,
                               @Query("language_code") String languageCode,
                               @Query("timezone") String timezone,
                               @Query("carrier_name") String carrierName,
                               @Query("app_version") String appVersion,
                               @Query("app_session_id") String appSessionId,
                               Continuation<? super OfferwallResponse> continuation);
}
