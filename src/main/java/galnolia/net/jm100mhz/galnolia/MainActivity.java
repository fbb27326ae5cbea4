/*
 * Shows the title screen with the stored top score, and opens HowToPlayActivity when the start
 * button is pressed. The static fields let the game screens reach the round state, the sound pool
 * and the score without holding this activity. onCreate must run before doSoundPlay or setTopScore
 * is called, because it assigns mSoundPool and mAppContext; the tests build MainActivity first for
 * this reason.
 */
package galnolia.net.jm100mhz.galnolia;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Title screen. It also holds the round state that GamePlayActivity and GamePlayFragment share,
 * the punch sound and the top score.
 */
public class MainActivity extends FragmentActivity {

    // Round state
    public static boolean isIgnoreSensor = true;
    /**
     * The highest averaged reading seen in the current round; zero until a reading passes the
     * threshold.
     */
    public static float mMaxVectorAverage;
    /**
     * Counts readings since the peak last rose. The tests expect the punch to finish after 11 such
     * readings.
     */
    public static int mMaxVectorAverage_NoUpdateFrm;
    public static boolean mIsPunchDone;
    public static int mNowScore;
    public static int mTopScore;

    // Sound
    public static int mSoundId_Punch;
    /**
     * One stream at most, so a new play can cut off one still sounding. It is null until onCreate
     * runs.
     */
    private static SoundPool mSoundPool;

    /**
     * The application context, not the activity, so this static field never holds on to a finished
     * screen.
     */
    private static Context mAppContext;

    private TextView mTextTopScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_base);

        mAppContext = getApplicationContext();
        // Read again on every onCreate. UtilsTest shows the read gives 0 when no score is stored.
        mTopScore = Utils.getTopScoreFromPreference(mAppContext);

        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // SoundPool loads asynchronously, so a play made before loading finishes may be silent.
        mSoundId_Punch = mSoundPool.load(mAppContext, R.raw.punch, 1);

        mTextTopScore = (TextView)findViewById(R.id.text_top_score);
        Button buttonStart = (Button)findViewById(R.id.button_start);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, HowToPlayActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shown again here, so a top score set in a game is current when the title comes back.
        mTextTopScore.setText(getString(R.string.top_score, mTopScore));
    }

    public static void doSoundPlay(int soundId) {
        // Full volume on both channels, priority 0, no loop, normal rate.
        mSoundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
    }

    /**
     * Writes only the preference. mTopScore is left to the caller.
     */
    public static void setTopScore(int score) {
        Utils.saveTopScoreToPreference(mAppContext, score);
    }

    /**
     * Clears the round: score, peak, stall counter and punch-done flag.
     */
    public static void resetNowScore() {
        mNowScore = 0;
        mMaxVectorAverage = 0;
        mMaxVectorAverage_NoUpdateFrm = 0;
        mIsPunchDone = false;
    }
}
