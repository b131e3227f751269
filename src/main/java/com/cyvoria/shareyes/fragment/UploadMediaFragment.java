/*
 * Shows the upload screen as two tabs, Images and Videos, once the user is signed in and the app
 * may read external storage. With no saved token it starts LoginActivity and returns rootView,
 * which has not been inflated on that path. Otherwise the dark-mode setting picks the layout and
 * the tab colours. setUpTabs then runs either at once, when permission is already held, or from
 * onRequestPermissionsResult after the user grants it. A NetworkStateReceiver registered while the
 * view exists calls networkUnavailable, which shows a dialog built on MainActivity.activity.
 */
package com.cyvoria.shareyes.fragment;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.cyvoria.shareyes.NetworkStateReceiver;
import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.activity.LoginActivity;
import com.cyvoria.shareyes.activity.MainActivity;
import com.cyvoria.shareyes.adapter.ViewPagerFragmentAdapter;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class UploadMediaFragment extends Fragment implements NetworkStateReceiver.NetworkStateReceiverListener {
    //declare views
    public View rootView;
    public String token;
    public TabLayout tabLayout;
    /**
     * Tab labels by position: the mediator gives tab 0 "Images" and tab 1 "Videos".
     */
    public static final String[] titles = new String[]{"Images", "Videos"};
    public boolean darkTabColors;
    public boolean darkMode;
    /**
     * Request code sent with the storage permission request in hasStoragePermission.
     */
    public static final int REQUEST_CODE_EXTERNAL = 100;
    public NetworkStateReceiver networkStateReceiver;
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        token = PreferencesHelpers.loadToken(Objects.requireNonNull(getActivity()));

        // Registered before the token check, so it exists on both paths and onDestroyView has a
        // receiver to unregister.
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        getActivity().registerReceiver(networkStateReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        if(VideoViewFragment.player!=null){
            VideoViewFragment.player.release();
        }
        if (token.equals("")) {
            //if token is empty, go to login activity
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivity(intent);

        } else {
            darkMode = PreferencesHelpers.isDarkMode(getActivity());
            if (darkMode){
                rootView = inflater.inflate(R.layout.fragment_dark_upload, container, false);
                // darkTabColors mirrors darkMode and later chooses the tab text colours.
                darkTabColors = true;
            }else {
                rootView = inflater.inflate(R.layout.fragment_upload, container, false);
                darkTabColors = false;
            }

            // When permission is missing, hasStoragePermission has already asked for it, and the
            // tabs are set up later in onRequestPermissionsResult.
            if (hasStoragePermission()) {
                Log.d("gjkfkfgkghk", "onCreateView: jschjdbvncbnv");
                setUpTabs();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so no receiver outlives its view.
        Objects.requireNonNull(getActivity()).unregisterReceiver(networkStateReceiver);
    }

    /**
     * Needs rootView to be inflated; it is only called on the signed-in path, either directly or
     * after permission is granted.
     */
    public  void setUpTabs(){

            ViewPager2 viewPager = rootView.findViewById(R.id.view_pager);
            ViewPagerFragmentAdapter pagerFragmentAdapter = new ViewPagerFragmentAdapter(Objects.requireNonNull(getActivity()));
            viewPager.setAdapter(pagerFragmentAdapter);

            tabLayout = rootView.findViewById(R.id.tab_layout);
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FF536D"));
            if (darkTabColors) {
                // The first colour is for unselected tabs and the second for the selected one,
                // with unselected text drawn translucent.
                tabLayout.setTabTextColors(Color.parseColor("#4DFFFFFF"), Color.parseColor("#ffffff"));
            } else {
                tabLayout.setTabTextColors(Color.parseColor("#4D142D4A"), Color.parseColor("#000000"));
            }
            // attach links tab taps and pager swipes both ways, and labels each tab from titles by
            // its position.
            new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(titles[position])).attach();



    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The tabs are set up as soon as the first result is granted; a denial leaves the inflated
        // layout without tabs.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setUpTabs();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if(VideoViewFragment.player!=null){
            VideoViewFragment.player.release();
        }
    }
    public boolean hasStoragePermission() {
        // Check permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int permission = Objects.requireNonNull(getActivity()).checkSelfPermission(READ_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                requestPermissions(new String[]{READ_EXTERNAL_STORAGE}, REQUEST_CODE_EXTERNAL);
                // false means the request is still pending, and the answer arrives in
                // onRequestPermissionsResult.
                return false;
            }

        }
        return true;
    }

    @Override
    public void networkAvailable() {

    }

    @Override
    public void networkUnavailable() {
        Log.d("ncbxnccvnb", "networkUnavailable44: zcxvcxbcnx");
        // The dialog is built on the activity that MainActivity keeps statically instead of on
        // this fragment's context, and it is inflated without a parent because the dialog provides
        // one.
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(MainActivity.activity));
        LayoutInflater inflater = LayoutInflater.from(MainActivity.activity);

        View view = inflater.inflate(R.layout.networklayout, null);
        Button cancel,delete;

        delete = view.findViewById(R.id.delete);
        cancel = view.findViewById(R.id.cancel);
        builder.setView(view);

        // Each call creates and shows a new dialog; the delete button is the control wired to
        // dismiss it.
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        delete.setOnClickListener(v -> {
            alertDialog.dismiss();
        });
    }
}
