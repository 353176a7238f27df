// Stand-in for the Flutter embedding: the plugins of one engine and the activity they are attached to.
package io.flutter.embedding.engine.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry.ActivityResultListener;

public class PluginRegistry {
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private ActivityBinding activityBinding;

    public PluginRegistry(@NonNull Context applicationContext, @NonNull FlutterEngine engine) {
        pluginBinding = new FlutterPlugin.FlutterPluginBinding(applicationContext, engine.getDartExecutor());
    }

    /** Attaches the plugin to the engine (and to the activity, if one is attached); a second plugin of the same class is ignored. */
    public void add(@NonNull FlutterPlugin plugin) {
        if (has(plugin.getClass())) {
            return;
        }
        plugins.put(plugin.getClass(), plugin);
        plugin.onAttachedToEngine(pluginBinding);
        if (activityBinding != null && plugin instanceof ActivityAware) {
            ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    public boolean has(@NonNull Class<? extends FlutterPlugin> pluginClass) {
        return plugins.containsKey(pluginClass);
    }

    public void remove(@NonNull Class<? extends FlutterPlugin> pluginClass) {
        FlutterPlugin plugin = plugins.remove(pluginClass);
        if (plugin == null) {
            return;
        }
        if (activityBinding != null && plugin instanceof ActivityAware) {
            ((ActivityAware) plugin).onDetachedFromActivity();
        }
        plugin.onDetachedFromEngine(pluginBinding);
    }

    public void removeAll() {
        for (Class<? extends FlutterPlugin> pluginClass : new ArrayList<>(plugins.keySet())) {
            remove(pluginClass);
        }
    }

    /** Gives every ActivityAware plugin (and every one added later) a binding for this activity. */
    public void attachToActivity(@NonNull Activity activity) {
        detachFromActivity();
        activityBinding = new ActivityBinding(activity);
        for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }
    }

    public void detachFromActivity() {
        if (activityBinding == null) {
            return;
        }
        for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
        }
        activityBinding = null;
    }

    /** Hands the result to the attached activity's listeners in order, up to the first that returns true. */
    public boolean onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (activityBinding == null) {
            return false;
        }
        // Stops at the first listener that returns true; Flutter's binding calls every listener
        // and returns true if any consumed the result.
        for (ActivityResultListener listener : new ArrayList<>(activityBinding.listeners)) {
            if (listener.onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only activity result listeners are kept; Flutter's binding also takes permission, new
     * intent, user leave hint and saved state listeners.
     */
    private static class ActivityBinding implements ActivityPluginBinding {
        private final Activity activity;
        private final List<ActivityResultListener> listeners = new ArrayList<>();

        ActivityBinding(Activity activity) {
            this.activity = activity;
        }

        @NonNull
        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void addActivityResultListener(@NonNull ActivityResultListener listener) {
            // A list keeps duplicates, so a listener added twice runs twice; Flutter's binding
            // keeps its listeners in a set.
            listeners.add(listener);
        }

        @Override
        public void removeActivityResultListener(@NonNull ActivityResultListener listener) {
            listeners.remove(listener);
        }
    }
}
