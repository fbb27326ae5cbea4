/*
 * Reads the linear acceleration sensor while this screen is in the foreground and turns the
 * readings into a punch score kept in static fields of MainActivity. The listener is registered in
 * onResume and removed in onPause, so events arrive only between the two. Each event is dropped
 * while MainActivity.isIgnoreSensor is set; otherwise detectPunch tracks the peak average force.
 * Once that peak has stood unbeaten long enough, onPunchDetected plays a sound, fixes the current
 * score and raises the stored top score if it was beaten.
 */
package galnolia.net.jm100mhz.galnolia;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

public class GamePlayActivity extends FragmentActivity implements SensorEventListener {

    private SensorManager mSensorManager;
    private Sensor mSensor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gameplay_base);


        mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
    }

    @Override
    protected void onResume() {
        // Register this class as a listener for the linear acceleration sensor
        super.onResume();
        // SENSOR_DELAY_GAME sets the event rate, and the timing rule in detectPunch counts events,
        // so this rate sets how long a punch has to settle before it is scored.
        if (mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME)) {
            if (Log.isLoggable("PKMMainActivity", Log.DEBUG)) {
                Log.d("PKMMainActivity", "Successfully registered for the sensor updates");
            }
        }
    }

    @Override
    protected void onPause() {
        // Be sure to unregister the sensor when the activity pauses
        super.onPause();
        mSensorManager.unregisterListener(this);

        if (Log.isLoggable("PKMMainActivity", Log.DEBUG)) {
            Log.d("PKMMainActivity", "Unregistered for sensor events");
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (MainActivity.isIgnoreSensor) { return; }

        detectPunch(event.values[0], event.values[1], event.values[2], event.timestamp);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // nothing to do
    }


    private void detectPunch(float xValue, float yValue, float zValue, long timeStamp) {

        // This is the mean of the absolute values on the three axes. For example, x=3, y=-1.5 and
        // z=0.9 give (3+1.5+0.9)/3 = 1.8, which clears the 1.3 threshold.
        float vectorAverage = (Math.abs(xValue) + Math.abs(yValue) + Math.abs(zValue)) / 3;

        final float FORCE_THRESHOLD = 1.3f;
        final int TIME_THRESHOLD = 10;

        // Weak readings leave before the counter is touched, so the counter below counts only
        // strong readings, not elapsed time.
        if(vectorAverage < FORCE_THRESHOLD){ return; }

        // update max value
        if(MainActivity.mMaxVectorAverage < vectorAverage){
            MainActivity.mMaxVectorAverage = vectorAverage;
            MainActivity.mMaxVectorAverage_NoUpdateFrm = 0;
        }
        else{
            // A strong reading that does not beat the peak ages it by one; any new peak starts the
            // count again from zero.
            MainActivity.mMaxVectorAverage_NoUpdateFrm++;
        }

        // punched
        if(MainActivity.mMaxVectorAverage_NoUpdateFrm > TIME_THRESHOLD && !MainActivity.mIsPunchDone) {
            // This fires on the eleventh strong reading in a row that fails to beat the peak.
            // Because mIsPunchDone is set inside, later readings cannot score again until
            // something clears that flag.
            onPunchDetected();
        }
    }

    private void onPunchDetected(){
        MainActivity.doSoundPlay(MainActivity.mSoundId_Punch);

        // NowScore
        MainActivity.mIsPunchDone = true;
        // The score is the peak times seven, with the fraction dropped, so a peak of 12.5 gives
        // 87.
        MainActivity.mNowScore = (int)(MainActivity.mMaxVectorAverage * 7);

        // TopScore
        if(MainActivity.mTopScore < MainActivity.mNowScore){
            MainActivity.mTopScore = MainActivity.mNowScore;
            MainActivity.setTopScore(MainActivity.mTopScore);
        }
    }
}
