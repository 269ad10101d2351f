package com.fenlator.celebreak;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;

/**
 * The host's part: a device creates the manifest's content providers before Application.onCreate,
 * Robolectric does not, so they are created here before the real MyApplication starts.
 */
public class HostApplication extends MyApplication {

    @Override
    public void onCreate() {
        // Each provider is set up under the authority the app's package gives it. All three must
        // exist before super.onCreate runs.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.fenlator.celebreak.firebaseinitprovider");
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.fenlator.celebreak.FacebookInitProvider");
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.fenlator.celebreak.lifecycle-process");
        // Last, so MyApplication starts with the providers already in place.
        super.onCreate();
    }
}
