/*
 * Sets up process-wide state at startup. It gathers the push token, the notification setting and
 * the device ID into userUpdateInfo, starts Crashlytics, and logs out of Facebook when no Firebase
 * user is signed in. It then observes the process lifecycle, so each time the app comes to the
 * foreground the shared data for the current city is reloaded if TimeSinceLastReload allows it.
 */
package com.fenlator.celebreak;

import android.app.Application;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.crashlytics.android.Crashlytics;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.fenlator.celebreak.Cities.City;
import com.fenlator.celebreak.Cities.CityGenerator;

import io.fabric.sdk.android.Fabric;

public class MyApplication extends Application implements LifecycleObserver {

    /**
     * Starts with all-null values and is replaced in onCreate; MainActivity passes it to
     * AppDataSingleton.reloadApp.
     */
    public static UserUpdateInfo userUpdateInfo = new UserUpdateInfo(null,null,null);
    private String TAG = "MyApplication";

    public MyApplication() {}

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG,"aa lifecycle Eventa");

        String fcm_token = FirebaseInstanceId.getInstance().getToken();
        Boolean notificationsOn = NotificationManagerCompat.from(MyApplication.this).areNotificationsEnabled();
        String android_id = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);

        userUpdateInfo = new UserUpdateInfo(notificationsOn,fcm_token,android_id);

        Fabric.with(this, new Crashlytics());

        // Clears the Facebook login session whenever Firebase has no current user, so the two stay
        // in step.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            LoginManager.getInstance().logOut();
            FirebaseAuth.getInstance().signOut();
        }

        // Registers this object, so MyApplication_LifecycleAdapter forwards process ON_START to
        // reloadAppOnStart.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }


    /**
     * Runs on process ON_START and reloads data for the current city.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void reloadAppOnStart() {
        // No reload happens until a city has been picked.
        City currentCity = CityGenerator.getCurrentCity(this);

        if(currentCity != null){
            checkAndReloadApp(currentCity);
        }
    }

    private void checkAndReloadApp(City currentCity){
        if(TimeSinceLastReload.shouldReloadApp()){
            AppDataSingleton.reloadApp(LocalBroadcastManager.getInstance(this),currentCity, userUpdateInfo);
        }
    }

}
