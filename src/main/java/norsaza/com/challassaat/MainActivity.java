/*
 * Runs a four-seat race game on a 5x5 grid of text views, where each seat's pawns go from their
 * start square to the centre. A press of the throw button or a timed CPU step calls
 * throwCowries(), and a tap on a cell or a CPU choice then calls move() with that throw. cell()
 * turns a pawn's progress into a board cell: OUTER for progress 0-15, INNER for 16-23 and the
 * centre at 24. After each step next() redraws through show() and, on a CPU seat, posts the
 * following step on the main-thread handler. onPause writes the game to shared preferences,
 * onCreate reads it back when the intent's gametype is "resume", and a win clears it.
 */
package norsaza.com.challassaat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;

/**
 * The game: four seats with four pawns each on a 5x5 board, the human seats first and the CPU
 * seats after them. A pawn's progress runs from 0 (its start) to 24 (the centre).
 */
public class MainActivity extends AppCompatActivity {

    /** Cells (row * 5 + column) of the outer ring, anticlockwise from seat 1's start. */
    static final int[] OUTER = {22, 23, 24, 19, 14, 9, 4, 3, 2, 1, 0, 5, 10, 15, 20, 21};
    /** Cells of the inner ring, clockwise from where seat 1 enters it. */
    static final int[] INNER = {16, 11, 6, 7, 8, 13, 18, 17};
    /** The four start squares and the centre. */
    static final int[] SAFE = {22, 14, 2, 10, 12};
    /**
     * Seat colours by seat index, used for the pawn digits on the board and for the status line.
     */
    static final int[] COLORS = {Color.RED, Color.BLUE, 0xFF008000, 0xFFB06000};

    /** Tests replace it to seed the throws. */
    static Random random = new Random();

    /**
     * The saved game: saveGame writes it, loadGame reads it and a win clears it.
     */
    private SharedPreferences sharedpreferences;
    private TextView textViewStatus;
    private Button buttonThrow;
    /**
     * Indexed by cell number; the cells join the grid in that order, so the grid's child index
     * equals the cell number.
     */
    private TextView[] cells = new TextView[25];
    /**
     * cpuStep is one shared Runnable, so onPause can cancel a pending CPU step with
     * removeCallbacks.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable cpuStep = new Runnable() {
        @Override
        public void run() {
            playCpu();
        }
    };

    /**
     * names has one entry per seat. Seats 0 to players-1 are human and later seats are CPU. turn
     * is the seat index 0-3. thrown is the last throw, 1-4 or 8, and stays 0 until the first throw
     * because it is not saved.
     */
    private String[] names;
    private int players, turn, thrown;
    /**
     * pos[seat][pawn] is that pawn's progress, 0 to 24.
     */
    private int[][] pos = new int[4][4];
    /**
     * Set at a seat's first capture and never reset here; while true, the seat's pawns may enter
     * the inner ring.
     */
    private boolean[] captured = new boolean[4];
    /** The seat has thrown and must move with that throw. */
    private boolean toMove;
    /**
     * Set once the moving seat has all four pawns at 24; it stops CPU steps, disables the throw
     * button and skips saving on pause.
     */
    private boolean over;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these two calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        sharedpreferences = getSharedPreferences("ChallassaatPref", Context.MODE_PRIVATE);
        textViewStatus = (TextView) findViewById(R.id.tvStatus);
        buttonThrow = (Button) findViewById(R.id.btnThrow);
        GridLayout board = (GridLayout) findViewById(R.id.board);
        board.setBackgroundColor(Color.BLACK);
        // Builds the 25 cells row by row, so cell i sits at row i / 5, column i % 5.
        for (int i = 0; i < 25; i++) {
            final int cell = i;
            cells[i] = new TextView(this);
            cells[i].setGravity(Gravity.CENTER);
            cells[i].setBackgroundColor(isSafe(i) ? Color.LTGRAY : Color.WHITE);
            cells[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tap(cell);
                }
            });
            GridLayout.LayoutParams param = new GridLayout.LayoutParams();
            param.width = param.height = 120;
            // The 2 px margins let the black board background show as lines between the cells.
            param.setMargins(2, 2, 2, 2);
            board.addView(cells[i], param);
        }
        buttonThrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                throwCowries();
            }
        });

        // A resumed game reads every field from preferences. A new game keeps the field defaults:
        // every pawn at progress 0, seat 0 to play and no captures.
        if ("resume".equals(getIntent().getStringExtra("gametype"))) {
            loadGame();
        } else {
            // split drops trailing empty strings, so "Ann,Bo,CPU 3,CPU 4," gives exactly four
            // names.
            names = getIntent().getStringExtra("playerNames").split(",");
            players = getIntent().getIntExtra("players", 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, redrawing the board and restarting the CPU play that onPause
        // cancelled.
        next();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a pending CPU step so it cannot run while the activity is paused. A finished
        // game is not saved, because move() has already cleared the saved game.
        handler.removeCallbacks(cpuStep);
        if (!over) {
            saveGame();
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the menu; the onPause that follows saves the game.
        openMenu();
    }

    static boolean isSafe(int cell) {
        for (int safe : SAFE) {
            if (safe == cell) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rotates the shared rings by seat. For example, seat 1 at progress 3 is OUTER[(3 + 4) % 16] =
     * OUTER[7], cell 3.
     */
    static int cell(int seat, int progress) {
        if (progress < 16) {
            // Adding 4 * seat moves each seat's start a quarter of the ring on: seats 0-3 start at
            // cells 22, 14, 2 and 10, the safe start squares.
            return OUTER[(progress + 4 * seat) % 16];
        }
        if (progress < 24) {
            // The + 8 keeps the index non-negative for 2 * seat up to 6. Seat 0 enters at
            // INNER[0], cell 16. Seat 1 enters at INNER[6], cell 18, next to its last outer cell
            // 19 (progress 15, OUTER[3]).
            return INNER[(progress - 16 + 8 - 2 * seat) % 8];
        }
        // Progress 24 is the centre, cell 12, for every seat.
        return 12;
    }

    /** Four cowries, each up one time in two: the number up, or 8 when none is up. */
    void throwCowries() {
        thrown = 0;
        for (int i = 0; i < 4; i++) {
            if (random.nextBoolean()) {
                thrown++;
            }
        }
        // All four cowries down counts as 8, so a throw is always 1, 2, 3, 4 or 8.
        if (thrown == 0) {
            thrown = 8;
        }
        // The sound setting defaults to on while the settings file lacks it.
        if (getSharedPreferences(SettingsActivity.MyPREFSETTINGS, MODE_PRIVATE).getBoolean(SettingsActivity.prefSounds, true)) {
            new ToneGenerator(AudioManager.STREAM_MUSIC, 100).startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        // toMove is true only when at least one pawn of the current seat has an allowed move.
        // Otherwise the turn passes at once, even after a 4 or an 8, and no tap is awaited.
        toMove = false;
        for (int p = 0; p < 4; p++) {
            toMove |= allowed(p);
        }
        if (!toMove) {
            turn = (turn + 1) % 4;
        }
        next();
    }

    /** Whether the pawn of the seat whose turn it is may move by the throw. */
    boolean allowed(int pawn) {
        int from = pos[turn][pawn], to = from + thrown;
        // The centre must be reached exactly. A pawn still in the outer ring may cross into the
        // inner ring (16 or more) only after its seat has captured. From 14, a throw of 3 reaches
        // 17, allowed only with a capture; from 22, a throw of 3 reaches 25 and is refused.
        return to <= 24 && (from >= 16 || to < 16 || captured[turn]);
    }

    /** Whether other seats have pawns on the cell; with send they go back to their start. */
    boolean hits(int cell, boolean send) {
        boolean hit = false;
        // On a safe cell the outer loop never runs, so nothing is hit. Elsewhere every pawn of
        // every other seat on the cell counts, and with send all of them go back to progress 0.
        for (int s = 0; s < 4 && !isSafe(cell); s++) {
            for (int q = 0; q < 4; q++) {
                if (s != turn && cell(s, pos[s][q]) == cell) {
                    hit = true;
                    if (send) {
                        pos[s][q] = 0;
                    }
                }
            }
        }
        return hit;
    }

    void tap(int cell) {
        // Ignores taps while no throw waits for a move, and while a CPU seat is playing.
        if (!toMove || turn >= players) {
            return;
        }
        for (int p = 0; p < 4; p++) {
            // cell() is one-to-one for a seat's progress 0-24, so pawns that share a cell have
            // equal progress and the first allowed one is as good as any.
            if (cell(turn, pos[turn][p]) == cell && allowed(p)) {
                move(p);
                return;
            }
        }
    }

    void move(int pawn) {
        toMove = false;
        pos[turn][pawn] += thrown;
        // A throw of 4 or 8 earns another throw, and a capture below earns one as well.
        boolean again = thrown == 4 || thrown == 8;
        if (hits(cell(turn, pos[turn][pawn]), true)) {
            captured[turn] = true;
            again = true;
            if (getSharedPreferences(SettingsActivity.MyPREFSETTINGS, MODE_PRIVATE).getBoolean(SettingsActivity.prefVibrate, true)) {
                ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200);
            }
        }
        // Only the moving seat can have just won, so only its pawns are checked.
        over = true;
        for (int q = 0; q < 4; q++) {
            over &= pos[turn][q] == 24;
        }
        if (over) {
            // Clearing the saved game means the finished game cannot be resumed.
            sharedpreferences.edit().clear().commit();
            // Returns without next(), so no CPU step is posted after a win.
            show();
            new AlertDialog.Builder(this).setTitle("Game over").setMessage(names[turn] + " wins!")
                    .setCancelable(false)
                    .setPositiveButton("Menu", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            openMenu();
                        }
                    }).show();
            return;
        }
        // With again set, the same seat throws once more.
        if (!again) {
            turn = (turn + 1) % 4;
        }
        next();
    }

    /** A CPU seat's step: a throw, or a move by it (a capture if one is allowed, else its most advanced pawn). */
    void playCpu() {
        // A CPU step alternates: it throws when no move is waiting, and moves otherwise.
        if (!toMove) {
            throwCowries();
            return;
        }
        // best cannot stay -1, because toMove is true only after throwCowries found an allowed
        // pawn for this seat.
        int best = -1;
        boolean bestHits = false;
        for (int p = 0; p < 4; p++) {
            if (allowed(p)) {
                // With send false, hits only looks and sends nobody home.
                boolean hit = hits(cell(turn, pos[turn][p] + thrown), false);
                // The first allowed pawn is taken, a capturing pawn displaces a non-capturing one,
                // and on equal capture status the higher progress wins, with ties kept by the
                // lower index. For seat 1 with pawns at 10 and 2 and a throw of 3, pawn 1 lands on
                // progress 5, cell 1, and is chosen if another seat has a pawn there.
                if (best < 0 || hit && !bestHits || hit == bestHits && pos[turn][p] > pos[turn][best]) {
                    best = p;
                    bestHits = hit;
                }
            }
        }
        move(best);
    }

    /** Shows the game, and has a CPU seat play its next step after a short delay. */
    void next() {
        show();
        // Each CPU step ends in next() again, so CPU seats keep playing every 700 ms until a human
        // seat's turn comes or the game is over.
        if (turn >= players && !over) {
            handler.postDelayed(cpuStep, 700);
        }
    }

    void show() {
        for (int c = 0; c < 25; c++) {
            // One digit per pawn, the seat number 1-4 in its seat colour; "111" means three pawns
            // of seat 0 on the cell.
            SpannableStringBuilder text = new SpannableStringBuilder();
            for (int s = 0; s < 4; s++) {
                for (int q = 0; q < 4; q++) {
                    if (cell(s, pos[s][q]) == c) {
                        text.append(String.valueOf(s + 1));
                        text.setSpan(new ForegroundColorSpan(COLORS[s]), text.length() - 1, text.length(), 0);
                    }
                }
            }
            cells[c].setText(text);
        }
        textViewStatus.setText(names[turn] + "'s turn" + (thrown > 0 ? ", last throw " + thrown : ""));
        textViewStatus.setTextColor(COLORS[turn]);
        // The button is live only for a human seat that has no move pending.
        buttonThrow.setEnabled(turn < players && !toMove && !over);
    }

    void saveGame() {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // Names and captured flags get a trailing comma, which loadGame's split drops.
        String namesText = "", capturedText = "";
        for (int s = 0; s < 4; s++) {
            // Stored under "pos1Key" to "pos4Key" as "a,b,c,d". thrown and toMove are not stored,
            // so a resumed game starts with a fresh throw by the seat to play.
            editor.putString("pos" + (s + 1) + "Key", pos[s][0] + "," + pos[s][1] + "," + pos[s][2] + "," + pos[s][3]);
            namesText = namesText + names[s] + ",";
            capturedText = capturedText + captured[s] + ",";
        }
        editor.putString("namesKey", namesText);
        editor.putInt("playersKey", players);
        editor.putInt("turnKey", turn);
        editor.putString("capturedKey", capturedText);
        editor.commit();
    }

    /**
     * Reads the keys back in saveGame's format; over is not stored and stays false.
     */
    void loadGame() {
        names = sharedpreferences.getString("namesKey", "").split(",");
        players = sharedpreferences.getInt("playersKey", 1);
        turn = sharedpreferences.getInt("turnKey", 0);
        String[] capturedText = sharedpreferences.getString("capturedKey", "").split(",");
        for (int s = 0; s < 4; s++) {
            String[] text = sharedpreferences.getString("pos" + (s + 1) + "Key", "").split(",");
            for (int q = 0; q < 4; q++) {
                pos[s][q] = Integer.parseInt(text[q]);
            }
            captured[s] = Boolean.parseBoolean(capturedText[s]);
        }
    }

    void openMenu() {
        startActivity(new Intent(getApplicationContext(), MenuActivity.class));
        // Finishing this activity triggers onPause, which saves an unfinished game before the menu
        // takes over.
        finish();
    }
}
