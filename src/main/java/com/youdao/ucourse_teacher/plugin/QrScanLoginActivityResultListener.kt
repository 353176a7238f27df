/*
 * Finishes QrScanLoginPlugin's pending scan when the scan activity started with request code 100
 * returns. On RESULT_OK with an intent, Dart gets the decoded string if the result type is
 * success, and null otherwise or when there are no extras. On any other outcome it gets the
 * intent's ERROR_CODE extra as an error, or "error" if that is absent.
 */
package com.youdao.ucourse_teacher.plugin

import android.app.Activity
import android.content.Intent
import com.youdao.qrscan.utils.CodeUtils
import io.flutter.plugin.common.PluginRegistry

object QrScanLoginActivityResultListener : PluginRegistry.ActivityResultListener {

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?): Boolean {

        when (requestCode) {
            // 100 must stay equal to QrScanLoginPlugin.REQUEST_CODE, or scan results are never
            // matched.
            100 -> {
                var errorCode: String? = null
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    intent.extras?.let { bundle ->
                        if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                            val data = bundle.getString(CodeUtils.RESULT_STRING)
                            QrScanLoginPlugin.success(data)
                        } else {
                            QrScanLoginPlugin.success(null)
                        }
                    } ?: QrScanLoginPlugin.success(null)
                } else {
                    if (intent != null) {
                        errorCode = intent.getStringExtra("ERROR_CODE")
                    }
                    if (errorCode != null) {
                        QrScanLoginPlugin.error(errorCode)
                    } else {
                        QrScanLoginPlugin.error("error")
                    }
                }
                // Returning true marks the result as consumed; other request codes return false so
                // other listeners can handle them.
                return true
            }
        }
        return false
    }
}
