/*
 * Replies to the Dart call getDeviceInfo with one map. The map holds the device brand, model and
 * product, the screen density in dpi and as a factor, the screen width and height in pixels, and
 * the channel value read by the Walle channel reader. The application context saved when the
 * plugin attaches to the engine is used for the screen size and channel lookups. Any other method
 * name gets notImplemented.
 */
package com.youdao.ucourse_teacher.plugin;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.walle.WalleChannelReader;
import com.youdao.ucourse_teacher.utils.SystemHelper;
import com.youdao.ucourse_teacher.utils.UiUtils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 获取Android原生设备信息
 */
public class DeviceInfoPlugin implements MethodChannel.MethodCallHandler,
    FlutterPlugin {

  private static String CHANNEL_NAME = "channel/device_info";
  private static MethodChannel mChannel;
  private Context context;

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    // The values go into a HashMap so the standard method codec delivers them to Dart as a map
    // keyed by these strings.
    if (call.method.equals("getDeviceInfo")) {
      Map<String, Object> map = new HashMap<>();
      map.put("deviceBrand", SystemHelper.getDeviceBrand());
      map.put("systemModel", SystemHelper.getSystemModel());
      map.put("systemProduct", SystemHelper.getSystemProduct());

      map.put("dpi", UiUtils.getScreenDensityDpi());
      map.put("density", UiUtils.getScreenDensity());
      map.put("width", UiUtils.getScreenWidthPixels(context));
      map.put("height", UiUtils.getScreenHeightPixels(context));

      String channel = WalleChannelReader.getChannel(context.getApplicationContext());
      map.put("channel", channel);

      result.success(map);
    } else {
      result.notImplemented();
    }
  }

  @Override
  public void onAttachedToEngine(@NonNull @NotNull FlutterPlugin.FlutterPluginBinding binding) {
    // Saved here because onMethodCall needs a context for the screen size and the channel lookup.
    context = binding.getApplicationContext();
    mChannel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL_NAME);
    mChannel.setMethodCallHandler(this);
  }

  @Override
  public void onDetachedFromEngine(@NonNull @NotNull FlutterPlugin.FlutterPluginBinding binding) {
    // Drops the context and unhooks the handler so the engine stops routing calls to this plugin.
    context = null;
    mChannel.setMethodCallHandler(null);
    mChannel = null;
  }
}
