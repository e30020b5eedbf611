/*
 * Drives MainActivity in Robolectric through its board cells, throw button and status line. Games
 * start either from a new-game intent or from preferences written in saveGame's format. Throws are
 * scripted by replacing the static MainActivity.random. CPU steps run when the main looper's clock
 * is advanced. Board assertions read a cell's digits, one per pawn, so "2222" means four seat-2
 * pawns on that cell.
 */
package norsaza.com.challassaat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToneGenerator;

import java.time.Duration;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Seat 1's cells for progress 0 to 8. */
    private static final int[] SEAT1 = {22, 23, 24, 19, 14, 9, 4, 3, 2};

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The file MainActivity saves to, used here both to seed saved games and to read them back.
     */
    private final SharedPreferences game = context.getSharedPreferences("ChallassaatPref", Context.MODE_PRIVATE);
    private ActivityController<MainActivity> controller;

    /** The throws to come: that many cowries up, none for 8. */
    private static void throwing(final int... values) {
        // throwCowries calls nextBoolean four times per throw, so calls 4k to 4k+3 make up throw
        // k.
        MainActivity.random = new Random() {
            int i;

            @Override
            public boolean nextBoolean() {
                // For a value of 3 the four calls give true, true, true, false, a throw of 3. A
                // value of 8 becomes 0 through % 8, so all four calls give false and the throw
                // counts as 8.
                return i % 4 < values[i++ / 4] % 8;
            }
        };
    }

    private void start(Intent intent) {
        // setup runs create, start and resume, so next() has drawn the board before any assertion.
        controller = Robolectric.buildActivity(MainActivity.class, intent.setClass(context, MainActivity.class)).setup();
    }

    /** Four human seats, seat 1 to play, from a saved game. */
    private void resume(String pos1, String pos2, String captured) {
        // Names carry a trailing comma, as saveGame writes them.
        game.edit().putString("pos1Key", pos1).putString("pos2Key", pos2).putString("pos3Key", "0,0,0,0")
                .putString("pos4Key", "0,0,0,0").putString("namesKey", "Ann,Bo,Cy,Di,").putInt("playersKey", 4)
                .putInt("turnKey", 0).putString("capturedKey", captured).commit();
        start(new Intent().putExtra("gametype", "resume"));
    }

    private View view(int id) {
        return controller.get().findViewById(id);
    }

    private TextView square(int cell) {
        // The grid's child index equals the cell number because MainActivity adds the cells in
        // order.
        return (TextView) ((GridLayout) view(R.id.board)).getChildAt(cell);
    }

    private String cell(int cell) {
        return square(cell).getText().toString();
    }

    private void throwAndTap(int cell) {
        view(R.id.btnThrow).performClick();
        square(cell).performClick();
    }

    private String status() {
        return ((TextView) view(R.id.tvStatus)).getText().toString();
    }

    @Test
    public void oneHumanAgainstThreeCpuSeats() {
        MainActivity.random = new Random(2);
        start(new Intent().putExtra("gametype", "newgame").putExtra("playerNames", "Ann,CPU 2,CPU 3,CPU 4,").putExtra("players", 1));
        view(R.id.btnThrow).performClick();
        // The status ends in "last throw N"; removing everything up to the last space leaves N.
        int thrown = Integer.parseInt(status().replaceAll(".* ", ""));
        square(22).performClick();
        assertEquals("111", cell(22));
        // One of the three-left pawns moved from cell 22 to seat 1's cell for progress N.
        assertEquals("1", cell(SEAT1[thrown]));
        assertTrue(status().startsWith("CPU 2's turn"));

        // Five minutes covers many 700 ms CPU steps, which stop once the turn is back with the
        // single human seat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(status().startsWith("Ann's turn"));
        assertTrue(view(R.id.btnThrow).isEnabled());
        // Each CPU seat has moved at least one pawn off its start.
        assertNotEquals("2222", cell(14));
        assertNotEquals("3333", cell(2));
        assertNotEquals("4444", cell(10));
    }

    @Test
    public void aCpuSeatCapturesWhenItMayElseMovesItsMostAdvancedPawn() {
        // Seat 1 has a pawn at 9 (cell 1), and seat 2 has pawns at 10 and 2.
        resume("9,0,0,0", "10,2,0,0", "false,false,false,false");
        // Turns seat 2 into a CPU seat with the turn, before a new activity reads the saved game.
        game.edit().putInt("playersKey", 1).putInt("turnKey", 1).commit();
        start(new Intent().putExtra("gametype", "resume"));
        throwing(3, 3);
        // 1500 ms covers two 700 ms steps, a throw of 3 and a move. The pawn at 2 reaches 5, cell
        // 1, and sends seat 1's pawn home; that capture earns another throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("2", cell(1));
        assertEquals("1111", cell(22));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The next throw of 3 has no capture, so the most advanced pawn goes from 10 to 13, cell
        // 23.
        assertEquals("2", cell(23));
    }

    @Test
    public void noneUpMovesEightAndFourOrEightThrowsAgainWithNoCaptureOnSafeSquares() {
        // Seat 2's pawn at 4 sits on cell 2, seat 3's safe start.
        resume("0,0,0,0", "4,0,0,0", "false,false,false,false");
        throwing(8, 4, 3);
        throwAndTap(22);
        // A throw of 8 takes seat 1's pawn to cell 2, and no pawn is sent home there.
        assertEquals("123333", cell(2));
        assertTrue(status().startsWith("Ann's turn, last throw 8"));
        throwAndTap(22);
        // A throw of 4 reaches cell 14, seat 2's start, again with no capture; both the 8 and the
        // 4 keep the turn.
        assertEquals("1222", cell(14));
        assertTrue(status().startsWith("Ann's turn"));
        throwAndTap(22);
        // A throw of 3 reaches cell 19 and passes the turn.
        assertEquals("1", cell(19));
        assertTrue(status().startsWith("Bo's turn"));
    }

    @Test
    public void theInnerRingOpensAfterACaptureAndNoAllowedMovePasses() {
        // Progress 14 is cell 20; a throw of 3 would take the pawn to 17, inside the inner ring.
        resume("14,0,0,0", "0,0,0,0", "false,false,false,false");
        throwing(3, 3);
        throwAndTap(20);
        // Refused without a capture, so the tap leaves the pawn in place.
        assertEquals("1", cell(20));
        resume("14,0,0,0", "0,0,0,0", "true,false,false,false");
        throwAndTap(20);
        // With a capture recorded, progress 17 is INNER[1], cell 11.
        assertEquals("1", cell(11));

        // All four pawns at 14 with a throw of 2 have no allowed move, so the turn passes with no
        // tap.
        resume("14,14,14,14", "0,0,0,0", "false,false,false,false");
        throwing(2);
        view(R.id.btnThrow).performClick();
        assertTrue(status().startsWith("Bo's turn"));
    }

    @Test
    public void aCaptureSendsPawnsHomeThrowsAgainWithSoundAndVibration() {
        // Seat 2's pawns at 15 both sit on cell 19.
        resume("0,0,0,0", "15,15,0,0", "false,false,false,false");
        throwing(3);
        throwAndTap(22);
        // Seat 1 lands on cell 19 with a throw of 3. Both seat-2 pawns go back to their start, and
        // the capture earns seat 1 another throw.
        assertEquals("1", cell(19));
        assertEquals("2222", cell(14));
        assertTrue(status().startsWith("Ann's turn"));
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertTrue(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void noSoundOrVibrationWhileTheyAreOff() {
        // Both settings are written as off before the game starts.
        context.getSharedPreferences("NorsazaSettingsPref", Context.MODE_PRIVATE).edit()
                .putBoolean("soundKey", false).putBoolean("vibrateKey", false).commit();
        resume("0,0,0,0", "15,0,0,0", "false,false,false,false");
        throwing(3);
        throwAndTap(22);
        assertEquals("1", cell(19));
        assertEquals(0, ShadowToneGenerator.getPlayedTones().size());
        assertFalse(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void theCentreIsReachedExactlyAndTheWinEndsTheGame() {
        // The last pawn at 22 sits on cell 18, two steps from the centre.
        resume("24,24,24,22", "0,0,0,0", "true,false,false,false");
        throwing(3, 2);
        throwAndTap(18);
        // A throw of 3 would pass 24 and the other pawns are already home, so nothing can move and
        // the turn goes to seat 2.
        assertEquals("1", cell(18));
        assertTrue(status().startsWith("Bo's turn"));

        resume("24,24,24,22", "0,0,0,0", "true,false,false,false");
        throwAndTap(18);
        // A throw of 2 brings the last pawn to the centre, which wins.
        assertEquals("1111", cell(12));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ann wins!", shadowOf(dialog).getMessage().toString());
        // A win clears the saved game.
        assertEquals("", game.getString("pos1Key", ""));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the dialog button's handler, which starts the menu.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MenuActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingSavesTheGameAndResumeGoesOn() {
        throwing(3);
        start(new Intent().putExtra("gametype", "newgame").putExtra("playerNames", "Ann,Bo,CPU 3,CPU 4,").putExtra("players", 2));
        // A throw of 3 moves one of seat 1's pawns to cell 19 and passes the turn to seat 2.
        throwAndTap(22);
        controller.get().onBackPressed();
        assertEquals(MenuActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // onPause saves the game, because it is not over.
        controller.pause().stop().destroy();
        assertEquals("3,0,0,0", game.getString("pos1Key", ""));

        start(new Intent().putExtra("gametype", "resume"));
        assertEquals("111", cell(22));
        assertEquals("1", cell(19));
        assertTrue(status().startsWith("Bo's turn"));
        View resume = Robolectric.buildActivity(MenuActivity.class).setup().get().findViewById(R.id.imgResume);
        // The menu shows resume while a saved game exists.
        assertEquals(View.VISIBLE, resume.getVisibility());
    }
}
