package com.fenlator.celebreak;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shown when this build is no longer allowed; displays the message passed under the
 * R.string.wrongVersionString extra.
 */
public class WrongVersionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_version);

        // Sender and reader must use the same string resource as the key. A missing extra gives
        // null, which the TextView shows as empty text.
        String message = getIntent().getStringExtra(getString(R.string.wrongVersionString));
        TextView messageText = findViewById(R.id.wrongVersionText);
        messageText.setText(message);
    }
}
