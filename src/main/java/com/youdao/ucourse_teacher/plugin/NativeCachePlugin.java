/*
 * Lets Dart clear Glide's disk cache through the clear method. It replies true once the cache is
 * cleared, or false when the plugin holds no context because it is not attached. Any other method
 * gets notImplemented.
 */
package com.youdao.ucourse_teacher.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * 清理Glide图片缓存
 */
public class NativeCachePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
  private final String CHANNEL_NAME = "native_cache_plugin";
  private Context context;
  private MethodChannel channel;
  private Handler handler = new Handler(Looper.getMainLooper());

  @Override
  public void onMethodCall(MethodCall call, @NonNull MethodChannel.Result result) {
    if (call.method.equals("clear")) {
      if (context != null) {
        // Glide requires clearDiskCache to run off the main thread, so the work runs on a new
        // thread and the reply is posted back to the main looper.
        new Thread(() -> {
              Glide.get(context).clearDiskCache();
              handler.post(() -> result.success(true));
            }
        ).start();
      } else {
        result.success(false);
      }
    } else {
      result.notImplemented();
    }
  }

  @Override
  public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
    // Saved for Glide.get, which needs a context when clear is called.
    context = binding.getApplicationContext();
    channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL_NAME);
    channel.setMethodCallHandler(this);

  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
    context = null;
    channel.setMethodCallHandler(null);
  }

}
