/*
 * Collects a six-field one-time code and verifies it with the backend for the user ID stored in
 * preferences. The button joins the field texts into otpCode and calls verifyOtp, which posts the
 * ID and code through Retrofit. A verified response stores the returned ID, token and mobile
 * number. It then opens MainActivity with a signup extra and the forwarded profile extras, which
 * choose MainActivity's starting tab. Back always returns to SignUpActivity.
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

import com.cyvoria.shareyes.OtpActivityTextWatcher;
import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.api.OtpApi;
import com.cyvoria.shareyes.model.OtpModel;
import com.cyvoria.shareyes.model.OtpResponse;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OtpActivity extends AppCompatActivity {

    /**
     * Static, so these reference the fields of the most recently created OtpActivity.
     */
    public static EditText ed1, ed2, ed3, ed4, ed5,ed6;
    public Button sendOtpButton;
    public OtpModel otpModel;
    public String savedId;
    public String digit1, digit2, digit3, digit4, digit5,digit6;
    public String otpCode;
    public String profileExtra;
    public String profileSignupExtra;

    @Override
    public void onBackPressed() {
        // Starts SignUpActivity and closes this screen, rather than popping back to whatever
        // launched it.
        startActivity(new Intent(OtpActivity.this,SignUpActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_otp_activity);

        ed1 = findViewById(R.id.et1);
        ed2 = findViewById(R.id.et2);
        ed3 = findViewById(R.id.et3);
        ed4 = findViewById(R.id.et4);
        ed5 = findViewById(R.id.et5);
        ed6 = findViewById(R.id.et6);

        TextView usernamedisply = findViewById(R.id.abc);


        // Each watcher is constructed with the field it is attached to.
        ed1.addTextChangedListener(new OtpActivityTextWatcher(ed1));
        ed2.addTextChangedListener(new OtpActivityTextWatcher(ed2));
        ed3.addTextChangedListener(new OtpActivityTextWatcher(ed3));
        ed4.addTextChangedListener(new OtpActivityTextWatcher(ed4));
        ed5.addTextChangedListener(new OtpActivityTextWatcher(ed5));
        ed6.addTextChangedListener(new OtpActivityTextWatcher(ed6));

        sendOtpButton = findViewById(R.id.sendotp);

        usernamedisply.setText(PreferencesHelpers.loadUserName(this) + " is not your mobile number?");
        /*********Shared Preference***************/
        savedId = PreferencesHelpers.loadId(this);
        Log.d("cvnvnbvb", "onCreate: " + savedId);

        // Forwarded unchanged to MainActivity on success; when absent they are null, and
        // MainActivity's checks then skip them.
        profileExtra = getIntent().getStringExtra("profile");
        profileSignupExtra = getIntent().getStringExtra("profilesignup");


        sendOtpButton.setOnClickListener(view -> {
            digit1 = ed1.getText().toString();
            digit2 = ed2.getText().toString();
            digit3 = ed3.getText().toString();
            digit4 = ed4.getText().toString();
            digit5 = ed5.getText().toString();
            digit6 = ed6.getText().toString();

            // Empty fields add nothing to the code, so filling only the first three with 1, 2 and
            // 3 gives "123". The length is not checked before sending.
            otpCode = digit1 + digit2 + digit3 + digit4 + digit5 + digit6;
            Log.d("kcvcmbvnb", "onCreate: otp entered");
            verifyOtp();
        });
    }



    /**
     * Builds a new OkHttp client and Retrofit instance on every call. BASIC logging writes request
     * lines and response codes to the log. Retrofit runs the callbacks on the main thread, so the
     * Toasts and the navigation below run on the UI thread.
     */
    public void verifyOtp() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.addInterceptor(httpLoggingInterceptor);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/v1/user/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client.build())
                .build();

        OtpApi otpApi = retrofit.create(OtpApi.class);
        otpModel = new OtpModel(savedId, otpCode);
        Call<OtpResponse> call = otpApi.verifyMobile(otpModel);
        call.enqueue(new Callback<OtpResponse>() {
            @Override
            public void onResponse(Call<OtpResponse> call, Response<OtpResponse> response) {
                // Only a 2xx response that says the mobile is verified stores the session and
                // navigates; anything else tells the user and stays on this screen.
                if (response.isSuccessful() && response.body().isVerified()) {
                    OtpResponse otpResponse = response.body();
                    Toast.makeText(OtpActivity.this, "sucess" + otpResponse.isVerified(), Toast.LENGTH_SHORT).show();
                    PreferencesHelpers.saveData(OtpActivity.this, otpResponse.getId());
                    PreferencesHelpers.saveToken(OtpActivity.this, otpResponse.getToken());
                    PreferencesHelpers.saveUserName(OtpActivity.this, otpResponse.getMobile());
                    Intent intent = new Intent(OtpActivity.this, MainActivity.class);
                    // In MainActivity the signup check comes after the profile check but before
                    // the profilesignup check. So profile="profile" alone ends on the Upload tab,
                    // while profilesignup="profilesignup" ends on Profile.
                    intent.putExtra("signup","signup");
                    intent.putExtra("profile",profileExtra);
                    intent.putExtra("profilesignup",profileSignupExtra);


                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(OtpActivity.this, "Verification failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<OtpResponse> call, Throwable t) {
                // A network failure is logged and shown, and the user stays on this screen.
                Log.e("MainActivity ", "  error " + t.toString());
                Toast.makeText(OtpActivity.this, "Verification failed", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
