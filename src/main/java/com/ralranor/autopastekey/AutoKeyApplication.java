/*
 * Sets up the process when the app starts: it registers itself for activity and process lifecycle
 * events, runs SDK setup, builds a version record, initializes Mobile Ads, creates the two ad
 * managers and reads a stored counter. Every lifecycle callback it declares has an empty body. The
 * ad managers are public fields, so other code reaches them through the application instance.
 */
package com.ralranor.autopastekey;

import interstitial.InterstitialAdManager;

import callbacks.AdsCallback;

import appopen.AppOpenAdManager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.MobileAds;

import version.AppVersion;

import startup.SdkSetup;

public final class AutoKeyApplication extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    public static final int DEFAULT_VALUE = 0;

    public AppOpenAdManager appOpenAdManager;
    public InterstitialAdManager interstitialAdManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here makes every activity in this process report to the empty callbacks
        // below.
        registerActivityLifecycleCallbacks(this);
        SdkSetup.prepare();

        // Parse the version string into major, minor and patch parts.
        String[] versionParts = TextUtils.split("23.3.0", "\\.");
        AppVersion appVersion;
        // TextUtils.split takes a regex, so the dot is escaped. An unescaped dot would match every
        // character. "23.3.0" yields ["23","3","0"], which gives AppVersion(23, 3, 0).
        if (versionParts.length != 3) {
            appVersion = new AppVersion(0, 0, 0);
        } else {
            try {
                appVersion = new AppVersion(
                        Integer.parseInt(versionParts[0]),
                        Integer.parseInt(versionParts[1]),
                        Integer.parseInt(versionParts[2]));
            } catch (NumberFormatException ignored) {
                // A part that is not a plain integer makes the whole version fall back to 0.0.0.
                appVersion = new AppVersion(0, 0, 0);
            }
        }
        appVersion.toString();

        MobileAds.initialize(this, new AdsCallback(0));
        // Process-level ON_START now reaches onMoveToForeground through the lifecycle adapter.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        appOpenAdManager = new AppOpenAdManager(9);
        interstitialAdManager = new InterstitialAdManager(10);
        SharedPreferences sharedPref = getSharedPreferences("com.app.paste.keyboard", Context.MODE_PRIVATE);
        // Returns 0 when the key has never been written.
        sharedPref.getLong("numberOfBackgrounds", 0L);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {}

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
