package com.cyvoria.shareyes.extra.utils;

import android.app.Activity;
import android.content.Intent;

import com.cyvoria.shareyes.extra.sender.SenderActivity;

public class NavigatorUtils {

    /**
     * Opens the receiving screen (in this module the "sender" is the side that discovers peers).
     */
    public static void redirectToSenderScreen(Activity activity) {
        activity.startActivity(new Intent(activity, SenderActivity.class));
    }
}
