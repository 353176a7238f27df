/*
 * Streams app foreground and background changes to Dart over an event channel. When Dart starts
 * listening, the plugin keeps the event sink and registers its one listener with the application.
 * Each change then sends the string appState.front or appState.back. Cancelling, or detaching from
 * the engine, drops the sink and unregisters that same listener.
 */
package com.youdao.ucourse_teacher.plugin;

import androidx.annotation.NonNull;

import com.youdao.ucourse_teacher.application.AppFrontBackHelper;
import com.youdao.ucourse_teacher.application.MyApplication;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;

import org.jetbrains.annotations.NotNull;

public class AppLifecycleStatePlugin implements
    FlutterPlugin, EventChannel.StreamHandler {

  private static final String CHANNEL_NAME = "app_lifecycle_state_plugin";
  private EventChannel channel;
  private EventChannel.EventSink events;
  /**
   * One listener object lasts for the plugin's whole life, so removeAppStateListener receives the
   * same instance that was added.
   */
  private AppFrontBackHelper.OnAppStatusListener listener = new AppFrontBackHelper.OnAppStatusListener() {
    @Override
    public void onFront() {
      // The sink is null before onListen and after onCancel, so changes in those periods are
      // dropped.
      if (events != null) {
        events.success("appState.front");
      }
    }

    @Override
    public void onBack() {
      if (events != null) {
        events.success("appState.back");
      }
    }
  };

  @Override
  public void onAttachedToEngine(@NonNull @NotNull FlutterPlugin.FlutterPluginBinding binding) {
    channel = new EventChannel(binding.getBinaryMessenger(), CHANNEL_NAME);
    channel.setStreamHandler(this);
  }

  @Override
  public void onDetachedFromEngine(@NonNull @NotNull FlutterPlugin.FlutterPluginBinding binding) {
    if (channel != null) {
      // Clearing the handler stops the channel from calling into this plugin after detach.
      channel.setStreamHandler(null);
      channel = null;
    }
    // The engine may go while Dart still listens, with no onCancel: stop listening to the app.
    onCancel(null);
  }

  @Override
  public void onListen(Object arguments, EventChannel.EventSink events) {
    // Replaces any earlier sink; events go only to the latest listener.
    this.events = events;
    MyApplication.getInstance().addAppStateListener(listener);
  }

  @Override
  public void onCancel(Object arguments) {
    events = null;
    MyApplication.getInstance().removeAppStateListener(listener);
  }
}
