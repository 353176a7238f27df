/*
 * Passes each content-change notification's Uri, possibly null, to the callback. With no Handler
 * given, the callback runs on the thread that delivers the change.
 */
package com.youdao.ucourse_teacher.plugin

import android.database.ContentObserver
import android.net.Uri

internal class DownloadStatusObserver(val callBack: (Uri?) -> Unit) : ContentObserver(null) {

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
        callBack(uri)
    }
}
