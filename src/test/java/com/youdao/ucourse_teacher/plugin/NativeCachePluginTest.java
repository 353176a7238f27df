/*
 * Writes a file into Glide's photo cache folder, calls clear on native_cache_plugin and waits for
 * the later answer, then checks that it is true and the file is gone. A plugin never attached to
 * an engine answers false at once.
 */
package com.youdao.ucourse_teacher.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bumptech.glide.Glide;
import com.youdao.ucourse_teacher.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import io.flutter.plugin.common.MethodCall;

/** Job 14: native_cache_plugin clear empties Glide's disk cache. */
@RunWith(RobolectricTestRunner.class)
public class NativeCachePluginTest {

    @Test
    public void clearEmptiesGlideDiskCache() throws Exception {
        // Glide is process-wide, so tearing it down first gives this test a fresh instance and
        // cache folder.
        Glide.tearDown();
        AppHost host = AppHost.start();
        File cached = new File(Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication()), "key.0");
        Files.write(cached.toPath(), new byte[] {1});

        AppHost.Answer answer = host.call("native_cache_plugin", "clear", null);
        // The answer arrives after call returns, so the test waits until answered is set before
        // reading value.
        AppHost.waitFor(() -> answer.answered);
        assertEquals(true, answer.value);
        assertFalse(cached.exists());

        // not attached to an engine: nothing to clear
        AppHost.Answer detached = new AppHost.Answer();
        new NativeCachePlugin().onMethodCall(new MethodCall("clear", null), detached);
        assertTrue(detached.answered);
        assertEquals(false, detached.value);
    }
}
