/*
 * The light or dark layout is chosen from the saved preference, with a matching status bar colour.
 * The two buttons open the same screen, SendAnywhere_SendReceivie_Activity; they differ only in
 * which extra they add.
 */
package com.cyvoria.shareyes.Shareit;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;

/**
 * Chooses between the received and the sent history.
 */
public class SendAnywhere_History_activity extends AppCompatActivity {

    public Button receiveCard, sendCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts must contain receivecard and sendcard, because the lookups below run on
        // either one.
        if (PreferencesHelpers.isDarkMode(this)) {
            setContentView(R.layout.darkmode_activity_send_anywhere__history_activity);
            getWindow().setStatusBarColor(getColor(R.color.darkmode));
        } else {
            setContentView(R.layout.activity_send_anywhere__history_activity);
            getWindow().setStatusBarColor(Color.WHITE);
        }
        receiveCard = findViewById(R.id.receivecard);
        sendCard = findViewById(R.id.sendcard);

        // Only the extra's key differs between the two buttons, and its value repeats the key, so
        // the next screen can tell them apart by either.
        receiveCard.setOnClickListener(view -> {
            Intent intent = new Intent(SendAnywhere_History_activity.this, SendAnywhere_SendReceivie_Activity.class);
            intent.putExtra("receivecard", "receivecard");
            startActivity(intent);
        });
        sendCard.setOnClickListener(view -> {
            Intent intent = new Intent(SendAnywhere_History_activity.this, SendAnywhere_SendReceivie_Activity.class);
            intent.putExtra("sendcard", "sendcard");
            startActivity(intent);
        });
    }
}
