/*
 * Application subclass; onCreate only runs the framework's default startup.
 */
package com.cyvoria.shareyes;

import android.app.Application;

public class AppConfig extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
