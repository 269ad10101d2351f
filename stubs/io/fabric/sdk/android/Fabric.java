// Stand-in for Fabric (not served; crash reporting).
// Fabric.with starts nothing: no crash reports are collected or sent.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public final class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Crashlytics crashlytics) {
    }
}
