/*
 * Checks that YoumiOffersWallActivity uploads sensor readings to /v1/dev/snap. openWall registers
 * six sensors before the activity is created, readAll feeds each of them one reading, and
 * nextInterval moves the main looper on by the one-second reportInterval that reset sets. With
 * reportTimes at 2, the wall must upload twice and then stop. A failed upload must be posted as a
 * /v1/dev/error record and not be counted.
 */
package net.youmi.overseas.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import java.time.Duration;

import net.youmi.overseas.android.ui.activity.YoumiOffersWallActivity;

import offerwall.sdk.core.internal.SdkConfig;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import stubs.StubServer;
import support.Wait;
import support.Youmi;

@RunWith(RobolectricTestRunner.class)
public class SensorReportTest {

    private static final int[] TYPES = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_LIGHT,
            Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ORIENTATION, Sensor.TYPE_ROTATION_VECTOR};

    private StubServer stub;
    private SensorManager sensors;

    @Before
    public void reset() throws Exception {
        stub = Youmi.reset();
        // Two rounds is the limit the first test checks. One second matches the step that
        // nextInterval takes.
        SdkConfig.getInstance().reportTimes = 2;
        SdkConfig.getInstance().reportInterval = 1;
    }

    /** Opens the offers wall on a device that has the six sensors. */
    private YoumiOffersWallActivity openWall() {
        ActivityController<YoumiOffersWallActivity> controller = Robolectric.buildActivity(YoumiOffersWallActivity.class);
        // The sensors are added through controller.get() before setup(), so they already exist
        // when setup() runs the activity's creation.
        sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        for (int type : TYPES) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
        return controller.setup().get();
    }

    private void readAll(float value) {
        for (int type : TYPES) {
            // Every reading is {value, 2, 3}, so the first number tells the rounds apart: 1, then
            // 4, then 5.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(type)).setValues(new float[]{value, 2f, 3f})
                    .setTimestamp(1).build());
        }
    }

    private static void nextInterval() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void firstReadingsOfAllSixUploadUpToReportTimesRounds() throws Exception {
        int snaps = stub.requests("/v1/dev/snap").size();
        YoumiOffersWallActivity wall = openWall();

        readAll(1f);
        // No interval step comes before the first upload: it follows as soon as all six sensors
        // have read once.
        Wait.until(() -> wall.reportCount == 1);
        StubServer.Received first = stub.requests("/v1/dev/snap").get(snaps);
        // Values are sent comma-joined with two decimals, so the reading {1, 2, 3} gives
        // "1.00,2.00,3.00". light carries only the first value.
        assertEquals("1.00,2.00,3.00", first.param("coordinate"));
        assertEquals("1.00", first.param("light"));
        assertEquals("1", first.param("page_view"));
        assertEquals("1001", first.param("app_id"));

        readAll(4f);
        nextInterval();
        Wait.until(() -> wall.reportCount == 2);
        // angle carries the second round's 4, which shows the values are refreshed between
        // uploads.
        assertEquals("4.00,2.00,3.00", stub.requests("/v1/dev/snap").get(snaps + 1).param("angle"));

        readAll(5f);
        nextInterval();
        // Two uploads have used up reportTimes, so the third round sends nothing, yet
        // accelerometerValues still takes the 5.
        assertEquals(snaps + 2, stub.requests("/v1/dev/snap").size());
        assertEquals("5.00,2.00,3.00", wall.accelerometerValues);
    }

    @Test
    public void aFailedUploadIsReportedAsAnErrorRecord() throws Exception {
        int errors = stub.requests("/v1/dev/error").size();
        // Every snap upload gets a 500 answer.
        stub.overrides.put("/v1/dev/snap", new MockResponse().setResponseCode(500));
        YoumiOffersWallActivity wall = openWall();

        readAll(1f);
        nextInterval();
        Wait.until(() -> stub.requests("/v1/dev/error").size() > errors);

        String record = stub.requests("/v1/dev/error").get(errors).body;
        assertTrue(record, record.contains("\"path\":\"/v1/dev/snap\"") && record.contains("\"uid\":2002"));
        // reportCount counts only successful uploads, so the failed one leaves it at 0.
        assertEquals(0, wall.reportCount);
    }
}
