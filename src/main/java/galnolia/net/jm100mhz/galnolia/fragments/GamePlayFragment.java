/*
 * Runs the game screen as a frame loop. A Timer ticks about every 33 ms and posts doUpdate to the
 * main thread, which steps through phases: intro, wait for the punch, pause, score count-up,
 * result, then idle. The phases talk to the sensor side only through MainActivity statics.
 * isIgnoreSensor gates the sensor during the intro, mIsPunchDone moves the loop on, and mNowScore
 * supplies the number to show. The restart button resets the phase so the next tick runs the intro
 * again; the timer is cancelled in onDestroyView.
 */
package galnolia.net.jm100mhz.galnolia.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import galnolia.net.jm100mhz.galnolia.GamePlayActivity;
import galnolia.net.jm100mhz.galnolia.MainActivity;
import galnolia.net.jm100mhz.galnolia.R;

public class GamePlayFragment extends Fragment {

    /**
     * These are the phases in the order doUpdate moves through them. result2 has no case in the
     * switch, so once there each tick does nothing until doRestart.
     */
    private enum eTaskStatus{
        startDemo,
        readyGo,
        knuckle,
        scoreCountUp,
        result,
        result2
    }

    // Game Loop
    private static int FPS = 30;
    private Handler mHandler;
    /**
     * 1000/30 = 33.33 ms, truncated to 33, so the loop runs slightly faster than 30 ticks a
     * second.
     */
    private int mUpdateIntervalMs;
    private TimerTask mAnimationTask;
    private Timer mAnimationTimer;
    /**
     * Frame counter within the current phase. Each phase sets it back to 0 when it hands over, so
     * frame 1 of the next phase runs that phase's one-time setup.
     */
    private int mGeneralFrm = 0;

    // Animation Task
    private eTaskStatus mTaskStatus = eTaskStatus.startDemo;

    private GamePlayActivity mActivity;

    // View Objects
    private LinearLayout mImageAreaBg;
    private ImageView mImageAreaPlayer;
    private ImageView mImageAreaStone;
    private ImageView[] mImageAreaScore;
    private ImageView mImageAreaScoreUnit;
    private Button mButtonRestart;
    private TextView mTextRestart;

    // Drawable
    private Drawable mDrawableBg0;
    private Drawable mDrawableBg1;
    private Drawable mDrawableBg2;
    private Drawable mDrawableBg3;
    private Drawable mDrawableBg4;
    private Drawable mDrawablePlayer0;
    private Drawable mDrawablePlayer1;
    private Drawable mDrawableStone;
    private Drawable[] mDrawableNum;
    private Drawable mDrawableUnit;

    // Score
    private int mDisplayScore;	// Result Screen


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.gameplay_layout, container, false);

        // The Handler is built here on the main thread, so each posted doUpdate runs there, where
        // the views may be touched.
        mHandler = new Handler();

        // res
        mDrawableNum = new Drawable[10];
        mImageAreaScore = new ImageView[3];
        mDrawableNum[0] = getResources().getDrawable(R.drawable.result_score_num0);
        mDrawableNum[1] = getResources().getDrawable(R.drawable.result_score_num1);
        mDrawableNum[2] = getResources().getDrawable(R.drawable.result_score_num2);
        mDrawableNum[3] = getResources().getDrawable(R.drawable.result_score_num3);
        mDrawableNum[4] = getResources().getDrawable(R.drawable.result_score_num4);
        mDrawableNum[5] = getResources().getDrawable(R.drawable.result_score_num5);
        mDrawableNum[6] = getResources().getDrawable(R.drawable.result_score_num6);
        mDrawableNum[7] = getResources().getDrawable(R.drawable.result_score_num7);
        mDrawableNum[8] = getResources().getDrawable(R.drawable.result_score_num8);
        mDrawableNum[9] = getResources().getDrawable(R.drawable.result_score_num9);
        mDrawableUnit = getResources().getDrawable(R.drawable.result_score_mt);
        mDrawablePlayer0 = getResources().getDrawable(R.drawable.game_play_player0);
        mDrawablePlayer1 = getResources().getDrawable(R.drawable.game_play_player1);
        mDrawableStone = getResources().getDrawable(R.drawable.game_play_stone);
        mDrawableBg0 = getResources().getDrawable(R.drawable.game_play_bg0);
        mDrawableBg1 = getResources().getDrawable(R.drawable.game_play_bg1);
        mDrawableBg2 = getResources().getDrawable(R.drawable.game_play_bg2);
        mDrawableBg3 = getResources().getDrawable(R.drawable.game_play_bg3);

        // view
        mImageAreaBg = (LinearLayout)view.findViewById(R.id.base);
        mImageAreaScore[0] = (ImageView)view.findViewById(R.id.scoreNum0);
        mImageAreaScore[1] = (ImageView)view.findViewById(R.id.scoreNum1);
        mImageAreaScore[2] = (ImageView)view.findViewById(R.id.scoreNum2);
        mImageAreaScoreUnit = (ImageView)view.findViewById(R.id.scoreUnit);
        mImageAreaPlayer = (ImageView)view.findViewById(R.id.player);
        mImageAreaStone = (ImageView)view.findViewById(R.id.stone);
        mButtonRestart = (Button)view.findViewById(R.id.button_restart);
        mButtonRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRestart();
            }
        });
        mTextRestart = (TextView)view.findViewById(R.id.text_restart);

        // This interval must be set before startAnimation, which passes it as both the first delay
        // and the repeat period.
        mUpdateIntervalMs = (int)((1.0f / FPS) * 1000);
        startAnimation();

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast means this fragment can only be attached to a GamePlayActivity; any other host
        // throws ClassCastException.
        mActivity = (GamePlayActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        // The game loop stops with the view it was started for.
        mAnimationTimer.cancel();
        // Cancelling stops future ticks, but a doUpdate already posted to the Handler can still
        // run after this.
        super.onDestroyView();
    }

    private void startAnimation(){
        mAnimationTask = new TimerTask() {
            @Override
            public void run() {
                // The Timer's own thread only posts work; all game state and view changes happen
                // in doUpdate on the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        doUpdate();
                    }
                });
            }
        };
        mAnimationTimer = new Timer();
        // The first tick comes after one interval, not at once.
        mAnimationTimer.scheduleAtFixedRate(mAnimationTask, mUpdateIntervalMs, mUpdateIntervalMs);
    }


    private void doUpdate(){
        switch(mTaskStatus){
            case startDemo:{
                mGeneralFrm++;
                // On the intro's first frame, the stone, player, score digits and restart controls
                // are hidden. The sensor is muted and the score is reset, so anything the sensor
                // picks up during the intro is ignored.
                if(mGeneralFrm == 1){
                    mImageAreaStone.setImageAlpha(0);
                    mImageAreaPlayer.setBackground(null);
                    mImageAreaBg.setBackground(mDrawableBg0);
                    doHiddenScore();
                    doHiddenButtons();
                    MainActivity.isIgnoreSensor = true;
                    MainActivity.resetNowScore();
                }
                else if(mGeneralFrm == FPS * 3){
                    mGeneralFrm = 0;
                    mTaskStatus = eTaskStatus.readyGo;
                }
                break;
            }
            case readyGo:{
                mGeneralFrm++;
                if(mGeneralFrm == 1){
                    // The sensor is unmuted only from here, so a punch counts only once this phase
                    // has begun.
                    MainActivity.isIgnoreSensor = false;
                    mImageAreaBg.setBackground(mDrawableBg1);
                }
                // There is no time limit here; the loop waits in this phase until the sensor side
                // sets mIsPunchDone.
                if(MainActivity.mIsPunchDone){
                    mGeneralFrm = 0;
                    mTaskStatus = eTaskStatus.knuckle;
                }
                break;
            }
            case knuckle:{
                mGeneralFrm++;
                if(mGeneralFrm == 1){
                    mImageAreaBg.setBackground(mDrawableBg2);
                }
                if(mGeneralFrm == FPS * 3){
                    mGeneralFrm = 0;
                    mTaskStatus = eTaskStatus.scoreCountUp;
                }
                break;
            }
            // This phase ends only when mDisplayScore reaches mNowScore, not after a fixed frame
            // count.
            case scoreCountUp:{
                mGeneralFrm++;
                if(mGeneralFrm == 1){
                    mDisplayScore = 0;
                    mImageAreaPlayer.setBackground(mDrawablePlayer0);
                    mImageAreaPlayer.setImageAlpha(255);
                    mImageAreaStone.setImageDrawable(mDrawableStone);
                    mImageAreaStone.setImageAlpha(255);
                    mImageAreaBg.setBackground(mDrawableBg3);
                }

                // The display rises by 2 each tick and is clamped to the real score. For a score
                // of 87, it shows 2, 4, ... 86, then 88 is clamped to 87 on the 44th tick, which
                // also hands over to result.
                mDisplayScore+=2;
                if(mDisplayScore >= MainActivity.mNowScore) {
                    mDisplayScore = MainActivity.mNowScore;
                    mGeneralFrm = 0;
                    mTaskStatus = eTaskStatus.result;
                }
                // This is still called on the tick that moves to result, so the final clamped
                // score is drawn.
                doDisplayScore();
                break;
            }
            case result:{
                mGeneralFrm++;
                if(mGeneralFrm == 1){
                    mImageAreaPlayer.setBackground(mDrawablePlayer1);
                    mImageAreaStone.setImageAlpha(0);
                }
                // After about three seconds, the restart controls appear and the player and stone
                // are cleared. The loop then sits in result2.
                if(mGeneralFrm == FPS * 3){
                    doVisibleButtons();
                    mImageAreaPlayer.setBackground(null);
                    mImageAreaStone.setImageDrawable(null);
                    mGeneralFrm = 0;
                    mTaskStatus = eTaskStatus.result2;
                }
                break;
            }
        }
    }

    /**
     * Digits are filled lowest first: slot 0 gets the units, slot 1 the tens and slot 2 the
     * hundreds. So 87 shows as 7, 8, 0, and only the lowest three digits of a larger score appear.
     */
    private void doDisplayScore(){
        int tempScore = mDisplayScore;
        for(int i=0;i<3;i++){
            mImageAreaScore[i].setBackground(mDrawableNum[tempScore%10]);
            tempScore/=10;
        }
        mImageAreaScoreUnit.setBackground(mDrawableUnit);
    }

    private void doHiddenScore(){
        for(int i=0;i<3;i++){
            mImageAreaScore[i].setBackground(null);
        }
        mImageAreaScoreUnit.setBackground(null);
    }

    private void doVisibleButtons(){
        mButtonRestart.setVisibility(View.VISIBLE);
        mButtonRestart.setEnabled(true);
        mTextRestart.setVisibility(View.VISIBLE);
    }

    private void doHiddenButtons(){
        mButtonRestart.setVisibility(View.GONE);
        mButtonRestart.setEnabled(false);
        mTextRestart.setVisibility(View.GONE);
    }

    /**
     * Only the phase state is reset here. The next tick re-runs the intro's first frame, which
     * hides the buttons, mutes the sensor and resets the score.
     */
    public void doRestart(){
        mGeneralFrm = 0;
        mTaskStatus = eTaskStatus.startDemo;
    }


}
