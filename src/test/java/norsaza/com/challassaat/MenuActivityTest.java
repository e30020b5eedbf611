/*
 * Checks MenuActivity in Robolectric: its title and typeface, the resume button tied to a saved
 * game, the new-game dialog that names seats and starts MainActivity, the help, settings, about
 * and exit buttons, and the daily reminder scheduled when the menu is first set up.
 */
package norsaza.com.challassaat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import norsaza.com.challassaat.broadcastreceiver.AlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    private final ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
    private final MenuActivity menu = controller.get();

    @Test
    public void titleInItsFontAndResumeOnlyWithASavedGame() {
        TextView title = (TextView) menu.findViewById(R.id.tv_gameName);
        assertEquals("Norsaza\n  Aath", title.getText().toString());
        assertNotEquals(Typeface.DEFAULT, title.getTypeface());
        View resume = menu.findViewById(R.id.imgResume);
        assertEquals(View.GONE, resume.getVisibility());

        // Saving only pos1Key is enough to show resume, once the menu has passed through pause and
        // resume.
        menu.getSharedPreferences("ChallassaatPref", Context.MODE_PRIVATE).edit().putString("pos1Key", "0,0,0,0").commit();
        controller.pause().resume();
        assertEquals(View.VISIBLE, resume.getVisibility());
        resume.performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("resume", intent.getStringExtra("gametype"));
        assertTrue(menu.isFinishing());
    }

    private LinearLayout newGameDialog(int position) {
        menu.findViewById(R.id.imgNewGame).performClick();
        // The dialog's view is a LinearLayout: a spinner for the number of human seats, followed
        // by one name field per seat.
        LinearLayout lay = (LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ((Spinner) lay.getChildAt(0)).setSelection(position);
        // Lets the spinner's selection callback run, so that the name fields are shown or hidden.
        shadowOf(Looper.getMainLooper()).idle();
        return lay;
    }

    private void play() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newGameNamesTheSeatsAndStartsTheGame() {
        LinearLayout lay = newGameDialog(1);
        // Position 1 means two human seats, so the second name field shows and the third stays
        // hidden.
        assertEquals(View.VISIBLE, lay.getChildAt(2).getVisibility());
        assertEquals(View.GONE, lay.getChildAt(3).getVisibility());
        ((EditText) lay.getChildAt(1)).setText("Ann");
        play();

        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("newgame", intent.getStringExtra("gametype"));
        // The empty second field becomes "Player 2", and the remaining seats become CPU seats.
        assertEquals("Ann,Player 2,CPU 3,CPU 4,", intent.getStringExtra("playerNames"));
        assertEquals(2, intent.getIntExtra("players", 0));
    }

    @Test
    public void aNameWithCpuStartsNothing() {
        ((EditText) newGameDialog(0).getChildAt(1)).setText("Mycpu");
        play();
        assertEquals("Player name should not contain CPU.", ShadowToast.getTextOfLatestToast());
        // After the refusal no activity is started.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void helpSettingsAboutAndExit() {
        menu.findViewById(R.id.imgHelp).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());
        // Help reopens the welcome screen with the extra "help" set.
        assertTrue(intent.getBooleanExtra("help", false));
        menu.findViewById(R.id.img_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.imgAbout).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.imgExit).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void firstStartSchedulesTheDailyReminderThatOpensTheMenu() {
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) menu.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(alarm.getTriggerAtMs());
        // The first alarm fires at 19:00, and repeats every 24 hours.
        assertEquals(19, calendar.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, calendar.get(Calendar.MINUTE));
        assertEquals(24 * 60 * 60 * 1000L, alarm.getIntervalMs());
        // A flag in preferences records that the reminder is registered.
        assertTrue(menu.getSharedPreferences(MenuActivity.MyPrefBroadCast, Context.MODE_PRIVATE).getBoolean(MenuActivity.prefRegistered, false));

        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        // The alarm's saved intent is delivered to the receiver by hand.
        new AlarmReceiver().onReceive(menu, broadcast);
        Notification notification = shadowOf((NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Norsaza Aath", notification.extras.getString(Notification.EXTRA_TITLE));
        // The notification opens the menu when tapped.
        assertEquals(MenuActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
