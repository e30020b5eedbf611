/*
 * Main menu screen: each image button opens another activity or the new-game dialog, and Exit
 * closes the whole task. The new-game dialog takes a player count from a spinner and up to four
 * names, builds a comma-terminated name list, and hands it to MainActivity together with the
 * count. onResume shows the Resume button only when the "ChallassaatPref" store holds a non-empty
 * "pos1Key" value. On creation a repeating daily alarm to AlarmReceiver is scheduled, unless a
 * flag in a separate preferences file shows it was already scheduled.
 */
package norsaza.com.challassaat;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import norsaza.com.challassaat.broadcastreceiver.AlarmReceiver;

import java.util.ArrayList;
import java.util.Calendar;

public class MenuActivity extends AppCompatActivity {

    private TextView textView;
    private ImageView imageViewResume,imageViewNew,imageViewHelp,imageViewExit,imageViewAbout,imageViewSettings;


    /**
     * Spinner labels. The selected position plus one is the number of human players sent to
     * MainActivity, and every seat after that becomes a CPU seat.
     */
    private String [] players = {"1 Player Vs CPU","2 Player Vs CPU","3 Player Vs CPU","4 Player"};
    private SharedPreferences sharedpreferences;


    /**
     * Name of the preferences file that holds only the alarm-registered flag, kept apart from
     * "ChallassaatPref".
     */
    public static final String MyPrefBroadCast = "MyPrefBroadCast";
    public static final String prefRegistered = "registerKey";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_menu);
        sharedpreferences = getSharedPreferences("ChallassaatPref",Context.MODE_PRIVATE);
        textView=(TextView)findViewById(R.id.tv_gameName);
        imageViewResume=(ImageView)findViewById(R.id.imgResume);
        imageViewNew=(ImageView)findViewById(R.id.imgNewGame);
        imageViewHelp=(ImageView)findViewById(R.id.imgHelp);
        imageViewExit=(ImageView)findViewById(R.id.imgExit);
        imageViewAbout=(ImageView)findViewById(R.id.imgAbout);
        imageViewSettings=(ImageView)findViewById(R.id.img_settings);


        imageViewResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Resume opens MainActivity with gametype "resume" and finishes the menu, removing
                // it from the back stack.
                Intent i = new Intent(getApplicationContext(),MainActivity.class);
                i.putExtra("gametype","resume");
                startActivity(i);
                finish();
            }
        });


        imageViewNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                showNewGameDialog();
            }
        });
        imageViewHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Help reuses WelcomeActivity with a boolean "help" extra; the menu is not
                // finished, so it stays underneath.
                Intent i = new Intent(getApplicationContext(),WelcomeActivity.class);
                i.putExtra("help",true);
                startActivity(i);

            }
        });
        imageViewSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),SettingsActivity.class);
                startActivity(i);
            }
        });
        imageViewAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),AboutActivity.class);
                startActivity(i);
            }
        });

        imageViewExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity closes this activity and every activity below it in the same
                // task.
                finishAffinity();
            }
        });






        Typeface myFont=Typeface.createFromAsset(getAssets(),"fonts/BungeeInline-Regular.ttf");
        textView.setTypeface(myFont);
        textView.setText("Norsaza\n  Aath");
        // The alarm is scheduled only while the flag is false, that is, on first run or after an
        // earlier attempt failed.
        if(!loadBroadCastPrefs()){
            registerAlarm();
        }




    }




    /**
     * Builds the dialog in code: a spinner followed by four hidden name fields, each capped at 10
     * characters, all sharing one LayoutParams with side margins of 30. The spinner listener
     * reveals the fields, and the Play button turns them into intent extras.
     */
    void showNewGameDialog() {
        final EditText edPlayer1,edPlayer2,edPlayer3,edPlayer4;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        final LinearLayout lay = new LinearLayout(this);
        ArrayAdapter adapter = new ArrayAdapter(this,android.R.layout.simple_list_item_1,players);
        final Spinner sp = new Spinner(this);
        sp.setAdapter(adapter);
        edPlayer1 = new EditText(this);
         edPlayer2 = new EditText(this);
         edPlayer3 = new EditText(this);
         edPlayer4 = new EditText(this);
        edPlayer1.setHint("Player 1 name");
        edPlayer2.setHint("Player 2 name");
        edPlayer3.setHint("Player 3 name");
        edPlayer4.setHint("Player 4 name");
        edPlayer1.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
        edPlayer2.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
        edPlayer3.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
        edPlayer4.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
        edPlayer1.setVisibility(View.GONE);
        edPlayer2.setVisibility(View.GONE);
        edPlayer3.setVisibility(View.GONE);
        edPlayer4.setVisibility(View.GONE);

        lay.setOrientation(LinearLayout.VERTICAL);
        lay.addView(sp);
        lay.addView(edPlayer1);
        lay.addView(edPlayer2);
        lay.addView(edPlayer3);
        lay.addView(edPlayer4);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.setMargins(30,10,30,0);
        sp.setLayoutParams(param);
        edPlayer1.setLayoutParams(param);
        edPlayer2.setLayoutParams(param);
        edPlayer3.setLayoutParams(param);
        edPlayer4.setLayoutParams(param);

        alertDialog.setTitle("Select Players");
        alertDialog.setView(lay);
        // Indexed list of the four fields, so the listeners can loop over them by seat number.
        final ArrayList<EditText> listEd = new ArrayList<>();
         listEd.add(edPlayer1);
         listEd.add(edPlayer2);
         listEd.add(edPlayer3);
         listEd.add(edPlayer4);
        // Show one name field per human player
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Position p shows fields 0 to p. For example, position 1 (two players) shows fields 0
            // and 1 and hides 2 and 3, so field 0 is visible for every position.
            for(int i =0;i<4;i++){
                if(i<=position){

                    listEd.get(i).setVisibility(View.VISIBLE);

                }else{

                    listEd.get(i).setVisibility(View.GONE);

                }
            }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.setPositiveButton("Play", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {



                int selectedIndex = sp.getSelectedItemPosition();
                // Always four comma-terminated entries, so commas are dropped from names. For
                // example, position 1 with blank names gives "Player 1,Player 2,CPU 3,CPU 4,".
                String playerNames = "";

                   // Seat 1 is human for every spinner choice, so it is handled before the loop. A
                   // name that is blank once commas and spaces are removed falls back to "Player
                   // 1".
                   if(edPlayer1.getText().toString().replace(",","").trim().isEmpty()){

                       playerNames = playerNames +"Player 1,";

                   }else{
                       if(checkIfNameCpu(edPlayer1.getText().toString().trim())){
                           // Returning here means no game starts; the toast from checkIfNameCpu is
                           // the only feedback.
                           return;
                       }
                       // Only commas are removed from the stored name; trim is applied only for
                       // the blank and CPU tests, so spaces are kept.
                       playerNames = playerNames + edPlayer1.getText().toString().replace(",","") +",";
                   }


                // Remaining seats are either named human players or CPU players
                for(int i =1;i<4;i++){
                    // Seats up to selectedIndex are human. For example, with three players (index
                    // 2) seat index 3 becomes "CPU 4".
                    if(i<=selectedIndex){

                        if(listEd.get(i).getText().toString().replace(",","").trim().isEmpty()){

                           playerNames = playerNames +"Player "+(i+1) +",";

                        }else{
                            if(checkIfNameCpu(listEd.get(i).
                                    getText().toString().trim())){
                                return;
                            }else {
                                playerNames = playerNames + listEd.get(i).
                                        getText().toString().replace(",","") + ",";
                            }
                        }

                    }else{

                        // CPU seat labels contain "CPU" and the seat number, the same text that
                        // checkIfNameCpu refuses in human names.
                        playerNames = playerNames + "CPU "+(i+1) +",";
                    }
                }

                Intent i = new Intent(getApplicationContext(),MainActivity.class);
                i.putExtra("gametype","newgame");
                i.putExtra("playerNames",playerNames);
                // The count is read from the spinner again and equals selectedIndex + 1.
                i.putExtra("players",sp.getSelectedItemPosition()+1);
                startActivity(i);
                finish();


            }
        });

        alertDialog.create().show();
    }


    /**
     * Case-insensitive substring test, so "Cpu" or "mycpu" are refused as well. It shows a toast
     * and returns true so the caller aborts the start.
     */
    boolean checkIfNameCpu(String name){

        if(name.toLowerCase().contains("cpu")){
           Toast.makeText(this,"Player name should not contain CPU.",Toast.LENGTH_SHORT).show();
           return true;
        }

        return false;
    }
    /**
     * An empty result means there is no "pos1Key" entry, and onResume then hides Resume.
     */
    String loadPrefs(){

        return sharedpreferences.getString("pos1Key","");

    }

    @Override
    protected void onResume() {
        super.onResume();
       // Checked on every resume, so the button reflects the store after the user returns from
       // other screens.
       if(loadPrefs().isEmpty()){
           imageViewResume.setVisibility(View.GONE);
       }else{
           imageViewResume.setVisibility(View.VISIBLE);
       }
    }


    boolean loadBroadCastPrefs(){
        SharedPreferences sh = getSharedPreferences(MyPrefBroadCast,MODE_PRIVATE);
        return sh.getBoolean(prefRegistered,false);

    }

    /**
     * commit writes synchronously, so the flag is stored before the method returns.
     */
    void saveBroadCastPrefs(boolean isBroadCasted){
        SharedPreferences sh = getSharedPreferences(MyPrefBroadCast,MODE_PRIVATE);
        SharedPreferences.Editor editor = sh.edit();
        editor.putBoolean(prefRegistered,isBroadCasted);
        editor.commit();
    }


    // Schedules a daily broadcast at 19:00
    void registerAlarm(){
        try {
            Calendar calNow = Calendar.getInstance();
            // Cloning leaves calNow unchanged, so the two times can be compared below.
            Calendar cal = (Calendar) calNow.clone();
            // If 19:00 has already passed today, the first trigger is 19:00 tomorrow.
            cal.set(Calendar.HOUR_OF_DAY, 19);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            // A trigger time equal to now also rolls forward, because after() is strict.
            if(!cal.after(calNow)){
                cal.add(Calendar.DATE, 1);
            }


            Intent i = new Intent(this, AlarmReceiver.class);
            // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one
            // PendingIntent, so a new alarm replaces the earlier one rather than adding another.
            PendingIntent pintent = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager manager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP uses wall-clock time and wakes the device; the alarm repeats every
            // INTERVAL_DAY.
            manager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pintent);
            saveBroadCastPrefs(true);
        }catch (Exception e){

           // A failure stores false, so the next onCreate tries again.
           saveBroadCastPrefs(false);

        }

    }
}
