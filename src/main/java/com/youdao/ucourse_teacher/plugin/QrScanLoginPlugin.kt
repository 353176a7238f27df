/*
 * Connects Flutter to native QR scanning and scan-login screens through the "flutter/qr_login"
 * channel. The singleton keeps the channel, the current activity binding and at most one pending
 * scan reply across engine and activity lifecycles. A "scanForResult" call stores its Result and
 * starts ScanActivity for a result; QrScanLoginActivityResultListener then calls success or error,
 * which answers that Result and clears it. Native code calls back into Dart through loginByCode
 * and onScanSuccess, which both do nothing useful until onAttachedToEngine has set the channel.
 */
package com.youdao.ucourse_teacher.plugin

import android.content.Intent
import com.youdao.qrscan.utils.ZXingLibrary
import com.youdao.qrscan.view.ScanActivity
import com.youdao.ucourse_teacher.view.ScanLoginActivity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

object QrScanLoginPlugin : MethodChannel.MethodCallHandler, FlutterPlugin, ActivityAware {

    private const val REQUEST_CODE = 100

    private var channel: MethodChannel? = null
    private var activityPluginBinding: ActivityPluginBinding? = null
    /**
     * The one outstanding "scanForResult" reply; while it is non-null a scan is running, so a
     * second request is refused.
     */
    private var pendingResult: MethodChannel.Result? = null

    /**
     * The same instance is added and removed, so each removal matches the earlier registration.
     */
    private val activityResultListener: PluginRegistry.ActivityResultListener = QrScanLoginActivityResultListener

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "jumpScanLoginPage" -> {
                jumpScanLoginPage(call)
                // Replies success even when no activity is attached, because jumpScanLoginPage
                // then returns without doing anything.
                result.success(null)
            }
            "scanForResult" -> {
                if (pendingResult != null) {
                    result.error("already scanning", null, null)
                    return
                }
                pendingResult = result
                showBarcodeView()
            }
            else -> result.notImplemented()
        }
    }

    private fun jumpScanLoginPage(call: MethodCall) {
        if (activityPluginBinding?.activity == null) return
        // The call arguments must be a HashMap, or this cast throws.
        val map = call.arguments as HashMap<*, *>
        val activity = activityPluginBinding!!.activity
        val intent = Intent(activity, ScanLoginActivity::class.java)
        intent.putExtra("data", map)
        activityPluginBinding!!.activity.startActivity(intent)
    }

    private fun showBarcodeView() {
        if (activityPluginBinding?.activity == null) {
            // Answered and cleared, so the caller does not hang and later scans are not refused.
            error("no activity")
            return
        }
        val activity = activityPluginBinding!!.activity
        val intent = Intent(activity, ScanActivity::class.java)
        activityPluginBinding!!.activity.startActivityForResult(intent, REQUEST_CODE)
    }

    /**
     * The scan type is sent as its ordinal, so reordering ScanType changes the numbers Dart
     * receives. With no channel, the callback fires at once with (false, "channel is null", -1).
     */
    fun loginByCode(code: String?, studentId: String?, classId: String?, sectionId: String?, scanType: ScanLoginActivity.ScanType, callBack: (Boolean, String, Int) -> Unit) {
        if (channel != null) {
            val map: Map<String, Any?> = mapOf(
                    "code" to code,
                    "studentId" to studentId,
                    "classId" to classId,
                    "sectionId" to sectionId,
                    "type" to scanType.ordinal
            )
            channel?.invokeMethod("loginByCode", map, LoginByCodeResult(callBack))
        } else {
            callBack(false, "channel is null", -1)
        }
    }

    fun onScanSuccess(token: String) {
        // Sent without a reply handler, and dropped when no engine is attached.
        channel?.invokeMethod("scanSuccess", token)
    }

    /**
     * Only the first success or error after a scan answers Dart; later calls find pendingResult
     * null and do nothing.
     */
    internal fun success(data: String?) {
        pendingResult?.let {
            it.success(data)
            pendingResult = null
        }
    }

    internal fun error(errorCode: String) {
        pendingResult?.let {
            it.error(errorCode, null, null)
            pendingResult = null
        }
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Any reply left over from an earlier engine is dropped, so a new scan is not refused.
        pendingResult = null
        // Scanner display setup uses the application context and runs before any scan can be
        // requested.
        ZXingLibrary.initDisplayOpinion(binding.applicationContext)
        channel = MethodChannel(binding.binaryMessenger, "flutter/qr_login")
        channel?.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // A pending reply is discarded here without being answered.
        pendingResult = null
        channel?.let {
            it.setMethodCallHandler(null)
            channel = null
        }
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activityPluginBinding = binding
        binding.addActivityResultListener(activityResultListener)
    }

    /**
     * The listener is removed before the binding is cleared and is added again on reattach.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        activityPluginBinding?.removeActivityResultListener(activityResultListener)
        activityPluginBinding = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activityPluginBinding = binding
        binding.addActivityResultListener(activityResultListener)
    }

    override fun onDetachedFromActivity() {
        activityPluginBinding?.removeActivityResultListener(activityResultListener)
        activityPluginBinding = null
    }
}
