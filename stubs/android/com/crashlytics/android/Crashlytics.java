/*
 * Stand-in for the crash reporting SDK's kit object (no registry serves it here), handed to
 * Fabric.with(Context, kit) when the app starts. It collects and reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
