/*
 * Turns the Dart reply to a "loginByCode" channel call into one call of callBack(ok, message,
 * code).
 */
package com.youdao.ucourse_teacher.plugin

import io.flutter.plugin.common.MethodChannel

internal class LoginByCodeResult(private val callBack: (Boolean, String, Int) -> Unit) : MethodChannel.Result {

    override fun success(result: Any?) {
        // An Int 0 gives (true, "success", 0); another Int such as 3 gives (false, "error", 3). A
        // non-Int reply, a channel error or a missing method all report code -1.
        if (result is Int) {
            if (result == 0) {
                callBack(true, "success", 0)
            } else {
                callBack(false, "error", result)
            }
        } else {
            callBack(false, "result error", -1)
        }
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        callBack(false, "error $errorCode errorMessage $errorMessage", -1)
    }

    override fun notImplemented() {
        callBack(false, "method is notImplemented", -1)
    }
}
