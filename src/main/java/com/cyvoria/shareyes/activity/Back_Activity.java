package com.cyvoria.shareyes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;

/**
 * The exit screen MainActivity.onBackPressed leaves as the only one in the task. Yes finishes it,
 * which ends the app; no opens MainActivity again.
 */
public class Back_Activity extends AppCompatActivity {
    public Button yesButton, noButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PreferencesHelpers.isDarkMode(this)) {
            setContentView(R.layout.activity_dark_back);
        } else {
            setContentView(R.layout.activity_back);
        }

        yesButton = findViewById(R.id.yes);
        noButton = findViewById(R.id.no);

        yesButton.setOnClickListener(view -> finishAffinity());
        noButton.setOnClickListener(view -> {
            startActivity(new Intent(Back_Activity.this, MainActivity.class));
            finish();
        });
    }
}
