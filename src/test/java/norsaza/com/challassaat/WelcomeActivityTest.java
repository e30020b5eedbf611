/*
 * Robolectric tests of the welcome screen's flow: a first launch shows help, and Start clears the
 * first-launch flag and opens the menu; later launches go straight to the menu and finish; a help
 * extra shows the screen anyway, and Start then just closes it. The about screen must show the
 * version.
 */
package norsaza.com.challassaat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void theFirstLaunchShowsTheHelpThenTheMenu() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(((TextView) welcome.findViewById(R.id.tvHelp)).getText().toString().startsWith("How to play"));
        welcome.findViewById(R.id.btnStart).performClick();
        // Start must have saved the flag, so the second build below counts as a repeat launch.
        assertFalse(new PrefManager(welcome).isFirstTimeLaunch());
        assertEquals(MenuActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        WelcomeActivity later = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // A repeat launch shows no help view, so lookup returns null.
        assertNull(later.findViewById(R.id.tvHelp));
        assertEquals(MenuActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        assertTrue(later.isFinishing());
    }

    @Test
    public void theMenusHelpShowsItAnywayAndReturns() {
        // Marks the app as already launched, so only the help extra can bring the help screen up.
        new PrefManager(RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class).putExtra("help", true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        welcome.findViewById(R.id.btnStart).performClick();
        // Nothing new starts; finishing returns to the caller.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.tvAbout)).getText().toString().contains("1.0.3"));
    }
}
