/*
 * Exposes one Flutter method-channel call, "getObservatoryUri", which replies with the URI that
 * FlutterJNI reports; any other method name gets notImplemented. The handler is set on the
 * "flutter_leak_detector" channel when the plugin attaches to an engine and is cleared when it
 * detaches.
 */
package com.youdao.flutter_leak_detector

import io.flutter.embedding.engine.FlutterJNI
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class FlutterLeakDetectorPlugin : FlutterPlugin, MethodCallHandler {


  private lateinit var channel: MethodChannel

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_leak_detector")
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "getObservatoryUri") {
      result.success(FlutterJNI.getObservatoryUri())
    } else {
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Only the handler is cleared; the channel field keeps its value until the next attach
    // replaces it.
    channel.setMethodCallHandler(null)
  }
}
