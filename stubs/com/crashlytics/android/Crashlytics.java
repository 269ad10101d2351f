// Stand-in for Crashlytics (not served; crash reporting).
// An empty kit handed to Fabric.with, which starts nothing.
package com.crashlytics.android;

public class Crashlytics {
}
