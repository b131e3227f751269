/*
 * Lets a user report one media item with a chosen reason and a free-text description, sending both
 * with the stored user id to a report endpoint. onCreate picks a dark or light layout from
 * preferences, fills the reason spinner, reads mediaId from the launching intent and registers a
 * connectivity receiver. The submit click handler is attached only when that receiver reports a
 * network, so until then tapping submit does nothing. Each spinner pick is kept in selectedReason,
 * which PostReport reads when it builds the request, and a successful post closes the screen.
 */
package com.cyvoria.shareyes.activity;

import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvoria.shareyes.NetworkStateReceiver;
import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.api.ReportApiInterface;
import com.cyvoria.shareyes.fragment.VideoViewFragment;
import com.cyvoria.shareyes.model.ReportResponse;
import com.cyvoria.shareyes.model.UserReport;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ReportAcivity extends AppCompatActivity implements NetworkStateReceiver.NetworkStateReceiverListener {
    public String description;
    public String selectedReason;
    public Spinner reasonSpinner;
    public String mediaId;
    public EditText descriptionInput;
    public Button submitButton;
    public boolean darkMode;
    public String userId;
    public NetworkStateReceiver networkStateReceiver;

    /**
     * Returns true when the field holds any non-whitespace character. Otherwise it marks the field
     * with an error, moves focus to it and returns false. For example "  " trims to an empty
     * string and fails, while " a " passes.
     */
    private boolean validate(EditText editText) {
        if (editText.getText().toString().trim().length() > 0) {
            return true;
        }
        editText.setError("Please Fill This");
        editText.requestFocus();
        return false;
    }


    /**
     * A new Retrofit client is built on every call. The user id is read again from preferences so
     * a login made meanwhile is picked up. selectedReason is whatever the spinner last reported;
     * submit does not get here while that is the "Select" entry.
     */
    public void PostReport(String description) {

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(interceptor);
        // The base URL ends in a slash, which Retrofit requires; the relative paths declared on
        // the interface resolve under it.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.media.example/v1/media/").addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build()).build();
        ReportApiInterface apiService = retrofit.create(ReportApiInterface.class);
        userId = PreferencesHelpers.loadId(ReportAcivity.this);

        Log.d("dngmfn", "getUserDetail: " + description);

        UserReport userReport = new UserReport(userId, mediaId, selectedReason, description);

        // Retrofit on Android runs the request off the main thread and delivers both callbacks
        // back on it, so the Toasts and the navigation below can touch the UI directly.
        apiService.postReport(userReport).enqueue(new Callback<ReportResponse>() {
            @Override
            public void onResponse(Call<ReportResponse> call, Response<ReportResponse> response) {
                // An error status means the report was not taken; the screen stays open.
                if (!response.isSuccessful()) {
                    Toast.makeText(ReportAcivity.this, "Report failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(ReportAcivity.this, "Sucessfully Submit", Toast.LENGTH_SHORT).show();
                // Goes straight to the superclass back handling, which by default finishes this
                // activity and returns to the screen that opened it.
                ReportAcivity.super.onBackPressed();
                Log.d("MainActivity", "onResponse: " + response.body());


            }

            @Override
            public void onFailure(Call<ReportResponse> call, Throwable t) {
                // A transport failure is only logged; no message is shown and the form stays
                // filled, so the user can tap submit again.
                Log.e("MainActivity ", "  error " + t.toString());
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // player is a static field shared across screens; releasing it here stops any playback
        // before this form shows. The reference itself is left as it is.
        if (VideoViewFragment.player != null) {
            Log.d("djbncvbcxnb", "onCreateView: nvcnxbvncbnvcx");
            VideoViewFragment.player.release();
        }
        darkMode = PreferencesHelpers.isDarkMode(ReportAcivity.this);
        if (darkMode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setContentView(R.layout.activity_dark_report_acivity);
                // These flags are replaced two steps below by setSystemUiVisibility(0), which
                // clears every flag, so in dark mode only the status bar color set next lasts.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                getWindow().setStatusBarColor(getColor(R.color.darkmode));
                getWindow().getDecorView().setSystemUiVisibility(0); // set status text  light
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setContentView(R.layout.activity_report_acivity);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                // A white bar with the light-status-bar flag gives dark status icons over it.
                getWindow().setStatusBarColor(Color.WHITE);

            }
        }

        // The listener gets networkAvailable/networkUnavailable callbacks on connectivity
        // broadcasts; submit is wired from the first. It is unregistered in onDestroy.
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        reasonSpinner = findViewById(R.id.spinner1);
        descriptionInput = findViewById(R.id.description);
        submitButton = findViewById(R.id.submit);

        int spinnerPosition = reasonSpinner.getSelectedItemPosition();
        String reason = (String) reasonSpinner.getItemAtPosition(spinnerPosition);


        Log.d("mbvmbcm", "onCreate: " + description);

        userId = PreferencesHelpers.loadId(ReportAcivity.this);

        mediaId = getIntent().getStringExtra("mediaId");

        // Position 0 is the placeholder that the submit handler rejects; the other three strings
        // are sent as the reason exactly as written here.
        String[] items = new String[]{"Select", "Its Adult Content", "Its Inapproprite Content", "its spam"};

        // Create the ArrayAdapter using the string array and a default spinner layout.
        if (darkMode) {
            // Dark mode uses the app's own item layout for the closed spinner and the platform
            // layout for the open list; light mode uses the platform dropdown layout for both.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, items);
            // Apply the adapter to the spinner.
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            reasonSpinner.setAdapter(adapter);
        } else {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
            // Apply the adapter to the spinner.
            reasonSpinner.setAdapter(adapter);
        }
        reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the displayed text rather than the index, so this string is exactly what
                // PostReport sends, placeholder included when that is the current pick.
                selectedReason = reasonSpinner.getSelectedItem().toString();

                Log.d("snbvncbnv", "onItemSelected: " + selectedReason);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    @Override
    public void networkAvailable() {
        // Setting a listener replaces any earlier one, so repeated connectivity broadcasts do not
        // stack handlers; losing the network later does not remove it.
        submitButton.setOnClickListener(view -> {
            description = descriptionInput.getText().toString();
            // Index 0 is the "Select" placeholder, not a reason.
            if (reasonSpinner.getSelectedItemPosition() == 0)
                Toast.makeText(ReportAcivity.this, "Please select a reason", Toast.LENGTH_SHORT).show();
            else if (validate(descriptionInput))
                PostReport(description);

        });
    }

    @Override
    public void networkUnavailable() {
        // Only informs the user; a click handler attached by an earlier networkAvailable stays in
        // place.
        Toast.makeText(ReportAcivity.this, "You are not connected to Internet", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; a receiver left registered after
        // destroy keeps the activity reachable.
        unregisterReceiver(networkStateReceiver);
    }
}
