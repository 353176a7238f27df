// Stand-in for the Flutter embedding: the nested listener and legacy registrar types plugins use.
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

public interface PluginRegistry {

    interface ActivityResultListener {
        /** Returns true when the result was handled, so later listeners do not get it. */
        boolean onActivityResult(int requestCode, int resultCode, @Nullable Intent data);
    }

    /** The legacy (v1) embedding's registration handle; the engine stand-in does not use it. */
    interface Registrar {
        Context context();

        BinaryMessenger messenger();

        Activity activity();
    }
}
