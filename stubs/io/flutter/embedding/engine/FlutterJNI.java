// Stand-in for the Flutter embedding: holds the running engine's VM service uri (no native engine behind it).
package io.flutter.embedding.engine;

import androidx.annotation.Nullable;

public class FlutterJNI {
    private static String observatoryUri;

    /** The VM service uri of the running engine, or null when no engine runs. */
    @Nullable
    public static String getObservatoryUri() {
        return observatoryUri;
    }

    static void setObservatoryUri(@Nullable String uri) {
        observatoryUri = uri;
    }
}
