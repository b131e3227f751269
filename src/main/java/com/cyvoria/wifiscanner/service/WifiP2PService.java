package com.cyvoria.wifiscanner.service;

import java.io.File;
import java.util.ArrayList;

/**
 * The Wi-Fi Direct side of a transfer screen, driven from the screen's life cycle.
 */
public interface WifiP2PService {

    void onCreate();

    void onResume();

    void onStop();

    void onDestroy();

    void startDataTransfer(ArrayList<File> files);
}
