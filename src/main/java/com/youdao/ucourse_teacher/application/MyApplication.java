/*
 * The application object. onCreate stores it as the static instance and then registers the
 * front/back counter and the current-activity tracker as lifecycle callbacks. The listener methods
 * forward to that single AppFrontBackHelper, so a listener added here receives its onFront and
 * onBack calls.
 */
package com.youdao.ucourse_teacher.application;

import android.app.Application;

/**
 * The application object. getInstance() is set in onCreate, so it is null before the application
 * has been created.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private final AppFrontBackHelper appFrontBackHelper = new AppFrontBackHelper();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Registered in onCreate, before any activity starts, so the counter begins at zero and
        // sees every start.
        registerActivityLifecycleCallbacks(appFrontBackHelper);
        registerActivityLifecycleCallbacks(MyActivityManager.getInstance());
    }

    public void addAppStateListener(AppFrontBackHelper.OnAppStatusListener listener) {
        appFrontBackHelper.addListener(listener);
    }

    public void removeAppStateListener(AppFrontBackHelper.OnAppStatusListener listener) {
        appFrontBackHelper.removeListener(listener);
    }
}
