/*
 * Shows the about screen: one text view with the app's title and, on a second line, the version
 * name from the generated BuildConfig.
 */
package norsaza.com.challassaat;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView textView = (TextView) findViewById(R.id.tvAbout);
        textView.setText("Norsaza Aath\nVersion " + BuildConfig.VERSION_NAME);
    }
}
