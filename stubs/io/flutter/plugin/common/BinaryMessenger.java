// Stand-in for the Flutter embedding: the messenger between Java and the "Dart side"; values pass as plain Java objects, no codec.
package io.flutter.plugin.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface BinaryMessenger {

    /** Java side: sets (or with null removes) the handler for the calls Dart makes on this channel. */
    void setMessageHandler(@NonNull String channel, @Nullable MethodChannel.MethodCallHandler handler);

    /** Java side: sets (or with null removes) the handler for Dart's listen / cancel on this event channel. */
    void setStreamHandler(@NonNull String channel, @Nullable EventChannel.StreamHandler handler);

    /** Java calls Dart: delivers the call to the Dart handler of the channel; result may be null. */
    void send(@NonNull String channel, @NonNull MethodCall call, @Nullable MethodChannel.Result result);
}
