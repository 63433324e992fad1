/*
 * Application subclass whose startup does nothing beyond the default.
 */
package com.garralio.solitaire;

import android.app.Application;

public class SolApplication extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
    }
}
