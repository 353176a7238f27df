// Stand-in for the Flutter embedding: a named event channel over a BinaryMessenger.
package io.flutter.plugin.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(@NonNull BinaryMessenger messenger, @NonNull String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(@Nullable StreamHandler handler) {
        // Flutter's EventChannel wraps the handler and encodes events with StandardMethodCodec;
        // here it passes unwrapped.
        messenger.setStreamHandler(name, handler);
    }

    public interface StreamHandler {
        void onListen(@Nullable Object arguments, @NonNull EventSink events);

        void onCancel(@Nullable Object arguments);
    }

    public interface EventSink {
        void success(@Nullable Object event);

        void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails);

        void endOfStream();
    }
}
