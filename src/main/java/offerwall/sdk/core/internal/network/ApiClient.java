/*
 * Builds one Retrofit service lazily and shares it. Gson maps snake_case JSON onto the camelCase
 * fields of ApiResult.Data. buildParams adds the common ids to a request's parameters and signs
 * them with an MD5 hex over the key-sorted "key=value&" text. The remaining members are small
 * static helpers used by the screens.
 */
package offerwall.sdk.core.internal.network;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import io.reactivex.Observable;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.youmi.overseas.android.mvp.model.ErrorRecordEntity;

import offerwall.sdk.core.internal.SdkConfig;
import offerwall.sdk.core.internal.response.ApiResult;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * The offers wall's server. The "youmi.baseUrl" system property points it at another server.
 */
public final class ApiClient {

    /**
     * The form POSTs send their maps as form fields, uploadError sends a JSON body, and getOffers
     * puts its map in the query string. Paths are relative to the base URL.
     */
    public interface Api {
        @FormUrlEncoded
        @POST("v1/dev/dau")
        Observable<ApiResult> reportDau(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("v1/dev/ids")
        Observable<ApiResult> reportIds(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("v1/dev/snap")
        Observable<ApiResult> uploadSnap(@FieldMap Map<String, String> params);

        @POST("v1/dev/error")
        Observable<ApiResult> uploadError(@Body ErrorRecordEntity record);

        @GET("v1/offers")
        Observable<ApiResult> getOffers(@QueryMap Map<String, String> params);
    }

    public static Context appContext;

    private static Api api;

    private ApiClient() {
    }

    /**
     * Synchronized so that racing first calls build a single instance. The base URL property is
     * read only at that build, so later changes to it have no effect.
     */
    public static synchronized Api getApi() {
        if (api == null) {
            // Retrofit requires the base URL to end in "/". LOWER_CASE_WITH_UNDERSCORES maps a
            // field such as callbackEnabled to callback_enabled.
            api = new Retrofit.Builder()
                    .baseUrl(System.getProperty("youmi.baseUrl", "https://offerwall.example/"))
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                            .create()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(Api.class);
        }
        return api;
    }

    public static Api getInstance() {
        return getApi();
    }

    /**
     * Adds the fields that every call carries, and a sign over all of them.
     */
    public static HashMap<String, String> buildParams(HashMap<String, String> params) {
        SdkConfig config = SdkConfig.getInstance();
        params.put("app_id", config.appId);
        params.put("user_id", config.userId);
        params.put("gaid", config.gaid);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        params.put("sign", md5(text.toString()));
        return params;
    }

    public static HashMap<String, String> signParams(HashMap<String, String> params) {
        return buildParams(params);
    }

    /**
     * Dark status bar icons, for the light bar that the offers wall draws under them.
     */
    public static void setStatusBarStyle(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // ORing keeps the flags that are already set.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // The signum of 1 keeps the number positive. %032x restores the leading zeros that
            // BigInteger drops, so the result is always 32 lowercase hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // MD5 is always present on Android, so a failure here is wrapped unchecked instead of
            // being declared.
            throw new IllegalStateException(e);
        }
    }
}
