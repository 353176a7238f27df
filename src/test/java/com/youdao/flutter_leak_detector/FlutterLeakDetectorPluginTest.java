/*
 * Starts the app host and checks, over the flutter_leak_detector channel, which VM service method
 * names get an answer.
 */
package com.youdao.flutter_leak_detector;

import static org.junit.Assert.assertTrue;

import com.youdao.ucourse_teacher.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 15: getObservatoryUri on flutter_leak_detector answers the engine's VM service uri. */
@RunWith(RobolectricTestRunner.class)
public class FlutterLeakDetectorPluginTest {

    @Test
    public void answersObservatoryUri() {
        AppHost host = AppHost.start();
        Object uri = host.call("flutter_leak_detector", "getObservatoryUri", null).value;
        assertTrue(String.valueOf(uri), String.valueOf(uri).matches("http://127\\.0\\.0\\.1:\\d+/\\S+=/"));
        // The similar name getVMServiceUri must come back not implemented.
        assertTrue(host.call("flutter_leak_detector", "getVMServiceUri", null).notImplemented);
    }
}
