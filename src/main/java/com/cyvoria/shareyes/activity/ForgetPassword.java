/*
 * Runs a two-step password reset. In the first step, a 10-character mobile number goes to SendOtp;
 * a response without an error reveals the OTP boxes and the new-password layout and sets
 * otpStepShown. In the second step, the change button joins the six OTP boxes into one code, and
 * ResetPassword posts the number, new password and code; success opens LoginActivity. Back presses
 * use otpStepShown to collapse the second step before leaving. Each request builds its own
 * Retrofit client.
 */
package com.cyvoria.shareyes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvoria.shareyes.ForgetPasswordTextWatcher;
import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.api.ForgetPasswordApi;
import com.cyvoria.shareyes.api.SendOtpApi;
import com.cyvoria.shareyes.model.ForgetPassordModel;
import com.cyvoria.shareyes.model.ForgetpasswordResponse;
import com.cyvoria.shareyes.model.LoginOtpModel;
import com.cyvoria.shareyes.model.LoginOtpResponse;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ForgetPassword extends AppCompatActivity{


    public Button continueButton;
    public EditText mobileInput;
    public LinearLayout passwordLayout;
    public String mobileNumber;
    public RelativeLayout secondLayout;
    /**
     * Set when the OTP step is revealed and cleared when back collapses it; onBackPressed branches
     * on it.
     */
    public boolean otpStepShown;
    public TextView loginAgainLink;
    public TextView mobileQuestionText;
    public ProgressBar loader;
    public EditText mobileNumberInput;
    public EditText newPasswordInput;
    public String newPassword;
    public Button changePasswordButton;
    public RelativeLayout mainLayout;
    public String otpCode;
    public String otpDigit1;
    public String otpDigit2;
    public String otpDigit3;
    public String otpDigit4;
    public String otpDigit5;
    public String otpDigit6;
    /**
     * Static, so these references outlive the activity instance; each onCreate reassigns them.
     */
    public static EditText otpBox1;
    public static EditText otpBox2;
    public static EditText otpBox3;
    public static EditText otpBox4;
    public static EditText otpBox5;
    public static EditText otpBox6;



    /**
     * Trims before checking, so whitespace-only input fails, gets an error marker and takes focus.
     * Callers chain it with &&, so only the first empty field is flagged.
     */
    private boolean validate(EditText editText) {

        if (editText.getText().toString().trim().length() > 0)
            return true;

        editText.setError("Please Fill This");
        editText.requestFocus();
        return false;
    }




    /**
     * Sends the mobileNumber, newPassword and otpCode fields, which the change-password click
     * handler fills just before calling this.
     */
    public void ResetPassword(){

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Request bodies carry the new password, so only basic request lines are logged
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(loggingInterceptor);

        // Retrofit requires the base URL to end with a slash, which lets relative endpoint paths
        // resolve beneath it.
        Retrofit retrofit = new Retrofit.Builder()

                .baseUrl("https://service.example/v1/user/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build())
                .build();

        ForgetPasswordApi forgetPasswordApi = retrofit.create(ForgetPasswordApi.class);


        Call<ForgetpasswordResponse> callResult = forgetPasswordApi.ForgetPassword(

                new ForgetPassordModel(
                        mobileNumber,
                        newPassword,
                        otpCode


                ));

        callResult.enqueue(new Callback<ForgetpasswordResponse>() {
            @Override
            public void onResponse(Call<ForgetpasswordResponse> call, retrofit2.Response<ForgetpasswordResponse> response) {


                ForgetpasswordResponse forgetpasswordResponse = response.body();
                // Retrofit gives a null body for non-2xx responses, so those end here with no
                // message to the user.
                if (forgetpasswordResponse == null) {
                    return;
                }
                Log.d("cmbvnbnmcmc", "onResponse: "+forgetpasswordResponse.isError());

                // An error flag shows the server's message; otherwise the user is sent to
                // LoginActivity and this screen finishes.
                if (forgetpasswordResponse.isError()) {

                    Toast.makeText(ForgetPassword.this, ""+forgetpasswordResponse.getMessage(), Toast.LENGTH_SHORT).show();


                } else if (!forgetpasswordResponse.isError()) {

                    Toast.makeText(ForgetPassword.this, "Password change sucessfully!!", Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(ForgetPassword.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }




                // Runs even after finish() above; it only logs the message.
                if (response.isSuccessful()) {


                    Log.d("mdgbfgbfnbgdm", "onResponse: " + forgetpasswordResponse.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ForgetpasswordResponse> call, Throwable t) {
                // Network failures are only logged; the user sees no message.
                Log.e("MainActivity ", "  error " + t.toString());
            }
        });


    }



    /**
     * Shows the loader, posts the mobile number, and on success either reports the server's error
     * or reveals the OTP step.
     */
    public void SendOtp(){

        loader.setVisibility(View.VISIBLE);

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BODY logs full request and response bodies, including the mobile number.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(loggingInterceptor);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://service.example/v1/user/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build())
                .build();

        SendOtpApi sendOtpApi = retrofit.create(SendOtpApi.class);

        Log.d("cbnvnbvmn", "SendOtp: "+mobileNumber);


        Call<LoginOtpResponse> callResult = sendOtpApi.SendOtp(

                new LoginOtpModel(

                        mobileNumber

                ));

    callResult.enqueue(new Callback<LoginOtpResponse>() {

        @Override
        public void onResponse(Call<LoginOtpResponse> call, retrofit2.Response<LoginOtpResponse> response) {
            // The loader is hidden only inside this 2xx branch. The body is then used without a
            // null check.
            if (response.isSuccessful()) {

                loader.setVisibility(View.GONE);


                LoginOtpResponse loginOtpResponse = response.body();

                Log.d("mdgbfgbfnbgdm", "onResponse: "+loginOtpResponse.getMessage());

                // Stores the mobile number echoed by the server before the error flag is checked.
                PreferencesHelpers.saveData(ForgetPassword.this,loginOtpResponse.getMobile());


                if (loginOtpResponse.isError()) {

                    Toast.makeText(ForgetPassword.this , loginOtpResponse.getMessage(), Toast.LENGTH_SHORT).show();

                }

                else {

                    // The slide-up animation runs only on the password layout, while the second
                    // layout simply becomes visible.
                    Animation slideUp = AnimationUtils.loadAnimation(ForgetPassword.this, R.anim.slide_up);

                    secondLayout.setVisibility(View.VISIBLE);

                    passwordLayout.setVisibility(View.VISIBLE);
                    passwordLayout.setAnimation(slideUp);

                    // From here, the first back press collapses this step instead of leaving the
                    // screen.
                    otpStepShown = true;
                    if (mobileNumber != null) {

                        // The number field in the second step is refilled with the server's copy,
                        // which the user can still edit before the reset is sent.
                        mobileNumberInput.setText(loginOtpResponse.getMobile());
                        mobileQuestionText.setText(loginOtpResponse.getMobile() + " is not your mobile number?");

                    }


                }
            }
        }

        @Override
        public void onFailure(Call<LoginOtpResponse> call, Throwable t) {
            Log.e("MainActivity ", "  error " + t.toString());
        }
    });

}


    @Override
    public void onBackPressed() {

        // The first back press hides the OTP step; the next one opens LoginActivity and finishes,
        // and super.onBackPressed is never called.
        if(otpStepShown==true){

            secondLayout.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);
            otpStepShown = false;
        }

        else {

            Intent loginIntent = new Intent(ForgetPassword.this, LoginActivity.class);
            startActivity(loginIntent);
            finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);


        continueButton = findViewById(R.id.forgot_continue);
        mobileInput = findViewById(R.id.mobile);
        mobileNumberInput = findViewById(R.id.mobile_no);
        newPasswordInput = findViewById(R.id.new_password);
        passwordLayout = findViewById(R.id.cahnge_password_layout);
        secondLayout = findViewById(R.id.second_layout);
        mainLayout = findViewById(R.id.mainlayout);
        changePasswordButton = findViewById(R.id.change_password);
        loginAgainLink = findViewById(R.id.loginagain);
        mobileQuestionText = findViewById(R.id.abcc);
        loader = findViewById(R.id.forget_loader);
        otpBox1 = findViewById(R.id.et1);
        otpBox2 = findViewById(R.id.et2);
        otpBox3 = findViewById(R.id.et3);
        otpBox4 = findViewById(R.id.et4);
        otpBox5 = findViewById(R.id.et5);
        otpBox6 = findViewById(R.id.et6);


        otpBox1.addTextChangedListener(new ForgetPasswordTextWatcher(otpBox1));
        otpBox2.addTextChangedListener(new ForgetPasswordTextWatcher(otpBox2));
        otpBox3.addTextChangedListener(new ForgetPasswordTextWatcher(otpBox3));
        otpBox4.addTextChangedListener(new ForgetPasswordTextWatcher(otpBox4));
        otpBox5.addTextChangedListener(new ForgetPasswordTextWatcher(otpBox5));
        otpBox6.addTextChangedListener(new ForgetPasswordTextWatcher(otpBox6));


        PreferencesHelpers.loadId(this);
        // Prefills the second-step number field from the stored value when one exists.
        mobileNumber = PreferencesHelpers.loadId(this);

        Log.d("jbbnbnnn", "onCreate: "+mobileNumber);


        if(mobileNumber!=null){

            mobileNumberInput.setText(mobileNumber);
        }

        loginAgainLink.setOnClickListener(v -> {

            Intent intent = new Intent(ForgetPassword.this, LoginActivity.class);
            startActivity(intent);
            finish();
        });


        // The number is read before validation. The length check is on the untrimmed text, so any
        // 10 characters pass, including spaces, and 9 or 11 are rejected.
        continueButton.setOnClickListener(v -> {

            mobileNumber = mobileInput.getText().toString();

            if (validate(mobileInput)) {

                // Hides the soft keyboard using the main layout's window token before the request
                // starts.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mainLayout.getWindowToken(), 0);

                if (mobileNumber.length() == 10) {


                    SendOtp();
                }

                else {

                    Toast.makeText(ForgetPassword.this, "Your phone number is not valid", Toast.LENGTH_SHORT).show();
                }
            }
        });


        changePasswordButton.setOnClickListener(v -> {


            // Empty boxes add nothing, so boxes holding "1", "2", "3" with the last three empty
            // give the code "123". The code is not checked before it is sent.
            otpDigit1 = otpBox1.getText().toString();
            otpDigit2 = otpBox2.getText().toString();
            otpDigit3 = otpBox3.getText().toString();
            otpDigit4 = otpBox4.getText().toString();
            otpDigit5 = otpBox5.getText().toString();
            otpDigit6 = otpBox6.getText().toString();

            otpCode = otpDigit1+otpDigit2+otpDigit3+otpDigit4+otpDigit5+otpDigit6;



            // The number comes from the second-step field, so an edit made there overrides what
            // was typed in step one.
            mobileNumber = mobileNumberInput.getText().toString();
            newPassword = newPasswordInput.getText().toString();

            // Only the number and password are validated, and the reset is sent only when both are
            // non-blank.
            if (validate(mobileNumberInput) && validate(newPasswordInput)) {


                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mainLayout.getWindowToken(), 0);


                ResetPassword();

            }

        });


    }


}
