/*
 * Tells listeners when the app moves between the foreground and the background by counting
 * activities between onStart and onStop. The two lifecycle callbacks share one counter. A change
 * from 0 to 1 calls onFront on each listener, and a change from 1 to 0 calls onBack. It counts
 * only once it has been registered as lifecycle callbacks, which MyApplication does.
 */
package com.youdao.ucourse_teacher.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts started activities: the first start tells the listeners the app came to the front, the
 * last stop that it went to the back.
 */
public class AppFrontBackHelper implements Application.ActivityLifecycleCallbacks {
    /**
     * Copy-on-write lets a listener add or remove itself during a notification loop without a
     * ConcurrentModificationException.
     */
    private final List<OnAppStatusListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Activities between onStart and onStop; changed only in onActivityStarted and
     * onActivityStopped.
     */
    private int startedCount;

    public void addListener(OnAppStatusListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OnAppStatusListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // A new activity starts before the old one stops, so moving between screens goes 1 to 2 to
        // 1 and fires nothing; only the first start, 0 to 1, fires onFront.
        if (startedCount == 1) {
            for (OnAppStatusListener listener : listeners) {
                listener.onFront();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // Only the last stop, 1 to 0, fires onBack; a listener added while the app is already in
        // front first hears the next onBack.
        if (startedCount == 0) {
            for (OnAppStatusListener listener : listeners) {
                listener.onBack();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public interface OnAppStatusListener {
        void onFront();

        void onBack();
    }
}
