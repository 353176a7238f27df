/*
 * Drives the app's main activity and a second activity through Robolectric lifecycle steps while
 * the test listens on the app_lifecycle_state_plugin event stream, then checks which events
 * arrive. The sink puts successes and error codes into one list, so an unexpected error would also
 * fail the comparisons. Events are expected only while the stream is listened to.
 */
package com.youdao.ucourse_teacher.plugin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.youdao.ucourse_teacher.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import io.flutter.plugin.common.EventChannel;

/** Job 13: foreground / background events on app_lifecycle_state_plugin while Dart listens. */
@RunWith(RobolectricTestRunner.class)
public class AppLifecycleStatePluginTest {
    private static final String CHANNEL = "app_lifecycle_state_plugin";

    @Test
    public void sendsBackAndFrontWhileListened() {
        AppHost host = AppHost.start();
        List<Object> events = new ArrayList<>();
        host.dart.listen(CHANNEL, null, new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                events.add(event);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                events.add(errorCode);
            }

            @Override
            public void endOfStream() {
            }
        });

        // another screen starting before MainActivity stops keeps the app in front
        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
        // Stopping MainActivity alone sends nothing, because the other activity set up above is
        // still started.
        host.controller.pause().stop();
        assertEquals(List.of(), events);
        // The back event comes only when the last started activity stops, and it comes exactly
        // once.
        other.pause().stop();
        assertEquals(List.of("appState.back"), events);
        host.controller.start().resume();
        assertEquals(List.of("appState.back", "appState.front"), events);

        // After cancel, a further stop and start must add nothing, so the list keeps only its two
        // earlier events.
        host.dart.cancel(CHANNEL, null);
        host.controller.pause().stop();
        host.controller.start();
        assertEquals(List.of("appState.back", "appState.front"), events);
    }
}
