/*
 * Base for the app's Flutter screens. It adds the app's native plugins to each engine it
 * configures. configureFlutterEngine first runs the embedding's default setup and then adds each
 * plugin to the engine's plugin registry. This way, Dart code on any subclass screen reaches the
 * same set of channels.
 */
package com.youdao.ucourse_teacher.view.base;

import androidx.annotation.NonNull;

import com.youdao.flutter_leak_detector.FlutterLeakDetectorPlugin;
import com.youdao.my_image_picker.FlutterImagePickerPlugin;
import com.youdao.ucourse_teacher.plugin.AppLifecycleStatePlugin;
import com.youdao.ucourse_teacher.plugin.DeviceInfoPlugin;
import com.youdao.ucourse_teacher.plugin.LoginFlutterPlugin;
import com.youdao.ucourse_teacher.plugin.NativeCachePlugin;
import com.youdao.ucourse_teacher.plugin.QrScanLoginPlugin;
import com.youdao.ucourse_teacher.plugin.upload.ImageUploadPlugin;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * Base of the Flutter screens. A FragmentActivity (so the current activity can host dialog
 * fragments) whose engine gets the app's native plugins.
 */
public class BaseFlutterActivity extends FlutterFragmentActivity {

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        // super runs first so the embedding finishes its own setup before the app's plugins are
        // added.
        super.configureFlutterEngine(flutterEngine);
        flutterEngine.getPlugins().add(new FlutterImagePickerPlugin());
        flutterEngine.getPlugins().add(new AppLifecycleStatePlugin());
        flutterEngine.getPlugins().add(new NativeCachePlugin());
        flutterEngine.getPlugins().add(new DeviceInfoPlugin());
        // The one object held in QrScanLoginPlugin.INSTANCE is added, not a new plugin, so every
        // engine configured here gets that same instance.
        flutterEngine.getPlugins().add(QrScanLoginPlugin.INSTANCE);
        flutterEngine.getPlugins().add(new LoginFlutterPlugin());
        flutterEngine.getPlugins().add(new ImageUploadPlugin());
        flutterEngine.getPlugins().add(new FlutterLeakDetectorPlugin());
    }
}
