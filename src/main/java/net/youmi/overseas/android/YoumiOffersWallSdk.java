/*
 * Process-wide entry point of an offerwall SDK: init stores the Application and app id, gives
 * ApiClient the application context, starts an ANR watch thread and sends two reports. The ids
 * report first reads the Google advertising id over a binder on an io thread, saves it in
 * SdkConfig and sends it with the app id and Android id. startOffersWall needs a completed init,
 * records the user id and opens YoumiOffersWallActivity. Reward events arrive over EventBus once
 * setOfferWallCallback has registered the instance.
 */
package net.youmi.overseas.android;

import reactive.ResultConsumer;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.util.Log;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import net.youmi.overseas.android.instrument.anrreport.ANRError;
import net.youmi.overseas.android.mvp.model.OfferWallCallbackEntity;
import net.youmi.overseas.android.ui.activity.YoumiOffersWallActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import offerwall.sdk.core.internal.OfferWallCallback;
import offerwall.sdk.core.internal.SdkConfig;
import offerwall.sdk.core.internal.device.DeviceInfo;
import offerwall.sdk.core.internal.device.ads.AdIdServiceConnection;
import offerwall.sdk.core.internal.monitor.anr.ANRWatchThread;
import offerwall.sdk.core.internal.network.ApiClient;
import offerwall.sdk.core.internal.response.ApiResult;

public class YoumiOffersWallSdk {

    private ANRWatchThread mANRWatchThread;

    private OfferWallCallback mCallback;
    /**
     * Static and set only while still null, so the first non-null Application given to init is
     * kept for the process and later ones are ignored.
     */
    private static Application mApp;

    private static volatile YoumiOffersWallSdk sInstance;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the lock keeps racing threads from creating two.
     */
    public static YoumiOffersWallSdk getInstance() {
        if (sInstance == null) {
            synchronized (YoumiOffersWallSdk.class) {
                if (sInstance == null) {
                    sInstance = new YoumiOffersWallSdk();
                }
            }
        }
        return sInstance;
    }

    /**
     * The app id goes into SdkConfig and ApiClient gets its context before either report is sent.
     * Any exception from these steps is printed and swallowed, so init never throws to its caller.
     */
    public void init(Application application, String appId) {
        if (mApp == null) {
            mApp = application;
        }

        if (mApp == null) {
            Log.i("nimboOffersWall", "------YoumiOffersWallSdk init fail-------");
            return;
        }
        try{
            SdkConfig.getInstance().appId = appId;

            initAppContext();
            initANRWatchThread();

            postIds(appId);
            postDau();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static Application getApp() {
        return mApp;
    }

    private void initAppContext() {
        synchronized (ApiClient.class) {
            if (mApp != null) {
                ApiClient.appContext = mApp.getApplicationContext();
            }
        }
    }

    private void initANRWatchThread() {
        mANRWatchThread = new ANRWatchThread(6000);

        // Set a handler which will be called if and when an ANR appears
        mANRWatchThread.anrListener = new ANRWatchThread.ANRListener() {
            @Override
            public void onAppNotResponding(@NonNull ANRError error) {
                try {
                    ObjectOutputStream outputStream = new ObjectOutputStream(new ByteArrayOutputStream());
                    outputStream.writeObject(error);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        };

        // Set the ANR Interceptor
        mANRWatchThread.anrInterceptor = new ANRWatchThread.ANRInterceptor() {
            @Override
            public long intercept(long duration) {
                // ANRs shorter than 5000 ms are postponed by the remaining time
                long result = 5000 - duration;

                if (result > 0) {
                    Log.w("ANRWatchThread",
                            "Intercepted ANR that is too short (" + duration + " ms), postponing for " + result + " ms.");
                }

                return result;
            }
        };

        mANRWatchThread.anrThreadName = "nimbo_anr_thread";
        mANRWatchThread.setName("nimbo_anr");

        mANRWatchThread.start();
    }

    /**
     * Passes the DAU report result to ApiResult.handle; any exception it throws propagates to the
     * caller.
     */
    public static void onDauResult(ApiResult result) throws Exception {
        invokeDau(result);
    }

    private static void invokeDau(ApiResult result) throws Exception {
        result.handle();
    }

    public static void onIdsResult(ApiResult result) throws Exception {
        ignoreIds(result);
    }

    private static void ignoreIds(ApiResult result) throws Exception {

    }

    private void postDau() {
        HashMap<String, String> map = new HashMap<>();
        map.put("sdk", "0");

        HashMap<String, String> paramsMap = ApiClient.buildParams(map);
        // The request is subscribed on an io thread and its outcome delivered on the main thread,
        // success to the ResultConsumer built with 0 and errors to the one built with 1.
        ApiClient.getApi().reportDau(paramsMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultConsumer(0),
                        new ResultConsumer(1)
                );
    }

    private void postIds(final String aid) {

        // Emits one advertising id string, empty when it could not be read; the main-thread check
        // instead ends the stream with an error, which reaches the error consumer.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            String gaid;
            // The binder call below blocks, so it must not run on the main thread;
            // subscribeOn(Schedulers.io()) is what puts this emitter on an io thread.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                throw new IllegalThreadStateException("Cannot call in the main thread, you must call in the other thread");
            }
            try {
                mApp.getPackageManager().getPackageInfo("com.android.vending", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            AdIdServiceConnection connection = new AdIdServiceConnection();
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            if (mApp.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                readGaid: {
                    try {
                        IBinder service = connection.getBinder();
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();

                        try {
                            // Sends transaction 1 with the service's interface token;
                            // readException rethrows any error the service reported before the id
                            // string is read from the reply.
                            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                            service.transact(1, data, reply, 0);
                            reply.readException();
                            gaid = reply.readString();
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        break readGaid;
                    } finally {
                        // Unbinds on every exit from this block, success or failure, before
                        // anything is emitted.
                        mApp.unbindService(connection);
                    }
                    emitter.onNext(gaid);
                    return;
                }
            }

            // Binding failed or reading the advertising id threw: emit an empty id
            Log.i("nimboOffersWall", "Google Play connection failed");
            gaid = "";
            emitter.onNext(gaid);

        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).flatMap(gaid -> {
            ApiClient.logDebug("YoumiOffersWallSdk", gaid);
            // The id, possibly empty, is stored in SdkConfig and then sent with the app id and
            // Android id; the report's outcome is delivered on the main thread.
            SdkConfig.getInstance().gaid = gaid;
            HashMap<String, String> map = new HashMap<>();
            map.put("aid", aid);
            map.put("gaid", gaid);
            map.put("android_id", DeviceInfo.getAndroidId(mApp));
            return ApiClient.getApi().reportIds(map);
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultConsumer(2),
                new ResultConsumer(1)
        );
    }



    /**
     * Without a prior init that stored an Application this only logs. FLAG_ACTIVITY_NEW_TASK lets
     * the activity start from a context that is not an Activity, such as the Application.
     */
    public void startOffersWall(Context context, String userId) {
        if (mApp == null) {
            Log.i("nimboOffersWall", "------YoumiOffersWallSdk init fail-------");
            return;
        }
        SdkConfig.getInstance().userId = userId;

        Intent intent = new Intent(context, YoumiOffersWallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void setOfferWallCallback(OfferWallCallback callback) {
        // Registers with EventBus on the first call. A later call only replaces the callback.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.mCallback = callback;
    }

    /**
     * EventBus delivers each OfferWallCallbackEntity here on the main thread; it reaches the
     * callback only when one is set and SdkConfig.callbackEnabled is true, otherwise the event is
     * dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OfferWallCallbackEntity entity) {
        if (mCallback != null && SdkConfig.getInstance().callbackEnabled) {
            mCallback.onReward(entity.getThirdUid(), entity.getPoint());
        }
    }
}
