/*
 * Starts the app through AppHost and checks what startup leaves behind. That covers the
 * application instance, each Flutter plugin registered on the activity's engine, and a
 * ConnectionChangeReceiver for connectivity broadcasts. It also covers the AutoSize
 * custom-fragment setting and the low-memory flag stored in the user_info preferences.
 */
package com.youdao.ucourse_teacher.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.netease.cloud.nos.android.receiver.ConnectionChangeReceiver;
import com.youdao.flutter_leak_detector.FlutterLeakDetectorPlugin;
import com.youdao.my_image_picker.FlutterImagePickerPlugin;
import com.youdao.ucourse_teacher.AppHost;
import com.youdao.ucourse_teacher.application.MyApplication;
import com.youdao.ucourse_teacher.plugin.AppLifecycleStatePlugin;
import com.youdao.ucourse_teacher.plugin.DeviceInfoPlugin;
import com.youdao.ucourse_teacher.plugin.LoginFlutterPlugin;
import com.youdao.ucourse_teacher.plugin.NativeCachePlugin;
import com.youdao.ucourse_teacher.plugin.QrScanLoginPlugin;
import com.youdao.ucourse_teacher.plugin.upload.ImageUploadPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import io.flutter.embedding.engine.plugins.PluginRegistry;
import me.jessyan.autosize.AutoSizeConfig;

/** Job 1: the app starts from its launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startRegistersPluginsReceiverAndFlags() {
        Application app = RuntimeEnvironment.getApplication();
        // The memory class is set before start so startup sees it; with 192 the test expects
        // is_low_memory_mode to be true.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(192);

        MainActivity activity = AppHost.start().activity;

        assertSame(app, MyApplication.getInstance());
        PluginRegistry plugins = activity.getFlutterEngine().getPlugins();
        assertTrue(plugins.has(FlutterImagePickerPlugin.class));
        assertTrue(plugins.has(AppLifecycleStatePlugin.class));
        assertTrue(plugins.has(NativeCachePlugin.class));
        assertTrue(plugins.has(DeviceInfoPlugin.class));
        assertTrue(plugins.has(QrScanLoginPlugin.class));
        assertTrue(plugins.has(LoginFlutterPlugin.class));
        assertTrue(plugins.has(ImageUploadPlugin.class));
        assertTrue(plugins.has(FlutterLeakDetectorPlugin.class));

        boolean receiverRegistered = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            // Any receiver counts if it is a ConnectionChangeReceiver whose filter has the
            // connectivity action; |= only ever turns the flag on, so later receivers cannot clear
            // it.
            receiverRegistered |= wrapper.broadcastReceiver instanceof ConnectionChangeReceiver
                    && wrapper.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        assertTrue(receiverRegistered);
        assertTrue(AutoSizeConfig.getInstance().isCustomFragment());
        // getAll returns the stored object, so comparing with true also checks that it was stored
        // as a boolean.
        assertEquals(true, app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getAll().get("is_low_memory_mode"));
    }
}
