package com.tallevel.testing

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions

/**
 * What the app's process holds before a test starts its screens, as on a device: a default
 * uncaught-exception handler (Android always has one; Crashlytics hands exceptions on to it and
 * ends the JVM without one), here reporting in the test's log, and Firebase, which the splash
 * starts (the project has no google-services values, so test ones).
 */
fun prepareProcess(ctx: Context) {
    if (Thread.getDefaultUncaughtExceptionHandler() == null) {
        Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("uncaught in ${t.name}: ${e.stackTraceToString()}") }
    }
    if (FirebaseApp.getApps(ctx).isEmpty()) FirebaseApp.initializeApp(ctx, FirebaseOptions.Builder()
        .setApplicationId("1:1:android:1").setProjectId("test").setApiKey("test").build())
}
