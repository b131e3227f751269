package com.cyvoria.wifiscanner;

import android.os.ResultReceiver;

import org.robolectric.annotation.Implements;

/**
 * TEST HOST (registered in robolectric.properties): Robolectric's own ShadowResultReceiver calls
 * onReceiveResult on the sending thread and ignores the receiver's Handler. This empty shadow
 * replaces it, so the framework's send runs: posted to the Handler, as on a device. ServerDataService
 * reports to WifiP2PServiceImpl through it from its worker thread.
 */
@Implements(ResultReceiver.class)
public class ShadowResultReceiverAsFramework {
}
