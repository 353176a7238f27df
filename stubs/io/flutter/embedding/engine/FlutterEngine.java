// Stand-in for the Flutter embedding: an engine without a Dart VM; it holds the plugins and the Dart side (DartExecutor).
package io.flutter.embedding.engine;

import android.content.Context;

import androidx.annotation.NonNull;

import java.security.SecureRandom;
import java.util.Base64;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.PluginRegistry;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PluginRegistry plugins;
    private final String observatoryUri;

    public FlutterEngine(@NonNull Context context) {
        plugins = new PluginRegistry(context.getApplicationContext(), this);
        // Only a string for FlutterJNI.getObservatoryUri(); nothing listens on it.
        SecureRandom random = new SecureRandom();
        byte[] token = new byte[8];
        random.nextBytes(token);
        observatoryUri = "http://127.0.0.1:" + (1024 + random.nextInt(64512)) + "/"
                + Base64.getUrlEncoder().withoutPadding().encodeToString(token) + "=/";
        FlutterJNI.setObservatoryUri(observatoryUri);
    }

    @NonNull
    public PluginRegistry getPlugins() {
        return plugins;
    }

    @NonNull
    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    /** Detaches every plugin (from the activity, then from the engine) and stops the VM service uri. */
    public void destroy() {
        plugins.detachFromActivity();
        plugins.removeAll();
        if (observatoryUri.equals(FlutterJNI.getObservatoryUri())) {
            FlutterJNI.setObservatoryUri(null);
        }
    }
}
