/*
 * Shows a history of transferred files and starts a new send. Depending on whether the launching
 * intent carries a "receivecard" or "sendcard" extra, onCreate lists the entries of an app-named
 * folder or of a hidden .SendAnywhere folder on external storage, wraps each entry as a
 * Gallery_Model and hands the list to a Recevinghistory_Adapter, or shows an empty message when
 * the folder cannot be listed. The send button checks Wi-Fi, GPS and storage permission, then
 * passes the shared Shareit_Main_activity.filesToBeSentSet list to ReceiverActivity; if any check
 * fails, open() offers a route to Permission_activity. The static historyMode string records which
 * list was shown last, or that a send began.
 */
package com.cyvoria.shareyes.Shareit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.extra.receiver.ReceiverActivity;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SendAnywhere_SendReceivie_Activity extends AppCompatActivity {
    public RecyclerView historyList;
    public TextView statusText,emptyText;
    /**
     * The static views and historyMode below belong to the class, not to an instance, so any code
     * can reach them without a reference to this activity, and each new instance overwrites them.
     */
    public static Button bSend;
    public static Button cancel;
    public String receiveCard, sendCard, appName;
    public static String historyMode;
    public RelativeLayout buttonsLayout;
    public boolean darkMode;
    public static TextView counting;
    public RelativeLayout tabLayout;
    public SendAnywhere_SendReceivie_Activity activityInstance;
    /**
     * Filled by onCreate from one or both history folders; the adapter is built on this same list.
     */
    public ArrayList<Gallery_Model> galleryItems = new ArrayList<>();
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityInstance = this;
        // The assignment stores the preference in darkMode and tests it in one step, so darkMode
        // is set before any layout is chosen.
        if (darkMode = PreferencesHelpers.isDarkMode(this)){
                setContentView(R.layout.darkmode_activity_send_anywhere__send_receivie_);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                getWindow().setStatusBarColor(getColor(R.color.darkmode));
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }else {
            setContentView(R.layout.activity_send_anywhere__send_receivie_);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                getWindow().setStatusBarColor(Color.WHITE);
            }
            Sendanywhere_QrSend_activity.StatusBarLightMode(this);
        }

        historyList = findViewById(R.id.transferlist);
        statusText = findViewById(R.id.update);
        emptyText = findViewById(R.id.empty);
        bSend = findViewById(R.id.bSend);
        counting = findViewById(R.id.counting);
        buttonsLayout = findViewById(R.id.llButtons);
        cancel = findViewById(R.id.cancle);
        tabLayout = findViewById(R.id.tabLayout1);
        receiveCard = getIntent().getStringExtra("receivecard");
        sendCard = getIntent().getStringExtra("sendcard");
        // The shared selection list is replaced by a new empty list on every creation, so a
        // selection made before this screen opened is dropped and the send button refuses to
        // continue until the list gains entries.
        Shareit_Main_activity.filesToBeSentSet = new ArrayList<>();

        // The two extras are checked independently: if both are present, both folders are appended
        // to galleryItems, the second adapter replaces the first, and historyMode ends as
        // "sndhistory".
        if (receiveCard != null) {
            statusText.setText(getResources().getString(R.string.Receivedfiles));
            appName = getResources().getString(R.string.app_name);
            // For an app name "X", this is the external storage root followed by "/X".
            String path = Environment.getExternalStorageDirectory().toString() + "/" + appName;
            Log.d("Files111", "Path: " + path);
            File directory = new File(path);
            // listFiles returns null when the path does not exist or is not a directory, which
            // leads to the empty message; an existing but empty folder returns an empty array
            // instead, so the list stays visible with no rows and no message.
            File[] files = directory.listFiles();
            if (files != null) {
                historyList.setVisibility(View.VISIBLE);
                buttonsLayout.setVisibility(View.VISIBLE);
                Log.d("Files", "Size: " + files.length);
                // Entries come in the order listFiles returns them, which is not sorted, and
                // subfolders are included alongside files.
                for (int i = 0; i < files.length; i++) {
                    Log.d("Files", "FileName:" + path + "/" + files[i].getName());
                    String fileName = files[i].getName().toString();
                    Log.d("bataoalllitam", "onCreate: "+fileName);

                    DateFormat.getDateTimeInstance().format(new Date());
                    Date modifiedDate = new Date(files[i].lastModified());
                    Log.d("datebato", "onCreateView: "+modifiedDate.toString());
                    String pathname= path+"/"+fileName;
                    // Each model keeps the bare name, the full path rebuilt from the folder path,
                    // and the last-modified time.
                    Gallery_Model model = new Gallery_Model(fileName,pathname,modifiedDate);
                    galleryItems.add(model);
                }
                // Recorded only when the folder was listed; in the empty case historyMode keeps
                // its previous value.
                historyMode = "receivehistory";
                historyList.setLayoutManager(new LinearLayoutManager(SendAnywhere_SendReceivie_Activity.this));
                Recevinghistory_Adapter adapter = new Recevinghistory_Adapter(galleryItems,SendAnywhere_SendReceivie_Activity.this);
                historyList.setAdapter(adapter);
            }
            else {
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText("No Received History Found");
                buttonsLayout.setVisibility(View.GONE);
            }
        }
        if (sendCard != null) {
            statusText.setText(getResources().getString(R.string.sentfiles));
                 String path = Environment.getExternalStorageDirectory().toString() + "/.SendAnywhere";
                Log.d("Files111", "Path: " + path);
                File directory = new File(path);
                File[] files = directory.listFiles();
                if (files != null) {
                    historyList.setVisibility(View.VISIBLE);
                    buttonsLayout.setVisibility(View.VISIBLE);
                    Log.d("Files", "Size: " + files.length);
                    for (int i = 0; i < files.length; i++) {
                        Log.d("Files", "FileName:" + path + "/" + files[i].getName());
                        String fileName = files[i].getName().toString();
                        DateFormat.getDateTimeInstance().format(new Date());
                        Date modifiedDate = new Date(files[i].lastModified());
                        Log.d("datebato", "onCreateView: "+modifiedDate.toString());
                        String pathname= path+"/"+fileName;
                        Gallery_Model model = new Gallery_Model(fileName,pathname,modifiedDate);
                        galleryItems.add(model);
                    }
                    historyMode = "sndhistory";
                    historyList.setLayoutManager(new LinearLayoutManager(SendAnywhere_SendReceivie_Activity.this));
                    Recevinghistory_Adapter adapter = new Recevinghistory_Adapter(galleryItems,SendAnywhere_SendReceivie_Activity.this);
                    historyList.setAdapter(adapter);
                }
                else {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText("No Send History Found");
                    buttonsLayout.setVisibility(View.GONE);
                }
        }

        // Tapping the tab area behaves like the back key and closes this screen.
        tabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendAnywhere_SendReceivie_Activity.super.onBackPressed();
                finish();
            }
        });
        bSend.setOnClickListener(new View.OnClickListener() {
            // checkSelfPermission on an Activity exists only from API 23, and the lint suppression
            // lets it be called here without a version check.
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                // All three conditions must hold: Wi-Fi on, the GPS provider on, and write access
                // to external storage granted; failing any one goes straight to the permission
                // dialog without looking at the selection.
                if (manager.isWifiEnabled() && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    if (Shareit_Main_activity.filesToBeSentSet.size() == 0) {
                        Toast.makeText(SendAnywhere_SendReceivie_Activity.this, "Please Select file", Toast.LENGTH_SHORT).show();
                    } else {
                        historyMode ="Historyfolder";
                        Intent intent = new Intent(SendAnywhere_SendReceivie_Activity.this, ReceiverActivity.class);
                        // ArrayList is Serializable, so the whole selection travels to
                        // ReceiverActivity as one extra; this screen stays on the back stack.
                        intent.putExtra("filesToBeSent", Shareit_Main_activity.filesToBeSentSet);
                        startActivity(intent);
                        Log.d("hhu", "onClick: " + Shareit_Main_activity.filesToBeSentSet.size());
                    }
                }
                else {
                    open();
                }
            }
        });
        // The cancel button starts disabled, so its listener runs only after something enables it.
        cancel.setEnabled(false);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts this activity with the same mode extra and finishes the current one,
                // which rebuilds the list and resets the selection; when neither extra was
                // present, the send mode is chosen.
                if (receiveCard != null){
                    Intent intent = new Intent(SendAnywhere_SendReceivie_Activity.this, SendAnywhere_SendReceivie_Activity.class);
                    intent.putExtra("receivecard","receivecard");
                    startActivity(intent);
                    finish();
                }
                else {
                    Intent intent = new Intent(SendAnywhere_SendReceivie_Activity.this, SendAnywhere_SendReceivie_Activity.class);
                    intent.putExtra("sendcard","sendcard");
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Shows a dialog that back presses and outside taps cannot dismiss, so its single "Enable"
     * button is the only way out. That button opens Permission_activity with a "history" extra,
     * and this activity stays underneath.
     */
    public void open() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("For better connectivity or to avoid any interruption please give all permission !!");
        builder.setNegativeButton("Enable", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(SendAnywhere_SendReceivie_Activity.this,Permission_activity.class);
                intent.putExtra("history","history");
                startActivity(intent);
            }
        });
        builder.setCancelable(false);
        builder.show();
    }
}
