/*
 * Runs a login screen with two ways in: a username/password form and a phone-number one-time-code
 * flow. Password login goes through userlogin. It posts the credentials with Retrofit and, on
 * success, saves the returned token, id, username and image through PreferencesHelpers, then opens
 * MainActivity with the extras this screen received. The code flow is SendOtp followed by
 * LoginWithOtp. SendOtp saves the mobile number the server returns, and LoginWithOtp sends the
 * value PreferencesHelpers.loadId gives together with the six digits typed into ed1 to ed6. The
 * flags otpLoginMode and otpPanelVisible track which panel has slid in, and onBackPressed reads
 * them to decide what Back closes. A NetworkStateReceiver decides when the password button and
 * sign-up link get listeners, and it shows a dialog when connectivity is reported lost.
 */
package com.cyvoria.shareyes.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.cyvoria.shareyes.LoginActivityTextWatcher;
import com.cyvoria.shareyes.NetworkStateReceiver;
import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.api.LoginSigupApi;
import com.cyvoria.shareyes.api.LoginWitthOtpApi;
import com.cyvoria.shareyes.api.SendOtpApi;
import com.cyvoria.shareyes.fragment.VideoViewFragment;
import com.cyvoria.shareyes.model.Login;
import com.cyvoria.shareyes.model.LoginData;
import com.cyvoria.shareyes.model.LoginOtpModel;
import com.cyvoria.shareyes.model.LoginOtpResponse;
import com.cyvoria.shareyes.model.LoginWithOtpResponse;
import com.cyvoria.shareyes.model.OtpModel;

import java.util.Objects;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoginActivity extends AppCompatActivity implements NetworkStateReceiver.NetworkStateReceiverListener {
 public String username, password,phoneNumber;
  public TextView signUpLink, forgotPassLink,loginLinkText,resendText,numberText,errorText;
  public Button passwordLoginButton,submitButton,sendOtpButton,loginWithOtpButton;
  public EditText mobileField;
  public AlertDialog dialog;
  public RelativeLayout mainLayout,otpLayout,backgroundLayout;
  public LinearLayout bottomLayout,loginOtpLayout;
  /**
   * The six code boxes are static, so they can be reached without an instance of this activity.
   * Each onCreate overwrites them, so they point at the boxes of the most recently created screen.
   */
  public  static EditText ed1,ed2,ed3,ed4,ed5,ed6;
  /**
   * The digit strings are read only when the submit button is pressed, and otp is their
   * concatenation. For example, boxes holding 1, 2, 3, 4, 5 and 6 give "123456". An empty box
   * contributes nothing, so the code simply comes out shorter.
   */
  public String otpDigit1,otpDigit2,otpDigit3,otpDigit4,otpDigit5,otpDigit6,otp;
  public TextInputEditText usernameField, passwordField;
  public ImageView hidePasswordIcon,unhidePasswordIcon;
  /**
   * These are read from the launching intent in onCreate and passed on to MainActivity or
   * SignUpActivity. Each one is null when the matching extra was not supplied.
   */
  public String profile,profileSignUp,logout,profileLogin,like,likeVideo;
  /**
   * otpLoginMode is true while the login-with-code panel is open, and otpPanelVisible is true once
   * a code was sent and the entry panel shown. onBackPressed tests them in that order.
   */
  public boolean otpLoginMode,otpPanelVisible;
  public NetworkStateReceiver networkStateReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // VideoViewFragment holds its player in a static field. The null check lets this screen
        // open even when no player was created, and release is called only when one exists.
        if (VideoViewFragment.player!=null){
            Log.d("djbncvbcxnb", "onCreateView: nvcnxbvncbnvcx");
            VideoViewFragment.player.release();
        }
        hidePasswordIcon=findViewById(R.id.hidePassword);
        unhidePasswordIcon=findViewById(R.id.unhidePassword);

        LoginActivity.ed1 = findViewById(R.id.et1);
        LoginActivity.ed2 = findViewById(R.id.et2);
        LoginActivity.ed3 = findViewById(R.id.et3);
        LoginActivity.ed4 = findViewById(R.id.et4);
        LoginActivity.ed5 = findViewById(R.id.et5);
        LoginActivity.ed6 = findViewById(R.id.et6);

        // setting up text watcher
        ed1.addTextChangedListener(new LoginActivityTextWatcher(ed1));
        ed2.addTextChangedListener(new LoginActivityTextWatcher(ed2));
        ed3.addTextChangedListener(new LoginActivityTextWatcher(ed3));
        ed4.addTextChangedListener(new LoginActivityTextWatcher(ed4));
        ed5.addTextChangedListener(new LoginActivityTextWatcher(ed5));
        ed6.addTextChangedListener(new LoginActivityTextWatcher(ed6));

        signUpLink =findViewById(R.id.sign);
        submitButton=findViewById(R.id.submit);
        sendOtpButton=findViewById(R.id.login);
        mobileField=findViewById(R.id.mobile);
        resendText=findViewById(R.id.reset);
        mainLayout =findViewById(R.id.mainlayout);
        bottomLayout=findViewById(R.id.bottomlayout);
        otpLayout=findViewById(R.id.OTP);
        errorText=findViewById(R.id.error);
        loginOtpLayout=findViewById(R.id.mainlayout1);
        loginLinkText=findViewById(R.id.login1);
        numberText=findViewById(R.id.number);
        backgroundLayout=findViewById(R.id.background);
        loginWithOtpButton=findViewById(R.id.login_with_otp);

        profile= getIntent().getStringExtra("profile");
        Log.d("dkncnbmvcbn", "onCreate: "+profile);
        profileSignUp=getIntent().getStringExtra("profilesignup");
        profileLogin=getIntent().getStringExtra("profilelogin");
        Log.d("skjksxkzn", "onCreate: "+profileLogin);
        logout=getIntent().getStringExtra("logout");
        like=getIntent().getStringExtra("like");
        likeVideo=getIntent().getStringExtra("like_video");
        getIntent().getStringExtra("permission");
        // Fills the "not your mobile number" prompt with the value saved by an earlier session. A
        // successful SendOtp later replaces this text with the number the server returns.
        String Phonenumber=PreferencesHelpers.loadId(this);
        numberText.setText(Phonenumber+" is not your mobile number?");
        Log.d("snbnbcn", "onCreate: "+Phonenumber);
        // The light status bar flag and the status bar colour call both need API 23 or later, so
        // on older devices the system default bars are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.WHITE);

        }

        // The login and sign-up handlers and the offline dialog depend on this receiver's callbacks. It
        // is registered here in onCreate and unregistered in onDestroy.
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        Log.d("kgfhgjghkj", "onCreate: "+PreferencesHelpers.loadId(this));

        passwordLoginButton=findViewById(R.id.signUp);
        forgotPassLink=findViewById(R.id.forgot_pass);
        usernameField = findViewById(R.id.username);
        passwordField = findViewById(R.id.password);

        mobileField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any change to the field turns the send button dark blue, including the clearing
                // done by the send handler, because setText("") also fires afterTextChanged.
                sendOtpButton.setBackground(getResources().getDrawable(R.color.darkBlue));
            }
        });
        forgotPassLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, ForgetPassword.class));
                finish();
            }
        });
        sendOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The raw text is kept, while validate only trims to test for emptiness. The
                // length test then needs exactly 10 characters: "9876543210" is sent, and "98765"
                // gets the toast. SendOtp reads the phoneNumber field rather than the EditText, so
                // clearing the field first does not empty the request.
                phoneNumber=mobileField.getText().toString();
                if (validate(mobileField)){
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mainLayout.getWindowToken(),0);
                    if (phoneNumber.length()==10){
                        mobileField.setText("");
                        SendOtp();
                    }else {
                        Toast.makeText(LoginActivity.this, "Your phone number is not valid", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        loginLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a fresh copy of this activity and finishes the current one. That resets
                // every panel, flag and field to its state right after onCreate.
                startActivity(new Intent(LoginActivity.this, LoginActivity.class));
                finish();

            }
        });

        loginWithOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The password form is disabled so it cannot take input while the code panel
                // covers it. onBackPressed enables it again when the panel is closed.
                passwordLoginButton.setEnabled(false);
                usernameField.setEnabled(false);
                passwordField.setEnabled(false);


                Animation animation = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.slide_up);

                backgroundLayout.setVisibility(View.VISIBLE);
                loginOtpLayout.setVisibility(View.VISIBLE);
                loginOtpLayout.setAnimation(animation);
                otpLoginMode=true;
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otpDigit1=ed1.getText().toString();
                otpDigit2=ed2.getText().toString();
                otpDigit3=ed3.getText().toString();
                otpDigit4=ed4.getText().toString();
                otpDigit5=ed5.getText().toString();
                otpDigit6=ed6.getText().toString();
                otp=otpDigit1+otpDigit2+otpDigit3+otpDigit4+otpDigit5+otpDigit6;
                // phoneNumber is assigned only by the send-OTP button and the resend link. This check
                // relies on one of them having run before the OTP is submitted.
                if (phoneNumber.length()==10){
                   LoginWithOtp();
                }else {
                    Toast.makeText(LoginActivity.this, "Your phone number is not valid", Toast.LENGTH_SHORT).show();
                }

            }
        });

        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Resend uses the stored id rather than the number typed earlier. The send-OTP button
               // clears the field before sending.
               phoneNumber=PreferencesHelpers.loadId(LoginActivity.this);
               SendOtp();
            }
        });
        unhidePasswordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("dskfhckvhckvj", "onClick: mdvnmcbvncb");
                hidePasswordIcon.setVisibility(View.VISIBLE);
                unhidePasswordIcon.setVisibility(View.GONE);
                passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |InputType.TYPE_CLASS_TEXT);
            }
        });
        hidePasswordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePasswordIcon.setVisibility(View.GONE);
                unhidePasswordIcon.setVisibility(View.VISIBLE);
                passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });


    }

    /**
     * Trims only for the emptiness test and leaves the field's text unchanged. On failure it marks
     * the field with an error and moves focus there. Because the password handler joins two calls
     * with &&, only the first empty field gets marked.
     */
    private boolean validate(EditText editText) {
        String text = editText.getText().toString().trim();
        if (!text.isEmpty()) {
            return true;
        }
        editText.setError("Please Fill This");
        editText.requestFocus();
        return false;
    }

    /**
     * Sends username and password as a LoginData through LoginSigupApi.login without blocking. On
     * Android, Retrofit runs the callbacks on the main thread, so they can show toasts and start
     * activities directly. No progress dialog is shown for this request, unlike the code flow.
     */
    private void userlogin() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        Log.d("fmnhgmnhmg", "userSignUp: "+interceptor);
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();
        Log.d("dfnjgjfhgj", "userSignUp: "+client);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        LoginSigupApi api = retrofit.create(LoginSigupApi.class);
        retrofit2.Call<Login> call = api.login(new LoginData(username, password));
        Log.d("jghjhjhjfd", "userlogin: "+call);
        call.enqueue(new retrofit2.Callback<Login>() {
            @Override
            public void onResponse(retrofit2.Call<Login> call, retrofit2.Response<Login> response) {
                Log.d("bcdhhgshg", "onResponse: "+response);
                Login login = response.body();

                // A non-2xx status has no body to read.
                if (login == null) {
                    Toast.makeText(LoginActivity.this, "Login failed", Toast.LENGTH_SHORT).show();
                } else if (login.isError()) {
                    Toast.makeText(LoginActivity.this, "" + login.getMessage(), Toast.LENGTH_SHORT).show();

                } else {

                    // The saved name is read before any of the new values are written, and then
                    // written back unchanged with savename. The other four values come from the
                    // response.
                    String name=PreferencesHelpers.loadName(LoginActivity.this);
                    PreferencesHelpers.saveToken(LoginActivity.this,login.getToken());
                    PreferencesHelpers.saveData(LoginActivity.this,login.getId());
                    PreferencesHelpers.saveUserName(LoginActivity.this,login.getUsername());
                    PreferencesHelpers.savename(LoginActivity.this,name);
                    PreferencesHelpers.saveServerImage(LoginActivity.this,login.getImage_url());



                    // Passes on the extras received in onCreate, which are null where they were
                    // absent, plus a fixed "upload" extra. This path does not finish the login
                    // screen, so it stays on the back stack beneath MainActivity.
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    intent.putExtra("upload", "upload");
                    intent.putExtra("profile",profile);
                    intent.putExtra("like",like);
                    intent.putExtra("like_video",likeVideo);
                        Log.d("mcxbcnbxzn", "onResponse: "+profileLogin);
                        intent.putExtra("profilelogin",profileLogin);
                        intent.putExtra("logout",logout);

                    startActivity(intent);

                }
            }

            @Override
            public void onFailure(retrofit2.Call<Login> call, Throwable t) {
                // Network failures show the same layout that networkUnavailable uses. Only the
                // delete button gets a listener, and it dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                View viewNetwork = LayoutInflater.from(LoginActivity.this).inflate(R.layout.networklayout, null);
                Button delete = viewNetwork.findViewById(R.id.delete);
                Button cancel = viewNetwork.findViewById(R.id.cancel);
                builder.setView(viewNetwork);
                AlertDialog dialog = builder.create();
                dialog.show();
                delete.setOnClickListener(view -> dialog.dismiss());
            }
        });
    }
    @Override
    public void networkAvailable() {
        // The login button and the sign-up link get their listeners only when the receiver reports
        // connectivity, so until then tapping them does nothing. Each later call replaces the
        // listeners rather than adding more.
        passwordLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // requireNonNull throws at once if a field returns null text, instead of failing
                // later in toString.
                username= Objects.requireNonNull(usernameField.getText()).toString().trim();
                password= Objects.requireNonNull(passwordField.getText()).toString().trim();
                if (validate(usernameField)&&validate(passwordField)){
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mainLayout.getWindowToken(),0);
                    // The username must be exactly 10 characters after trimming, the same rule as
                    // the phone field. For example, "9876543210" starts userlogin.
                    if (username.length()==10){
                        userlogin();
                    }else {
                        Toast.makeText(LoginActivity.this, "Your phone number is not valid", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        signUpLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Forwards profile and profilesignup and then finishes this screen, so Back
                    // from the sign-up screen does not come back here.
                    Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
                    intent.putExtra("profile", profile);
                    intent.putExtra("profilesignup", profileSignUp);
                    startActivity(intent);

                finish();
            }
        });
    }

    @Override
    public void networkUnavailable() {
        // Each call inflates and shows its own dialog. If several disconnects are reported in a
        // row, each one adds a new dialog, and each dialog is closed through its own delete
        // button.
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        View view = LayoutInflater.from(LoginActivity.this).inflate(R.layout.networklayout, null);
        Button delete = view.findViewById(R.id.delete);
        Button cancel = view.findViewById(R.id.cancel);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.show();
        delete.setOnClickListener(view1 -> {
            dialog.dismiss();
        });
    }
    /**
     * Opens the progress dialog first and stores it in the dialog field, which the response
     * handler dismisses. It then posts phoneNumber. An error flag in the reply is shown as a
     * toast. Otherwise it saves the returned mobile number, locks the password form, slides the
     * code panel in and sets otpPanelVisible. The dialog is dismissed only for a successful HTTP
     * status. After a failed status or onFailure it stays open until the user cancels it.
     */
    public void SendOtp(){

        setProgressDialog();

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();

        // BASIC logs only request and response lines, so the number, code and token stay out of
        // the log.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(interceptor);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/v1/user/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build())
                .build();

            SendOtpApi sendOtpApi = retrofit.create(SendOtpApi.class);
        Log.d("cbnvnbvmn", "SendOtp: sending");
            sendOtpApi.SendOtp(new LoginOtpModel(phoneNumber )).enqueue(new Callback<LoginOtpResponse>() {
                @Override
                public void onResponse(Call<LoginOtpResponse> call, Response<LoginOtpResponse> response) {
                    if (response.isSuccessful()) {
                        dialog.dismiss();
                        LoginOtpResponse loginOtpResponse = response.body();
                        Log.d("mdgbfgbfnbgdm", "onResponse: "+loginOtpResponse.getMessage());
                        if (loginOtpResponse.isError()) {
                            Toast.makeText(LoginActivity.this, loginOtpResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            // Saves and displays the number as the server sent it back, not as it
                            // was typed, so the prompt shows the server's form of the number.
                            PreferencesHelpers.saveData(LoginActivity.this,loginOtpResponse.getMobile());
                            Log.d("dm,fndmbfnbv", "onResponse: otp sent");
                            passwordLoginButton.setEnabled(false);
                            usernameField.setEnabled(false);
                            passwordField.setEnabled(false);
                            Animation animation = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.slide_up);
                            otpLayout.setVisibility(View.VISIBLE);
                            bottomLayout.setVisibility(View.VISIBLE);
                            bottomLayout.setAnimation(animation);
                            numberText.setText(loginOtpResponse.getMobile()+" is not your mobile number?");
                            otpPanelVisible=true;

                        }
                    }
                }

                @Override
                public void onFailure(Call<LoginOtpResponse> call, Throwable t) {
                    Log.e("MainActivity ", "  error "+t .toString());
                }
            });
    }
    /**
     * Verifies the typed code. It shows the progress dialog, sends the stored number with otp, and
     * on a successful reply without the error flag saves the id, token, mobile number as username,
     * and image. It then opens MainActivity with the "signup" extra and finishes. An error flag
     * leaves the user on the code panel with the server's message as a toast.
     */
    public void LoginWithOtp(){
        setProgressDialog();

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();

        // BASIC logs only request and response lines, so the number, code and token stay out of
        // the log.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(interceptor);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/v1/user/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build())
                .build();

        LoginWitthOtpApi loginWitthOtpApi = retrofit.create(LoginWitthOtpApi.class);
        // The number sent is whatever PreferencesHelpers.loadId returns at this moment, not the
        // phoneNumber field that the submit handler checked.
        String storedNumber=PreferencesHelpers.loadId(LoginActivity.this);
        Log.d("dmvbbvnb", "LoginWithOtp: verifying");
        loginWitthOtpApi.loginWithOtp(new OtpModel(storedNumber,otp)).enqueue(new Callback<LoginWithOtpResponse>() {
            @Override
            public void onResponse(Call<LoginWithOtpResponse> call, Response<LoginWithOtpResponse> response) {
                if (response.isSuccessful()){
                    dialog.dismiss();
                    LoginWithOtpResponse otpResponse=response.body();

                    if (otpResponse.isError()){
                        Log.d("smfnmdbnbv", "onResponse: error");
                        Toast.makeText(LoginActivity.this, ""+otpResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }else {
                        Log.d("smfnmdbnbv", "onResponse: "+otpResponse.getId());
                        PreferencesHelpers.saveData(LoginActivity.this,otpResponse.getId());
                        PreferencesHelpers.saveToken(LoginActivity.this,otpResponse.getToken());
                        // On this path the mobile number is saved as the username, where the
                        // password path saves the server's username field.
                        PreferencesHelpers.saveUserName(LoginActivity.this,otpResponse.getMobile());
                        PreferencesHelpers.saveServerImage(LoginActivity.this,otpResponse.getImage_url());
                        Intent intent=new Intent(LoginActivity.this,MainActivity.class);
                        intent.putExtra("signup","signup");
                        intent.putExtra("profile",profile);
                        intent.putExtra("profilesignup",profileSignUp);

                        startActivity(intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginWithOtpResponse> call, Throwable t) {
                Log.e("MainActivity ", "  error "+t .toString());
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkStateReceiver);
    }

    /**
     * Back closes the innermost open layer first: the login-with-code panel, then the code-entry
     * panel. Each close re-enables the password form. Only when neither flag is set does Back
     * start MainActivity, and this screen is not finished. For example, tapping login-with-code
     * and then sending a code sets both flags. Three presses of Back then close the first panel,
     * close the second, and open MainActivity.
     */
    @Override
    public void onBackPressed() {
        if (otpLoginMode==true){
            passwordLoginButton.setEnabled(true);
            usernameField.setEnabled(true);
            passwordField.setEnabled(true);
            backgroundLayout.setVisibility(View.GONE);
            loginOtpLayout.setVisibility(View.GONE);
            otpLoginMode=false;
        }
        else if (otpPanelVisible==true)
        {
            passwordLoginButton.setEnabled(true);
            usernameField.setEnabled(true);
            passwordField.setEnabled(true);
            otpLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            otpPanelVisible=false;
        }
          else {

            startActivity(new Intent(LoginActivity.this,MainActivity.class));
        }
    }

    /**
     * Builds a horizontal white row of 30-pixel padding holding an indeterminate spinner and the
     * "Please wait..." text. It shows the row in a cancelable dialog and stores it in the dialog
     * field, which replaces any earlier reference. Both network methods call this before sending.
     */
    public void setProgressDialog() {

        int llPadding = 30;
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setPadding(llPadding, llPadding, llPadding, llPadding);
        ll.setBackgroundColor(getResources().getColor(R.color.white));
        ll.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llParam.gravity = Gravity.CENTER;
        ll.setLayoutParams(llParam);

        ProgressBar progressBar = new ProgressBar(this);
        progressBar.setIndeterminate(true);
        progressBar.setPadding(0, 0, llPadding, 0);
        progressBar.setLayoutParams(llParam);
        LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tvParam.gravity = Gravity.CENTER;

        TextView tvText = new TextView(this);
        tvText.setText("Please wait...");
        tvText.setTextColor(Color.parseColor("#000000"));
        tvText.setTextSize(20);
        tvText.setLayoutParams(tvParam);

        ll.addView(progressBar);
        ll.addView(tvText);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setView(ll);

        dialog = builder.create();
        dialog.show();
        // Copies the dialog's current window attributes and changes only width and height to wrap
        // content, so the window shrinks to the row and keeps every other attribute.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
        }
    }
}
