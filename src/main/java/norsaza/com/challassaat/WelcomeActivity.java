package norsaza.com.challassaat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's start and its help. The help shows on the first launch, or when the menu asks for it
 * with the extra "help"; later launches go straight to the menu.
 */
public class WelcomeActivity extends AppCompatActivity {

    private PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager = new PrefManager(this);
        final boolean help = getIntent().getBooleanExtra("help", false);
        if (!help && !prefManager.isFirstTimeLaunch()) {
            openMenu();
            return;
        }
        setContentView(R.layout.activity_welcome);
        Button button = (Button) findViewById(R.id.btnStart);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (help) {
                    // The menu that asked for the help is still below this screen.
                    finish();
                } else {
                    prefManager.setFirstTimeLaunch(false);
                    openMenu();
                }
            }
        });
    }

    void openMenu() {
        startActivity(new Intent(getApplicationContext(), MenuActivity.class));
        finish();
    }
}
