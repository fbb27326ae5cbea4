/*
 * Drives the game with fake linear-acceleration readings and checks scoring, the
 * one-punch-per-round rule, restart, top-score saving, sensor registration and stopping the loop.
 * The game loop runs on real time, so asynchronous steps are waited on with idleUntil, which polls
 * a condition while draining the main looper. Some tests change MainActivity's static round state
 * directly to skip the demo.
 */
package galnolia.net.jm100mhz.galnolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/** The game screen as the app joins it: the title first, then GamePlayActivity and its fragment. */
@RunWith(RobolectricTestRunner.class)
public class GamePlayTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private SensorManager sensorManager;
    private Sensor sensor;
    private ActivityController<GamePlayActivity> game;

    @Before
    public void setUp() {
        // The sensor is added before any activity is built, so GamePlayActivity finds it when it
        // registers its listener on resume.
        sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        sensor = ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION);
        shadowOf(sensorManager).addSensor(sensor);
        // MainActivity is built first because its onCreate creates the sound pool and stores the
        // context that the game's static calls use.
        Robolectric.buildActivity(MainActivity.class).setup();
        game = Robolectric.buildActivity(GamePlayActivity.class).setup();
    }

    @Test
    public void twoRoundsScoreRestartAndKeepTheHigherAsTop() throws Exception {
        View restart = game.get().findViewById(R.id.button_restart);

        // The round only accepts readings once the game clears isIgnoreSensor after its demo.
        idleUntil(() -> !MainActivity.isIgnoreSensor);
        punch(5f);
        idleUntil(() -> restart.getVisibility() == View.VISIBLE);
        // A peak of 5 is expected to score 35, shown as the digits 0, 3 and 5, and saved as the
        // top score.
        assertScoreShown(0, 3, 5);
        assertEquals(35, Utils.getTopScoreFromPreference(context));

        restart.performClick();
        idleUntil(() -> restart.getVisibility() == View.GONE);
        // Restarting clears the digit images and the in-memory score.
        assertNull(game.get().findViewById(R.id.scoreNum0).getBackground());
        assertEquals(0, MainActivity.mNowScore);

        idleUntil(() -> !MainActivity.isIgnoreSensor);
        punch(6f);
        idleUntil(() -> restart.getVisibility() == View.VISIBLE);
        assertScoreShown(0, 4, 2);
        // Each round plays the punch sound once, so two rounds give two playbacks.
        assertEquals(2, shadowOf(soundPool()).getResourcePlaybacks(R.raw.punch).size());

        MainActivity.mTopScore = 0;   // a relaunched process holds no score in memory
        MainActivity title = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The title reads 42 from the preference, which shows that the higher second score
        // replaced 35.
        assertEquals("Top score: 42", ((TextView)title.findViewById(R.id.text_top_score)).getText().toString());
    }

    @Test
    public void readingsDuringDemoOrUnderThresholdDontCount() throws Exception {
        View restart = game.get().findViewById(R.id.button_restart);
        idleUntil(() -> restart.getVisibility() == View.GONE);   // startDemo's first frame ran
        punch(5f);
        // Readings sent during the demo leave the peak untouched.
        assertEquals(0f, MainActivity.mMaxVectorAverage, 0f);

        MainActivity.isIgnoreSensor = false;
        // Readings of (1, -1, 1.5) stay below the threshold, so neither the peak nor the stall
        // counter moves.
        for (int i = 0; i < 12; i++) { send(1f, -1f, 1.5f); }
        assertEquals(0f, MainActivity.mMaxVectorAverage, 0f);
        assertEquals(0, MainActivity.mMaxVectorAverage_NoUpdateFrm);
    }

    @Test
    public void punchFiresOnceARoundAndOnlyAHigherScoreIsTop() {
        MainActivity.resetNowScore();
        MainActivity.isIgnoreSensor = false;
        send(5f, 5f, 5f);
        // Ten readings that don't beat the peak are not enough to end the punch.
        for (int i = 0; i < 10; i++) { send(2f, 2f, 2f); }
        assertFalse(MainActivity.mIsPunchDone);
        // The eleventh non-improving reading ends the punch and scores the peak of 5 as 35.
        send(2f, 2f, 2f);
        assertEquals(35, MainActivity.mNowScore);
        assertEquals(35, MainActivity.mTopScore);

        // A second punch in the same round changes neither the score nor the sound count.
        punch(8f);
        assertEquals(35, MainActivity.mNowScore);
        assertEquals(1, shadowOf(soundPool()).getResourcePlaybacks(R.raw.punch).size());

        MainActivity.resetNowScore();
        // After a reset, a lower peak of 3 scores 21 and leaves the top score at 35, both in
        // memory and in the preference.
        punch(3f);
        assertEquals(21, MainActivity.mNowScore);
        assertEquals(35, MainActivity.mTopScore);
        assertEquals(35, Utils.getTopScoreFromPreference(context));
    }

    @Test
    public void listenerRegisteredOnlyWhileResumed() {
        assertTrue(shadowOf(sensorManager).hasListener(game.get(), sensor));
        game.pause();
        assertFalse(shadowOf(sensorManager).hasListener(game.get()));
    }

    @Test
    public void loopStopsWhenTheGameScreenIsDestroyed() throws Exception {
        Object fragment = game.get().getFragmentManager().findFragmentById(R.id.gameplay_fragment);
        game.pause().stop().destroy();
        // Gives any frame already underway time to post its work before the counter is sampled.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        int frame = ReflectionHelpers.getField(fragment, "mGeneralFrm");
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // If the loop had kept running after destroy, the frame counter would have risen during
        // the 200 ms wait.
        assertEquals(frame, (int)ReflectionHelpers.getField(fragment, "mGeneralFrm"));
    }

    /** A peak of the given mean, then 11 readings that pass the threshold without beating it. */
    private void punch(float peak) {
        send(peak, -peak, peak);
        for (int i = 0; i < 11; i++) { send(1.5f, 1.5f, -1.5f); }
    }

    private void send(float x, float y, float z) {
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[]{x, y, z}).build());
    }

    /**
     * Fails after 15 seconds. Between checks it sleeps in real time, then runs whatever the game
     * has posted to the main thread.
     */
    private void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void assertScoreShown(int hundreds, int tens, int ones) {
        int[] ids = {R.id.scoreNum2, R.id.scoreNum1, R.id.scoreNum0};
        int[] digits = {hundreds, tens, ones};
        for (int i = 0; i < 3; i++) {
            // Assumes result_score_num0 to result_score_num9 have consecutive resource ids, so
            // digit d maps to num0 plus d.
            assertEquals(R.drawable.result_score_num0 + digits[i],
                    shadowOf(game.get().findViewById(ids[i]).getBackground()).getCreatedFromResId());
        }
    }

    private static SoundPool soundPool() {
        // The pool is private, so it is read by reflection to count playbacks.
        return ReflectionHelpers.getStaticField(MainActivity.class, "mSoundPool");
    }
}
