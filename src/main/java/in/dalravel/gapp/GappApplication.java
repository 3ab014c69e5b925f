package in.dalravel.gapp;

import android.app.Application;

import com.facebook.FacebookSdk;

/**
 * Starts the Facebook SDK once when the app starts, so FacebookSdk.getApplicationContext() works
 * on every screen.
 */
public class GappApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(getApplicationContext());
    }
}
