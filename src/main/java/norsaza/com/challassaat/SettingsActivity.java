/*
 * Lets the user turn sound and vibration on or off, and shows a banner ad. onCreate reads the
 * stored values into the two checkboxes before it attaches the listeners, so loading them triggers
 * no save. After that, each change saves both boxes together. Vibration is forced off whenever the
 * device reports no vibrator, both on screen and in storage.
 */
package norsaza.com.challassaat;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/**
 * Sound and vibrate switches, stored in NorsazaSettingsPref.
 */
public class SettingsActivity extends AppCompatActivity {

    private CheckBox checkBoxSound;
    private CheckBox checkBoxVibrate;
    private SharedPreferences sharedprefs;


    public static final String MyPREFSETTINGS = "NorsazaSettingsPref";
    public static final String prefSounds = "soundKey";
    public static final String prefVibrate = "vibrateKey";
    private Vibrator vibrator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_settings);
        checkBoxSound = (CheckBox)findViewById(R.id.checkBoxSounds);
        checkBoxVibrate =(CheckBox)findViewById(R.id.checkBoxVibrate);
        sharedprefs= getSharedPreferences(MyPREFSETTINGS,MODE_PRIVATE);
        vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);


        loadSettingsPrefs();

        checkBoxSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveSettings(checkBoxSound.isChecked(),checkBoxVibrate.isChecked());
            }
        });


        checkBoxVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(checkVibratorPresent()){
                    saveSettings(checkBoxSound.isChecked(),checkBoxVibrate.isChecked());
                }else {

                    // Unchecking fires this listener once more. In that call setChecked(false) is
                    // no change, so no further callback follows.
                    checkBoxVibrate.setChecked(false);
                    Toast.makeText(SettingsActivity.this,"No Vibrator available in your device.",Toast.LENGTH_SHORT).show();
                }
            }
        });


        loadAdbanner();

    }


    void loadAdbanner(){
        // Initializes the ads SDK with the app ID from Settings, then loads a default request into
        // the adViewSmall banner.
        MobileAds.initialize(this,
                Settings.appAdId);
        AdView mAdView = findViewById(R.id.adViewSmall);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    boolean checkVibratorPresent(){


        return vibrator.hasVibrator();
    }

    /**
     * Vibration is stored as false when the device has no vibrator, whatever the checkbox says.
     */
    void saveSettings(boolean soundDecision,boolean vibrateDecision){
        SharedPreferences.Editor editor = sharedprefs.edit();
        editor.putBoolean(prefSounds,soundDecision);
        if(checkVibratorPresent()){
            editor.putBoolean(prefVibrate,vibrateDecision);
        }else {
            editor.putBoolean(prefVibrate,false);

        }

        editor.commit();
    }

    void loadSettingsPrefs(){

        // Both settings default to true when nothing has been saved yet.
        boolean soundDecision = sharedprefs.getBoolean(prefSounds,true);

        boolean vibrateDecision = sharedprefs.getBoolean(prefVibrate,true);
        if(checkVibratorPresent()){
            checkBoxVibrate.setChecked(vibrateDecision);
        }else {
            checkBoxVibrate.setChecked(false);

        }
        checkBoxSound.setChecked(soundDecision);

    }
}
