/*
 * A profile settings screen that shows the stored name and profile image, a dark-mode switch, a
 * link to profile editing and a logout action, all backed by PreferencesHelpers. Changing the
 * switch saves the preference and relaunches MainActivity with fresh layouts. Logout blanks the
 * stored token, server image and saved data. A NetworkStateReceiver registered in onCreate and
 * unregistered in onDestroy shows a toast when connectivity is lost.
 */
package com.cyvoria.shareyes.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyvoria.shareyes.NetworkStateReceiver;
import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;

public class EditProfileActivity extends AppCompatActivity  implements NetworkStateReceiver.NetworkStateReceiverListener {


    public TextView logoutView;
    public TextView editProfileView;
    public String token;
    public ImageView cancelButton;
    public ImageView profileImageView;
    public String userName;
    public TextView nameView;
    public String profileImageUrl;
    public boolean darkModeSwitchOn;
    public boolean darkMode;
    public NetworkStateReceiver networkStateReceiver;



    /**
     * Nothing happens when the connection comes back; only the loss of connection is reported.
     */
    @Override
    public void networkAvailable() {

    }

    @Override
    public void networkUnavailable() {

        Toast.makeText(EditProfileActivity.this,"You are not connected to Internet",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Gives the lambdas below a direct route to the Activity's default back behaviour; the cancel
     * button uses it.
     */
    public void superBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(networkStateReceiver);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        darkMode = PreferencesHelpers.isDarkMode(this);


        getIntent().getStringExtra("profilelogin");
        getIntent().getStringExtra("profilesignup");

        profileImageUrl = PreferencesHelpers.getServerImage(this);


        if (darkMode) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                setContentView(R.layout.activity_dark_edit_profile);

                // The later setSystemUiVisibility call replaces the flags set here, so the decor
                // view ends with SYSTEM_UI_FLAG_VISIBLE.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                getWindow().setStatusBarColor(this.getColor(R.color.darkmode));
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

            }
        }else {

            setContentView(R.layout.activity_edit_profile);

            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                // LIGHT_STATUS_BAR draws dark status-bar icons, which keeps them readable on the
                // white bar set next.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                getWindow().setStatusBarColor(Color.WHITE);
            }



        }







        // The listener is added before registering, so every broadcast the receiver gets already
        // has this activity to notify. It is unregistered in onDestroy.
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));




        logoutView =  findViewById(R.id.logout_profile);
        cancelButton =  findViewById(R.id.cancel);
        editProfileView =  findViewById(R.id.edit_profil);
        profileImageView =  findViewById(R.id.profile_image);
        nameView =  findViewById(R.id.name);


        userName = PreferencesHelpers.loadName(this);
        nameView.setText(userName);


        // An empty URL, which logout writes, shows the bundled placeholder instead of calling
        // Glide.
        if(!profileImageUrl.equals("")){

            RequestOptions requestOptions = new RequestOptions();
            Log.d("dmvbcnvbxcm", "onCreate: "+profileImageUrl);
            // Glide loads the image asynchronously and ties the request to this activity's
            // lifecycle.
            Glide.with(this)
                    .setDefaultRequestOptions(requestOptions)
                    .load(profileImageUrl)
                    .into(profileImageView);
        }

        else {

            profileImageView. setImageResource(R.drawable.ic_user_2);
        }


        Switch sw = findViewById(R.id.switch1);


        // The initial state is set before the listener is attached, so these setChecked calls do
        // not trigger the relaunch below.
        darkModeSwitchOn = PreferencesHelpers.isDarkMode(this);

        if (darkModeSwitchOn) {

            sw.setChecked(true);
        }

        else {

            sw.setChecked(false);
        }

        Log.d("dmgnfmnmb", "onCreate: "+darkModeSwitchOn);

        // token is still null at this point; it is only assigned inside the logout handler.
        Log.d("kgfhgjghkj", "onCreate: "+token);


        editProfileView.setOnClickListener(v -> {

            Intent profileIntent = new Intent(EditProfileActivity.this , UserEditActivity.class);
            startActivity(profileIntent);
        });


        // Either position saves the preference, starts MainActivity with the "darkmode" extra and
        // finishes this screen. Relaunching this way makes the new layouts load. The setChecked
        // calls inside match the current state, so they do not fire this listener again.
        sw.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if(isChecked){

                PreferencesHelpers.putDarkMode(EditProfileActivity.this,true);
                sw.setChecked(true);
                sw.setTextOn("ON");
                Intent profileIntent = new Intent(EditProfileActivity.this , MainActivity.class);
                profileIntent.putExtra("darkmode","darkmode");
                startActivity(profileIntent);
                finish();

            }
            else{

                PreferencesHelpers.putDarkMode(EditProfileActivity.this,false);
                sw.setChecked(false);
                sw.setTextOff("OFF");
                Intent profileIntent = new Intent(EditProfileActivity.this , MainActivity.class);
                profileIntent.putExtra("darkmode","darkmode");
                startActivity(profileIntent);
                finish();
            }

        });




        cancelButton.setOnClickListener(v -> superBackPressed());






        // Shows a confirmation dialog first; "Cancel" passes a null listener, so it only dismisses
        // the dialog.
        logoutView.setOnClickListener(v -> {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure?")
                    .setPositiveButton("Logout", (dialog, id) -> {


                        // The token and server image are blanked, and the token is read back. Only
                        // when that read returns empty are the toast, the saved-data reset and the
                        // jump to MainActivity carried out.
                        PreferencesHelpers.saveToken(EditProfileActivity.this , "");
                        PreferencesHelpers.saveServerImage(EditProfileActivity.this , "");
                        token = PreferencesHelpers.loadToken(EditProfileActivity.this);

                        if(token.equals("")){

                            Toast.makeText(EditProfileActivity.this, "You have sucessfully logout!!", Toast.LENGTH_SHORT).show();
                            PreferencesHelpers.saveData(EditProfileActivity.this , "");
                            Intent intent = new Intent(EditProfileActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("Cancel", null);
            builder.create().show();
        });

    }
}
