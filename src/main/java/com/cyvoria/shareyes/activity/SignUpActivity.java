/*
 * Registers a new user. On a click, the four fields are trimmed and stored, each is checked for
 * emptiness, and the mobile must be exactly 10 characters before userSignUp runs. userSignUp posts
 * a Signupdata through Retrofit. There are three outcomes: a failed HTTP call or empty body, a
 * reply flagged as an error that shows the server's message, or success. The login link and the
 * success path both forward the two profile extras unchanged.
 */
package com.cyvoria.shareyes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.api.LoginSigupApi;
import com.cyvoria.shareyes.model.SignupR;
import com.cyvoria.shareyes.model.Signupdata;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Registration with name, email, mobile and password. On success the mobile is stored where
 * OtpActivity reads it (loadId for the request, loadUserName for the text) and OtpActivity opens
 * to verify it, with the profile extras LoginActivity passed on.
 */
public class SignUpActivity extends AppCompatActivity {
    public EditText nameField, emailField, mobileField, passwordField;
    public Button signUpButton;
    public TextView loginLink;
    /**
     * Captured at the click and read later by userSignUp.
     */
    public String name, email, mobile, password;
    /**
     * Only passed on to the next screen; either can be null when the intent lacks it.
     */
    public String profile, profileSignUp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PreferencesHelpers.isDarkMode(this)) {
            setContentView(R.layout.activity_dark_sign_up);
        } else {
            setContentView(R.layout.activity_sign_up);
        }

        nameField = findViewById(R.id.name);
        emailField = findViewById(R.id.email);
        mobileField = findViewById(R.id.mobile);
        passwordField = findViewById(R.id.password);
        signUpButton = findViewById(R.id.signup);
        loginLink = findViewById(R.id.login_link);

        profile = getIntent().getStringExtra("profile");
        profileSignUp = getIntent().getStringExtra("profilesignup");

        signUpButton.setOnClickListener(view -> {
            name = nameField.getText().toString().trim();
            email = emailField.getText().toString().trim();
            mobile = mobileField.getText().toString().trim();
            password = passwordField.getText().toString().trim();
            // && stops at the first empty field, so only that field gets the error and the focus.
            if (validate(nameField) && validate(emailField) && validate(mobileField) && validate(passwordField)) {
                // Only the character count is checked: 10 characters after trimming pass, while 9
                // or 11 show the toast.
                if (mobile.length() == 10) {
                    userSignUp();
                } else {
                    Toast.makeText(SignUpActivity.this, "Your phone number is not valid", Toast.LENGTH_SHORT).show();
                }
            }
        });

        loginLink.setOnClickListener(view -> {
            Intent intent = new Intent(SignUpActivity.this, LoginActivity.class);
            intent.putExtra("profile", profile);
            intent.putExtra("profilesignup", profileSignUp);
            startActivity(intent);
            finish();
        });
    }

    /**
     * Whitespace-only text counts as empty. On failure the field shows an error and takes focus.
     */
    private boolean validate(EditText editText) {
        if (!editText.getText().toString().trim().isEmpty()) {
            return true;
        }
        editText.setError("Please Fill This");
        editText.requestFocus();
        return false;
    }

    private void userSignUp() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BASIC logs each request line and response code, without bodies.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // The client and Retrofit are built again on every sign-up attempt.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        LoginSigupApi api = retrofit.create(LoginSigupApi.class);
        api.createUser(new Signupdata(name, email, mobile, password)).enqueue(new Callback<SignupR>() {
            @Override
            public void onResponse(Call<SignupR> call, Response<SignupR> response) {
                SignupR signupR = response.body();
                // Retrofit gives a null body for responses outside 2xx, so both cases show the
                // same toast.
                if (!response.isSuccessful() || signupR == null) {
                    Toast.makeText(SignUpActivity.this, "Sign up failed", Toast.LENGTH_SHORT).show();
                } else if (signupR.isError()) {
                    // The "" concatenation shows the text "null" when the server sends no message.
                    Toast.makeText(SignUpActivity.this, "" + signupR.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // The mobile number is saved before OtpActivity starts, so it is already there
                    // when that screen reads it.
                    PreferencesHelpers.saveData(SignUpActivity.this, signupR.getMobile());
                    PreferencesHelpers.saveUserName(SignUpActivity.this, signupR.getMobile());
                    Intent intent = new Intent(SignUpActivity.this, OtpActivity.class);
                    intent.putExtra("profile", profile);
                    intent.putExtra("profilesignup", profileSignUp);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<SignupR> call, Throwable t) {
                // Called when no response arrives at all, such as a request that could not be sent
                // or a body that could not be parsed. Every such case shows the same connectivity
                // toast.
                Log.e("SignUpActivity", "  error " + t.toString());
                Toast.makeText(SignUpActivity.this, "You are not connected to Internet", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
