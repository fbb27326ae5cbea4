/*
 * Checks two rules of Utils: saving a negative top score deletes the stored value, and a vibration
 * length of 0 falls back to the default duration.
 */
package galnolia.net.jm100mhz.galnolia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void negativeTopScoreDeletesIt() {
        Utils.saveTopScoreToPreference(context, 42);
        assertEquals(42, Utils.getTopScoreFromPreference(context));
        // After deletion, the read falls back to 0.
        Utils.saveTopScoreToPreference(context, -1);
        assertEquals(0, Utils.getTopScoreFromPreference(context));
    }

    @Test
    public void vibrateZeroMeansDefaultDuration() {
        Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        // A length of 0 becomes 200 ms, while a nonzero length such as 50 is used as given.
        Utils.vibrate(context, 0);
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        Utils.vibrate(context, 50);
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
    }
}
