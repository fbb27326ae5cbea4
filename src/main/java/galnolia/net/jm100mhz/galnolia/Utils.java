/*
 * Static helpers for vibrating the device and for storing the best score under one key in the
 * app's default shared preferences.
 */
package galnolia.net.jm100mhz.galnolia;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;

public class Utils {
    private static final int DEFAULT_VIBRATION_DURATION_MS = 200;

    private static final String PREF_KEY_TOP = "top";



    // =========================================
    // Vibration
    // =========================================
    public static final void vibrate(Context context, int duration) {
        // A zero duration is treated as a request for the 200 ms default.
        if (duration == 0) {
            duration = DEFAULT_VIBRATION_DURATION_MS;
        }

        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(duration);
    }


    // =========================================
    // SharedPreference
    // =========================================
    public static void saveTopScoreToPreference(Context context, int value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // A negative value deletes the key rather than storing it, so a later read falls back to
        // 0.
        if (value < 0) {
            pref.edit().remove(PREF_KEY_TOP).apply();
        }
        else {
            pref.edit().putInt(PREF_KEY_TOP, value).apply();
        }
    }

    public static int getTopScoreFromPreference(Context context) {
        // A score that was never saved, or was removed by a negative save, reads as 0.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        // If the score is not found in the preference, return 0
        return pref.getInt(PREF_KEY_TOP, 0);
    }


}
