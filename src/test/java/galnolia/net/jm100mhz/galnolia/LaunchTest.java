/*
 * Checks the start-up path. It resolves the launcher activity from the manifest, checks that it
 * shows the stored top score, then follows each start button through to GamePlayActivity holding a
 * GamePlayFragment. Each click only records the intent it starts, so the next activity is built
 * from that recorded intent.
 */
package galnolia.net.jm100mhz.galnolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import galnolia.net.jm100mhz.galnolia.fragments.GamePlayFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: the manifest's launcher activity, then the how-to-play screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensTitleWithStoredTopScore() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Stored before the title is built, because the title reads the top score in onCreate.
        Utils.saveTopScoreToPreference(context, 57);

        // Taken from the manifest instead of naming MainActivity, so the test also fails if the
        // launcher entry points to a different activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity title = Robolectric.buildActivity(launcher, launch).setup().get();

        assertEquals("Top score: 57", ((TextView)title.findViewById(R.id.text_top_score)).getText().toString());
        // The click does not open the next screen. Robolectric only records the intent it started.
        title.findViewById(R.id.button_start).performClick();
        assertEquals(HowToPlayActivity.class.getName(),
                shadowOf(title).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void howToPlayStartOpensGame() {
        MainActivity title = Robolectric.buildActivity(MainActivity.class).setup().get();
        title.findViewById(R.id.button_start).performClick();
        // Built from the title's recorded intent, so any extras it carries reach the screen as
        // they would on a device.
        HowToPlayActivity howTo = Robolectric.buildActivity(HowToPlayActivity.class,
                shadowOf(title).getNextStartedActivity()).setup().get();

        howTo.findViewById(R.id.button_start).performClick();
        Intent started = shadowOf(howTo).getNextStartedActivity();
        assertEquals(GamePlayActivity.class.getName(), started.getComponent().getClassName());
        GamePlayActivity game = Robolectric.buildActivity(GamePlayActivity.class, started).setup().get();
        assertTrue(game.getFragmentManager().findFragmentById(R.id.gameplay_fragment) instanceof GamePlayFragment);
    }
}
