/*
 * Starts scanForResult on flutter/qr_login, then feeds activity results straight into the shared
 * listener instance and checks when and how the pending call is answered.
 */
package com.youdao.ucourse_teacher.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.youdao.ucourse_teacher.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How a scan's activity result becomes the answer to scanForResult. */
@RunWith(RobolectricTestRunner.class)
public class QrScanLoginActivityResultListenerTest {

    @Test
    public void requestCodeAndExtrasDecideTheAnswer() {
        AppHost host = AppHost.start();
        QrScanLoginActivityResultListener listener = QrScanLoginActivityResultListener.INSTANCE;
        AppHost.Answer first = host.call("flutter/qr_login", "scanForResult", null);
        Intent decoded = new Intent().putExtra("result_type", 1).putExtra("result_string", "x");
        // Request code 99 is not the scan's, so the listener returns false and the call stays
        // pending, even though the intent carries a decoded string.
        assertFalse(listener.onActivityResult(99, Activity.RESULT_OK, decoded));
        assertFalse(first.answered);
        // result_type 2 (RESULT_FAILED) answers null.
        assertTrue(listener.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("result_type", 2)));
        assertTrue(first.answered);
        assertNull(first.value);

        // A second call gets its own pending answer. A canceled result passes its ERROR_CODE extra
        // on as the error code.
        AppHost.Answer second = host.call("flutter/qr_login", "scanForResult", null);
        listener.onActivityResult(100, Activity.RESULT_CANCELED, new Intent().putExtra("ERROR_CODE", "no camera"));
        assertEquals("no camera", second.errorCode);
    }
}
