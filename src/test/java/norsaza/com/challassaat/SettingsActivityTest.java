/*
 * Checks that SettingsActivity's sound and vibrate check boxes show the stored settings, with a
 * missing setting shown as on, and that each click writes to "NorsazaSettingsPref" at once.
 * Without a vibrator, vibrate stays off.
 */
package norsaza.com.challassaat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("NorsazaSettingsPref", Context.MODE_PRIVATE);

    @Test
    public void theBoxesRestoreAndSaveTheSettings() {
        // Only sound is stored as off, so vibrate keeps its default of on.
        prefs.edit().putBoolean("soundKey", false).commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CheckBox sound = (CheckBox) settings.findViewById(R.id.checkBoxSounds);
        CheckBox vibrate = (CheckBox) settings.findViewById(R.id.checkBoxVibrate);
        assertFalse(sound.isChecked());
        assertTrue(vibrate.isChecked());

        vibrate.performClick();
        // A click writes the new value straight away, with no save step.
        assertFalse(prefs.getBoolean("vibrateKey", true));
        sound.performClick();
        assertTrue(prefs.getBoolean("soundKey", false));
    }

    @Test
    public void withNoVibratorVibrateStaysOff() {
        // The shadow vibrator now reports no hardware.
        shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).setHasVibrator(false);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CheckBox vibrate = (CheckBox) settings.findViewById(R.id.checkBoxVibrate);
        assertFalse(vibrate.isChecked());

        vibrate.performClick();
        // A click on vibrate leaves the box unchecked and shows a toast.
        assertFalse(vibrate.isChecked());
        assertEquals("No Vibrator available in your device.", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.checkBoxSounds).performClick();
        // A sound click also stores vibrate as off.
        assertFalse(prefs.getBoolean("vibrateKey", true));
    }
}
