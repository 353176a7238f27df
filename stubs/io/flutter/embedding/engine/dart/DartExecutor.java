// Stand-in for the Flutter embedding: the engine's messenger, and the "Dart side" that tests and examples drive.
package io.flutter.embedding.engine.dart;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Holds, per channel name, the Java handlers (set through MethodChannel / EventChannel on this
 * messenger) and the Dart handlers. Everything runs synchronously on the caller's thread (the main
 * thread); values are plain Java objects (String, Boolean, Integer/Long, Double, List, Map, null).
 *
 * Dart-side API:
 * - invokeMethod(channel, method, arguments, result): Dart calls the Java handler of the channel;
 *   without one, result.notImplemented().
 * - listen(channel, arguments, events) / cancel(channel, arguments): Dart listens on / cancels an
 *   event channel; the Java StreamHandler's onListen / onCancel run, and the events the Java side
 *   sends go straight to the given sink. Without a handler nothing happens.
 * - setMethodCallHandler(channel, handler): Dart's answer to the calls Java makes with
 *   MethodChannel.invokeMethod (null removes it); without one, a Java Result gets notImplemented().
 */
public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> javaHandlers = new HashMap<>();
    private final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();

    @Override
    public void setMessageHandler(@NonNull String channel, @Nullable MethodChannel.MethodCallHandler handler) {
        put(javaHandlers, channel, handler);
    }

    @Override
    public void setStreamHandler(@NonNull String channel, @Nullable EventChannel.StreamHandler handler) {
        put(streamHandlers, channel, handler);
    }

    @Override
    public void send(@NonNull String channel, @NonNull MethodCall call, @Nullable MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = dartHandlers.get(channel);
        if (handler != null) {
            handler.onMethodCall(call, result != null ? result : NO_REPLY);
        } else if (result != null) {
            result.notImplemented();
        }
    }

    public void invokeMethod(@NonNull String channel, @NonNull String method, @Nullable Object arguments,
                             @NonNull MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = javaHandlers.get(channel);
        if (handler != null) {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        } else {
            result.notImplemented();
        }
    }

    public void listen(@NonNull String channel, @Nullable Object arguments, @NonNull EventChannel.EventSink events) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler != null) {
            handler.onListen(arguments, events);
        }
    }

    public void cancel(@NonNull String channel, @Nullable Object arguments) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler != null) {
            handler.onCancel(arguments);
        }
    }

    public void setMethodCallHandler(@NonNull String channel, @Nullable MethodChannel.MethodCallHandler handler) {
        put(dartHandlers, channel, handler);
    }

    private static <T> void put(Map<String, T> handlers, String channel, T handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** The reply sink for a Java call made without a Result: the Dart answer is dropped. */
    private static final MethodChannel.Result NO_REPLY = new MethodChannel.Result() {
        @Override
        public void success(@Nullable Object result) {
        }

        @Override
        public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
        }

        @Override
        public void notImplemented() {
        }
    };
}
