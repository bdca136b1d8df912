/*
 * Base activity for the offer-wall screens: it wraps the subclass layout in a shared root with a
 * status-bar spacer, and on each resume checks for a VPN, an HTTP proxy and, if configured,
 * enabled developer options, showing a blocking dialog when one is found. When
 * startSensorCollection is called it registers listeners on six sensors; each listener stores only
 * its first reading into a public string field and then calls uploadSensorData. The first upload
 * that finds all six filled sends them with page_view and sets uploadDone. The same fields,
 * reportCount and the single subscription slot are also used by a ReportTimer that keeps uploading
 * on an interval until reportTimes is reached, and onDestroy unregisters the listeners, cancels
 * the timer and disposes the pending request.
 */
package net.youmi.overseas.android.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import net.youmi.overseas.android.R;
import net.youmi.overseas.android.mvp.model.ErrorRecordEntity;

import offerwall.sdk.internal.core.AppConfigHolder;
import offerwall.sdk.core.internal.network.ApiClient;
import offerwall.sdk.internal.core.dialog.DeveloperOptionsDialog;
import offerwall.sdk.internal.core.dialog.NetworkWarningDialog;
import offerwall.sdk.internal.core.dialog.NoNetworkDialog;
import offerwall.sdk.internal.core.dialog.SensorConfig;
import offerwall.sdk.internal.core.model.ApiResponse;

/**
 * 基类Activity处理公共组件
 */
public abstract class YoumiBaseActivity extends AppCompatActivity {

    public SensorManager accelerometerManager; // 加速度传感器
    public Sensor accelerometer; // 加速度传感器
    /**
     * Empty means no reading since the last successful upload; the listener fills it only while it
     * is empty, and each successful upload empties it again.
     */
    public String accelerometerValues = ""; // X/Y/Z轴的三维加速度数值，单位m/s^2

    public SensorEventListener accelerometerListener; // 加速度监听

    public SensorManager gyroscopeManager; // 陀螺仪传感器
    public Sensor gyroscope; // 陀螺仪传感器
    public String gyroscopeValues = ""; // X/Y/Z轴的三维环绕角速度数值，单位rad/s
    public SensorEventListener gyroscopeListener; // 陀螺仪监听

    public SensorManager lightManager; // 环境光线传感器
    public Sensor light; // 环境光线传感器
    public String lightValue = ""; // 环境光线数值
    public SensorEventListener lightListener; // 环境光线监听

    public SensorManager magneticFieldManager; // 磁场传感器
    public Sensor magneticField; // 磁场传感器
    public String magneticFieldValues = ""; // X/Y/Z轴的三维环境磁场，单位uT
    public SensorEventListener magneticFieldListener; // 磁场监听

    public SensorManager orientationManager; // 方向传感器
    public Sensor orientation; // 方向传感器
    public String orientationValues = ""; // X/Y/Z轴的三维方向数据，单位度
    public SensorEventListener orientationListener; // 方向监听

    public SensorManager rotationVectorManager; // 旋转向量传感器
    public Sensor rotationVector; // 旋转向量传感器
    public String rotationVectorValues = ""; // X/Y/Z轴的三维旋转向量数值
    public SensorEventListener rotationVectorListener; // 旋转向量监听

    public Context context;

    public CountDownTimer reportTimer; // 上报数据定时器

    /**
     * Sent as page_view with every snap upload, by this class and by ReportTimer.
     */
    public int pageView = 0;    // 上报的page_view参数

    public DeveloperOptionsDialog developerOptionsDialog;

    public SensorConfig sensorConfig;

    public static final int UNSET_FLAG = 0;

    /**
     * Defaults to 1 and is replaced by the configured count in startSensorCollection; every upload
     * path returns once reportCount reaches it.
     */
    public int reportTimes = 1; // 上报次数
    public int reportCount = 0; // 上报计数
    /**
     * Set by the first successful listener-driven upload and never cleared, which closes that
     * path; timer uploads do not check it.
     */
    public boolean uploadDone = false; // 是否已完成上报

    /**
     * Single slot for the in-flight request, shared by uploadSensorData, ReportTimer and
     * reportError; each new assignment replaces whatever handle was held here.
     */
    public Disposable subscription;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The base layout must be a LinearLayout holding the status-bar spacer; the subclass
        // layout is added after it as a full-size child.
        LinearLayout rootView = (LinearLayout) View.inflate(this, R.layout.activity_youmi_base, null);
        setContentView(rootView);
        // A layout id of 0 means the subclass supplies no layout, and only the base layout is
        // shown.
        if (getLayoutId()!=0){
            View baseView = View.inflate(this, getLayoutId(), null);
            rootView.addView(baseView, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }

        // Runs after setContentView because it looks up the spacer view; type 3 leaves content
        // under a transparent status bar with a zero-height spacer.
        setupStatusBar(3);

        // Subclass hooks run last, views before data, so initData can use what initView has set
        // up.
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Managers are only set by startSensorCollection, so an activity that never collected
        // skips each of these blocks.
        if (accelerometerManager != null) {
            accelerometerManager.unregisterListener(accelerometerListener, accelerometer);
            accelerometerManager = null;
        }
        if (gyroscopeManager != null) {
            gyroscopeManager.unregisterListener(gyroscopeListener, gyroscope);
            gyroscopeManager = null;
        }
        if (lightManager != null) {
            lightManager.unregisterListener(lightListener, light);
            lightManager = null;
        }
        if (magneticFieldManager != null) {
            magneticFieldManager.unregisterListener(magneticFieldListener, magneticField);
            magneticFieldManager = null;
        }
        if (orientationManager != null) {
            orientationManager.unregisterListener(orientationListener, orientation);
            orientationManager = null;
        }
        if (rotationVectorManager != null) {
            rotationVectorManager.unregisterListener(rotationVectorListener, rotationVector);
            rotationVectorManager = null;
        }
        // Cancelling stops further ticks, which would otherwise keep reading this activity's
        // fields and starting uploads after it is destroyed.
        if (reportTimer != null) {
            reportTimer.cancel();
            reportTimer = null;
        }
        // A pending upload or error report is dropped, so its answer no longer reaches this
        // activity.
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
        // Only a dialog that is still showing is cancelled.
        if (developerOptionsDialog != null && developerOptionsDialog.isShowing()) {
            developerOptionsDialog.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the warning dialog can appear again each time the user comes
        // back while a VPN or proxy is still active.
        checkNetworkAndProxy(); // 检查VPN与代理

        // Checked only when config is loaded and the flag equals 1; since this runs on each
        // resume, turning the setting off and returning dismisses the dialog.
        if (AppConfigHolder.get() != null && AppConfigHolder.get().checkDeveloperOptions == 1) {
            updateDeveloperOptionsDialog();
        }
    }

    /**
     * 开始采集与上传传感器数据
     */
    public void startSensorCollection() {
        // 读取上报配置
        int reportTimes = AppConfigHolder.get().reportTimes; // 上报次数
        // Both values come from the loaded config, which must be present here because it is
        // dereferenced without a null check.
        int reportInterval = AppConfigHolder.get().reportInterval; // 上报间隔时长，单位秒

        // A zero count or interval disables collection entirely: no listener is registered and no
        // timer starts.
        if (reportTimes == 0 || reportInterval == 0) {
            return;
        }

        // Stored on the activity so uploadSensorData and ReportTimer both compare reportCount
        // against the configured value.
        this.reportTimes = reportTimes;

        // Example: 3 reports every 10 s gives totalTime 30, so the timer below runs for 30000 ms
        // with a tick every 10000 ms. The product is int arithmetic and is widened to long only by
        // the 1000L multiply.
        int totalTime = reportTimes * reportInterval; // 总共的上报时长

        Log.i("youmiOffersWall", "reportTimes = " + reportTimes + ", reportInterval = " + reportInterval + ", totalTime = " + totalTime);

        // 加速度传感器
        accelerometerManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Every sensor uses SENSOR_DELAY_NORMAL; since each listener keeps only its first value
        // per round, the rate only bounds how soon a cleared field is refilled.
        accelerometer = accelerometerManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        accelerometerListener = new AccelerometerListener();
        accelerometerManager.registerListener(accelerometerListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);

        // 陀螺仪传感器
        gyroscopeManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        gyroscope = gyroscopeManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        gyroscopeListener = new GyroscopeListener();
        gyroscopeManager.registerListener(gyroscopeListener, gyroscope, SensorManager.SENSOR_DELAY_NORMAL);

        // 环境光线传感器
        lightManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        light = lightManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        lightListener = new LightListener();
        lightManager.registerListener(lightListener, light, SensorManager.SENSOR_DELAY_NORMAL);

        // 磁场传感器
        magneticFieldManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        magneticField = magneticFieldManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        magneticFieldListener = new MagneticFieldListener();
        magneticFieldManager.registerListener(magneticFieldListener, magneticField, SensorManager.SENSOR_DELAY_NORMAL);

        // 方向传感器
        orientationManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        orientation = orientationManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        orientationListener = new OrientationListener();
        orientationManager.registerListener(orientationListener, orientation, SensorManager.SENSOR_DELAY_NORMAL);

        // 旋转向量传感器
        rotationVectorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        rotationVector = rotationVectorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        rotationVectorListener = new RotationVectorListener();
        rotationVectorManager.registerListener(rotationVectorListener, rotationVector, SensorManager.SENSOR_DELAY_NORMAL);

        // The null check keeps repeated calls from starting a second timer; the field is only
        // cleared again in onDestroy.
        if (reportTimer == null) {
            reportTimer = new ReportTimer(this, totalTime * 1000L, reportInterval * 1000L);
            reportTimer.start();
        }
    }

    /**
     * 加速度监听，首次取值后尝试上报
     */
    private class AccelerometerListener implements SensorEventListener {
        @Override
        @SuppressLint("DefaultLocale")
        public void onSensorChanged(SensorEvent event) {
            // The type check ignores events from other sensors and the empty check keeps the first
            // reading until an upload clears it. Example: values 0.1234, 9.806 and -0.5 become
            // "0.12,9.81,-0.50".
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER && accelerometerValues.equals("")) {
                accelerometerValues = String.format("%.2f", event.values[0]) + ","
                        + String.format("%.2f", event.values[1]) + ","
                        + String.format("%.2f", event.values[2]);
                Log.i("youmiOffersWall", "mAccelerometer : " + accelerometerValues);
                // Every listener calls this after filling its field; only the call that finds all
                // six fields filled gets past the emptiness check.
                uploadSensorData();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    /**
     * 陀螺仪监听，首次取值后尝试上报
     */
    private class GyroscopeListener implements SensorEventListener {
        @Override
        @SuppressLint("DefaultLocale")
        public void onSensorChanged(SensorEvent event) {
            // Same first-reading capture as the accelerometer, three axes to two decimals.
            if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE && gyroscopeValues.equals("")) {
                gyroscopeValues = String.format("%.2f", event.values[0]) + ","
                        + String.format("%.2f", event.values[1]) + ","
                        + String.format("%.2f", event.values[2]);
                Log.i("youmiOffersWall", "mGyroscope : " + gyroscopeValues);
                uploadSensorData();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    /**
     * 环境光线监听，首次取值后尝试上报
     */
    private class LightListener implements SensorEventListener {
        @Override
        @SuppressLint("DefaultLocale")
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_LIGHT && lightValue.equals("")) {
                // Light delivers one value, so this field holds a single number with no commas.
                lightValue = String.format("%.2f", event.values[0]);
                Log.i("youmiOffersWall", "mLight : " + lightValue);
                uploadSensorData();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    /**
     * 磁场监听，首次取值后尝试上报
     */
    private class MagneticFieldListener implements SensorEventListener {
        @Override
        @SuppressLint("DefaultLocale")
        public void onSensorChanged(SensorEvent event) {
            // Same first-reading capture, three axes joined by commas.
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD && magneticFieldValues.equals("")) {
                magneticFieldValues = String.format("%.2f", event.values[0]) + ","
                        + String.format("%.2f", event.values[1]) + ","
                        + String.format("%.2f", event.values[2]);
                Log.i("youmiOffersWall", "mMagneticField : " + magneticFieldValues);
                uploadSensorData();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    /**
     * 方向监听，首次取值后尝试上报
     */
    private class OrientationListener implements SensorEventListener {
        @Override
        @SuppressLint("DefaultLocale")
        public void onSensorChanged(SensorEvent event) {
            // Same first-reading capture; only the first three entries of the event's values are
            // used.
            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION && orientationValues.equals("")) {
                orientationValues = String.format("%.2f", event.values[0]) + ","
                        + String.format("%.2f", event.values[1]) + ","
                        + String.format("%.2f", event.values[2]);
                Log.i("youmiOffersWall", "mOrientation : " + orientationValues);
                uploadSensorData();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    /**
     * 旋转向量监听，首次取值后尝试上报
     */
    private class RotationVectorListener implements SensorEventListener {
        @Override
        @SuppressLint("DefaultLocale")
        public void onSensorChanged(SensorEvent event) {
            // Same first-reading capture; only the first three entries of the rotation vector are
            // used, and any further ones are dropped.
            if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR && rotationVectorValues.equals("")) {
                rotationVectorValues = String.format("%.2f", event.values[0]) + ","
                        + String.format("%.2f", event.values[1]) + ","
                        + String.format("%.2f", event.values[2]);
                Log.i("youmiOffersWall", "mRotationVector : " + rotationVectorValues);
                uploadSensorData();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }


    /**
     * 显示Toast
     *
     * @param msgId 字符串资源Id
     */
    public void showToast(int msgId) {
        Toast.makeText(this, getString(msgId), Toast.LENGTH_LONG).show();
    }

    /**
     *  更新开发者选项对话框
     */
    public void updateDeveloperOptionsDialog() {
        // A non-zero setting shows the dialog, creating it once and reusing it;
        // setCancelable(false) keeps back from closing it, so it only goes away when a later
        // resume finds the setting off.
        if (Settings.Secure.getInt(getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) > 0) {
            if (developerOptionsDialog == null) {
                developerOptionsDialog = new DeveloperOptionsDialog(this);
                developerOptionsDialog.setCancelable(false);
            }
            if (!developerOptionsDialog.isShowing()) {
                developerOptionsDialog.show();
            }
        } else {
            if (developerOptionsDialog != null && developerOptionsDialog.isShowing()) {
                developerOptionsDialog.dismiss();
            }
        }
    }

    /**
     * 显示无网络对话框
     */
    public void showNoNetworkDialog() {
        // Skipped on a finishing or destroyed activity so no dialog is shown onto a window that is
        // going away.
        if (isDestroyed() || isFinishing()) {
            return;
        }

        // A new dialog is built on each call; nothing here prevents several from stacking.
        NoNetworkDialog dialog = new NoNetworkDialog(context);
        String tipsStr = dialog.context.getString(R.string.youmi_common_no_network);
        dialog.tipsView.setText(tipsStr);
        dialog.show();
    }

    /**
     * 上传数据到服务器
     */
    public final void uploadSensorData() {
        // Called by each listener; returns until all six fields hold a reading.
        if (TextUtils.isEmpty(accelerometerValues)
                || TextUtils.isEmpty(gyroscopeValues)
                || TextUtils.isEmpty(lightValue)
                || TextUtils.isEmpty(magneticFieldValues)
                || TextUtils.isEmpty(orientationValues)
                || TextUtils.isEmpty(rotationVectorValues)) {
            return;
        }

        // After the first success this path stays closed, and further uploads come only from
        // ReportTimer.
        if (uploadDone) {
            return;
        }

        if (reportCount >= this.reportTimes) { // 是否上报结束
            return;
        }

        // Any in-flight request, including one started by the timer or reportError, is disposed
        // before this one takes the slot.
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("coordinate", accelerometerValues);
        params.put("angle", gyroscopeValues);
        params.put("light", lightValue);
        params.put("magnetic_field", magneticFieldValues);
        params.put("orientation", orientationValues);
        params.put("rotation_vector", rotationVectorValues);
        params.put("page_view", String.valueOf(pageView));

        HashMap<String, String> signedParams = ApiClient.signParams(params);

        // Failures are only printed: buffers and counters are left as they are, so the timer's
        // next tick can send the same readings.
        subscription = ApiClient.getInstance().uploadSnap(signedParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> resetCollectedData(baseResponse),
                        throwable -> throwable.printStackTrace());
    }

    /**
     * 重置已采集数据
     */
    private void resetCollectedData(ApiResponse response) {
        // Counts toward the quota the timer also uses; with reportTimes 1, this success alone
        // makes every later tick return early.
        reportCount++;

        accelerometerValues = "";
        gyroscopeValues = "";
        lightValue = "";
        magneticFieldValues = "";
        orientationValues = "";
        rotationVectorValues = "";

        // Set only on success, so a failed attempt leaves this path open for the next listener
        // call.
        uploadDone = true;
    }

    /**
     * 检查VPN与代理
     */
    public void checkNetworkAndProxy() {
        NetworkInfo networkInfo = null;
        // AppConfigHolder.get() is dereferenced without a null check, so config must be loaded
        // before the first resume.
        if (AppConfigHolder.get().checkNetwork) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // Only the VPN network type is queried; a connected VPN shows a warning that a tap
            // outside cannot dismiss.
            networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN);

            // 检查是否连接VPN
            if (networkInfo != null && networkInfo.isConnected()) {
                Dialog dialog = new NetworkWarningDialog(this);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }

        if (AppConfigHolder.get().checkProxy) {
            // 检查代理
            String host = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            // A missing port property becomes -1, which counts as no proxy; a non-numeric value
            // makes parseInt throw a NumberFormatException out of this method.
            int port = Integer.parseInt((portStr != null ? portStr : "-1"));
            // Both a host and a port are needed: a host with no port property is not treated as a
            // proxy.
            if (!TextUtils.isEmpty(host) && port != -1) {
                Dialog dialog = new NetworkWarningDialog(this);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    /**
     * 设置不同的状态栏风格
     *
     * @param statusBarType 状态栏类型：0-蓝色背景，1-白色背景，3-不占位，其它-配置颜色背景
     */
    public void setupStatusBar(int statusBarType) {
        Window window = getWindow();
        // Clears translucency and lays content out under a transparent status bar; the spacer
        // view's height then restores whatever offset the type calls for.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        View view = findViewById(R.id.status_bar_view_id);
        // The spacer is used without a null check, so it must be in the base layout set in
        // onCreate.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        Context baseContext = getBaseContext();
        int statusBarHeight = 0;
        // Height comes from the platform's status_bar_height dimension; if the resource is not
        // found it stays 0.
        final int identifier = baseContext.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (identifier > 0) {
            statusBarHeight = baseContext.getResources().getDimensionPixelSize(identifier);
        }
        switch (statusBarType) {
            case 0:
                view.setBackgroundColor(getResources().getColor(R.color.youmi_blue_5D5FEF));
                ApiClient.setStatusBarStyle(this);
                break;
            case 1:
                view.setBackgroundColor(getResources().getColor(R.color.youmi_white));
                ApiClient.setStatusBarStyle(this);
                break;
            // Type 3 forces the spacer to 0 px, so content starts at the very top under the status
            // bar, and the spacer keeps its layout background.
            case 3:
                statusBarHeight = 0;
                ApiClient.setStatusBarStyle(this);
                break;
            default:
                // Any other type parses the configured colour string, and parseColor throws on a
                // string it cannot parse.
                view.setBackgroundColor(Color.parseColor(AppConfigHolder.get().statusBarColor));
                ApiClient.setStatusBarStyle(this);
                break;
        }
        // Applied after the switch so type 3's override of the measured height takes effect.
        layoutParams.height = statusBarHeight;
        view.setLayoutParams(layoutParams);
    }

    /**
     * 获取布局Id
     */
    public abstract int getLayoutId();
    /**
     * 当前的Activity初始化时，获取View时候调用的方法。
     */
    public abstract void initView();

    /**
     * 当前的Activity初始化时，获取数据时调用的方法。
     */
    public abstract void initData();

    // 上报错误信息
    public final void reportError(String path, String params, String desc) {
        // Id parsing is inside the try, so a non-numeric user or app id drops the whole report and
        // only prints the exception.
        try {
            long uid = 0;
            long aid = 0;

            // Empty ids are sent as 0.
            if (!TextUtils.isEmpty(AppConfigHolder.get().userId)) {
                uid = Long.parseLong(AppConfigHolder.get().userId);
            }
            if (!TextUtils.isEmpty(AppConfigHolder.get().appId)) {
                aid = Long.parseLong(AppConfigHolder.get().appId);
            }

            ErrorRecordEntity errorRecordEntity = new ErrorRecordEntity(uid, aid, path, params, desc);

            // Takes the shared subscription slot, so a later snap upload disposes this report if
            // it is still pending, and onDestroy drops it too.
            subscription = ApiClient.getInstance().uploadError(errorRecordEntity)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseResponse -> {
                        // Only code 0 is logged; other codes and errors are neither retried nor
                        // reported further.
                        if (baseResponse.getCode() == 0) {
                            Log.i("youmiOffersWall", "upload error success");
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
